/*
 * Exposes a stub account authenticator through a bound service so tests can register accounts of
 * one fixed test type. Binding with the authenticator action returns the binder of a fresh inner
 * authenticator. Its addAccount stores the supplied username and password directly with
 * AccountManager, and every other authenticator operation returns null.
 */
package com.android.email.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Authenticator for EAS test accounts.
 * Stub account needed by test cases.
 */
public class EasTestAuthenticatorService extends Service {

    /**
     * Option keys that addAccount reads; both must be present for an account to be created.
     */
    public static final String OPTIONS_PASSWORD = "password";
    public static final String OPTIONS_USERNAME = "username";
    /**
     * Type given to every created account, whatever account type the caller passes to addAccount.
     */
    private static final String TEST_ACCOUNT_TYPE = "com.android.test_exchange";

    @Override
    public IBinder onBind(Intent intent) {
        IBinder ret = null;
        // Only the system's authenticator bind action is answered; any other intent gets a null
        // binder, so that bind yields no interface.
        if (AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) {
            ret = new EasAuthenticator(this).getIBinder();
        }
        return ret;
    }

    class EasAuthenticator extends AbstractAccountAuthenticator {
        public EasAuthenticator(Context context) {
            super(context);
        }

        @Override public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                           String[] requiredFeatures, Bundle options) throws NetworkErrorException {
            // Returned unchanged when options are null or lack either key, so the caller gets an
            // empty result and no account is added.
            Bundle result = Bundle.EMPTY;
            // If we've got username/password, create a new AccountManager account
            if ((options != null) && options.containsKey(OPTIONS_PASSWORD) &&
                options.containsKey(OPTIONS_USERNAME)) {
                String emailAddress = options.getString(OPTIONS_USERNAME);
                final Account account = new Account(emailAddress, TEST_ACCOUNT_TYPE);
                // Adds the account with its password and no user data, without going through an
                // interactive flow.
                AccountManager.get(EasTestAuthenticatorService.this)
                              .addAccountExplicitly(account, options.getString(OPTIONS_PASSWORD), null);
                // Clears the password from the caller's options bundle once it has been handed to
                // AccountManager.
                options.putString(OPTIONS_PASSWORD, null);
                System.gc();
                // A fresh bundle is built because Bundle.EMPTY is a shared constant and cannot
                // carry the name and type.
                result = new Bundle();
                result.putString(AccountManager.KEY_ACCOUNT_NAME, emailAddress);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, TEST_ACCOUNT_TYPE);
            }
            return result;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return null;
        }

        @Override public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                             Bundle options) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
                throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) {
            return null;
        }
    }
}
