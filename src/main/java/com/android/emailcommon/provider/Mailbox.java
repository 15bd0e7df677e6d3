/*
 * Models one folder row and gathers static helpers that look folders up by id or type, decide what
 * may be done with a folder type, and ask the sync framework to refresh folders. Loading goes
 * through restoreContentWithId or restoreContentWithSelection, which fill an instance through
 * restore in CONTENT_PROJECTION order; toContentValues writes the fields back. Sync requests carry
 * their mailbox ids in a Bundle built by createSyncBundle and read back by
 * getMailboxIdsFromBundle, and the two must agree on key names. The static setSyncOn overloads
 * write straight to the row by id and leave any loaded instance unchanged.
 */
package com.android.emailcommon.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;


import com.android.email.AccountPreferences;
import com.elrero.ews.base.EffectiveRights;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** One folder of an account (table Mailbox); the types are those of MailboxType. */
public final class Mailbox extends EmailContent {
    public static final String TABLE_NAME = "Mailbox";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/mailbox");
    /**
     * Column name also used by the static setSyncOn that resets the key.
     */
    public static final String SYNC_KEY = "syncKey";

    public static final int TYPE_INBOX = 0;
    public static final int TYPE_DRAFTS = 3;
    public static final int TYPE_OUTBOX = 4;
    public static final int TYPE_SENT = 5;
    public static final int TYPE_TRASH = 6;
    public static final int TYPE_JUNK = 7;
    public static final int TYPE_SEARCH = 8;
    public static final int TYPE_DELEGATED_DRAFTS = 9;
    /**
     * Types from 64 up, such as these two, are refused by the type < 64 test in
     * canHaveMessagesMoved.
     */
    public static final int TYPE_CALENDAR = 65;
    public static final int TYPE_CONTACTS = 66;

    /** The stored mailbox types, those of MailboxType. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPES {
    }

    /** Sync-request extras: a push-only request, and the mailboxes a request names. */
    private static final String EXTRA_PUSH_ONLY = "__push_only__";
    private static final String EXTRA_MAILBOX_COUNT = "__mailboxCount__";
    /**
     * Format pattern filled with the mailbox's position in the request, so position 0 and position
     * 1 get distinct keys.
     */
    private static final String EXTRA_MAILBOX_ID = "__mailboxId%d__";

    /**
     * restore reads indexes 0 to 28 in this order; a new column must be added here and in restore
     * at the same index.
     */
    public static final String[] CONTENT_PROJECTION = new String[]{
            RECORD_ID, "displayName", "serverId", "parentServerId", "parentKey", "accountKey",
            "type", "delimiter", "syncKey", "syncLookback", "syncInterval", "syncTime",
            "unreadCount", "flagVisible", "flags", "visibleLimit", "syncStatus", "messageCount",
            "lastTouchedTime", "uiSyncStatus", "uiLastSyncResult", "lastNotifiedMessageKey",
            "lastNotifiedMessageCount", "totalCount", "lastSeenMessageKey", "newMailNotification",
            "effectiveRights", "permissionLevel", "changeKey"
    };

    public String mDisplayName;
    public String mServerId;
    public String mParentServerId;
    public long mParentKey;
    public long mAccountKey;
    public int mType;
    public int mDelimiter;
    public String mSyncKey;
    public int mSyncLookback;
    public int mSyncInterval;
    public long mSyncTime;
    public int mUnreadCount;
    /**
     * Starts true so a new mailbox is written as visible unless changed.
     */
    public boolean mFlagVisible = true;
    public int mFlags;
    public int mVisibleLimit;
    public String mSyncStatus;
    public int mMessageCount;
    public long mLastTouchedTime;
    public int mUiSyncStatus;
    public int mUiLastSyncResult;
    public long mLastNotifiedMessageKey;
    public int mLastNotifiedMessageCount;
    public int mTotalCount;
    public long mLastSeenMessageKey;
    public int mNewEmailNotification;
    public int mEffectiveRights;
    public int mPermissionLevel;
    public String mChangeKey;

    public Mailbox() {
        mBaseUri = CONTENT_URI;
    }

