/*
 * Turns the provider's MessageMove log into one MoveItems request and applies the server's answers
 * to the moved messages. init must run before getRequestEntity: it queries the account's logged
 * moves, writes them into mSerializer and records each message's local id and old folder by its
 * server id in mMoves. handleResponse reads each MOVE_RESPONSE and passes it to moved, which
 * either stores the new server id or sets the message's mailbox back to the old folder, then
 * deletes that message's log rows.
 */
package com.android.exchange.eas;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent.Message;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.Parser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.Tags;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * MoveItems of the mail moves made here (the provider's MessageMove log): a moved message takes
 * the server id the server gives it in its new folder; one the server refuses goes back to its
 * old folder. Each move is dropped from the log once answered.
 */
public class EasMoveItems extends EasOperation {
    /** The provider's log of local moves. */
    public static final Uri MESSAGE_MOVE_URI = Uri.parse(EmailContent.CONTENT_URI + "/messageMove");
    /**
     * Column order fixes the cursor indexes in init: 0 message id, 1 server id, 2 old folder id, 3
     * old folder server id, 4 new folder server id.
     */
    private static final String[] MOVE_PROJECTION =
            {"messageKey", "messageServerId", "srcFolderKey", "srcFolderServerId",
                    "dstFolderServerId"};
    /**
     * MOVE_STATUS value taken as success; any other status, or none, sends the message back.
     */
    private static final int STATUS_SUCCESS = 3;

    /** Per server id of a message sent: its local id and old folder. */
    private final Map<String, long[]> mMoves = new HashMap<>();
    /**
     * Built in init and sent by getRequestEntity, so it is null until init runs.
     */
    private Serializer mSerializer;

    public EasMoveItems(Context context, Account account) {
        super(context, account);
    }

    /** Writes the account's pending moves; false when there is none. */
    @Override
    public boolean init() {
        // Cleared on each init so moves from an earlier run are not matched against a new reply.
        mMoves.clear();
        mSerializer = new Serializer();
        try (Cursor c = mContext.getContentResolver().query(MESSAGE_MOVE_URI, MOVE_PROJECTION,
                "accountKey=? AND messageServerId IS NOT NULL",
                new String[] {String.valueOf(mAccount.mId)}, null)) {
            // A null cursor is treated like an empty one: no moves, init returns false.
            while (c != null && c.moveToNext()) {
                // The root element is opened before the first move only, so an empty log writes
                // nothing.
                if (mMoves.isEmpty()) {
                    mSerializer.start(Tags.MOVE_MOVE_ITEMS);
                }
                // Keyed by server id; two log rows with the same id leave only the later one in
                // the map.
                mMoves.put(c.getString(1), new long[] {c.getLong(0), c.getLong(2)});
                mSerializer.start(Tags.MOVE_MOVE).data(Tags.MOVE_SRCMSGID, c.getString(1))
                        .data(Tags.MOVE_SRCFLDID, c.getString(3))
                        .data(Tags.MOVE_DSTFLDID, c.getString(4)).end();
            }
            // The root is closed only when it was opened, which keeps done() from throwing.
            if (!mMoves.isEmpty()) {
                mSerializer.end().done();
            }
        } catch (IOException e) {
            return false;
        }
        return !mMoves.isEmpty();
    }

    @Override
    protected String getCommand() {
        return "MoveItems";
    }

    @Override
    protected RequestBody getRequestEntity() {
        // Sends the request init built, without re-reading the log.
        return makeEntity(mSerializer);
    }

    @Override
    protected int handleResponse(EasResponse response) throws IOException {
        final ContentResolver resolver = mContext.getContentResolver();
        final Parser parser = new Parser(response.getInputStream()) {
            @Override
            public boolean parse() throws IOException {
                // These hold the fields of one MOVE_RESPONSE and are reset before each, so one
                // answer's values do not leak into the next.
                String serverId = null;
                String newServerId = null;
                int status = 0;
                while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                    if (tag == Tags.MOVE_RESPONSE) {
                        serverId = newServerId = null;
                        status = 0;
                        // Reads the children until the response's end tag; tags other than the
                        // three used are skipped with their content.
                        while (nextTag(Tags.MOVE_RESPONSE) != END) {
                            if (tag == Tags.MOVE_SRCMSGID) serverId = getValue();
                            else if (tag == Tags.MOVE_DSTMSGID) newServerId = getValue();
                            else if (tag == Tags.MOVE_STATUS) status = getValueInt();
                            else skipTag();
                        }
                        // A status of 3 passes the new server id; any other status passes null,
                        // which undoes the move.
                        moved(resolver, serverId, status == STATUS_SUCCESS ? newServerId : null);
                    }
                }
                return true;
            }
        };
        parser.parse();
        return 0;
    }

    /** Gives the message its new server id, or puts it back where it was. */
    private void moved(ContentResolver resolver, String serverId, String newServerId) {
        // Answers for server ids not sent in this run are ignored, and their log rows are kept.
        final long[] move = mMoves.get(serverId);
        if (move == null) {
            return;
        }
        final ContentValues cv = new ContentValues();
        if (newServerId != null) {
            // The message stays in its new folder under the id the server gave it there.
            cv.put("syncServerId", newServerId);
        } else {
            // The message's mailbox is set back to the folder it came from.
            cv.put("mailboxKey", move[1]);
        }
        resolver.update(ContentUris.withAppendedId(Message.SYNCED_CONTENT_URI, move[0]), cv,
                null, null);
        // Deletes every log row for the message, so it is not sent again on the next init.
        resolver.delete(MESSAGE_MOVE_URI, "messageKey=?", new String[] {String.valueOf(move[0])});
    }
}
