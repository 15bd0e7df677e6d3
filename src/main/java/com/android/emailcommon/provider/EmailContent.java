/*
 * Maps email provider rows to Java objects and back. Message, Body and Attachment each read
 * themselves from a cursor by fixed column positions and write themselves as ContentValues. The
 * static helpers query the content resolver, build objects by reflection through getContent, and
 * insert, update or delete by id URI. A new object keeps id NOT_SAVED until save stores the id
 * parsed from the insert result, and update needs a saved id. Message.save sends the message row,
 * its Body row and its attachments as one batch in which the later inserts take the message id by
 * back reference. rowOf lets values already held as ContentValues be read back through the same
 * restore code, which Message.fromMessage and Attachment parceling both rely on.
 */
package com.android.emailcommon.provider;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;


import com.android.emailcommon.repository.DbContactsRepository;
import com.android.emailcommon.utility.ConversionUtilities;
import com.elrero.ews.base.EffectiveRights;
import com.elrero.ews.repository.model.EwsSensitivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Base of the rows kept by the email provider: each subclass names its table URI in mBaseUri,
 * reads itself from a cursor in its CONTENT_PROJECTION order and writes itself as ContentValues.
 */
public abstract class EmailContent {

    public static final String EMAIL_PACKAGE_NAME = "com.android.mi.email";
    public static final String AUTHORITY = "com.android.mi.email.provider";
    /**
     * Root of every table URI below; each subclass appends its own path to it, so all rows share
     * this one authority.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * The three backup URIs address drafts, their bodies and their attachments under the same
     * authority as the live tables.
     */
    public static final Uri BACKUP_DRAFTS_CONTENT_URI = Uri.parse(CONTENT_URI + "/backup_drafts");
    public static final Uri BACKUP_BODY_DRAFTS_CONTENT_URI = Uri.parse(CONTENT_URI + "/backup_body");
    public static final Uri BACKUP_ATTACHMENTS_CONTENT_URI = Uri.parse(CONTENT_URI + "/backup_attachments");
    /**
     * Column 0 of every projection in this file; getContent, rowOf and the restore methods all
     * assume the id sits at position 0.
     */
    public static final String RECORD_ID = "_id";
    public static final String[] ID_PROJECTION = new String[]{RECORD_ID};
    /**
     * Marks an object with no row yet. isSaved, save and update all test against it, and
     * Body.lookupBodyIdWithMessageId returns it when the message has no body.
     */
    public static final long NOT_SAVED = -1;

    /**
     * Each subclass constructor sets this. getUri appends mId to it, so it must be set before
     * getUri, save or update are called.
     */
    public Uri mBaseUri;
    public long mId = NOT_SAVED;

    /**
     * Implementations read columns by position, so the cursor must be laid out exactly as the
     * subclass's CONTENT_PROJECTION and already positioned on a row; restore never moves the
     * cursor.
     */
    public abstract void restore(Cursor cursor);

    /**
     * Each subclass shown leaves _id out, so an insert gets a fresh id from the provider and an
     * update never rewrites the key.
     */
    public abstract ContentValues toContentValues();

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public boolean isSaved() {
        return mId != NOT_SAVED;
    }

    /**
     * With mId still NOT_SAVED this yields a URI ending in -1, so call it on saved objects.
     */
    public Uri getUri() {
        return ContentUris.withAppendedId(mBaseUri, mId);
    }

    /** Inserts the row and takes its new id; a saved row cannot be saved again. */
    public Uri save(Context context) {
        // Refuses a second insert, which would add another row with a new id instead of changing
        // this one.
        if (isSaved()) {
            throw new UnsupportedOperationException();
        }
        Uri res = context.getContentResolver().insert(mBaseUri, toContentValues());
        // A null result leaves mId at NOT_SAVED, so the object stays unsaved and the null goes
        // back to the caller.
        if (res != null) {
            mId = ContentUris.parseId(res);
        }
        return res;
    }

    /**
     * Writes only the given values, which need not be every field, to this row and returns the
     * count the provider reports as changed. An unsaved object has no id to address, hence the
     * exception.
     */
    public int update(Context context, ContentValues contentValues) {
        if (!isSaved()) {
            throw new UnsupportedOperationException();
        }
        return context.getContentResolver().update(getUri(), contentValues, null, null);
    }

    /** Updates a saved row with all its values, else inserts it. */
    public void upsert(Context context) {
        if (isSaved()) {
            update(context, toContentValues());
        } else {
            save(context);
        }
    }

    /**
     * Static so a row can be removed by id without restoring it first; returns the count the
     * provider reports.
     */
    public static int delete(Context context, Uri uri, long id) {
        return context.getContentResolver().delete(ContentUris.withAppendedId(uri, id), null, null);
    }