    public static Mailbox restoreMailboxWithId(Context context, long id) {
        return restoreContentWithId(context, Mailbox.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    /**
     * Gives the account's mailbox of that type, or null when none matches, which findMailboxOfType
     * checks for.
     */
    public static Mailbox restoreMailboxOfType(Context context, long accountId, int type) {
        return restoreContentWithSelection(context, Mailbox.class, CONTENT_URI, CONTENT_PROJECTION,
                "accountKey=? AND type=?", new String[]{Long.toString(accountId), Integer.toString(type)});
    }

    /** The id of the account's mailbox of that type, or -1. */
    public static long findMailboxOfType(Context context, long accountId, int type) {
        Mailbox mailbox = restoreMailboxOfType(context, accountId, type);
        // updateContactsMailbox compares with NOT_SAVED to skip accounts that have no such
        // mailbox.
        return mailbox == null ? NOT_SAVED : mailbox.mId;
    }

    /** The type of the mailbox, or -1 when there is none (smart folders have negative ids). */
    public static int getMailboxType(Context context, long mailboxId) {
        // Negative ids skip the lookup, so no query is made for them.
        Mailbox mailbox = mailboxId < 0 ? null : restoreMailboxWithId(context, mailboxId);
        return mailbox == null ? -1 : mailbox.mType;
    }

    /** As getMailboxType, with the smart folders' own types for their ids. */
    public static int getUIMailboxType(Context context, long mailboxId) {
        // Each of these five fixed negative ids returns its own constant type; any other negative
        // id falls through to getMailboxType and so yields -1.
        if (mailboxId == -3L) return 259;
        if (mailboxId == -4L) return 258;
        if (mailboxId == -7L) return 260;
        if (mailboxId == -8L) return 261;
        if (mailboxId == -9L) return 257;
        return getMailboxType(context, mailboxId);
    }

    public static boolean canHaveMessagesMoved(int type) {
        // Drafts, outbox, search and delegated drafts are refused by name, and type < 64 refuses
        // every higher type: canHaveMessagesMoved(TYPE_TRASH) is true while
        // canHaveMessagesMoved(TYPE_CONTACTS), type 66, is false.
        return type != TYPE_DRAFTS && type != TYPE_OUTBOX && type != TYPE_SEARCH
                && type != TYPE_DELEGATED_DRAFTS && type < 64;
    }

    public static boolean canMarkAsPhishingEmail(int type) {
        return type == TYPE_INBOX || type == 1 || type == TYPE_JUNK;
    }

    /** A real mailbox of an account that syncs mail can be refreshed by the user. */
    public static boolean isRefreshable(Context context, long mailboxId, long accountId,
            AccountPreferences preferences) {
        int type = getMailboxType(context, mailboxId);
        // type >= 0 also rules out a missing mailbox or a negative id, for which getMailboxType
        // returns -1; the account must also pass Account.isNormalAccount.
        return type >= 0 && type != TYPE_DRAFTS && type != TYPE_OUTBOX && type != TYPE_SEARCH
                && Account.isNormalAccount(accountId);
    }

    public static Uri buildMailboxRefreshUri(long mailboxId) {
        // Appends refresh and then the id to the mailbox URI, so id 7 gives a path ending in
        // mailbox/refresh/7.
        return CONTENT_URI.buildUpon().appendPath("refresh").appendPath(Long.toString(mailboxId))
                .build();
    }

    public static Bundle createSyncBundle(long... mailboxIds) {
        Bundle extras = new Bundle();
        // The count tells the reader how many indexed keys to look for; with no ids it is 0.
        extras.putInt(EXTRA_MAILBOX_COUNT, mailboxIds.length);
        for (int i = 0; i < mailboxIds.length; i++) {
            // Locale.US keeps the index in ASCII digits so the key matches the one
            // getMailboxIdsFromBundle formats whatever the device locale; for ids 12 and 40 the
            // bundle holds count 2, index 0 mapped to 12 and index 1 mapped to 40.
            extras.putLong(String.format(java.util.Locale.US, EXTRA_MAILBOX_ID, i), mailboxIds[i]);
        }
        return extras;
    }

    /** The mailbox ids of a request made by createSyncBundle; null when it names none. */
    public static long[] getMailboxIdsFromBundle(Bundle extras) {
        int count = extras.getInt(EXTRA_MAILBOX_COUNT, 0);
        // A missing count reads as 0, so a bundle not built by createSyncBundle, or built with no
        // ids, yields null rather than an empty array.
        if (count == 0) {
            return null;
        }
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = extras.getLong(String.format(java.util.Locale.US, EXTRA_MAILBOX_ID, i));
        }
        return ids;
    }

    public static boolean isPushOnlyExtras(Bundle extras) {
        // An absent key reads as false.
        return extras.getBoolean(EXTRA_PUSH_ONLY, false);
    }

    /** Asks the framework to sync the mailbox now. */
    public static void updateMailbox(Context context, long mailboxId) {
        Mailbox mailbox = restoreMailboxWithId(context, mailboxId);
        Account account = mailbox == null ? null
                : Account.restoreAccountWithId(context, mailbox.mAccountKey);
        // Does nothing when either the mailbox or its account row is gone.
        if (account == null) {
            return;
        }
        Bundle extras = createSyncBundle(mailboxId);
        // The manual and expedited extras mark the request as user-asked and ask the framework to
        // run it ahead of scheduled syncs.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account.getAccountManagerAccount("com.mi.exchange"), AUTHORITY,
                extras);
    }

