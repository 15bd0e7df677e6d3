/*
 * Resolves a readable display name for an e-mail account when its current name only repeats the
 * address. loadWithProperName wraps loadAccountName in an RxJava Single. The name is taken from
 * the account itself, then from the real name stored in account preferences, then from a
 * content-provider query whose result is stored back into preferences. Any failure is logged and
 * the existing display name is kept. The same account object is updated in place and emitted.
 */
package com.elrero.core.util;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.email.AccountPreferences;
import com.android.emailcommon.provider.Account;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.logger.Logger;

import io.reactivex.Single;

public class AccountHelper {

    private static Logger L = Logger.create("AccountHelper");
    private static final Uri RETRIEVE_DISPLAY_NAME_URI = Uri
            .parse("content://com.android.mi.exchange.directory.provider/data/emails/filter/");

    /**
     * The lookup runs inside map on whatever thread subscribes, so the provider query blocks that
     * thread. Any exception, including the NetworkErrorException for an empty result, is turned
     * into the current display name, so the Single never fails. The passed account is mutated
     * rather than copied.
     */
    public static Single<Account> loadWithProperName(Context context, Account account) {
        return Single.just(account)
                .map(acc -> loadAccountName(context, acc))
                .onErrorReturn(throwable -> {
                    L.e(throwable);
                    return account.getDisplayName();
                })
                .flatMap(name -> {
                    account.setDisplayName(name);
                    return Single.just(account);
                });
    }

    /**
     * A successful provider lookup is saved with setRealAccountName, so later calls for the same
     * account stop at the preferences step and skip the query. When the provider gives no cursor
     * or no rows, a NetworkErrorException is thrown.
     */
    private static String loadAccountName(Context context, final Account account) throws NetworkErrorException {

        // Keep the display name unless it is just the e-mail address; otherwise use the cached
        // real name, or query the directory provider for it
        if (!account.mDisplayName.equalsIgnoreCase(account.mEmailAddress)) {
            return account.mDisplayName;
        }

        AccountPreferences accountPreferences = Holder.get(CommonComponent.class).accountPreferences();
        String friendlyAccountName = accountPreferences.getRealAccountName(account);
        if (!TextUtils.isEmpty(friendlyAccountName)) {
            return friendlyAccountName;
        }

        // The address is used twice, as the last path segment and as the account_name query value.
        Uri getDisplayNameUri =
                RETRIEVE_DISPLAY_NAME_URI.buildUpon().appendPath(account.mEmailAddress).
                        appendQueryParameter("account_name", account.mEmailAddress).build();

        // Try-with-resources closes the cursor on both the return and the throw paths.
        try (Cursor cursor = context.getContentResolver()
                .query(getDisplayNameUri, new String[]{"display_name"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String retrievedName =
                        cursor.getString(cursor.getColumnIndex("display_name"));
                accountPreferences.setRealAccountName(account, retrievedName);
                return retrievedName;
            } else {
                throw new NetworkErrorException("Couldn't load account display name");
            }
        }
    }

    /**
     * This is the same test loadAccountName starts with, so true means a lookup would be
     * attempted.
     */
    public static boolean isNameImproper(Account account) {
        return account.mDisplayName.equalsIgnoreCase(account.mEmailAddress);
    }
}
