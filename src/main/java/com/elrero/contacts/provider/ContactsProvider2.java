/*
 * Serves the contacts database through URIs. A static matcher turns each path into a code, and
 * query, insert, update and delete switch on that code, narrowing the selection by the URI's id or
 * by a mimetype. Writes share helpers that set dirty flags, fill in name rows, mark the raw
 * contacts that own changed data and recompute every display name. Then notifyChange alerts
 * observers and, for local writes, asks each Exchange account to sync. The nested helper creates
 * the schema once, at version 1.
 */
package com.elrero.contacts.provider;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elrero.androidcommon.provider.ContactsContract;
import com.elrero.core.account.AccountManagerTypes;

import java.util.Arrays;

/**
 * The app's own contacts: one contact per raw contact (contact_id is the raw contact's _id) and
 * its data rows. Local writes mark the raw contact dirty (for sync) and native dirty (for export
 * to the device) and request an upload sync; writes with caller_is_syncadapter=true leave dirty
 * alone and really delete. A name row holds both its display name and its parts.
 */
public class ContactsProvider2 extends ContentProvider {
    /**
     * Every switch below branches on these codes, and any path without one throws
     * IllegalArgumentException.
     */
    private static final int RAW_CONTACTS = 1, RAW_CONTACTS_ID = 2, DATA = 3, DATA_ID = 4,
            DATA_EMAILS = 5, DATA_PHONES = 6, CONTACTS = 7, CONTACTS_ID = 8;
    private static final String EMAIL_TYPE = "vnd.android.cursor.item/email_v2";
    private static final String PHONE_TYPE = "vnd.android.cursor.item/phone_v2";
    private static final String NAME_TYPE = "vnd.android.cursor.item/name";
    /**
     * NO_MATCH (-1) is the root code, so an unregistered path matches nothing and falls to each
     * switch's default.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(a, "raw_contacts/#", RAW_CONTACTS_ID);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/#", DATA_ID);
        // A # segment matches digits only, so data/emails and data/phones never collide with
        // data/#.
        MATCHER.addURI(a, "data/emails", DATA_EMAILS);
        MATCHER.addURI(a, "data/phones", DATA_PHONES);
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACTS_ID);
    }

    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // The helper opens lazily: the database file and the helper's onCreate come with the first
        // getReadableDatabase or getWritableDatabase.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        switch (MATCHER.match(uri)) {
            // Example: raw_contacts/12 with the selection deleted=0 queries raw_contacts with
            // _id=12 AND (deleted=0).
            case RAW_CONTACTS_ID: selection = withId(uri, selection); // fall through
            case RAW_CONTACTS: table = "raw_contacts"; break;
            case DATA_ID: selection = withId(uri, selection); // fall through
            case DATA: table = "view_data"; break;
            case DATA_EMAILS: table = "view_data"; selection = withMime(EMAIL_TYPE, selection); break;
            case DATA_PHONES: table = "view_data"; selection = withMime(PHONE_TYPE, selection); break;
            case CONTACTS_ID: selection = withId(uri, selection); // fall through
            // In view_contacts, contact_id is renamed _id, so contacts/# filters on contact_id.
            case CONTACTS: table = "view_contacts"; break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c = mOpenHelper.getReadableDatabase().query(table, projection, selection, selectionArgs,
                null, null, sortOrder);
        // The notification URI is the whole authority, so any write's notifyChange reloads every
        // cursor returned here.
        c.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        boolean sync = isSyncAdapter(uri);
        // The copy keeps the flags and name parts added below out of the caller's ContentValues.
        values = new ContentValues(values);
        long id;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                markDirty(values, sync);
                // insertOrThrow throws on failure instead of returning -1, so id always names a
                // real row here.
                id = db.insertOrThrow("raw_contacts", null, values);
                ContentValues cv = new ContentValues();
                cv.put("contact_id", id);
                // contact_id needs the new _id, which exists only after the insert, so a second
                // update sets it. Each raw contact thus forms its own contact.
                db.update("raw_contacts", cv, "_id=?", new String[]{String.valueOf(id)});
                break;
            case DATA:
                completeName(values);
                id = db.insertOrThrow("data", null, values);
                // The selection applies to data rows, so this marks the raw contact that owns the
                // new row.
                touchRawContacts(db, "_id=?", new String[]{String.valueOf(id)}, sync);
                break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        notifyChange(sync);
        // Example: an insert on raw_contacts that creates row 12 returns raw_contacts/12.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        boolean sync = isSyncAdapter(uri);
        int count;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS_ID: selection = withId(uri, selection); // fall through
            case RAW_CONTACTS:
                values = new ContentValues(values);
                markDirty(values, sync);
                count = db.update("raw_contacts", values, selection, selectionArgs);
                break;
            case DATA_ID: selection = withId(uri, selection); // fall through
            case DATA:
                // Name rows are not completed on update, so a changed name keeps whichever parts
                // the caller sends.
                count = db.update("data", values, selection, selectionArgs);
                // Marking comes after the update so the recomputed display names read the new
                // values.
                touchRawContacts(db, selection, selectionArgs, sync);
                break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (count > 0) notifyChange(sync);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        boolean sync = isSyncAdapter(uri);
        int count;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS_ID: selection = withId(uri, selection); // fall through
            case RAW_CONTACTS:
                // A sync adapter deletes for real. Data rows go first, because once the raw
                // contacts are gone the subquery finds no owners and their data would remain.
                if (sync) {
                    String in = "raw_contact_id IN (SELECT _id FROM raw_contacts"
                            + (TextUtils.isEmpty(selection) ? "" : " WHERE " + selection) + ")";
                    db.delete("data", in, selectionArgs);
                    count = db.delete("raw_contacts", selection, selectionArgs);
                } else {
                    // A local delete only flags the row. view_contacts hides it at once, and dirty
                    // lets it reach the sync adapter.
                    ContentValues values = new ContentValues();
                    values.put("deleted", 1);
                    values.putNull("contact_id"); // no longer part of a contact (the exporter skips it)
                    markDirty(values, false);
                    count = db.update("raw_contacts", values, selection, selectionArgs);
                }
                break;
            case DATA_ID: selection = withId(uri, selection); // fall through
            case DATA:
                // Owners are marked before the delete, because the subquery finds them through the
                // very rows being removed.
                touchRawContacts(db, selection, selectionArgs, sync);
                count = db.delete("data", selection, selectionArgs);
                // This runs again after the delete so a name taken from a removed row gets
                // recomputed.
                refreshDisplayNames(db);
                break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (count > 0) notifyChange(sync);
        return count;
    }

    private static boolean isSyncAdapter(Uri uri) {
        // Only the exact string true counts; 1 or TRUE make the write local.
        return "true".equals(uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
    }

    private static String withId(Uri uri, String selection) {
        // Example: data/5 with the selection mimetype=? becomes _id=5 AND (mimetype=?). The
        // caller's selection is bracketed so an OR inside it stays under the id filter.
        return "_id=" + ContentUris.parseId(uri) + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    private static String withMime(String mime, String selection) {
        return "mimetype='" + mime + "'" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    /** A value the caller sets itself (the exporter clearing native_dirty) wins. */
    private static void markDirty(ContentValues values, boolean sync) {
        // Example: a local write of empty values gets dirty=1 and native_dirty=1. A sync write of
        // empty values gets native_dirty=1 only.
        if (!sync && !values.containsKey("dirty")) values.put("dirty", 1);
        if (!values.containsKey("native_dirty")) values.put("native_dirty", 1);
    }

