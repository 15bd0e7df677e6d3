/*
 * Declares the activity-scoped subcomponent that injects AccountCheckSettingsFragment and puts its
 * factory into the dagger.android injector map under that class key. When a fragment requests
 * injection, the lookup by its class returns this factory. The factory then creates the
 * subcomponent for that instance and fills its members.
 */
package com.android.email.activity.module;

import com.android.email.activity.setup.AccountCheckSettingsFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = AccountCheckSettingsFragmentModule_ContributeAccountCheckSettingsInjector
        .AccountCheckSettingsFragmentSubcomponent.class)
public abstract class AccountCheckSettingsFragmentModule_ContributeAccountCheckSettingsInjector {
    /**
     * The class only carries Dagger annotations and is never instantiated.
     */
    private AccountCheckSettingsFragmentModule_ContributeAccountCheckSettingsInjector() {
    }

    @Binds
    @IntoMap
    @ClassKey(AccountCheckSettingsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AccountCheckSettingsFragmentSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface AccountCheckSettingsFragmentSubcomponent extends AndroidInjector<AccountCheckSettingsFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AccountCheckSettingsFragment> {
        }
    }
}
