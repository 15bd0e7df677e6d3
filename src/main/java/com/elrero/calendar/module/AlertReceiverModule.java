/*
 * Declares a Dagger module that contributes an ActivityScope member injector for AlertReceiver.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.alerts.AlertReceiver;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class AlertReceiverModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract AlertReceiver contributeAlertReceiverInjector();
}
