/*
 * Declares the Dagger module that asks for an activity-scoped injector for ActivationActivity, so
 * the activity can receive field injection.
 */
package com.android.activation.module;

import com.android.activation.ActivationActivity;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * Contributes the activation activity injector.
 */
@Module
public abstract class ActivationActivityModule {

    @ActivityScope
    @ContributesAndroidInjector
    abstract ActivationActivity contributeActivationActivityInjector();
}
