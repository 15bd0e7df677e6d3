/*
 * Posts and cancels the mail app's notifications: account alerts go through showAlert on the
 * account channel, each under an integer id, and posting the same id again replaces the earlier
 * alert. Per-account ids are a base plus the account id cast to int, so each account has at most
 * one alert of each such kind, while fixed ids are shared by all accounts. New-mail notifications
 * start with watchForMessages, which registers an observer on the message content on its own
 * handler thread. On each change, updateNewMessageNotifications compares each inbox's last-seen
 * and last-notified keys with its unread messages, posts through showNewMessages, and writes the
 * newest id back to the inbox.
 */
package com.android.email;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.email.activity.EmailActivity;
import com.android.email.service.INotificationController;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.repository.DbContactsRepository;
import com.android.mi.email.R;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.core.util.NotificationHelper;
import com.elrero.core.util.SoundManager;
import com.elrero.logger.Logger;

import javax.inject.Inject;

/**
 * Raises and clears the mail app's notifications: account problems (login, security, sync,
 * validation, configuration) and new mail in the inbox of each account.
 */
public class NotificationController implements INotificationController {

    private static final Logger L = Logger.create(NotificationController.class);

    /** Per-account ids are these bases plus the account id. */
    private static final int NOTIFICATION_ID_BASE_NEW_MESSAGES = 0x10000000;
    /**
     * For example, account 5 gets the security notification id 0x30000005.
     */
    private static final int NOTIFICATION_ID_BASE_SECURITY_NEEDED = 0x30000000;
    private static final int NOTIFICATION_ID_BASE_SEND_FAILED = 0x40000000;

    /**
     * Columns are read by position in updateNewMessageNotifications (0 id, 1 account, 2 last seen,
     * 3 last notified), so their order here must not change.
     */
    private static final String[] INBOX_PROJECTION = {"_id", "accountKey", "lastSeenMessageKey",
            "lastNotifiedMessageKey", "displayName"};

    private final Context mContext;
    private final Clock mClock;
    private final NotificationHelper mNotificationHelper;
    private final SoundManager mSoundManager;
    private final Preferences mPreferences;
    private final AccountPreferences mAccountPreferences;
    private final DbContactsRepository mContactsRepository;

    /**
     * Created with the observer and quit with it; a non-null mMessageObserver is how
     * watchForMessages knows it is watching.
     */
    private HandlerThread mWatcherThread;
    private ContentObserver mMessageObserver;

    @Inject
    public NotificationController(Context context, Clock clock,
            NotificationHelper notificationChannelsHelper, SoundManager soundManager,
            Preferences preferences, AccountPreferences accountPreferences,
            DbContactsRepository contactsRepository) {
        mContext = context;
        mClock = clock;
        mNotificationHelper = notificationChannelsHelper;
        mSoundManager = soundManager;
        mPreferences = preferences;
        mAccountPreferences = accountPreferences;
        mContactsRepository = contactsRepository;
    }

