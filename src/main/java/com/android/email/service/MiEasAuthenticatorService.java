/*
 * Bound Android service that exposes an AbstractAccountAuthenticator for the exchange account type
 * and holds the shared logic that creates such accounts. onBind returns the authenticator's binder
 * only for the authenticator intent action. The authenticator's addAccount delegates to the static
 * addAccountExplicitly, which MailService also calls directly without binding.
 * addAccountExplicitly registers the account with AccountManager, then for each content authority
 * marks it syncable or not and sets automatic sync from the option flags. The PersistentStorage
 * injected in onCreate decides whether the account may be removed.
 */
package com.android.email.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.elrero.androidcommon.provider.ContactsContract;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.logger.Logger;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Exchange Authenticator service. Most of the work here is stubbed out. Here we deal with
 * intents from the account manager
 */
public class MiEasAuthenticatorService extends Service {
    private static final Logger L = Logger.create(MiEasAuthenticatorService.class);

    /**
     * Read from PersistentStorage in getAccountRemovalAllowed; its value is reported to
     * AccountManager as whether removal is allowed.
     */
    public static final String KEY_CAN_REMOVE_ACCOUNT = "can_remove_account";

    /**
     * Option keys shared with MailService.prepareOptionsToAddAccount. A *_SYNC_ENABLED key says
     * whether automatic sync is on for a data type, and a *_SYNC_PRESENT key says whether that
     * data type is syncable for the account at all.
     */
    public static final String OPTIONS_USERNAME = "username";
    public static final String OPTIONS_PASSWORD = "password";
    public static final String OPTIONS_EMAIL_SYNC_ENABLED = "email";
    public static final String OPTIONS_CONTACTS_SYNC_ENABLED = "contacts";
    public static final String OPTIONS_CALENDAR_SYNC_ENABLED = "calendar";
    public static final String OPTIONS_NOTES_SYNC_ENABLED = "notes";
    public static final String OPTIONS_TASKS_SYNC_ENABLED = "tasks";
    public static final String OPTIONS_CONTACTS_SYNC_PRESENT = "contacts_present";
    public static final String OPTIONS_CALENDAR_SYNC_PRESENT = "calendar_present";
    public static final String OPTIONS_EMAIL_SYNC_PRESENT = "email_present";
    public static final String OPTIONS_NOTES_SYNC_PRESENT = "notes_present";
    public static final String OPTIONS_TASKS_SYNC_PRESENT = "tasks_present";

    /**
     * Assigned through MiEasAuthenticatorService_MembersInjector when onCreate runs the injection.
     */
    @Inject
    PersistentStorage mStorage;

    @Override
    public void onCreate() {
        // Injection runs first in onCreate so that mStorage is set before the authenticator can
        // read it.
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder ret = null;
        // Any other action gets a null binder, and each accepted bind creates a new
        // EasAuthenticator.
        if (AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) ret = (new EasAuthenticator(this)).getIBinder();
        return ret;
    }

