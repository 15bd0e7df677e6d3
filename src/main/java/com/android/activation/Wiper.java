/*
 * Finds each provider account whose address matches the given email, ignoring case, and wipes it
 * in a fixed order. First the per-account stores keyed by its id are cleared: keys, preferences,
 * stored config and a user-set flag. Then its provider row is deleted, and the reconciler is
 * handed the account to drop the system account. The class holds no state beyond the collaborators
 * injected once in the constructor.
 */
package com.android.activation;

import android.content.ContentUris;
import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.UserSetStore;
import com.android.email.provider.AccountReconciler;
import com.android.emailcommon.provider.Account;
import com.elrero.core.account.AccountManager;
import com.elrero.logger.Logger;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Removes an account the managed configuration no longer holds, with everything kept for it:
 * its private keys, preferences, stored config, user-set flags and the system account.
 */
public class Wiper {
    private static final Logger L = Logger.create(Wiper.class);

    private final Context mContext;
    private final AccountReconciler mAccountReconciler;
    private final AccountPrivateKeys mAccountPrivateKeys;
    private final AccountPreferences mAccountPreferences;
    private final ConfigStore mConfigStore;
    private final UserSetStore mUserSetStore;

    /** The AccountManager is not used: every provider account is looked at, valid or not. */
    @Inject
    public Wiper(@Named("application") Context context, AccountReconciler accountReconciler,
            AccountManager accountManager, AccountPrivateKeys accountPrivateKeys,
            AccountPreferences accountPreferences, ConfigStore configStore, UserSetStore userSetStore) {
        mContext = context;
        mAccountReconciler = accountReconciler;
        mAccountPrivateKeys = accountPrivateKeys;
        mAccountPreferences = accountPreferences;
        mConfigStore = configStore;
        mUserSetStore = userSetStore;
    }

    public void wipeDataForEmail(String email) {
        for (Account account : Account.getAllAccounts(mContext)) {
            if (!email.equalsIgnoreCase(account.mEmailAddress)) continue;
            L.d("wiping account " + account.mId);
            mAccountPrivateKeys.removeKeysForAccount(account.mId);
            mAccountPreferences.removeFor(account);
            mConfigStore.clearAccountConfig(account.mId);
            mUserSetStore.removeTouchElement(Account.makeKey(account.mId, "key_email_default_sync_period"));
            mContext.getContentResolver().delete(
                    ContentUris.withAppendedId(Account.CONTENT_URI, account.mId), null, null);
            // The reconciler gets the Account object read before the delete, so it does not need
            // the provider row that is already gone.
            mAccountReconciler.removeAmAccounts(account);
        }
    }
}
