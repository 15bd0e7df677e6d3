/*
 * Maps one Account row to public fields by position: CONTENT_PROJECTION order, the indices in
 * restore, and the names in toContentValues must agree. Static helpers query rows ordered by
 * account_index and then _id, filtering on the flags bits and the delegated column. The receive
 * and send HostAuth objects are loaded lazily by their keys, or created empty, and are not part of
 * the row. save and upsert write them before the account row so that the row can store their ids.
 * A Parcel carries the row followed by each HostAuth that is present.
 */
package com.android.emailcommon.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

/** One mail account (table Account) with its two HostAuth rows and its Policy. */
public final class Account extends EmailContent implements Parcelable {
    public static final String TABLE_NAME = "Account";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/account");
    /** Append an account id to watch changes of that account's settings. */
    public static final Uri NOTIFIER_URI = Uri.parse("content://" + EMAIL_PACKAGE_NAME
            + ".notifier/account");
    /** The id of the view over all accounts at once. */
    public static final long ACCOUNT_ID_COMBINED_VIEW = 0x1000000000000000L;
    /** Policies are applied without asking for device admin rights. */
    public static final boolean AVOID_DEVICE_ADMIN = false;

    /**
     * The delete policy occupies bits 2 and 3 (0xc is binary 1100), which is why the shift is 2.
     */
    public static final int FLAGS_DELETE_POLICY_MASK = 0xc;
    public static final int FLAGS_DELETE_POLICY_SHIFT = 2;
    /**
     * Set while setup is unfinished; getAllValidAccounts and isIncomplete test it.
     */
    public static final int FLAGS_INCOMPLETE = 0x10;
    /**
     * clearSecurityHoldOnAllAccounts clears this bit and leaves the rest of the flags alone.
     */
    public static final int FLAGS_SECURITY_HOLD = 0x20;
    public static final int FLAGS_SUPPORTS_SMART_FORWARD = 0x80;
    public static final int FLAGS_DELEGATED = 0x800;
    public static final int FLAGS_NOT_VALIDATED = 0x8000;
    public static final int FLAGS_SYNC_EMAIL = 0x10000;
    public static final int FLAGS_SYNC_CONTACTS = 0x20000;
    public static final int FLAGS_SYNC_CALENDAR = 0x40000;
    public static final int FLAGS_SILENT_PROVISIONING = 0x100000;
    public static final int FLAGS_SHOULD_UPDATE_PROTOCOL = 0x200000;
    public static final int FLAGS_DISABLE_COPY_PASTE = 0x400000;

    /**
     * restore reads these columns by index 0 to 20 in this order, and CREATOR passes the same
     * array to readRow, so a new column must be added in all three places.
     */
    public static final String[] CONTENT_PROJECTION = new String[]{
            RECORD_ID, "displayName", "emailAddress", "syncKey", "syncLookback", "syncInterval",
            "hostAuthKeyRecv", "hostAuthKeySend", "flags", "compatibilityUuid", "senderName",
            "protocolVersion", "newMessageCount", "securitySyncKey", "signature", "policyKey",
            "pingDuration", "use_smart_send", "account_index", "delegated", "color"
    };

    public String mDisplayName;
    public String mEmailAddress;
    public String mSyncKey;
    public int mSyncLookback;
    public int mSyncInterval;
    public long mHostAuthKeyRecv;
    public long mHostAuthKeySend;
    public int mFlags;
    public String mCompatibilityUuid;
    public String mSenderName;
    public String mProtocolVersion;
    public int mNewMessageCount;
    public String mSecuritySyncKey;
    public String mSignature;
    public long mPolicyKey;
    public long mPingDuration;
    /**
     * New accounts default to true; restore replaces this with whether column 17 is non-zero.
     */
    public boolean mUseSmartSend = true;
    public int mIndex;
    /**
     * Stored in the delegated column through getDbValue and read back with fromDb; getMainAccounts
     * selects rows whose delegated column is 0.
     */
    public AccountKind mKind = AccountKind.Main;
    public int mColor;

