/*
 * Turns a Bundle of activation restrictions into a configuration object, passes it between
 * components as a Parcelable, and reports part of it for tracking. getGeneralActivationConfig
 * builds a new instance from a restrictions Bundle. It reads each key with a fallback default,
 * keeps only accepted values for enumerated strings, parses numeric strings within bounds, and
 * splits the two comma-separated feature lists that the many boolean query methods later search.
 * writeToParcel and the Parcel constructor handle the same fields in one fixed order, so a field
 * added to one must be added at the same position in the other. toTrackableConfig copies selected
 * settings back into a fresh Bundle under their original keys.
 */
package com.android.activation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.activation.utils.ValidateSyncPeriodExtKt;
import com.elrero.logger.Logger;
import com.elrero.util.Utils;

import java.util.Collections;
import java.util.List;

/**
 * Most setters are private and called only by the factory, but a few are public or
 * package-private, so an instance can still change after it is built.
 */
public class GeneralActivationConfig implements Parcelable {
    /**
     * Fallback values passed to getGeneralActivationConfig's reads when a key is absent.
     */
    static final boolean DEFAULT_ORGANIZE_BY_DATE = false;
    static final boolean DEFAULT_SHOW_WEEK_NUMBER = true;
    static final boolean DEFAULT_ALLOW_LOGGING = false;
    static final boolean DEFAULT_DISABLE_ANALYTICS = false;
    static final boolean DEFAULT_SHOW_PICTURES_DEFAULT = false;
    static final String DEFAULT_CONTACTS_FIELD_ALLOW_TO_EXPORT = "all";
    static final boolean DEFAULT_ALLOW_CRL_CHECK = false;
    static final boolean DEFAULT_ALLOW_DETAILED_NOTIFICATIONS = false;
    static final boolean DEFAULT_ALLOW_EXPORT_VCF_TO_EMAIL = true;
    private static final boolean DEFAULT_SHOW_DIALING_CONFIRMATION = true;
    private static final boolean DEFAULT_ALLOW_PERSONAL_APPS = true;

    /**
     * Restriction keys read from the incoming Bundle; toTrackableConfig writes values back under
     * the same keys, so renaming one changes both the input and the tracked output.
     */
    public static final String KEY_ORGANIZE_BY_DATE = "organize_by_date";
    static final String KEY_SHOW_WEEK_NUMBER = "show_week_number";
    public static final String KEY_ALLOW_LOGGING = "allow_logging";
    static final String KEY_DISABLE_ANALYTICS = "disable_analytics";
    static final String KEY_ALLOW_TO_EXPORT_CONTACT = "allow_export_contacts";
    static final String KEY_CONTACTS_FIELD_ALLOW_TO_EXPORT = "limit_contact_export_to";
    static final String KEY_ALLOW_CRL_CHECK = "allow_certificate_revocation_check";
    static final String KEY_ALLOW_EXPORT_VCF_TO_EMAIL = "allow_export_contacts_to_email";
    static final String KEY_SHOW_PICTURES_DEFAULT = "show_pictures_default";
    private static final String KEY_ALLOW_PERSONAL_APPS = "allow_personal_apps";
    private static final String KEY_SHOW_DIALING_CONFIRMATION = "show_dialing_confirmation";
    private static final String KEY_FEEDBACK_EMAIL_ADDRESS = "feedback_email_address";
    static final String KEY_ALLOW_DETAILED_NOTIFICATIONS = "allow_detailed_notifications";
    protected static final String KEY_EMAIL_WATERMARK = "email_watermark";
    private static final String KEY_EMAIL_WATERMARK_PARAMETERS = "email_watermark_parameters";
    static final String KEY_CONTACTS_DISPLAY_ORDER = "contacts_display_order";
    private static final String KEY_GAL_SEARCH_DISPLAY_NAME = "gal_search_display_name";
    public static final String KEY_EMAIL_SECURITY_CLASSIFICATION_JSON = "email_security_classification_json";
    public static final String KEY_SAFE_DOMAINS = "email_safe_domains";
    static final String KEY_ALERT_UNSAFE_DOMAINS = "email_alert_unsafe_domains";
    public static final String KEY_ENABLED_FEATURES = "enabled_features";
    public static final String KEY_DISABLED_FEATURES = "disabled_features";
    static final String KEY_GAL_SEARCH_MINIMUM_CHARACTERS = "gal_search_minimum_characters";
    static final String KEY_PROMPT_EMAIL_PASSWORD = "prompt_email_password";
    static final String KEY_EMAIL_MAX_BODY_SIZE = "email_max_body_size";
    static final String KEY_SECURITY_REVIEW_EMAIL_ADDRESS = "report_phishing_address";
    private static final String KEY_EMAIL_EWS_HOST = "email_ews_host";
    static final String KVP_CALENDARS_SYNC_PERIOD = "calendars_sync_period";
    static final String KEY_DEFAULT_NETWORK_TIMEOUT = "default_network_timeout";

