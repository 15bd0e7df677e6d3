/*
 * Declares how NotificationGeneralPreferenceFragment receives injection. A subcomponent is listed
 * on the module and its Factory is stored in Dagger Android's injector map under the fragment
 * class. If no parent component installs this module, injecting that fragment fails at runtime for
 * lack of a map entry.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.NotificationGeneralPreferenceFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        GeneralPreferenceFragmentsModule_ContributeNotificationGeneralPreferenceFragment.NotificationGeneralPreferenceFragmentSubcomponent.class}
)
public abstract class GeneralPreferenceFragmentsModule_ContributeNotificationGeneralPreferenceFragment {
  private GeneralPreferenceFragmentsModule_ContributeNotificationGeneralPreferenceFragment() {}

  // Uses a wildcard AndroidInjector.Factory value so this entry sits in the same map as the other
  // fragments' factories. The ClassKey decides which factory a lookup returns.
  @Binds
  @ClassKey(NotificationGeneralPreferenceFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      NotificationGeneralPreferenceFragmentSubcomponent.Factory builder);

  // Scoped with @ActivityScope. Any binding with that scope is made once per subcomponent, and one
  // subcomponent exists per injected fragment.
  @ActivityScope
  @Subcomponent
  public interface NotificationGeneralPreferenceFragmentSubcomponent extends AndroidInjector<NotificationGeneralPreferenceFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<NotificationGeneralPreferenceFragment> {}
  }
}