    /**
     * Transient and outside the row; getOrCreateHostAuthRecv fills it, save and upsert write it,
     * and writeToParcel carries it explicitly.
     */
    public transient HostAuth mHostAuthRecv;
    public transient HostAuth mHostAuthSend;

    public Account() {
        // restore sets the same value, so accounts built here and accounts read from a cursor both
        // carry this table's URI.
        mBaseUri = CONTENT_URI;
    }

    /** A storage key of one account (or other owner): owner, then the key. */
    public static String makeKey(Object owner, String key) {
        // makeKey(7, "sync") gives "7_sync", and makeKeyOfAccountAndMailbox(7, 3, "k") gives
        // "7_3_k".
        return owner + "_" + key;
    }

    public static String makeKeyOfAccountAndMailbox(long accountId, long mailboxId, String key) {
        return makeKey(accountId + "_" + mailboxId, key);
    }

    public static boolean isNormalAccount(long accountId) {
        // Excludes zero, negative ids and the combined-view id.
        return accountId > 0 && accountId != ACCOUNT_ID_COMBINED_VIEW;
    }

    public static Account restoreAccountWithId(Context context, long id) {
        return restoreContentWithId(context, Account.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    public static Account restoreAccountWithAddress(Context context, String emailAddress) {
        // COLLATE NOCASE makes the address match regardless of case.
        return restoreContentWithSelection(context, Account.class, CONTENT_URI, CONTENT_PROJECTION,
                "emailAddress=? COLLATE NOCASE", new String[]{emailAddress});
    }

    private static List<Account> query(ContentResolver resolver, String selection, String[] args) {
        List<Account> accounts = new ArrayList<>();
        // try-with-resources skips close when the cursor is null, and the loop condition turns a
        // null cursor into an empty list.
        try (Cursor c = resolver.query(CONTENT_URI, CONTENT_PROJECTION, selection, args,
                "account_index, _id")) {
            while (c != null && c.moveToNext()) {
                accounts.add(getContent(c, Account.class));
            }
        }
        return accounts;
    }

    public static Account[] getAllAccounts(ContentResolver resolver) {
        return query(resolver, null, null).toArray(new Account[0]);
    }

    public static Account[] getAllAccounts(Context context) {
        return getAllAccounts(context.getContentResolver());
    }

    public static Account[] getMainAccounts(ContentResolver resolver) {
        return query(resolver, "delegated=?", new String[]{"0"}).toArray(new Account[0]);
    }

    public static Account[] getMainAccounts(Context context) {
        return getMainAccounts(context.getContentResolver());
    }

    /** Accounts whose setup is complete and whose settings the server accepted. */
    public static List<Account> getAllValidAccounts(ContentResolver resolver) {
        // With mask 0x8010 an account passes only when both bits are clear; flags 0x10010 gives
        // 0x10 after the mask, so that account is left out.
        return query(resolver, "flags&?=0", new String[]{
                Integer.toString(FLAGS_INCOMPLETE | FLAGS_NOT_VALIDATED)});
    }

    public static List<Account> getAllValidMainAccounts(ContentResolver resolver) {
        return query(resolver, "flags&?=0 AND delegated=?", new String[]{
                Integer.toString(FLAGS_INCOMPLETE | FLAGS_NOT_VALIDATED), "0"});
    }

    /** The primary account: the first main account; null when there is none. */
    public static Account getDefaultAccount(Context context) {
        // Takes the first main account in account_index, _id order.
        Account[] accounts = getMainAccounts(context);
        return accounts.length == 0 ? null : accounts[0];
    }

    public static long getDefaultAccountId(Context context) {
        Account account = getDefaultAccount(context);
        // NOT_SAVED when there is no main account.
        return account == null ? NOT_SAVED : account.mId;
    }

    public static Account getAccountForMessageId(Context context, long messageId) {
        Message message = Message.restoreMessageWithId(context, messageId);
        // Null when the message is gone or its account cannot be read.
        return message == null ? null : restoreAccountWithId(context, message.mAccountKey);
    }

    /** True when the account's policy wants manual sync while roaming and the device roams. */
    public static boolean isAutomaticSyncDisabledByRoaming(Context context, long accountId) {
        Account account = restoreAccountWithId(context, accountId);
        // With no account or no policy key the answer is false, and connectivity is never queried.
        if (account == null || account.mPolicyKey <= 0) {
            return false;
        }
        Policy policy = Policy.restorePolicyWithId(context, account.mPolicyKey);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // All four conditions must hold: a policy row was found, its value at index 10 is
        // non-zero, there is an active network, and that network reports roaming.
        return policy != null && policy.mInts[10] != 0 && info != null && info.isRoaming();
    }

    public static void clearSecurityHoldOnAllAccounts(Context context) {
        for (Account account : getAllAccounts(context)) {
            // Only accounts with the hold bit are updated, and only their flags column is written,
            // with every other bit kept; flags 0x30 become 0x10.
            if ((account.mFlags & FLAGS_SECURITY_HOLD) != 0) {
                ContentValues values = new ContentValues();
                values.put("flags", account.mFlags & ~FLAGS_SECURITY_HOLD);
                account.update(context, values);
            }
        }
    }

    /** Reads the row again; false when it is gone. */
    public boolean refresh(Context context) {
        // Re-reads this row by its URI; restore overwrites every column field but leaves the
        // cached HostAuth objects as they were.
        try (Cursor c = context.getContentResolver().query(getUri(), CONTENT_PROJECTION, null,
                null, null)) {
            if (c == null || !c.moveToFirst()) {
                return false;
            }
            restore(c);
            return true;
        }
    }

    public HostAuth getOrCreateHostAuthRecv(Context context) {
        // The lookup is cached after the first call. A key of zero or less, or a row that is gone,
        // yields a new empty HostAuth that stays unsaved until save or upsert.
        if (mHostAuthRecv == null) {
            mHostAuthRecv = mHostAuthKeyRecv > 0
                    ? HostAuth.restoreHostAuthWithId(context, mHostAuthKeyRecv) : null;
            if (mHostAuthRecv == null) {
                mHostAuthRecv = new HostAuth();
            }
        }
        return mHostAuthRecv;
    }

    public HostAuth getOrCreateHostAuthSend(Context context) {
        if (mHostAuthSend == null) {
            mHostAuthSend = mHostAuthKeySend > 0
                    ? HostAuth.restoreHostAuthWithId(context, mHostAuthKeySend) : null;
            if (mHostAuthSend == null) {
                mHostAuthSend = new HostAuth();
            }
        }
        return mHostAuthSend;
    }

    /**
     * Returns only what is already cached, without loading, so it can be null.
     */
    public HostAuth getHostAuthRecv() {
        return mHostAuthRecv;
    }

    /** The alias of the client certificate the account signs in with. */
    public String getLoginCertificate(Context context) {
        return getOrCreateHostAuthRecv(context).mClientCertAlias;
    }

    public void setLoginCertificate(Context context, String alias) {
        // Both HostAuth objects get the alias, which reaches the database only when the account is
        // saved or upserted.
        getOrCreateHostAuthRecv(context).mClientCertAlias = alias;
        getOrCreateHostAuthSend(context).mClientCertAlias = alias;
    }

    public android.accounts.Account getAccountManagerAccount(String type) {
        // The email address serves as the account name.
        return new android.accounts.Account(mEmailAddress, type);
    }

    /** Inserts the HostAuth rows first (an unsaved account), then the account with their keys. */
    @Override
    public Uri save(Context context) {
        // The HostAuth rows are inserted first so that each mId holds a row id before it is copied
        // into the key fields below.
        for (HostAuth auth : new HostAuth[]{mHostAuthRecv, mHostAuthSend}) {
            if (auth != null && !auth.isSaved()) {
                auth.save(context);
            }
        }
        if (mHostAuthRecv != null) mHostAuthKeyRecv = mHostAuthRecv.mId;
        if (mHostAuthSend != null) mHostAuthKeySend = mHostAuthSend.mId;
        // The account insert assigns mId, which only now can be written into each HostAuth's
        // accountKey column.
        Uri uri = super.save(context);
        for (HostAuth auth : new HostAuth[]{mHostAuthRecv, mHostAuthSend}) {
            if (auth != null) {
                auth.mAccountId = mId;
                ContentValues v = new ContentValues();
                v.put("accountKey", mId);
                auth.update(context, v);
            }
        }
        return uri;
    }

    /** Writes the HostAuth rows too, so settings changed through them are kept. */
    @Override
    public void upsert(Context context) {
        // Only a saved account writes its HostAuth objects here, storing its id in them before
        // their upsert and their ids in its key fields before the account row.
        if (isSaved()) {
            for (HostAuth auth : new HostAuth[]{mHostAuthRecv, mHostAuthSend}) {
                if (auth != null) {
                    auth.mAccountId = mId;
                    auth.upsert(context);
                }
            }
            if (mHostAuthRecv != null) mHostAuthKeyRecv = mHostAuthRecv.mId;
            if (mHostAuthSend != null) mHostAuthKeySend = mHostAuthSend.mId;
        }
        super.upsert(context);
    }

    public long getId() {
        return mId;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        mEmailAddress = emailAddress;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setSenderName(String senderName) {
        mSenderName = senderName;
    }

    public int getSyncLookback() {
        return mSyncLookback;
    }

    public void setSyncLookback(int syncLookback) {
        mSyncLookback = syncLookback;
    }

    public int getSyncInterval() {
        return mSyncInterval;
    }

    public void setSyncInterval(int syncInterval) {
        mSyncInterval = syncInterval;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    /** The signature without its html markup. */
    public String getPlainTextSignature() {
        // A null signature gives null; otherwise the HTML is rendered to text in legacy mode and
        // trimmed, so "<b>Hi</b> " gives "Hi".
        return mSignature == null ? null
                : Html.fromHtml(mSignature, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    public boolean getSmartSend() {
        return mUseSmartSend;
    }

    public void setSmartSend(boolean useSmartSend) {
        mUseSmartSend = useSmartSend;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }

    public void setDeletePolicy(int policy) {
        // The old policy bits are cleared and the new value is shifted in, keeping only two bits;
        // policy 5 shifts to 0x14, masks to 0x4, and reads back as 1.
        mFlags = (mFlags & ~FLAGS_DELETE_POLICY_MASK)
                | ((policy << FLAGS_DELETE_POLICY_SHIFT) & FLAGS_DELETE_POLICY_MASK);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public AccountKind getKind() {
        return mKind;
    }

    public boolean isCollaborative() {
        return mKind.isCollaborative();
    }

    public boolean isNonCollaborative() {
        return !isCollaborative();
    }

    public boolean isDelegated() {
        return mKind.isDelegated();
    }

    public boolean isPrimaryAccount() {
        // Requires the Main kind and index 0; getDefaultAccount instead takes the first main
        // account in query order.
        return mKind == AccountKind.Main && mIndex == 0;
    }

    public boolean isIncomplete() {
        return (mFlags & FLAGS_INCOMPLETE) != 0;
    }

    public boolean isNotValidated() {
        return (mFlags & FLAGS_NOT_VALIDATED) != 0;
    }

    public boolean isValidated() {
        return !isNotValidated();
    }

    public boolean isCopyPasteDisabled() {
        return (mFlags & FLAGS_DISABLE_COPY_PASTE) != 0;
    }

    public boolean isSilentProvisioning() {
        return (mFlags & FLAGS_SILENT_PROVISIONING) != 0;
    }

    public boolean shouldUpdateProtocol() {
        return (mFlags & FLAGS_SHOULD_UPDATE_PROTOCOL) != 0;
    }

    public void setShouldUpdateProtocol() {
        // Changes only the in-memory flags until the account is written.
        mFlags |= FLAGS_SHOULD_UPDATE_PROTOCOL;
    }

    public boolean isEasAccount(Context context) {
        // May create an empty receive HostAuth, for which the check is false unless its protocol
        // is "eas".
        return "eas".equals(getOrCreateHostAuthRecv(context).mProtocol);
    }

    @Override
    public void restore(Cursor c) {
        mBaseUri = CONTENT_URI;
        mId = c.getLong(0);
        mDisplayName = c.getString(1);
        mEmailAddress = c.getString(2);
        mSyncKey = c.getString(3);
        mSyncLookback = c.getInt(4);
        mSyncInterval = c.getInt(5);
        mHostAuthKeyRecv = c.getLong(6);
        mHostAuthKeySend = c.getLong(7);
        mFlags = c.getInt(8);
        mCompatibilityUuid = c.getString(9);
        mSenderName = c.getString(10);
        mProtocolVersion = c.getString(11);
        mNewMessageCount = c.getInt(12);
        mSecuritySyncKey = c.getString(13);
        mSignature = c.getString(14);
        mPolicyKey = c.getLong(15);
        mPingDuration = c.getLong(16);
        // Stored as 1 or 0 by toContentValues.
        mUseSmartSend = c.getInt(17) != 0;
        mIndex = c.getInt(18);
        mKind = AccountKind.Companion.fromDb(c.getInt(19));
        mColor = c.getInt(20);
    }

    @Override
    public ContentValues toContentValues() {
        // The id is not put, so these values can go to an insert or an update alike.
        ContentValues v = new ContentValues();
        v.put("displayName", mDisplayName);
        v.put("emailAddress", mEmailAddress);
        v.put("syncKey", mSyncKey);
        v.put("syncLookback", mSyncLookback);
        v.put("syncInterval", mSyncInterval);
        v.put("hostAuthKeyRecv", mHostAuthKeyRecv);
        v.put("hostAuthKeySend", mHostAuthKeySend);
        v.put("flags", mFlags);
        v.put("compatibilityUuid", mCompatibilityUuid);
        v.put("senderName", mSenderName);
        v.put("protocolVersion", mProtocolVersion);
        v.put("newMessageCount", mNewMessageCount);
        v.put("securitySyncKey", mSecuritySyncKey);
        v.put("signature", mSignature);
        v.put("policyKey", mPolicyKey);
        v.put("pingDuration", mPingDuration);
        v.put("use_smart_send", mUseSmartSend ? 1 : 0);
        v.put("account_index", mIndex);
        v.put("delegated", mKind.getDbValue());
        v.put("color", mColor);
        return v;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The row values, then each HostAuth (id and values) when the account holds it. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the account row, then for the receive and then the send HostAuth a 0 or 1 marker,
        // followed by that HostAuth's row when the marker is 1.
        writeRow(dest, this, flags);
        for (HostAuth auth : new HostAuth[]{mHostAuthRecv, mHostAuthSend}) {
            dest.writeInt(auth == null ? 0 : 1);
            if (auth != null) {
                writeRow(dest, auth, flags);
            }
        }
    }

    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            // Reads in the order writeToParcel wrote: the account row, then receive, then send.
            Account account = readRow(in, new Account(), CONTENT_PROJECTION);
            account.mHostAuthRecv = readHostAuth(in);
            account.mHostAuthSend = readHostAuth(in);
            return account;
        }

        private HostAuth readHostAuth(Parcel in) {
            // A 0 marker means no HostAuth was written, giving null.
            return in.readInt() == 0 ? null : readRow(in, new HostAuth(), HostAuth.CONTENT_PROJECTION);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
