/*
 * Registers an email-provider account with the platform AccountManager and reports the outcome
 * through AccountManager's future and callback types. Both setupAccountManagerAccount overloads go
 * through prepareOptionsToAddAccount. It loads the receive-side HostAuth to get the password and
 * packs the credentials and per-feature sync flags into a Bundle. That Bundle goes to
 * MiEasAuthenticatorService.addAccountExplicitly, which runs synchronously, and its result is
 * wrapped in DoneAccountManagerFuture, an already-completed future, so callers written for the
 * asynchronous AccountManager API get the answer at once. accountExistsWithAccountManager lets
 * callers check for a duplicate before adding.
 */
package com.android.email.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.HostAuth;
import com.elrero.logger.Logger;

import java.util.concurrent.TimeUnit;

public class MailService {
    private static Logger L = Logger.create(MailService.class);

    public static boolean accountExistsWithAccountManager(Context context, String email) {
        AccountManager mgr = AccountManager.get(context);
        Account[] accounts = mgr.getAccountsByType("com.mi.exchange");
        for (Account account : accounts) {
            if (account.name.equalsIgnoreCase(email)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The "...FeatureOn" values become the *_SYNC_ENABLED keys and the "...FeatureSupported"
     * values become the *_SYNC_PRESENT keys. Notes and tasks have no supported parameter and are
     * marked present unconditionally. Returns null when the receive HostAuth row cannot be loaded,
     * and both callers treat that as "do nothing".
     */
    private static Bundle prepareOptionsToAddAccount(Context context, com.android.emailcommon.provider.Account account,
                                                     boolean isEmailFeatureSupported, boolean isEmailFeatureOn,
                                                     boolean isCalendarFeatureSupported, boolean isCalendarFeatureOn,
                                                     boolean isContactsFeatureSupported, boolean isContactsFeatureOn,
                                                     boolean isNotesFeatureOn, boolean isTasksFeatureOn) {
        Bundle options = new Bundle();
        // The password is not held on the Account row; it is read from the HostAuth referenced by
        // mHostAuthKeyRecv.
        final HostAuth recvAuth = HostAuth.restoreHostAuthWithId(context, account.mHostAuthKeyRecv);
        if (recvAuth == null) {
            return null;
        }
        // The email address is stored under the username key, and addAccountExplicitly uses it as
        // the AccountManager account name.
        options.putString(MiEasAuthenticatorService.OPTIONS_USERNAME, account.mEmailAddress);
        options.putString(MiEasAuthenticatorService.OPTIONS_PASSWORD, recvAuth.getPassword());
        options.putBoolean(MiEasAuthenticatorService.OPTIONS_EMAIL_SYNC_ENABLED, isEmailFeatureOn);
        options.putBoolean(MiEasAuthenticatorService.OPTIONS_CONTACTS_SYNC_ENABLED, isContactsFeatureOn);
        options.putBoolean(MiEasAuthenticatorService.OPTIONS_CALENDAR_SYNC_ENABLED, isCalendarFeatureOn);
        options.putBoolean(MiEasAuthenticatorService.OPTIONS_NOTES_SYNC_ENABLED, isNotesFeatureOn);
        options.putBoolean(MiEasAuthenticatorService.OPTIONS_TASKS_SYNC_ENABLED, isTasksFeatureOn);
        options.putBoolean(MiEasAuthenticatorService.OPTIONS_CONTACTS_SYNC_PRESENT, isContactsFeatureSupported);
        options.putBoolean(MiEasAuthenticatorService.OPTIONS_CALENDAR_SYNC_PRESENT, isCalendarFeatureSupported);
        options.putBoolean(MiEasAuthenticatorService.OPTIONS_EMAIL_SYNC_PRESENT, isEmailFeatureSupported);
        options.putBoolean(MiEasAuthenticatorService.OPTIONS_NOTES_SYNC_PRESENT, true);
        options.putBoolean(MiEasAuthenticatorService.OPTIONS_TASKS_SYNC_PRESENT, true);
        return options;
    }

    /**
     * Callback variant. callback.run is invoked on the calling thread, with an already-done
     * future, before this method returns. If the options cannot be built, the method returns
     * without calling the callback, so callers must not assume it fires.
     */
    public static void setupAccountManagerAccount(Context context, com.android.emailcommon.provider.Account account,
                                                  boolean canSyncEmail, boolean syncEmail,
                                                  boolean canSyncCalendar, boolean syncCalendar,
                                                  boolean canSyncContacts, boolean syncContacts,
                                                  boolean syncNotes, boolean syncTasks,
                                                  AccountManagerCallback<Bundle> callback) {
        Bundle options = prepareOptionsToAddAccount(context, account, canSyncEmail, syncEmail, canSyncCalendar, syncCalendar,
                canSyncContacts, syncContacts, syncNotes, syncTasks);
        if (options == null) {
            return;
        }

        final Bundle result = MiEasAuthenticatorService.addAccountExplicitly(context, options);

        AccountManagerFuture<Bundle> dummyAnswer = new DoneAccountManagerFuture(result);

        callback.run(dummyAnswer);
    }

    /**
     * Returns the completed future directly, or null when the options cannot be built, so callers
     * must null-check before calling getResult.
     */
    public static AccountManagerFuture<Bundle> setupAccountManagerAccount(Context context,
                                                                          com.android.emailcommon.provider.Account account,
                                                                          boolean canSyncEmail, boolean syncEmail,
                                                                          boolean canSyncCalendar, boolean syncCalendar,
                                                                          boolean canSyncContacts, boolean syncContacts,
                                                                          boolean syncNotes, boolean syncTasks) {
        Bundle options = prepareOptionsToAddAccount(context, account, canSyncEmail, syncEmail, canSyncCalendar, syncCalendar,
                canSyncContacts, syncContacts, syncNotes, syncTasks);
        if (options == null) {
            return null;
        }

        // addAccountExplicitly returns Bundle.EMPTY when the username or password key is absent.
        // prepareOptionsToAddAccount puts both keys, so the result here carries the account name
        // and type.
        final Bundle result = MiEasAuthenticatorService.addAccountExplicitly(context, options);

        return new DoneAccountManagerFuture(result);
    }

    /**
     * The future is complete at construction. Both getResult forms return the stored Bundle
     * immediately without throwing, cancel reports failure and isDone is true, so no thread blocks
     * on it.
     */
    private static class DoneAccountManagerFuture implements AccountManagerFuture<Bundle> {
        private final Bundle mBundle;

        DoneAccountManagerFuture(Bundle bundle) {
            mBundle = bundle;
        }

        @Override
        public Bundle getResult() {
            return mBundle;
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) {
            return mBundle;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }
    }
}
