package com.android.email;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.email.di.EmailComponent;
import com.android.email.service.EmailServiceUtils;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.emailcommon.service.SearchParams;
import com.elrero.androidcommon.di.Holder;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.logger.Logger;
import com.elrero.sync.trigger.DMSyncTrigger;

/**
 * The mail actions the screens and services start: message moves and deletes, searches,
 * folder-list updates, meeting responses, phishing reports and account removal. Server work goes
 * to the Exchange service; local changes go through the provider, which logs them for upsync.
 */
public class Controller {

    private static final Logger L = Logger.create(Controller.class);

    private static final int TYPE_OUTBOX = 4;
    private static final int TYPE_TRASH = 6;
    private static final int TYPE_SEARCH = 8;

    private final Context mContext;
    private final NotificationController mNotificationController;
    private final DMUseCase mDmUseCase;
    private final DbAccountsRepository mDbAccountsRepository;
    private final DbMailboxesRepository mDbMailboxesRepository;
    private final DMSyncTrigger mDmSyncTrigger;
    private final AccountPreferences mAccountPreferences;

    /** The last server search, continued by searchMore. */
    private SearchParams mLastSearchParams;
    private long mLastSearchMailboxId = -1;

    public Controller(Context context, NotificationController notificationController,
            DMUseCase dmUseCase, DbAccountsRepository dbAccountsRepository,
            DbMailboxesRepository dbMailboxesRepository, DMSyncTrigger dmSyncTrigger,
            AccountPreferences accountPreferences) {
        mContext = context;
        mNotificationController = notificationController;
        mDmUseCase = dmUseCase;
        mDbAccountsRepository = dbAccountsRepository;
        mDbMailboxesRepository = dbMailboxesRepository;
        mDmSyncTrigger = dmSyncTrigger;
        mAccountPreferences = accountPreferences;
    }

    public static Controller getInstance() {
        return Holder.get(EmailComponent.class).controller();
    }

    private ContentResolver resolver() {
        return mContext.getContentResolver();
    }

