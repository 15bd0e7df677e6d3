/*
 * Applies a managed configuration bundle to the app. It first validates the bundle and writes the
 * general and feature preferences. It then wipes accounts whose emails were dropped from the
 * config, and creates, updates or migrates one account for each valid account config. handleConfig
 * drives the whole path, calling saveGeneralPreferences (which ends in saveFeaturesSettings)
 * before any account work, and then, per account, updateAccount, addAccount or migrateExchangeHost
 * followed by saveAccountPreferences and importCertificates. State shared between calls lives in
 * the injected stores, chiefly the comma-joined email list under SAVED_CONFIGS and the activated
 * flag in Preferences. The activated flag picks update versus add for every account and is only
 * written at the end of handleConfig.
 */
package com.android.activation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.activation.license.LicenseActivationReporter;
import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.PreferenceHelper;
import com.android.email.Preferences;
import com.android.email.UserSetStore;
import com.android.email.activity.security.aip.RightsManagementTemplatesRepo;
import com.android.email.activity.setup.AccountSettingsUtils;
import com.android.email.activity.setup.SetupData;
import com.android.email.provider.AccountReconciler;
import com.android.email.service.SilentProvisionWorker;
import com.android.emailcommon.mail.drafts.DraftsBackUpProcessor;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.utility.Utility;
import com.android.exchange.eas.EasConnectionCache;
import com.android.exchange.service.EasServerConnection;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.calendar.CalendarController;
import com.elrero.calendar.R;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.preferences.AppPreferences;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.CertificateSource;
import com.elrero.core.security.keychain.AddCertificateDelegate;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.ews.usecase.DCUseCase;
import com.elrero.logger.Logger;
import com.elrero.util.SensitiveStringUtils;
import com.elrero.util.kt.SuspendRunnerKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Apart from the colors palette read at construction, instances keep no mutable state of their
 * own, so each handleConfig call works only from what earlier calls left in PersistentStorage,
 * Preferences, AccountPreferences and ConfigStore.
 */
@LibraryScope
public class Activator {
    private static final Logger L = Logger.create(Activator.class);
    /**
     * PersistentStorage key holding the emails of the last applied config, joined with DELIMITER;
     * handleConfig reads it to find accounts to wipe and then overwrites it with the new list.
     */
    private static final String SAVED_CONFIGS = "saved_configs";
    /**
     * Used both to join and to split the saved email list, so the two directions always agree.
     */
    private static final String DELIMITER = ",";

    private final Context mContext;
    private final PersistentStorage mPersistentStorage;
    private final Preferences mPreferences;
    private final AccountPreferences mAccountPreferences;
    private final Wiper mWiper;
    private final CertificateManager mCertificateManager;
    private final AccountReconciler mAccountReconciler;
    private final LicenseActivationReporter mLicenseActivationReporter;
    private final ConfigStore mConfigStore;
    private final UserSetStore mUserSetStore;
    private final AppRestrictionsDelegate mAppRestrictionsDelegate;
    private final RightsManagementTemplatesRepo mRightsManagementTemplatesRepo;
    private final ClassificationStore mClassificationStore;
    private final NotificationController mNotificationController;
    private final DMUseCase mDMUseCase;
    /**
     * Account color palette taken from resources; addAccount picks colors[index % length], so with
     * 5 colors an account of index 7 gets colors[2].
     */
    private final int[] colors;
    private final DCUseCase mDCUseCase;
    private final DraftsBackUpProcessor mDraftsBackUpProcessor;
    private final DbAccountsRepository mDbAccountsRepository;

    @Inject
    public Activator(@Named("application") Context context, PersistentStorage persistentStorage, Preferences preferences,
                        AccountPreferences accountPreferences, Wiper wiper, CertificateManager certificateManager, AccountReconciler accountReconciler,
                        LicenseActivationReporter licenseActivationReporter, ConfigStore configStore, AppRestrictionsDelegate appRestrictionsDelegate,
                        UserSetStore userSetStore, RightsManagementTemplatesRepo rightsManagementTemplatesRepo, ClassificationStore classificationStore,
                        NotificationController notificationController, DMUseCase DMUseCase, DCUseCase mDCUseCase, DraftsBackUpProcessor mDraftsBackUpProcessor, DbAccountsRepository mDbAccountsRepository) {
        mContext = context;
        mPersistentStorage = persistentStorage;
        mPreferences = preferences;
        mAccountPreferences = accountPreferences;
        mWiper = wiper;
        mCertificateManager = certificateManager;
        mAccountReconciler = accountReconciler;
        mLicenseActivationReporter = licenseActivationReporter;
        mConfigStore = configStore;
        mUserSetStore = userSetStore;
        mAppRestrictionsDelegate = appRestrictionsDelegate;
        mRightsManagementTemplatesRepo = rightsManagementTemplatesRepo;
        mClassificationStore = classificationStore;
        mNotificationController = notificationController;
        mDMUseCase = DMUseCase;
        // The palette is read once, at construction, so later resource changes are not seen by
        // this instance.
        colors = mContext.getResources().getIntArray(R.array.colors);
        this.mDCUseCase = mDCUseCase;
        this.mDraftsBackUpProcessor = mDraftsBackUpProcessor;
        this.mDbAccountsRepository = mDbAccountsRepository;
    }

