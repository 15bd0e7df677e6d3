package com.elrero.androidcommon.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrero.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Key-value settings read and written through StorageProvider, with an optional key prefix and a
 * stream of change notifications.
 */
@Singleton
public class PersistentStorage {

    private static final Logger L = Logger.create(PersistentStorage.class);

    private static final long DEFAULT_LONG_VALUE = 0;
    private static final int DEFAULT_INT_VALUE = 0;

    private final Context mContext;
    private final String mNamespace;

    /**
     * When false, save() queues rows in valuesToSave until saveCollectedBunch() writes them.
     */
    private boolean mMustSave = true; // by default all changes write directly to storage
    private final List<ContentValues> valuesToSave = new ArrayList<>();

    private final PublishSubject<List<String>> updateSubject = PublishSubject.create();

    public PersistentStorage(Context context, String storageNamespace) {
        mContext = context;
        mNamespace = storageNamespace;
    }

    @Inject
    public PersistentStorage(@Named("application") Context context) {
        this(context, "");
    }

    /**
     * Plain concatenation with no separator: namespace "acct1" and key "theme" give "acct1theme".
     * The injected instance uses "" and leaves keys unchanged.
     */
    private String inNamespace(String key) {
        return mNamespace + key;
    }

    /**
     * Reads a string value.
     *
     * @param key A non-empty string.
     * @return The current value or null
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Reads a boolean value.
     *
     * @param key A non-empty string.
     * @return The current value or false
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Reads a boolean value.
     *
     * @param key          A non-empty string.
     * @param defaultValue The value that is returned if {@code key} object does not exist
     * @return The current value or default value
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // A stored null parses to false, whatever the default.
        return Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
    }

    /**
     * Reads int value associated with {@code key}.
     *
     * @param key          A non-empty string.
     * @param defaultValue The value that is returned if {@code key} object does not exist
     * @return The current value or default value
     */
    public int getInt(String key, int defaultValue) {
        int value;
        try {
            // Integer.parseInt(null) throws NumberFormatException, so a stored null or non-numeric
            // value yields defaultValue.
            value = Integer.parseInt(getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Reads int value associated with {@code key}.
     *
     * @param key A non-empty string.
     * @return The current value or {@link #DEFAULT_INT_VALUE}
     */
    public int getInt(String key) {
        return getInt(key, DEFAULT_INT_VALUE);
    }

    /**
     * Reads long value associated with {@code key}.
     *
     * @param key A non-empty string.
     * @return The current value or {@link #DEFAULT_LONG_VALUE}
     */
    public long getLong(String key) {
        return getLong(key, DEFAULT_LONG_VALUE);
    }

    /**
     * Reads long value associated with {@code key}.
     *
     * @param key          A non-empty string.
     * @param defaultValue Value returned if key not parsed
     * @return The current value or {@code defaultValue}
     */
    public long getLong(String key, long defaultValue) {
        long value;
        try {
            value = Long.parseLong(getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Reads float value associated with a {@code key}
     *
     * @param key Entry to read.
     * @return Read value or a given default {@code double}-type value (converted to {@code float}).
     */
    public float getFloat(String key, double defaultDoubleValue) {
        float value;

        // In case of error return default value
        try {
            // Float.parseFloat(null) throws NullPointerException instead, hence the wider catch.
            value = Float.parseFloat(getString(key, String.valueOf(defaultDoubleValue)));
        } catch (NumberFormatException | NullPointerException e) {
            value = (float) defaultDoubleValue;
        }
        return value;
    }

    /**
     * Reads a string value. if {@code key} was not in the storage the value {@code defaultValue}
     * is returned.
     *
     * @param key          A non-empty string.
     * @param defaultValue The value that is returned if {@code key} object does not exist
     * @return The current value or defaultValue
     */
    public String getString(String key, String defaultValue) {
        String value = defaultValue;
        key = inNamespace(key);

        ContentResolver contentResolver = mContext.getContentResolver();
        final String[] projection = {SettingsColumns._ID,
                SettingsColumns.VALUE};

        String where = SettingsColumns.KEY + " = ?";
        final List<String> selectionArgsList = new ArrayList<>(2);
        selectionArgsList.add(key);
        String[] selectionArgs = selectionArgsList.toArray(new String[selectionArgsList.size()]);

        try (Cursor cursor = contentResolver.query(StorageProvider.CONTENT_URI, projection, where, selectionArgs,
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 1 is VALUE in the projection above; only the first matching row is read.
                value = cursor.getString(1);
            }
        } catch (Exception e) {
            // Any provider or SQLite failure falls back to defaultValue instead of propagating.
            L.e("Catch a Exception(SQLite?) when query: ", e);
            value = defaultValue;
        }

        return value;
    }

    public void clearAll() {
        mContext.getContentResolver().delete(StorageProvider.CONTENT_URI, null, null);
        // An empty list tells every subscriber of getUpdateObservable that its key may have
        // changed.
        updateSubject.onNext(Collections.emptyList());
    }

    public void clearByKeyLike(String key) {
        // key is a SQL LIKE pattern and is used as given, without the namespace prefix; "%" and
        // "_" act as wildcards.
        mContext.getContentResolver().delete(StorageProvider.CONTENT_URI, "key like ? ", new String[] {key});
        updateSubject.onNext(Collections.emptyList());
    }

    void saveSettings(Map<String, Object> map) {
        ContentResolver contentResolver = mContext.getContentResolver();

        List<ContentValues> contentValuesList = new ArrayList<>();

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = inNamespace(entry.getKey());
            Object value = entry.getValue();

            final String strValue = (value == null) ? null : String.valueOf(value);
            final ContentValues contentValues = new ContentValues();

            contentValues.put(SettingsColumns.KEY, key);
            contentValues.put(SettingsColumns.VALUE, strValue);
            contentValuesList.add(contentValues);
        }

        if (contentValuesList.size() > 0) {
            contentResolver.bulkInsert(StorageProvider.CONTENT_URI, contentValuesList.toArray(new ContentValues[0]));
            // Publishes the map's keys as given, without the namespace prefix. Nothing is
            // published for an empty map.
            updateSubject.onNext(new ArrayList<>(map.keySet()));
        }

    }

    /**
     * Saves a value under {@code strKey}. While a bunch is being collected the value is queued
     * until {@link #saveCollectedBunch()} is called.
     *
     * @param strKey   A non-empty {@link String}
     * @param value    Object {@link Object} that has toString() method defined
     * @param <T> Type of {@code value} to be persisted.
     */
    public <T> void save(String strKey, T value) {
        ContentValues contentValues = new ContentValues();
        final String strValue = (value == null) ? null : String.valueOf(value);

        contentValues.put(SettingsColumns.KEY, inNamespace(strKey));
        contentValues.put(SettingsColumns.VALUE, strValue);

        if (mMustSave) {
            mContext.getContentResolver().insert(StorageProvider.CONTENT_URI, contentValues);
        } else {
            valuesToSave.add(contentValues);
        }

        // Published even while the row is only queued, so subscribers may read before the value
        // reaches storage. Like saveSettings(), it publishes the key without the namespace prefix.
        updateSubject.onNext(Collections.singletonList(strKey));
    }

    public void startCollectingBunch() {
        mMustSave = false;
    }

    public void saveCollectedBunch() {
        mMustSave = true;
        // Inserts whatever was queued, possibly nothing, and publishes no update; subscribers were
        // notified at save() time.
        mContext.getContentResolver().bulkInsert(StorageProvider.CONTENT_URI,
                valuesToSave.toArray(new ContentValues[0]));
        valuesToSave.clear();
    }

    public Observable<Boolean> getUpdateObservable(final String key) {
        // Emits true for updates naming this key and for clears, which publish an empty list.
        return updateSubject
                .filter(keys -> keys.isEmpty() || keys.contains(key))
                .map(keys -> true);
    }

}
