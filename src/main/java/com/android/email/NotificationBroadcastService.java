/*
 * An IntentService that handles one action, telling it that the user dismissed a new-mail
 * notification. It records the last message the user saw on the mailbox row, then asks the
 * NotificationController to reset its seen-mail state for that account. onCreate must inject the
 * controller before any intent reaches onHandleIntent, which uses it.
 */
package com.android.email;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;

import com.android.emailcommon.provider.Mailbox;
import com.elrero.logger.Logger;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class NotificationBroadcastService extends IntentService {
    private static final Logger L = Logger.create(NotificationBroadcastService.class);
    public static final String NOTIFICATION_DELETED_ACTION =
            "com.android.email.NOTIFICATION_DELETED_ACTION";

    public static final String LAST_SEEN_MESSAGE_ID = "LAST_SEEN_MESSAGE_ID";
    public static final String LAST_SEEN_ID_MAILBOX = "LAST_SEEN_ID_MAILBOX";
    public static final String LAST_SEEN_TYPE_MAILBOX = "LAST_SEEN_TYPE_MAILBOX";
    public static final String ACCOUNT_ID = "account_id";
    @Inject
    NotificationController mNotificationController;

    public NotificationBroadcastService() {
        super("NotificationBroadcastService");
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so mNotificationController is set before the
        // worker thread can deliver an intent.
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            L.w("Null intent for NotificationBroadcastReceiver");
            return;
        }
        L.i("onReceive: a=" + intent.getAction() + " " + intent.toString());

        if (NOTIFICATION_DELETED_ACTION.equals(intent.getAction())) {
            L.i("onReceive: NOTIFICATION_DELETED_ACTION");
            // Each missing extra reads as -1. The check below uses that value to skip intents that
            // lack an account, mailbox or message id.
            long lastSeenMessageId = intent.getLongExtra(LAST_SEEN_MESSAGE_ID, -1);
            long lastSeenMailboxId = intent.getLongExtra(LAST_SEEN_ID_MAILBOX, -1);
            // The mailbox type is not part of the check. When it is missing, -1 passes through to
            // resetSeenMailNotifications.
            int lastSeenMailboxType = intent.getIntExtra(LAST_SEEN_TYPE_MAILBOX, -1);
            long accountId = intent.getLongExtra(ACCOUNT_ID, -1);
            if (accountId != -1 && lastSeenMailboxId != -1 && lastSeenMessageId != -1) {
                final ContentValues values = new ContentValues();
                values.put("lastSeenMessageKey", lastSeenMessageId);

                // The accountKey selection makes the update touch the row only when the mailbox
                // belongs to that account. Example: message 42, mailbox 7, account 3 sets
                // lastSeenMessageKey=42 on mailbox 7 only if its accountKey is 3. Otherwise no row
                // changes, yet the reset below still runs.
                getContentResolver()
                        .update(ContentUris.withAppendedId(Mailbox.CONTENT_URI, lastSeenMailboxId),
                                values, "accountKey=?", new String[] {
                                String.valueOf(accountId)});

                mNotificationController.resetSeenMailNotifications(accountId, lastSeenMailboxType);
            }
        }
    }
}