    boolean organizeByDate;
    boolean showWeekNumbers;
    boolean allowLogging;
    boolean allowToExportContacts;
    boolean showPicturesDefault;
    /**
     * getGeneralActivationConfig never assigns this, so it stays false on freshly built instances.
     * It still keeps its slot in the Parcel order.
     */
    boolean allowRecentContactsCache;
    boolean allowCrlCheck;
    boolean allowExportVCFToEmail;
    /**
     * Holds the inverse of the disable_analytics restriction: a true value there makes this false.
     */
    boolean allowMixpanelAnalytics;
    boolean allowPersonalApps;
    boolean showDialingConfirmation;
    String contactsFieldAllowToExport;
    String feedbackEmailAddress;
    String emailWatermark;
    String emailWatermarkParameters;
    boolean allowDetailedNotifications;
    // Values are either first_last / last_first
    String contactsDisplayOrder;
    // Use displayName in GAL Search
    boolean useDisplayNameInGalSearch;
    /**
     * Defaults to 4 and only takes a parsed value of 1 or more.
     */
    int galSearchMinimumCharacters;
    boolean promptEmailPassword;
    /**
     * Stored in bytes, after the factory converts the megabyte value from the restrictions.
     */
    int maxBodySize;
    public String securityReviewEmailAddress;
    /*
      JSON is a dictionary which contains the classification value and a given color
       { SECRET: {ORDER:0, name:SECRET, color:“255, 0, 255”}, ... }
    */
    String emailClassificationJson;
    /**
     * Raw string from the restrictions, with "" passed as the fallback; no splitting into domains
     * is done in this class.
     */
    public String emailSafeDomains;
    public boolean emailAlertUnsafeDomains;
    // List of feature names that should be enabled
    private List<String> enabledFeatures;
    // List of feature names that should be disabled
    private List<String> disabledFeatures;
    private static final Logger LOG = Logger.create(GeneralActivationConfig.class);
    /**
     * Defaults to 90 when the key is missing, not numeric or not positive.
     */
    public int defaultNetworkTimeout;
    String emailEwsHost;
    /**
     * Holds whatever getValidCalendarsSyncPeriod returns for the raw restriction string.
     */
    public int calendarsSyncPeriod;

    /**
     * Only the factory and the Parcel constructor create instances, so every field starts at its
     * Java default until one of them fills it.
     */
    private GeneralActivationConfig() {}

    private void setShowWeekNumbers(boolean val) { showWeekNumbers = val; }

    private void setOrganizeByDate(boolean val) { organizeByDate = val; }

    private void setAllowLogging(boolean val) { allowLogging = val; }

    private void setAllowToExportContacts(boolean val) {
        allowToExportContacts = val;
    }

    private void setAllowExportVCFToEmail(boolean val) {
        allowExportVCFToEmail = val;
    }

