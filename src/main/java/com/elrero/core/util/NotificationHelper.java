/*
 * Creates the app's notification channels, builds mail, task and calendar notifications, and posts
 * them only when the user and the platform allow it. Channel ids, icons, groups and plural titles
 * are chosen by ApplicationType, with mail values as the fallback for any other type. A throttle
 * links the builder and option paths. A user-set frequency in minutes and a stored last-alert time
 * decide whether a notification goes to an alerting channel or to the silent channel, and whether
 * sound and vibration are added. The channel is fixed when a builder is made, while only
 * addNotificationOptions refreshes the stored time, after an alert with sound or vibration.
 */
package com.elrero.core.util;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.email.Preferences;
import com.elrero.androidcommon.utils.RtlUtils;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.core.R;
import com.elrero.logger.Logger;
import com.elrero.permissions.PermissionsManager;

import java.util.concurrent.TimeUnit;

public class NotificationHelper {
    public static final Logger L = Logger.create(NotificationHelper.class);
    // notifications category for mail
    public static final String NOTIFICATION_GROUP_MAIL = "notificationMail";
    // notifications category for vip mail
    public static final String NOTIFICATION_GROUP_MAIL_VIP = "notificationMailVip";
    // notifications category for task
    private static final String NOTIFICATION_GROUP_TASKS = "notificationTasks";
    // notifications category for calendar meeting
    private static final String NOTIFICATION_GROUP_CALENDAR = "notificationCalendar";
    // notifications category for VIP calendar meeting
    private static final String NOTIFICATION_GROUP_CALENDAR_VIP = "notificationCalendarVip";

    // old notification settings class
    private static final String NOTIFICATION_PREFERENCE_SETTINGS_CLASS = "com.android.app.settings.activity.NotificationsGeneralPreferenceActivity";
    // new separate ringtone notification channel
    private static final String NOTIFICATION_CHANNEL_NEW_MESSAGE = "NOTIFICATION_CHANNEL_NEW_MESSAGE";
    // new event ringtone notification channel
    public static final String NOTIFICATION_CHANNEL_EVENT_ALERTS = "NOTIFICATION_CHANNEL_EVENT_ALERTS";
    // new event popup ringtone notification channel
    public static final String NOTIFICATION_CHANNEL_POPUP_EVENT_ALERTS = "NOTIFICATION_CHANNEL_POPUP_EVENT_ALERTS";
    // new task ringtone notification channel
    private static final String NOTIFICATION_CHANNEL_TASK_ALERTS = "NOTIFICATION_CHANNEL_TASK_ALERTS";
    // silent notification channel, used while the notification frequency interval hasn't passed yet
    // (the notification is still shown so the user can open the app from it)
    public static final String NOTIFICATION_SILENT_CHANNEL = "NOTIFICATION_SILENT_CHANNEL";
    // channel id for default notification
    public static final String NOTIFICATION_CHANNEL_DEFAULT = "NOTIFICATION_CHANNEL_DEFAULT";
    // channel id for Account notification
    public static final String NOTIFICATION_CHANNEL_ACCOUNT = "NOTIFICATION_CHANNEL_ACCOUNT";

    /**
     * Channel id for import/export messages, registered at default importance like most channels
     * below.
     */
    public static final String NOTIFICATION_CHANNEL_IMPORT_EXPORT_MANAGEMENT = "NOTIFICATION_CHANNEL_IMPORT_EXPORT_MANAGEMENT";

    // channel id for foreground service notification
    public static final String NOTIFICATION_CHANNEL_FOREGROUND_SERVICE = "NOTIFICATION_CHANNEL_FOREGROUND_SERVICE";
    // channel for App Failure notifications(sync, config, send, receive and all the errors)
    public static final String NOTIFICATION_CHANNEL_FAILURE_ALERTS = "NOTIFICATION_CHANNEL_FAILURE_ALERTS";

    private final Context mContext;
    /**
     * Read on each addNotificationOptions call, so the ringer mode reflects that moment rather
     * than construction time.
     */
    private final AudioManager mAudioManager;
    private final Resources mResources;
    /**
     * Supplies the notification frequency and stores the last-alert timestamp; together they form
     * the silent-interval throttle.
     */
    private final Preferences mPreferences;
    /**
     * Per-instance guard, so each new helper registers the channels again on first use; set only
     * after all ten channels were created.
     */
    private boolean mIsChannelsInitialized = false;

