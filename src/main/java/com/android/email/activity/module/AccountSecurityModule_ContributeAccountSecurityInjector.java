/*
 * Defines the activity-scoped subcomponent that injects AccountSecurity and registers its factory
 * in the dagger.android map keyed by AccountSecurity.class.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.AccountSecurity;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = AccountSecurityModule_ContributeAccountSecurityInjector.AccountSecuritySubcomponent.class)
public abstract class AccountSecurityModule_ContributeAccountSecurityInjector {
    private AccountSecurityModule_ContributeAccountSecurityInjector() {
    }

    /**
     * The map key must match the injected type exactly, since lookup goes by the instance's class.
     */
    @Binds
    @IntoMap
    @ClassKey(AccountSecurity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AccountSecuritySubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface AccountSecuritySubcomponent extends AndroidInjector<AccountSecurity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AccountSecurity> {
        }
    }
}