    private void setShowPicturesDefault(boolean val) { showPicturesDefault = val; }

    public boolean isPromptEmailPassword() {
        return promptEmailPassword;
    }

    public void setPromptEmailPassword(boolean val) { promptEmailPassword = val; }

    public void setSecurityReviewEmailAddress(String val) { securityReviewEmailAddress = val; }

    private void setGalSearchMinimumCharacters(int val) { galSearchMinimumCharacters = val; }

    private void setContactsFieldAllowToExport(String val) { contactsFieldAllowToExport = val; }

    private void setAllowCrlCheck(boolean val) { allowCrlCheck = val; }

    private void setAllowMixpanelAnalytics(boolean val) { allowMixpanelAnalytics = val; }

    private void setAllowPersonalApps(final boolean val) { allowPersonalApps = val; }

    /**
     * Keeps the given list reference as is. The feature queries below call contains on it
     * directly, so it must not be null; the factory passes an empty list when the value is blank.
     */
    void setEnabledFeatures(final List<String> fts) { enabledFeatures = fts; }

    void setEmailEwsHost(String ewsHost) { emailEwsHost = ewsHost; }

    void setCalendarsSyncPeriod(int val) { calendarsSyncPeriod = val; }

    private void setDisabledFeatures(final List<String> fts) { disabledFeatures = fts; }

    private void setShowDialingConfirmation(boolean val) { showDialingConfirmation = val; }

    private void setFeedbackEmailAddress(String val) { feedbackEmailAddress = val; }

    private void setEmailWatermark(String val) { emailWatermark = val; }

    private void setEmailWatermarkParameters(String val) { emailWatermarkParameters = val; }

    private void setEmailClassificationJson(String val) { emailClassificationJson = val; }

    /**
     * Each feature query looks for an exact, case-sensitive entry, because List.contains compares
     * with equals; if the enabled list holds "smime_suppress_certificate_email_check", this
     * returns true.
     */
    public boolean isSmimeSuppressCertificateEmailCheck() {
        return enabledFeatures.contains("smime_suppress_certificate_email_check");
    }

    /**
     * Queries on disabledFeatures read the other list, so true means the feature is switched off;
     * a "show_snippet" entry disables snippets.
     */
    public boolean isShowSnippetDisabled() {
        return disabledFeatures.contains("show_snippet");
    }

    /**
     * True when "crl_signature_check" is listed as disabled, meaning the CRL signature check is to
     * be skipped.
     */
    public boolean ignoreCRLSignature() {
        return disabledFeatures.contains("crl_signature_check");
    }

    String getEmailClassificationJson() { return emailClassificationJson; }

    boolean shouldSkipEmptyLinks() { return enabledFeatures.contains("skip_empty_links"); }

    boolean useActiveSync2016() {
        return enabledFeatures.contains("eas_16");
    }

    boolean allowShortcuts() {
        return enabledFeatures.contains("allow_shortcuts");
    }

    boolean usePureBredAuth() {
        return enabledFeatures.contains("purebred_auth");
    }

    boolean usePureBredSMIME() {
        return enabledFeatures.contains("purebred_smime");
    }

    public boolean useEntrustCertificates() {
        return enabledFeatures.contains("entrust_certificates");
    }

    boolean writeLogsToAdb() {
        return enabledFeatures.contains("adb_logs");
    }

    boolean calendarDelegationSupport() {
        return enabledFeatures.contains("calendar_delegation");
    }

    boolean isDelegatedSharedMailboxSupported() {
        return enabledFeatures.contains("delegated_shared_mailbox");
    }

    boolean isSmartSendDisabled() {
        return disabledFeatures.contains("smart_send");
    }

    boolean isOverlayPersonalEventsDisabled() {
        return disabledFeatures.contains("personal_events");
    }

    boolean shouldShowFormatting() {
        return enabledFeatures.contains("show_formatting");
    }