    /**
     * Performs activation/configuration of user's account(s).
     * In case of existing accounts, detects changes between old and new config
     * and updates accounts.
     *
     * @param appConfig set of key-value pairs that contains one or more configs
     */
    public ActivationResult handleConfig(final Bundle appConfig) {
        // Nothing is written for a null or empty bundle; the caller gets FAILURE with the
        // missing-configuration message.
        if (appConfig == null || appConfig.isEmpty()) {
            return new ActivationResult(ActivationResult.ResultType.FAILURE,
                    mContext.getString(com.elrero.core.R.string.pim_missing_dialog));
        }

        // All later reads use this clone rather than the caller's Bundle object.
        final Bundle immutableAppConfig = (Bundle) appConfig.clone();
        // Restriction errors are checked before the config is read or anything is written:
        // an error bundle from AppRestrictionsDelegate holds no account.
        String restrictionsError = mAppRestrictionsDelegate.getError(immutableAppConfig);
        if (!TextUtils.isEmpty(restrictionsError)) {
            return new ActivationResult(ActivationResult.ResultType.FAILURE, restrictionsError);
        }

        // A null result means the bundle could not be turned into an activation config, which is
        // reported with the same missing-configuration message.
        AutoActivationConfig autoActivationConfig =
                AutoActivationConfig.createAutoActivationConfig(immutableAppConfig);
        if (autoActivationConfig == null) {
            return new ActivationResult(ActivationResult.ResultType.FAILURE,
                    mContext.getString(com.elrero.core.R.string.pim_missing_dialog));
        }
        List<AccountActivationConfig> accountConfigs = autoActivationConfig.getAccountConfigs();
        // A config with no account entries fails here, before any preference or account data is
        // changed.
        if (accountConfigs.isEmpty()) {
            return new ActivationResult(ActivationResult.ResultType.FAILURE,
                    mContext.getString(com.elrero.core.R.string.pim_missing_dialog));
        }

        // The suppress-certificate-email-check status is taken before saveGeneralPreferences
        // stores the new flag, and it is applied only after every account has been processed.
        ActivatorConfigChangesDetector activatorConfigChangesDetector = new ActivatorConfigChangesDetector(
                mPersistentStorage, SAVED_CONFIGS, mPreferences, autoActivationConfig);
        ChangeStatus suppressSmimeCertificateEmailCheckStatus = activatorConfigChangesDetector.getSuppressSmimeCertificateEmailCheckStatus();

        // The only failure saveGeneralPreferences returns is the usePureBredAuth/usePureBredSMIME
        // plus useEntrustCertificates conflict; in that case no account is touched.
        ActivationResult result = saveGeneralPreferences(autoActivationConfig);
        if (result.mType != ActivationResult.ResultType.SUCCESS) {
            return result;
        }

        // Null on the first activation, in which case there is nothing to wipe and oldConfigEmails
        // stays empty.
        String savedConfigs = mPersistentStorage.getString(SAVED_CONFIGS);
        List<String> newConfigEmails = autoActivationConfig.getValidAccountConfigEmails();
        List<String> oldConfigEmails = new ArrayList<>();
        if (savedConfigs != null) {
            oldConfigEmails.addAll(Arrays.asList(TextUtils.split(savedConfigs, DELIMITER)));
            // wipe data of previously saved accounts that are missing in the new config
            List<String> oldConfigEmailsToWipe = oldConfigEmails.stream()
                    .filter(oldEmail -> newConfigEmails.stream().noneMatch(newEmail -> newEmail.equalsIgnoreCase(oldEmail)))
                    .collect(Collectors.toList());
            // Matching ignores case: if the saved list is "A@x,b@x" and the new config lists only
            // "a@x", then only b@x is wiped and its stored config removed.
            for (String configEmailToWipe : oldConfigEmailsToWipe) {
                mWiper.wipeDataForEmail(configEmailToWipe);
                mConfigStore.removeConfigForAccount(configEmailToWipe);
            }
        }

        // The new list, limited to valid account emails, is saved before the loop runs, so it is
        // already in place even if the loop later returns early or aborts.
        mPersistentStorage.save(SAVED_CONFIGS, TextUtils.join(DELIMITER, newConfigEmails));

        // a secondary account gets its protocol updated when the previous account needed a protocol update
        // or its EAS 16 status differs from the previous account's
        boolean needDisableAuthForMainAccount = false;
        // Starts false, so the first secondary account is compared against false when no account
        // has been processed before it.
        boolean prevAuth16Status = false;
        for (AccountActivationConfig config : accountConfigs) {
            if (config.isValid()) {
                // Keeps the stored spelling of the email when it matches case-insensitively, so
                // the required config saved under the old casing can be looked up and removed; for
                // example, stored "A@x" with config "a@x" gives oldEmail "A@x".
                String oldEmail = oldConfigEmails.stream()
                        .filter(storedEmail -> storedEmail.equalsIgnoreCase(config.email))
                        .findFirst().isPresent() ?
                        oldConfigEmails.stream().filter(storedEmail -> storedEmail.equalsIgnoreCase(config.email)).findFirst().get() :
                        config.email;
                Account acc;
                // Once activated, every account goes through the update path; before that, each
                // account needs a successful licence report and is added.
                if (mPreferences.isActivated()) {
                    // needReconfigure compares this config with the required key-value pairs saved
                    // for the same email on the previous run.
                    boolean needReconfigure = config.needReconfigure(mConfigStore.getRequiredConfig(oldEmail));
                    boolean needReset = false;
                    String exchangeProxy = config.getOldExchangeHostProxy();
                    // When the config names an old host proxy, the account is moved to the new
                    // host instead of being wiped.
                    if (!TextUtils.isEmpty(exchangeProxy)) {
                        L.d(" original exchange Host proxy: " + exchangeProxy);
                        // migrateExchangeHost returns null both for a config already applied and
                        // when no account matches the old host; either way handleConfig returns
                        // SUCCESS at once, without the remaining steps or later account configs.
                        if (migrateExchangeHost(config) == null) {
                            return new ActivationResult(ActivationResult.ResultType.SUCCESS);
                        }
                    } else if (needReconfigure) {
                        L.d(" needReconfigure: " + needReconfigure);
                        // Data for the email is wiped before updateAccount runs, and needReset
                        // records that the device id must be cleared afterwards.
                        wipeDataForConfig(config);
                        needReset = true;
                    }
                    acc = updateAccount(config);
                    // The device id is cleared only after a reconfigure wipe and only when an
                    // account was obtained.
                    if (needReset && acc != null) {
                        L.d("clear device id");
                        EasServerConnection.clearDeviceId(acc.getId());
                    }
                } else {

                    // On first activation each account must be reported successfully before it is
                    // added; a failed report ends handleConfig with the connection-error message,
                    // and accounts added earlier in the loop are kept.
                    LicenseActivationReporter.TransactionStatus txStatus = mLicenseActivationReporter.reportExchangeActivation(config);
                    if (txStatus != LicenseActivationReporter.TransactionStatus.SUCCESS) {
                        return new ActivationResult(ActivationResult.ResultType.FAILURE,
                                mContext.getString(com.elrero.android.emailplus.R.string.account_activation_failed_conn_error));
                    } else {
                        acc = addAccount(config);
                    }
                }
                // Account preferences are keyed by account id, so they can only be saved once the
                // account exists.
                saveAccountPreferences(config, acc);
                // The old entry is removed before the new one is saved; when oldEmail equals
                // config.email, the reverse order would delete the config that was just saved.
                mConfigStore.removeConfigForAccount(oldEmail);
                mConfigStore.saveRequiredConfig(config.getRequiredKVPs(), config.email);

                // For example, if the previous account still had its protocol-update flag set,
                // this secondary account gets the flag as well.
                if (!acc.isPrimaryAccount()) {
                    if (needDisableAuthForMainAccount || (mAccountPreferences.isProtocolEas16(acc.mId) != prevAuth16Status)) {
                        L.d("updated protocol for second account");
                        mAccountPreferences.setUpdateActiveSyncProtocol(true, acc.getId());
                    }
                }

                // The account-level flag is set by updateAccount when the global protocol-update
                // preference is on, and it triggers the resync in updateProtocol.
                if (acc.shouldUpdateProtocol()) {
                    updateProtocol(acc);
                }

                // Both values are read after any updateProtocol call, so the next account in the
                // loop compares against this account's final state.
                needDisableAuthForMainAccount = mAccountPreferences.shouldUpdateProtocol(acc.mId);
                prevAuth16Status = mAccountPreferences.isProtocolEas16(acc.mId);

            } else {
                // An invalid config still has the data for its email wiped.
                wipeDataForConfig(config);
                // Setting autoActivationConfig to null makes the final result FAILURE and leaves
                // the activated flag false.
                if (config.index == 0) {
                    // single account config - abort activation
                    autoActivationConfig = null;
                    break;
                } else {
                    // multiaccount config, skip the account
                    mNotificationController.showInvalidConfigNotification(config.index,
                            AccountActivationConfig.getErrorMessage(mContext,
                                    Collections.singletonList(config)));
                }
            }
        }

        // Runs after every account has been processed, using the status captured before the
        // preferences were rewritten.
        SmimeCertificatesConfigChangeHandlerKt.processSuppressSmimeCertificateEmailCheckChange(suppressSmimeCertificateEmailCheckStatus);
        // A multi-account config in which only some accounts are invalid still counts as
        // activated, because only the index-0 case clears autoActivationConfig.
        mPreferences.setActivated(autoActivationConfig != null);

        // The failure message is built from all account configs, not only from the one that
        // failed.
        return autoActivationConfig == null ?
                new ActivationResult(ActivationResult.ResultType.FAILURE,
                        AccountActivationConfig.getErrorMessage(mContext, accountConfigs)) :
                new ActivationResult(ActivationResult.ResultType.SUCCESS);
    }

