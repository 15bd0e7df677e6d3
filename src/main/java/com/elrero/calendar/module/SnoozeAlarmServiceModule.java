/*
 * Asks Dagger for an injector subcomponent, scoped with ActivityScope, for SnoozeAlarmsService, so
 * the service can have its members injected.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.alerts.SnoozeAlarmsService;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class SnoozeAlarmServiceModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract SnoozeAlarmsService contributeSnoozeAlarmsServiceInjector();
}