    boolean shouldExportContacts(){
        return enabledFeatures.contains("export_contacts");
    }

    /**
     * Multiple accounts stay off unless explicitly enabled, since an empty enabled list answers
     * false.
     */
    boolean isMultipleAccountsAllowed() {
        return enabledFeatures.contains("multiple_accounts");
    }

    boolean isRMSEnabled() {
        return enabledFeatures.contains("rms_support");
    }

    boolean shouldShowDebugInfo() {
        return enabledFeatures.contains("debug_info");
    }

    boolean shouldBlockExternalGal() {
        return enabledFeatures.contains("block_external_gal");
    }

    boolean useAlternativeDeviceType() {
        return enabledFeatures.contains("alternative_device_type");
    }

    boolean isCrashButtonEnabled() {
        return enabledFeatures.contains("crash_button");
    }

    /**
     * Blocking is signalled by listing the feature as disabled, so with no "save_attachment" entry
     * saving stays allowed; shouldBlockPrint works the same way for "print".
     */
    boolean shouldBlockSaveAttachment() {
        return disabledFeatures.contains("save_attachment");
    }

    boolean shouldBlockPrint() {
        return disabledFeatures.contains("print");
    }

    private void setAllowDetailedNotifications(boolean val) { allowDetailedNotifications = val; }

    void setContactsDisplayOrder(String val) { contactsDisplayOrder = val; }

    private void setGalSearchDisplayName(boolean val) { useDisplayNameInGalSearch = val; }

    public void setEmailAlertUnsafeDomains(boolean val){ emailAlertUnsafeDomains = val; }

    public void setDefaultNetworkTimeout(int val) { this.defaultNetworkTimeout = val; }

    public void setEmailSafeDomains(String val) { emailSafeDomains = val; }

