/*
 * Declares a Dagger module that contributes an ActivityScope member injector for the
 * CalendarProvider2 content provider.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.provider.CalendarProvider2;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class CalendarProviderModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract CalendarProvider2 contributeCalendarProviderInjector();
}
