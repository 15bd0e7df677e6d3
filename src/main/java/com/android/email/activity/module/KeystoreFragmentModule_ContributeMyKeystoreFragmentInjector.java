/*
 * Declares the subcomponent that injects MyKeystoreFragment and installs KeystorePresenterModule
 * in it. It registers the subcomponent's factory in the injector map under
 * MyKeystoreFragment.class for dagger.android to find.
 */
package com.android.email.activity.module;

import com.android.email.activity.security.KeystorePresenterModule;
import com.android.email.activity.security.MyKeystoreFragment;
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
    subcomponents = KeystoreFragmentModule_ContributeMyKeystoreFragmentInjector
        .MyKeystoreFragmentSubcomponent.class
)
public abstract class KeystoreFragmentModule_ContributeMyKeystoreFragmentInjector {
    private KeystoreFragmentModule_ContributeMyKeystoreFragmentInjector() {}

    // The factory type is widened to AndroidInjector.Factory<?> so it fits the shared map's value
    // type.
    @Binds
    @IntoMap
    @ClassKey(MyKeystoreFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
        MyKeystoreFragmentSubcomponent.Factory builder
    );
    @ActivityScope
    @Subcomponent(modules = KeystorePresenterModule.class)

    public interface MyKeystoreFragmentSubcomponent extends AndroidInjector<MyKeystoreFragment> {
        /**
         * Each create call builds a fresh subcomponent for one fragment, and ActivityScope caches
         * bindings only within it.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<MyKeystoreFragment> {    }
    }
}
