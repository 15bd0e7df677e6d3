/*
 * Turns calendar reminders into notifications and alarms. fireDueAlerts gets every reminder time
 * of the instances near now from loadAlerts. It posts, through showAlert, the ones that fell due
 * since the stored last-check time, saves the new check time, and arms one wake-up alarm for the
 * earliest later reminder, which comes back through AlertReceiver. Posted reminders are kept as
 * strings in the calendar SharedPreferences so getFiredAlerts can list them, and dismiss, snooze
 * and removeOldReminders take them out again. The last-check time and the fired set are the state
 * these methods share, and each one reads the preferences afresh.
 */
package com.elrero.calendar.alerts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.emailcommon.repository.DbContactsRepository;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.calendar.CalendarPreferencesManager;
import com.elrero.calendar.NotificationCalendarManager;
import com.elrero.core.util.SoundManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Event reminders: finds the reminders due since the last check, posts them, and sets the alarm
 * for the next one. Posted reminders stay listed (for AlertActivity) until dismissed or snoozed.
 */
public class AlertHelper {
    public static final long SNOOZE_DELAY = 5 * DateUtils.MINUTE_IN_MILLIS;
    /**
     * Wall-clock millis of the last fireDueAlerts run; only reminders timed after it are posted,
     * so no reminder is posted twice by the check.
     */
    private static final String KEY_LAST_CHECK = "alerts_last_check";
    /**
     * String set of posted reminders, each "eventId:begin:end:title"; the title comes last so it
     * may itself hold colons.
     */
    private static final String KEY_FIRED = "alerts_fired";
    /** How far ahead reminders are looked for: the longest reminder offered is two weeks. */
    private static final long LOOK_AHEAD = 15 * DateUtils.DAY_IN_MILLIS;

    private final Context mContext;
    private final Preferences mPreferences;
    private final SoundManager mSoundManager;
    private final NotificationCalendarManager mNotificationCalendarManager;
    private final AccountPreferences mAccountPreferences;
    private final DbContactsRepository mContactsRepository;

    public AlertHelper(Context context, Preferences preferences, SoundManager soundManager,
            NotificationCalendarManager notificationCalendarManager,
            AccountPreferences accountPreferences, DbContactsRepository contactsRepository) {
        mContext = context;
        mPreferences = preferences;
        mSoundManager = soundManager;
        mNotificationCalendarManager = notificationCalendarManager;
        mAccountPreferences = accountPreferences;
        mContactsRepository = contactsRepository;
    }

    private SharedPreferences prefs() {
        return CalendarPreferencesManager.getSharedPreferences(mContext);
    }

    /** One reminder of one instance. */
    public static final class Alert {
        public final long eventId;
        public final long begin;
        public final long end;
        public final long alarmTime;
        public final String title;

        Alert(long eventId, long begin, long end, long alarmTime, String title) {
            this.eventId = eventId;
            this.begin = begin;
            this.end = end;
            this.alarmTime = alarmTime;
            this.title = title;
        }
    }

    /** The reminders of the instances starting from now - LOOK_AHEAD to now + LOOK_AHEAD. */
    List<Alert> loadAlerts(long now) {
        List<Alert> alerts = new ArrayList<>();
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The range goes onto the uri as two appended ids, first its start, then its end, in
        // millis.
        ContentUris.appendId(builder, now - LOOK_AHEAD);
        ContentUris.appendId(builder, now + LOOK_AHEAD);
        // Only instances with hasAlarm = 1 and visible = 1 whose own answer is not declined are
        // read, earliest begin first.
        try (Cursor instances = mContext.getContentResolver().query(builder.build(),
                new String[]{"event_id", "begin", "end", "title"},
                "hasAlarm = 1 AND visible = 1 AND selfAttendeeStatus != ?",
                new String[]{String.valueOf(CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED)},
                "begin ASC")) {
            while (instances != null && instances.moveToNext()) {
                long eventId = instances.getLong(0);
                // One reminders query per instance, so a repeating event's reminders are read
                // again for each instance, and an instance with several reminders yields one Alert
                // per reminder.
                try (Cursor reminders = mContext.getContentResolver().query(
                        CalendarContract.Reminders.CONTENT_URI, new String[]{"minutes"},
                        "event_id = ?", new String[]{String.valueOf(eventId)}, null)) {
                    while (reminders != null && reminders.moveToNext()) {
                        // The alarm time is the instance start minus the reminder's minutes: begin
                        // 10:00 with 15 minutes gives 09:45.
                        long alarm = instances.getLong(1) - reminders.getInt(0) * DateUtils.MINUTE_IN_MILLIS;
                        alerts.add(new Alert(eventId, instances.getLong(1), instances.getLong(2),
                                alarm, instances.getString(3)));
                    }
                }
            }
        }
        return alerts;
    }