    /**
     * Flags the account for a protocol update, backs up its drafts, resets the account sync key
     * and the sync state of the mailbox of type 3, and then requests a sync; the drafts backup
     * comes before the resets and the sync request.
     */
    private void updateProtocol(Account account) {
        L.d("request resync and update protocol version");
        mPreferences.setAddBackupDrafts(true);
        mAccountPreferences.setUpdateActiveSyncProtocol(true, account.getId());
        mDraftsBackUpProcessor.backUpDraftsForAccount(account.getId());
        // discard sync key
        account.mSyncKey = "0";
        ContentValues cv = new ContentValues();
        cv.put("syncKey", "0");
        account.update(mContext, cv);

        // reset sync of the mailbox of type 3 and request a sync
        long mailboxId = Mailbox.findMailboxOfType(mContext, account.mId, 3);
        // The account's EAS 16 preference decides the resetSyncKeyOnly argument passed to
        // setSyncOn.
        boolean resetSyncKeyOnly = mAccountPreferences.isProtocolEas16(account.mId);
        Mailbox.setSyncOn(mContext, mailboxId, resetSyncKeyOnly, false);
        requestSync(account);
    }

    private void wipeDataForConfig(AccountActivationConfig config) {
        L.d("wipeDataForConfig");
        mWiper.wipeDataForEmail(config.email);
    }

