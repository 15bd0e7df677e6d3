/*
 * Adds an injector factory for AccountPreferenceFragment to the class-keyed map that Dagger
 * Android searches when a fragment requests injection. The private constructor keeps this holder
 * class from being instantiated.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.AccountPreferenceFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        AccountPreferenceFragmentsModule_ContributeAccountPreferenceFragment.AccountPreferenceFragmentSubcomponent.class}
)
public abstract class AccountPreferenceFragmentsModule_ContributeAccountPreferenceFragment {
  private AccountPreferenceFragmentsModule_ContributeAccountPreferenceFragment() {}

  // @Binds with @IntoMap and @ClassKey files the subcomponent factory under
  // AccountPreferenceFragment.class. A second entry with the same key in one component is rejected
  // by Dagger at compile time.
  @Binds
  @ClassKey(AccountPreferenceFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AccountPreferenceFragmentSubcomponent.Factory builder);

  // Each factory call creates a fresh subcomponent that injects one fragment instance, and its
  // @ActivityScope bindings live only that long.
  @ActivityScope
  @Subcomponent
  public interface AccountPreferenceFragmentSubcomponent extends AndroidInjector<AccountPreferenceFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<AccountPreferenceFragment> {}
  }
}
