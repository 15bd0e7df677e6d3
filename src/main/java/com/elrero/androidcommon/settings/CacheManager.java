/*
 * Keeps an in-memory copy of the settings table and writes changes to it on a background thread.
 * Reads go through a concurrent map that stores nulls as the NULL_VALUE marker and turns them back
 * into nulls on the way out. Writes are queued as ContentValues and drained in order by a
 * single-thread executor that replaces rows in the settings table. awaitWrites blocks until
 * everything queued before it has been written, and initCache fills the map from the database only
 * while the map is empty.
 */
package com.elrero.androidcommon.settings;

import static com.elrero.androidcommon.settings.SettingsColumns.KEY;
import static com.elrero.androidcommon.settings.SettingsColumns.VALUE;
import static com.elrero.androidcommon.settings.SettingsDatabaseHelper.SETTINGS_TABLE;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrero.logger.Logger;
import com.elrero.util.SensitiveStringUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CacheManager {

    /**
     * Marks a null value, because ConcurrentHashMap rejects null values; a real value equal to
     * this string also reads back as null.
     */
    public static final String NULL_VALUE = "$NULL$";

    private final static Logger L = Logger.create(CacheManager.class);

    private final Map<String, String> mSettingsCache = new ConcurrentHashMap<>();

    private final ConcurrentLinkedQueue<ContentValues> mValues = new ConcurrentLinkedQueue<>();
    private final ExecutorService mCacheExecutor =
            Executors.newSingleThreadExecutor();

    private SettingsDatabaseHelper mDatabaseHelper;

    @Inject
    CacheManager(
            SettingsDatabaseHelper databaseHelper
    ) {
        mDatabaseHelper = databaseHelper;
    }

    void addAndRun(ContentValues value) {
        mValues.add(value);
        // Each task drains the whole queue, so a later task may find it empty and return at once.
        // One thread and a FIFO queue keep writes in insertion order, and replace lets the later
        // write for a key win.
        mCacheExecutor.submit(() -> {
            while (true) {
                ContentValues value1 = mValues.poll();
                if (value1 == null) {
                    return;
                }
                getWritableDatabase().replace(SettingsDatabaseHelper.SETTINGS_TABLE,
                        SettingsDatabaseHelper.SETTINGS_TABLE, value1);
                if (!SensitiveStringUtils.HIDE_SENSITIVE_INFORMATION) {
                    L.d("saved in db " + value1.toString());
                }
            }
        });
    }

    /** Returns once the writes queued so far have reached the database. */
    void awaitWrites() {
        try {
            // The empty task finishes only after every task submitted before it, because the
            // single thread runs tasks in order. On interruption or failure this logs and returns
            // without that guarantee.
            mCacheExecutor.submit(() -> { }).get();
        } catch (InterruptedException | ExecutionException e) {
            L.e("Waiting for settings writes failed", e);
        }
    }

    private SQLiteDatabase getWritableDatabase() {
        return mDatabaseHelper.getWritableDatabase();
    }

    private SQLiteDatabase getReadableDatabase() {
        return mDatabaseHelper.getReadableDatabase();
    }

    void clearCache() {
        mSettingsCache.clear();
    }

    void putToCache(String key, String value) {
        final String valueToCache;
        if (value == null) {
            valueToCache = NULL_VALUE;
        } else {
            valueToCache = value;
        }

        mSettingsCache.put(key, valueToCache);

        if (!SensitiveStringUtils.HIDE_SENSITIVE_INFORMATION) {
            L.d("put settings cache: " + key);
        }
    }

    void removeKey(String key) {
        mSettingsCache.remove(key);
        L.d("remove key from cache: " + key);
    }

    void putToCache(Map<String, String> map) {
        // Nulls in the caller's map are replaced in place with NULL_VALUE, so the map passed in is
        // changed.
        for (Object o : map.keySet()) {
            String key = (String) o;
            if (map.get(key) == null) {
                map.put(key, NULL_VALUE);
            }
        }
        mSettingsCache.putAll(map);

        if (!SensitiveStringUtils.HIDE_SENSITIVE_INFORMATION) {
            L.i("put settings cache: " + map);
        }
    }

    void initCache() {
        // A non-empty map counts as already loaded; after clearCache the next call reloads
        // everything from the database.
        if (mSettingsCache.size() != 0) {
            return;
        }

        try (Cursor c = getReadableDatabase().query(SETTINGS_TABLE, new String[] {KEY, VALUE}, null, null, null, null,
                null)) {
            while (c.moveToNext()) {
                // The indexes follow the projection order: 0 is the key and 1 is the value.
                putToCache(c.getString(0), c.getString(1));
            }
        }
    }

    String getCachedValue(String key) {
        final String value = mSettingsCache.get(key);
        // Returns null both for a missing key and for a cached null; isCacheContainsKey tells the
        // two apart.
        return NULL_VALUE.equals(value) ? null : value;
    }

    boolean isCacheContainsKey(String key) {
        return mSettingsCache.containsKey(key);
    }

}