    /**
     * Returns null in two cases: an account already exists on the new host (the config was applied
     * before), or no account exists on the old host. Otherwise it points both the send and receive
     * HostAuth at the new host and refreshes the device id.
     */
    private Account migrateExchangeHost(AccountActivationConfig config) {
        Account acc;
        L.d(" looking for Account to update ..");

        L.d(" checking for possibility of config already applied in case of duplicate config request ..");
        acc = Utility.findExistingAccount(mContext, -1, config.exchangeHost, config.exchangeUserName);
        if (acc != null) {
            L.d(" duplicate config arrived, already applied ..");
            return null;
        }

        L.d(" fresh config, looking for host based on old host .. " + config.getOldExchangeHostProxy());
        acc = Utility.findExistingAccount(mContext, -1,
                config.getOldExchangeHostProxy(), config.exchangeUserName);
        if (acc == null) {
            L.e("not found Account to update ");
            return null;
        }

        L.d(" found Account to update : " + acc.getDisplayName());

        // Both HostAuth records get the new address and are written separately, so sending and
        // receiving use the same host after the change.
        HostAuth hostAuthSend = acc.getOrCreateHostAuthSend(mContext);
        hostAuthSend.mAddress = config.exchangeHost;
        ContentValues cv = hostAuthSend.toContentValues();
        hostAuthSend.update(mContext, cv);

        HostAuth hostAuthRecv = acc.getOrCreateHostAuthRecv(mContext);
        hostAuthRecv.mAddress = config.exchangeHost;
        cv = hostAuthRecv.toContentValues();
        hostAuthRecv.update(mContext, cv);

        L.d(" updated Connection details : ");
        AccountSettingsUtils.commitSettings(mContext, acc);
        // The device id from the config is stored and the cached one cleared, so the connection to
        // the new host starts with the configured id.
        mAccountPreferences.setDeviceID(config.deviceId, acc.mId);
        EasServerConnection.clearDeviceId(acc.mId);

        return acc;
    }

    /**
     * Finds the account by host and user name, falling back to addAccount when none matches, so
     * callers always receive an account from that path.
     */
    private Account updateAccount(AccountActivationConfig config) {
        L.v("updateAccount entry");

        Account account = Utility.findExistingAccount(mContext, -1,
                config.exchangeHost, config.exchangeUserName);
        if (account == null) {
            L.e("No account for " + SensitiveStringUtils.hashOf(config.exchangeUserName) +
                    " on " + SensitiveStringUtils.hashOf(config.exchangeHost));
            return addAccount(config);
        }

        // The sync period from the config is applied only when the user has never changed it.
        if (mUserSetStore.isNotTouched(
                Account.makeKey(account.getId(), "key_email_default_sync_period"))) {
            L.v("default_sync_period was not touched");
            account.setSyncLookback(config.emailSyncPeriod);
        }

        // Don't enforce default signature if user made changes
        String prevSignature = mAccountPreferences.getDefaultSignature(account.getId());
        // Null signatures count as "", so an unset signature matches an unset default. For
        // example, with stored default "Sent" and current signature "Sent", the config signature
        // replaces both; if the user edited it to "Bye", it is kept.
        if (TextUtils.equals(account.getPlainTextSignature() == null ? "" : account.getPlainTextSignature(),
                prevSignature == null ? "" : prevSignature)) {
            account.setSignature(config.emailDefaultSignature);
            mAccountPreferences.saveString(account.getId(),
                    "key_email_default_signature", account.getPlainTextSignature());
        }

        AccountSettingsUtils.commitSettings(mContext, account);
        // Sets the in-memory flag that handleConfig checks through acc.shouldUpdateProtocol.
        if (mPreferences.shouldUpdateProtocol()) {
            L.d("shouldUpdateProtocol");
            account.setShouldUpdateProtocol();
        }
        return account;
    }

    /**
     * Asks for an expedited, manual, initial-sync-only sync of the account's system account on the
     * email provider authority.
     */
    private void requestSync(Account account) {
        android.accounts.Account androidAccount = account.getAccountManagerAccount("com.mi.exchange");
        Bundle extras = new Bundle(2);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        extras.putBoolean("__initial_sync_only__", true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);

        ContentResolver.requestSync(androidAccount, "com.android.mi.email.provider", extras);
    }