    public NotificationHelper(Context context, Preferences preferences) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mResources = mContext.getResources();
        mPreferences = preferences;
    }

    /**
     * Posts with a null tag, so the notification is keyed by id alone and a later post with the
     * same id replaces it.
     */
    public void showNotification(int id, Notification notification) {
        showNotification(null, id, notification);
    }

    /**
     * Main method for showing notification to user.
     * The notification is shown only if notifications are enabled and,
     * on Android 13+, the POST_NOTIFICATIONS permission is granted.
     *
     * @param tag          tag of notification
     * @param id           id of notification
     * @param notification notification to show
     */
    public void showNotification(String tag, int id, Notification notification) {
        // A null notification is dropped without any log, before channels are touched.
        if (notification == null) {
            return;
        }
        // Channels are ensured first because on API 26 and above a notification posted to an
        // unregistered channel is not shown.
        initializeChannelsIfNeed(mContext);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
        boolean isNotificationsAllowedByUser = notificationManagerCompat.areNotificationsEnabled();
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (Tiramisu); on older
        // releases this check counts as passed and only the user's app-level switch matters.
        boolean isNotificationsAllowedBySystem = CompatUtils.isTiramisuCompatible() ? PermissionsManager.hasPermissions(mContext, Manifest.permission.POST_NOTIFICATIONS)
                : true;
        if (isNotificationsAllowedByUser && isNotificationsAllowedBySystem) {
            // If either check fails, the call returns without posting and without any log or
            // error.
            notificationManagerCompat.notify(tag, id, notification);
        }
    }

    /**
     * Puts the service in the foreground with the given notification, registering channels first
     * so its channel exists; a null service or notification leaves the service as it was.
     */
    public void startForegroundServiceNotification(Service service, Notification notification, int id) {
        if (service == null || notification == null) {
            return;
        }
        initializeChannelsIfNeed(service.getBaseContext());
        // A NullPointerException from startForeground is logged and swallowed, so the caller
        // carries on without foreground state.
        try {
            service.startForeground(id, notification);
        } catch (NullPointerException e) {
            L.e("Activation Service null pointer on startForeground " + e.getMessage());
        }
    }

    /**
     * Channel titles come from the context argument's resources, while the manager is taken from
     * mContext; registering an id that already exists does not reset importance the user has
     * changed on it.
     */
    public void initializeChannelsIfNeed(Context context) {
        if (mIsChannelsInitialized) {
            return;
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
        // Low importance, so notifications on this channel appear without sound.
        notificationManagerCompat.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_DEFAULT,
                context.getString(R.string.notification_channel_contacts_default), NotificationManagerCompat.IMPORTANCE_LOW));
        notificationManagerCompat.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_FOREGROUND_SERVICE,
                context.getString(R.string.notification_channel_foreground_service), NotificationManagerCompat.IMPORTANCE_DEFAULT));
        notificationManagerCompat.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_FAILURE_ALERTS,
                context.getString(R.string.notification_channel_failure_alerts), NotificationManagerCompat.IMPORTANCE_DEFAULT));
        notificationManagerCompat.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_IMPORT_EXPORT_MANAGEMENT,
                context.getString(R.string.notification_channel_import_export_messages), NotificationManagerCompat.IMPORTANCE_DEFAULT));
        notificationManagerCompat.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_NEW_MESSAGE,
                context.getString(R.string.notification_channel_new_message), NotificationManagerCompat.IMPORTANCE_DEFAULT));
        // Low importance, so notifications routed here during the throttle window still appear but
        // make no sound.
        notificationManagerCompat.createNotificationChannel(new NotificationChannel(NOTIFICATION_SILENT_CHANNEL,
                context.getString(R.string.notification_silent_channel), NotificationManagerCompat.IMPORTANCE_LOW));
        notificationManagerCompat.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ACCOUNT,
                context.getString(R.string.notification_channel_base_account), NotificationManagerCompat.IMPORTANCE_DEFAULT));
        notificationManagerCompat.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_EVENT_ALERTS,
                context.getString(R.string.notification_channel_event_alerts), NotificationManagerCompat.IMPORTANCE_DEFAULT));
        // Shares the event-alerts title with the channel above but is high importance, which the
        // platform may show as a heads-up popup; getChannelId picks it only for calendar popups.
        notificationManagerCompat.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_POPUP_EVENT_ALERTS,
                context.getString(R.string.notification_channel_event_alerts), NotificationManagerCompat.IMPORTANCE_HIGH));
        notificationManagerCompat.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_TASK_ALERTS,
                context.getString(R.string.notification_channel_task_alerts), NotificationManagerCompat.IMPORTANCE_DEFAULT));

        // Set only after every registration returned; if one throws, the next call retries them
        // all.
        mIsChannelsInitialized = true;
    }

    /**
     * Returns a plurals resource id used when the caller gives no title; types other than the
     * three listed fall back to the mail plural.
     */
    private int getTitleForMultipleNotifications(ApplicationType type) {
        switch (type) {
            case MAIL:
                return R.plurals.email_multiple_notification;
            case TASKS:
                return R.plurals.task_multiple_notification;
            case CALENDAR:
                return R.plurals.calendar_multiple_notification;
        }
        return R.plurals.email_multiple_notification;
    }

    /**
     * Maps type and VIP flag to a drawable id; only mail and calendar have a VIP icon, and
     * unlisted types get the plain mail icon.
     */
    private int getSmallIcon(ApplicationType type, boolean isVip) {
        switch (type) {
            case MAIL:
                return isVip ? R.drawable.ic_ivanti_vip_mail_notification : R.drawable.ivanti_mail_notification;
            case TASKS:
                return R.drawable.ic_tasks_white_24px;
            case CALENDAR:
                return isVip ? R.drawable.ic_calendar_notification_vip : R.drawable.ic_calendar_notification;
        }
        return R.drawable.ivanti_mail_notification;
    }

    /**
     * Returns a color resource id, not a color value; createBasicNotificationBuilder resolves it
     * through Resources.getColor.
     */
    public static int getNotificationColor() {
        return R.color.ivanti_red;
    }

    /**
     * Group key that bundles notifications of one type, with VIP mail and VIP calendar in groups
     * of their own; unlisted types join the mail group.
     */
    private String getGroup(ApplicationType type, boolean isVip) {
        switch (type) {
            case MAIL:
                return isVip ? NOTIFICATION_GROUP_MAIL_VIP : NOTIFICATION_GROUP_MAIL;
            case TASKS:
                return NOTIFICATION_GROUP_TASKS;
            case CALENDAR:
                return isVip ? NOTIFICATION_GROUP_CALENDAR_VIP : NOTIFICATION_GROUP_CALENDAR;
        }
        return NOTIFICATION_GROUP_MAIL;
    }

    /** The ongoing notice shown while the device is silenced for a meeting. */
    public NotificationCompat.Builder createSilenceDeviceNotificationBuilder() {
        // Always targets the silent channel and is ongoing, so the user cannot swipe it away and
        // it stays until cancelled by id; the caller builds and posts it.
        initializeChannelsIfNeed(mContext);
        return new NotificationCompat.Builder(mContext, NOTIFICATION_SILENT_CHANNEL)
                .setSmallIcon(getSmallIcon(ApplicationType.CALENDAR, false))
                .setContentTitle(mContext.getString(R.string.silenced_in_meeting))
                .setOngoing(true);
    }

    /**
     * Fills in defaults for an empty title or text and gets the channel from getChannelId, so a
     * builder made inside the throttle window lands on the silent channel. Example: MAIL with an
     * empty title and count 3 gives the mail plural's form for 3, formatted with 3, and shows
     * number 3 on the notification.
     */
    public NotificationCompat.Builder createBasicNotificationBuilder(ApplicationType applicationType,
            boolean isSingleNotification, String title, String text, int count,
            PendingIntent pendingIntent, PendingIntent pendingIntentOnDelete, String subtitle, boolean isOngoing, boolean isVip) {
        // right-to-left mark prefix for RTL layouts
        String startOfRtl = RtlUtils.isRTL() ? "\u200f" : "";
        // getQuantityString gets count twice, once to pick the plural form and once as the format
        // argument. The RTL mark is prefixed only to generated defaults; caller-supplied title and
        // text are used as given.
        title = TextUtils.isEmpty(title) ? startOfRtl + mResources.getQuantityString(getTitleForMultipleNotifications(applicationType), count, count) : title;
        text = TextUtils.isEmpty(text) ? startOfRtl + mContext.getString(R.string.notification_click_to_view_details) : text;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, getChannelId(applicationType))
                .setContentTitle(title).setContentText(text)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(pendingIntentOnDelete)
                .setSmallIcon(getSmallIcon(applicationType, isVip))
                .setColor(mResources.getColor(getNotificationColor()))
                .setWhen(System.currentTimeMillis())
                .setOngoing(isOngoing)
                .setGroup(getGroup(applicationType, isVip))
                .setSubText(subtitle);

        // A count of 0 or 1 leaves the number unset.
        if (count > 1) {
            builder.setNumber(count);
        }

        if (!isSingleNotification) {
            // Constructing InboxStyle with the builder attaches the style to it, so the added line
            // shows in the expanded view even though the local is never returned.
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle(builder);
            inboxStyle.addLine(text);
        }
        return builder;
    }

    /**
     * True once more than the user's frequency in minutes has passed since the stored last-alert
     * time. Example: frequency "5" is 300000 ms, so an alert 200000 ms ago gives false (still
     * silent) and one 400000 ms ago gives true. Integer.parseInt throws NumberFormatException if
     * the stored frequency is not a decimal integer.
     */
    private boolean excessSilentTimeInterval() {
        // user has set time interval at which he wants to receive notifications about new events(or later)
        int notificationFrequency = Integer.parseInt(mPreferences.getNotificationFrequency());
        // the last moment time user received notification about new task
        long lastNotificationTime = mPreferences.getLong("pref_task_last_notification_time");
        long intervalMineSinceLastNotification = System.currentTimeMillis() - lastNotificationTime;
        return intervalMineSinceLastNotification > TimeUnit.MINUTES.toMillis(notificationFrequency);
    }

    /**
     * Called only from addNotificationOptions, after sound or vibration was applied to a non-VIP
     * notification.
     */
    private void saveNotificationTime() {
        mPreferences.save("pref_task_last_notification_time", System.currentTimeMillis());
    }

    private String getChannelId(ApplicationType application) {
        return getChannelId(application, false);
    }

    /**
     * The throttle check comes before the type switch, so inside the window every type, popup or
     * not, gets the silent channel. isPopup changes the result only for CALENDAR; MAIL and any
     * other type use the new-message channel.
     */
    public String getChannelId(ApplicationType application, boolean isPopup) {
        if (!excessSilentTimeInterval()) {
            return NOTIFICATION_SILENT_CHANNEL;
        }
        switch (application) {
            case TASKS:
                return NOTIFICATION_CHANNEL_TASK_ALERTS;
            case CALENDAR:
                return isPopup ? NOTIFICATION_CHANNEL_POPUP_EVENT_ALERTS : NOTIFICATION_CHANNEL_EVENT_ALERTS;
            case MAIL:
            default:
                return NOTIFICATION_CHANNEL_NEW_MESSAGE;
        }
    }

    /**
     * Changes the given notification in place. LED settings apply on every call, while ticker,
     * vibration and sound are set only for non-VIP notifications, so VIP notifications never
     * refresh the stored alert time.
     */
    public void addNotificationOptions(Notification notif, boolean isVip, String tickerText,
            String vibrate, Uri ringtoneUri, boolean ledLights) {
        // light the led
        if (ledLights) {
            notif.flags |= Notification.FLAG_SHOW_LIGHTS;
            notif.defaults |= Notification.DEFAULT_LIGHTS;
        }
        // Read once here, so the vibration and sound decisions below see the same window state.
        boolean isSilentTime = !excessSilentTimeInterval();
        if (!isVip) {
            if (!TextUtils.isEmpty(tickerText)) {
                notif.tickerText = tickerText;
            }
            // Vibrate and silent ringer modes both count as silent here.
            boolean isSilentMode = mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
            // vibrate must not be null, because equals is called on it.
            boolean isAlwaysVibration = vibrate.equals(Preferences.VibrateOption.ALWAYS.getOption());
            boolean isVibrateInSilent = vibrate.equals(Preferences.VibrateOption.SILENT_MODE.getOption());
            // Example: setting SILENT_MODE with the ringer in vibrate mode allows vibration, the
            // same setting with a normal ringer does not, and ALWAYS allows it in any ringer mode.
            boolean isVibratePossible = (isVibrateInSilent && isSilentMode) || isAlwaysVibration;
            boolean isVibrate = false;
            if (isVibratePossible && !isSilentTime) {
                notif.defaults |= Notification.DEFAULT_VIBRATE;
                isVibrate = true;
            } else {
                // A one-element pattern of zero ms, set whenever vibration is not applied.
                notif.vibrate = new long[]{0};
            }
            // Sound needs a normal ringer, a non-null ringtone and an elapsed window.
            if (!isSilentMode && ringtoneUri != null && !isSilentTime) {
                notif.sound = ringtoneUri;
            } else if (!isVibrate) {
                // With neither sound nor vibration the method returns before saving, so the window
                // keeps counting from the previous alert.
                return;
            }
            saveNotificationTime();
        }
    }
}
