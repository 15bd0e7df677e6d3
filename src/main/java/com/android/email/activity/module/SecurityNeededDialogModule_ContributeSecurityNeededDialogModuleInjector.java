/*
 * Registers an injector for AccountSecurity.SecurityNeededDialog. It declares an ActivityScope
 * subcomponent for the dialog and adds that subcomponent's factory to a class-keyed map of
 * injector factories. A dispatching injector can then find the factory by the instance's class and
 * inject the dialog's members.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.AccountSecurity;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SecurityNeededDialogModule_ContributeSecurityNeededDialogModuleInjector.SecurityNeededDialogSubcomponent.class)
public abstract class SecurityNeededDialogModule_ContributeSecurityNeededDialogModuleInjector {
    /**
     * The module is abstract and holds only a binding method, so no instance of it is ever needed.
     */
    private SecurityNeededDialogModule_ContributeSecurityNeededDialogModuleInjector() { }

    @ActivityScope
    @Subcomponent
    public interface SecurityNeededDialogSubcomponent
            extends AndroidInjector<AccountSecurity.SecurityNeededDialog> {
        @Subcomponent.Factory
        interface Factory
                extends AndroidInjector.Factory<AccountSecurity.SecurityNeededDialog> {}
    }

    @Binds
    @IntoMap
    @ClassKey(AccountSecurity.SecurityNeededDialog.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            SecurityNeededDialogSubcomponent.Factory factory);
}
