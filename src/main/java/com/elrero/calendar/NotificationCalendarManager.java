/*
 * Builds and posts calendar notifications through NotificationHelper and removes them through
 * NotificationManagerCompat. Each notification is named by a tag plus an integer id. Removed
 * delegations use the email's hashCode, and reminders use reminderId(eventId, begin). Each cancel
 * method recomputes the same pair, so it must receive the same email, or the same eventId and
 * begin, that the show call got. The same integer also serves as the request code of the
 * notification's PendingIntents.
 */
package com.elrero.calendar;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.calendar.alerts.AlertReceiver;
import com.elrero.calendar.alerts.SnoozeAlarmsService;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.core.util.NotificationHelper;

import javax.inject.Inject;
import javax.inject.Named;

/** Posts and cancels the calendar's notifications: event reminders and removed delegations. */
public class NotificationCalendarManager {
    /**
     * Tag and id together name a notification, so the two tags keep reminder ids apart from
     * delegation ids even when the numbers match.
     */
    private static final String TAG_DELEGATION_REMOVED = "calendar_delegation_removed";
    public static final String TAG_REMINDER = "calendar_reminder";
    private final Context mContext;
    private final NotificationHelper mNotificationHelper;

    @Inject
    public NotificationCalendarManager(@Named("application") Context context,
            NotificationHelper notificationHelper) {
        mContext = context;
        mNotificationHelper = notificationHelper;
    }

    public void showDelegatedCalendarRemovedNotification(String email) {
        Intent intent = new Intent(mContext, CalendarActivity.class)
                .setAction("show_delegation_removal_dialog")
                .putExtra("removed_calendar_name", email);
        // The email's hash as request code gives each email its own PendingIntent. With a shared
        // code, FLAG_UPDATE_CURRENT would replace the removed_calendar_name extra of another
        // email's notification. A null email fails here.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, email.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = mNotificationHelper.createBasicNotificationBuilder(
                ApplicationType.CALENDAR, true,
                mContext.getString(R.string.remove_calendar_notification_title), email, 1,
                pendingIntent, null, null, false, false).setAutoCancel(true);
        mNotificationHelper.showNotification(TAG_DELEGATION_REMOVED, email.hashCode(), builder.build());
    }

    public void cancelDelegatedCalendarRemoveNotification(String email) {
        androidx.core.app.NotificationManagerCompat.from(mContext)
                .cancel(TAG_DELEGATION_REMOVED, email.hashCode());
    }

    /**
     * A reminder of one instance: a tap opens the event, "snooze" reminds again later, and
     * swiping it away dismisses it.
     */
    public void showEventReminder(long eventId, String title, String when, long begin, long end) {
        // One id serves as the notification id and as the request code of all three
        // PendingIntents. They do not clash because activity, broadcast and service PendingIntents
        // are kept apart.
        int id = reminderId(eventId, begin);
        Intent view = new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId))
                .setClass(mContext, EventInfoActivity.class)
                .putExtra("beginTime", begin).putExtra("endTime", end);
        Intent snooze = SnoozeAlarmsService.buildIntent(mContext, eventId, begin, end);
        Intent dismiss = AlertReceiver.buildDismissIntent(mContext, eventId, begin, end);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        NotificationCompat.Builder builder = mNotificationHelper.createBasicNotificationBuilder(
                ApplicationType.CALENDAR, true, title, when, 1,
                PendingIntent.getActivity(mContext, id, view, flags),
                PendingIntent.getBroadcast(mContext, id, dismiss, flags), null, false, false)
                .setAutoCancel(true)
                .addAction(0, mContext.getString(R.string.snooze_label),
                        PendingIntent.getService(mContext, id, snooze, flags));
        mNotificationHelper.showNotification(TAG_REMINDER, id, builder.build());
    }

    public void cancelEventReminder(long eventId, long begin) {
        androidx.core.app.NotificationManagerCompat.from(mContext)
                .cancel(TAG_REMINDER, reminderId(eventId, begin));
    }

    private static int reminderId(long eventId, long begin) {
        // Mixes the begin minute with the event id and cuts the result to int. For example,
        // eventId 5 and begin 120000 ms give 5*31 + 2 = 157. Different pairs can give one id:
        // eventId 0 at minute 31 and eventId 1 at minute 0 both give 31.
        return (int) (eventId * 31 + begin / 60000);
    }
}
