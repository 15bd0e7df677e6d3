/*
 * Asks Dagger for an activity-scoped injector subcomponent for MonthByWeekFragment, so the
 * fragment can have its members injected.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.month.MonthByWeekFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class MonthByWeekFragmentModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract MonthByWeekFragment contributeMonthByWeekFragmentInjector();
}