    /**
     * {@link Bundle} can store data in form of boolean, integer or string. Hence following method
     * will we get data for respective data type
     * @param restrictions  {@link Bundle} which will contain activation data
     * @return returns GeneralActivationConfig which will contain activation informations
     */
    static GeneralActivationConfig getGeneralActivationConfig(Bundle restrictions) {
        // Each boolean goes through ActivationUtils.getBoolean with an explicit fallback. Export
        // contacts and GAL display name use a literal true rather than a named default.
        GeneralActivationConfig actConfig = new GeneralActivationConfig();
        actConfig.setOrganizeByDate(ActivationUtils.getBoolean(restrictions, KEY_ORGANIZE_BY_DATE, DEFAULT_ORGANIZE_BY_DATE));
        actConfig.setShowWeekNumbers(ActivationUtils.getBoolean(restrictions, KEY_SHOW_WEEK_NUMBER, DEFAULT_SHOW_WEEK_NUMBER));
        actConfig.setAllowLogging(ActivationUtils.getBoolean(restrictions, KEY_ALLOW_LOGGING, DEFAULT_ALLOW_LOGGING));
        actConfig.setAllowToExportContacts(ActivationUtils.getBoolean(restrictions, KEY_ALLOW_TO_EXPORT_CONTACT, true));
        actConfig.setAllowExportVCFToEmail(ActivationUtils.getBoolean(restrictions, KEY_ALLOW_EXPORT_VCF_TO_EMAIL, DEFAULT_ALLOW_EXPORT_VCF_TO_EMAIL));
        actConfig.setShowPicturesDefault(ActivationUtils.getBoolean(restrictions, KEY_SHOW_PICTURES_DEFAULT, DEFAULT_SHOW_PICTURES_DEFAULT));
        // Negated because the restriction names the opposite of the stored flag: an absent
        // disable_analytics gives false, so analytics is allowed.
        actConfig.setAllowMixpanelAnalytics(!ActivationUtils.getBoolean(restrictions, KEY_DISABLE_ANALYTICS, DEFAULT_DISABLE_ANALYTICS));
        actConfig.setAllowPersonalApps(ActivationUtils.getBoolean(restrictions, KEY_ALLOW_PERSONAL_APPS, DEFAULT_ALLOW_PERSONAL_APPS));
        actConfig.setShowDialingConfirmation(ActivationUtils.getBoolean(restrictions, KEY_SHOW_DIALING_CONFIRMATION, DEFAULT_SHOW_DIALING_CONFIRMATION));
        // Free-text settings fall back to an empty string. The classification JSON below is the
        // exception: it uses the null-defaulting variant, so its absence stays null.
        actConfig.setFeedbackEmailAddress(ActivationUtils.getFilteredStringWithDefaultEmpty(restrictions.getString(KEY_FEEDBACK_EMAIL_ADDRESS)));
        actConfig.setAllowDetailedNotifications(ActivationUtils.getBoolean(restrictions, KEY_ALLOW_DETAILED_NOTIFICATIONS, DEFAULT_ALLOW_DETAILED_NOTIFICATIONS));
        actConfig.setEmailWatermark(ActivationUtils.getFilteredStringWithDefaultEmpty(restrictions.getString(KEY_EMAIL_WATERMARK)));
        actConfig.setEmailWatermarkParameters(ActivationUtils.getFilteredStringWithDefaultEmpty(restrictions.getString(KEY_EMAIL_WATERMARK_PARAMETERS)));
        // getContactDisplayOrder limits the value to the two accepted orders.
        actConfig.setContactsDisplayOrder(getContactDisplayOrder(restrictions));
        actConfig.setGalSearchDisplayName(ActivationUtils.getBoolean(restrictions, KEY_GAL_SEARCH_DISPLAY_NAME, true));
        actConfig.setEmailClassificationJson(ActivationUtils.getFilteredStringWithDefaultNull(restrictions.getString(KEY_EMAIL_SECURITY_CLASSIFICATION_JSON)));
        actConfig.setPromptEmailPassword(ActivationUtils.getBoolean(restrictions, KEY_PROMPT_EMAIL_PASSWORD, false));
        actConfig.setSecurityReviewEmailAddress(ActivationUtils.getFilteredStringWithDefaultEmpty(restrictions.getString(KEY_SECURITY_REVIEW_EMAIL_ADDRESS)));
        // Default max body size in bytes; the configured value is in megabytes
        int maxBodySize = 4268032;
        // An absent or empty string keeps the default. Otherwise the number is read as megabytes
        // and multiplied in int arithmetic: "10" becomes 10 × 1024 × 1024 = 10485760 bytes, and
        // 2048 or more wraps past Integer.MAX_VALUE. A non-numeric value is logged and leaves the
        // default in place.
        if (!TextUtils.isEmpty(restrictions.getString(KEY_EMAIL_MAX_BODY_SIZE))){
            try {
                maxBodySize = Integer.parseInt(restrictions.getString(KEY_EMAIL_MAX_BODY_SIZE)) * 1024 * 1024;
            } catch (NumberFormatException e) {
                LOG.e("failed to parse" + KEY_EMAIL_MAX_BODY_SIZE, e);
            }
        }
        actConfig.setEmailMaxBodySize(maxBodySize);
        // The default of 4 applies when the key is missing, the value does not parse, or it parses
        // below 1: "2" gives 2 and "0" keeps 4. A present key holding a non-string value makes
        // getString return null, which parseInt rejects with NumberFormatException, so that keeps
        // the default as well.
        int galSearchMinCharacters = 4;
        if (restrictions.containsKey(KEY_GAL_SEARCH_MINIMUM_CHARACTERS)) {
            try {
                int characters = Integer.parseInt(restrictions.getString(KEY_GAL_SEARCH_MINIMUM_CHARACTERS));
                if (characters >= 1) {
                    galSearchMinCharacters = characters;
                }
            } catch (NumberFormatException e) {
                LOG.e("failed to parse" + KEY_GAL_SEARCH_MINIMUM_CHARACTERS);
            }
        }
        actConfig.setGalSearchMinimumCharacters(galSearchMinCharacters);
        // Only "name_number" is kept. Null, empty and any other value fall back to "all", so the
        // field always holds one of those two strings.
        final String fieldOption = ActivationUtils.getFilteredStringWithDefaultNull(restrictions.getString(KEY_CONTACTS_FIELD_ALLOW_TO_EXPORT));
        actConfig.setContactsFieldAllowToExport(fieldOption == null || !fieldOption.equals("name_number") ? "all" : fieldOption);
        actConfig.setAllowCrlCheck(ActivationUtils.getBoolean(restrictions, KEY_ALLOW_CRL_CHECK, DEFAULT_ALLOW_CRL_CHECK));
        // These lists back every feature query above; a blank value yields an empty list, so every
        // query on that list returns false.
        actConfig.setEnabledFeatures(getCommaSeparatedValues(KEY_ENABLED_FEATURES, restrictions));
        actConfig.setDisabledFeatures(getCommaSeparatedValues(KEY_DISABLED_FEATURES, restrictions));
        actConfig.setEmailEwsHost(ActivationUtils.getFilteredStringWithDefaultEmpty(restrictions.getString(KEY_EMAIL_EWS_HOST)));
        actConfig.setCalendarsSyncPeriod(ValidateSyncPeriodExtKt.getValidCalendarsSyncPeriod(restrictions.getString(KVP_CALENDARS_SYNC_PERIOD)));
        actConfig.setEmailSafeDomains(ActivationUtils.getFilteredString(restrictions.getString(KEY_SAFE_DOMAINS), ""));

        // Same pattern as the GAL minimum: 90 unless the key holds a string that parses to a
        // positive int. "30" gives 30, while "0" or "-5" keeps 90.
        int networkTimeout = 90;
        if (restrictions.containsKey(KEY_DEFAULT_NETWORK_TIMEOUT)) {
            try {
                int timeoutInSeconds = Integer.parseInt(restrictions.getString(KEY_DEFAULT_NETWORK_TIMEOUT));
                if(timeoutInSeconds > 0) {
                    networkTimeout = timeoutInSeconds;
                }
            } catch (NumberFormatException e) {
                LOG.e("Failed to convert to integer", e);
            }
        }
        actConfig.setDefaultNetworkTimeout(networkTimeout);
        actConfig.setEmailAlertUnsafeDomains(ActivationUtils.getBoolean(restrictions, KEY_ALERT_UNSAFE_DOMAINS, false));
        return actConfig;
    }

