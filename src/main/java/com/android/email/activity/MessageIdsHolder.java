/*
 * Keeps an ordered list of message ids with lookups both ways, id to position and position to id,
 * filled from a cursor or a list. lockSingle narrows every query to one message without clearing
 * the maps, and unlockSingle restores the full view.
 */
package com.android.email.activity;

import android.database.Cursor;
import android.util.LongSparseArray;
import android.util.SparseArray;

import java.util.List;

class MessageIdsHolder {

    private final LongSparseArray<Integer> mMessagePositions = new LongSparseArray<>();

    private final SparseArray<Long> mMessageIds = new SparseArray<>();

    private boolean mIsLocked;

    private long mLockedMessageId;


    /**
     * Reads the id from column 0 of each row. A null or empty cursor leaves both maps empty, and
     * the finally block closes any non-null cursor, so callers must not reuse it.
     */
    MessageIdsHolder(final Cursor cursor) {
        if (cursor == null) {
            return;
        }

        try {
            if (!cursor.moveToFirst()) {
                return;
            }

            int index = 0;
            do {
                final long messageId = cursor.getLong(0);
                mMessagePositions.put(messageId, index);
                mMessageIds.put(index, messageId);
                ++index;
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
    }


    /**
     * A repeated id keeps the position of its last occurrence.
     */
    MessageIdsHolder(final List<Long> messageIds) {
        for (int i = 0; i < messageIds.size(); ++i) {
            final long messageId = messageIds.get(i);
            mMessagePositions.put(messageId, i);
            mMessageIds.put(i, messageId);
        }
    }


    int getMessagePosition(final long messageId) {
        if (mIsLocked) {
            return messageId == mLockedMessageId ? 0 : -1;
        }

        final Integer messagePosition = mMessagePositions.get(messageId);
        return messagePosition != null ? messagePosition : -1;
    }


    int getCount() {
        return mIsLocked ? 1 : mMessagePositions.size();
    }


    /**
     * When unlocked, position must lie in 0..getCount()-1, because a missing key yields null and
     * unboxing it throws. When locked, any position other than 0 returns 0.
     */
    long getId(final int position) {
        return mIsLocked ? (position == 0 ? mLockedMessageId : 0) : mMessageIds.get(position);
    }


    // While locked, the holder exposes only this single message.
    void lockSingle(final long messageId) {
        mLockedMessageId = messageId;
        mIsLocked = true;
    }


    void unlockSingle() {
        mLockedMessageId = 0;
        mIsLocked = false;
    }


    boolean isLocked() {
        return mIsLocked;
    }

}
