package com.elrero.contacts.model;

import android.content.ContentValues;

/**
 * The values of one data row as the editor changes them.
 */
public class ValuesDelta {
    private final ContentValues mValues = new ContentValues();

    public void put(String key, String value) {
        mValues.put(key, value);
    }

    public String getAsString(String key) {
        return mValues.getAsString(key);
    }

    public ContentValues getValues() {
        return mValues;
    }
}