    /**
     * Gives a name row the form it lacks, as the platform's provider does: the display name from
     * the given, middle and family names, or these from the display name's first, inner and last
     * words.
     */
    private static void completeName(ContentValues values) {
        if (!NAME_TYPE.equals(values.getAsString("mimetype"))) return;
        String display = values.getAsString("data1");
        if (TextUtils.isEmpty(display)) {
            StringBuilder joined = new StringBuilder();
            // The order is given (data2), middle (data5), family (data3), with single spaces only
            // between non-empty parts. Ann, null, Lee gives Ann Lee. When all three are empty,
            // data1 stays unset.
            for (String part : new String[]{values.getAsString("data2"), values.getAsString("data5"),
                    values.getAsString("data3")}) {
                if (!TextUtils.isEmpty(part)) joined.append(joined.length() > 0 ? " " : "").append(part);
            }
            if (joined.length() > 0) values.put("data1", joined.toString());
        } else if (TextUtils.isEmpty(values.getAsString("data2")) && TextUtils.isEmpty(values.getAsString("data3"))) {
            String[] words = display.trim().split("\\s+");
            values.put("data2", words[0]);
            if (words.length > 1) values.put("data3", words[words.length - 1]);
            // Example: Mary Ann Van Dyke gives data2 Mary, data3 Dyke and data5 Ann Van. Cher
            // gives data2 Cher only.
            if (words.length > 2) values.put("data5", TextUtils.join(" ", Arrays.copyOfRange(words, 1, words.length - 1)));
        }
    }