    /**
     * Posts every reminder due after the last check and up to now, then sets the alarm for the
     * next one. The first check only starts the count.
     */
    public void fireDueAlerts() {
        long now = System.currentTimeMillis();
        // On the first run the default is now itself, so the window (now, now] is empty and
        // nothing already past is posted.
        long lastCheck = prefs().getLong(KEY_LAST_CHECK, now);
        long next = Long.MAX_VALUE;
        for (Alert alert : loadAlerts(now)) {
            // The window is open at lastCheck and closed at now. With lastCheck 10:00 and now
            // 10:05, a 10:03 reminder is posted, while one at 10:00 was posted by the earlier run
            // and is skipped.
            if (alert.alarmTime > lastCheck && alert.alarmTime <= now) {
                showAlert(alert.eventId, alert.title, alert.begin, alert.end);
            } else if (alert.alarmTime > now) {
                next = Math.min(next, alert.alarmTime);
            }
        }
        prefs().edit().putLong(KEY_LAST_CHECK, now).apply();
        // With no future reminder, next stays Long.MAX_VALUE, becomes -1 and cancels the fire
        // alarm. Request code 0 and the fire action make this a single alarm, replaced on every
        // run.
        setAlarm(next == Long.MAX_VALUE ? -1 : next, AlertReceiver.buildFireIntent(mContext), 0);
    }

    /** Posts the reminder of one instance and lists it as fired. */
    public void showAlert(long eventId, String title, long begin, long end) {
        // A snoozed reminder arrives without its title, so it is read from the event row; an event
        // no longer found gives an empty title.
        if (title == null) {
            try (Cursor c = mContext.getContentResolver().query(ContentUris.withAppendedId(
                    CalendarContract.Events.CONTENT_URI, eventId), new String[]{"title"}, null, null, null)) {
                title = c != null && c.moveToFirst() ? c.getString(0) : "";
            }
        }
        String when = CalendarPreferencesManager.formatDateRange(mContext, begin, end,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
        mNotificationCalendarManager.showEventReminder(eventId, title, when, begin, end);
        // Copied before adding, since SharedPreferences does not allow changing the set it
        // returns; posting the same instance and title twice leaves one entry.
        Set<String> fired = new HashSet<>(prefs().getStringSet(KEY_FIRED, new HashSet<>()));
        fired.add(eventId + ":" + begin + ":" + end + ":" + title);
        prefs().edit().putStringSet(KEY_FIRED, fired).apply();
    }

    /** The reminders posted and not yet dismissed or snoozed. */
    public List<Alert> getFiredAlerts() {
        List<Alert> alerts = new ArrayList<>();
        for (String entry : prefs().getStringSet(KEY_FIRED, new HashSet<>())) {
            // Limit 4 keeps colons inside the title: "7:1000:2000:Call: budget" gives title "Call:
            // budget". alarmTime is not stored, so it is 0 here.
            String[] parts = entry.split(":", 4);
            alerts.add(new Alert(Long.parseLong(parts[0]), Long.parseLong(parts[1]),
                    Long.parseLong(parts[2]), 0, parts[3]));
        }
        return alerts;
    }

    public void dismiss(long eventId, long begin) {
        mNotificationCalendarManager.cancelEventReminder(eventId, begin);
        Set<String> fired = new HashSet<>(prefs().getStringSet(KEY_FIRED, new HashSet<>()));
        // The trailing colon keeps a begin of 100 from matching an entry whose begin is 1000; end
        // and title are not compared.
        fired.removeIf(entry -> entry.startsWith(eventId + ":" + begin + ":"));
        prefs().edit().putStringSet(KEY_FIRED, fired).apply();
    }

    /** Takes the reminder away and posts it again SNOOZE_DELAY from now. */
    public void snooze(long eventId, long begin, long end) {
        // Dismissed first so the instance leaves the fired list until AlertReceiver posts it again
        // from the snooze alarm.
        dismiss(eventId, begin);
        // The request code is the event id cut to int, and the action differs from the fire
        // alarm's, so the two don't replace each other. A new snooze of the same event replaces
        // its pending one, since extras don't tell PendingIntents apart.
        setAlarm(System.currentTimeMillis() + SNOOZE_DELAY,
                AlertReceiver.buildSnoozedIntent(mContext, eventId, begin, end), (int) eventId);
    }

    /** Clears every posted reminder; reminders already due are not posted again. */
    public void removeOldReminders() {
        for (Alert alert : getFiredAlerts()) {
            dismiss(alert.eventId, alert.begin);
        }
        // Moving the last check to now keeps fireDueAlerts from posting the reminders just
        // cleared, so it only re-arms the next alarm.
        prefs().edit().putLong(KEY_LAST_CHECK, System.currentTimeMillis()).apply();
        fireDueAlerts();
    }

    /**
     * A negative when cancels the matching alarm; otherwise RTC_WAKEUP fires at that wall-clock
     * time even while the device sleeps. FLAG_UPDATE_CURRENT puts new extras into an existing
     * matching PendingIntent.
     */
    private void setAlarm(long when, Intent intent, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (when < 0) {
            alarmManager.cancel(pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
        }
    }
}
