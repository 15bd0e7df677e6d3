/*
 * Reads certificate aliases from a content provider and records the chosen ones for the account
 * and in the key chain store held by the common component. fetchAliases is the single query path:
 * it reads every row and keeps the aliases whose type column matches the requested type string.
 * The login path asks for the authentication type. The S/MIME path runs the query twice, once for
 * encryption and once for signing, and stores each result only when exactly one alias comes back.
 */
package com.android.emailcommon.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.email.AccountPreferences;
import com.android.emailcommon.provider.Account;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class PurebredUtils {
    public static final String ALIAS = "alias";
    public static final String TYPE = "type";

    public static final String AUTH_TYPE = "PIV Authentication";
    public static final String ENCRYPTION_TYPE = "Encryption";
    public static final String SIGNING_TYPE = "Digital Signature";
    /**
     * Column positions within each row follow the order of the projection built in fetchAliases,
     * so changing either one requires changing the other.
     */
    public static final int ALIAS_INDEX = 0;
    public static final int TYPE_INDEX = 1;
    public static final Uri PUREBRED_URI = Uri.parse("content://red.hound.aliasshareprovider/alias");

    private static final Logger L = Logger.create(PurebredUtils.class);

    public static List<String /* alias */> fetchLoginAliases(Context ctx) {
        L.d("fetch login aliases");
        return fetchAliases(ctx, PurebredUtils.AUTH_TYPE);
    }

    @SuppressWarnings("all")
    public static boolean fetchAndSaveSMIMEAliases(Context ctx, AccountPreferences accountPreferences, long accountId) {
        L.d("fetchAndSaveSMIMEAliases");
        boolean result = false;

        //encryption alias
        List<String> fetchedEncryptionAliases = fetchAliases(ctx, ENCRYPTION_TYPE);
        if (fetchedEncryptionAliases.size() == 1 && !TextUtils.isEmpty(fetchedEncryptionAliases.get(0))) {
            L.d("set encryption alias");
            putAliasInKeyChainStore(fetchedEncryptionAliases.get(0));
            accountPreferences.setTmpEncryptionCertificate(fetchedEncryptionAliases.get(0), accountId);
            result = true;
        }

        //signing alias
        List<String> fetchedSigningAliases = fetchAliases(ctx, SIGNING_TYPE);
        if (fetchedSigningAliases.size() == 1 && !TextUtils.isEmpty(fetchedSigningAliases.get(0))) {
            L.d("set signing alias");
            putAliasInKeyChainStore(fetchedSigningAliases.get(0));
            accountPreferences.setTmpSigningCertificate(fetchedSigningAliases.get(0), accountId);
            result = true;
        }

        if (result == false) {
            return false;
        }
        return true;
    }

    private static List<String> fetchAliases(Context ctx, String type) {
        List<String> results = new ArrayList<>();
        ContentResolver contentResolver = ctx.getContentResolver();
        String[] projection = {ALIAS, TYPE};

        //not throw

        try (Cursor data = contentResolver.query(
                PUREBRED_URI,
                projection,
                null,
                null,
                null)) {

            // A null cursor, as ContentResolver returns when no provider answers the URI, yields
            // an empty list.
            if (data == null) {
                return results;
            }

            L.d("fetchAliases data.getCount " + data.getCount());
            // On an empty cursor moveToFirst leaves it past the end, so the loop body never runs
            // and the list stays empty.
            data.moveToFirst();
            while (!data.isAfterLast()) {
                String fetchedAlias = data.getString(ALIAS_INDEX);
                String fetchedType = data.getString(TYPE_INDEX);
                L.d(" alias: " + fetchedAlias + " type: " + fetchedType);
                if (type.equals(fetchedType)) {
                    results.add(fetchedAlias);
                }
                data.moveToNext();
            }

        } catch (Exception e) {
            // Any failure is logged, and the aliases gathered before it are still returned, so
            // callers never see an exception from the query.
            L.e("failed fetch aliases", e);
        }

        return results;
    }

    public static void saveLoginAlias(String alias, Account account) {
        Context ctx = Holder.get(CommonComponent.class).application();
        L.i("Save client cert");
        account.setLoginCertificate(ctx, alias);

        putAliasInKeyChainStore(alias);
    }

    public static void putAliasInKeyChainStore(String alias) {
        Holder.get(CommonComponent.class).keyChainStore().setCertificateEntry(alias, null);
    }

}
