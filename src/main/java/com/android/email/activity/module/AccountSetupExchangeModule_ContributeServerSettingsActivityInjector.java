/*
 * Declares the activity-scoped subcomponent that injects AccountSettingsActivity and binds its
 * factory into the dagger.android map keyed by AccountSettingsActivity.class. That key, not the
 * ServerSettings wording in the class name, is what an injection request for the activity matches.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.AccountSettingsActivity;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = AccountSetupExchangeModule_ContributeServerSettingsActivityInjector.AccountSettingsActivitySubcomponent.class)
public abstract class AccountSetupExchangeModule_ContributeServerSettingsActivityInjector {
    private AccountSetupExchangeModule_ContributeServerSettingsActivityInjector() {
    }

    @Binds
    @IntoMap
    @ClassKey(AccountSettingsActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AccountSettingsActivitySubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface AccountSettingsActivitySubcomponent extends AndroidInjector<AccountSettingsActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AccountSettingsActivity> {
        }
    }
}
