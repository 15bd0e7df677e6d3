/*
 * Contributes a per-instance ActivityScope injector for the Welcome activity to whichever
 * component includes this module.
 */
package com.android.email.activity.module;

import com.android.email.activity.Welcome;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class WelcomeModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract Welcome contributeWelcomeInjector();
}
