/*
 * Routes broadcasts to AlertHelper by action. A snoozed instance is posted again, a dismissed one
 * is cancelled, removeOldReminders clears the posted list, and every other action runs the check
 * for due reminders. The build methods make explicit intents for this receiver, which AlertHelper
 * uses for its alarms; instance intents carry event id, begin and end as extras.
 */
package com.elrero.calendar.alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Reminder alarms and changes of the calendar data arrive here: due reminders are posted, a
 * snoozed one is posted again, a dismissed one is taken away.
 */
public class AlertReceiver extends BroadcastReceiver {
    public static final String ACTION_EVENT_REMINDER = "com.android.calendar.EVENT_REMINDER_APP";
    public static final String ACTION_REMOVE_OLD_REMINDERS = "removeOldReminders";
    static final String ACTION_SNOOZED = "com.elrero.calendar.SNOOZED_REMINDER";
    static final String ACTION_DISMISS = "com.elrero.calendar.DISMISS_REMINDER";
    static final String EXTRA_EVENT_ID = "eventid";
    static final String EXTRA_BEGIN = "beginTime";
    static final String EXTRA_END = "endTime";

    @Inject
    AlertHelper mAlertHelper;

    /**
     * Explicit component and a fixed action, so each setAlarm call with it finds and replaces the
     * same fire alarm.
     */
    public static Intent buildFireIntent(Context context) {
        return new Intent(context, AlertReceiver.class).setAction(ACTION_EVENT_REMINDER);
    }

    static Intent buildSnoozedIntent(Context context, long eventId, long begin, long end) {
        return instanceIntent(context, ACTION_SNOOZED, eventId, begin, end);
    }

    public static Intent buildDismissIntent(Context context, long eventId, long begin, long end) {
        return instanceIntent(context, ACTION_DISMISS, eventId, begin, end);
    }

    static Intent instanceIntent(Context context, String action, long eventId, long begin, long end) {
        return new Intent(context, AlertReceiver.class).setAction(action)
                .putExtra(EXTRA_EVENT_ID, eventId).putExtra(EXTRA_BEGIN, begin).putExtra(EXTRA_END, end);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection comes first, since mAlertHelper is null until it runs.
        AndroidInjection.inject(this, context);
        String action = intent.getAction();
        // Missing extras read as event id -1 and begin 0; only the snooze and dismiss intents
        // carry them.
        long eventId = intent.getLongExtra(EXTRA_EVENT_ID, -1);
        long begin = intent.getLongExtra(EXTRA_BEGIN, 0);
        if (ACTION_SNOOZED.equals(action)) {
            // The null title makes showAlert read it from the event row.
            mAlertHelper.showAlert(eventId, null, begin, intent.getLongExtra(EXTRA_END, 0));
        } else if (ACTION_DISMISS.equals(action)) {
            mAlertHelper.dismiss(eventId, begin);
        } else if (ACTION_REMOVE_OLD_REMINDERS.equals(action)) {
            mAlertHelper.removeOldReminders();
        } else {
            // the alarm, a change of the calendar data, or the device starting
            mAlertHelper.fireDueAlerts();
        }
    }
}
