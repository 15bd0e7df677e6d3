/*
 * A read-only content provider serving directory URIs under its own authority. It hands its URI
 * matcher and Preferences to the base class through the overridden getters. Preferences are
 * injected in onCreate only if nothing has set them yet. delete, insert and update always throw
 * UnsupportedOperationException.
 */
package com.android.exchange.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

import com.android.email.Preferences;
import com.elrero.core.dagger.DaggerStarter;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Provider for the contact filter that queries to exchange
 */
public class ExchangeDirectoryProvider extends BaseExchangeDirectory {

    /**
     * Unregistered URIs match as UriMatcher.NO_MATCH (-1); registered patterns map to the codes 0
     * to 6 below.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    public static final String AUTHORITY = "com.android.mi.exchange.directory.provider";

    static {
        sURIMatcher.addURI(AUTHORITY, "directories", 0);
        sURIMatcher.addURI(AUTHORITY, "contacts/filter/*", 1);
        sURIMatcher.addURI(AUTHORITY, "contacts/lookup/*/entities", 2);
        // "#" matches only a numeric segment, so contacts/lookup/abc/12/entities yields 3, while
        // contacts/lookup/abc/x/entities matches neither 2 nor 3.
        sURIMatcher.addURI(AUTHORITY, "contacts/lookup/*/#/entities", 3);
        sURIMatcher.addURI(AUTHORITY, "data/emails/filter/*", 4);
        sURIMatcher.addURI(AUTHORITY, "data/phones/filter/*", 5);
        sURIMatcher.addURI(AUTHORITY, "availability/*/*/*/*", 6);
    }

    @Inject Preferences mPreferences;

    @Override
    public boolean onCreate() {
        // Skipping injection when the field is already set keeps a value passed to setPreferences
        // before onCreate. The app graph is initialised before AndroidInjection.inject runs.
        if (mPreferences == null) {
            DaggerStarter.initDaggerForApp(getContext());
            AndroidInjection.inject(this);
        }
        return true;
    }

    @Override
    public Preferences getPreferences() {
        return mPreferences;
    }

    @Override
    public UriMatcher getUriMatcher() {
        return sURIMatcher;
    }

    @Override
    public int delete(Uri uri, String arg1, String[] arg2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String arg2, String[] arg3) {
        throw new UnsupportedOperationException();
    }


    /**
     * Package-private; calling it before onCreate makes onCreate skip injection.
     */
    void setPreferences(Preferences preferences) {
        mPreferences = preferences;
    }

}
