/*
 * Holds one rights-management template as an immutable id, name and description triple, and moves
 * it between content-provider rows, ContentValues and Parcels. restoreWithId queries CONTENT_URI
 * for a single templateId and passes the positioned cursor to restore, which reads columns by
 * position in PROJECTION order. toContentValues writes the same three columns by name. The Parcel
 * constructor and writeToParcel must keep the same field order so a template rebuilt from a Parcel
 * matches the one written.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class RightManagementTemplate implements EmailContent.RightsManagementTemplateColumns, Parcelable {
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/template");
    public static final String TABLE_NAME = "templates";

    /**
     * Column order here fixes the positional indices below; reordering the array without changing
     * those indices would swap id, name and description on read.
     */
    public static final String[] PROJECTION = new String[]{
            "templateId",
            "templateName",
            "templateDescription"
    };

    private static final int TEMPLATE_ID_INDEX = 0;
    private static final int TEMPLATE_NAME_INDEX = 1;
    private static final int DESCRIPTION_INDEX = 2;

    private final String mId;
    private final String mName;
    private final String mDescription;

    public RightManagementTemplate(String id, String name, String description) {
        mName = name;
        mDescription = description;
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getId() {
        return mId;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("templateId", mId);
        values.put("templateName", mName);
        values.put("templateDescription", mDescription);
        return values;
    }

    /**
     * Reads the cursor's current row without moving it, so the caller must already have positioned
     * it on a row whose columns follow PROJECTION order.
     */
    public static RightManagementTemplate restore(Cursor cursor) {
        return new RightManagementTemplate(cursor.getString(TEMPLATE_ID_INDEX),
                cursor.getString(TEMPLATE_NAME_INDEX),
                cursor.getString(DESCRIPTION_INDEX));
    }

    /**
     * Returns null when no row matches and throws ProviderUnavailableException when the resolver
     * returns no cursor. If several rows share the id, only the first is used. Try-with-resources
     * closes the cursor on every path, including the throw.
     */
    public static RightManagementTemplate restoreWithId(Context context, String id) {
        try (Cursor cursor = context.getContentResolver().query(CONTENT_URI,
                PROJECTION, "templateId=?", new String[]{id}, null)) {
            if (cursor == null) {
                throw new ProviderUnavailableException();
            } else if (!cursor.moveToFirst()) {
                return null;
            } else {
                return restore(cursor);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RightManagementTemplate that = (RightManagementTemplate) o;
        // All three fields take part, each compared null-safely, and hashCode below hashes the
        // same three so equal templates share a hash.
        return Objects.equals(mId, that.mId) &&
                Objects.equals(mName, that.mName) &&
                Objects.equals(mDescription, that.mDescription);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mName, mDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order id, name, description must match the reads in the Parcel constructor, since
        // Parcel strings carry no field names.
        out.writeString(mId);
        out.writeString(mName);
        out.writeString(mDescription);
    }

    public static final Parcelable.Creator<RightManagementTemplate> CREATOR
            = new Parcelable.Creator<RightManagementTemplate>() {
        public RightManagementTemplate createFromParcel(Parcel in) {
            return new RightManagementTemplate(in);
        }

        public RightManagementTemplate[] newArray(int size) {
            return new RightManagementTemplate[size];
        }
    };

    protected RightManagementTemplate(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mDescription = in.readString();
    }
}
