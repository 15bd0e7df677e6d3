/*
 * Asks Dagger for an activity-scoped injector subcomponent for SelectCalendarsColorsActivity, so
 * the activity can have its members injected.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.calendar_color.SelectCalendarsColorsActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class SelectCalendarsColorsActivityModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract SelectCalendarsColorsActivity contributeSelectCalendarsColorsActivityInjector();
}
