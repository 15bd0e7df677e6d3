/*
 * Registers the injector for MainAccountNotificationsPreferenceFragment: a subcomponent declared
 * by the module and its Factory stored in Dagger Android's class-keyed injector map. Without this
 * module in a parent component, injecting that fragment fails at runtime because no factory is
 * found for its class.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.notification.MainAccountNotificationsPreferenceFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        AccountPreferenceFragmentsModule_ContributeMainAccountNotificationsPreferencesFragment.MainAccountNotificationsPreferenceFragmentSubcomponent.class}
)
public abstract class AccountPreferenceFragmentsModule_ContributeMainAccountNotificationsPreferencesFragment {
  private AccountPreferenceFragmentsModule_ContributeMainAccountNotificationsPreferencesFragment() {}

  // The key is MainAccountNotificationsPreferenceFragment.class. The same key placed in one
  // component by another module would be a duplicate map key and stop the Dagger build.
  @Binds
  @ClassKey(MainAccountNotificationsPreferenceFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MainAccountNotificationsPreferenceFragmentSubcomponent.Factory builder);

  // Each injection builds a new subcomponent of this kind. Its @ActivityScope therefore limits
  // scoped bindings to one fragment instance, not one activity.
  @ActivityScope
  @Subcomponent
  public interface MainAccountNotificationsPreferenceFragmentSubcomponent extends AndroidInjector<MainAccountNotificationsPreferenceFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<MainAccountNotificationsPreferenceFragment> {}
  }
}
