/*
 * WorkManager job that finishes setting up a stored email account without UI: it validates server
 * settings, registers the account with AccountManager through MailService, then marks the account
 * complete and starts sync services. startAccountCreation enqueues the job under a fixed unique
 * name with the account id as input. doWork reloads the account, and checkAndRestoreAccount
 * rejects ids that are non-positive, not found, not silent-provisioning or already complete.
 * performSilentProvisioning checks isStopped between slow steps so a cancelled job exits early.
 * Failures are reported through NotificationController while the job still returns success.
 */
package com.android.email.service;

import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.email.Controller;
import com.android.email.EmailUtils;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.activity.setup.AccountCheckSettingsFragment;
import com.android.email.activity.setup.AccountSettingsUtils;
import com.android.email.activity.setup.SetupData;
import com.android.email.di.EmailComponent;
import com.android.email.mail.Store;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.mi.email.R;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.core.util.CompatUtils;
import com.elrero.core.util.NotificationHelper;
import com.elrero.logger.Logger;

import java.io.IOException;

/**
 * Helper class to provision an account without showing AccountSettings UI to user
 */
public class SilentProvisionWorker extends Worker {
    private static final Logger L = Logger.create(SilentProvisionWorker.class);
    /**
     * Input-data key for the account id; doWork reads it with -1 as the default, which
     * checkAndRestoreAccount rejects.
     */
    private static final String EXTRA_ACCOUNT_ID = "account_id";
    /**
     * Fixed id for the notification shown while the work runs in the foreground.
     */
    private static final int NOTIFICATION_ID = 72175016;

    private NotificationController mNotificationController;
    private Preferences mPreferences;
    private NotificationHelper mChannelsHelper;

