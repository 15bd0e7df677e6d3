/*
 * Stores per-account settings in a shared PersistentStorage, such as signatures, sync limits,
 * S/MIME certificate aliases and algorithms, auth modes, OAuth data, notification choices and
 * initial-sync state. Nearly every getter and setter turns an account id (or, for passwords, a
 * name hash) plus a fixed key name into one storage key through Account.makeKey, so a value is
 * only found again when the same id and key are used. Certificate aliases are also checked against
 * UserSetStore, so that values the user picked are not overwritten by later non-user updates.
 * removeFor clears only the key names listed in ACCOUNT_KEYS, so a new per-account key must be
 * added there to be removed with its account.
 */
package com.android.email;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.google.gson.Gson;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AccountPreferences {
    public static final String KEY_REQUESTED_OAUTH_UI = "requested_oauth_ui";
    public static final String OAUTH_TOKEN = "oauth_token";
    public static final String OAUTH_USER_ID = "oauth_user_id";
    private static final String REAL_ACCOUNT_NAME = "REAL_ACCOUNT_NAME";
    public static final String MODERN_AUTH_AUTHORITY_DEFAULT_URL = "https://login.microsoftonline.com/common";
    public static final String MODERN_AUTH_RESOURCE_DEFAULT_URL = "https://outlook.office365.com";
    public static final String DEVICE_ID = "deviceId";
    private static final String KEY_SHOULD_UPDATE_PROTOCOL = "key_should_update_protocol";
    private static final String KEY_PROTOCOL_IS_EAS16 = "key_eas_16";
    public static final String TMP_ENCRYPTION_CERTIFICATE_ALIAS = "tmp_encryption_alias";
    public static final String TMP_SIGNING_CERTIFICATE_ALIAS = "tmp_signing_alias";
    public static final String CALENDAR_NOTIFICATION_VIBRATE = "pref_calendar_vibrate";
    public static final String CALENDAR_NOTIFICATIONS_MODE = "calendar_notifications_mode";
    /**
     * Default notifications mode returned by getNotificationsMode when nothing has been saved for
     * the account and application type.
     */
    public static final String NOTIFICATIONS_ALL = "0";
    private static final boolean DEFAULT_CALENDAR_NOTIFICATION_POPUP = false;
    private static final String IS_LICENSE_ACTIVATED = "isLicenseActivated";
    private static final String REQUIRE_MANUAL_SYNC_DIALOG_SHOWN = "requireManualSyncDialogShown";
    /** The current names of the temp and the final password to be set for user's the email account. */
    public static final String KEY_TEMP_PASSWORD = "temp_password", KEY_NEW_PASSWORD = "new_password";
    public static final String KEY_EMAIL_DEFAULT_SIGNATURE = "key_email_default_signature";
    public static final String KEY_EMAIL_DEFAULT_SYNC_PERIOD = "key_email_default_sync_period";
    public static final String EMAIL_MAX_SYNC_PERIOD = "pref_email_max_sync_period";
    public static final String EMAIL_MAX_ATTACHMENT = "pref_email_max_attachment";
    private static final String ENCRYPT_ALL_MESSAGES = "encrypt_all_messages";
    private static final String SIGN_ALL_MESSAGES = "sign_all_messages";
    private static final String SIGN_AS_CLEARTEXT = "sign_as_clear_text";
    public static final String SIGNING_CERTIFICATE_ALIAS = "signing_alias";
    public static final String ENCRYPTION_CERTIFICATE_ALIAS = "encryption_alias";
    public static final String KEY_SIGNING_ALGORITHM = "signing_algorithm";
    public static final String KEY_ENCRYPTION_ALGORITHM = "encryption_algorithm";
    private static final String DEFAULT_SIGNATURE = "";
    public static final String MAIL_NOTIFICATION_VIBRATE = "pref_mail_vibrate_option";
    public static final String MAIL_NOTIFICATIONS_MODE = "mail_notifications_mode";
    public static final String TASK_NOTIFICATION_VIBRATE = "pref_task_vibrate";
    public static final String TASK_NOTIFICATIONS_MODE = "task_notifications_mode";
    public static final String EMAIL_ALIASES = "pref_email_safe_domains";
    private static final String KEY_SHOW_CALENDAR_POPUP = "show_calendar_popup";
    public static final String KEY_UNSEEN_EMAIL_NOTIFICATIONS = "unseen_emails";
    public static final String KEY_UNSEEN_EMAIL_NOTIFICATIONS_VIP = "unseen_emails_vip";
    private static final String KEY_CALENDAR_SYNC_START_TIME = "calendar_sync_start_time";
    /**
     * Lazily filled by the deprecated static getPreferences, and then returned on every later
     * call.
     */
    private static AccountPreferences sPreferences;
    private final PersistentStorage mPersistentStorage;
    private final UserSetStore mUserSetStore;
    /**
     * Cache of main accounts filled by getAllAccounts; it stays null until the first call.
     */
    private Account[] mAccounts;

    private static final String MODERN_AUTH_TOKEN_EXPIRED = "prefs_modern_auth_expired";
    private static final String MODERN_AUTH_AUTHORITY_URL = "prefs_modern_auth_authority_url";
    private static final String MODERN_AUTH_RESOURCE_URL = "prefs_modern_auth_resource_url";

    private static final String KEY_INITIAL_SYNC_DONE = "initial_sync_done";
    private static final String KEY_INITIAL_MAILBOXES_SYNC_STATE_MAP = "initial_mailboxes_sync_state_map";

    public static final Logger L = Logger.create(AccountPreferences.class);

    // Account related keys are written to file so they should be removed on account remove
    private static String[] ACCOUNT_KEYS = {
            REQUIRE_MANUAL_SYNC_DIALOG_SHOWN,
            KEY_EMAIL_DEFAULT_SIGNATURE,
            KEY_EMAIL_DEFAULT_SYNC_PERIOD,
            ENCRYPT_ALL_MESSAGES,
            SIGN_ALL_MESSAGES,
            ENCRYPTION_CERTIFICATE_ALIAS,
            SIGNING_CERTIFICATE_ALIAS,
            SIGN_AS_CLEARTEXT,
            REAL_ACCOUNT_NAME,
            EMAIL_MAX_SYNC_PERIOD,
            EMAIL_MAX_ATTACHMENT,
            EMAIL_ALIASES,
            MODERN_AUTH_AUTHORITY_URL,
            MODERN_AUTH_RESOURCE_URL,
            MODERN_AUTH_TOKEN_EXPIRED,
            KEY_SHOW_CALENDAR_POPUP,
            KEY_UNSEEN_EMAIL_NOTIFICATIONS,
            KEY_UNSEEN_EMAIL_NOTIFICATIONS_VIP,
            OAUTH_TOKEN,
            OAUTH_USER_ID,
            KEY_REQUESTED_OAUTH_UI,
            KEY_TEMP_PASSWORD,
            KEY_NEW_PASSWORD,
            DEVICE_ID,
            KEY_SHOULD_UPDATE_PROTOCOL,
            KEY_PROTOCOL_IS_EAS16,
            "min_allowed_auth_mode",
            "min_ews_allowed_auth_mode",
            KEY_SIGNING_ALGORITHM,
            KEY_ENCRYPTION_ALGORITHM,
            KEY_INITIAL_SYNC_DONE
    };

    /**
     * Storage holds the values; the user-set store records which absolute keys the user has set,
     * and setUserDependentValue and the temp-certificate setters check it.
     */
    @Inject public AccountPreferences(PersistentStorage persistentStorage, UserSetStore userSetStore) {
        mPersistentStorage = persistentStorage;
        mUserSetStore = userSetStore;
    }

    /**
     * @return the shared AccountPreferences instance
     * @deprecated obtain the instance through dependency injection instead.
     */
    @Deprecated
    public static synchronized AccountPreferences getPreferences() {
        // The check and the assignment run under the class lock because the method is static
        // synchronized, so concurrent first callers all get the same instance from the component.
        if (sPreferences == null) {
            sPreferences = Holder.get(CommonComponent.class).accountPreferences();
        }
        return sPreferences;
    }

    public void removeFor(Account account) {
        // Each listed key name is combined with the account id and passed to clearByKeyLike. A
        // null account maps to id 0 here, so it clears the entries stored under id 0.
        Arrays.stream(ACCOUNT_KEYS).forEach(key -> mPersistentStorage.clearByKeyLike(Account.makeKey(getAccountId(account), key)));
    }

    public String getRealAccountName(Account account) {
        return mPersistentStorage.getString(Account.makeKey(getAccountId(account), REAL_ACCOUNT_NAME));
    }

    public void setRealAccountName(Account account, String name) {
        mPersistentStorage.save(Account.makeKey(getAccountId(account), REAL_ACCOUNT_NAME), name);
    }

    public void saveString(Account account, String key, String value){
        mPersistentStorage.save(Account.makeKey( getAccountId(account), key), value);
    }
    public void saveInt(long accountId, String key, int value){
        mPersistentStorage.save(Account.makeKey( accountId, key), value);
    }
    public void saveString(long accountId, String key, String value){
        mPersistentStorage.save(Account.makeKey( accountId, key), value);
    }
    public void saveBoolean(Account account, String key, boolean value){
        mPersistentStorage.save(Account.makeKey( getAccountId(account), key), value);
    }

    public String getDefaultSignature(long accountId) {
        return mPersistentStorage.getString(Account.makeKey(accountId, KEY_EMAIL_DEFAULT_SIGNATURE), DEFAULT_SIGNATURE);
    }
    public void saveLong(long accountId, String key, long value){
        mPersistentStorage.save(Account.makeKey( accountId, key), value);
    }

    public long getLong(long accountId, String key) {
        return mPersistentStorage.getLong(Account.makeKey(accountId ,key));
    }

    public int getInt(long accountId, String key, int defaultValue) {
        return mPersistentStorage.getInt(Account.makeKey(accountId ,key), defaultValue);
    }

    public String getDeviceID(long accountId) {
        return mPersistentStorage.getString(Account.makeKey(accountId, DEVICE_ID), "");
    }

    public void setDeviceID(String deviceId, long accountId) {
        mPersistentStorage.save(Account.makeKey(accountId, DEVICE_ID), deviceId);
    }


    /**
     * A null account is mapped to id 0 instead of throwing, so every Account-taking method reads
     * and writes under id 0 for null.
     */
    private long getAccountId(Account account){
        return account != null ? account.getId() : 0;
    }

    public void setLicenseActivated(String accountName, boolean activated){
        mPersistentStorage.save(Account.makeKey(accountName,IS_LICENSE_ACTIVATED), activated);
    }

    public void setEmailMaxSyncPeriod(int syncPeriod,long accountId){
        mPersistentStorage.save(Account.makeKey(accountId,EMAIL_MAX_SYNC_PERIOD),syncPeriod);
    }



    /**
     * Falls back to 6 when no limit has been saved for this account.
     */
    public int getEmailMaxSyncPeriod(long accountId){
       return mPersistentStorage.getInt(Account.makeKey(accountId,EMAIL_MAX_SYNC_PERIOD),6);
    }

    public void setEmailMaxAttachment(int syncAtt,long accountId) {
        mPersistentStorage.save(Account.makeKey(accountId, EMAIL_MAX_ATTACHMENT), syncAtt);
    }

    /**
     * Falls back to 10 when no limit has been saved for this account.
     */
    public int getEmailMaxAttachment(long accountId){
        return  mPersistentStorage.getInt(Account.makeKey(accountId, EMAIL_MAX_ATTACHMENT), 10);
    }

    /**
     * Returns null, not an empty string, when the key was never saved.
     */
    public String getString(Account account,String key){
        return  mPersistentStorage.getString(Account.makeKey( getAccountId(account), key), null);
    }

    /**
     * Fetch the "has shown require manual sync" dialog flag for this account
     * @param account account to check
     * @return true if the dialog has been shown for this account since the account was added
     */
    private boolean getHasShownRequireManualSync(Account account) {
        // Unlike the methods that take an Account and go through getAccountId, this dereferences
        // the account directly, so the account must not be null. The flag defaults to false.
        return getBoolean(account.getId(),REQUIRE_MANUAL_SYNC_DIALOG_SHOWN,false);
    }

    void setHasShownRequireManualSync(Account account, boolean newValue) {
        setBoolean(account.getId(),REQUIRE_MANUAL_SYNC_DIALOG_SHOWN,newValue);
    }


    public void setEncryptAll(boolean encryptAll,long accountId){
        mPersistentStorage.save(Account.makeKey(accountId,ENCRYPT_ALL_MESSAGES), encryptAll);
    }
    public boolean getEncryptAll(long accountId){
        return mPersistentStorage.getBoolean(Account.makeKey(accountId,ENCRYPT_ALL_MESSAGES));
    }
    public void setSignAll(boolean signAll,long accountId){
        mPersistentStorage.save(Account.makeKey(accountId,SIGN_ALL_MESSAGES), signAll);
    }
    public boolean getSignAll(long accountId){
        return mPersistentStorage.getBoolean(Account.makeKey(accountId,SIGN_ALL_MESSAGES));
    }

    public void setUpdateActiveSyncProtocol(boolean canUpdateActiveSyncProtocol, long accountId){
        mPersistentStorage.save(Account.makeKey(accountId, KEY_SHOULD_UPDATE_PROTOCOL), canUpdateActiveSyncProtocol);
    }
    public boolean shouldUpdateProtocol(long accountId){
        return mPersistentStorage.getBoolean(Account.makeKey(accountId, KEY_SHOULD_UPDATE_PROTOCOL));
    }

    public void setUseClearTextSigning(boolean useClearTextSigning,long accountId){
        mPersistentStorage.save(Account.makeKey(accountId,SIGN_AS_CLEARTEXT), useClearTextSigning);
    }
    public boolean isUsingClearTextSigning(long accountId) {
        // Defaults to true, so clear-text signing is assumed until the account explicitly saves
        // false.
        return mPersistentStorage.getBoolean(Account.makeKey(accountId,SIGN_AS_CLEARTEXT), true);
    }

    public void setTmpSigningCertificate(String alias, long accountId) {
        // Null is normalised to an empty alias, which the next check treats as a clear request.
        alias = alias != null ? alias : "";
        final String key = Account.makeKey(accountId, SIGNING_CERTIFICATE_ALIAS);
        // An empty alias is always written, so the temporary alias can always be cleared. A
        // non-empty one is written only while the user has not set the final signing alias key, so
        // a user choice blocks automatic temporary values.
        if (TextUtils.isEmpty(alias) || mUserSetStore.isNotTouched(key)) {
            mPersistentStorage.save(Account.makeKey(accountId, TMP_SIGNING_CERTIFICATE_ALIAS), alias);
        }
    }

    public void setTmpEncryptionCertificate(String alias, long accountId) {
        alias = alias != null ? alias : "";
        final String key = Account.makeKey(accountId, ENCRYPTION_CERTIFICATE_ALIAS);
        // Same rule as for signing: an empty alias always clears, and a non-empty alias is stored
        // only while the user has not touched the final encryption alias key.
        if (TextUtils.isEmpty(alias) || mUserSetStore.isNotTouched(key)) {
            mPersistentStorage.save(Account.makeKey(accountId, TMP_ENCRYPTION_CERTIFICATE_ALIAS), alias);
        }
    }

    public String getTmpSigningCertificate(long accountId){
        return mPersistentStorage.getString(Account.makeKey(accountId,TMP_SIGNING_CERTIFICATE_ALIAS), "");
    }

    public String getTmpEncryptionCertificate(long accountId){
        return mPersistentStorage.getString(Account.makeKey(accountId,TMP_ENCRYPTION_CERTIFICATE_ALIAS), "");
    }

    public void setSigningCertificate(String alias, long accountId, boolean notifyUser) {
        alias = alias != null ? alias : "";
        // The notifyUser flag is passed on as fromUser, so true both saves the alias and marks it
        // as user-set. False saves only if the user has never set it.
        setUserDependentValue(SIGNING_CERTIFICATE_ALIAS, alias, accountId, notifyUser);
    }

    public void setProtocolEas16(boolean protocolEas16, long accountId){
        mPersistentStorage.save(Account.makeKey(accountId, KEY_PROTOCOL_IS_EAS16), protocolEas16);
    }

    public boolean isProtocolEas16(long accountId){
        return mPersistentStorage.getBoolean(Account.makeKey(accountId, KEY_PROTOCOL_IS_EAS16));
    }

    public String getSigningCertificate(long accountId){
        return mPersistentStorage.getString(Account.makeKey(accountId,SIGNING_CERTIFICATE_ALIAS), "");
    }

    public void setEncryptionCertificate(String alias, long accountId, boolean notifyUser) {
        alias = alias != null ? alias : "";
        // Same user-precedence path as the signing certificate, using the encryption alias key.
        setUserDependentValue(ENCRYPTION_CERTIFICATE_ALIAS, alias, accountId, notifyUser);
    }

    public String getEncryptionCertificate(long accountId){
        return mPersistentStorage.getString(Account.makeKey(accountId,ENCRYPTION_CERTIFICATE_ALIAS), "");
    }

    public void setMinAllowedAuthMode(String minAllowedAuthMode, long accountId) {
        mPersistentStorage.save(Account.makeKey(accountId,"min_allowed_auth_mode"), minAllowedAuthMode);
    }

    public void  setEwsMinAllowedAuthMode(String ewsMinAllowedAuthMode, long accountId) {
        mPersistentStorage.save(Account.makeKey(accountId,"min_ews_allowed_auth_mode"), ewsMinAllowedAuthMode);
    }

    public boolean isCertBaseAuth(long accountId){
        // The auth-mode checks all read the same raw string with default "basic". An account with
        // no saved mode therefore reports basic, and neither cert-based nor modern. A value
        // matching none of the three strings makes all three checks false.
        return "cert_base".equals(mPersistentStorage.getString(Account.makeKey(accountId, "min_allowed_auth_mode"), "basic"));
    }

    public boolean isBasicAuth(long accountId){
        return "basic".equals(mPersistentStorage.getString(Account.makeKey(accountId, "min_allowed_auth_mode"), "basic"));
    }

    public boolean isModernAuth(long accountId){
        return "modern_auth".equals(mPersistentStorage.getString(Account.makeKey(accountId, "min_allowed_auth_mode"), "basic"));
    }

    public boolean isEWSCertBaseAuth(long accountId){
        // These EWS checks use their own key but follow the same rule: an unset value reads as
        // "basic".
        return "cert_base".equals(mPersistentStorage.getString(Account.makeKey(accountId, "min_ews_allowed_auth_mode"), "basic"));
    }

    public boolean isEWSModernAuth(long accountId){
        return "modern_auth".equals(mPersistentStorage.getString(Account.makeKey(accountId, "min_ews_allowed_auth_mode"), "basic"));
    }

    public boolean isEWSBasicAuth(long accountId){
        return "basic".equals(mPersistentStorage.getString(Account.makeKey(accountId, "min_ews_allowed_auth_mode"), "basic"));
    }

    public boolean isTokenExpired(long accountId){
        return mPersistentStorage.getBoolean(Account.makeKey(accountId,MODERN_AUTH_TOKEN_EXPIRED), false);
    }

    public void setTokenExpired(boolean isTokenExpired,long accountId){
        mPersistentStorage.save(Account.makeKey(accountId,MODERN_AUTH_TOKEN_EXPIRED), isTokenExpired);
    }

    public void setModernAuthAuthorityUrl(String url, long accountId){
        mPersistentStorage.save(Account.makeKey(accountId,MODERN_AUTH_AUTHORITY_URL), url);
    }

    public String getModernAuthAuthorityUrl(long accountId){
        // Falls back to the shared default authority constant when no URL was saved for the
        // account.
        return mPersistentStorage.getString(Account.makeKey(accountId,MODERN_AUTH_AUTHORITY_URL),MODERN_AUTH_AUTHORITY_DEFAULT_URL);
    }

    public void setModernAuthResourceUrl(String url, long accountId){
        mPersistentStorage.save(Account.makeKey(accountId,MODERN_AUTH_RESOURCE_URL), url);
    }

    public String getModernAuthResourceUrl(long accountId){
        // Unlike the authority URL, this getter passes no default, so an unset resource URL gets
        // whatever default the storage gives for a missing key, not
        // MODERN_AUTH_RESOURCE_DEFAULT_URL.
        return mPersistentStorage.getString(Account.makeKey(accountId,MODERN_AUTH_RESOURCE_URL));
    }

    private void setBoolean(long accountId,String key,boolean value){
        mPersistentStorage.save(Account.makeKey(accountId,key), value);
    }

    private boolean getBoolean(long accountId,String key ,boolean defaultValue){
        return mPersistentStorage.getBoolean(Account.makeKey(accountId,key), defaultValue);
    }

    public boolean shouldShowRequireManualSync(Context context, Account account) {
        // True only when roaming has disabled automatic sync for this account and the dialog has
        // not been shown yet. Once setHasShownRequireManualSync stores true, the result stays
        // false until that key is cleared, for example by removeFor.
        return Account.isAutomaticSyncDisabledByRoaming(context, account.mId) && !getHasShownRequireManualSync(account);
    }

    public List<String> getEmailAliases(long accountId ) {
        List<String> aliases = new ArrayList<>();
        // The aliases are stored as one JSON array string; setEmailAliases writes it.
        String domains = mPersistentStorage.getString(Account.makeKey( accountId, EMAIL_ALIASES));
        // A missing or empty value gives an empty, modifiable list rather than null.
        if (TextUtils.isEmpty(domains)) {
            return aliases;
        }
        try {
            JSONArray jArray = new JSONArray(domains);
            for (int i = 0; i < jArray.length(); i++) {
                aliases.add(jArray.getString(i));
            }
        } catch (JSONException e) {
            L.e("Parsing error", e);
        }
        return aliases;
    }

    /**
     * Sets user email aliases, stored in lower case.
     *
     * @param accountId account ID
     * @param aliases   email aliases specified by user
     */
    public void setEmailAliases(long accountId ,List<String> aliases) {
        final JSONArray jArray = new JSONArray();
        for (final String alias : aliases) {
            // toLowerCase() without a locale uses the device default locale. A null element in the
            // list throws NullPointerException before anything is saved.
            jArray.put(alias.toLowerCase());
        }
        // The whole list replaces the previous value. An empty list is saved as an empty JSON
        // array string, which getEmailAliases turns into an empty list.
        mPersistentStorage.save(Account.makeKey(accountId,EMAIL_ALIASES), jArray.toString());
    }

    /**
     * If value is got from user settings or certificates were manually set then we should track that value on future to prevent overriding.
     * @param key      account related key
     * @param value    value to store
     * @param id       account ID
     * @param fromUser true if the value was set by the user
     */
    private <T> void setUserDependentValue(final String key, final T value, long id, boolean fromUser) {
        // The user-set marker is tracked on the full per-account key, so marking one account's
        // alias does not affect another account.
        final String absoluteKey = Account.makeKey(id, key);
        // A user write always wins. A non-user write is kept only if the user never set this key.
        // For example, if the user saves alias A with fromUser true, a later call with alias B and
        // fromUser false is dropped and A stays.
        if (fromUser || mUserSetStore.isNotTouched(absoluteKey)) {
            mPersistentStorage.save(absoluteKey, value);
        }
        // The key is marked after saving, so later non-user calls for this account and key are
        // ignored until the marker is cleared elsewhere.
        if (fromUser) {
            mUserSetStore.touch(absoluteKey);
        }
    }

    public boolean shouldShowCalendarNotificationPopup(long accountId){
        // Defaults to false, so the popup is off until it is enabled.
        return mPersistentStorage.getBoolean(Account.makeKey(accountId, KEY_SHOW_CALENDAR_POPUP), DEFAULT_CALENDAR_NOTIFICATION_POPUP);
    }

    public void setShowCalendarNotificationPopup(long accountId, boolean show) {
        mPersistentStorage.save(Account.makeKey(accountId, KEY_SHOW_CALENDAR_POPUP), show);
    }

    public String getNotificationsMode(long accountId, ApplicationType appType) {
        // The storage key depends on the application type, so mail, calendar and tasks keep
        // separate modes for the same account. An unsupported type throws before storage is read.
        return mPersistentStorage.getString(Account.makeKey(accountId, getNotificationsModeKey(appType)), NOTIFICATIONS_ALL);
    }

    public void saveNotificationsMode(long accountId, ApplicationType appType, String modeKey) {
        mPersistentStorage.save(Account.makeKey(accountId, getNotificationsModeKey(appType)), modeKey);
        // The change is announced only after the save, on the account notifier URI with the id
        // appended, so observers that re-query see the new mode.
        Holder.get(CommonComponent.class).application().getContentResolver().notifyChange(
                ContentUris.withAppendedId(com.android.emailcommon.provider.Account.NOTIFIER_URI, accountId), null);
    }

    public int getUnseenEmailNotificationsNumber(long accountId, boolean vip){
        // VIP and regular unseen counts use separate keys and each defaults to 0.
        return getInt(accountId, vip ? KEY_UNSEEN_EMAIL_NOTIFICATIONS_VIP : KEY_UNSEEN_EMAIL_NOTIFICATIONS, 0);
    }

    public void saveUnseenEmailNotificationsNumber(long accountId, int value, boolean vip){
        saveInt(accountId, vip ? KEY_UNSEEN_EMAIL_NOTIFICATIONS_VIP : KEY_UNSEEN_EMAIL_NOTIFICATIONS, value);
    }

    /**
     * Only MAIL, CALENDAR and TASKS have keys. Any other ApplicationType throws
     * IllegalArgumentException, so adding a type requires a new case here and in getVibrationKey.
     */
    private String getNotificationsModeKey(ApplicationType appType) {
        switch (appType) {
            case MAIL:
                return MAIL_NOTIFICATIONS_MODE;
            case CALENDAR:
                return CALENDAR_NOTIFICATIONS_MODE;
            case TASKS:
                return TASK_NOTIFICATIONS_MODE;
            default:
                throw new IllegalArgumentException("Not allowed application type: " + appType);
        }
    }

    public String getVibration(long accountId, ApplicationType appType) {
        // When nothing is saved, the result is the NEVER vibrate option string.
        return mPersistentStorage.getString(Account.makeKey(accountId, getVibrationKey(appType)), Preferences.VibrateOption.NEVER.getOption());
    }

    public void saveVibration(long accountId, ApplicationType appType, String value) {
        mPersistentStorage.save(Account.makeKey(accountId, getVibrationKey(appType)), value);
    }

    private String getVibrationKey(ApplicationType appType) {
        switch (appType) {
            case MAIL:
                return MAIL_NOTIFICATION_VIBRATE;
            case CALENDAR:
                return CALENDAR_NOTIFICATION_VIBRATE;
            case TASKS:
                return TASK_NOTIFICATION_VIBRATE;
            default:
                throw new IllegalArgumentException("Not allowed application type: " + appType);
        }
    }

    public Account[] getAllAccounts(final ContentResolver contentResolver, boolean forceReload) {
        // The first call, or any call with forceReload set, queries the provider. Other calls
        // return the same cached array, so accounts added or removed since then are only seen
        // after a forced reload.
        if (forceReload || mAccounts == null) {
            mAccounts = Account.getMainAccounts(contentResolver);
        }
        return mAccounts;
    }

    /**
     * Get OAuth token created during OAuth flow.
     *
     * @param accountId Account.id
     * @return OAuth token
     */
    public String getOAuthToken(long accountId) {
        return mPersistentStorage.getString(Account.makeKey(accountId, OAUTH_TOKEN));
    }

    public void setOauthToken(long accountId ,String token){
        mPersistentStorage.save(Account.makeKey(accountId, OAUTH_TOKEN), token);
    }

    /**
     * Get OAuth user id created during OAuth flow.
     *
     * @param accountId Account.id
     * @return OAuth user id
     */
    public String getOAuthUserId(long accountId) {
        return mPersistentStorage.getString(Account.makeKey(accountId, OAUTH_USER_ID));
    }

    public void setOAuthUserId(long accountId, String userId) {
        mPersistentStorage.save(Account.makeKey(accountId, OAUTH_USER_ID), userId);
    }

    public void setRequestedOAuthUI(long accountId , boolean requestedOAuthUI){
        mPersistentStorage.save(Account.makeKey(accountId, KEY_REQUESTED_OAUTH_UI), requestedOAuthUI);
    }

    public boolean isRequestedOauthUI(long accountId){
        return  mPersistentStorage.getBoolean(Account.makeKey(accountId, KEY_REQUESTED_OAUTH_UI));
    }

    /**
     * Save the temporary password chosen by the user.
     *
     * @param name     name of the account
     * @param password password entered by user
     */
    public void saveTempPassword(String name, String password) {
        // The key uses the hash code of the account name in place of an account id, so the getter
        // must receive exactly the same name string. A null name throws NullPointerException.
        mPersistentStorage.save(Account.makeKey(name.hashCode(), KEY_TEMP_PASSWORD), password);
    }

    /**
     * Get the temporary password chosen by the user.
     *
     * @param name account name
     * @return the password left by user
     */
    public String getTempPassword(String name) {
        // Returns null when no temporary password was saved under this name hash.
        return mPersistentStorage.getString(Account.makeKey(name.hashCode(), KEY_TEMP_PASSWORD), null);
    }

    /**
     * Save the password that will be set for user's email account.
     *
     * @param name     name of the account
     * @param password the password to be set
     */
    public void saveNewPassword(String name, String password) {
        // use hash of the name as a key
        mPersistentStorage.save(Account.makeKey(name.hashCode(), KEY_NEW_PASSWORD), password);
    }

    /**
     * Load the new password to be set for user's email account.
     *
     * @param name account name
     * @return the password
     */
    public String getNewPassword(String name) {
        // Reads the entry written by saveNewPassword under the same name hash, and returns null
        // when it is absent.
        return mPersistentStorage.getString(Account.makeKey(name.hashCode(), KEY_NEW_PASSWORD), null);
    }

    public void setSigningAlgorithm(long accountId, String algorithm) {
        mPersistentStorage.save(Account.makeKey(accountId, KEY_SIGNING_ALGORITHM), algorithm);
    }

    public String getSigningAlgorithm(long accountId) {
        return mPersistentStorage.getString(Account.makeKey(accountId, KEY_SIGNING_ALGORITHM));
    }

    public void setEncryptionAlgorithm(long accountId, String algorithm) {
        mPersistentStorage.save(Account.makeKey(accountId, KEY_ENCRYPTION_ALGORITHM), algorithm);
    }

    public String getEncryptionAlgorithm(long accountId) {
        return mPersistentStorage.getString(Account.makeKey(accountId, KEY_ENCRYPTION_ALGORITHM));
    }

    public boolean isInitialSyncDone(long accountId) {
        // No default is passed, so an unset flag reads as whatever the storage returns for a
        // missing boolean.
        return mPersistentStorage.getBoolean(Account.makeKey(accountId, KEY_INITIAL_SYNC_DONE));
    }

    public void setInitialSyncDone(long accountId, boolean done) {
        mPersistentStorage.save(Account.makeKey(accountId, KEY_INITIAL_SYNC_DONE), done);
    }

    public Map<String, Boolean> getMailboxesSyncStateMap(long accountId) {
        final Map<String, Boolean> map = new HashMap<>();
        // saveMailboxesSyncStateMap writes this value as a JSON object keyed by mailbox
        // identifier.
        final String mapJsonString = mPersistentStorage.getString(Account.makeKey(accountId, KEY_INITIAL_MAILBOXES_SYNC_STATE_MAP));
        // A missing or empty value gives a new empty HashMap instead of parsing.
        if (TextUtils.isEmpty(mapJsonString)) {
            return map;
        }

        final Gson gson = new Gson();
        // Gson parses into a plain Map, so the value types come from Gson's default JSON mapping
        // and not from the declared Boolean type.
        return gson.fromJson(mapJsonString, Map.class);
    }

    public void saveMailboxesSyncStateMap(long accountId, Map<String, Boolean> mailboxesSyncStateMap) {
        // The map is wrapped in a JSONObject before it is saved under the per-account map key.
        final JSONObject stateMapJsonObject = new JSONObject(mailboxesSyncStateMap);
        mPersistentStorage.save(Account.makeKey(accountId, KEY_INITIAL_MAILBOXES_SYNC_STATE_MAP), stateMapJsonObject);
    }

    public void clearMailboxesSyncStateMap(long accountId) {
        // Clears only this account's mailbox map entry; isInitialSyncDone is kept under a separate
        // key.
        mPersistentStorage.clearByKeyLike(Account.makeKey(accountId, KEY_INITIAL_MAILBOXES_SYNC_STATE_MAP));
    }

    public void saveCalendarSyncStartTime(long accountId, long mailboxId, long startTime) {
        // The key combines the account id and the mailbox id, so each calendar mailbox keeps its
        // own start time.
        mPersistentStorage.save(Account.makeKeyOfAccountAndMailbox(accountId, mailboxId, KEY_CALENDAR_SYNC_START_TIME), startTime);
    }

    public long getCalendarSyncStartTime(long accountId, long mailboxId){
        return mPersistentStorage.getLong(Account.makeKeyOfAccountAndMailbox(accountId, mailboxId, KEY_CALENDAR_SYNC_START_TIME));
    }

    public void clearCalendarSyncStartTime(long accountId, long mailboxId) {
        // Passes the same account and mailbox key to clearByKeyLike, so only that mailbox's start
        // time is cleared.
        mPersistentStorage.clearByKeyLike(Account.makeKeyOfAccountAndMailbox(accountId, mailboxId, KEY_CALENDAR_SYNC_START_TIME));
    }
}