    /**
     * Private, so only the factory sets the body size, and it passes bytes.
     */
    private void setEmailMaxBodySize(int maxBodySize) {
        this.maxBodySize = maxBodySize;
    }

    /**
     * @return the maximum email body size in bytes
     */
    public int getEmailMaxBodySize(){
        return this.maxBodySize;
    }

    /**
     * @param restrictions  {@link Bundle} which will contain activation data
     * @return the String which is on format first_last or last_first. F.e.:
     * "first_last" or "last_first"
     */
    private static String getContactDisplayOrder(Bundle restrictions) {
        // The two-argument getString returns the fallback when the key is missing or maps to null.
        // Any other string, such as "last" or "First_Last", is replaced with "first_last" by the
        // check below.
        final String order = restrictions.getString(KEY_CONTACTS_DISPLAY_ORDER, "first_last");
        if ("first_last".equals(order) || "last_first".equals(order)) {
            return order;
        } else {
            return "first_last";
        }
    }

    /**
     * Returns a list of feature names marked by commas in provided bundle.
     * f.e. "feature_one,feature_two"
     */
    private static List<String> getCommaSeparatedValues(final String key, final Bundle restrictions) {
        // Null or empty input returns Collections.emptyList(), which is immutable, so the stored
        // feature lists must not be added to. Any other value is split by Utils.splitByComma.
        final String joinedValues = restrictions.getString(key);
        if (TextUtils.isEmpty(joinedValues)) {
            return Collections.emptyList();
        }
        return Utils.splitByComma(joinedValues);
    }