    /**
     * Builds a T through its no-argument constructor, so each subclass must keep an accessible one
     * (Message, Body and Attachment do). mId is set from column 0 before restore reads the rest. A
     * missing or inaccessible constructor surfaces as IllegalStateException rather than a checked
     * exception.
     */
    public static <T extends EmailContent> T getContent(Cursor cursor, Class<T> klass) {
        try {
            T content = klass.getDeclaredConstructor().newInstance();
            content.mId = cursor.getLong(0);
            content.restore(cursor);
            return content;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Queries one row by id and reads it through klass; null when there is none. */
    public static <T extends EmailContent> T restoreContentWithId(Context context, Class<T> klass,
            Uri contentUri, String[] projection, long id) {
        // The id travels in the URI rather than in a selection, so selection and args are passed
        // as null.
        return restoreContentWithSelection(context, klass, ContentUris.withAppendedId(contentUri, id),
                projection, null, null);
    }

    /**
     * When several rows match, only the first is read. A null cursor throws
     * ProviderUnavailableException, while an empty result returns null. try-with-resources closes
     * the cursor even if restore throws.
     */
    static <T extends EmailContent> T restoreContentWithSelection(Context context, Class<T> klass,
            Uri contentUri, String[] projection, String selection, String[] args) {
        try (Cursor c = context.getContentResolver().query(contentUri, projection, selection, args,
                null)) {
            if (c == null) {
                throw new ProviderUnavailableException();
            }
            return c.moveToFirst() ? getContent(c, klass) : null;
        }
    }

    /** A one-row cursor of projection holding id and values, to read values back through restore. */
    static Cursor rowOf(String[] projection, long id, ContentValues values) {
        // The second argument is a capacity hint; the cursor holds exactly the one row built
        // below.
        android.database.MatrixCursor c = new android.database.MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        // Column 0 comes from id rather than from values, because toContentValues leaves _id out.
        row[0] = id;
        // Each other column is looked up by name, so a projection column absent from values
        // becomes null in the row. With Attachment.CONTENT_PROJECTION, for example, row[1] is
        // values.get("fileName") and row[18] is values.get("ews_server_id").
        for (int i = 1; i < row.length; i++) {
            row[i] = values.get(projection[i]);
        }
        c.addRow(row);
        // Moved onto the row so restore can read it at once.
        c.moveToFirst();
        return c;
    }

    /** Parcels a row as its id and values; readRow reads it back. */
    static void writeRow(Parcel dest, EmailContent content, int flags) {
        // Order matters: readRow reads the long first and the ContentValues second.
        dest.writeLong(content.mId);
        dest.writeParcelable(content.toContentValues(), flags);
    }

    /**
     * The caller passes a freshly built object and its class's projection, whose order must match
     * what its restore reads.
     */
    static <T extends EmailContent> T readRow(Parcel in, T content, String[] projection) {
        long id = in.readLong();
        // The class loader of ContentValues is passed so the nested Parcelable can be rebuilt.
        content.restore(rowOf(projection, id, in.readParcelable(ContentValues.class.getClassLoader())));
        return content;
    }

    /** The first sync of a collection starts from key "0" (or none). */
    public static boolean isInitialSyncKey(String syncKey) {
        // Null, empty and "0" all count as initial; any other key, such as "1", means a sync has
        // already run for that collection.
        return syncKey == null || syncKey.isEmpty() || syncKey.equals("0");
    }

    /**
     * Counts rows by querying only _id. A null cursor counts as 0 instead of throwing, unlike
     * restoreContentWithSelection.
     */
    static int count(Context context, Uri uri, String selection, String[] args) {
        try (Cursor c = context.getContentResolver().query(uri, ID_PROJECTION, selection, args, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    public interface RightsManagementTemplateColumns {
    }

    public interface RightsManagementLicenseColumns {
    }

    public interface CertificateAliasAssociationColumns {
    }

    /** What a message list row shows, whether it is one message or a conversation. */
    public interface MessageDataHolder {
        boolean isThread();
        long getTimeStamp();
        boolean isDraft();
        void setIsDraft(boolean isDraft);
        String getOnBehalfSender();
        String getServerId();
        long getMessageId();
        long getMailboxId();
        long getAccountId();
        boolean isRead();
        String getSenders();
        String getSubject();
        long getDate();
        boolean isHasAttachments();
        boolean isImportant();
        boolean isLowPriority();
        boolean isHasBeenRepliedTo();
        boolean isHasBeenForwarded();
        String getConversationId();
        String getSnippet();
        int getFlagStatus();
        boolean isFlagRead();
        boolean isHasInvited();
        void setFromVipContact(boolean fromVipContact);
        boolean isFromVipContact();
        boolean isSmime();
        boolean isSigned();
        boolean isEncrypted();
        boolean isDecrypted();
        boolean isMarkedPhishing();
        boolean isAip();
        boolean isClassified();
        boolean isConversation();
        void setFlagStatus(int flagStatus);
        void setFlagRead(boolean flagRead);
        EffectiveRights effectiveRights();
        EwsSensitivity getSensitivity();
        /**
         * Message answers true for another Message with the same mId, whatever its other fields
         * hold.
         */
        boolean isItemTheSame(Object obj);
    }

    /**
     * One row of the Message table, plus transient body and attachment fields that only save and
     * addSaveOps write. restore fills the row fields in CONTENT_PROJECTION order, and
     * fromListCursor fills a subset from the shorter LIST_PROJECTION.
     */
    public static final class Message extends EmailContent implements MessageDataHolder {
        public static final String TABLE_NAME = "Message";
        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/message");
        public static final Uri CONTENT_SEARCH_URI = Uri.parse(EmailContent.CONTENT_URI + "/messageBySearch");
        /** Writes through this URI skip the change logs: the row came from the server. */
        public static final Uri SYNCED_CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/syncedMessage");
        /** Deletes through this URI remove the row for good. */
        public static final Uri DELETED_CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/deletedMessage");

        /** Messages in the inbox of any account. */
        public static final String ALL_INBOX_SELECTION =
                "mailboxKey IN (SELECT _id FROM Mailbox WHERE type = 0)";

        /**
         * Bits of mFlags. The reply and forward bits describe what this message is, while
         * FLAG_REPLIED_TO and FLAG_FORWARDED (bits 18 and 19) record what was later done to it.
         */
        public static final int FLAG_TYPE_REPLY = 1;
        public static final int FLAG_TYPE_FORWARD = 2;
        public static final int FLAG_INCOMING_MEETING_INVITE = 4;
        public static final int FLAG_BODY_CHANGED = 0x20000;
        public static final int FLAG_REPLIED_TO = 1 << 18;
        public static final int FLAG_FORWARDED = 1 << 19;
        /**
         * The S/MIME bits run from 0x400000 (bit 22) to bit 28, and SMIME_FLAGS gathers all seven.
         */
        public static final int FLAG_SIGNED = 0x400000;
        public static final int FLAG_ENCRYPTED = 0x800000;
        public static final int FLAG_SMIME_VERIFIED = 0x1000000;
        public static final int FLAG_DECRYPTED = 0x2000000;
        public static final int FLAG_SMIME = 1 << 26;
        public static final int FLAG_SIGNATURE_VALID = 0x8000000;
        public static final int FLAG_SMIME_OPAQUE = 1 << 28;
        public static final int FLAG_AIP = 1 << 29;
        /**
         * Every S/MIME bit at once, so clearSmimeFlags resets them with one mask and leaves
         * FLAG_AIP (bit 29), the reply and forward bits and the invite bit unchanged.
         */
        private static final int SMIME_FLAGS = FLAG_SIGNED | FLAG_ENCRYPTED | FLAG_SMIME_VERIFIED
                | FLAG_DECRYPTED | FLAG_SMIME | FLAG_SIGNATURE_VALID | FLAG_SMIME_OPAQUE;

        @Retention(RetentionPolicy.SOURCE)
        /** 0 not flagged, 1 flagged, 2 complete. */
        public @interface FlagStatus {
        }

        /**
         * Column order fixes the indexes restore reads: position 11 is flags and 39 is
         * sensitivity. fromMessage also relies on these names matching the toContentValues keys,
         * so a new column needs all three places changed together.
         */
        public static final String[] CONTENT_PROJECTION = new String[]{
                RECORD_ID, "syncServerId", "syncServerTimeStamp", "_sync_dirty", "displayName",
                "timeStamp", "subject", "flagRead", "flagLoaded", "flagStatus", "flagAttachment",
                "flags", "clientId", "messageId", "mailboxKey", "accountKey", "fromList", "toList",
                "ccList", "bccList", "replyToList", "meetingInfo", "snippet", "protocolSearchInfo",
                "threadTopic", "priority", "signer_certificate", "filePathMime", "conversationId",
                "encryption_certificate", "original_subject", "original_header", "deleted",
                "is_marked_phishing", "reporting_message_id", "sender", "is_draft",
                "effectiveRights", "changeKey", "sensitivity"
        };

        /** The columns of a list row; fromListCursor reads them in this order. */
        public static final String[] LIST_PROJECTION = new String[]{
                RECORD_ID, "displayName", "timeStamp", "subject", "flagRead", "flagLoaded",
                "flagStatus", "flagAttachment", "flags", "mailboxKey", "accountKey", "syncServerId",
                "snippet", "toList", "priority", "conversationId", "original_header",
                "original_subject", "sender", "is_draft", "effectiveRights", "sensitivity"
        };

        /** LIST_PROJECTION over Message joined with Body (CONTENT_SEARCH_URI): _id is the message's. */
        public static final String[] LOCAL_SEARCH_PROJECTION = LIST_PROJECTION.clone();

        static {
            // Qualified because Body also has an _id column and the join would make a bare name
            // ambiguous. The clone keeps LIST_PROJECTION itself unqualified.
            LOCAL_SEARCH_PROJECTION[0] = "Message._id";
        }

        public String mServerId;
        public long mServerTimeStamp;
        public int mSyncDirty;
        public String mDisplayName;
        public long mTimeStamp;
        public String mSubject;
        public boolean mFlagRead;
        public int mFlagLoaded;
        @FlagStatus
        public int mFlagStatus;
        public boolean mFlagAttachment;
        public int mFlags;
        public String mClientId;
        public String mMessageId;
        public long mMailboxKey;
        public long mAccountKey;
        public String mFrom;
        public String mTo;
        public String mCc;
        public String mBcc;
        public String mReplyTo;
        public String mMeetingInfo;
        public String mSnippet;
        public String mProtocolSearchInfo;
        public String mThreadTopic;
        /**
         * Defaults to 1, which isImportant (2) and isLowPriority (0) both treat as normal.
         */
        public int mPriority = 1;
        public String mSignerCertificateAlias;
        public String mMimeFilePath;
        public String mConversationId;
        public String mEncryptionCertificateAlias;
        public String mOriginalSubject;
        public String mOriginalHeader;
        public int mIsDeleted;
        public boolean mIsMarkedPhishing;
        public long mReportingMessageId;
        public String mSender;
        public boolean mIsDraft;
        /**
         * Holds EffectiveRights.toIntEncoded; effectiveRights() decodes it back.
         */
        public int mEffectiveRights;
        public String mChangeKey;
        /**
         * Holds the visibility int from EwsSensitivity; getSensitivity decodes it back.
         */
        public int mSensitivity;

        // Body and attachments, saved beside the row by addSaveOps
        public transient String mText;
        public transient String mHtml;
        public transient String mTextReply;
        public transient String mHtmlReply;
        public transient String mIntroText;
        public transient long mSourceKey;
        public transient int mQuotedTextStartPos;
        /**
         * Starts empty so save and addSaveOps can loop without a null check. setAttachments
         * replaces it with a copy.
         */
        public transient List<Attachment> mAttachments = new ArrayList<>();

        /**
         * Not a column: toContentValues leaves it out, so fromMessage and equals handle it
         * separately.
         */
        private transient boolean mFromVipContact;
        /**
         * Filled only by restoreRMLicense and null until then.
         */
        private transient RightsManagementLicense mRMLicense;

        public Message() {
            mBaseUri = CONTENT_URI;
        }

        public static Message restoreMessageWithId(Context context, long id) {
            return restoreContentWithId(context, Message.class, CONTENT_URI, CONTENT_PROJECTION, id);
        }

        public static Message restoreMessageWithServerId(Context context, String serverId) {
            // If several rows share the server id, the first one the provider returns is used.
            return restoreMessageWithSelection(context, "syncServerId=?", new String[]{serverId});
        }

        public static Message restoreMessageWithClientId(Context context, String clientId) {
            return restoreMessageWithSelection(context, "clientId=?", new String[]{clientId});
        }

        public static Message restoreMessageWithSelection(Context context, String selection,
                String[] args) {
            return restoreContentWithSelection(context, Message.class, CONTENT_URI,
                    CONTENT_PROJECTION, selection, args);
        }

        public static Message fromContentCursor(Cursor cursor) {
            return getContent(cursor, Message.class);
        }

        /** Reads a row of LIST_PROJECTION (or of Conversation.LIST_PROJECTION, same order). */
        public static Message fromListCursor(Cursor c) {
            Message m = new Message();
            m.mId = c.getLong(0);
            m.mDisplayName = c.getString(1);
            m.mTimeStamp = c.getLong(2);
            m.mSubject = c.getString(3);
            // Integer columns stored as 0 or 1 become booleans by testing for non-zero, so any
            // non-zero value reads as true.
            m.mFlagRead = c.getInt(4) != 0;
            m.mFlagLoaded = c.getInt(5);
            m.mFlagStatus = c.getInt(6);
            m.mFlagAttachment = c.getInt(7) != 0;
            m.mFlags = c.getInt(8);
            m.mMailboxKey = c.getLong(9);
            m.mAccountKey = c.getLong(10);
            m.mServerId = c.getString(11);
            m.mSnippet = c.getString(12);
            m.mTo = c.getString(13);
            m.mPriority = c.getInt(14);
            m.mConversationId = c.getString(15);
            m.mOriginalHeader = c.getString(16);
            m.mOriginalSubject = c.getString(17);
            // The last four columns are found from the position of sender and read at the next
            // offsets, so any projection read here must have is_draft, effectiveRights and
            // sensitivity right after sender. In LIST_PROJECTION sender is at 18, giving 19, 20
            // and 21.
            int i = c.getColumnIndex("sender");
            m.mSender = c.getString(i);
            m.mIsDraft = c.getInt(i + 1) != 0;
            m.mEffectiveRights = c.getInt(i + 2);
            m.mSensitivity = c.getInt(i + 3);
            return m;
        }

        /**
         * The local search projection has the same order with only _id qualified, so the list
         * reader applies unchanged.
         */
        public static Message fromLocalSearchCursor(Cursor c) {
            return fromListCursor(c);
        }

        /** A copy of the row fields, so the list can change one without touching the other. */
        public static Message fromMessage(Message source) {
            Message m = new Message();
            m.mId = source.mId;
            // Round-trips the fields through toContentValues and a one-row cursor, so only the
            // persisted columns are copied. Transient body text and attachments stay empty, and
            // mFromVipContact is copied by hand on the next line.
            m.restore(rowOf(CONTENT_PROJECTION, source.mId, source.toContentValues()));
            m.mFromVipContact = source.mFromVipContact;
            return m;
        }

        /** Unread messages of the account across its mailboxes. */
        public static int getUnreadMessagesCount(Context context, long accountId) {
            return countMessages(new SelectionBuilder(context, accountId).setMailboxId(-3L)
                    .setIsUnreadOnly(true), context);
        }

        /** Unread messages of one mailbox or smart folder of the account. */
        public static int getUnreadMessagesCount(Context context, DbContactsRepository contacts,
                long accountId, long mailboxId) {
            return countMessages(new SelectionBuilder(context, accountId).setMailboxId(mailboxId)
                    .setupPreparedVipEmails(contacts.getPreparedVipEmails(accountId))
                    .setIsUnreadOnly(true), context);
        }

        private static int countMessages(SelectionBuilder builder, Context context) {
            // Both unread counters pass through here, so each count is also limited to messages
            // and to rows not removed. These settings go on the builder before the selection and
            // arguments are taken from it.
            builder.setIsOnlyMessages(true).setRemoveDeleted(true);
            // count returns 0 when the query yields no cursor.
            return count(context, CONTENT_URI, builder.buildSelection(), builder.buildArguments());
        }

        @Override
        public void restore(Cursor c) {
            // Set again so a Message built through getContent or rowOf addresses the message
            // table. mId is read again although getContent has already set it.
            mBaseUri = CONTENT_URI;
            mId = c.getLong(0);
            mServerId = c.getString(1);
            mServerTimeStamp = c.getLong(2);
            mSyncDirty = c.getInt(3);
            mDisplayName = c.getString(4);
            mTimeStamp = c.getLong(5);
            mSubject = c.getString(6);
            mFlagRead = c.getInt(7) != 0;
            mFlagLoaded = c.getInt(8);
            mFlagStatus = c.getInt(9);
            mFlagAttachment = c.getInt(10) != 0;
            mFlags = c.getInt(11);
            mClientId = c.getString(12);
            mMessageId = c.getString(13);
            mMailboxKey = c.getLong(14);
            mAccountKey = c.getLong(15);
            mFrom = c.getString(16);
            mTo = c.getString(17);
            mCc = c.getString(18);
            mBcc = c.getString(19);
            mReplyTo = c.getString(20);
            mMeetingInfo = c.getString(21);
            mSnippet = c.getString(22);
            mProtocolSearchInfo = c.getString(23);
            mThreadTopic = c.getString(24);
            mPriority = c.getInt(25);
            mSignerCertificateAlias = c.getString(26);
            mMimeFilePath = c.getString(27);
            mConversationId = c.getString(28);
            mEncryptionCertificateAlias = c.getString(29);
            mOriginalSubject = c.getString(30);
            mOriginalHeader = c.getString(31);
            mIsDeleted = c.getInt(32);
            mIsMarkedPhishing = c.getInt(33) != 0;
            mReportingMessageId = c.getLong(34);
            mSender = c.getString(35);
            mIsDraft = c.getInt(36) != 0;
            mEffectiveRights = c.getInt(37);
            mChangeKey = c.getString(38);
            mSensitivity = c.getInt(39);
        }

        @Override
        public ContentValues toContentValues() {
            // Writes every CONTENT_PROJECTION column except _id, so rowOf(CONTENT_PROJECTION, ...)
            // can rebuild each persisted field. Booleans are stored as 1 or 0.
            ContentValues v = new ContentValues();
            v.put("syncServerId", mServerId);
            v.put("syncServerTimeStamp", mServerTimeStamp);
            v.put("_sync_dirty", mSyncDirty);
            v.put("displayName", mDisplayName);
            v.put("timeStamp", mTimeStamp);
            v.put("subject", mSubject);
            v.put("flagRead", mFlagRead ? 1 : 0);
            v.put("flagLoaded", mFlagLoaded);
            v.put("flagStatus", mFlagStatus);
            v.put("flagAttachment", mFlagAttachment ? 1 : 0);
            v.put("flags", mFlags);
            v.put("clientId", mClientId);
            v.put("messageId", mMessageId);
            v.put("mailboxKey", mMailboxKey);
            v.put("accountKey", mAccountKey);
            v.put("fromList", mFrom);
            v.put("toList", mTo);
            v.put("ccList", mCc);
            v.put("bccList", mBcc);
            v.put("replyToList", mReplyTo);
            v.put("meetingInfo", mMeetingInfo);
            v.put("snippet", mSnippet);
            v.put("protocolSearchInfo", mProtocolSearchInfo);
            v.put("threadTopic", mThreadTopic);
            v.put("priority", mPriority);
            v.put("signer_certificate", mSignerCertificateAlias);
            v.put("filePathMime", mMimeFilePath);
            v.put("conversationId", mConversationId);
            v.put("encryption_certificate", mEncryptionCertificateAlias);
            v.put("original_subject", mOriginalSubject);
            v.put("original_header", mOriginalHeader);
            v.put("deleted", mIsDeleted);
            v.put("is_marked_phishing", mIsMarkedPhishing ? 1 : 0);
            v.put("reporting_message_id", mReportingMessageId);
            v.put("sender", mSender);
            v.put("is_draft", mIsDraft ? 1 : 0);
            v.put("effectiveRights", mEffectiveRights);
            v.put("changeKey", mChangeKey);
            v.put("sensitivity", mSensitivity);
            return v;
        }

        /** The Body row of this message, from the transient body fields. */
        public ContentValues getBodyContentValues() {
            // messageKey is left out. addSaveOps supplies it by back reference on insert and
            // matches it by selection on update.
            ContentValues v = new ContentValues();
            v.put("textContent", mText);
            v.put("htmlContent", mHtml);
            v.put("textReply", mTextReply);
            v.put("htmlReply", mHtmlReply);
            v.put("introText", mIntroText);
            v.put("sourceMessageKey", mSourceKey);
            v.put("quotedTextStartPos", mQuotedTextStartPos);
            return v;
        }

        /** Saves the message with its body and attachments in one batch (updates a saved one). */
        @Override
        public Uri save(Context context) {
            // Taken before the batch because mId changes below, and the attachment loop must still
            // know whether this was an update.
            boolean wasSaved = isSaved();
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            addSaveOps(ops);
            try {
                android.content.ContentProviderResult[] results =
                        context.getContentResolver().applyBatch(AUTHORITY, ops);
                if (!wasSaved) {
                    // Result 0 is the message insert because addSaveOps is given an empty list
                    // here, so the message op is the first.
                    mId = ContentUris.parseId(results[0].uri);
                }
                // The attachment results are the last mAttachments.size() entries, because
                // addSaveOps adds one op per attachment after the message and body ops. A new
                // message with two attachments gives four results (message, body, two
                // attachments), so i=0 reads results[4-2+0]=results[2].
                for (int i = 0; i < mAttachments.size(); i++) {
                    Attachment att = mAttachments.get(i);
                    // Attachments already saved under this message were sent as updates, whose
                    // result carries no new id, so they keep their own.
                    if (wasSaved && att.isSaved() && att.mMessageKey == mId) {
                        continue;
                    }
                    att.mId = ContentUris.parseId(results[results.length - mAttachments.size() + i].uri);
                    att.mMessageKey = mId;
                }
                return getUri();
            } catch (Exception e) {
                // Any failure of the batch or of reading its results is wrapped in this one type,
                // so callers cannot tell the cases apart.
                throw new ProviderUnavailableException(e);
            }
        }

        /**
         * Adds the inserts (or, for a saved message, the update) of the message, its body and its
         * attachments; the body and attachments take the message id from the first result. A saved
         * message with neither text nor HTML set, as one read back from the provider, leaves its
         * Body row as stored.
         */
        public void addSaveOps(ArrayList<ContentProviderOperation> ops) {
            boolean isNew = !isSaved();
            // Index of the message op within ops, which may already hold other operations. The
            // back references use this index rather than 0.
            int messageOffset = ops.size();
            ops.add(isNew ? ContentProviderOperation.newInsert(mBaseUri).withValues(toContentValues()).build()
                    : ContentProviderOperation.newUpdate(getUri()).withValues(toContentValues()).build());
            // An update finds the Body row by messageKey rather than by its own id, which the
            // message does not hold.
            ContentProviderOperation.Builder b = isNew
                    ? ContentProviderOperation.newInsert(Body.CONTENT_URI).withValues(getBodyContentValues())
                    .withValueBackReference("messageKey", messageOffset)
                    : ContentProviderOperation.newUpdate(Body.CONTENT_URI).withValues(getBodyContentValues())
                    .withSelection("messageKey=?", new String[]{Long.toString(mId)});
            // A new message always gets a Body row, even with no text. A saved one gets a body
            // update only when text or HTML is set.
            if (isNew || mText != null || mHtml != null) {
                ops.add(b.build());
            }
            // Attachments already saved under this message are updated in place. Any other,
            // whether new or stored under another message, is inserted as a new row linked to this
            // message.
            for (Attachment att : mAttachments) {
                if (!isNew && att.isSaved() && att.mMessageKey == mId) {
                    ops.add(ContentProviderOperation.newUpdate(att.getUri())
                            .withValues(att.toContentValues()).build());
                    continue;
                }
                b = ContentProviderOperation.newInsert(Attachment.CONTENT_URI)
                        .withValues(att.toContentValues());
                if (isNew) {
                    // On insert the message id is unknown until the batch runs, so it is taken
                    // from the message op's result.
                    b.withValueBackReference("messageKey", messageOffset);
                } else {
                    b.withValue("messageKey", mId);
                }
                ops.add(b.build());
            }
        }

        /** The snippet shown in lists, from the body fields. */
        public void updateSnippet() {
            // Call again after changing mText or mHtml; save does not do it.
            mSnippet = ConversionUtilities.makeSnippet(mText, mHtml);
        }

        /** Drops the S/MIME results so the message is parsed again. */
        public void clearSmimeFlags() {
            // Flags 0x400001 (a signed reply), for example, become 0x1.
            mFlags &= ~SMIME_FLAGS;
        }

        /** Forgets the parsed MIME file: the body is fetched again. */
        public void removeMimeBody() {
            // The delete result is ignored, so the path is cleared even when the file could not be
            // removed.
            if (mMimeFilePath != null) {
                new java.io.File(mMimeFilePath).delete();
            }
            mMimeFilePath = null;
        }

        public void setMimeFilePath(String path) {
            mMimeFilePath = path;
        }

        public void setMessageFilePath(String path) {
            mMimeFilePath = path;
        }

        /**
         * Queries by this message's id, so call it after the message has an id; the result stays
         * in mRMLicense.
         */
        public void restoreRMLicense(Context context) {
            mRMLicense = RightsManagementLicense.restoreWithMessageId(context, mId);
        }

        public RightsManagementLicense getRMLicense() {
            return mRMLicense;
        }

        public String getOriginalSubject() {
            return mOriginalSubject;
        }

        public void setOriginalSubject(String originalSubject) {
            mOriginalSubject = originalSubject;
        }

        public String getOriginalHeader() {
            return mOriginalHeader;
        }

        public void setOriginalHeader(String originalHeader) {
            mOriginalHeader = originalHeader;
        }

        public String getTo() {
            return mTo;
        }

        public void setTo(String to) {
            mTo = to;
        }

        public String getCc() {
            return mCc;
        }

        public void setCc(String cc) {
            mCc = cc;
        }

        public String getBcc() {
            return mBcc;
        }

        public void setBcc(String bcc) {
            mBcc = bcc;
        }

        public void setReplyTo(String replyTo) {
            mReplyTo = replyTo;
        }

        public void setFrom(String from) {
            mFrom = from;
        }

        public void setSender(String sender) {
            mSender = sender;
        }

        public void setSubject(String subject) {
            mSubject = subject;
        }

        public void setHtml(String html) {
            mHtml = html;
        }

        public void setDisplayName(String displayName) {
            mDisplayName = displayName;
        }

        public void setAccountKey(long accountKey) {
            mAccountKey = accountKey;
        }

        public void setMailboxKey(long mailboxKey) {
            mMailboxKey = mailboxKey;
        }

        public void setChangeKey(String changeKey) {
            mChangeKey = changeKey;
        }

        public void setThreadTopic(String threadTopic) {
            mThreadTopic = threadTopic;
        }

        public void setConversationId(String conversationId) {
            mConversationId = conversationId;
        }

        public int getPriority() {
            return mPriority;
        }

        public void setPriority(int priority) {
            mPriority = priority;
        }

        public int getFlags() {
            return mFlags;
        }

        public String getMimeFilePath() {
            return mMimeFilePath;
        }

        public void setFlagAttachment(boolean flagAttachment) {
            mFlagAttachment = flagAttachment;
        }

        public void setEffectiveRights(EffectiveRights rights) {
            mEffectiveRights = rights.toIntEncoded();
        }

        public void setSensitivity(EwsSensitivity sensitivity) {
            mSensitivity = sensitivity.getVisibility();
        }

        public List<Attachment> getAttachments() {
            return mAttachments;
        }

        public void setAttachments(List<Attachment> attachments) {
            // Copies the list, so later changes to the caller's list do not reach this message,
            // but the Attachment objects themselves are shared.
            mAttachments = new ArrayList<>(attachments);
        }

        public String getFrom() {
            return mFrom;
        }

        public String getClientId() {
            return mClientId;
        }

        public long getAccountKey() {
            return mAccountKey;
        }

        public void setFlags(int flags) {
            mFlags = flags;
        }

        /** Marks the message a reply or a forward, as its quoted body shows. */
        public void setFlags(boolean quotedReply, boolean quotedForward) {
            // Only sets bits. Passing false leaves an existing reply or forward bit in place.
            if (quotedReply) mFlags |= FLAG_TYPE_REPLY;
            if (quotedForward) mFlags |= FLAG_TYPE_FORWARD;
        }

        public void setFlagLoaded(int flagLoaded) {
            mFlagLoaded = flagLoaded;
        }

        public boolean isSignatureValid() {
            return (mFlags & FLAG_SIGNATURE_VALID) != 0;
        }

        public boolean isForward() {
            return (mFlags & FLAG_TYPE_FORWARD) != 0;
        }

        public boolean isReply() {
            return (mFlags & FLAG_TYPE_REPLY) != 0;
        }

        public boolean isEwsInvite() {
            // Needs both the invite bit and stored meeting info; the bit with null meetingInfo
            // answers false.
            return isHasInvited() && mMeetingInfo != null;
        }

        public boolean isAipMessage() {
            return (mFlags & FLAG_AIP) != 0;
        }

        @Override
        public boolean isThread() {
            return false;
        }

        @Override
        public long getTimeStamp() {
            return mTimeStamp;
        }

        @Override
        public boolean isDraft() {
            return mIsDraft;
        }

        @Override
        public void setIsDraft(boolean isDraft) {
            mIsDraft = isDraft;
        }

        @Override
        public String getOnBehalfSender() {
            // Returns mSender, not mFrom.
            return mSender;
        }

        @Override
        public String getServerId() {
            return mServerId;
        }

        @Override
        public long getMessageId() {
            return mId;
        }

        @Override
        public long getMailboxId() {
            return mMailboxKey;
        }

        @Override
        public long getAccountId() {
            return mAccountKey;
        }

        @Override
        public boolean isRead() {
            return mFlagRead;
        }

        @Override
        public String getSenders() {
            // The display name column stands in for the senders text of a list row.
            return mDisplayName;
        }

        @Override
        public String getSubject() {
            return mSubject;
        }

        @Override
        public long getDate() {
            return mTimeStamp;
        }

        @Override
        public boolean isHasAttachments() {
            return mFlagAttachment;
        }

        @Override
        public boolean isImportant() {
            // Priority 2 counts as important and 0 as low; 1 or any other value is neither.
            return mPriority == 2;
        }

        @Override
        public boolean isLowPriority() {
            return mPriority == 0;
        }

        @Override
        public boolean isHasBeenRepliedTo() {
            return (mFlags & FLAG_REPLIED_TO) != 0;
        }

        @Override
        public boolean isHasBeenForwarded() {
            return (mFlags & FLAG_FORWARDED) != 0;
        }

        @Override
        public String getConversationId() {
            return mConversationId;
        }

        @Override
        public String getSnippet() {
            return mSnippet;
        }

        @Override
        public int getFlagStatus() {
            return mFlagStatus;
        }

        @Override
        public boolean isFlagRead() {
            return mFlagRead;
        }

        @Override
        public boolean isHasInvited() {
            return (mFlags & FLAG_INCOMING_MEETING_INVITE) != 0;
        }

        @Override
        public void setFromVipContact(boolean fromVipContact) {
            mFromVipContact = fromVipContact;
        }

        @Override
        public boolean isFromVipContact() {
            return mFromVipContact;
        }

        @Override
        public boolean isSmime() {
            return (mFlags & FLAG_SMIME) != 0;
        }

        @Override
        public boolean isSigned() {
            return (mFlags & FLAG_SIGNED) != 0;
        }

        @Override
        public boolean isEncrypted() {
            return (mFlags & FLAG_ENCRYPTED) != 0;
        }

        @Override
        public boolean isDecrypted() {
            return (mFlags & FLAG_DECRYPTED) != 0;
        }

        @Override
        public boolean isMarkedPhishing() {
            return mIsMarkedPhishing;
        }

        @Override
        public boolean isAip() {
            return isAipMessage();
        }

        /** A classified message keeps its subject and header from before the marking. */
        @Override
        public boolean isClassified() {
            return !TextUtils.isEmpty(mOriginalSubject) || !TextUtils.isEmpty(mOriginalHeader);
        }

        @Override
        public boolean isConversation() {
            return false;
        }

        @Override
        public void setFlagStatus(int flagStatus) {
            mFlagStatus = flagStatus;
        }

        @Override
        public void setFlagRead(boolean flagRead) {
            mFlagRead = flagRead;
        }

        @Override
        public EffectiveRights effectiveRights() {
            return EffectiveRights.fromIntEncoded(mEffectiveRights);
        }

        @Override
        public EwsSensitivity getSensitivity() {
            return EwsSensitivity.decodeVisibility(mSensitivity);
        }

        @Override
        public boolean isItemTheSame(Object obj) {
            // The same id is enough here, whereas equals also compares each column. Two unsaved
            // messages, both NOT_SAVED, count as the same item.
            return obj instanceof Message && ((Message) obj).mId == mId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Message)) return false;
            Message that = (Message) o;
            return mId == that.mId && mFromVipContact == that.mFromVipContact
                    && toContentValues().equals(that.toContentValues());
        }

        @Override
        public int hashCode() {
            // Hashes a subset of what equals compares, so equal messages hash alike while unequal
            // ones may still collide.
            return Objects.hash(mId, mServerId, mTimeStamp, mFlags, mFlagRead, mFlagStatus);
        }
    }

    /**
     * One row of the Body table, tied to its message by messageKey. Message.addSaveOps writes the
     * same columns from its transient fields.
     */
    public static final class Body extends EmailContent {
        public static final String TABLE_NAME = "Body";
        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/body");
        public static final String[] CONTENT_PROJECTION = new String[]{
                RECORD_ID, "messageKey", "htmlContent", "textContent", "htmlReply", "textReply",
                "sourceMessageKey", "introText", "quotedTextStartPos"
        };

        public long mMessageKey;
        public String mHtmlContent;
        public String mTextContent;
        public String mHtmlReply;
        public String mTextReply;
        public long mSourceKey;
        public String mIntroText;
        public int mQuotedTextStartPos;

        public Body() {
            mBaseUri = CONTENT_URI;
        }

        /** The id of the message's Body row, or -1. */
        public static long lookupBodyIdWithMessageId(Context context, long messageId) {
            // Reads the whole body, text and HTML included, only to return its id.
            Body body = restoreBodyWithMessageId(context, messageId);
            return body == null ? NOT_SAVED : body.mId;
        }

        public static Body restoreBodyWithMessageId(Context context, long messageId) {
            // If several Body rows share the messageKey, the first one returned is used.
            return restoreContentWithSelection(context, Body.class, CONTENT_URI, CONTENT_PROJECTION,
                    "messageKey=?", new String[]{Long.toString(messageId)});
        }

        @Override
        public void restore(Cursor c) {
            mBaseUri = CONTENT_URI;
            mId = c.getLong(0);
            mMessageKey = c.getLong(1);
            // HTML comes before text here, while Message.getBodyContentValues puts text first;
            // only the order of CONTENT_PROJECTION matters for these indexes.
            mHtmlContent = c.getString(2);
            mTextContent = c.getString(3);
            mHtmlReply = c.getString(4);
            mTextReply = c.getString(5);
            mSourceKey = c.getLong(6);
            mIntroText = c.getString(7);
            mQuotedTextStartPos = c.getInt(8);
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues v = new ContentValues();
            v.put("messageKey", mMessageKey);
            v.put("htmlContent", mHtmlContent);
            v.put("textContent", mTextContent);
            v.put("htmlReply", mHtmlReply);
            v.put("textReply", mTextReply);
            v.put("sourceMessageKey", mSourceKey);
            v.put("introText", mIntroText);
            v.put("quotedTextStartPos", mQuotedTextStartPos);
            return v;
        }
    }

    /**
     * One Attachment row, linked to a message by messageKey and optionally to a calendar event by
     * event_id. It is Parcelable by writing its id and ContentValues and reading them back through
     * restore.
     */
    public static class Attachment extends EmailContent implements Parcelable {
        public static final String TABLE_NAME = "Attachment";
        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/attachment");
        /** Append a message id to list that message's attachments. */
        public static final Uri MESSAGE_ID_URI = Uri.parse(CONTENT_URI + "/message");
        /** Append a calendar event id to list that event's attachments (column event_id). */
        public static final Uri EVENT_ID_URI = Uri.parse(CONTENT_URI + "/event");

        /**
         * Bits of mFlags. isInline also treats a non-empty content id as inline, whatever
         * FLAG_INLINE holds.
         */
        public static final int FLAG_DOWNLOAD_FORWARD = 4;
        public static final int FLAG_DOWNLOAD_USER_REQUEST = 2;
        public static final int FLAG_INLINE = 0x400;
        public static final int FLAG_PARSED_FROM_SERVER = 0x800;

        /**
         * Positions fixed by restore. readRow rebuilds a parcelled attachment from this
         * projection, so its names must match the toContentValues keys.
         */
        public static final String[] CONTENT_PROJECTION = new String[]{
                RECORD_ID, "fileName", "mimeType", "size", "contentId", "contentUri", "messageKey",
                "location", "encoding", "content", "flags", "content_bytes", "accountKey",
                "uiState", "uiDestination", "uiDownloadedSize", "isDeleted", "event_id",
                "ews_server_id"
        };

        public String mFileName;
        public String mMimeType;
        public long mSize;
        public String mContentId;
        public String mContentUri;
        public long mMessageKey;
        public String mLocation;
        public String mEncoding;
        public String mContent;
        public int mFlags;
        /**
         * Stored as a blob in content_bytes and carried in a parcel inside the ContentValues.
         */
        public byte[] mContentBytes;
        public long mAccountKey;
        public int mUiState;
        public int mUiDestination;
        public int mUiDownloadedSize;
        public int mIsDeleted;
        /**
         * Defaults to -1 and is written to event_id as it is when the attachment belongs to no
         * event.
         */
        public long mEventKey = -1;
        public String mEwsServerId;

        public Attachment() {
            mBaseUri = CONTENT_URI;
        }

        public static Attachment restoreAttachmentWithId(Context context, long id) {
            return restoreContentWithId(context, Attachment.class, CONTENT_URI, CONTENT_PROJECTION, id);
        }

        public static Attachment[] restoreAttachmentsWithMessageId(Context context, long messageId) {
            // The message id is appended to MESSAGE_ID_URI rather than passed as a selection.
            try (Cursor c = context.getContentResolver().query(
                    ContentUris.withAppendedId(MESSAGE_ID_URI, messageId), CONTENT_PROJECTION,
                    null, null, null)) {
                if (c == null) {
                    throw new ProviderUnavailableException();
                }
                // Sized from getCount before iterating. The cursor starts before the first row, so
                // moveToNext reads row 0 first, and no rows gives an empty array rather than null.
                Attachment[] attachments = new Attachment[c.getCount()];
                for (int i = 0; c.moveToNext(); i++) {
                    attachments[i] = getContent(c, Attachment.class);
                }
                return attachments;
            }
        }

        public boolean isInline() {
            // True if the bit is set or a content id exists, so clearing FLAG_INLINE alone does
            // not make an attachment with a content id non-inline.
            return (mFlags & FLAG_INLINE) != 0 || !TextUtils.isEmpty(mContentId);
        }

        public boolean isParsedFromServer() {
            return (mFlags & FLAG_PARSED_FROM_SERVER) != 0;
        }

        public String getFileName() {
            return mFileName;
        }

        public void setFileName(String fileName) {
            mFileName = fileName;
        }

        public String getContentId() {
            return mContentId;
        }

        public void setContentId(String contentId) {
            mContentId = contentId;
        }

        public long getAccountKey() {
            return mAccountKey;
        }

        public void setAccountKey(long accountKey) {
            mAccountKey = accountKey;
        }

        public void setIsInline() {
            mFlags |= FLAG_INLINE;
        }

        public long getSize() {
            return mSize;
        }

        public String getEwsServerId() {
            return mEwsServerId;
        }

        public void setEwsServerId(String ewsServerId) {
            mEwsServerId = ewsServerId;
        }

        public void setSize(long size) {
            mSize = size;
        }

        public void setMimeType(String mimeType) {
            mMimeType = mimeType;
        }

        public void setLocation(String location) {
            mLocation = location;
        }

        public String getContentUri() {
            return mContentUri;
        }

        public void setContentUri(String contentUri) {
            mContentUri = contentUri;
        }

        @Override
        public void restore(Cursor c) {
            // mBaseUri is not touched here because the constructor has already set it.
            mId = c.getLong(0);
            mFileName = c.getString(1);
            mMimeType = c.getString(2);
            mSize = c.getLong(3);
            mContentId = c.getString(4);
            mContentUri = c.getString(5);
            mMessageKey = c.getLong(6);
            mLocation = c.getString(7);
            mEncoding = c.getString(8);
            mContent = c.getString(9);
            mFlags = c.getInt(10);
            mContentBytes = c.getBlob(11);
            mAccountKey = c.getLong(12);
            mUiState = c.getInt(13);
            mUiDestination = c.getInt(14);
            mUiDownloadedSize = c.getInt(15);
            mIsDeleted = c.getInt(16);
            mEventKey = c.getLong(17);
            mEwsServerId = c.getString(18);
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues v = new ContentValues();
            v.put("fileName", mFileName);
            v.put("mimeType", mMimeType);
            v.put("size", mSize);
            v.put("contentId", mContentId);
            v.put("contentUri", mContentUri);
            v.put("messageKey", mMessageKey);
            v.put("location", mLocation);
            v.put("encoding", mEncoding);
            v.put("content", mContent);
            v.put("flags", mFlags);
            v.put("content_bytes", mContentBytes);
            v.put("accountKey", mAccountKey);
            v.put("uiState", mUiState);
            v.put("uiDestination", mUiDestination);
            v.put("uiDownloadedSize", mUiDownloadedSize);
            v.put("isDeleted", mIsDeleted);
            // event_id is always written, -1 included.
            v.put("event_id", mEventKey);
            v.put("ews_server_id", mEwsServerId);
            return v;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the id and then the ContentValues; createFromParcel reads them in that order.
            writeRow(dest, this, flags);
        }

        public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
            @Override
            public Attachment createFromParcel(Parcel in) {
                // Rebuilt through rowOf and restore, so each persisted column, content_bytes
                // included, comes back along with the id from the parcel.
                return readRow(in, new Attachment(), CONTENT_PROJECTION);
            }

            @Override
            public Attachment[] newArray(int size) {
                return new Attachment[size];
            }
        };
    }
}
