/*
 * Syncs one mailbox in rounds. init picks a collection handler by mailbox type; the request
 * carries the mailbox's sync key and id with options from that handler, and the handler's parser
 * stores the server changes and reports whether more remain. performOperation repeats the base
 * cycle while the result is RESULT_MORE_AVAILABLE, up to MAX_ROUNDS, and treats a round that turns
 * an initial key into a new one as needing another. The window count grows while the key stays
 * unchanged and resets otherwise.
 */
package com.android.exchange.eas;

import android.content.Context;
import android.net.TrafficStats;

import com.android.emailcommon.TrafficFlags;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.Parser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.Tags;
import com.android.exchange.utility.StatusFlagMapper;
import com.elrero.androidcommon.utils.Eas;

import java.io.IOException;

import okhttp3.RequestBody;

/**
 * Sync of one mailbox (mail, calendar, contacts, notes or tasks): sends its key and local changes,
 * stores the server's changes and repeats while the server has more.
 */
public class EasSync extends EasOperation {
    public static final int RESULT_DONE = 0;
    public static final int RESULT_MORE_AVAILABLE = 1;
    /**
     * Caps the loop at 20 requests per performOperation even if the server keeps reporting more.
     */
    private static final int MAX_ROUNDS = 20;

    private final Mailbox mMailbox;
    private EasSyncCollectionTypeBase mCollectionTypeHandler;
    /**
     * Passed to the handler's options; starts at 1 and grows by one for each round that ends with
     * more under an unchanged key.
     */
    private int mNumWindows = 1;

    public EasSync(final Context context, final Account account, final Mailbox mailbox) {
        super(context, account);
        mMailbox = mailbox;
    }

    /** Writes the flag of a new item from its local flag status. */
    public static void addFlagStatus(final Serializer s, final int flagStatus) throws IOException {
        final int serverStatus = StatusFlagMapper.localStatusToServer(flagStatus);
        // A cleared flag is sent as an empty Flag element; other statuses get FlagStatus, and only
        // an active flag also gets the follow-up FlagType.
        if (serverStatus == StatusFlagMapper.SERVER_FLAG_CLEARED) {
            s.tag(Tags.EMAIL_FLAG);
        } else {
            s.start(Tags.EMAIL_FLAG).data(Tags.EMAIL_FLAG_STATUS, String.valueOf(serverStatus));
            if (serverStatus == StatusFlagMapper.SERVER_FLAG_ACTIVE) {
                s.data(Tags.EMAIL_FLAG_TYPE, "Flag for follow up");
            }
            s.end();
        }
    }

    @Override
    public boolean init() {
        // The handler is created once and kept, so the init of each round reuses it with its
        // state.
        if (mCollectionTypeHandler == null) {
            switch (mMailbox.mType) {
                // Mailbox type numbers pick the handler; any type not listed gets the mail
                // handler.
                case 69: mCollectionTypeHandler = new EasSyncNotes(); break;
                case 67: mCollectionTypeHandler = new EasSyncTasks(); break;
                case 65: mCollectionTypeHandler = new EasSyncCalendar(); break;
                case 66: mCollectionTypeHandler = new EasSyncContacts(); break;
                default: mCollectionTypeHandler = new EasSyncMail();
            }
        }
        // The thread's traffic tag combines the account's sync flags with the handler's flag and
        // is set again each round.
        TrafficStats.setThreadStatsTag(TrafficFlags.getSyncFlags(mContext, mAccount)
                | mCollectionTypeHandler.getTrafficFlag());
        return true;
    }

    @Override
    protected String getCommand() {
        return "Sync";
    }

    @Override
    protected RequestBody getRequestEntity() throws IOException {
        if (mMailbox.mSyncKey == null) {
            // A mailbox without a key is treated from here on as key "0", and the change stays on
            // the mailbox object.
            mMailbox.mSyncKey = "0";
        }
        final boolean initialSync = EmailContent.isInitialSyncKey(mMailbox.mSyncKey);
        final Serializer s = new Serializer();
        s.start(Tags.SYNC_SYNC).start(Tags.SYNC_COLLECTIONS).start(Tags.SYNC_COLLECTION);
        // Class is sent only below protocol 12.0.
        if (getProtocolVersion() < 12.0) {
            s.data(Tags.SYNC_CLASS, Eas.getFolderClass(mMailbox.mType));
        }
        s.data(Tags.SYNC_SYNC_KEY, mMailbox.mSyncKey).data(Tags.SYNC_COLLECTION_ID, mMailbox.mServerId);
        // initialSync and mNumWindows let the handler vary its options for a first sync and for
        // repeated rounds.
        mCollectionTypeHandler.setSyncOptions(mContext, s, getProtocolVersion(), mAccount, mMailbox,
                initialSync, mNumWindows);
        s.end().end().end().done();
        return makeEntity(s);
    }

    @Override
    protected int handleResponse(final EasResponse response) throws IOException {
        try {
            // A true return from the parser means the server has more changes.
            return mCollectionTypeHandler.getParser(mContext, mAccount, mMailbox,
                    response.getInputStream()).parse() ? RESULT_MORE_AVAILABLE : RESULT_DONE;
        } catch (final Parser.EmptyStreamException e) {
            return RESULT_DONE; // no changes
        }
    }

    @Override
    protected void handleOtherError(final int resultCode, final long... additionalInfo) {
        // Only called from performOperation after init has returned true, so the handler is
        // already set.
        mCollectionTypeHandler.handleOtherError(resultCode);
    }

    /** Syncs until the server has no more; a round without a new key asks for a larger window. */
    @Override
    public int performOperation() {
        int result = RESULT_MORE_AVAILABLE;
        for (int round = 0; result == RESULT_MORE_AVAILABLE && round < MAX_ROUNDS; round++) {
            // The key before the round is kept for comparison, since the parser is given mMailbox
            // and the key may change during the round.
            final String key = mMailbox.mSyncKey;
            result = super.performOperation();
            // Example: key "0" before and a server key after, with RESULT_DONE, becomes
            // RESULT_MORE_AVAILABLE, so the loop runs another round with the new key.
            if (result == RESULT_DONE && EmailContent.isInitialSyncKey(key)
                    && !EmailContent.isInitialSyncKey(mMailbox.mSyncKey)) {
                result = RESULT_MORE_AVAILABLE; // the first round only hands out a key
            }
            if (result >= 0) {
                // Cleanup runs after each successful round with its result, and never after a
                // failure.
                mCollectionTypeHandler.cleanup(mContext, mAccount, result);
            }
            if (result == RESULT_DONE) {
                // The mailbox joins the synced list only when a round ends with nothing more to
                // fetch.
                updateSyncedMailboxesList(mAccount.mId, mMailbox.mId);
            }
            // Example: rounds returning more under the same key give windows 1, 2, 3; a new key or
            // any other result resets it to 1.
            mNumWindows = result == RESULT_MORE_AVAILABLE && key != null
                    && key.equals(mMailbox.mSyncKey) ? mNumWindows + 1 : 1;
        }
        return result;
    }
}
