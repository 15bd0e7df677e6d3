/*
 * Declares a Dagger module that contributes an ActivityScope member injector for
 * EventInfoActivity.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.EventInfoActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class EventInfoActivityModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract EventInfoActivity contributeEventActivityInjector();
}
