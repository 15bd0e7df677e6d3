/*
 * Builds notifications on the import/export channel and posts them through the shared
 * NotificationHelper. build makes one notification with the contacts icon and the given title and
 * text. showNotification posts it under the fixed TAG with the caller's id. getHelper exposes the
 * same helper for other use.
 */
package com.elrero.contacts;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.elrero.core.util.NotificationHelper;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Posts the import/export (vCard, SIM) progress and result notifications of the contacts screens.
 */
public class NotificationContactManager {
    /**
     * Passed with every id to the helper, so all notifications from this class share one tag.
     */
    private static final String TAG = "com.elrero.contacts.notification";
    private final Context mContext;
    private final NotificationHelper mNotificationHelper;

    @Inject
    public NotificationContactManager(@Named("application") Context context, NotificationHelper notificationHelper) {
        mContext = context;
        mNotificationHelper = notificationHelper;
    }

    public Notification build(String title, String text) {
        // Every notification uses the import/export channel, and setAutoCancel removes it once the
        // user taps it.
        return new NotificationCompat.Builder(mContext, NotificationHelper.NOTIFICATION_CHANNEL_IMPORT_EXPORT_MANAGEMENT)
                .setContentTitle(title).setContentText(text)
                .setSmallIcon(com.elrero.core.R.drawable.contacts_navigation).setAutoCancel(true).build();
    }

    public void showNotification(int id, String title, String text) {
        mNotificationHelper.showNotification(TAG, id, build(title, text));
    }

    public NotificationHelper getHelper() {
        return mNotificationHelper;
    }
}