    /**
     * Returns trackable parameters of the config encapsulated in a {@link Bundle} object
     * @return {@link Bundle}
     */
    Bundle toTrackableConfig() {
        // Copies display, export, search, notification, timeout, body size and sync settings under
        // their restriction keys. It leaves out the feature lists, the analytics, personal-apps
        // and recent-contacts-cache flags, the safe domains, the EWS host and the classification
        // JSON. Types follow the stored fields, not the input: the GAL minimum and the timeout
        // become ints although they arrive as strings, and maxBodySize is reported in bytes rather
        // than the megabytes it was configured in.
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_ORGANIZE_BY_DATE, organizeByDate);
        bundle.putBoolean(KEY_SHOW_WEEK_NUMBER, showWeekNumbers);
        bundle.putBoolean(KEY_ALLOW_LOGGING, allowLogging);
        bundle.putBoolean(KEY_ALLOW_TO_EXPORT_CONTACT, allowToExportContacts);
        bundle.putBoolean(KEY_ALLOW_EXPORT_VCF_TO_EMAIL, allowExportVCFToEmail);
        bundle.putBoolean(KEY_SHOW_PICTURES_DEFAULT, showPicturesDefault);
        bundle.putInt(KEY_GAL_SEARCH_MINIMUM_CHARACTERS, galSearchMinimumCharacters);
        bundle.putString(KEY_CONTACTS_FIELD_ALLOW_TO_EXPORT, contactsFieldAllowToExport);
        bundle.putBoolean(KEY_ALLOW_CRL_CHECK, allowCrlCheck);
        bundle.putBoolean(KEY_SHOW_DIALING_CONFIRMATION, showDialingConfirmation);
        bundle.putString(KEY_FEEDBACK_EMAIL_ADDRESS, feedbackEmailAddress);
        bundle.putBoolean(KEY_ALLOW_DETAILED_NOTIFICATIONS, allowDetailedNotifications);
        bundle.putString(KEY_EMAIL_WATERMARK, emailWatermark);
        bundle.putBoolean(KEY_PROMPT_EMAIL_PASSWORD, promptEmailPassword);
        bundle.putString(KEY_EMAIL_WATERMARK_PARAMETERS, emailWatermarkParameters);
        bundle.putString(KEY_CONTACTS_DISPLAY_ORDER, contactsDisplayOrder);
        bundle.putBoolean(KEY_GAL_SEARCH_DISPLAY_NAME, useDisplayNameInGalSearch);
        bundle.putBoolean(KEY_ALERT_UNSAFE_DOMAINS, emailAlertUnsafeDomains);
        bundle.putInt(KEY_DEFAULT_NETWORK_TIMEOUT, defaultNetworkTimeout);
        bundle.putInt(KEY_EMAIL_MAX_BODY_SIZE, maxBodySize);
        bundle.putString(KEY_SECURITY_REVIEW_EMAIL_ADDRESS, securityReviewEmailAddress);
        bundle.putInt(KVP_CALENDARS_SYNC_PERIOD, calendarsSyncPeriod);

