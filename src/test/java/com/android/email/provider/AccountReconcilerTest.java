/*
 * Checks MiEasAuthenticatorService.addAccountExplicitly and AccountReconciler.reconcileAccounts
 * against an EmailProvider that Robolectric registers before each test. The service adds system
 * accounts of type "com.mi.exchange" from an options bundle. The reconciler compares those with
 * the provider's Account rows and removes what one side lacks, while keeping an incomplete row. A
 * second reconcile then reports that nothing was changed.
 */
package com.android.email.provider;


import com.android.app.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.android.email.AccountController;
import com.android.email.service.MiEasAuthenticatorService;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class AccountReconcilerTest {

    private final Context mContext = ApplicationProvider.getApplicationContext();
    private AccountReconciler mReconciler;

    @Before
    public void setUp() {
        // Registers the provider under its authority so that resolver calls made by the test and
        // by the reconciler reach it.
        Robolectric.setupContentProvider(EmailProvider.class, EmailContent.AUTHORITY);
        mReconciler = new AccountReconciler(mContext, new AccountController(mContext), null, null);
    }

    /**
     * Inserts a provider row with only an address and flags, without any matching system account.
     */
    private void providerAccount(String address, int flags) {
        ContentValues v = new ContentValues();
        v.put("emailAddress", address);
        v.put("flags", flags);
        mContext.getContentResolver().insert(Account.CONTENT_URI, v);
    }

    /**
     * Builds the options bundle for a system account, with mail sync marked present and enabled.
     */
    private static Bundle options(String address) {
        Bundle options = new Bundle();
        options.putString(MiEasAuthenticatorService.OPTIONS_USERNAME, address);
        options.putString(MiEasAuthenticatorService.OPTIONS_PASSWORD, "secret");
        options.putBoolean(MiEasAuthenticatorService.OPTIONS_EMAIL_SYNC_PRESENT, true);
        options.putBoolean(MiEasAuthenticatorService.OPTIONS_EMAIL_SYNC_ENABLED, true);
        return options;
    }

    @Test
    public void authenticatorAddsAnExchangeAccountSyncingMail() {
        Bundle result = MiEasAuthenticatorService.addAccountExplicitly(mContext, options("a@example.com"));

        assertEquals("a@example.com", result.getString(AccountManager.KEY_ACCOUNT_NAME));
        android.accounts.Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.mi.exchange");
        assertEquals(1, accounts.length);
        // The new account syncs mail automatically, while contacts are marked not syncable (0).
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], EmailContent.AUTHORITY));
        assertEquals(0, ContentResolver.getIsSyncable(accounts[0], "com.android.contacts"));
        // An empty options bundle gives back Bundle.EMPTY instead of an account result.
        assertEquals(Bundle.EMPTY, MiEasAuthenticatorService.addAccountExplicitly(mContext, new Bundle()));
    }

    @Test
    public void reconcileRemovesWhatOneSideLacks() {
        MiEasAuthenticatorService.addAccountExplicitly(mContext, options("kept@example.com"));
        MiEasAuthenticatorService.addAccountExplicitly(mContext, options("orphan@example.com"));
        providerAccount("KEPT@example.com", 0);
        providerAccount("gone@example.com", 0);
        providerAccount("new@example.com", Account.FLAGS_INCOMPLETE);

        // True reports that something was removed. The second call finds both sides already
        // matching and returns false.
        assertTrue(mReconciler.reconcileAccounts());

        android.accounts.Account[] am = AccountManager.get(mContext).getAccountsByType("com.mi.exchange");
        assertEquals(1, am.length);
        assertEquals("kept@example.com", am[0].name);
        // The account still being set up stays although it has no system account yet.
        assertEquals(2, Account.getMainAccounts(mContext).length);
        assertFalse(mReconciler.reconcileAccounts());
    }
}
