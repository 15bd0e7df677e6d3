package com.android.emailcommon.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a message that's marked as deleted and needs to be upsynced.
 */
public class MessageDelete {
    private static final String SELECTION_BY_ACCOUNT_ID = "accountKey=?";
    private static final String SELECTION_BY_SERVER_ID = "syncServerId=?";

    private static final String SELECTION_BY_SERVER_ID_IN_PREFIX = "syncServerId in (?";
    private static final Uri CONTENT_URI = EmailContent.Message.DELETED_CONTENT_URI;

    private final String mServerId;
    private final long mMailboxId;

    public MessageDelete(String serverId, long mailboxId) {
        mServerId = serverId;
        mMailboxId = mailboxId;
    }

    public long getMailboxId() {
        return mMailboxId;
    }

    public String getServerId() {
        return mServerId;
    }

    /**
     * Gets up to {@code limit} local deletes. Note, this might not return a proportional number of
     * entries from all mailboxes to the ones in the database -- e.g. all entries for the same
     * mailbox will be listed together.
     *
     * @return if {@code true}, there are more local deletes to be upsynced.
     */
    public static boolean getDeletes(Context context, long accountId,
            LongSparseArray<List<MessageDelete>> localDeletes, int limit) {
        ContentResolver contentResolver = context.getContentResolver();
        try (Cursor deletesCursor = contentResolver.query(
                CONTENT_URI, EmailContent.Message.LIST_PROJECTION, SELECTION_BY_ACCOUNT_ID,
                new String[] { String.valueOf(accountId) }, null)) {
            // A missing cursor reports no further deletes.
            if (deletesCursor == null) return false;

            long mailboxId;
            List<MessageDelete> deletes;
            String serverId;
            // Limit is tested before moveToNext, so no row past the limit is consumed here.
            while (limit > 0 && deletesCursor.moveToNext()) {
                // Column 11 of the list projection holds the server id
                serverId = deletesCursor.getString(11);

                // Ignore messages that aren't on the server
                if (TextUtils.isEmpty(serverId)) continue;

                // Column 9 of the list projection holds the mailbox key
                mailboxId = deletesCursor.getLong(9);
                deletes = localDeletes.get(mailboxId);
                // Lists already in the caller's map are appended to, not replaced.
                if (deletes == null) {
                    deletes = new ArrayList<>();
                    localDeletes.put(mailboxId, deletes);
                }
                deletes.add(new MessageDelete(serverId, mailboxId));
                limit--;
            }
            // True only when the limit was used up and at least one more row follows; that row is
            // not checked for a server id, and a limit of zero on entry checks for any row at all.
            return (limit == 0) && deletesCursor.moveToNext();
        }
    }

    /**
     * Mark upsyncs as successful, delete entries.
     */
    public static void upsyncSuccessful(ContentResolver cr, List<String> serverIds) {
        // Without this an empty list would build "in (?)" with no bound value.
        if (serverIds.isEmpty()) return;

        StringBuilder whereSb = new StringBuilder(SELECTION_BY_SERVER_ID_IN_PREFIX);
        // The prefix already holds one placeholder, so add size - 1 more; three ids give
        // "syncServerId in (?,?,?)".
        for (int i = serverIds.size() - 1; i > 0; i--) {
            whereSb.append(",?");
        }
        whereSb.append(")");
        cr.delete(CONTENT_URI, whereSb.toString(), serverIds.toArray(new String[serverIds.size()]));
    }
}
