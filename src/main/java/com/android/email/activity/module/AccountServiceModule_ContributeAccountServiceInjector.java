/*
 * Declares the activity-scoped subcomponent that injects AccountService and binds its factory into
 * the dagger.android map under AccountService.class. Injecting a service looks up this entry by
 * class and calls create on the factory.
 */
package com.android.email.activity.module;

import com.android.email.service.AccountService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = AccountServiceModule_ContributeAccountServiceInjector.AccountServiceSubcomponent.class)
public abstract class AccountServiceModule_ContributeAccountServiceInjector {
    private AccountServiceModule_ContributeAccountServiceInjector() {
    }

    @Binds
    @IntoMap
    @ClassKey(AccountService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AccountServiceSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface AccountServiceSubcomponent extends AndroidInjector<AccountService> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AccountService> {
        }
    }
}
