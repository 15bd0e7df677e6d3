/*
 * Declares a Dagger module that contributes an ActivityScope member injector for CalendarActivity.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.CalendarActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class CalendarActivityModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract CalendarActivity contributeCalendarActivityInjector();
}
