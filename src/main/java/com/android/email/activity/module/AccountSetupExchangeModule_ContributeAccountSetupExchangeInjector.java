/*
 * Declares the activity-scoped subcomponent that injects AccountSetupExchange and registers its
 * factory in the dagger.android map keyed by that class. The class lookup during injection finds
 * this factory, and create builds a subcomponent for the given instance.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.AccountSetupExchange;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = AccountSetupExchangeModule_ContributeAccountSetupExchangeInjector.AccountSetupExchangeSubcomponent.class)
public abstract class AccountSetupExchangeModule_ContributeAccountSetupExchangeInjector {
    private AccountSetupExchangeModule_ContributeAccountSetupExchangeInjector() {
    }

    @Binds
    @IntoMap
    @ClassKey(AccountSetupExchange.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AccountSetupExchangeSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface AccountSetupExchangeSubcomponent extends AndroidInjector<AccountSetupExchange> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AccountSetupExchange> {
        }
    }
}