    private static Uri messageUri(long messageId) {
        return ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, messageId);
    }


    /** Moves the messages into the mailbox; the provider logs each move for the sync. */
    public void moveMessages(long[] messageIds, long mailboxId) {
        ContentValues values = new ContentValues();
        values.put("mailboxKey", mailboxId);
        for (long messageId : messageIds) {
            resolver().update(messageUri(messageId), values, null, null);
        }
    }

    /** Moves the message to its account's trash, or deletes it when it is there already. */
    public void deleteMessage(long messageId) {
        long accountId;
        long mailboxId;
        try (Cursor c = resolver().query(messageUri(messageId),
                new String[] {"accountKey", "mailboxKey"}, null, null, null)) {
            if (c == null || !c.moveToFirst()) return;
            accountId = c.getLong(0);
            mailboxId = c.getLong(1);
        }
        long trashId = Mailbox.findMailboxOfType(mContext, accountId, TYPE_TRASH);
        if (trashId < 0 || trashId == mailboxId) {
            resolver().delete(messageUri(messageId), null, null);
        } else {
            moveMessages(new long[] {messageId}, trashId);
        }
    }

    /** Attachments of the message the user removed, still to be removed on the server. */
    public Cursor getDeletedAttachmentCursor(long messageId) {
        return resolver().query(EmailContent.Attachment.CONTENT_URI,
                EmailContent.Attachment.CONTENT_PROJECTION, "messageKey=? AND isDeleted=1",
                new String[] {String.valueOf(messageId)}, null);
    }

    /** Puts every mailbox back to showing the default number of messages. */
    public void resetVisibleLimits() {
        ContentValues values = new ContentValues();
        values.put("visibleLimit", EmailUtils.VISIBLE_LIMIT_DEFAULT);
        resolver().update(Mailbox.CONTENT_URI, values, null, null);
    }

    /** Asks the Exchange service for the account's folder list. */
    public void updateMailboxList(long accountId) {
        EmailServiceUtils.getServiceForAccount(mContext, accountId).updateFolderList(accountId);
    }

    /**
     * Runs a server search into the account's search mailbox, emptied first. Returns the number of
     * matches the server reports.
     */
    public int searchMessages(long accountId, SearchParams searchParams) {
        long mailboxId = searchMailboxId(accountId);
        resolver().delete(EmailContent.Message.SYNCED_CONTENT_URI, "mailboxKey=?",
                new String[] {String.valueOf(mailboxId)});
        mLastSearchParams = searchParams;
        mLastSearchMailboxId = mailboxId;
        return EmailServiceUtils.getServiceForAccount(mContext, accountId)
                .searchMessages(accountId, searchParams, mailboxId);
    }

    /** The account's hidden mailbox of server search results, made on first use. */
    public long searchMailboxId(long accountId) {
        long mailboxId = Mailbox.findMailboxOfType(mContext, accountId, TYPE_SEARCH);
        if (mailboxId < 0) {
            ContentValues values = new ContentValues();
            values.put("accountKey", accountId);
            values.put("type", TYPE_SEARCH);
            values.put("displayName", "");
            values.put("flagVisible", 0);
            mailboxId = ContentUris.parseId(resolver().insert(Mailbox.CONTENT_URI, values));
        }
        return mailboxId;
    }

    /** Continues the last search after the results already shown. */
    public int searchMore(long accountId, int resultsCount) {
        if (mLastSearchParams == null) return 0;
        mLastSearchParams.setOffset(resultsCount);
        return EmailServiceUtils.getServiceForAccount(mContext, accountId)
                .searchMessages(accountId, mLastSearchParams, mLastSearchMailboxId);
    }

    /**
     * Answers the meeting invitation with this server id: the Exchange service sends the response
     * (1 accept, 2 tentative, 3 decline) for the invitation message.
     */
    public void sendMeetingResponse(long accountId, String eventServerId, String mailboxServerId,
            String meetingInfo, int response) {
        long messageId = -1;
        try (Cursor c = resolver().query(EmailContent.Message.CONTENT_URI, new String[] {"_id"},
                "accountKey=? AND syncServerId=?",
                new String[] {String.valueOf(accountId), eventServerId}, null)) {
            if (c != null && c.moveToFirst()) messageId = c.getLong(0);
        }
        L.i("sendMeetingResponse %d in %s", response, mailboxServerId);
        EmailServiceUtils.getServiceForAccount(mContext, accountId)
                .sendMeetingResponse(messageId, eventServerId, null, meetingInfo, response);
    }

    /**
     * Queues in the outbox a report of the message to the security review address and marks the
     * message as reported. Returns the report's URI.
     */
    public Uri reportPhishing(Account account, long outboxId, String securityReviewAddress,
            EmailContent.Message message) {
        ContentValues marked = new ContentValues();
        marked.put("is_marked_phishing", 1);
        resolver().update(ContentUris.withAppendedId(EmailContent.Message.SYNCED_CONTENT_URI,
                message.mId), marked, null, null);
        ContentValues report = new ContentValues();
        report.put("accountKey", account.mId);
        report.put("mailboxKey", outboxId);
        report.put("fromList", account.mEmailAddress);
        report.put("toList", securityReviewAddress);
        report.put("subject", message.mSubject);
        report.put("timeStamp", System.currentTimeMillis());
        report.put("flagRead", 1);
        report.put("flagLoaded", 1);
        report.put("reporting_message_id", message.mId);
        return resolver().insert(EmailContent.Message.CONTENT_URI, report);
    }

    /**
     * Removes the account with all its data, its PIM data at the service and, when asked, its
     * system account.
     */
    public void deleteAccountSync(long accountId, Context context, boolean removeSystemAccount) {
        Account account = Account.restoreAccountWithId(context, accountId);
        if (account == null) return;
        EmailServiceUtils.getServiceForAccount(context, accountId)
                .deleteExternalAccountPIMData(account.mEmailAddress);
        context.getContentResolver().delete(
                ContentUris.withAppendedId(Account.CONTENT_URI, accountId), null, null);
        if (removeSystemAccount) {
            AccountManager.get(context).removeAccountExplicitly(
                    new android.accounts.Account(account.mEmailAddress, "com.mi.exchange"));
        }
    }
}
