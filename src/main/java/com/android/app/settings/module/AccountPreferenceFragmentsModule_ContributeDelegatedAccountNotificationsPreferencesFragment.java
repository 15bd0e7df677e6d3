/*
 * Supplies the injector for DelegatedAccountNotificationsPreferenceFragment. It places a
 * subcomponent factory in the class-keyed injector map so Dagger Android can find it by the
 * fragment's runtime class. The private constructor leaves the type usable only as a module
 * declaration.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.notification.DelegatedAccountNotificationsPreferenceFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        AccountPreferenceFragmentsModule_ContributeDelegatedAccountNotificationsPreferencesFragment.DelegatedAccountNotificationsPreferenceFragmentSubcomponent.class}
)
public abstract class AccountPreferenceFragmentsModule_ContributeDelegatedAccountNotificationsPreferencesFragment {
  private AccountPreferenceFragmentsModule_ContributeDelegatedAccountNotificationsPreferencesFragment() {}

  // Binds the nested Factory as the wildcard AndroidInjector.Factory value. The map stores
  // factories of mixed fragment types under one value type, and the class key picks the right one
  // at lookup.
  @Binds
  @ClassKey(DelegatedAccountNotificationsPreferenceFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      DelegatedAccountNotificationsPreferenceFragmentSubcomponent.Factory builder);

  // Scoped with @ActivityScope, so any binding with that scope is created once per subcomponent,
  // which here means once per fragment injection.
  @ActivityScope
  @Subcomponent
  public interface DelegatedAccountNotificationsPreferenceFragmentSubcomponent extends AndroidInjector<DelegatedAccountNotificationsPreferenceFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<DelegatedAccountNotificationsPreferenceFragment> {}
  }
}
