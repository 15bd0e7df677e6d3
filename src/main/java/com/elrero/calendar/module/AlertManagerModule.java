/*
 * Supplies one application-wide AlertHelper to the Dagger graph. It is built from the application
 * Context together with preference, sound, notification, account and contact dependencies taken
 * from the graph.
 */
package com.elrero.calendar.module;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.emailcommon.repository.DbContactsRepository;
import com.elrero.calendar.NotificationCalendarManager;
import com.elrero.calendar.alerts.AlertHelper;
import com.elrero.core.util.SoundManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@Module
public class AlertManagerModule {

    public AlertManagerModule() {
    }

    @Provides
    @Singleton
    public AlertHelper providesAlertManager(
            @Named("application") Context context,
            Preferences preferences,
            SoundManager soundManager,
            NotificationCalendarManager notificationCalendarManager,
            AccountPreferences accountPreferences,
            DbContactsRepository contactsRepository) {
        // Arguments are passed in the same order as the AlertHelper constructor takes them, so
        // reordering here must match that constructor.
        return new AlertHelper(
                context,
                preferences,
                soundManager,
                notificationCalendarManager,
                accountPreferences,
                contactsRepository);
    }
}