    /**
     * Adds the account; if one already matches host and user name, it updates that account and
     * returns the instance found here instead.
     */
    private Account addAccount(AccountActivationConfig config) {
        // check again that it doesn't already exist
        Account currentAccount = Utility.findExistingAccount(mContext, -1,
                config.exchangeHost, config.exchangeUserName);
        if (currentAccount != null) {
            L.e("Account already exists for " + SensitiveStringUtils.hashOf(config.exchangeUserName) +
                    " on " + SensitiveStringUtils.hashOf(config.exchangeHost));
            updateAccount(config);
            return currentAccount;
        }

        Account account = new Account();

        account.setSignature(config.emailDefaultSignature);

        // enable "Smart Send"
        account.setSmartSend(true);

        account.setDisplayName(config.email);
        account.setEmailAddress(config.email);

        account.setIndex(config.index);

        account.setSyncLookback(config.emailSyncPeriod);

        account.setSyncInterval(-2);

        account.setDeletePolicy(2);

        // The null check on the palette allows an account to be created without a color.
        if (colors != null) {
            account.setColor(colors[config.index % colors.length]);
        }

        account.setFlags(499728);

        // sslRequired selects port 443 and flag bit 1, otherwise port 80 and 0; for example, SSL
        // with trustCertificates gives flags 1 | 8 = 9.
        int port = config.sslRequired ? 443 : 80;
        boolean ssl = config.sslRequired;
        int flags1 = ssl ? 1 : 0;
        // flag 8 makes the connection trust the server certificates
        int flags = config.trustCertificates ? flags1 | 8 : flags1;

        // Send and receive HostAuth get the same login, host, port and flags, with the domain
        // cleared on both.
        HostAuth hostAuthSend = account.getOrCreateHostAuthSend(mContext);
        hostAuthSend.setLogin(config.exchangeUserName, config.password);
        hostAuthSend.setConnection("eas", config.exchangeHost, port, flags,
                null, null, null);
        hostAuthSend.mDomain = null;
        HostAuth hostAuthRecv = account.getOrCreateHostAuthRecv(mContext);
        hostAuthRecv.setLogin(config.exchangeUserName, config.password);
        hostAuthRecv.setConnection("eas", config.exchangeHost, port, flags,
                null, null, null);
        hostAuthRecv.mDomain = null;

        AccountSettingsUtils.commitSettings(mContext, account);
        ContentValues cv = AccountSettingsUtils.getAccountContentValues(account);
        account.update(mContext, cv);

        SetupData.init(1, account);
        AccountSettingsUtils.commitSettings(mContext, account);
        // The worker is given account.mId, which is read after the settings have been committed.
        SilentProvisionWorker.startAccountCreation(mContext, account.mId);
        SetupData.setCheckSettingsMode(1);

        // Stores the signature as the default so that updateAccount can later tell whether the
        // user has edited it.
        mAccountPreferences.saveString(account.mId,
                "key_email_default_signature", account.getPlainTextSignature());

        mAccountReconciler.removeAmAccounts(account);

        return account;
    }

    /**
     * Writes the general preferences, then the feature settings, the classification JSON and the
     * trackable general config. The only failure is usePureBredAuth or usePureBredSMIME combined
     * with useEntrustCertificates, which is rejected before anything is written.
     */
    private ActivationResult saveGeneralPreferences(AutoActivationConfig config) {
        GeneralActivationConfig gc = config.getGeneralConfig();

        if ((gc.usePureBredAuth() || gc.usePureBredSMIME()) && gc.useEntrustCertificates()) {
            L.e("Purebred cannot be used with entrust");
            return new ActivationResult(ActivationResult.ResultType.FAILURE);
        }

        mPreferences.setAllowLogging(gc.allowLogging);
        mPreferences.setWriteLogsToAdb(gc.writeLogsToAdb());
        // Logging is applied before the preference transaction starts, using the values stored
        // just above.
        applyLogging(gc.allowLogging);

        // The preference writes up to endTransaction, including the calendar sync period, form one
        // transaction.
        PreferenceHelper.startTransaction();
        // Threading is taken from the config only while the user has not changed it;
        // organizeByDate true turns threading off.
        if (!mPreferences.isEmailThreadingChanged()) {
            mPreferences.setEmailThreading(!gc.organizeByDate);
        }
        // Week numbers are set only on first activation, so later configs do not override the
        // user's choice.
        if (!mPreferences.isActivated()) {
            mPreferences.setShowWeekNum(gc.showWeekNumbers);
        }
        mPreferences.setAllowAnalytics(gc.allowMixpanelAnalytics);
        mPreferences.setAllowCrlCheck(gc.allowCrlCheck);
        mPreferences.setGalSearchMinimumCharacters(gc.galSearchMinimumCharacters);
        mPreferences.setShowSingleDialingConfirmation(gc.showDialingConfirmation);
        mPreferences.setKeyAllowExportVcfToEmail(gc.allowExportVCFToEmail);
        mPreferences.setExportContactsAllowed(gc.allowToExportContacts);

        mPreferences.setFeedbackEmailAddress(gc.feedbackEmailAddress);

        mPreferences.setShowPictures(gc.showPicturesDefault, false);

        mPreferences.setDetailedNotificationsAllowed(gc.allowDetailedNotifications);

        mPreferences.saveWatermarkInfo(gc.emailWatermark, gc.emailWatermarkParameters);

        mPreferences.setPromptEmailPassword(gc.promptEmailPassword);

        mPreferences.saveContactsDisplayOrder(gc.contactsDisplayOrder, false);

        mPreferences.setGalSearchDisplayName(gc.useDisplayNameInGalSearch, false);

        mPreferences.setShouldUsePersonalApps(gc.allowPersonalApps);

        mPreferences.setShowSnippet(!gc.isShowSnippetDisabled());

        mPreferences.setEmailSafeDomains(gc.emailSafeDomains);

        mPreferences.setEmailAlertUnSafeDomains(gc.emailAlertUnsafeDomains);

        mPreferences.setDefaultNetworkTimeout(gc.defaultNetworkTimeout);

        mPreferences.setContactsExportableFields(gc.contactsFieldAllowToExport);

        mPreferences.setIgnoreCRLSignatureCheck(gc.ignoreCRLSignature());

        mPreferences.setEmailMaxBodySize(gc.maxBodySize);

        mPreferences.setSecurityReviewEmailAddress(gc.securityReviewEmailAddress);

        mPreferences.setEmailEwsHost(gc.emailEwsHost);
        mPreferences.setSuppressSmimeCertificateEmailCheck(gc.isSmimeSuppressCertificateEmailCheck());

        mPreferences.setRichTextEventSupportByDefault();

        // Stores the new calendar sync period inside the transaction and reports whether it
        // changed, for use after the transaction.
        boolean isCalendarsSyncPeriodChanged = processCalendarsSyncPeriodConfig(gc.calendarsSyncPeriod);
        PreferenceHelper.endTransaction();

        mClassificationStore.setEmailClassificationJson(gc.emailClassificationJson);
        saveFeaturesSettings(config);
        mConfigStore.saveGeneralConfig(gc.toTrackableConfig());
        // Calendars are refreshed last, and only when the period changed while already activated;
        // on first activation the activated flag is still false here.
        refreshCalendarsIfNeeded(isCalendarsSyncPeriodChanged);

        return new ActivationResult(ActivationResult.ResultType.SUCCESS);
    }