    /** Marks the raw contacts owning the selected data rows changed and renews the display names. */
    private static void touchRawContacts(SQLiteDatabase db, String dataSelection, String[] args, boolean sync) {
        ContentValues values = new ContentValues();
        markDirty(values, sync);
        String owners = "_id IN (SELECT raw_contact_id FROM data"
                + (TextUtils.isEmpty(dataSelection) ? "" : " WHERE " + dataSelection) + ")";
        // args bind to the placeholders inside the subquery, the only ones in this statement. With
        // no selection, every raw contact that owns any data row is marked.
        db.update("raw_contacts", values, owners, args);
        refreshDisplayNames(db);
    }

    /** The display name is the structured name, else the first email or phone. */
    private static void refreshDisplayNames(SQLiteDatabase db) {
        // This rewrites every raw contact, not only the touched ones. A name row's non-empty data1
        // wins, else the trimmed given and family names. Without a name row the result is NULL.
        // Example: empty data1, data2 Ann and null data3 give Ann.
        db.execSQL("UPDATE raw_contacts SET display_name=(SELECT COALESCE(NULLIF(n.data1,''),"
                + " NULLIF(TRIM(COALESCE(n.data2,'')||' '||COALESCE(n.data3,'')),'')) FROM data n"
                + " WHERE n.raw_contact_id=raw_contacts._id AND n.mimetype=? LIMIT 1)",
                new Object[]{NAME_TYPE});
        // Only names still NULL fall back to an email or phone row's data1. LIMIT 1 has no ORDER
        // BY, so which row is used is not fixed.
        db.execSQL("UPDATE raw_contacts SET display_name=(SELECT d.data1 FROM data d WHERE"
                + " d.raw_contact_id=raw_contacts._id AND d.mimetype IN (?,?) LIMIT 1)"
                + " WHERE display_name IS NULL", new Object[]{EMAIL_TYPE, PHONE_TYPE});
    }

    /** A local change also asks for an expedited contacts sync of each Exchange account, as tasks and notes do. */
    private void notifyChange(boolean sync) {
        // syncToNetwork is true only for local writes, so a sync adapter's own writes don't
        // request another upload.
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null, !sync);
        if (sync) return;
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        for (Account account : AccountManager.get(getContext()).getAccountsByType(AccountManagerTypes.TYPE_EXCHANGE)) {
            // The request uses android.provider.ContactsContract.AUTHORITY, the platform contacts
            // authority.
            ContentResolver.requestSync(account, android.provider.ContactsContract.AUTHORITY, extras);
        }
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // onUpgrade is empty at version 1. Changing the schema needs a higher version and an
            // upgrade step, or existing databases keep their old tables.
            super(context, "contacts2.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " account_name TEXT, account_type TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
                    + " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " starred INTEGER NOT NULL DEFAULT 0, display_name TEXT,"
                    + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER,"
                    + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT,"
                    + " native_id INTEGER NOT NULL DEFAULT 0, native_dirty INTEGER NOT NULL DEFAULT 0)");
            StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
                    + " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0,"
                    + " data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT");
            for (int i = 1; i <= 15; i++) data.append(i == 15 ? ", data15 BLOB" : ", data" + i + " TEXT");
            db.execSQL(data.append(")").toString());
            // The join takes no r._id, so _id in view_data is the data row's own id, which DATA_ID
            // filters on.
            db.execSQL("CREATE VIEW view_data AS SELECT data.*, r.contact_id, r.account_name, r.account_type,"
                    + " r.display_name, r.starred, r.deleted FROM data JOIN raw_contacts r ON data.raw_contact_id=r._id");
            db.execSQL("CREATE VIEW view_contacts AS SELECT contact_id AS _id, _id AS name_raw_contact_id,"
                    + " display_name, starred, times_contacted, last_time_contacted, account_name, account_type"
                    + " FROM raw_contacts WHERE deleted=0");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