    /** Syncs the contacts mailbox of every valid main account. */
    public static void updateContactsMailbox(Context context) {
        for (Account account : Account.getAllValidMainAccounts(context.getContentResolver())) {
            long id = findMailboxOfType(context, account.mId, TYPE_CONTACTS);
            // Accounts without a contacts mailbox are skipped.
            if (id != NOT_SAVED) {
                updateMailbox(context, id);
            }
        }
    }

    public static void setSyncOn(Context context, long mailboxId, boolean syncOn) {
        ContentValues values = new ContentValues();
        // Only the row changes; a loaded Mailbox keeps its old mSyncInterval until restored again.
        values.put("syncInterval", syncOn ? 1 : 0);
        context.getContentResolver().update(
                android.content.ContentUris.withAppendedId(CONTENT_URI, mailboxId), values, null, null);
    }

    /**
     * Restarts the mailbox's sync from the initial key; unless only the key is reset, sync is
     * also set on or off.
     */
    public static void setSyncOn(Context context, long mailboxId, boolean resetSyncKeyOnly,
            boolean syncOn) {
        ContentValues values = new ContentValues();
        // The key is reset in every case; resetSyncKeyOnly only decides whether syncInterval is
        // written as well.
        values.put(SYNC_KEY, "0");
        if (!resetSyncKeyOnly) {
            values.put("syncInterval", syncOn ? 1 : 0);
        }
        context.getContentResolver().update(
                android.content.ContentUris.withAppendedId(CONTENT_URI, mailboxId), values, null, null);
    }

    public void updateSyncStatus(Context context, int status) {
        // Both the field and the row are set so this instance stays in step with the stored value.
        mUiSyncStatus = status;
        ContentValues values = new ContentValues();
        values.put("uiSyncStatus", status);
        update(context, values);
    }

    public boolean isType(int type) {
        return mType == type;
    }

    public int getType() {
        return mType;
    }

    public boolean isSyncOn() {
        // Only 1 counts as on; any other stored value, not just 0, reads as off.
        return mSyncInterval == 1;
    }

    /** "Syncable" as the repository selections use it: syncInterval 1, the same as sync on. */
    public boolean isSyncable() {
        return isSyncOn();
    }

    public void setSyncOn(boolean syncOn) {
        mSyncInterval = syncOn ? 1 : 0;
    }

    public void setNotify(boolean notify) {
        mNewEmailNotification = notify ? 1 : 0;
    }

    public EffectiveRights getEffectiveRights() {
        // Unpacks the integer kept in the effectiveRights column; the encoding belongs to
        // EffectiveRights.
        return EffectiveRights.fromIntEncoded(mEffectiveRights);
    }

    public Mailbox setMailboxId(long id) {
        // The setters return this so a mailbox can be built in one chained expression.
        mId = id;
        return this;
    }

    public Mailbox setType(int type) {
        mType = type;
        return this;
    }

