/*
 * Holds one row of a recipient suggestion list, either a contact entry or a separator, with all
 * four fields fixed at construction. Parceling writes the view type by its name and then the other
 * fields in declaration order, and CREATOR reads them back in that same order.
 */
package com.android.ex.chips;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One suggestion of a recipient field: a contact's name and address, or a separator row.
 */
public class RecipientEntry implements SearchResultItem, Parcelable {
    public enum ViewType {
        ENTRY, GAL_SEPARATOR
    }

    private final ViewType mViewType;
    private final String mDisplayName;
    private final String mDestination;
    private final long mContactId;

    public RecipientEntry(ViewType viewType, String displayName, String destination, long contactId) {
        mViewType = viewType;
        mDisplayName = displayName;
        mDestination = destination;
        mContactId = contactId;
    }

    /**
     * Shortcut for an ENTRY row; separator rows need the full constructor.
     */
    public static RecipientEntry constructTopLevelEntry(String displayName, String destination, long contactId) {
        return new RecipientEntry(ViewType.ENTRY, displayName, destination, contactId);
    }

    public ViewType getViewType() {
        return mViewType;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDestination() {
        return mDestination;
    }

    public long getContactId() {
        return mContactId;
    }

    @Override
    public String toString() {
        return mDisplayName == null ? mDestination : mDisplayName + " <" + mDestination + ">";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written by name, so decoding survives a reordering of ViewType but not the renaming of a
        // constant.
        dest.writeString(mViewType.name());
        dest.writeString(mDisplayName);
        dest.writeString(mDestination);
        dest.writeLong(mContactId);
    }

    public static final Creator<RecipientEntry> CREATOR = new Creator<RecipientEntry>() {
        @Override
        public RecipientEntry createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, matching the write order: type name, display
            // name, destination, contact id.
            return new RecipientEntry(ViewType.valueOf(in.readString()), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public RecipientEntry[] newArray(int size) {
            return new RecipientEntry[size];
        }
    };
}
