/*
 * A read-only directory provider under a second authority, with no availability pattern. Every
 * query is gated on shouldBlockExternalGal: when it is true, query returns null; otherwise the
 * call passes to the base class query. getPreferences reads from the CommonComponent in Holder on
 * each call. onCreate still injects the field when it is null.
 */
package com.android.exchange.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import com.android.email.Preferences;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.core.dagger.DaggerStarter;
import com.elrero.logger.Logger;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class ExchangeExternalDirectoryProvider extends BaseExchangeDirectory {

    private static final Logger L = Logger.create(ExchangeExternalDirectoryProvider.class);
    
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    public static final String EXCHANGE_EXTERNAL_GAL_AUTHORITY = "com.android.mi.exchange.external.directory.provider";

    static {
        sURIMatcher.addURI(EXCHANGE_EXTERNAL_GAL_AUTHORITY, "directories", 0);
        sURIMatcher.addURI(EXCHANGE_EXTERNAL_GAL_AUTHORITY, "contacts/filter/*", 1);
        sURIMatcher.addURI(EXCHANGE_EXTERNAL_GAL_AUTHORITY, "contacts/lookup/*/entities", 2);
        sURIMatcher.addURI(EXCHANGE_EXTERNAL_GAL_AUTHORITY, "contacts/lookup/*/#/entities", 3);
        sURIMatcher.addURI(EXCHANGE_EXTERNAL_GAL_AUTHORITY, "data/emails/filter/*", 4);
        sURIMatcher.addURI(EXCHANGE_EXTERNAL_GAL_AUTHORITY, "data/phones/filter/*", 5);
    }

    @Inject Preferences mPreferences;

    @Override
    public boolean onCreate() {
        L.d("onCreate ");
        if (mPreferences == null) {
            DaggerStarter.initDaggerForApp(getContext());
            AndroidInjection.inject(this);
        }
        return true;
    }



    @Override
    public Cursor query(Uri uri, String[] arg1, String arg2, String[] arg3, String arg4) {
        // The preference check runs under this process's identity rather than the caller's.
        long curId = Binder.clearCallingIdentity();
        try {
            if (getPreferences().shouldBlockExternalGal()) {
                L.d("DirectoryProvider query blocked ");
                // A null cursor, not an empty one, is what callers receive when the lookup is
                // blocked.
                return null;
            } else {
                L.d("DirectoryProvider query DOESN'T blocked " + getPreferences());
            }
        } finally {
            // Restoring in finally covers the early null return and any exception. super.query
            // therefore runs with the caller's identity back in place.
            Binder.restoreCallingIdentity(curId);
        }
        return super.query(uri, arg1, arg2, arg3, arg4);
    }



    @Override
    public Preferences getPreferences() {
        // Looked up afresh on every call instead of using the injected mPreferences, so query
        // always sees the component's current Preferences.
        return Holder.get(CommonComponent.class).preferences();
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


}
