/*
 * Describes one message to fetch from the server: the message server id, its mailbox, whether to
 * ask for MIME, the local id and search long id, the RMS switch and the body size limit. Value
 * equality over all these fields lets equal requests be told apart from distinct ones in
 * collections.
 */
package com.android.exchange;

import com.android.emailcommon.provider.Mailbox;
import com.android.emailsync.Request;
import com.google.common.base.Objects;

public class FetchItemRequest extends Request {
    public final String mServerId;
    public final Mailbox mMailbox;
    final boolean mFetchMime;
    public final long mId;
    public final String mLongId;
    public boolean mIsRMSEnable;
    public String mMaxBodySize;

    /**
     * Used for mailbox waves, where no local message id or search long id is known, so they are
     * set to -1 and null.
     */
    FetchItemRequest(String serverId, Mailbox mailbox, boolean fetchMime, boolean isRMSEnable, String maxBodySize) {
        this(serverId, mailbox, fetchMime, -1, null, isRMSEnable, maxBodySize);
    }

    FetchItemRequest(String serverId, Mailbox mailbox, boolean fetchMime, long id, String longId, boolean isRMSEnable, String maxBodySize) {
        super(0L);
        mServerId = serverId;
        mMailbox = mailbox;
        mFetchMime = fetchMime;
        mId = id;
        mLongId = longId;
        mIsRMSEnable = isRMSEnable;
        mMaxBodySize = maxBodySize;
    }

    /**
     * A request with no server id is treated as a search result; the serializer then sends mLongId
     * instead of the collection and server ids.
     */
    public boolean isServerSearch() {
        return mServerId == null;
    }

    /**
     * Compares every field that hashCode hashes, so equal requests always hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FetchItemRequest that = (FetchItemRequest) o;
        return mFetchMime == that.mFetchMime &&
                mId == that.mId &&
                mIsRMSEnable == that.mIsRMSEnable &&
                Objects.equal(mServerId, that.mServerId) &&
                Objects.equal(mMailbox, that.mMailbox) &&
                Objects.equal(mLongId, that.mLongId) &&
                Objects.equal(mMaxBodySize, that.mMaxBodySize);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mServerId, mMailbox, mFetchMime, mId, mLongId, mIsRMSEnable, mMaxBodySize);
    }
}