    /**
     * Writes the feature flags in their own preference transaction, notifies calendar listeners
     * when the overlay setting needs a UI update, and then removes delegated data whose support
     * was turned off.
     */
    private void saveFeaturesSettings(AutoActivationConfig config) {
        L.d("saveFeaturesSettings start preferences transaction");
        PreferenceHelper.startTransaction();
        GeneralActivationConfig gc = config.getGeneralConfig();
        // Calendar delegation support is captured before it is overwritten, so
        // removeDelegatedCalendars can detect a change from supported to unsupported.
        boolean isRemoveDelegatedCalendars = mPreferences.supportCalendarDelegation();

        mPreferences.setShouldSkipEmptyLinks(gc.shouldSkipEmptyLinks());
        mPreferences.setDisableSmartSend(gc.isSmartSendDisabled());
        mPreferences.setDisableOverlayPersonalEvents(gc.isOverlayPersonalEventsDisabled());
        mPreferences.setUsePurebredAuth(gc.usePureBredAuth());
        mPreferences.setUsePurebredSMIME(gc.usePureBredSMIME());
        mPreferences.setCalendarDelegationSupport(gc.calendarDelegationSupport());
        mPreferences.setEntrust(gc.useEntrustCertificates());
        mPreferences.setDelegatedSharedMailboxSupport(gc.isDelegatedSharedMailboxSupported());

        boolean allowShortcuts = gc.allowShortcuts();
        mPreferences.setAllowShortcuts(allowShortcuts);

        boolean eas2016fromConfig = gc.useActiveSync2016();
        boolean eas2016fromPrefs = mPreferences.isActiveSync16Enabled();
        L.d("useActiveSync2016: " + eas2016fromConfig + ", isActiveSync16Enabled: " + eas2016fromPrefs);
        // The protocol-update flag is set only when the config differs from the stored value; for
        // example, stored false and config true sets it to true, which updateAccount later passes
        // on to each account.
        mPreferences.setUpdateActiveSyncProtocol(eas2016fromConfig != eas2016fromPrefs);
        mPreferences.enableActiveSync16(eas2016fromConfig);

        // The UI update is needed only when the disabled-overlay value differs from the config and
        // overlay of personal events is on.
        boolean needToLet2UIUpdateRequired =
                mPreferences.isOverlayPersonalEventsDisabled() != gc.isOverlayPersonalEventsDisabled() &&
                        mPreferences.isOverlayPersonalEvents();
        mPreferences.setAlwaysShowFormatting(gc.shouldShowFormatting(), false);
        mPreferences.setShouldBlockExternalGal(gc.shouldBlockExternalGal());
        mPreferences.setBlockSaveAttachment(gc.shouldBlockSaveAttachment());
        mPreferences.setBlockPrint(gc.shouldBlockPrint());
        mPreferences.setShowDebugInfo(gc.shouldShowDebugInfo());
        mPreferences.setRMSEnable(gc.isRMSEnabled());

        mPreferences.setUseAlternativeDeviceType(gc.useAlternativeDeviceType());
        mPreferences.setCrashButtonEnabled(gc.isCrashButtonEnabled());
        PreferenceHelper.endTransaction();
        L.d("saveFeaturesSettings end preferences transaction");

        // notify calendar listeners about the changed overlay setting
        if (needToLet2UIUpdateRequired) {
            mContext.getContentResolver().notifyChange(CalendarContract.Events.CONTENT_URI, null);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ACTION_CALENDARS_UPDATED"));
        }

        // Runs after the transaction has ended, so it reads the newly written support flags.
        removeDelegatedOnKvpRemoved(isRemoveDelegatedCalendars);
    }

