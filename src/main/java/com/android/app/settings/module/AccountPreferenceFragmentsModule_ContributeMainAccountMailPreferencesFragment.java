/*
 * Connects MainAccountMailPreferenceFragment to Dagger Android. The module declares a subcomponent
 * for that fragment and files its factory in the injector map keyed by the fragment class, which
 * is the key used when the fragment asks to be injected.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.mail.MainAccountMailPreferenceFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        AccountPreferenceFragmentsModule_ContributeMainAccountMailPreferencesFragment.MainAccountMailPreferenceFragmentSubcomponent.class}
)
public abstract class AccountPreferenceFragmentsModule_ContributeMainAccountMailPreferencesFragment {
  private AccountPreferenceFragmentsModule_ContributeMainAccountMailPreferencesFragment() {}

  // A class with @Binds methods must stay abstract. This one only aliases the subcomponent Factory
  // to the map's value type and produces no object of its own.
  @Binds
  @ClassKey(MainAccountMailPreferenceFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MainAccountMailPreferenceFragmentSubcomponent.Factory builder);

  // Inherits inject from AndroidInjector, which fills the fragment's @Inject members from bindings
  // visible in this subcomponent and its parents.
  @ActivityScope
  @Subcomponent
  public interface MainAccountMailPreferenceFragmentSubcomponent extends AndroidInjector<MainAccountMailPreferenceFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<MainAccountMailPreferenceFragment> {}
  }
}