    /**
     * Both the username and password keys are required; otherwise it returns Bundle.EMPTY without
     * touching AccountManager, which includes a null options Bundle. The caller's Bundle is
     * changed: the password entry is set to null after registration, so it cannot be reread
     * afterwards.
     */
    public static Bundle addAccountExplicitly(Context context, Bundle options) {

        if (options == null || (!options.containsKey(MiEasAuthenticatorService.OPTIONS_PASSWORD) || !options.containsKey(MiEasAuthenticatorService.OPTIONS_USERNAME))) {
            return Bundle.EMPTY;
        }
        String emailAddress = options.getString(MiEasAuthenticatorService.OPTIONS_USERNAME);
        String accountType = "com.mi.exchange";

        // The username becomes the account name under the fixed type string that
        // MailService.accountExistsWithAccountManager searches.
        Account account = new Account(emailAddress, accountType);
        AccountManager accountManager = AccountManager.get(context);
        accountManager.addAccountExplicitly(account, options.getString(OPTIONS_PASSWORD), null);
        options.putString(OPTIONS_PASSWORD, null); // NULL it out to allow GC
        System.gc();

        // Every data type below follows the same pattern. If its PRESENT flag is true, the account
        // is made syncable (1) for that authority and automatic sync follows the ENABLED flag.
        // Otherwise it is set not syncable (0) and the ENABLED flag is ignored. A missing key
        // counts as false, so email_present=true with email=false gives a syncable account without
        // automatic sync.
        boolean syncEmail = options.containsKey(MiEasAuthenticatorService.OPTIONS_EMAIL_SYNC_ENABLED) &&
                options.getBoolean(MiEasAuthenticatorService.OPTIONS_EMAIL_SYNC_ENABLED);
        if (options.containsKey(MiEasAuthenticatorService.OPTIONS_EMAIL_SYNC_PRESENT) && options.getBoolean(MiEasAuthenticatorService.OPTIONS_EMAIL_SYNC_PRESENT)) {
            ContentResolver.setIsSyncable(account, "com.android.mi.email.provider", 1);
            ContentResolver.setSyncAutomatically(account, "com.android.mi.email.provider", syncEmail);
        } else {
            ContentResolver.setIsSyncable(account, "com.android.mi.email.provider", 0);
        }

        ContactsContract.Directory.notifyDirectoryChange(context.getContentResolver());

        boolean syncContacts = options.containsKey(MiEasAuthenticatorService.OPTIONS_CONTACTS_SYNC_ENABLED) &&
                options.getBoolean(MiEasAuthenticatorService.OPTIONS_CONTACTS_SYNC_ENABLED);
        if (options.containsKey(MiEasAuthenticatorService.OPTIONS_CONTACTS_SYNC_PRESENT) && options.getBoolean(OPTIONS_CONTACTS_SYNC_PRESENT)) {
            ContentResolver.setIsSyncable(account, "com.android.contacts", 1);
            ContentResolver.setSyncAutomatically(account, "com.android.contacts", syncContacts);
        } else {
            ContentResolver.setIsSyncable(account, "com.android.contacts", 0);        }

        boolean syncCalendar = options.containsKey(MiEasAuthenticatorService.OPTIONS_CALENDAR_SYNC_ENABLED) &&
                options.getBoolean(MiEasAuthenticatorService.OPTIONS_CALENDAR_SYNC_ENABLED);
        if (options.containsKey(MiEasAuthenticatorService.OPTIONS_CALENDAR_SYNC_PRESENT) && options.getBoolean(OPTIONS_CALENDAR_SYNC_PRESENT)) {
            ContentResolver.setIsSyncable(account, "com.elrero.calendar", 1);
            ContentResolver.setSyncAutomatically(account, "com.elrero.calendar", syncCalendar);
        } else {
            ContentResolver.setIsSyncable(account, "com.elrero.calendar", 0);
        }

        boolean syncNotes = options.containsKey(MiEasAuthenticatorService.OPTIONS_NOTES_SYNC_ENABLED) &&
                options.getBoolean(MiEasAuthenticatorService.OPTIONS_NOTES_SYNC_ENABLED);
        if (options.containsKey(MiEasAuthenticatorService.OPTIONS_NOTES_SYNC_PRESENT) && options.getBoolean(OPTIONS_NOTES_SYNC_PRESENT)) {
            ContentResolver.setIsSyncable(account, "com.elrero.notes", 1);
            ContentResolver.setSyncAutomatically(account, "com.elrero.notes", syncNotes);
        } else {
            ContentResolver.setIsSyncable(account, "com.elrero.notes", 0);
        }

        boolean syncTasks = options.containsKey(MiEasAuthenticatorService.OPTIONS_TASKS_SYNC_ENABLED) &&
                options.getBoolean(MiEasAuthenticatorService.OPTIONS_TASKS_SYNC_ENABLED);
        if (options.containsKey(MiEasAuthenticatorService.OPTIONS_TASKS_SYNC_PRESENT) && options.getBoolean(OPTIONS_TASKS_SYNC_PRESENT)) {
            ContentResolver.setIsSyncable(account, "com.elrero.tasks", 1);
            ContentResolver.setSyncAutomatically(account, "com.elrero.tasks", syncTasks);
        } else {
            ContentResolver.setIsSyncable(account, "com.elrero.tasks", 0);
        }

        // The result uses AccountManager's name and type keys. The name is read again from
        // options, which still holds the username because only the password entry was cleared.
        Bundle extras = new Bundle();
        extras.putString(AccountManager.KEY_ACCOUNT_NAME, options.getString(OPTIONS_USERNAME));
        extras.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.mi.exchange");

        return extras;
    }

    /**
     * Inner, non-static class so it can read the enclosing service's mStorage. Only addAccount and
     * getAccountRemovalAllowed do work; the other overrides return null.
     */
    class EasAuthenticator extends AbstractAccountAuthenticator {

        private Context mContext;

        public EasAuthenticator(Context context) {
            super(context);
            mContext = context;
        }

        /**
         * response, accountType, authTokenType and requiredFeatures are ignored, and the resulting
         * Bundle is returned synchronously as the immediate result. Options lacking credentials
         * produce an empty Bundle.
         */
        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
            return MiEasAuthenticatorService.addAccountExplicitly(mContext, options);
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            // Not implemented
            return null;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // Not implemented
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle loginOptions) throws NetworkErrorException {
            // Not implemented
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            // Not implemented
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
            // Not implemented
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle loginOptions) {
            // Not implemented
            return null;
        }

        @Override
        public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) {
            // Clears the binder caller's identity so that the storage read runs as this app rather
            // than as the calling process. The finally block restores it even if the read throws.
            final long ident = Binder.clearCallingIdentity();
            try {
                final Bundle result = new Bundle();
                result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, mStorage.getBoolean(KEY_CAN_REMOVE_ACCOUNT));
                return result;
            } finally {
                Binder.restoreCallingIdentity(ident);
            }
        }
    }
}