        return bundle;
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go through writeByte as 1 or 0, and the Parcel constructor turns them back with
        // != 0. This sequence is the wire format: the constructor reads by position, so reordering
        // or inserting a write without the matching read shifts every later value.
        dest.writeByte(organizeByDate ? (byte) 1 : (byte) 0);
        dest.writeByte(showWeekNumbers ? (byte) 1 : (byte) 0);
        dest.writeByte(allowLogging ? (byte) 1 : (byte) 0);
        dest.writeByte(allowToExportContacts ? (byte) 1 : (byte) 0);
        dest.writeByte(allowExportVCFToEmail ? (byte) 1 : (byte) 0);
        dest.writeByte(showPicturesDefault ? (byte) 1 : (byte) 0);
        dest.writeInt(galSearchMinimumCharacters);
        dest.writeByte(allowRecentContactsCache ? (byte) 1 : (byte) 0);
        dest.writeString(contactsFieldAllowToExport);
        dest.writeByte(allowCrlCheck ? (byte) 1 : (byte) 0);
        dest.writeByte(allowMixpanelAnalytics ? (byte) 1 : (byte) 0);
        // Each writeStringList pairs with a createStringArrayList in the constructor, which builds
        // a new ArrayList instead of reusing this one.
        dest.writeStringList(enabledFeatures);
        dest.writeStringList(disabledFeatures);
        dest.writeByte(showDialingConfirmation ? (byte) 1 : (byte) 0);
        dest.writeString(feedbackEmailAddress);
        dest.writeByte(allowDetailedNotifications ? (byte) 1 : (byte) 0);
        dest.writeString(emailWatermark);
        dest.writeString(emailWatermarkParameters);
        dest.writeString(contactsDisplayOrder);
        dest.writeByte(useDisplayNameInGalSearch ? (byte) 1 : (byte) 0);
        dest.writeString(emailSafeDomains);
        dest.writeByte(emailAlertUnsafeDomains ? (byte) 1 : (byte) 0);
        dest.writeInt(defaultNetworkTimeout);
        dest.writeByte(promptEmailPassword ? (byte) 1 : (byte) 0);
        dest.writeInt(maxBodySize);
        dest.writeString(securityReviewEmailAddress);
        dest.writeString(emailEwsHost);
        dest.writeInt(calendarsSyncPeriod);
        dest.writeString(emailClassificationJson);
        dest.writeByte(allowPersonalApps ? (byte) 1 : (byte) 0);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a Parcel;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<GeneralActivationConfig> CREATOR = new Creator<GeneralActivationConfig>() {
        public GeneralActivationConfig createFromParcel(Parcel source) {
            return new GeneralActivationConfig(source);
        }

        public GeneralActivationConfig[] newArray(int size) {
            return new GeneralActivationConfig[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    private GeneralActivationConfig(Parcel in) {
        // Any nonzero byte counts as true.
        organizeByDate = in.readByte() != 0;
        showWeekNumbers = in.readByte() != 0;
        allowLogging = in.readByte() != 0;
        allowToExportContacts = in.readByte() != 0;
        allowExportVCFToEmail = in.readByte() != 0;
        showPicturesDefault = in.readByte() != 0;
        galSearchMinimumCharacters = in.readInt();
        allowRecentContactsCache = in.readByte() != 0;
        contactsFieldAllowToExport = in.readString();
        allowCrlCheck = in.readByte() != 0;
        allowMixpanelAnalytics = in.readByte() != 0;
        enabledFeatures = in.createStringArrayList();
        disabledFeatures = in.createStringArrayList();
        showDialingConfirmation = in.readByte() != 0;
        feedbackEmailAddress = in.readString();
        allowDetailedNotifications = in.readByte() != 0;
        emailWatermark = in.readString();
        emailWatermarkParameters = in.readString();
        contactsDisplayOrder = in.readString();
        useDisplayNameInGalSearch = in.readByte() != 0;
        emailSafeDomains = in.readString();
        emailAlertUnsafeDomains = in.readByte() != 0;
        defaultNetworkTimeout = in.readInt();
        promptEmailPassword = in.readByte() != 0;
        maxBodySize = in.readInt();
        securityReviewEmailAddress = in.readString();
        emailEwsHost = in.readString();
        calendarsSyncPeriod = in.readInt();
        emailClassificationJson = in.readString();
        // Last field read, matching the last write in writeToParcel; a new field belongs after it
        // on both sides.
        allowPersonalApps = in.readByte() != 0;
    }
}
