/*
 * Runs silent setup for an email account in the background: it validates the account against its
 * server if still needed, registers it with AccountManager, then marks it complete and starts
 * sync. startAccountCreation sends an intent, and onHandleIntent checks the account, shows a
 * foreground progress notification and hands the work to a worker thread kept in a static field.
 * stopAccountCreation raises a shared static stop flag, interrupts that thread and waits for it.
 * The worker polls isStopped between steps and quits quietly once the flag is set. AccountManager
 * registration finishes asynchronously through a callback that calls completeProvisioning.
 */
package com.android.email.service;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.IntentService;
import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.android.email.Controller;
import com.android.email.EmailUtils;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.activity.setup.AccountCheckSettingsFragment;
import com.android.email.activity.setup.AccountSettingsUtils;
import com.android.email.activity.setup.SetupData;
import com.android.email.aidl.EmailIPCConstants;
import com.android.email.mail.Store;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.mi.email.R;
import com.elrero.core.util.NotificationHelper;
import com.elrero.logger.Logger;
import com.elrero.util.CompatServiceUtils;

import dagger.android.AndroidInjection;

import java.io.IOException;

import javax.inject.Inject;

public class SilentProvisionService extends IntentService implements EmailIPCConstants {

    /**
     * Action and extra written by startAccountCreation and read back in onHandleIntent; any other
     * action is logged as unexpected.
     */
    private static final String ACTION_START_ACCOUNT_CREATION = "start_account_creation";
    private static final String EXTRA_ACCOUNT_ID = "account_id";
    private static final int NOTIFICATION_ID = 72175016;

    private static final Logger L = Logger.create(SilentProvisionService.class);

    /**
     * Shared by all instances and threads: the flag is true only while stopAccountCreation waits
     * for the worker, and the thread field holds the most recently started worker.
     */
    private static volatile boolean sStopProvisioning = false;
    private static volatile Thread sSilentProvisioningThread;

    /**
     * Set by the member injector when onHandleIntent calls AndroidInjection.inject, so these
     * fields are null until the first intent is handled.
     */
    @Inject
    NotificationController mNotificationController;
    @Inject
    Preferences mPreferences;
    @Inject
    NotificationHelper mChannelsHelper;

    /**
     * Starts silent provisioning for the account with the given Id
     */
    public static void startAccountCreation(Context context, long accountId) {
        final Intent intent = new Intent(context, SilentProvisionService.class)
                .setAction(ACTION_START_ACCOUNT_CREATION)
                .putExtra(EXTRA_ACCOUNT_ID, accountId);
        // Uses a foreground-service start, which is why onHandleIntent posts a foreground
        // notification before doing its checks.
        CompatServiceUtils.startForegroundService(context, intent);
    }

    /**
     * Interrupts a running silent provisioning of the account with the given Id and waits for it to finish.
     * @param accountId the Id of the account
     */
    public static void stopAccountCreation(Context context, long accountId) {
        // Acts only when a worker is alive and the account still passes checkAndRestoreAccount,
        // meaning it exists, is silently provisioned and is still incomplete; otherwise it returns
        // without waiting.
        if ((sSilentProvisioningThread != null) && sSilentProvisioningThread.isAlive()
                && (checkAndRestoreAccount(context, accountId) != null)) {
            // The flag is set before the interrupt so the worker's next isStopped check returns
            // true; join then blocks until the worker exits.
            sStopProvisioning = true;
            sSilentProvisioningThread.interrupt();
            try {
                sSilentProvisioningThread.join();
            } catch (InterruptedException e) {
                logBothI("Interrupted while stopping");
            }
            // Reset even when join was interrupted, so later provisioning runs are not cancelled
            // at their first check.
            sStopProvisioning = false;
        }
    }