    /**
     * The account id is the request code, so each account keeps its own PendingIntent, and
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing one for that account.
     */
    private PendingIntent openAccount(long accountId) {
        return PendingIntent.getActivity(mContext, (int) accountId,
                EmailActivity.createOpenAccountIntent(mContext, accountId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Posts an alert with a title and text that opens the account (or the app for -1). */
    private void showAlert(int id, long accountId, String title, String text) {
        // BigTextStyle lets long texts expand, and auto-cancel removes the alert once the user
        // taps it.
        Notification notification = new NotificationCompat.Builder(mContext,
                NotificationHelper.NOTIFICATION_CHANNEL_ACCOUNT)
                .setSmallIcon(R.drawable.ic_stat_notify_email)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setWhen(mClock.getTime())
                .setContentIntent(openAccount(accountId))
                .setAutoCancel(true)
                .build();
        mNotificationHelper.showNotification(id, notification);
    }

    private void cancel(int id) {
        NotificationManagerCompat.from(mContext).cancel(id);
    }

    private String accountName(Account account) {
        // A missing account gives an empty name, so the alert is still posted when the account row
        // is gone.
        return account == null ? "" : account.mEmailAddress;
    }

    private String accountName(long accountId) {
        return accountName(Account.restoreAccountWithId(mContext, accountId));
    }

    @Override
    public void showLoginFailedNotification(long accountId) {
        // One login alert per account; another failure for the same account replaces it.
        showAlert(NOTIFICATION_ID_BASE_LOGIN_WARNING + (int) accountId, accountId,
                mContext.getString(R.string.notification_login_failed_title),
                accountName(accountId));
    }

    public void showSecurityNeededNotification(Account account) {
        showAlert(NOTIFICATION_ID_BASE_SECURITY_NEEDED + (int) account.mId, account.mId,
                mContext.getString(R.string.notification_security_needed_title),
                accountName(account));
    }

    public void cancelSecurityNeededNotification(long accountId) {
        cancel(NOTIFICATION_ID_BASE_SECURITY_NEEDED + (int) accountId);
    }

    public void cancelPasswordExpirationNotifications() {
        cancel(NOTIFICATION_ID_PASSWORD_EXPIRING);
        cancel(NOTIFICATION_ID_PASSWORD_EXPIRED);
    }

    public void showMasterSyncDisabledNotification(Account account) {
        showAlert(NOTIFICATION_ID_MASTER_SYNC_DISABLED, account.mId,
                mContext.getString(R.string.notification_master_sync_disabled_title),
                accountName(account));
    }

    public void showDoubleAccountNotification(Account account, String emailAddress) {
        // The content intent is built for account -1, since no single account is tied to this
        // alert.
        showAlert(NOTIFICATION_ID_DOUBLEACCOUNT, -1,
                mContext.getString(R.string.notification_double_account_title), emailAddress);
    }

    public void showValidationFailedNotification(Account account, String error) {
        // The account goes into the title and the error becomes the text.
        showAlert(NOTIFICATION_ID_VALIDATION_FAILED, -1,
                mContext.getString(R.string.notification_validation_failed_title, accountName(account)),
                error);
    }

    public void showAccountSkippedNotification(long accountId) {
        showAlert(NOTIFICATION_ID_ACCOUNT_SKIPPED, accountId,
                mContext.getString(R.string.notification_account_skipped_title),
                accountName(accountId));
    }

    public void showInvalidConfigNotification(int index, String error) {
        // Each configuration entry's index offsets the id, so several invalid entries show side by
        // side.
        showAlert(NOTIFICATION_ID_INVALID_CONFIGURATION + index, -1,
                mContext.getString(R.string.notification_invalid_config_title), error);
    }

    public void cancelPrimaryAccountConfigFailedNotification(int id) {
        cancel(id);
    }

    @Override
    public void cancelActivationFailedNotification(Account account) {
        cancel(NOTIFICATION_ID_ACTIVATION_FAILED);
    }

    @Override
    public void showMailboxIsFullNotification(long accountId, String mailbox) {
        // A fixed id shared by all accounts: a mailbox-full alert for one account replaces one
        // posted earlier for another.
        showAlert(NOTIFICATION_ID_REFRESH_ERROR, accountId,
                mContext.getString(R.string.notification_mailbox_full_title, mailbox),
                accountName(accountId));
    }

    @Override
    public void showSendAsErrorDenied(long accountId, long messageId) {
        showSendingFailedNotification(accountId,
                mContext.getString(R.string.notification_send_as_denied), messageId);
    }

    @Override
    public void showSendingFailedNotification(long accountId, String errorMessage, long messageId) {
        // One sending-failed alert per account, plus a sound and a toast with the same message.
        showAlert(NOTIFICATION_ID_BASE_SEND_FAILED + (int) accountId, accountId,
                mContext.getString(R.string.notification_sending_failed_title), errorMessage);
        mSoundManager.playNotificationSoundAndShowToast(errorMessage, true);
    }

    @Override
    public void showDelegatedMailboxRemoved(String emailAddress, String reason) {
        // The email address is the tag, so each delegated mailbox has its own notification under
        // the same id; cancelling needs that same tag.
        mNotificationHelper.showNotification(emailAddress, NOTIFICATION_ID_DELEGATED_MAILBOX_REMOVED,
                new NotificationCompat.Builder(mContext, NotificationHelper.NOTIFICATION_CHANNEL_ACCOUNT)
                        .setSmallIcon(R.drawable.ic_stat_notify_email)
                        .setContentTitle(mContext.getString(
                                R.string.notification_delegated_mailbox_removed_title, emailAddress))
                        .setContentText(reason)
                        .build());
    }

    @Override
    public void cancelDelegatedMailboxRemoved(String emailAddress) {
        NotificationManagerCompat.from(mContext).cancel(emailAddress,
                NOTIFICATION_ID_DELEGATED_MAILBOX_REMOVED);
    }

    @Override
    public void showAttachmentToLargeNotificationWithSound() {
        String text = mContext.getString(R.string.notification_attachment_too_large);
        // The same string serves as both the title and the body.
        showAlert(NOTIFICATION_ID_ATTACHMENT_WARNING, -1, text, text);
        mSoundManager.playNotificationSoundAndShowToast(text, true);
    }

    @Override
    public void showDownloadForwardFailedNotification(EmailContent.Attachment attachment) {
        showAlert(NOTIFICATION_ID_ATTACHMENT_WARNING, -1,
                mContext.getString(R.string.notification_download_forward_failed),
                attachment.mFileName);
    }

    @Override
    public void showSendNotificationWithSound(String subject) {
        mSoundManager.playSendNotificationSoundAndShowToast(subject, false);
    }

    @Override
    public void cancelNotifications(long accountId) {
        // Clears only the four per-account kinds; alerts posted under fixed ids stay.
        cancel(NOTIFICATION_ID_BASE_LOGIN_WARNING + (int) accountId);
        cancel(NOTIFICATION_ID_BASE_SECURITY_NEEDED + (int) accountId);
        cancel(NOTIFICATION_ID_BASE_SEND_FAILED + (int) accountId);
        cancel(NOTIFICATION_ID_BASE_NEW_MESSAGES + (int) accountId);
    }

    /** Starts or stops raising new-mail notifications as messages arrive. */
    public synchronized void watchForMessages(boolean enabled) {
        // Calling with the current state does nothing, so the observer is never registered twice
        // or unregistered while absent.
        if (enabled == (mMessageObserver != null)) return;
        if (enabled) {
            // A separate thread keeps the provider queries in updateNewMessageNotifications off
            // the main thread.
            mWatcherThread = new HandlerThread("EmailNotification");
            mWatcherThread.start();
            mMessageObserver = new ContentObserver(new Handler(mWatcherThread.getLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    updateNewMessageNotifications();
                }
            };
            // Descendants are included, so a change to any single message's URI also triggers the
            // update.
            mContext.getContentResolver().registerContentObserver(
                    EmailContent.Message.CONTENT_URI, true, mMessageObserver);
        } else {
            // The observer is removed first so no new callbacks are posted; quitSafely still lets
            // already queued ones finish.
            mContext.getContentResolver().unregisterContentObserver(mMessageObserver);
            mMessageObserver = null;
            mWatcherThread.quitSafely();
            mWatcherThread = null;
        }
    }

    /**
     * For each inbox, notifies the unread messages newer than the last one seen, when a message
     * newer than the last one notified has come.
     */
    void updateNewMessageNotifications() {
        // Type 0 selects inboxes; each row is handled on its own, so one inbox with nothing new
        // doesn't stop the others.
        try (Cursor inboxes = mContext.getContentResolver().query(Mailbox.CONTENT_URI,
                INBOX_PROJECTION, "type=?", new String[] {"0"}, null)) {
            while (inboxes != null && inboxes.moveToNext()) {
                long mailboxId = inboxes.getLong(0);
                long accountId = inboxes.getLong(1);
                long lastSeen = inboxes.getLong(2);
                long lastNotified = inboxes.getLong(3);
                // Only unread messages newer than the last seen one, newest first, so row 0 is the
                // newest and the count is how many unseen unread messages there are.
                try (Cursor c = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                        new String[] {"_id", "displayName", "subject"},
                        "mailboxKey=? AND flagRead=0 AND _id>?",
                        new String[] {String.valueOf(mailboxId), String.valueOf(lastSeen)},
                        "_id DESC")) {
                    // Nothing unseen and unread is left, so any new-mail notification of the
                    // account is removed.
                    if (c == null || !c.moveToFirst()) {
                        cancel(NOTIFICATION_ID_BASE_NEW_MESSAGES + (int) accountId);
                        continue;
                    }
                    long newest = c.getLong(0);
                    // Example: last seen 10, last notified 15, unread 12 and 15 gives newest 15,
                    // so nothing is posted; when 17 arrives, newest is 17 and three messages are
                    // notified.
                    if (newest <= lastNotified) continue;
                    // Sender and subject come from the newest message only.
                    showNewMessages(accountId, mailboxId, newest, c.getCount(), c.getString(1),
                            c.getString(2));
                    // Writing the newest id back makes later changes with no newer message skip
                    // this inbox, instead of posting again.
                    ContentValues values = new ContentValues();
                    values.put("lastNotifiedMessageKey", newest);
                    values.put("lastNotifiedMessageCount", c.getCount());
                    mContext.getContentResolver().update(
                            ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId), values,
                            null, null);
                }
            }
        }
    }

    private void showNewMessages(long accountId, long mailboxId, long newest, int count,
            String sender, String subject) {
        // Dismissing the notification sends the newest id as the last seen one, for this inbox and
        // mailbox type 0.
        Intent deleted = new Intent(mContext, NotificationBroadcastService.class)
                .setAction(NotificationBroadcastService.NOTIFICATION_DELETED_ACTION)
                .putExtra(NotificationBroadcastService.ACCOUNT_ID, accountId)
                .putExtra(NotificationBroadcastService.LAST_SEEN_ID_MAILBOX, mailboxId)
                .putExtra(NotificationBroadcastService.LAST_SEEN_MESSAGE_ID, newest)
                .putExtra(NotificationBroadcastService.LAST_SEEN_TYPE_MAILBOX, 0);
        // Per-account request code with FLAG_UPDATE_CURRENT, so a later post carries the newer
        // message id in its delete intent.
        PendingIntent onDelete = PendingIntent.getService(mContext, (int) accountId, deleted,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Sender and subject are shown only for one message; with more, the notification shows the
        // count instead.
        boolean single = count == 1;
        Notification notification = mNotificationHelper.createBasicNotificationBuilder(
                ApplicationType.MAIL, single, single ? sender : null, single ? subject : null, count,
                openAccount(accountId), onDelete, accountName(accountId), false, false)
                .setAutoCancel(true)
                .build();
        mNotificationHelper.showNotification(NOTIFICATION_ID_BASE_NEW_MESSAGES + (int) accountId,
                notification);
    }

    /** The user has seen the new mail of the account: its notification goes. */
    public void resetSeenMailNotifications(long accountId, int lastSeenMailboxType) {
        // Only the notification goes; the inbox's keys are not touched, so it returns only when a
        // message newer than the last notified one arrives.
        cancel(NOTIFICATION_ID_BASE_NEW_MESSAGES + (int) accountId);
    }
}