    /**
     * The unique name is fixed and the policy is KEEP, so a call made while a job is still queued
     * or running is dropped, even for another account id. In that case the returned request is not
     * the one that runs. If expedited quota is exhausted, the request runs as ordinary work.
     */
    public static WorkRequest startAccountCreation(Context context, long accountId) {
        Data data = new Data.Builder().putLong(EXTRA_ACCOUNT_ID, accountId).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SilentProvisionWorker.class)
                .setInputData(data)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork("SilentProvisionWorker", ExistingWorkPolicy.KEEP, request);
        return request;
    }

    /**
     * Cancels only when the id still names an incomplete silent-provisioning account. The
     * cancellation targets the shared unique name rather than a particular account.
     */
    public static void stopAccountCreation(Context context, long accountId) {
        Account account = checkAndRestoreAccount(context, accountId);
        if (account != null) {
            WorkManager.getInstance(context).cancelUniqueWork("SilentProvisionWorker");
        }
    }

    /**
     * WorkManager constructs the worker with just these two arguments, so collaborators are
     * fetched from the component Holders here.
     */
    public SilentProvisionWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        mNotificationController = Holder.get(EmailComponent.class).notificationController();
        mPreferences = Holder.get(CommonComponent.class).preferences();
        mChannelsHelper = Holder.get(CommonComponent.class).notificationChannelsHelper();
        L.i("Created");
    }

    @Override
    public ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        Context context = getApplicationContext();
        mChannelsHelper.initializeChannelsIfNeed(context);
        Notification notification = new NotificationCompat.Builder(context, "NOTIFICATION_CHANNEL_DEFAULT")
                .setContentTitle(context.getString(R.string.loading))
                .setSmallIcon(R.drawable.ic_sync_white_24dp)
                .setProgress(0, 0, true)
                .build();
        return Futures.immediateFuture(new ForegroundInfo(NOTIFICATION_ID, notification,
                CompatUtils.isUpsideDownCakeCompatible() ? ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC : 0));
    }

    /**
     * Each rejection logs its reason and returns null, and callers treat null as nothing to do.
     */
    private static Account checkAndRestoreAccount(Context context, long accountId) {
        if (accountId <= 0) {
            L.e("Wrong or missing account Id: " + accountId);
            return null;
        }

        Account account = Account.restoreAccountWithId(context, accountId);
        if (account == null) {
            L.e("Account not found for Id: " + accountId);
            return null;
        }

        if (!account.isSilentProvisioning()) {
            L.e("Not silently provisioned account for Id: " + accountId);
            return null;
        }

        if (!account.isIncomplete()) {
            L.e("Account already provisioned for Id: " + accountId);
            return null;
        }

        return account;
    }

    private void performSilentProvisioning(Context context, Account account) {
        L.i("performSilentProvisioning");
        // doWork already checked this through checkAndRestoreAccount; it is checked again here
        // before any work starts.
        if (!account.isIncomplete()) {
            L.i("Account already provisioned");
            return;
        }

        // validate Account settings
        int validateResultCode = -1;
        try {
            if (account.isNotValidated()) {
                // A same-email account already in AccountManager stops provisioning with a
                // notification, and the stored account stays incomplete.
                if (MailService.accountExistsWithAccountManager(context, account.mEmailAddress)) {
                    L.i("Found account with the same email");
                    mNotificationController.showDoubleAccountNotification(account, account.mEmailAddress);
                    return;
                }
                com.android.email.mail.Store store = com.android.email.mail.Store.getInstance(account, context);
                // Checking isStopped after building the store and again after the network check
                // lets a cancelled job exit before more state changes.
                if (isStopped()) {
                    return;
                }
                Bundle validationResult = store.checkSettings();
                AccountSettingsUtils.setAccountSettingsFromBundle(account, validationResult);
                if (isStopped()) {
                    return;
                }
                // A null validation result yields 0, which is outside the accepted codes below and
                // so is reported as a validation failure.
                validateResultCode = (validationResult != null) ? validationResult.getInt(
                        "validate_result_code") : 0;
            } else {
                L.i("Account already validated");
            }

            // -1 means validation was skipped because the account was already validated; -1 and 7
            // go on to account creation. Any other code posts a validation-failed notification
            // unless the job was stopped.
            if (validateResultCode == -1 || validateResultCode == 7) {
                // validation was successful, let's provision (create) account
                if (account.isNotValidated()) {
                    L.i("Account validation code: " + validateResultCode);
                    // clear the not-validated flag
                    account.mFlags &= ~Account.FLAGS_NOT_VALIDATED;
                    // Persists the cleared not-validated flag so a later run skips validation.
                    AccountSettingsUtils.commitSettings(context, account);
                }
                // If the AccountManager account already exists, only completeProvisioning runs.
                if (!MailService.accountExistsWithAccountManager(getApplicationContext(), account.mEmailAddress)) {
                    // Each feature flag is passed as both "supported" and "enabled", and notes and
                    // tasks are enabled. For example, with only FLAGS_SYNC_EMAIL set, email
                    // becomes syncable with automatic sync while contacts and calendar are marked
                    // not syncable.
                    boolean syncCalendar = (account.mFlags & Account.FLAGS_SYNC_CALENDAR) != 0;
                    boolean syncContacts = (account.mFlags & Account.FLAGS_SYNC_CONTACTS) != 0;
                    boolean syncEmail = (account.mFlags & Account.FLAGS_SYNC_EMAIL) != 0;
                    AccountManagerFuture<Bundle> result =
                            MailService.setupAccountManagerAccount(context, account, syncEmail, syncEmail, syncCalendar, syncCalendar,
                                    syncContacts, syncContacts, true, true);
                    // A null future means the receive HostAuth was missing; the account is left
                    // incomplete and no notification is shown.
                    if (result != null) {
                        try {
                            // The future is already done, so getResult returns at once, and the
                            // checked exceptions come from the AccountManagerFuture signature.
                            // Completion proceeds whatever the returned Bundle contains.
                            Bundle amResult = result.getResult();
                            completeProvisioning(context, account);
                            L.i("Account created with AccountManager");
                        } catch (OperationCanceledException e) {
                            if (!isStopped()) L.e("addAccount was canceled");
                        } catch (IOException e) {
                            if (!isStopped()) L.e("addAccount failed: " + e);
                        } catch (AuthenticatorException e) {
                            if (!isStopped()) L.e("addAccount failed: " + e);
                        }
                    }
                } else {
                    L.i("Account already created with AccountManager");
                    completeProvisioning(context, account);
                }

            } else if (!isStopped()) {
                L.i("Unexpected error during server validation: " + validateResultCode);
                mNotificationController.showValidationFailedNotification(account, AccountCheckSettingsFragment.getErrorString(context,
                        new MessagingException(validateResultCode, null, null)));
            }
        } catch (MessagingException e) {
            if (!isStopped()) {
                L.i("MessagingException during server validation: " + e);
                mNotificationController.showValidationFailedNotification(account, AccountCheckSettingsFragment.getErrorString(context, e));
            }
        }
    }

    /**
     * Clears FLAGS_INCOMPLETE and commits it before starting services. After this,
     * checkAndRestoreAccount rejects the id, so a job enqueued again for it does nothing.
     */
    private void completeProvisioning(Context context, Account account) {
        // set default sender name
        account.setSenderName(account.getDisplayName());
        // activate account
        account.mFlags &= ~Account.FLAGS_INCOMPLETE;
        AccountSettingsUtils.commitSettings(context, account);

        SetupData.init(6, account);
        EmailUtils.setServicesEnabledSync(context, mNotificationController);
        EmailServiceUtils.startExchangeService(context);

        // When global automatic sync is off, the user is notified instead of the mailbox list
        // being refreshed.
        if (!ContentResolver.getMasterSyncAutomatically()) {
            mNotificationController.showMasterSyncDisabledNotification(account);
        } else {
            // Update the mailbox list
            Controller.getInstance().updateMailboxList(account.mId);
        }
    }

    @Override
    public Result doWork() {
        long accountId = getInputData().getLong(EXTRA_ACCOUNT_ID, -1);
        Account account = checkAndRestoreAccount(getApplicationContext(), accountId);
        if (account != null && !isStopped()) {
            performSilentProvisioning(getApplicationContext(), account);
        }
        // Success is returned for every outcome, including rejected ids and validation failures,
        // so WorkManager does not retry the job.
        return Result.success();
    }
}
