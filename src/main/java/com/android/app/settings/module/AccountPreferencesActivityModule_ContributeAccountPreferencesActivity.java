/*
 * Declares the injector subcomponent for AccountPreferencesActivity and files its factory in the
 * class-keyed map that Dagger Android searches when the activity requests injection. The private
 * constructor keeps the holder class from being created.
 */
package com.android.app.settings.module;

import com.android.app.settings.activity.AccountPreferencesActivity;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        AccountPreferencesActivityModule_ContributeAccountPreferencesActivity.AccountPreferencesActivitySubcomponent.class}
)
public abstract class AccountPreferencesActivityModule_ContributeAccountPreferencesActivity {
  private AccountPreferencesActivityModule_ContributeAccountPreferencesActivity() {}

  // Looked up by the activity's runtime class. The key must match AccountPreferencesActivity
  // exactly, or the lookup misses and injection fails.
  @Binds
  @ClassKey(AccountPreferencesActivity.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AccountPreferencesActivitySubcomponent.Factory builder);

  // The activity's own subcomponent, scoped @ActivityScope. Because the fragment subcomponents use
  // the same annotation, each scope binds separately within its own subcomponent.
  @ActivityScope
  @Subcomponent
  public interface AccountPreferencesActivitySubcomponent extends AndroidInjector<AccountPreferencesActivity> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<AccountPreferencesActivity> {}
  }
}
