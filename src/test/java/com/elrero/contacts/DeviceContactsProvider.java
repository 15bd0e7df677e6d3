/*
 * Keeps contacts rows in an in-memory SQLite database built in onCreate, with raw_contacts, groups
 * and data tables. Every call takes its table from the URI's first path segment and hands
 * projection, selection and arguments to SQLite unchanged, so callers may use any column the
 * tables declare. Inserts answer with the new row id appended to the given URI. Deleting raw
 * contacts first deletes their data rows, so no data row is left pointing at a removed contact.
 */
package com.elrero.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Test stand-in for the device's contacts provider (com.android.contacts): raw_contacts, groups
 * and data tables keyed by the first path segment, kept in an in-memory database.
 */
public class DeviceContactsProvider extends ContentProvider {
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so all rows are lost with this provider
        // instance and each test starts empty.
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                + " deleted INTEGER DEFAULT 0)");
        mDb.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, title TEXT,"
                + " group_visible INTEGER, deleted INTEGER DEFAULT 0)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT");
        // Adds untyped columns data1 to data15 next to raw_contact_id and mimetype.
        for (int i = 1; i <= 15; i++) data.append(", data").append(i);
        mDb.execSQL(data.append(")").toString());
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return mDb.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow raises on a bad column instead of returning -1. A raw_contacts URI whose
        // new row gets id 3 comes back as that URI ending in /3.
        return ContentUris.withAppendedId(uri, mDb.insertOrThrow(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return mDb.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // The caller's selection is reused inside the subquery, so it may name raw_contacts
        // columns only. The data rows go first: after the raw contacts are gone, the subquery
        // would match nothing. execSQL's bind-argument form rejects null, hence the empty array.
        if (table(uri).equals("raw_contacts")) {
            mDb.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts"
                    + (selection == null ? "" : " WHERE " + selection) + ")", args == null ? new Object[0] : args);
        }
        return mDb.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
