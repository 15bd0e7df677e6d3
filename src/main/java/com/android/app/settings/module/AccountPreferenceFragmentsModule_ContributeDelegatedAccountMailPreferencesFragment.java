/*
 * Registers how a DelegatedAccountMailPreferenceFragment gets injected: a subcomponent factory
 * placed in Dagger Android's injector map under that fragment's class. A parent component must
 * include this module, or injecting that fragment finds no map entry.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.mail.DelegatedAccountMailPreferenceFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        AccountPreferenceFragmentsModule_ContributeDelegatedAccountMailPreferencesFragment.DelegatedAccountMailPreferenceFragmentSubcomponent.class}
)
public abstract class AccountPreferenceFragmentsModule_ContributeDelegatedAccountMailPreferencesFragment {
  private AccountPreferenceFragmentsModule_ContributeDelegatedAccountMailPreferencesFragment() {}

  // The map key is the concrete fragment class. A subclass of
  // DelegatedAccountMailPreferenceFragment would have no entry of its own and is not covered by
  // this binding.
  @Binds
  @ClassKey(DelegatedAccountMailPreferenceFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      DelegatedAccountMailPreferenceFragmentSubcomponent.Factory builder);

  // An AndroidInjector for a single fragment type. The nested Factory takes the fragment instance
  // and returns the subcomponent that performs the member injection.
  @ActivityScope
  @Subcomponent
  public interface DelegatedAccountMailPreferenceFragmentSubcomponent extends AndroidInjector<DelegatedAccountMailPreferenceFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<DelegatedAccountMailPreferenceFragment> {}
  }
}
