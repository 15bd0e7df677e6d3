/*
 * Declares a Dagger module that contributes an ActivityScope member injector for
 * EditEventFragment.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.event.EditEventFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class EditEventFragmentModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract EditEventFragment contributeEditEventFragmentInjector();
}
