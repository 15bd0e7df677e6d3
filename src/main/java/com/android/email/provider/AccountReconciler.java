/*
 * reconcileAccounts reads both lists once and works on those snapshots. It first deletes provider
 * rows through the content resolver, then removes system accounts through the platform
 * AccountManager. Addresses match without regard to case. The method is synchronized so two runs
 * do not interleave. removeAmAccounts is separate and unsynchronized, and removes by one account's
 * address.
 */
package com.android.email.provider;

import android.accounts.AccountManager;
import android.content.ContentUris;
import android.content.Context;

import com.android.email.AccountController;
import com.android.email.NotificationController;
import com.android.emailcommon.provider.Account;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.logger.Logger;

import java.util.List;

import javax.inject.Inject;

/**
 * Keeps the provider's accounts and the system's "com.mi.exchange" accounts in step: an account
 * removed on one side is removed on the other.
 */
public class AccountReconciler {

    private static final Logger L = Logger.create(AccountReconciler.class);

    private final Context mContext;
    private final AccountController mAccountController;
    private final NotificationController mNotificationController;
    private final PersistentStorage mPersistentStorage;

    @Inject
    public AccountReconciler(Context context, AccountController accountController,
            NotificationController notificationController, PersistentStorage persistentStorage) {
        mContext = context;
        mAccountController = accountController;
        mNotificationController = notificationController;
        mPersistentStorage = persistentStorage;
    }

    /**
     * Deletes each complete provider account that has no system account, and removes each system
     * account that has no provider account. Returns true when anything was removed.
     */
    public synchronized boolean reconcileAccounts() {
        // Both lists are read once; the deletions below do not change them.
        List<Account> providerAccounts = mAccountController.getAllEmailProviderAccounts();
        List<android.accounts.Account> amAccounts = mAccountController.getAllAmAccounts();
        boolean changed = false;
        for (Account account : providerAccounts) {
            // Incomplete accounts are kept even without a system account; complete ones are kept
            // when one matches by address.
            if (account.isIncomplete() || findAm(amAccounts, account.mEmailAddress) != null) continue;
            L.i("Removing provider account %d, its system account is gone", account.mId);
            // The row is deleted by the id appended to the account content URI.
            mContext.getContentResolver().delete(
                    ContentUris.withAppendedId(Account.CONTENT_URI, account.mId), null, null);
            changed = true;
        }
        for (android.accounts.Account amAccount : amAccounts) {
            boolean known = false;
            for (Account account : providerAccounts) {
                known |= amAccount.name.equalsIgnoreCase(account.mEmailAddress);
            }
            if (!known) {
                L.i("Removing system account without provider account");
                // The platform removes it directly, with no confirmation shown.
                AccountManager.get(mContext).removeAccountExplicitly(amAccount);
                changed = true;
            }
        }
        return changed;
    }

    /** Removes the system accounts with the address of this (newly made) provider account. */
    public void removeAmAccounts(Account account) {
        // A fresh list, not a snapshot shared with reconcileAccounts.
        for (android.accounts.Account amAccount : mAccountController.getAllAmAccounts()) {
            if (amAccount.name.equalsIgnoreCase(account.mEmailAddress)) {
                AccountManager.get(mContext).removeAccountExplicitly(amAccount);
            }
        }
    }

    /**
     * Returns the first system account whose name matches without regard to case, or null.
     */
    private static android.accounts.Account findAm(List<android.accounts.Account> amAccounts,
            String emailAddress) {
        for (android.accounts.Account amAccount : amAccounts) {
            if (amAccount.name.equalsIgnoreCase(emailAddress)) return amAccount;
        }
        return null;
    }
}
