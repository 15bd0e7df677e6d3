/*
 * Maps one Policy row to and from a Policy object. restore copies cursor columns by position into
 * mInts and the two string fields, and toContentValues writes them back under the projection's
 * column names, so both depend on CONTENT_PROJECTION keeping the int columns at positions 1 to 20
 * and the strings at 21 and 22. equals compares those content values, and normalize zeroes the
 * password rules when passwordMode is none.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Objects;

/** The security policy the server set for an account (table Policy). */
public final class Policy extends EmailContent {
    public static final String TABLE_NAME = "Policy";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/policy");

    public static final int PASSWORD_MODE_NONE = 0;

    public static final String[] CONTENT_PROJECTION = new String[]{
            RECORD_ID, "passwordMode", "passwordMinLength", "passwordExpirationDays",
            "passwordHistory", "passwordComplexChars", "passwordMaxFails", "maxScreenLockTime",
            "requireRemoteWipe", "requireEncryption", "requireEncryptionExternal",
            "requireManualSyncRoaming", "dontAllowCamera", "dontAllowAttachments", "dontAllowHtml",
            "maxAttachmentSize", "maxTextTruncationSize", "maxHTMLTruncationSize",
            "maxEmailLookback", "maxCalendarLookback", "passwordRecoveryEnabled",
            "protocolPoliciesEnforced", "protocolPoliciesUnsupported"
    };

    /** The int columns, in projection order from index 1. */
    public final int[] mInts = new int[20];
    public String mProtocolPoliciesEnforced;
    public String mProtocolPoliciesUnsupported;

    public Policy() {
        mBaseUri = CONTENT_URI;
    }

    public static Policy restorePolicyWithId(Context context, long id) {
        return restoreContentWithId(context, Policy.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    /** Without a password mode the password rules mean nothing: they are cleared. */
    public void normalize() {
        // mInts[0] is passwordMode, projection index 1.
        if (mInts[0] == PASSWORD_MODE_NONE) {
            // Indices 1 to 6 are passwordMinLength through maxScreenLockTime; the flags and limits
            // from index 7 on are kept.
            for (int i = 1; i <= 6; i++) {
                mInts[i] = 0;
            }
        }
    }

    @Override
    public void restore(Cursor c) {
        mBaseUri = CONTENT_URI;
        mId = c.getLong(0);
        for (int i = 0; i < mInts.length; i++) {
            // Cursor column i + 1 fills mInts[i], skipping the id in column 0; a cursor built from
            // another projection would fill the wrong fields.
            mInts[i] = c.getInt(i + 1);
        }
        // Columns 21 and 22 are the last two projection entries, the protocol policy strings.
        mProtocolPoliciesEnforced = c.getString(21);
        mProtocolPoliciesUnsupported = c.getString(22);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        for (int i = 0; i < mInts.length; i++) {
            // The id is not put, so the values can be inserted or used in an update without
            // touching RECORD_ID.
            v.put(CONTENT_PROJECTION[i + 1], mInts[i]);
        }
        v.put("protocolPoliciesEnforced", mProtocolPoliciesEnforced);
        v.put("protocolPoliciesUnsupported", mProtocolPoliciesUnsupported);
        return v;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing content values makes equality ignore mId: two rows with the same settings are
        // equal.
        return o instanceof Policy && toContentValues().equals(((Policy) o).toContentValues());
    }

    @Override
    public int hashCode() {
        return Objects.hash(java.util.Arrays.hashCode(mInts), mProtocolPoliciesEnforced);
    }
}
