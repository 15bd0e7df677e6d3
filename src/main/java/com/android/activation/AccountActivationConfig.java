/*
 * Builds one activation configuration per email account from a configuration Bundle, checks it,
 * and moves it between components. getAccountActivationConfigs counts the primary account plus any
 * additional ones and reads each through a ConfigBundle in getActivationConfig, which applies
 * defaults, clamps numbers and drops certificate bytes. isValid caches a bitmap of missing
 * required fields, and getErrorMessage turns the cached bitmaps of several configs into one user
 * message. needReconfigure compares the four required values with a Bundle in the shape produced
 * by getRequiredKVPs, and toTrackableConfig exports only non-identifying settings. writeToParcel
 * and the Parcel constructor must read and write the fields in exactly the same order.
 */
package com.android.activation;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.email.AccountPreferences;
import com.elrero.androidcommon.internal.util.ArrayUtils;
import com.elrero.androidcommon.utils.link.CustomPatternUrl;
import com.elrero.core.R;
import com.elrero.core.preferences.AppPreferences;
import com.elrero.logger.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Account settings read from a configuration Bundle; a Parcelable so the whole set, including the
 * cached validation result, can travel between components.
 */
public class AccountActivationConfig implements Parcelable {

    private static final Logger LOG = Logger.create(AccountActivationConfig.class);

    static final String KEY_EMAIL_MAX_ATTACHMENT = "email_max_attachment";
    static final String KEY_EMAIL_MAX_SYNC_PERIOD = "email_max_sync_period";
    static final String KEY_EMAIL_LOGIN_CERTIFICATE = "email_login_certificate";
    static final String KEY_OLD_EXCHANGE_PROXY = "migrate_from_email_exchange_host";
    static final String KEY_MODERN_AUTH_AUTHORITY_URL = "modern_auth_authority_url";
    static final String KEY_MODERN_AUTH_RESOURCE_URL = "modern_auth_resource_url";
    static final String KEY_ENT_NAME = "ent_name";
    static final String KEY_SERVER_NAME = "server_name";
    static final String KEY_IS_UPGRADE = "is_upgrade";
    static final String KEY_SIGNATURE_DIGEST_ALGORITHM = "email_signing_digest";
    static final String KEY_ENCRYPTION_ALGORITHM = "email_encryption_algorithm";
    static final String KEY_MIN_ALLOWED_AUTH_MODE = "eas_min_allowed_auth_mode";
    static final String KEY_EWS_MIN_ALLOWED_AUTH_MODE = "ews_min_allowed_auth_mode";

    /**
     * Format for per-account key prefixes; String.format with 2 gives "acc2_", which
     * hasSecondaryAccountConfigOnTopLevel looks for among top-level keys.
     */
    static final String ACCOUNT_KEY_PREFIX = "acc%d_";

    public static final String KEY_EMAIL_ADDRESS = "email_address";
    public static final String KEY_EMAIL_PASSWORD = "email_password";
    public static final String KEY_EMAIL_EXCHANGE_HOST = "email_exchange_host";
    public static final String KEY_EMAIL_USERNAME = "email_exchange_username";
    public static final String KEY_EMAIL_DEVICE_ID = "email_device_id";
    public static final String KEY_EMAIL_SSL_REQUIRED = "email_ssl_required";
    public static final String KEY_EMAIL_TRUST_ALL_CERTIFICATES = "email_trust_all_certificates";
    public static final String KEY_ADDITIONAL_ACCOUNTS = "additional_accounts";

    public static final String KEY_EMAIL_EXTRA_EMAIL_CERTIFICATE_PREFIX = "email_certificate_";

    public static final String KEY_EMAIL_ENCRYPTION_CERTIFICATE = "email_encryption_certificate";
    /**
     * The password keys are built by adding a fixed suffix to the matching certificate key, so
     * each certificate alias and its password share one stem.
     */
    public static final String KEY_EMAIL_ENCRYPTION_CERTIFICATE_PW =
        KEY_EMAIL_ENCRYPTION_CERTIFICATE + "_MI_CERT_PW";

    public static final String KEY_EMAIL_SIGNING_CERTIFICATE = "email_signing_certificate";
    public static final String KEY_EMAIL_SIGNING_CERTIFICATE_PW =
        KEY_EMAIL_SIGNING_CERTIFICATE + "_MI_CERT_PW";

    public static final String KEY_EMAIL_LOGIN_CERTIFICATE_PW =
        KEY_EMAIL_LOGIN_CERTIFICATE + "_MI_CERT_PW";
    /**
     * Intent extra for default email signature.
     */
    public static final String KEY_EMAIL_DEFAULT_SIGNATURE = "email_default_signature";

    public static final String KEY_EMAIL_DEFAULT_SYNC_PERIOD= "email_default_sync_period";

    private static final String KEY_DISABLE_SYNC = "disable_sync";

