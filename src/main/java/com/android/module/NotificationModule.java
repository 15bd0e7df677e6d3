/*
 * Provides one shared NotificationHelper per component, built from the application context and the
 * app Preferences.
 */
package com.android.module;


import android.content.Context;

import com.android.email.Preferences;
import com.elrero.core.util.NotificationHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@Module
public class NotificationModule {

    /**
     * Singleton scope keeps one helper per component.
     */
    @Provides
    @Singleton
    public NotificationHelper provideNotificationHelper(@Named("application") Context context, Preferences preferences) {
        return new NotificationHelper(context, preferences);
    }
}
