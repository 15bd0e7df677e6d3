/*
 * Declares a Dagger module that contributes an ActivityScope member injector for
 * EventInfoFragment.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.EventInfoFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class EventInfoFragmentModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract EventInfoFragment contributeEventInfoFragmentInjector();
}
