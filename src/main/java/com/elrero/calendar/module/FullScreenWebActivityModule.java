/*
 * Declares a Dagger module that contributes an ActivityScope member injector for
 * FullScreenWebActivity, so its fields can be injected.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.FullScreenWebActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class FullScreenWebActivityModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract FullScreenWebActivity contributeFullScreenWebActivityInjector();
}
