/*
 * Stores the rights-management license attached to one message: template identity, content owner,
 * an expiry timestamp string and ten permission booleans. Rows are fetched through the content
 * provider by message id or by row id. restore copies the cursor's current row into fields and
 * unpacks the stored policyFlags integer into the booleans via restorePolicy, while
 * toContentValues reverses this with getMask. The same state travels through Parcels, where
 * writeToParcel and the Parcel constructor must stay in step. isContentExpired and getLicenceText
 * derive answers from the stored strings.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.elrero.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public final class RightsManagementLicense extends EmailContent
        implements EmailContent.RightsManagementLicenseColumns, Parcelable {
    /**
     * Name and description fill the two %s slots in that order, and Html.fromHtml renders the name
     * in bold followed by a colon.
     */
    public static final String LICENCE_TEXT_FORMAT = "<b>%s:</b> %s";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/licence");
    public static final String TABLE_NAME = "RMSLicense";
    /**
     * Expects a four-digit year, month and day, a literal T, hours, minutes, seconds and
     * milliseconds, then a literal Z character; a string that cannot be parsed makes
     * isContentExpired answer false.
     */
    public static final SimpleDateFormat RMS_EXPIRY_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static final Logger L = Logger.create(RightsManagementLicense.class);
    /**
     * Positions in this array must match the *_INDEX constants below, because restore reads
     * columns by index, not by name.
     */
    public static final String[] PROJECTION = new String[]{
            "_id",
            "message_id",
            "contentExpiryDate",
            "contentOwner",
            "templateDescription",
            "templateId",
            "templateName",
            "policyFlags"
    };
    static final int ID_INDEX = 0;
    static final int MESSAGE_ID_INDEX = 1;
    static final int EXPIRATION_INDEX = 2;
    static final int OWNER_INDEX = 3;
    static final int DESCRIPTION_INDEX = 4;
    static final int TEMPLATE_ID_INDEX = 5;
    static final int TEMPLATE_NAME_INDEX = 6;
    static final int FLAGS_INDEX = 7;
    /**
     * Each permission owns one bit of the stored policyFlags value; for example edit, forward and
     * reply together give 1 + 8 + 512 = 521.
     */
    private static final int EDIT_MASK = 1;
    private static final int EXPORT_MASK = 2;
    private static final int EXTRACT_MASK = 4;
    private static final int FORWARD_MASK = 8;
    private static final int MODIFY_RECIPIENTS_MASK = 16;
    private static final int OWNER_MASK = 32;
    private static final int PRINT_MASK = 64;
    private static final int PROGRAMMATIC_ACCESS_MASK = 128;
    private static final int REPLY_ALL_MASK = 256;
    private static final int REPLY_MASK = 512;
    /**
     * Kept as the raw string from the provider and parsed only on demand in isContentExpired.
     */
    private String mContentExpiryDate;
    private String mContentOwner;
    private boolean mEditAllowed;
    private boolean mExportAllowed;
    private boolean mExtractAllowed;
    private boolean mForwardAllowed;
    private boolean mModifyRecipientsAllowed;
    private boolean mOwner;
    private boolean mPrintAllowed;
    private boolean mProgrammaticAccessAllowed;
    private boolean mReplyAllAllowed;
    private boolean mReplyAllowed;
    private String mTemplateDescription;
    private String mTemplateID;
    private String mTemplateName;
    /**
     * Links this license to a message row; restoreWithMessageId queries the message_id column with
     * this value.
     */
    private long mMessageId;

    /**
     * Looks up the license for a message. Returns null when none is stored, throws
     * ProviderUnavailableException when the resolver returns no cursor, and uses only the first
     * row if several match. The cursor is closed on every path.
     */
    public static RightsManagementLicense restoreWithMessageId(Context context, long messageId) {
        try (
                Cursor cursor = context.getContentResolver().query(CONTENT_URI,
                        PROJECTION, "message_id=?", new String[]{Long.toString(messageId)}, null)
        ) {
            if (cursor == null) {
                throw new ProviderUnavailableException();
            } else if (!cursor.moveToFirst()) {
                return null;
            } else {
                final RightsManagementLicense license = new RightsManagementLicense();
                license.restore(cursor);

                return license;
            }
        }
    }

    /**
     * Same lookup and outcomes as restoreWithMessageId, but keyed on the _id column.
     */
    public static RightsManagementLicense restoreWithId(Context context, long id) {
        try (
                Cursor cursor = context.getContentResolver().query(CONTENT_URI,
                        PROJECTION, "_id=?", new String[]{Long.toString(id)}, null)
        ) {
            if (cursor == null) {
                throw new ProviderUnavailableException();
            } else if (!cursor.moveToFirst()) {
                return null;
            } else {
                final RightsManagementLicense license = new RightsManagementLicense();
                license.restore(cursor);

                return license;
            }
        }
    }

    /**
     * Every construction path, including the Parcel constructor through this(), sets mBaseUri to
     * this type's CONTENT_URI.
     */
    public RightsManagementLicense() {
        mBaseUri = CONTENT_URI;
    }

    public RightsManagementLicense(Parcel in) {
        this();
        // Reads must follow writeToParcel's order exactly: two strings, ten flag bytes, three
        // strings, then the message id and the row id.
        mContentExpiryDate = in.readString();
        mContentOwner = in.readString();
        mEditAllowed = in.readByte() != 0;
        mExportAllowed = in.readByte() != 0;
        mExtractAllowed = in.readByte() != 0;
        mForwardAllowed = in.readByte() != 0;
        mModifyRecipientsAllowed = in.readByte() != 0;
        mOwner = in.readByte() != 0;
        mPrintAllowed = in.readByte() != 0;
        mProgrammaticAccessAllowed = in.readByte() != 0;
        mReplyAllAllowed = in.readByte() != 0;
        mReplyAllowed = in.readByte() != 0;
        mTemplateDescription = in.readString();
        mTemplateID = in.readString();
        mTemplateName = in.readString();
        mMessageId = in.readLong();
        mId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mContentExpiryDate);
        out.writeString(mContentOwner);
        // Booleans are written as single bytes, 1 for true and 0 for false; the Parcel constructor
        // treats any nonzero byte as true.
        out.writeByte((byte) (mEditAllowed ? 1 : 0));
        out.writeByte((byte) (mExportAllowed ? 1 : 0));
        out.writeByte((byte) (mExtractAllowed ? 1 : 0));
        out.writeByte((byte) (mForwardAllowed ? 1 : 0));
        out.writeByte((byte) (mModifyRecipientsAllowed ? 1 : 0));
        out.writeByte((byte) (mOwner ? 1 : 0));
        out.writeByte((byte) (mPrintAllowed ? 1 : 0));
        out.writeByte((byte) (mProgrammaticAccessAllowed ? 1 : 0));
        out.writeByte((byte) (mReplyAllAllowed ? 1 : 0));
        out.writeByte((byte) (mReplyAllowed ? 1 : 0));
        out.writeString(mTemplateDescription);
        out.writeString(mTemplateID);
        out.writeString(mTemplateName);
        out.writeLong(mMessageId);
        out.writeLong(mId);
    }

    public static final Parcelable.Creator<RightsManagementLicense> CREATOR
            = new Parcelable.Creator<RightsManagementLicense>() {
        public RightsManagementLicense createFromParcel(Parcel in) {
            return new RightsManagementLicense(in);
        }

        public RightsManagementLicense[] newArray(int size) {
            return new RightsManagementLicense[size];
        }
    };

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The _id column is not among these values, so only the message link, the strings and the
        // packed policy are written.
        values.put("message_id", mMessageId);
        values.put("contentExpiryDate", mContentExpiryDate);
        values.put("contentOwner", mContentOwner);
        values.put("templateDescription", mTemplateDescription);
        values.put("templateId", mTemplateID);
        values.put("templateName", mTemplateName);
        // The ten booleans collapse into one integer here, and restorePolicy unpacks it on read.
        values.put("policyFlags", getMask());

        return values;
    }

    @Override
    public void restore(Cursor cursor) {
        mId = cursor.getLong(ID_INDEX);
        mMessageId = cursor.getLong(MESSAGE_ID_INDEX);

        mMessageId = cursor.getLong(MESSAGE_ID_INDEX);
        mContentExpiryDate = cursor.getString(EXPIRATION_INDEX);
        mContentOwner = cursor.getString(OWNER_INDEX);
        mTemplateDescription = cursor.getString(DESCRIPTION_INDEX);
        mTemplateID = cursor.getString(TEMPLATE_ID_INDEX);
        mTemplateName = cursor.getString(TEMPLATE_NAME_INDEX);

        // The flags column is read as an int and decoded bit by bit into the ten permission
        // fields.
        final int flags = cursor.getInt(FLAGS_INDEX);
        restorePolicy(flags);
    }

    /**
     * Each flag is tested against its own bit, so bits above 512 are ignored. For flags 521
     * (binary 1000001001), edit, forward and reply become true and the other seven false.
     */
    void restorePolicy(int flags) {
        mEditAllowed = (flags & EDIT_MASK) == 1;
        mExportAllowed = (flags & EXPORT_MASK) == 2;
        mExtractAllowed = (flags & EXTRACT_MASK) == 4;
        mForwardAllowed = (flags & FORWARD_MASK) == 8;
        mModifyRecipientsAllowed = (flags & MODIFY_RECIPIENTS_MASK) == 16;
        mOwner = (flags & OWNER_MASK) == 32;
        mPrintAllowed = (flags & PRINT_MASK) == 64;
        mProgrammaticAccessAllowed = (flags & PROGRAMMATIC_ACCESS_MASK) == 128;
        mReplyAllAllowed = (flags & REPLY_ALL_MASK) == 256;
        mReplyAllowed = (flags & REPLY_MASK) == 512;
    }

    /**
     * Adds the masks of the true flags. Each mask is a distinct power of two, so the sum equals a
     * bitwise OR and round-trips through restorePolicy; with all ten set it gives 1023.
     */
    int getMask() {
        return (mEditAllowed ? EDIT_MASK : 0) +
                (mExportAllowed ? EXPORT_MASK : 0) +
                (mExtractAllowed ? EXTRACT_MASK : 0) +
                (mForwardAllowed ? FORWARD_MASK : 0) +
                (mModifyRecipientsAllowed ? MODIFY_RECIPIENTS_MASK : 0) +
                (mOwner ? OWNER_MASK : 0) +
                (mPrintAllowed ? PRINT_MASK : 0) +
                (mProgrammaticAccessAllowed ? PROGRAMMATIC_ACCESS_MASK : 0) +
                (mReplyAllAllowed ? REPLY_ALL_MASK : 0) +
                (mReplyAllowed ? REPLY_MASK : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RightsManagementLicense license = (RightsManagementLicense) o;
        // mId is left out, so two licenses with the same content but different row ids compare
        // equal; hashCode uses the same fields, which keeps the two consistent.
        return mEditAllowed == license.mEditAllowed &&
                mExportAllowed == license.mExportAllowed &&
                mExtractAllowed == license.mExtractAllowed &&
                mForwardAllowed == license.mForwardAllowed &&
                mModifyRecipientsAllowed == license.mModifyRecipientsAllowed &&
                mOwner == license.mOwner &&
                mPrintAllowed == license.mPrintAllowed &&
                mProgrammaticAccessAllowed == license.mProgrammaticAccessAllowed &&
                mReplyAllAllowed == license.mReplyAllAllowed &&
                mReplyAllowed == license.mReplyAllowed &&
                mMessageId == license.mMessageId &&
                Objects.equals(mContentExpiryDate, license.mContentExpiryDate) &&
                Objects.equals(mContentOwner, license.mContentOwner) &&
                Objects.equals(mTemplateDescription, license.mTemplateDescription) &&
                Objects.equals(mTemplateID, license.mTemplateID) &&
                Objects.equals(mTemplateName, license.mTemplateName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mContentExpiryDate, mContentOwner, mEditAllowed, mExportAllowed,
                mExtractAllowed, mForwardAllowed, mModifyRecipientsAllowed, mOwner, mPrintAllowed,
                mProgrammaticAccessAllowed, mReplyAllAllowed, mReplyAllowed, mTemplateDescription,
                mTemplateID, mTemplateName, mMessageId);
    }

    /**
     * Sets nine permissions to true and leaves the owner flag as it was, so getMask afterwards is
     * 991 if the owner flag was false, or 1023 if it was true.
     */
    public void setAllRightAllowed() {
        setEditAllowed(true);
        setExportAllowed(true);
        setExtractAllowed(true);
        setPrintAllowed(true);
        setReplyAllAllowed(true);
        setReplyAllowed(true);
        setForwardAllowed(true);
        setModifyRecipientsAllowed(true);
        setProgrammaticAccessAllowed(true);
    }

    public boolean isModifyRecipientsAllowed() {
        return mModifyRecipientsAllowed;
    }

    public String getContentExpiryDate() {
        return mContentExpiryDate;
    }

    /**
     * Returns false for a null or empty date, and also when parsing fails, in which case the
     * exception is only logged. Otherwise it compares the parsed instant with the current system
     * clock and returns true once that instant has passed.
     */
    public boolean isContentExpired() {
        if (TextUtils.isEmpty(getContentExpiryDate())) {
            return false;
        } else {
            try {
                final Date licenseExpiry = RMS_EXPIRY_DATE_FORMAT.parse(getContentExpiryDate());
                return licenseExpiry.getTime() < System.currentTimeMillis();
            } catch (ParseException e) {
                L.e(e);
            }
            return false;
        }
    }

    public String getContentOwner() {
        return mContentOwner;
    }

    public boolean isEditAllowed() {
        return mEditAllowed;
    }

    public boolean isExportAllowed() {
        return mExportAllowed;
    }

    public boolean isExtractAllowed() {
        return mExtractAllowed;
    }

    public boolean isForwardAllowed() {
        return mForwardAllowed;
    }

    public boolean isOwner() {
        return mOwner;
    }

    public boolean isPrintAllowed() {
        return mPrintAllowed;
    }

    public boolean isProgrammaticAccessAllowed() {
        return mProgrammaticAccessAllowed;
    }

    public boolean isReplyAllAllowed() {
        return mReplyAllAllowed;
    }

    public boolean isReplyAllowed() {
        return mReplyAllowed;
    }

    public String getTemplateDescription() {
        return mTemplateDescription;
    }

    public String getTemplateID() {
        return mTemplateID;
    }

    public String getTemplateName() {
        return mTemplateName;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public void setMessageId(long messageId) {
        mMessageId = messageId;
    }

    public void setContentExpiryDate(String contentExpiryDate) {
        mContentExpiryDate = contentExpiryDate;
    }

    public void setContentOwner(String contentOwner) {
        mContentOwner = contentOwner;
    }

    public void setEditAllowed(boolean editAllowed) {
        mEditAllowed = editAllowed;
    }

    public void setExportAllowed(boolean exportAllowed) {
        mExportAllowed = exportAllowed;
    }

    public void setExtractAllowed(boolean extractAllowed) {
        mExtractAllowed = extractAllowed;
    }

    public void setForwardAllowed(boolean forwardAllowed) {
        mForwardAllowed = forwardAllowed;
    }

    public void setModifyRecipientsAllowed(boolean modifyRecipientsAllowed) {
        mModifyRecipientsAllowed = modifyRecipientsAllowed;
    }

    public void setOwner(boolean owner) {
        mOwner = owner;
    }

    public void setPrintAllowed(boolean printAllowed) {
        mPrintAllowed = printAllowed;
    }

    public void setProgrammaticAccessAllowed(boolean programmaticAccessAllowed) {
        mProgrammaticAccessAllowed = programmaticAccessAllowed;
    }

    public void setReplyAllAllowed(boolean replyAllAllowed) {
        mReplyAllAllowed = replyAllAllowed;
    }

    public void setReplyAllowed(boolean replyAllowed) {
        mReplyAllowed = replyAllowed;
    }

    public void setTemplateDescription(String templateDescription) {
        mTemplateDescription = templateDescription;
    }

    public void setTemplateID(String templateID) {
        mTemplateID = templateID;
    }

    public void setTemplateName(String templateName) {
        mTemplateName = templateName;
    }

    public Spanned getLicenceText() {
        // Returns null only when both name and description are null or whitespace-only. If just
        // one of them is missing, the text is still built, and String.format writes a null value
        // as the word null.
        if (isEmpty(getTemplateName()) && isEmpty(getTemplateDescription())) {
            return null;
        }

        return Html.fromHtml(String.format(LICENCE_TEXT_FORMAT, getTemplateName(),
                getTemplateDescription()));
    }

    /**
     * Trims before testing, so whitespace-only strings count as empty.
     */
    private boolean isEmpty(String string) {
        return string == null || TextUtils.isEmpty(string.trim());
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public void setId(long id) {
        mId = id;
    }
}