    /**
     * Saves per-account limits, authentication modes, modern-auth URLs and algorithms in one
     * transaction, then fetches rights-management templates if needed, propagates primary
     * settings, imports certificates and stores the trackable account config.
     */
    private void saveAccountPreferences(AccountActivationConfig config, Account account) {
        PreferenceHelper.startTransaction();
        mAccountPreferences.setDeviceID(config.deviceId, account.mId);

        mAccountPreferences.setEmailMaxSyncPeriod(config.emailMaxSyncPeriod, account.getId());
        mAccountPreferences.setMinAllowedAuthMode(config.easMinAllowedAuthMode, account.getId());
        mAccountPreferences.setEwsMinAllowedAuthMode(config.ewsMinAllowedAuthMode, account.getId());
        mAccountPreferences.setEmailMaxAttachment(config.emailMaxAttachment, account.getId());
        mAccountPreferences.setModernAuthAuthorityUrl(config.getModernAuthAuthorityUrl(), account.getId());
        mAccountPreferences.setModernAuthResourceUrl(config.getModernAuthResourceUrl(), account.getId());
        mAccountPreferences.setSigningAlgorithm(account.getId(), config.signingAlgorithm);
        mAccountPreferences.setEncryptionAlgorithm(account.getId(), config.encryptionAlgorithm);
        PreferenceHelper.endTransaction();

        // On first activation the activated flag is still false here, so templates are fetched
        // only during updates when RMS is enabled and either the server reports RMS disabled or no
        // templates are loaded.
        if (mPreferences.isActivated() && mPreferences.isRMSEnable() &&
                (mPreferences.isRMSDisabledOnServer() || !mRightsManagementTemplatesRepo.hasLoadedTemplates()) ) {
            // Auto-load templates for the account if SMC indicates no RMS templates or none available locally
            mRightsManagementTemplatesRepo.fetchAndSave(account.mId);
        }
        // Propagate the primary account settings to the collaborative accounts.
        if (account.isPrimaryAccount()) {
            // Only the primary account's sync period becomes the config-wide lookback, and only
            // its limits are copied to the collaborative accounts.
            mPreferences.setSyncLookbackFromConfig(config.emailSyncPeriod);
            copyPrimaryAccountConfigsToCollaborativeAccounts(config);
        }

        importCertificates(config, account);

        mConfigStore.saveAccountConfig(config.toTrackableConfig(), account.mId);
    }

    /**
     * Copies the max sync period and max attachment to every validated collaborative account; the
     * sync lookback is copied only when the user has not changed it for that account.
     */
    void copyPrimaryAccountConfigsToCollaborativeAccounts(AccountActivationConfig config) {
        List<Account> allDelegatedAccounts = mDbAccountsRepository.getAllValidatedCollaborativeAccounts();
        for (Account account : allDelegatedAccounts) {
            mAccountPreferences.setEmailMaxSyncPeriod(config.emailMaxSyncPeriod, account.getId());
            mAccountPreferences.setEmailMaxAttachment(config.emailMaxAttachment, account.getId());
            if (mUserSetStore.isNotTouched(
                    Account.makeKey(account.getId(), "key_email_default_sync_period"))) {
                L.v("delegated acc default_sync_period was not touched");
                // Computed before the lookback is overwritten; for example, current 7 and config
                // 30 gives true, which is passed to the message-list update.
                boolean greaterThanCurrent = config.emailSyncPeriod >
                        account.getSyncLookback();
                account.setSyncLookback(config.emailSyncPeriod);
                account.upsert(mContext);
                // Runs the suspend call as a blocking block, once for each account whose lookback
                // was changed.
                SuspendRunnerKt.runSuspendBlock(continuation -> mDMUseCase.updateMessageListToSyncPeriod(account, greaterThanCurrent, continuation));
            }
        }
    }

    /**
     * With logging allowed, logs go to file and to logcat in debug builds or when writeLogsToAdb
     * is set; otherwise both outputs are turned off.
     */
    private void applyLogging(boolean allowLogging) {
        if (allowLogging) {
            Logger.setWriteToFile(mContext, true);
            Logger.setWriteToLogcat(AppPreferences.isDebug() || mPreferences.writeLogsToAdb());
            Logger.setLogLevel(mPreferences.getLogLevel());
        } else {
            Logger.setWriteToFile(mContext, false);
            Logger.setWriteToLogcat(false);
        }
    }

    /**
     * Registers the certificates of the config for the account in the key chain
     * and imports the trusted certificates.
     *
     * @param config account config holding the certificate aliases
     * @param acct   account the certificates belong to
     */
    void importCertificates(AccountActivationConfig config, Account acct) {
        long accountId = acct.getId();
        // remove the previous login certificate unless Entrust or Purebred is used
        String clientAlias = acct.getLoginCertificate(mContext);
        if (!TextUtils.isEmpty(clientAlias) && !mPreferences.useEntrust() && !mPreferences.usePurebredAuth()) {
            L.d("delete previous alias: " + clientAlias);
            mCertificateManager.deleteCertificate(clientAlias, accountId);
        }
        // A new client alias drops the cached connection manager, prompts the user if needed and
        // registers the alias; with no alias in the config, the login certificate is cleared.
        if (!TextUtils.isEmpty(config.clientCertAlias)) {
            clientAlias = config.clientCertAlias;
            // client certificate might have been changed, clear the cached connection manager
            EasConnectionCache.instance().uncacheConnectionManager(acct.getOrCreateHostAuthRecv(mContext));
            // alert user about adding this alias
            L.d("clientCertAlias: " + clientAlias);
            AddCertificateDelegate.promptIfNotAllowed(
                    mContext, clientAlias, acct, com.android.mi.email.R.string.message_login_cert_approve);
            // add new login cert
            mCertificateManager.addKeyChainAlias(accountId, config.clientCertAlias);
        } else {
            clientAlias = null;
        }
        acct.setLoginCertificate(mContext, clientAlias);

        // Save encryption certificate
        boolean sameAlias = TextUtils.equals(config.encryptionCertAlias, config.signingCertAlias);
        String active = "";
        // An empty encryption alias is stored as "", which clears the encryption certificate.
        if (!TextUtils.isEmpty(config.encryptionCertAlias)) {
            active = config.encryptionCertAlias;
            L.d("encryptionCertAlias :  " + config.encryptionCertAlias);
            mCertificateManager.addKeyChainAlias(accountId, active);
        }
        mAccountPreferences.setEncryptionCertificate(active, accountId, false);

        // Save signing certificate
        if (!TextUtils.isEmpty(config.signingCertAlias)) {
            active = config.signingCertAlias;
            if (!sameAlias) {
                L.d("signingCertAlias :  " + config.signingCertAlias);
            }
            mCertificateManager.addKeyChainAlias(accountId, active);
        } else {
            active = "";
        }
        mAccountPreferences.setSigningCertificate(active, accountId, false);

        // Import server (trusted) certificates
        if (config.trustedCerts != null) {
            for (byte[] trusted : config.trustedCerts) {
                mCertificateManager.importCertificate(CertificateSource.CONFIG_TRUSTED_CA, trusted);
            }
        }

    }

