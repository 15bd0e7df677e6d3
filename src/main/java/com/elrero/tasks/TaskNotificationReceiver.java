/*
 * Receives the task reminder broadcasts scheduled by NotificationTaskManager and asks that manager
 * to post the due-task notification for the account named in the intent. The manager field is
 * injected on each onReceive before it is used.
 */
package com.elrero.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrero.logger.Logger;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Listen for new task due notifications and forward to the NotificationTaskManager
 */
public class TaskNotificationReceiver extends BroadcastReceiver {

    private static final Logger L = Logger.create(TaskNotificationReceiver.class);
    public static final String ACTION_TASK_REMINDER = "com.elrero.tasks.intent.action.TASK_REMINDER";
    public static final String EXTRA_ACCOUNT_ID = "accountId";

    @Inject
    NotificationTaskManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection runs first because mNotificationManager stays null until it is set here.
        AndroidInjection.inject(this, context);

        final String action = intent.getAction();
        L.i("action received: " + action);
        if (ACTION_TASK_REMINDER.equals(action)) {
            L.i("Post notification for task ");
            // Intents without an account id extra default to -1 and are ignored.
            final long accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1);
            if (accountId != -1) {
                mNotificationManager.showNotification(accountId);
            }
        }
    }
}
