/*
 * Declares a Dagger module that contributes an ActivityScope member injector for DayFragment.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.DayFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class DayFragmentModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract DayFragment contributeDayFragmentInjector();
}
