/*
 * Declares the subcomponent that injects CertificateAuthoritiesFragment and binds its factory into
 * the class-keyed injector map, so injecting that fragment runs through a subcomponent carrying
 * KeystorePresenterModule.
 */
package com.android.email.activity.module;

import com.android.email.activity.security.CertificateAuthoritiesFragment;
import com.android.email.activity.security.KeystorePresenterModule;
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
    subcomponents = KeystoreFragmentModule_ContributeCAFragmentInjector
        .CertificateAuthoritiesFragmentSubcomponent.class
)
public abstract class KeystoreFragmentModule_ContributeCAFragmentInjector {
    private KeystoreFragmentModule_ContributeCAFragmentInjector() {}

    @Binds
    @IntoMap
    @ClassKey(CertificateAuthoritiesFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
        CertificateAuthoritiesFragmentSubcomponent.Factory builder
    );
    // KeystorePresenterModule is installed here, so its bindings reach this fragment without being
    // visible to the parent component.
    @ActivityScope
    @Subcomponent(modules = KeystorePresenterModule.class)
    public interface CertificateAuthoritiesFragmentSubcomponent
            extends AndroidInjector<CertificateAuthoritiesFragment> {
        /**
         * create(fragment) binds the fragment instance, which module bindings can then depend on.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<CertificateAuthoritiesFragment> {    }
    }
}