    /**
     * Delegated calendars are removed first, then collaborative accounts.
     */
    private void removeDelegatedOnKvpRemoved(boolean isRemoveDelegatedCalendars) {
        removeDelegatedCalendars(isRemoveDelegatedCalendars);
        removeCollaborativeAccounts();
    }

    /**
     * Deletes only when delegation was supported before this config and is not supported now; the
     * deletion blocks, and errors are logged rather than thrown.
     */
    private void removeDelegatedCalendars(boolean isRemoveDelegatedCalendars) {
        if (isRemoveDelegatedCalendars && !mPreferences.supportCalendarDelegation()) {
            L.d("Remove all delegated calendars");
            try {
                mDCUseCase.deleteAll(mContext).blockingAwait();
            } catch (Exception th) {
                L.e("Remove delegated calendars", th);
            }
        }
    }

    /**
     * Runs on every config while shared mailbox support is off, not only when that support
     * changes; failures are logged.
     */
    private void removeCollaborativeAccounts() {
        if (!mPreferences.isDelegatedSharedMailboxSupported() ) {
            L.d("Remove all delegated accounts");
            try {
                SuspendRunnerKt.runSuspendBlock(mDMUseCase::deleteCollaborativeAccounts);
            } catch (Exception ex) {
                L.e("Failure when delete delegated account", ex);
            }
        }
    }

    /**
     * Get the calendar sync period from the config, and compare it with the one stored
     * inside preferences.
     *
     * @param newCalendarsSyncPeriod - calendars sync period parsed from the config
     * @return true if calendar sync period in the config is different from the one stored inside
     * prefs, and false otherwise
     */
    private boolean processCalendarsSyncPeriodConfig(int newCalendarsSyncPeriod) {
        // For example, old 30 and new 90 saves 90, turns on sync-time tracking and returns true;
        // old 90 and new 30 saves 30 without tracking and returns true; equal values return false
        // and nothing is written.
        int oldCalendarsSyncPeriod = mPreferences.getCalendarSyncPeriod();
        if (oldCalendarsSyncPeriod != newCalendarsSyncPeriod) {
            mPreferences.setCalendarSyncPeriod(newCalendarsSyncPeriod);
            if (ifIncreaseSyncPeriod(oldCalendarsSyncPeriod, newCalendarsSyncPeriod)) {
                mPreferences.setNeedTrackCalendarSyncTime(true);
            }
            return true;
        } else {
            return false;
        }
    }

    private void refreshCalendarsIfNeeded(boolean isCalendarsSyncPeriodChanged) {
        // Both the change and the activated flag are needed before calendars are refreshed.
        if (isCalendarsSyncPeriodChanged && this.readyToCallRefreshCalendars()) {
            CalendarController.refreshCalendars(mContext, true);
        }
    }

    /**
     * Calendars are refreshed only once the application is activated.
     */
    private boolean readyToCallRefreshCalendars() {
        return mPreferences.isActivated();
    }

    /**
     * @param localPeriod - local calendars sync period, from preferences
     * @param serverPeriod - new calendars sync period, from config
     * @return True - if the calendars sync period is increasing or the new period is 0, and False otherwise
     */
    private boolean ifIncreaseSyncPeriod(int localPeriod, int serverPeriod) {
        // For example, (30, 90) gives true, (90, 30) gives false, and (90, 0) gives true because 0
        // is treated as an increase.
        return localPeriod < serverPeriod || serverPeriod == 0;
    }

    /**
     * Activation results.
     */
    public static class ActivationResult {

        /**
         * Immutable outcome of handleConfig; the message is null when a constructor is given no
         * message.
         */
        private final ResultType mType;

        private final String mMessage;

        ActivationResult(ResultType type, String message) {
            mType = type;
            mMessage = message;
        }

        ActivationResult(ResultType type) {
            this(type, null);
        }

        public String getMessage() {
            return mMessage;
        }

        public ResultType getType() {
            return mType;
        }

        @Override
        public String toString() {
            return "ActivationResult{" + "mType=" + mType + ", mMessage='" + mMessage + '\'' + '}';
        }

        /**
         * This class returns SUCCESS and FAILURE; a FAILURE from saveGeneralPreferences carries no
         * message.
         */
        public enum ResultType {SUCCESS, FAILURE, PROMPT_FOR_PASSWORD}

    }

}
