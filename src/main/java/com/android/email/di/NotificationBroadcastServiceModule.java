/*
 * Asks Dagger Android to contribute an ActivityScope injector subcomponent for
 * NotificationBroadcastService, so that the service can be injected through the AndroidInjector
 * map.
 */
package com.android.email.di;

import com.android.email.NotificationBroadcastService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class NotificationBroadcastServiceModule {
    @ActivityScope
    @ContributesAndroidInjector
    abstract NotificationBroadcastService contributeNotificationBroadcastServiceInjector();
}
