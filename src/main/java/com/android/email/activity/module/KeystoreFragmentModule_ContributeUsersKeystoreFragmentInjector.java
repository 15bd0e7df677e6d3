/*
 * Sets up injection of UsersKeystoreFragment with a subcomponent carrying KeystorePresenterModule
 * and a map entry, keyed by the fragment class, whose value is that subcomponent's factory.
 */
package com.android.email.activity.module;

import com.android.email.activity.security.KeystorePresenterModule;
import com.android.email.activity.security.UsersKeystoreFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This will be the dagger subcomponent for keystore fragments
 */

@SuppressWarnings({"unused"})
@Module(
    subcomponents = KeystoreFragmentModule_ContributeUsersKeystoreFragmentInjector
        .UsersKeystoreFragmentSubcomponent.class
)
public abstract class KeystoreFragmentModule_ContributeUsersKeystoreFragmentInjector {
    // The private constructor keeps other code from subclassing this module; Dagger reads only its
    // declarations.
    private KeystoreFragmentModule_ContributeUsersKeystoreFragmentInjector() {}

    @Binds
    @IntoMap
    @ClassKey(UsersKeystoreFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
        UsersKeystoreFragmentSubcomponent.Factory builder
    );
    // Member injection for the fragment resolves through here, with KeystorePresenterModule
    // bindings available and ActivityScope ones held for this subcomponent's lifetime.
    @ActivityScope
    @Subcomponent(modules = KeystorePresenterModule.class)
    public interface UsersKeystoreFragmentSubcomponent
            extends AndroidInjector<UsersKeystoreFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<UsersKeystoreFragment> {    }
    }
}
