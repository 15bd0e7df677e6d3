/*
 * Registers PolicyService with dagger.android so the service can receive member injection.
 */
package com.android.email.activity.module;

import com.android.email.service.PolicyService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * This will be the dagger subcomponent for PolicyService
 */

@SuppressWarnings({"unused"})
@Module
public abstract class PolicyServiceModule {
    // Each PolicyService injection builds a subcomponent that holds the ActivityScope bindings for
    // that service.
    @ActivityScope
    @ContributesAndroidInjector
    abstract PolicyService contributePolicyServiceInjector();
}
