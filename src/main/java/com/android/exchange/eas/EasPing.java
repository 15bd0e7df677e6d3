/*
 * Runs one Ping. init loads the account's push-enabled mailboxes into mMailboxes and requests a
 * sync for each one whose key is still initial; the request then lists those folders with the
 * heartbeat. The answer's status goes to the sync blocker, each listed folder whose server id the
 * answer names gets a sync request, and the status becomes the result. The HTTP timeout is the
 * heartbeat plus 30 seconds, so the server can hold the request for its whole interval without the
 * client giving up first.
 */
package com.android.exchange.eas;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.android.email.di.EmailComponent;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailsync.SyncBlocker;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.Parser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.Tags;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.utils.Eas;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

/**
 * One Ping (push) round: asks the server to hold the request until one of the account's synced
 * folders changes or the heartbeat ends; changed folders get a sync request.
 */
public class EasPing extends EasOperation {
    /**
     * Ping status values that handleResponse passes through as results; any other status gives
     * -99.
     */
    public static final int RESULT_EXPIRED = 1;
    public static final int RESULT_CHANGES = 2;
    /**
     * Keys of the extras that requestPing puts in the sync bundle.
     */
    public static final String EXTRA_PUSH_ONLY = "__push_only__";
    public static final String EXTRA_PUSH_DELAY = "__push_delay__";
    private static final String EMAIL_AUTHORITY = "com.android.mi.email.provider";
    /** Mailboxes watched: those of the account with sync on. */
    private static final String PUSH_SELECTION = "accountKey=? AND syncInterval=1";

    /**
     * Taken from EmailComponent in the constructor; it receives each answer's status and can stop
     * init from pinging.
     */
    SyncBlocker mSyncBlocker;
    private final long mHeartbeatSeconds;
    private final List<Mailbox> mMailboxes = new ArrayList<>();
    /**
     * Status of the last parsed answer; an instance field so the anonymous parser can set it.
     */
    private int mStatus;

    public EasPing(final Context context, final Account account, final long heartbeatSeconds) {
        super(context, account);
        mSyncBlocker = Holder.get(EmailComponent.class).syncBlocker();
        mHeartbeatSeconds = heartbeatSeconds;
    }

    /** Asks the framework for a push-only sync of the account, which (re)starts its ping. */
    public static void requestPing(final android.accounts.Account account, final long delay) {
        final Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_PUSH_ONLY, true);
        extras.putLong(EXTRA_PUSH_DELAY, delay);
        ContentResolver.requestSync(account, EMAIL_AUTHORITY, extras);
    }

    @Override
    public boolean init() {
        // Cleared first because the same object may run init again, and the list must match the
        // provider's current rows.
        mMailboxes.clear();
        try (Cursor c = mContext.getContentResolver().query(Mailbox.CONTENT_URI,
                Mailbox.CONTENT_PROJECTION, PUSH_SELECTION,
                new String[] {String.valueOf(mAccount.mId)}, null)) {
            while (c != null && c.moveToNext()) {
                final Mailbox mailbox = new Mailbox();
                mailbox.restore(c);
                mMailboxes.add(mailbox);
                if (EmailContent.isInitialSyncKey(mailbox.mSyncKey)) {
                    // the server counts changes from a folder's first sync: one never synced gets it
                    requestSyncForMailbox(mAccount.getAccountManagerAccount("com.mi.exchange"),
                            mailbox.mId);
                }
            }
        }
        // An account with no push mailboxes, or with sync blocked, returns false, which
        // performOperation reports as -1 without any request.
        return !mMailboxes.isEmpty() && !mSyncBlocker.isSyncBlocked();
    }

    @Override
    protected String getCommand() {
        return "Ping";
    }

    @Override
    protected long getTimeout() {
        // Example: a 480-second heartbeat gives (480 + 30) * 1000 = 510000 ms.
        return (mHeartbeatSeconds + 30) * 1000;
    }

    @Override
    protected RequestBody getRequestEntity() throws IOException {
        final Serializer s = new Serializer();
        s.start(Tags.PING_PING).data(Tags.PING_HEARTBEAT_INTERVAL, String.valueOf(mHeartbeatSeconds))
                .start(Tags.PING_FOLDERS);
        for (Mailbox mailbox : mMailboxes) {
            // Each folder is sent by its server id with the class derived from the mailbox type.
            s.start(Tags.PING_FOLDER).data(Tags.PING_ID, mailbox.mServerId)
                    .data(Tags.PING_CLASS, Eas.getFolderClass(mailbox.mType)).end();
        }
        s.end().end().done();
        return makeEntity(s);
    }

    @Override
    protected int handleResponse(final EasResponse response) throws IOException {
        final List<String> changed = new ArrayList<>();
        new Parser(response.getInputStream()) {
            @Override
            public boolean parse() throws IOException {
                // The document is read flat without tracking nesting, so any Folder or Id value
                // anywhere in it is taken as a changed folder id.
                while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                    if (tag == Tags.PING_STATUS) {
                        mStatus = getValueInt();
                    } else if (tag == Tags.PING_FOLDER || tag == Tags.PING_ID) {
                        changed.add(getValue());
                    }
                }
                return true;
            }
        }.parse();
        // Every parsed status goes to the blocker before the sync requests, including ones that
        // end as failure.
        mSyncBlocker.processSyncStatus(mStatus);
        final android.accounts.Account amAccount =
                new android.accounts.Account(mAccount.mEmailAddress, "com.mi.exchange");
        for (Mailbox mailbox : mMailboxes) {
            // Server ids in the answer that match no watched mailbox are ignored.
            if (changed.contains(mailbox.mServerId)) {
                requestSyncForMailbox(amAccount, mailbox.mId);
            }
        }
        return mStatus == RESULT_CHANGES || mStatus == RESULT_EXPIRED ? mStatus : RESULT_OTHER_FAILURE;
    }
}