    public Mailbox setDisplayName(String displayName) {
        mDisplayName = displayName;
        return this;
    }

    public Mailbox setUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
        return this;
    }

    public Mailbox setServerId(String serverId) {
        mServerId = serverId;
        return this;
    }

    public Mailbox setAccountKey(long accountKey) {
        mAccountKey = accountKey;
        return this;
    }

    public Mailbox setParentKey(long parentKey) {
        mParentKey = parentKey;
        return this;
    }

    public Mailbox setSyncInterval(int syncInterval) {
        mSyncInterval = syncInterval;
        return this;
    }

    public Mailbox setSyncLookback(int syncLookback) {
        mSyncLookback = syncLookback;
        return this;
    }

    public Mailbox setFlags(int flags) {
        mFlags = flags;
        return this;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public long getAccountKey() {
        return mAccountKey;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public String getSyncKey() {
        return mSyncKey;
    }

    @Override
    public void restore(Cursor c) {
        mBaseUri = CONTENT_URI;
        // Each index here must match the column's position in CONTENT_PROJECTION.
        mId = c.getLong(0);
        mDisplayName = c.getString(1);
        mServerId = c.getString(2);
        mParentServerId = c.getString(3);
        mParentKey = c.getLong(4);
        mAccountKey = c.getLong(5);
        mType = c.getInt(6);
        mDelimiter = c.getInt(7);
        mSyncKey = c.getString(8);
        mSyncLookback = c.getInt(9);
        mSyncInterval = c.getInt(10);
        mSyncTime = c.getLong(11);
        mUnreadCount = c.getInt(12);
        // Any nonzero stored value reads as visible; toContentValues writes it back as 1 or 0.
        mFlagVisible = c.getInt(13) != 0;
        mFlags = c.getInt(14);
        mVisibleLimit = c.getInt(15);
        mSyncStatus = c.getString(16);
        mMessageCount = c.getInt(17);
        mLastTouchedTime = c.getLong(18);
        mUiSyncStatus = c.getInt(19);
        mUiLastSyncResult = c.getInt(20);
        mLastNotifiedMessageKey = c.getLong(21);
        mLastNotifiedMessageCount = c.getInt(22);
        mTotalCount = c.getInt(23);
        mLastSeenMessageKey = c.getLong(24);
        mNewEmailNotification = c.getInt(25);
        mEffectiveRights = c.getInt(26);
        mPermissionLevel = c.getInt(27);
        mChangeKey = c.getString(28);
    }

    /**
     * The row values. unreadCount has no default in the schema and the Message triggers only add
     * to it, so it is written (0 for a new mailbox); messageCount is left to the triggers.
     */
    @Override
    public ContentValues toContentValues() {
        // The id column is not among the values written.
        ContentValues v = new ContentValues();
        v.put("displayName", mDisplayName);
        v.put("serverId", mServerId);
        v.put("parentServerId", mParentServerId);
        v.put("parentKey", mParentKey);
        v.put("accountKey", mAccountKey);
        v.put("type", mType);
        v.put("delimiter", mDelimiter);
        v.put("syncKey", mSyncKey);
        v.put("syncLookback", mSyncLookback);
        v.put("syncInterval", mSyncInterval);
        v.put("syncTime", mSyncTime);
        v.put("unreadCount", mUnreadCount);
        v.put("flagVisible", mFlagVisible ? 1 : 0);
        v.put("flags", mFlags);
        v.put("visibleLimit", mVisibleLimit);
        v.put("syncStatus", mSyncStatus);
        v.put("lastTouchedTime", mLastTouchedTime);
        v.put("uiSyncStatus", mUiSyncStatus);
        v.put("uiLastSyncResult", mUiLastSyncResult);
        v.put("lastNotifiedMessageKey", mLastNotifiedMessageKey);
        v.put("lastNotifiedMessageCount", mLastNotifiedMessageCount);
        v.put("totalCount", mTotalCount);
        v.put("lastSeenMessageKey", mLastSeenMessageKey);
        v.put("newMailNotification", mNewEmailNotification);
        v.put("effectiveRights", mEffectiveRights);
        v.put("permissionLevel", mPermissionLevel);
        v.put("changeKey", mChangeKey);
        return v;
    }
}
