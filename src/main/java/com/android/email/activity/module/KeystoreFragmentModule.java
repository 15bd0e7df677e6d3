/*
 * Registers injectors for the three keystore fragments. Each fragment's subcomponent installs
 * KeystorePresenterModule, so that module's bindings are resolved inside it and scoped ones are
 * not shared between fragments.
 */
package com.android.email.activity.module;

import com.android.email.activity.security.CertificateAuthoritiesFragment;
import com.android.email.activity.security.KeystorePresenterModule;
import com.android.email.activity.security.MyKeystoreFragment;
import com.android.email.activity.security.UsersKeystoreFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * This will be the dagger subcomponent for keystore fragments
 */

@SuppressWarnings({"unused"})
@Module
public abstract class KeystoreFragmentModule {

    // The return type decides which class gets injected, and the modules list is installed only in
    // that class's subcomponent.
    @ActivityScope
    @ContributesAndroidInjector(modules = KeystorePresenterModule.class)
    abstract CertificateAuthoritiesFragment contributeCAFragmentInjector();

    @ActivityScope
    @ContributesAndroidInjector(modules = KeystorePresenterModule.class)
    abstract MyKeystoreFragment contributeMyKeystoreFragmentInjector();

    @ActivityScope
    @ContributesAndroidInjector(modules = KeystorePresenterModule.class)
    abstract UsersKeystoreFragment contributeUsersKeystoreFragmentInjector();
}
