/*
 * Adds this mail folder's pending read and flag changes and its logged deletions to the Sync
 * request, on top of what the drafts collection writes. setSyncOptions lets the superclass write
 * first, then clears the two lists of what goes up this round. It then writes a Change for each
 * logged state change of a message in this folder and a Delete for each logged deletion of this
 * folder, all inside one Commands element. cleanup runs after the round: it deletes the sent
 * state-change rows, reports the sent deletes by server id, and empties both lists.
 */
package com.android.exchange.eas;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import androidx.collection.LongSparseArray;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageDelete;
import com.android.emailcommon.provider.MessageStateChange;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.Tags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A mail folder's Sync: the email options, plus the read/flag changes and deletes made here since
 * the last sync; once the server took them, their log entries are dropped.
 */
public class EasSyncMail extends EasSyncDraftsCollection {
    /**
     * Passed to MessageDelete.getDeletes as its limit for this account.
     */
    private static final int MAX_DELETES = 100;
    /**
     * Only changes to messages that already have a server id and whose Message row currently has
     * this folder as mailboxKey.
     */
    private static final String CHANGES_SELECTION = "accountKey=? AND messageServerId IS NOT NULL"
            + " AND messageKey IN (SELECT _id FROM Message WHERE mailboxKey=?)";
    private static final String[] CHANGES_PROJECTION =
            {"_id", "messageServerId", "newFlagRead", "newFlagStatus"};

    /**
     * _id values of the MessageStateChange rows sent this round, deleted in cleanup.
     */
    private final List<String> mChangeIds = new ArrayList<>();
    /**
     * Server ids of the deletions sent this round, handed to MessageDelete.upsyncSuccessful in
     * cleanup.
     */
    private final List<String> mDeletedServerIds = new ArrayList<>();

    @Override
    public void setSyncOptions(final Context context, final Serializer s,
            final double protocolVersion, final Account account, final Mailbox mailbox,
            final boolean isInitialSync, final int numWindows) throws IOException {
        super.setSyncOptions(context, s, protocolVersion, account, mailbox, isInitialSync,
                numWindows);
        // Cleared before the initial-sync return, so a cleanup after an initial round removes no
        // log rows.
        mChangeIds.clear();
        mDeletedServerIds.clear();
        if (isInitialSync) {
            return;
        }
        // Deletes come back grouped by mailbox id, and only this folder's group is sent.
        final LongSparseArray<List<MessageDelete>> deletes = new LongSparseArray<>();
        MessageDelete.getDeletes(context, account.mId, deletes, MAX_DELETES);
        boolean open = false;
        try (Cursor c = context.getContentResolver().query(MessageStateChange.CONTENT_URI,
                CHANGES_PROJECTION, CHANGES_SELECTION,
                new String[] {String.valueOf(account.mId), String.valueOf(mailbox.mId)}, null)) {
            while (c != null && c.moveToNext()) {
                // The || short-circuits, so start opens Commands only for the first item, and open
                // stays true afterwards.
                open = open || start(s);
                mChangeIds.add(c.getString(0));
                s.start(Tags.SYNC_CHANGE).data(Tags.SYNC_SERVER_ID, c.getString(1))
                        .start(Tags.SYNC_APPLICATION_DATA).data(Tags.EMAIL_READ, c.getString(2));
                // The flag status is written from the stored int by EasSync.addFlagStatus. The two
                // ends then close ApplicationData and the Change.
                EasSync.addFlagStatus(s, c.getInt(3));
                s.end().end();
            }
        }
        // get returns null when this folder has no pending deletes.
        final List<MessageDelete> mailboxDeletes = deletes.get(mailbox.mId);
        if (mailboxDeletes != null) {
            for (MessageDelete delete : mailboxDeletes) {
                open = open || start(s);
                mDeletedServerIds.add(delete.getServerId());
                s.start(Tags.SYNC_DELETE).data(Tags.SYNC_SERVER_ID, delete.getServerId()).end();
            }
        }
        if (open) {
            s.end();
        }
    }

    /**
     * Opens Commands and returns true, so the caller can record the opening in one expression.
     */
    private static boolean start(Serializer s) throws IOException {
        s.start(Tags.SYNC_COMMANDS);
        return true;
    }

    @Override
    public void cleanup(final Context context, final Account account, final int result) {
        final ContentResolver resolver = context.getContentResolver();
        for (String id : mChangeIds) {
            resolver.delete(MessageStateChange.CONTENT_URI, "_id=?", new String[] {id});
        }
        // Reports the sent deletions by server id, then both lists are emptied so a repeated
        // cleanup does nothing.
        MessageDelete.upsyncSuccessful(resolver, mDeletedServerIds);
        mChangeIds.clear();
        mDeletedServerIds.clear();
    }
}
