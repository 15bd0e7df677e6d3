/*
 * Immutable record of a pending read or flag change for one message: it pairs the local message id
 * and the server id with the read and status values meant for the server, set once in the
 * constructor and read back through getters.
 */
package com.android.emailcommon.provider;

import android.net.Uri;

/** One read or flag change of a message waiting to be synced (table MessageStateChange). */
public final class MessageStateChange {
    /**
     * Rows of these changes are addressed under the provider's base URI with the messageChange
     * path appended.
     */
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/messageChange");

    private final long mMessageId;
    private final String mServerId;
    private final int mNewFlagRead;
    private final int mNewFlagStatus;

    public MessageStateChange(long messageId, String serverId, int newFlagRead, int newFlagStatus) {
        mMessageId = messageId;
        mServerId = serverId;
        mNewFlagRead = newFlagRead;
        mNewFlagStatus = newFlagStatus;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public String getServerId() {
        return mServerId;
    }

    public int getNewFlagRead() {
        return mNewFlagRead;
    }

    public int getNewFlagStatus() {
        return mNewFlagStatus;
    }
}
