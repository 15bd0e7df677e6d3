/*
 * Requests an email-provider sync for accounts of the configured account manager type when the
 * account list changes. onReceive reacts only to the login-accounts-changed broadcast and calls
 * onAccountChanged with force false. Other callers can pass force true to request a sync for every
 * such account, whatever its settings.
 */
package com.android.exchange;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.elrero.logger.Logger;

public class ExchangeBroadcastReceiver extends BroadcastReceiver {
    private static final Logger L = Logger.create(ExchangeBroadcastReceiver.class);

    public ExchangeBroadcastReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent){
        String action = intent.getAction();
        if (AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(action)) {
            onAccountChanged(context, false);
        }

    }

    /**
     * Without force, an account is picked only when automatic sync is off for all three
     * authorities checked (email provider, calendar and contacts). With force, every account of
     * the configured type gets a request.
     */
    public static void onAccountChanged(final Context context, boolean force) {
        for (final Account account : AccountManager.get(context).getAccountsByType(Configuration.EXCHANGE_ACCOUNT_MANAGER_TYPE)) {
            if (force ||
                    (!ContentResolver.getSyncAutomatically(account, "com.android.mi.email.provider") &&
                            !ContentResolver.getSyncAutomatically(account, "com.elrero.calendar") &&
                            !ContentResolver.getSyncAutomatically(account, ContactsContract.AUTHORITY))) {
                final Bundle extras = new Bundle(3);
                // Unforced requests go only to accounts whose auto sync is off, so they set the
                // ignore-settings and expedited extras plus an account-only key. Forced requests
                // send an empty bundle and so follow the normal sync settings.
                if (!force) {
                    extras.putBoolean(ContentResolver.SYNC_EXTRAS_IGNORE_SETTINGS, true);
                    extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                    extras.putBoolean("__account_only__", true);
                }
                L.e("onAccountChanged " + force);
                ContentResolver.requestSync(account, "com.android.mi.email.provider", extras);
            }
        }
    }

}
