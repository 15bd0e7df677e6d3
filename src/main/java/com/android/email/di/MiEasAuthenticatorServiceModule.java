/*
 * Asks Dagger Android to create an injector subcomponent for MiEasAuthenticatorService, scoped
 * with ActivityScope, so that the service can receive field injection.
 */
package com.android.email.di;

import com.android.email.service.MiEasAuthenticatorService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class MiEasAuthenticatorServiceModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract MiEasAuthenticatorService contributeMiEasAuthenticatorServiceInjector();
}
