/*
 * Serves settings stored as key and value rows. Every operation first calls cache(), which also
 * injects the database helper on first use, so mDatabaseHelper is null until cache() has run.
 * Single-key look-ups, inserts and deletes go through the cache, other queries go straight to the
 * settings table, and update is refused.
 */
package com.elrero.androidcommon.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.elrero.core.dagger.DaggerStarter;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Settings provider over settings.db. Reads are answered from the CacheManager mirror; writes go
 * to the mirror at once and to the database in the background.
 */
public class StorageProvider extends ContentProvider {

    public static final String AUTHORITY = "com.elrero.settings";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/settings");

    @Inject
    SettingsDatabaseHelper mDatabaseHelper;
    @Inject
    CacheManager mCacheManager;

    @Override
    public boolean onCreate() {
        // Nothing is injected here; dependencies arrive in cache() on its first call.
        return true;
    }

    /** Injects on first use, since providers are created before the object graph is. */
    private synchronized CacheManager cache() {
        // The method is synchronized, so two first calls cannot inject twice. initCache runs on
        // every call, not only the first.
        if (mCacheManager == null) {
            DaggerStarter.initDaggerForApp(getContext());
            AndroidInjection.inject(this);
        }
        mCacheManager.initCache();
        return mCacheManager;
    }

    /** Answers "key = ?" look-ups with the key's row; anything else goes to the database. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        CacheManager cache = cache();
        // The selection must equal the KEY column name followed by " = ?" exactly, with one
        // argument and a non-null projection. Any other spelling, or a null projection, goes to
        // the database.
        if ((SettingsColumns.KEY + " = ?").equals(selection) && selectionArgs != null && selectionArgs.length == 1
                && projection != null) {
            String key = selectionArgs[0];
            MatrixCursor cursor = new MatrixCursor(projection);
            // A key missing from the cache gives an empty cursor, and the database is not asked.
            // For projection {key, value} and argument "theme", a cached key gives one row:
            // "theme" and its cached value. Any other projected column gets null.
            if (cache.isCacheContainsKey(key)) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = SettingsColumns.KEY.equals(projection[i]) ? key
                            : SettingsColumns.VALUE.equals(projection[i]) ? cache.getCachedValue(key) : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }
        return mDatabaseHelper.getReadableDatabase().query(SettingsDatabaseHelper.SETTINGS_TABLE, projection,
                selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        CacheManager cache = cache();
        // The cache is updated before the database write is queued, so a query right after the
        // insert already sees the new value.
        cache.putToCache(values.getAsString(SettingsColumns.KEY), values.getAsString(SettingsColumns.VALUE));
        cache.addAndRun(values);
        // Returns the uri it was given, not one for the new row.
        return uri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        for (ContentValues value : values) {
            insert(uri, value);
        }
        // Returns the array length, because every entry goes through insert.
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        CacheManager cache = cache();
        // A queued background write would otherwise bring a deleted row back after the delete.
        cache.awaitWrites();
        int count = mDatabaseHelper.getWritableDatabase().delete(SettingsDatabaseHelper.SETTINGS_TABLE, selection,
                selectionArgs);
        // The whole cache is cleared, including keys the selection did not match.
        cache.clearCache();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every write has to go through insert or delete.
        throw new UnsupportedOperationException("Settings are written with insert");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
