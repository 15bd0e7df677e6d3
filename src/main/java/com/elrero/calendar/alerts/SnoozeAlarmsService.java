/*
 * Builds an intent holding an instance's event id, begin and end under AlertReceiver's extra keys.
 * On delivery the IntentService worker thread hands them to AlertHelper.snooze.
 */
package com.elrero.calendar.alerts;

import android.content.Context;
import android.content.Intent;

import dagger.android.DaggerIntentService;

import javax.inject.Inject;

/** Snoozes one reminder, from its notification's action. */
public class SnoozeAlarmsService extends DaggerIntentService {
    @Inject
    AlertHelper mAlertHelper;

    public SnoozeAlarmsService() {
        super("SnoozeAlarmsService");
    }

    public static Intent buildIntent(Context context, long eventId, long begin, long end) {
        return new Intent(context, SnoozeAlarmsService.class)
                .putExtra(AlertReceiver.EXTRA_EVENT_ID, eventId)
                .putExtra(AlertReceiver.EXTRA_BEGIN, begin)
                .putExtra(AlertReceiver.EXTRA_END, end);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent does nothing; missing extras become event id -1 and begin and end 0.
        if (intent != null) {
            mAlertHelper.snooze(intent.getLongExtra(AlertReceiver.EXTRA_EVENT_ID, -1),
                    intent.getLongExtra(AlertReceiver.EXTRA_BEGIN, 0),
                    intent.getLongExtra(AlertReceiver.EXTRA_END, 0));
        }
    }
}