    public SilentProvisionService() {
        super(SilentProvisionService.class.getName());
        // If the process dies before onHandleIntent returns, the intent is delivered again, so the
        // start request is not lost.
        setIntentRedelivery(true);
        logBothI("Created");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Injects the fields on each intent; they are first usable from this point.
        AndroidInjection.inject(this);
        final String action = intent.getAction();
        // A missing extra gives -1, which checkAndRestoreAccount rejects as a wrong Id.
        final long accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1L);
        logBothI("Action: " + action);
        if (ACTION_START_ACCOUNT_CREATION.equals(action)) {
            if (isStopped()) {
                return;
            }
            try {
                // Indeterminate progress notification (max and progress both 0), shown while the
                // account is checked and the worker is started.
                final Notification notification = new NotificationCompat.Builder(
                        this, "NOTIFICATION_CHANNEL_DEFAULT")
                        .setContentTitle(getString(R.string.loading))
                        .setSmallIcon(R.drawable.ic_sync_white_24dp)
                        .setProgress(0, 0, true)
                        .build();
                mChannelsHelper.startForegroundServiceNotification(this, notification, NOTIFICATION_ID);
                final Account account = checkAndRestoreAccount(getApplicationContext(), accountId);
                if (account == null) {
                    return;
                }
                // The work runs on a separate thread so onHandleIntent can return right after
                // starting it; the reference is kept so stopAccountCreation can interrupt and join
                // it.
                sSilentProvisioningThread = new Thread(() -> {
                    if (isStopped()) {
                        return;
                    }
                    performSilentProvisioning(
                            getApplicationContext(), account);
                });
                sSilentProvisioningThread.start();
            } finally {
                // Leaves the foreground state and removes the notification on every exit path,
                // including the early returns; the worker thread keeps running afterwards.
                stopForeground(true);
            }
            return;
        }
        logBothE("Unexpected action: " + action);
    }

    /**
     * Returns the account only if the Id is positive, the row exists, the account is marked for
     * silent provisioning and it is still incomplete. Each failure is logged and gives null; for
     * example, Id 0 is rejected before any lookup.
     */
    private static Account checkAndRestoreAccount(Context context, long accountId) {
        if (accountId <= 0) {
            logBothE("Wrong or missing account Id: " + accountId);
            return null;
        }
        final Account account = Account.restoreAccountWithId(context, accountId);
        if (account == null) {
            logBothE("Account not found for Id: " + accountId);
            return null;
        }
        if (!account.isSilentProvisioning()) {
            logBothE("Not silently provisioned account for Id: " + accountId);
            return null;
        }
        if (!account.isIncomplete()) {
            logBothE("Account already provisioned for Id: " + accountId);
            return null;
        }
        return account;
    }

    /**
     * Called once AccountManager holds the account, either from the registration callback or
     * directly when the account already existed there. The incomplete flag is cleared and
     * committed before services and the exchange service are started.
     */
    private void completeProvisioning(Context context, Account account) {
        account.setSenderName(account.getDisplayName());
        // Clear the "incomplete" flag
        account.mFlags &= ~Account.FLAGS_INCOMPLETE;
        AccountSettingsUtils.commitSettings(context, account);
        SetupData.init(6, account);
        EmailUtils.setServicesEnabledSync(context, mNotificationController);
        EmailServiceUtils.startExchangeService(context);
        // The mailbox list is refreshed only when global auto-sync is on; otherwise the user gets
        // a notification instead.
        if (!ContentResolver.getMasterSyncAutomatically()) {
            mNotificationController.showMasterSyncDisabledNotification(account);
        } else {
            Controller.getInstance().updateMailboxList(account.mId);
        }
    }

    /**
     * If the account is not yet validated, this stops when AccountManager already has an account
     * with the same email, and otherwise runs the server settings check. On success it clears the
     * not-validated flag, then registers with AccountManager or, if the account is already
     * registered, completes at once. isStopped is checked after creating the store and after the
     * settings check.
     */
    private void performSilentProvisioning(Context context, Account account) {
        if (!account.isIncomplete()) {
            logBothI("Account already provisioned");
            return;
        }
        try {
            // Stays -1 when the account was already validated, and the check below treats -1 as
            // success.
            int validationResultCode = -1;
            if (account.isNotValidated()) {
                // An existing AccountManager entry for the same address stops provisioning and
                // shows a duplicate-account notification.
                if (MailService.accountExistsWithAccountManager(context, account.mEmailAddress)) {
                    logBothI("Found account with the same email");
                    mNotificationController.showDoubleAccountNotification(
                            account, account.mEmailAddress);
                    return;
                }
                final Store store = Store.getInstance(account, context);
                if (isStopped()) {
                    return;
                }
                final Bundle validationResult = store.checkSettings();
                // Settings from the check are copied onto the account even if the result code then
                // counts as a failure.
                AccountSettingsUtils.setAccountSettingsFromBundle(account, validationResult,
                        mPreferences.isLotusServer());
                if (isStopped()) {
                    return;
                }
                if (validationResult != null) {
                    validationResultCode = validationResult.getInt(
                            "validate_result_code");
                } else {
                    // No result bundle gives code 0, which is neither -1 nor 7, so it ends in the
                    // validation-failed notification.
                    validationResultCode = 0;
                }
            } else {
                logBothI("Account already validated");
            }
            // -1 means already validated, 7 is accepted as a successful validation
            if ((validationResultCode != -1) &&
                    (validationResultCode != 7)) {
                // The failure notification is suppressed when a stop was requested, but the method
                // returns either way.
                if (!isStopped()) {
                    logBothI("Unexpected error during server validation: " + validationResultCode);
                    mNotificationController.showValidationFailedNotification(account,
                            AccountCheckSettingsFragment.getErrorString(context,
                                    new MessagingException(validationResultCode, null, null)));
                }
                return;
            }
            if (account.isNotValidated()) {
                logBothI("Account validation code: " + validationResultCode);
                // Clear the "not validated" flag
                account.mFlags &= ~Account.FLAGS_NOT_VALIDATED;
                // Persists the cleared flag, so a later run skips validation even if
                // AccountManager registration then fails.
                AccountSettingsUtils.commitSettings(context, account);
            }
            // Runs when AccountManager finishes adding the account. getResult throws if the add
            // was cancelled or failed; completeProvisioning is then skipped and the error is
            // logged unless a stop was requested.
            final AccountManagerCallback<Bundle> callback = new AccountManagerCallback<Bundle>() {

                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {
                        logBothI("Account created with AccountManager");
                        final Bundle result = future.getResult();
                        completeProvisioning(context, account);
                    } catch (OperationCanceledException e) {
                        if (!isStopped()) {
                            logBothE("addAccount was canceled");
                        }
                    } catch (IOException e) {
                        if (!isStopped()) {
                            logBothE("addAccount failed: " + e);
                        }
                    } catch (AuthenticatorException e) {
                        if (!isStopped()) {
                            logBothE("addAccount failed: " + e);
                        }
                    }
                }
            };
            if (!MailService.accountExistsWithAccountManager(
                    getApplicationContext(), account.mEmailAddress)) {
                // The sync toggles come from three bits of the account flags, and each toggle is
                // passed twice to setupAccountManagerAccount.
                final boolean enableCalendarSync = (account.mFlags &
                        0x40000) != 0;
                final boolean enableContactsSync = (account.mFlags &
                        0x20000) != 0;
                final boolean enableEmailSync = (account.mFlags &
                        0x10000) != 0;
                MailService.setupAccountManagerAccount(
                        context,
                        account,
                        enableEmailSync, enableEmailSync,
                        enableCalendarSync, enableCalendarSync,
                        enableContactsSync, enableContactsSync,
                        true, true,
                        callback
                );
            } else {
                logBothI("Account already created with AccountManager");
                // No callback is involved here, so provisioning completes synchronously on this
                // thread.
                completeProvisioning(context, account);
            }
        } catch (MessagingException e) {
            // Validation errors end up here and are reported like a failed result code unless a
            // stop was requested.
            if (!isStopped()) {
                logBothI("MessagingException during server validation: " + e);
                mNotificationController.showValidationFailedNotification(account,
                        AccountCheckSettingsFragment.getErrorString(context, e));
            }
        }
    }

    /**
     * Reads the shared stop flag and logs every time it finds the flag set.
     */
    static boolean isStopped() {
        if (sStopProvisioning) {
            logBothI("Silent provisioning stopped");
            return true;
        }
        return false;
    }

    /**
     * Both helpers write to the class logger, at error and info level.
     */
    private static void logBothE(String msg) {
        L.e(msg);
    }

    private static void logBothI(String msg) {
        L.i(msg);
    }

}
