/*
 * Exercises NotificationController against an EmailProvider hosted by Robolectric and the shadowed
 * NotificationManager. setUp builds the controller from real preference, sound and notification
 * helpers that all share one PersistentStorage, then inserts one account and an inbox row for it;
 * newMessage adds unread mail to that inbox. The first test follows a new-mail alert through its
 * dismissal by NotificationBroadcastService and checks that the inbox's lastSeenMessageKey moves
 * forward so seen mail stays quiet. The second checks that login and send-failure alerts are
 * cancelled only for their own account id.
 */
package com.android.email;


import com.android.app.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import com.android.email.provider.EmailProvider;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.core.util.NotificationHelper;
import com.elrero.core.util.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class NotificationControllerTest {

    private final Application mContext = ApplicationProvider.getApplicationContext();
    private NotificationController mController;
    private NotificationManager mManager;
    private long mAccountId;
    private long mInboxId;

    @Before
    public void setUp() {
        // The provider must be registered before any insert through the content resolver, since
        // the rest of setUp and newMessage write rows right away.
        Robolectric.setupContentProvider(EmailProvider.class, EmailContent.AUTHORITY);
        // Holding POST_NOTIFICATIONS keeps a missing permission from being the reason a post is
        // absent, so the counts asserted below reflect only the controller's own choices.
        shadowOf(mContext).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        mManager = mContext.getSystemService(NotificationManager.class);
        // One storage instance backs the preferences, the sound manager and the account
        // preferences, so they all read the same stored settings.
        PersistentStorage storage = new PersistentStorage(mContext);
        UserSetStore userSet = new UserSetStore(storage);
        Preferences preferences = new Preferences(mContext, storage, userSet);
        mController = new NotificationController(mContext, new Clock(),
                new NotificationHelper(mContext, preferences),
                new SoundManager(mContext, storage, preferences), preferences,
                new AccountPreferences(storage, userSet), null);

        ContentValues account = new ContentValues();
        account.put("emailAddress", "user@example.com");
        // parseId takes the numeric last path segment of the returned row URI, giving the account
        // id used as accountKey below.
        mAccountId = ContentUris.parseId(mContext.getContentResolver().insert(Account.CONTENT_URI, account));
        ContentValues inbox = new ContentValues();
        inbox.put("accountKey", mAccountId);
        // The same type value 0 is sent later as LAST_SEEN_TYPE_MAILBOX, so the mailbox row and
        // the dismissal intent agree.
        inbox.put("type", 0);
        mInboxId = ContentUris.parseId(mContext.getContentResolver().insert(Mailbox.CONTENT_URI, inbox));
    }

    /**
     * Inserts an unread message (flagRead 0) into the inbox and returns its new row id; the
     * dismissal step relies on ids growing with each insert.
     */
    private long newMessage() {
        ContentValues v = new ContentValues();
        v.put("accountKey", mAccountId);
        v.put("mailboxKey", mInboxId);
        v.put("flagRead", 0);
        v.put("displayName", "Sender");
        v.put("subject", "Hi");
        return ContentUris.parseId(mContext.getContentResolver().insert(EmailContent.Message.CONTENT_URI, v));
    }

    @Test
    public void newMailIsNotifiedOnceAndClearedWhenTheUserDismissesIt() {
        long messageId = newMessage();
        // One unread message exists, so exactly one notification is posted.
        mController.updateNewMessageNotifications();
        assertEquals(1, shadowOf(mManager).getAllNotifications().size());

        // Nothing newer: no second alert for the same mail.
        mManager.cancelAll();
        // The manager was emptied just before, so a count of zero shows the controller posted
        // nothing new rather than keeping an old alert.
        mController.updateNewMessageNotifications();
        assertEquals(0, shadowOf(mManager).getAllNotifications().size());

        // A second unread message is newer than the one already notified, so a fresh alert is
        // expected.
        newMessage();
        mController.updateNewMessageNotifications();
        assertEquals(1, shadowOf(mManager).getAllNotifications().size());

        // The user swipes it away: the delete intent goes to NotificationBroadcastService.
        NotificationBroadcastService service = Robolectric.buildService(NotificationBroadcastService.class).get();
        // A service built this way may lack a base context; attachBaseContext is protected, so it
        // is called reflectively to give the service the application context for its resolver and
        // system services.
        if (service.getBaseContext() == null) {
            ReflectionHelpers.callInstanceMethod(ContextWrapper.class, service, "attachBaseContext",
                    ReflectionHelpers.ClassParameter.from(Context.class, mContext));
        }
        // The service is given the test's own controller, so the cancel acts on the same instance
        // and the same shadowed manager.
        service.mNotificationController = mController;
        // The second message was inserted straight after the first, so with sequential ids it is
        // messageId + 1; e.g. first id 1 gives newest 2.
        long newest = messageId + 1;
        service.onHandleIntent(new Intent(NotificationBroadcastService.NOTIFICATION_DELETED_ACTION)
                .putExtra(NotificationBroadcastService.ACCOUNT_ID, mAccountId)
                .putExtra(NotificationBroadcastService.LAST_SEEN_ID_MAILBOX, mInboxId)
                .putExtra(NotificationBroadcastService.LAST_SEEN_MESSAGE_ID, newest)
                .putExtra(NotificationBroadcastService.LAST_SEEN_TYPE_MAILBOX, 0));

        assertEquals(0, shadowOf(mManager).getAllNotifications().size());
        try (Cursor c = mContext.getContentResolver().query(
                ContentUris.withAppendedId(Mailbox.CONTENT_URI, mInboxId),
                new String[] {"lastSeenMessageKey"}, null, null, null)) {
            c.moveToFirst();
            // The service stored the dismissed id in the inbox row, which is what later updates
            // compare new mail against.
            assertEquals(newest, c.getLong(0));
        }
        // Seen mail is not notified again.
        mController.updateNewMessageNotifications();
        assertEquals(0, shadowOf(mManager).getAllNotifications().size());
    }

    @Test
    public void accountAlertsAreRaisedAndCancelledPerAccount() {
        // Both failure alerts for one account are kept as separate notifications, so the count is
        // 2.
        mController.showLoginFailedNotification(mAccountId);
        mController.showSendingFailedNotification(mAccountId, "failed", 1);
        assertEquals(2, shadowOf(mManager).getAllNotifications().size());
        // An id with no matching account cancels nothing.
        mController.cancelNotifications(mAccountId + 1);
        assertEquals(2, shadowOf(mManager).getAllNotifications().size());
        // Cancelling with the right id removes both kinds of alert at once.
        mController.cancelNotifications(mAccountId);
        assertEquals(0, shadowOf(mManager).getAllNotifications().size());
    }
}