    /*
     * Fields for validation errors bitmap.
     */
    private static final int VALID = 0;
    /**
     * Each flag has its own bit, so several failures can be held in one int; bit i lines up with
     * MISSING_ITEM_LIST[i], which getMissingItemString relies on when it builds its message.
     */
    private static final int INVALID_EMAIL_ADDR = 0x1;
    private static final int INVALID_EXCHANGE_HOST = 0x1 << 1;
    private static final int INVALID_DEVICE_ID = 0x1 << 2;
    private static final int INVALID_USERNAME = 0x1 << 3;

    /**
     * -1 means validation has not run yet; isValid computes it lazily, and the value is parcelled
     * so a copy keeps the cached result.
     */
    private int mValidationStatus = -1;

    public List<byte[]> trustedCerts = null;
    public List<String> trustedCertAliases = null;



    public final String email;
    final String exchangeHost;
    final String password;
    public final String deviceId;
    final String exchangeUserName;
    boolean sslRequired;
    final boolean trustCertificates;
    /**
     * Position of this account in the configuration; 0 marks the primary account when
     * getMissingItemString picks a fallback label.
     */
    public int index;
    public String clientCertPassword;
    public String clientCertAlias;
    public byte[] clientCert;
    public byte[] signingCert;
    public String signingCertAlias;
    public String signingCertPassword;
    public byte[] encryptionCert;
    public String encryptionCertAlias;
    public String encryptionCertPassword;
    public String emailDefaultSignature;
    public int emailMaxAttachment;
    public int emailSyncPeriod;
    public int emailMaxSyncPeriod;
    public String serverName;
    public String signatureHash;
    public String enterpriseName;
    public boolean isUpgrade;
    public String easMinAllowedAuthMode;
    public String ewsMinAllowedAuthMode;
    public String oldExchangeHostProxy;
    public String modernAuthAuthorityUrl;
    public String modernAuthResourceUrl;
    public String disableSync;
    public String signingAlgorithm;
    public String encryptionAlgorithm;

    /**
     * Used by getActivationConfig when the Bundle has no value for SSL or trust-all.
     */
    static final boolean DEFAULT_EMAIL_SSL_REQUIRED = true;
    static final boolean DEFAULT_EMAIL_TRUST_ALL_CERTIFICATES = false;

    /**
     * Marker value for the default signature; getActivationConfig turns it into a null signature.
     */
    private static final String DEFAULT_VALUE = "$DEFAULT$";

    /**
     * The trailing comment marks these keys, plus one extra name, as holding values that should be
     * masked; toTrackableConfig writes no raw value for any of them, only flags for the
     * certificate keys.
     */
    static final Set<String> SENSITIVE_CONFIG_KEYS = ArrayUtils.setOf(
        KEY_EMAIL_PASSWORD, KEY_EMAIL_LOGIN_CERTIFICATE, KEY_EMAIL_LOGIN_CERTIFICATE_PW,
        KEY_EMAIL_SIGNING_CERTIFICATE, KEY_EMAIL_SIGNING_CERTIFICATE_PW,
        KEY_EMAIL_ENCRYPTION_CERTIFICATE, KEY_EMAIL_ENCRYPTION_CERTIFICATE_PW, KEY_EMAIL_ADDRESS,
        KEY_EMAIL_EXCHANGE_HOST, KEY_EMAIL_USERNAME, KEY_SERVER_NAME, KEY_OLD_EXCHANGE_PROXY,
        "email_watermark" // extra items that should be masked
    );

    // Resources related to validation error messages.
    private static final int STRING_PRIMARY = R.string.primary;
    private static final int STRING_SECONDARY = R.string.secondary;
    private static final int STRING_CONTACT_ADMIN = R.string.contact_admin;
    private static final int STRING_MISSING_CONFIG_VALUES = R.string.missing_config_values_message;

    /**
     * Order must follow the INVALID_* bit positions: email, exchange host, device id, username.
     */
    private static final int[] MISSING_ITEM_LIST = new int[] {
        R.string.pim_email,
        R.string.pim_exchange_host,
        R.string.pim_device_id,
        R.string.pim_username };

    public String getOldExchangeHostProxy() {
        return oldExchangeHostProxy;
    }

    public void setOldExchangeHostProxy(String oldExchangeHostProxy) {
        this.oldExchangeHostProxy = oldExchangeHostProxy;
    }

    public String getModernAuthAuthorityUrl() {
        return modernAuthAuthorityUrl;
    }

    public void setModernAuthAuthorityUrl(String modernAuthAuthorityUrl) {
        this.modernAuthAuthorityUrl = modernAuthAuthorityUrl;
    }

    public String getModernAuthResourceUrl() {
        return modernAuthResourceUrl;
    }

