/*
 * Declares that ActivationService gets its own Dagger Android injector, scoped with ActivityScope,
 * for AndroidInjection.inject to use.
 */
package com.android.activation.module;

import com.android.activation.ActivationService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class ElreRoConfigServiceModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract ActivationService contributeElreRoConfigServiceInjector();
}
