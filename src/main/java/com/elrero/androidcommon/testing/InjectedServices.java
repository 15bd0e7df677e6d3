package com.elrero.androidcommon.testing;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Services a test hands to the application in place of the platform ones; each left null (or a
 * system service not set) means the platform's own is used.
 */
public class InjectedServices {

    private ContentResolver mContentResolver;
    private SharedPreferences mSharedPreferences;
    private Intent mMockedIntent;
    private final Map<String, Object> mSystemServices = new HashMap<>();

    public ContentResolver getContentResolver() {
        return mContentResolver;
    }

    public void setContentResolver(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    /** The intent started in place of every intent the application starts as a service. */
    public Intent getMockedIntent() {
        return mMockedIntent;
    }

    public void setMockedIntent(Intent mockedIntent) {
        mMockedIntent = mockedIntent;
    }

    public Object getSystemService(String name) {
        return mSystemServices.get(name);
    }

    public void setSystemService(String name, Object service) {
        mSystemServices.put(name, service);
    }
}