    public void setModernAuthResourceUrl(String modernAuthResourceUrl) {
        this.modernAuthResourceUrl = modernAuthResourceUrl;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setUpgrade(boolean isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    /**
     * Only the required identity fields and connection flags are set here; getActivationConfig
     * fills the rest through setters after construction.
     */
    public AccountActivationConfig(String email, String exchangeHost, String password,
            String deviceId, boolean sslRequired, boolean trustCertificates, String exchangeUserName,
            int index) {
        this.email = email;
        this.exchangeHost = exchangeHost;
        this.password = password;
        this.deviceId = deviceId;
        this.sslRequired = sslRequired;
        this.trustCertificates = trustCertificates;
        this.exchangeUserName = exchangeUserName;
        this.index = index;
      }
    public void setClientCertPassword(String clientCertPassword) {
        this.clientCertPassword = clientCertPassword;
    }

    public void setClientCertAlias(String clientCertAlias) {
        this.clientCertAlias = clientCertAlias;
    }

    public void setClientCert(byte[] clientCert) {
        this.clientCert = clientCert;
    }

    public void setSigningCert(byte[] signingCert) {
        this.signingCert = signingCert;
    }

    public void setSigningCertAlias(String signingCertAlias) {
        this.signingCertAlias = signingCertAlias;
    }

    public void setSigningCertPassword(String signingCertPassword) {
        this.signingCertPassword = signingCertPassword;
    }

    public void setEncryptionCert(byte[] encryptionCert) {
        this.encryptionCert = encryptionCert;
    }

    public void setEncryptionCertAlias(String encryptionCertAlias) {
        this.encryptionCertAlias = encryptionCertAlias;
    }

    public void setEncryptionCertPassword(String encryptionCertPassword) {
        this.encryptionCertPassword = encryptionCertPassword;
    }

    public void setEmailDefaultSignature(String emailDefaultSignature) {
        this.emailDefaultSignature = emailDefaultSignature;
    }

    public void setEmailMaxAttachment(int emailMaxAttachment) {
        this.emailMaxAttachment = emailMaxAttachment;
    }

    public void setEmailSyncPeriod(int emailSyncPeriod) {
        this.emailSyncPeriod = emailSyncPeriod;
    }

    public void setEmailMaxSyncPeriod(int emailMaxSyncPeriod) {
        this.emailMaxSyncPeriod = emailMaxSyncPeriod;
    }

    public void setSignatureHash(String signatureHash) {
        this.signatureHash = signatureHash;
    }

    public void setTrustedCerts(List<byte[]> trustedCerts) {
        this.trustedCerts = trustedCerts;
    }

    public void setTrustedCertAliases(List<String> trustedCertAliases) {
        this.trustedCertAliases = trustedCertAliases;
    }

    public void setEasMinAllowedAuthMode(String easMinAllowedAuthMode) {
        this.easMinAllowedAuthMode = easMinAllowedAuthMode;
    }

    public void setEwsMinAllowedAuthMode(String ewsMinAllowedAuthMode) {
        this.ewsMinAllowedAuthMode = ewsMinAllowedAuthMode;
    }

    /**
     * Private because only getActivationConfig changes SSL after construction, to force it on when
     * a login certificate alias is present.
     */
    private void setSslRequired(boolean sslRequired) {
        this.sslRequired = sslRequired;
    }

    public boolean trustAllCertificates() {
        return trustCertificates;
    }

    /**
     * Returns one config per account that has at least an email, host or username; accounts with
     * none of these are skipped, so the list can be shorter than the counted total.
     */
    static List<AccountActivationConfig> getAccountActivationConfigs(Bundle config,
        boolean supportsAdditionalAccount) {
        // primary account plus up to ten additional accounts
        int maxCount = supportsAdditionalAccount ? 11 : 1;

        // Without additional-account support only the primary is read; with it at most 11 are.
        // Example: 4 accounts counted and support on gives 4, support off gives 1.
        int count = Math.min(maxCount, countTotalConfiguredAccounts(config));

        final List<AccountActivationConfig> accountActivationConfigs = new ArrayList<>(count);
        for (int accountConfigIndex = 0; accountConfigIndex < count; accountConfigIndex++) {
            // The ConfigBundle is given the position, so reads through it are tied to that
            // account, and the same value comes back from getIndex as the config's index.
            final ConfigBundle configBundle = new ConfigBundle(config, accountConfigIndex);
            final AccountActivationConfig activationConfig = getActivationConfig(configBundle);
            if (activationConfig != null) {
                accountActivationConfigs.add(activationConfig);
            }
        }
        return accountActivationConfigs;
    }

    /**
     * Counts the primary plus either the length of the additional_accounts array or, when that is
     * empty or missing, one secondary account set up with "acc2_" keys at the top level. Example:
     * an array of 3 gives 4; no array but an "acc2_email_address" key gives 2; neither gives 1.
     */
    private static int countTotalConfiguredAccounts(Bundle config) {
        final int additionalAccountCount = config.containsKey(KEY_ADDITIONAL_ACCOUNTS)
            ? config.getParcelableArray(KEY_ADDITIONAL_ACCOUNTS).length : 0;

        final boolean secondaryAccountsConfiguredOnTopLevel = additionalAccountCount == 0
            && hasSecondaryAccountConfigOnTopLevel(config);

        return 1 + (secondaryAccountsConfiguredOnTopLevel ? 1 : additionalAccountCount);
    }

    private static boolean hasSecondaryAccountConfigOnTopLevel(Bundle config) {
        String prefix = String.format(Locale.ROOT, ACCOUNT_KEY_PREFIX, 2);
        return config.keySet().stream().anyMatch(k -> k.startsWith(prefix));
    }

    /**
     * Maps a digest name to a signature algorithm, ignoring case; "SHA-256" becomes
     * "SHA256withRSA". An empty or null value, or an unknown one such as "md5", gives
     * "SHA1withRSA", and an unknown value is also logged.
     */
    private static String getSigningAlgorithm(String signatureHash) {
        String algorithm = "SHA1withRSA";
        if (!TextUtils.isEmpty(signatureHash)) {
            if (ALLOWED_HASH_ALGORITHMS.containsKey(signatureHash.toLowerCase())) {
                algorithm = ALLOWED_HASH_ALGORITHMS.get(signatureHash.toLowerCase());
            } else {
                LOG.e("Invalid value: " + signatureHash);
            }
        }
        return algorithm;
    }

    /**
     * Reads one account's settings; returns null only when email, host and username are all empty,
     * whatever the password holds. Everything else gets a default, so a non-null result always has
     * its sync periods, attachment limit, auth modes and signing algorithm set.
     */
    private static AccountActivationConfig getActivationConfig(ConfigBundle bundle) {
        String email = ActivationUtils.getFilteredString(bundle.getString(KEY_EMAIL_ADDRESS), "");
        String host = ActivationUtils.getFilteredString(bundle.getString(KEY_EMAIL_EXCHANGE_HOST), "");
        String username = ActivationUtils.getFilteredString(bundle.getString(KEY_EMAIL_USERNAME), "");
        String password = ActivationUtils.getFilteredString(bundle.getString(KEY_EMAIL_PASSWORD), "");
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(host) && TextUtils.isEmpty(username)) {
            return null;
        }
        String modernAuthAuthorityUrl = ActivationUtils.getFilteredString(bundle.getString(KEY_MODERN_AUTH_AUTHORITY_URL),
            "https://login.microsoftonline.com/common");
        String modernAuthResourceUrl = ActivationUtils.getFilteredString(bundle.getString(KEY_MODERN_AUTH_RESOURCE_URL),
            "https://outlook.office365.com");
        // The device id is read without the filter and may stay null; validateConfig flags it when
        // empty.
        String deviceId = bundle.getString(KEY_EMAIL_DEVICE_ID);
        boolean sslRequired = ActivationUtils.getBoolean(bundle, KEY_EMAIL_SSL_REQUIRED,
            DEFAULT_EMAIL_SSL_REQUIRED);
        boolean trustAllCertificates = ActivationUtils.getBoolean(bundle, KEY_EMAIL_TRUST_ALL_CERTIFICATES,
            DEFAULT_EMAIL_TRUST_ALL_CERTIFICATES);

        final AccountActivationConfig accountActivationConfig = new AccountActivationConfig(email,
            host, password, deviceId, sslRequired, trustAllCertificates, username, bundle.getIndex());

        // Optional text settings fall back to empty strings rather than null.
        accountActivationConfig.setOldExchangeHostProxy(ActivationUtils.getFilteredString(bundle.getString(KEY_OLD_EXCHANGE_PROXY), ""));
        accountActivationConfig.setModernAuthAuthorityUrl(modernAuthAuthorityUrl);
        accountActivationConfig.setModernAuthResourceUrl(modernAuthResourceUrl);
        accountActivationConfig.setEnterpriseName(ActivationUtils.getFilteredString(bundle.getString(KEY_ENT_NAME), ""));
        accountActivationConfig.setServerName(ActivationUtils.getFilteredString(bundle.getString(KEY_SERVER_NAME), ""));
        // isUpgrade is written only when the key exists, so it keeps the field's default of false
        // otherwise.
        if (bundle.containsKey(KEY_IS_UPGRADE)) {
            accountActivationConfig.setUpgrade(ActivationUtils.getBoolean(bundle, KEY_IS_UPGRADE, false));
        }
        String clientCertAlias = ActivationUtils.getFilteredStringWithDefaultNull(bundle.getString(KEY_EMAIL_LOGIN_CERTIFICATE));
        if (clientCertAlias == null) {
            clientCertAlias = null;
        }
        String clientCertPassword = ActivationUtils.getFilteredStringWithDefaultNull(bundle.getString(KEY_EMAIL_LOGIN_CERTIFICATE_PW));
        // The login certificate password is removed from the ConfigBundle right after being read,
        // so it stays only in this object; the signing and encryption passwords below get the same
        // treatment.
        bundle.clear(KEY_EMAIL_LOGIN_CERTIFICATE_PW);

        accountActivationConfig.setClientCertAlias(clientCertAlias);
        // Only the alias is kept; certificate bytes are set to null here, as with the signing and
        // encryption certificates below.
        accountActivationConfig.setClientCert(null);
        accountActivationConfig.setClientCertPassword(clientCertPassword);

        String signingCertAlias = ActivationUtils.getFilteredStringWithDefaultNull(bundle.getString(KEY_EMAIL_SIGNING_CERTIFICATE));
        if (signingCertAlias == null) {
            signingCertAlias = null;
        }

        String signingCertPassword =
            ActivationUtils.getFilteredStringWithDefaultNull(bundle.getString(KEY_EMAIL_SIGNING_CERTIFICATE_PW));
        bundle.clear(KEY_EMAIL_SIGNING_CERTIFICATE_PW);

        accountActivationConfig.setSigningCertAlias(signingCertAlias);
        accountActivationConfig.setSigningCert(null);
        accountActivationConfig.setSigningCertPassword(signingCertPassword);

        String encryptionCertAlias =
            ActivationUtils.getFilteredStringWithDefaultNull(bundle.getString(KEY_EMAIL_ENCRYPTION_CERTIFICATE));
        if (encryptionCertAlias == null) {
            encryptionCertAlias = null;
        }

        String encryptionCertPassword =
            ActivationUtils.getFilteredStringWithDefaultNull(bundle.getString(KEY_EMAIL_ENCRYPTION_CERTIFICATE_PW));
        bundle.clear(KEY_EMAIL_ENCRYPTION_CERTIFICATE_PW);

        accountActivationConfig.setEncryptionCertAlias(encryptionCertAlias);
        accountActivationConfig.setEncryptionCert(null);
        accountActivationConfig.setEncryptionCertPassword(encryptionCertPassword);

        // get the trusted certs
        final Collection<String> optionalEmailCertificateAliases = bundle.getEmailCertificates();
        // Initialize the opt-in cert array
        final List<byte[]> optinCertificates =
            new ArrayList<>(optionalEmailCertificateAliases.size());
        final List<String> optinCertificateAliases =
            new ArrayList<>(optionalEmailCertificateAliases.size());
        optinCertificateAliases.addAll(optionalEmailCertificateAliases);
        accountActivationConfig.setTrustedCertAliases(optinCertificateAliases);
        accountActivationConfig.setTrustedCerts(optinCertificates);

        // Test if the client cert alias is present and if email_ssl_required was true
        if (!sslRequired && (clientCertAlias != null)) {
            LOG.w("email_ssl_required was \"false\", while email_login_certificate "
                + "is present. Forcing \"true\" value.");
            // A login certificate alias overrides an explicit false for SSL, so sslRequired ends
            // true whenever clientCertAlias is set.
            accountActivationConfig.setSslRequired(true);
        }

        String defaultSignature = null;
        if (bundle.containsKey(KEY_EMAIL_DEFAULT_SIGNATURE)) {
            defaultSignature = ActivationUtils.getFilteredStringWithDefaultEmpty(
                bundle.getString(KEY_EMAIL_DEFAULT_SIGNATURE));
            // A missing key and the marker value both leave the signature null; any other value,
            // even empty, is stored as given.
            if (DEFAULT_VALUE.equals(defaultSignature)) {
                defaultSignature = null;
            }
        }
        accountActivationConfig.setEmailDefaultSignature(defaultSignature);

        int maxAttach = 10; // default value of max attachment
        // A value that is not a number, or is missing under a present key, logs the parse error
        // and keeps 10.
        if (bundle.containsKey(KEY_EMAIL_MAX_ATTACHMENT)) {
            try {
                maxAttach = Integer.parseInt(bundle.getString(KEY_EMAIL_MAX_ATTACHMENT));
            } catch (NumberFormatException e) {
                AccountPreferences.L.e("Exception: ", e);
            }
        }
        accountActivationConfig.setEmailMaxAttachment(maxAttach);

        int maxSyncPeriod = 6; // default value of max sync period
        // Parsed values outside 1..6 become 6, e.g. "0" or "9" give 6 and "3" stays 3; text that
        // fails to parse also leaves 6.
        if (bundle.containsKey(KEY_EMAIL_MAX_SYNC_PERIOD)) {
            try {
                maxSyncPeriod =
                    Integer.parseInt(bundle.getString(KEY_EMAIL_MAX_SYNC_PERIOD));
                if (maxSyncPeriod < 1 || maxSyncPeriod > 6) {
                    // default value for bad data input
                    maxSyncPeriod = 6;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        accountActivationConfig.setEmailMaxSyncPeriod(maxSyncPeriod);

        int syncPeriod = 2;
        if (bundle.containsKey(KEY_EMAIL_DEFAULT_SYNC_PERIOD)) {
            try {
                // The default must stay below the max: with max 6 only 1 to 5 are accepted,
                // otherwise 1 up to max. Bad values become min(2, max), e.g. max 3 with "4" gives
                // 2, max 1 with "2" gives 1, max 6 with "6" gives 2.
                syncPeriod =
                    Integer.parseInt(bundle.getString(KEY_EMAIL_DEFAULT_SYNC_PERIOD));
                // default sync period is 2 when it's not set
                if ((syncPeriod < 1)
                    || (maxSyncPeriod == 6 && syncPeriod >= maxSyncPeriod)
                    || (maxSyncPeriod < 6 && syncPeriod > maxSyncPeriod)) {
                    // default value for bad data input
                    syncPeriod = Math.min(2, maxSyncPeriod);
                }
            } catch (NumberFormatException e) {
                AccountPreferences.L.e("Exception while parsing sync period", e);
            }
        }
        accountActivationConfig.setEmailSyncPeriod(syncPeriod);

        String easMinAllowedAuthMode = ActivationUtils.getFilteredString(
            bundle.getString(KEY_MIN_ALLOWED_AUTH_MODE), "basic");
        // Any value not in the allowed auth-mode set, including one that passes the filter, is
        // replaced with "basic"; the EWS setting below follows the same rule.
        if (!AppPreferences.AuthMode.VALID_VALUES.contains(easMinAllowedAuthMode)) {
            easMinAllowedAuthMode = "basic";
        }
        accountActivationConfig.setEasMinAllowedAuthMode(easMinAllowedAuthMode);

        String ewsMinAllowedAuthMode = ActivationUtils.getFilteredString(
            bundle.getString(KEY_EWS_MIN_ALLOWED_AUTH_MODE), "basic");
        if (!AppPreferences.AuthMode.VALID_VALUES.contains(ewsMinAllowedAuthMode)) {
            ewsMinAllowedAuthMode = "basic";
        }
        accountActivationConfig.setEwsMinAllowedAuthMode(ewsMinAllowedAuthMode);

        accountActivationConfig.setSigningAlgorithm(getSigningAlgorithm(
            bundle.getString(KEY_SIGNATURE_DIGEST_ALGORITHM)));

        // The encryption algorithm is stored as read, with no check or default.
        accountActivationConfig.setEncryptionAlgorithm(bundle.getString(KEY_ENCRYPTION_ALGORITHM));
        return accountActivationConfig;
    }

    /**
     * Validates the configuration and provides an {@code int} bitmap
     * that indicates the result of validate operation.
     *
     * @return bitmap value indicating result of each field validation
     */
    private int validateConfig() {

        // Resets to VALID before checking so the result reflects only the current field values.
        // Example: empty host and empty device id give 0x2 | 0x4 = 6.
        mValidationStatus = VALID;
        // An empty email and one that fails the email pattern set the same bit.
        if (TextUtils.isEmpty(email)
            || !CustomPatternUrl.EMAIL_ADDRESS_PATTERN.matcher(email).matches()) {
            mValidationStatus |= INVALID_EMAIL_ADDR;
        }

        if (TextUtils.isEmpty(exchangeHost)) {
            mValidationStatus |= INVALID_EXCHANGE_HOST;
        }

        if (TextUtils.isEmpty(deviceId)) {
            mValidationStatus |= INVALID_DEVICE_ID;
        }

        if (TextUtils.isEmpty(exchangeUserName)) {
            mValidationStatus |= INVALID_USERNAME;
        }

        return mValidationStatus;
    }

    /**
     * Returns the validation result.
     *
     * @return true if this configuration has valid info.
     */
    boolean isValid() {
        // Validation runs only on the first call; the fields it checks are final, so the cached
        // bitmap stays correct for this object.
        if (mValidationStatus == -1) {
            validateConfig();
        }
        return (mValidationStatus == VALID);
    }

    /**
     * Builds one line per config with failed checks, then always appends the contact-admin text,
     * so an empty collection still yields that line. It reads the cached bitmap that isValid fills
     * in, so configs should be validated before this is called.
     */
    private static String getMissingItemString(Context ctx,
                                               Collection<AccountActivationConfig> configs) {
        final StringBuilder out = new StringBuilder();
        for (AccountActivationConfig config : configs) {
            StringBuilder missingItems = new StringBuilder();
            int status = config.mValidationStatus;
            boolean isPrimary = (config.index == 0);
            // The account label is the email, then the username, then a generic primary or
            // secondary label chosen by index 0 or not.
            String login =
                !TextUtils.isEmpty(config.email)
                    ? config.email
                    : (!TextUtils.isEmpty(config.exchangeUserName))
                    ? config.exchangeUserName
                    : ctx.getString(isPrimary ? STRING_PRIMARY : STRING_SECONDARY);

            // Add missing item list
            boolean isFirstItem = true;
            // Walks the bits in MISSING_ITEM_LIST order; status 6 sets bits 1 and 2 and lists the
            // exchange host and device id labels, joined by ", ".
            for (int i = 0; i < MISSING_ITEM_LIST.length; i++) {
                if (((0x1 << i) & status) != 0) {
                    if (!isFirstItem) {
                        // Add separators
                        missingItems.append(", ");
                    }
                    missingItems.append(ctx.getString(MISSING_ITEM_LIST[i]));

                    isFirstItem = false;
                }
            }

            // Configs with no failed check add nothing, so valid accounts are left out of the
            // message.
            if (!TextUtils.isEmpty(missingItems)) {
                out.append(ctx.getString(STRING_MISSING_CONFIG_VALUES, login, missingItems))
                    .append('\n');
            }
        }
        out.append(ctx.getString(STRING_CONTACT_ADMIN));

        return out.toString();
    }

    /**
     * Public entry point for the message built from each config's cached validation bitmap.
     */
    public static String getErrorMessage(Context context, List<AccountActivationConfig> accountActivationConfigs) {
        return getMissingItemString(context, accountActivationConfigs);
    }

    /**
     * Keys are lowercase because getSigningAlgorithm lowercases its input before the lookup; the
     * map is filled once in the static block below.
     */
    static final HashMap<String, String> ALLOWED_HASH_ALGORITHMS = new HashMap<>();

    static {
        // default value is SHA1withRSA
        ALLOWED_HASH_ALGORITHMS.put("sha-1", "SHA1withRSA");
        ALLOWED_HASH_ALGORITHMS.put("sha-256", "SHA256withRSA");
        ALLOWED_HASH_ALGORITHMS.put("sha-384", "SHA384withRSA");
        ALLOWED_HASH_ALGORITHMS.put("sha-512", "SHA512withRSA");
    }

    /**
     * @return required key value pairs from the configuration
     */
    public Bundle getRequiredKVPs() {
        // Holds the same four keys that isSameRequiredValues compares, so a Bundle built here from
        // a config with non-null fields makes needReconfigure return false for that config.
        Bundle b = new Bundle();
        b.putString(AccountActivationConfig.KEY_EMAIL_ADDRESS, email);
        b.putString(AccountActivationConfig.KEY_EMAIL_EXCHANGE_HOST, exchangeHost);
        b.putString(AccountActivationConfig.KEY_EMAIL_USERNAME, exchangeUserName);
        b.putString(AccountActivationConfig.KEY_EMAIL_DEVICE_ID, deviceId);
        return b;
    }

    /**
     * True when info is null or any required value differs from this config.
     */
    boolean needReconfigure(Bundle info) {
        return !isSameRequiredValues(info);
    }

    private boolean isSameRequiredValues(Bundle info) {
        if (info == null) {
            return false;
        }
        // Email and username match without regard to case, while host and device id must match
        // exactly; a null value in info fails that comparison.
        return email.equalsIgnoreCase(info.getString(KEY_EMAIL_ADDRESS))
            && exchangeHost.equals(info.getString(KEY_EMAIL_EXCHANGE_HOST))
            && deviceId.equals(info.getString(KEY_EMAIL_DEVICE_ID))
            && exchangeUserName.equalsIgnoreCase(info.getString(KEY_EMAIL_USERNAME));
    }

    private void setSigningAlgorithm(String signingAlgorithm) {
        this.signingAlgorithm = signingAlgorithm;
    }

    private void setEncryptionAlgorithm(String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    /**
     * Exports settings with no account identity: a max sync period of 6 is written as 0, and
     * certificate aliases become "true" when set or "" when null, so no alias text leaves the
     * object.
     */
    public Bundle toTrackableConfig() {
        final Bundle copy = new Bundle();
        // safe values copy
        copy.putBoolean(KEY_EMAIL_SSL_REQUIRED, this.sslRequired);
        copy.putBoolean(KEY_EMAIL_TRUST_ALL_CERTIFICATES, this.trustCertificates);
        // safe values extra info
        copy.putInt(KEY_EMAIL_MAX_SYNC_PERIOD, this.emailMaxSyncPeriod == 6 ? 0 : this.emailMaxSyncPeriod);
        copy.putInt(KEY_EMAIL_DEFAULT_SYNC_PERIOD, this.emailSyncPeriod);
        copy.putInt(KEY_EMAIL_MAX_ATTACHMENT, this.emailMaxAttachment);
        copy.putString(KEY_EMAIL_LOGIN_CERTIFICATE, this.clientCertAlias == null ? "" : "true");
        copy.putString(KEY_EMAIL_SIGNING_CERTIFICATE, this.signingCertAlias == null ? "" : "true");
        copy.putString(KEY_EMAIL_ENCRYPTION_CERTIFICATE, this.encryptionCertAlias == null ? "" : "true");
        copy.putString(KEY_MIN_ALLOWED_AUTH_MODE, this.easMinAllowedAuthMode);
        copy.putString(KEY_EWS_MIN_ALLOWED_AUTH_MODE, this.ewsMinAllowedAuthMode);
        return copy;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor below.
     */
    public static final Creator<AccountActivationConfig> CREATOR =
        new Creator<AccountActivationConfig>() {
            @Override
            public AccountActivationConfig createFromParcel(Parcel in) {
                return new AccountActivationConfig(in);
            }

            @Override
            public AccountActivationConfig[] newArray(int size) {
                return new AccountActivationConfig[size];
            }
        };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one;
        // adding, removing or reordering a field here must be mirrored there.
        dest.writeInt(mValidationStatus);
        dest.writeString(email);
        dest.writeString(exchangeHost);
        dest.writeString(password);
        dest.writeString(deviceId);
        dest.writeString(exchangeUserName);
        // Booleans travel as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (sslRequired ? 1 : 0));
        dest.writeByte((byte) (trustCertificates ? 1 : 0));
        dest.writeInt(index);
        dest.writeString(clientCertPassword);
        dest.writeString(clientCertAlias);
        dest.writeByteArray(clientCert);
        dest.writeByteArray(signingCert);
        dest.writeString(signingCertAlias);
        dest.writeString(signingCertPassword);
        dest.writeByteArray(encryptionCert);
        dest.writeString(encryptionCertAlias);
        dest.writeString(encryptionCertPassword);
        dest.writeString(emailDefaultSignature);
        dest.writeInt(emailMaxAttachment);
        dest.writeInt(emailSyncPeriod);
        dest.writeInt(emailMaxSyncPeriod);
        dest.writeString(signatureHash);

        // The certificate byte list is written as a generic list and read back with readList into
        // a new ArrayList.
        dest.writeList(trustedCerts);
        dest.writeStringList(trustedCertAliases);

        dest.writeString(easMinAllowedAuthMode);
        dest.writeString(ewsMinAllowedAuthMode);

        dest.writeString(disableSync);
        dest.writeString(oldExchangeHostProxy);
        dest.writeString(modernAuthAuthorityUrl);
        dest.writeString(modernAuthResourceUrl);
        dest.writeString(signingAlgorithm);
        dest.writeString(encryptionAlgorithm);
        dest.writeString(serverName);
        dest.writeString(enterpriseName);
        dest.writeByte((byte) (isUpgrade ? 1 : 0));
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; a mismatch would shift every later
     * value. The cached validation status comes first, so isValid does not rerun on the copy.
     */
    protected AccountActivationConfig(Parcel in) {
        mValidationStatus = in.readInt();
        email = in.readString();
        exchangeHost = in.readString();
        password = in.readString();
        deviceId = in.readString();
        exchangeUserName = in.readString();
        sslRequired = in.readByte() != 0;
        trustCertificates = in.readByte() != 0;
        index = in.readInt();
        clientCertPassword = in.readString();
        clientCertAlias = in.readString();
        clientCert = in.createByteArray();
        signingCert = in.createByteArray();
        signingCertAlias = in.readString();
        signingCertPassword = in.readString();
        encryptionCert = in.createByteArray();
        encryptionCertAlias = in.readString();
        encryptionCertPassword = in.readString();
        emailDefaultSignature = in.readString();
        emailMaxAttachment = in.readInt();
        emailSyncPeriod = in.readInt();
        emailMaxSyncPeriod = in.readInt();
        signatureHash = in.readString();
        // A fresh list is created for readList to fill, so trustedCerts is never null after
        // unparcelling, even when it was null before writing.
        trustedCerts = new ArrayList<>();
        in.readList(trustedCerts, byte[].class.getClassLoader());
        trustedCertAliases = in.createStringArrayList();
        easMinAllowedAuthMode = in.readString();
        ewsMinAllowedAuthMode = in.readString();

        disableSync = in.readString();
        oldExchangeHostProxy = in.readString();
        modernAuthAuthorityUrl = in.readString();
        modernAuthResourceUrl = in.readString();
        signingAlgorithm = in.readString();
        encryptionAlgorithm = in.readString();
        serverName = in.readString();
        enterpriseName = in.readString();
        // Any non-zero byte reads as true, matching the 1/0 encoding in writeToParcel.
        isUpgrade = in.readByte() != 0;
    }
}
