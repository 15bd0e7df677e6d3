/*
 * Asks Dagger for an activity-scoped injector for SelectCalendarColorFragment, and binds the
 * presenter contract to its concrete presenter for the graph that installs this module.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.calendar_color.SelectCalendarColorContract;
import com.elrero.calendar.calendar_color.SelectCalendarColorFragment;
import com.elrero.calendar.calendar_color.SelectCalendarColorPresenter;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class SelectCalendarColorFragmentModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract SelectCalendarColorFragment contributeSelectCalendarColorFragment();

    /**
     * Whoever injects SelectCalendarColorContract.Presenter receives a
     * SelectCalendarColorPresenter, which Dagger must itself be able to provide.
     */
    @Binds
    abstract SelectCalendarColorContract.Presenter bindPresenter(SelectCalendarColorPresenter presenter);
}
