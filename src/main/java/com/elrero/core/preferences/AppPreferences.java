package com.elrero.core.preferences;

import java.util.Arrays;
import java.util.List;

/**
 * Static holders plus groups of preference key strings and their allowed values.
 */
public class AppPreferences {
  public static final String SYSTEM_PROPERTY_PACKAGE_PREFIX_KEY = "com.elrero.prefix";

  /**
   * Stays false until setIsDebug is called.
   */
  private static boolean sIsDebug;

  public static void setIsDebug(boolean isDebug) {
    sIsDebug = isDebug;
  }

  /**
   * @return true in Debug mode; otherwise false.
   */
  public static boolean isDebug() {
    return sIsDebug;
  }

  /**
   * Stays null until setVersionName is called, so callers may see null.
   */
  private static String sVersionName;

  public static void setVersionName(String versionName) {
    sVersionName = versionName;
  }

  public static String getVersionName() {
    return sVersionName;
  }

  /** Stays false until set: the build is the secure (managed storage) variant. */
  private static boolean sIsSecureApp;
  /** Stays false until set: the app is managed through Android Enterprise restrictions. */
  private static boolean sIsAndroidEnterprise;

  public static void setIsSecureApp(boolean isSecureApp) {
    sIsSecureApp = isSecureApp;
  }

  public static boolean isSecureApp() {
    return sIsSecureApp;
  }

  public static void setIsAndroidEnterprise(boolean isAndroidEnterprise) {
    sIsAndroidEnterprise = isAndroidEnterprise;
  }

  public static boolean isAndroidEnterprise() {
    return sIsAndroidEnterprise;
  }

  /**
   * Possible values for preference (key = ID of feature), DO NOT change!!!
   */
  public interface EnabledFeatures {
    /**
     * Key = multiple_accounts, Value = [indicating whether multiple accounts is enabled or not] True/False
     */
    String MULTIPLE_ACCOUNTS = "multiple_accounts";

    /**
     * Key = alternative_device_type, Value = [indicating whether alternative device type is enabled or not]
     * True/False
     */
    String ALTERNATIVE_DEVICE_TYPE = "alternative_device_type";

    /**
     * Key = allow_shortcuts, Value = [indicating whether allow shortcuts is enabled or not] True/False
     */
    String KEY_ALLOW_SHORTCUTS = "allow_shortcuts";

    /**
     * Key = purebred_auth, Value = [indicating whether Purebred is enabled for authentication] True/False
     */
    String PUREBRED_AUTH = "purebred_auth";

    /**
     * Key = purebred_smime, Value = [indicating whether Purebred is enabled for S/MIME] True/False
     */
    String PUREBRED_SMIME = "purebred_smime";

    /**
     * Key = rms_support, Value = [indicating whether email encryption with RMS is enabled] True/False
     */
    String RMS_SUPPORT = "rms_support";

    String ENTRUST_CERTIFICATES_SUPPORT = "entrust_certificates";

    String EXPORT_CONTACTS = "export_contacts";

    /**
     * Key = delegated_shared_mailbox, Value = [indicating whether Delegated Shared Mailbox feature is enabled]
     * True/False
     */
    String DELEGATED_SHARED_MAILBOX = "delegated_shared_mailbox";

    /**
     * Key = eas_16 Value = [indicating whether EAS 16 feature is enabled] True/False
     */
    String EAS_16 = "eas_16";

    String BLOCK_EXTERNAL_GAL = "block_external_gal";

    String CALENDAR_DELEGATION = "calendar_delegation";

    /**
     * Key = show_formatting Value = [indicating whether HTML will be show in emails] True/false
     */
    String SHOW_FORMATTING = "show_formatting";

    /**
     * Key = smime_suppress_certificate_email_check Value = [Disables email matching check in email certificates]
     * True/false
     */
    String SMIME_SUPPRESS_CERTIFICATE_EMAIL_CHECK = "smime_suppress_certificate_email_check";

    String SKIP_EMPTY_LINKS = "skip_empty_links";
    String DEBUG_INFO = "debug_info";
    String ADB_LOGS = "adb_logs";

    String CRASH_BUTTON = "crash_button";
  }

  /**
   * Keys here name features that can be turned off, the opposite sense of EnabledFeatures. A true
   * value means the feature is disabled.
   */
  public interface DisabledFeatures {
    /**
     * Key = smart_send, Value = [indicating whether Smart send is disabled]
     */
    String SMART_SEND = "smart_send";

    /**
     * Key = save_attachment, Value = [indicating whether saving attachments from emails is disabled ] True/False
     */
    String SAVE_ATTACHMENT = "save_attachment";

    /**
     * Key = show_snippet Value = [indicating whether is disabled previeweing messages text in inbox list] True/false ie.
     * false is show short text that enable see what is in message
     */
    String SHOW_SNIPPET = "show_snippet";

    /**
     * Key = print Value = [indicating whether is disabled printing messages] True/false
     */
    String PRINT = "print";

    String PERSONAL_EVENTS = "personal_events";

    /**
     * Key = crl_signature_check Value = [Disables checking signature for CRL] True/false
     */
    String CRL_SIGNATURE_CHECK = "crl_signature_check";
  }

  public interface AuthMode {
    String BASIC = "basic";
    /**
     * The stored value is "cert_base", not "cba". Compare against this constant, never against the
     * constant's name.
     */
    String CBA = "cert_base";
    String MODERN_AUTH = "modern_auth";

    /**
     * Same string as BASIC, so a default mode compares equal to BASIC.
     */
    String DEFAULT = BASIC;

    /**
     * Built with Arrays.asList, so the list is fixed-size and add or remove throws
     * UnsupportedOperationException. A new mode must also be listed here to count as valid.
     */
    List<String> VALID_VALUES = Arrays.asList(BASIC, CBA, MODERN_AUTH);
  }

  public interface ContactsFields {
    String NAME_NUMBER = "name_number";
    String ALL = "all";

    /**
     * Same string as ALL.
     */
    String DEFAULT = ALL;
  }
}
