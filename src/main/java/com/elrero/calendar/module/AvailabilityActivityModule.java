/*
 * Declares a Dagger module that contributes an ActivityScope member injector for
 * AvailabilityActivity.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.check_availability.AvailabilityActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class AvailabilityActivityModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract AvailabilityActivity contributeAvailabilityInjector();
}
