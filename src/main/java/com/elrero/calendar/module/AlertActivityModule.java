/*
 * Declares a Dagger module that contributes an ActivityScope member injector for AlertActivity.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.alerts.AlertActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class AlertActivityModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract AlertActivity contributeAlertActivityInjector();
}
