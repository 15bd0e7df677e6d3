/*
 * Value object for a search that travels between processes as a Parcelable. Mailbox id, filter
 * text, server-search flag and scope are fixed at construction, while limit and offset are
 * settable paging fields starting at 20 and 0. writeToParcel and CREATOR must keep the same field
 * order and types, or a decoded copy gets shifted values.
 */
package com.android.emailcommon.service;

import android.os.Parcel;
import android.os.Parcelable;

/** A mail search: the text, where to look, and the page of server results wanted. */
public class SearchParams implements Parcelable {
    public static final int DEFAULT_LIMIT = 20;

    public enum SearchScope {
        CURRENT_FOLDER,
        ALL_SYNCED_MAILS
    }

    private final long mMailboxId;
    private final String mFilter;
    private final boolean mServerSearch;
    private final SearchScope mSearchScope;
    /**
     * Not final, unlike the fields above: set through setLimit or directly by CREATOR after
     * construction.
     */
    private int mLimit = DEFAULT_LIMIT;
    private int mOffset;

    public SearchParams(long mailboxId, String filter, boolean serverSearch, SearchScope searchScope) {
        mMailboxId = mailboxId;
        mFilter = filter;
        mServerSearch = serverSearch;
        // A null scope becomes CURRENT_FOLDER, so getSearchScope and writeToParcel never see null.
        mSearchScope = searchScope == null ? SearchScope.CURRENT_FOLDER : searchScope;
    }

    public long getMailboxId() {
        return mMailboxId;
    }

    public String getFilter() {
        return mFilter;
    }

    public boolean isServerSearch() {
        return mServerSearch;
    }

    public SearchScope getSearchScope() {
        return mSearchScope;
    }

    /** Smart folders (unread, flagged, ...) have negative ids. */
    public boolean isSmartFolder() {
        return mMailboxId < 0;
    }

    public int getLimit() {
        return mLimit;
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mMailboxId);
        dest.writeString(mFilter);
        dest.writeInt(mServerSearch ? 1 : 0);
        // The scope travels as its ordinal, so reordering the SearchScope constants changes what a
        // parcel decodes to.
        dest.writeInt(mSearchScope.ordinal());
        dest.writeInt(mLimit);
        dest.writeInt(mOffset);
    }

    public static final Creator<SearchParams> CREATOR = new Creator<SearchParams>() {
        @Override
        public SearchParams createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads match the write order: long,
            // string, flag int, scope ordinal.
            SearchParams params = new SearchParams(in.readLong(), in.readString(), in.readInt() != 0,
                    SearchScope.values()[in.readInt()]);
            // Limit and offset go straight into the fields because the constructor does not take
            // them.
            params.mLimit = in.readInt();
            params.mOffset = in.readInt();
            return params;
        }

        @Override
        public SearchParams[] newArray(int size) {
            return new SearchParams[size];
        }
    };
}
