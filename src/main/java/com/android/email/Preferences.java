/*
 * Gives typed getters and setters over a key-value PersistentStorage for mail, calendar, contacts,
 * notification, security and logging settings. Most accessors pair a key constant with a default
 * returned when nothing is stored. Some values are built from several parts: keys suffixed with an
 * account name or calendar id, comma-joined id sets, a JSON array of trusted senders and a JSON
 * map of calendar sync states. Writes routed through setUserDependentValue consult a UserSetStore,
 * so a value the user chose is not overwritten by a later non-user write. Analytics changes reach
 * a registered listener, and snippet settings are exposed as RxJava observables driven by storage
 * updates.
 */
package com.android.email;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.core.R;
import com.elrero.logger.Logger;
import com.elrero.util.Utils;
import com.elrero.widget.WatermarkView;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every setting lives in mPersistentStorage; the only in-memory state is the trusted-sender cache
 * and the listener map. Two instances over the same storage therefore read the same values, but
 * neither sees the other's cache or listeners.
 */
public class Preferences {
    /**
     * Read by getLegacyBackupPreference and cleared by clearLegacyBackupPreference; nothing here
     * writes a value under it.
     */
    private static final String ACCOUNT_UUIDS = "accountUuids";
    private static final String AUTO_ADVANCE_DIRECTION = "autoAdvance";
    public static final int AUTO_ADVANCE_OLDER = 1;
    public static final int AUTO_ADVANCE_NEWER = 0;
    /**
     * Equals AUTO_ADVANCE_OLDER, so getAutoAdvanceDirection returns 1 until another direction is
     * saved.
     */
    private static final int AUTO_ADVANCE_DEFAULT = 1;
    private static final String ENABLE_DEBUG_LOGGING = "enableDebugLogging";
    private static final String LOG_LEVEL = "logLevel";
    private static final String WRITE_LOGS_TO_ADB = "write_logs_to_adb";
    private static final String TRUSTED_SENDERS = "trustedSenders";
    private static final String TEXT_ZOOM = "textZoom";
    public static final String KEY_ASSOCIATE_CERTIFICATE_WITH_MISMATCHED_EMAILS =
            "KEY_ASSOCIATE_CERTIFICATE_WITH_MISMATCHED_EMAILS";
    public static final String KEY_PROMPT_EMAIL_PASSWORD = "prompt_for_password";
    public static final String KEY_SHOW_WEEK_NUM = "preferences_show_week_num";
    private static final String KEY_EMAIL_THREADING = "email_threading";
    /**
     * Prefix only: the stored key is this value, then '_', then the account name. An account named
     * "work" therefore uses "KEY_NEED_UPDATE_PERMISSION_LEVEL_work".
     */
    public static final String
            KEY_NEED_UPDATE_PERMISSION_LEVEL = "KEY_NEED_UPDATE_PERMISSION_LEVEL";

    public static final String KEY_SECURITY_REVIEW_EMAIL_ADDRESS = "security_review_email_address";
    private static final String KEY_SHOW_FEEDBACK_EMAIL_ADDRESS = "feedback_email_address";
    /**
     * Holds an integer counter that getOneTimeInitializationProgress reads with a default of 0, so
     * an untouched install starts at step 0.
     */
    private static final String ONE_TIME_INITIALIZATION_PROGRESS = "oneTimeInitializationProgress";

    //Used to persist last used account id.
    private static final String KEY_LAST_USED_ACCOUNT_WITHOUT_COLLABORATIVE = "last_used_account";
    /**
     * The with- and without-collaborative ids are kept under separate keys and updated
     * independently. Each reads back as -1 until something has been saved.
     */
    private static final String KEY_LAST_USED_ACCOUNT_WITH_COLLABORATIVE = "last_used_account_with_delegated";
    private static final String KEY_SOUND_ON_SENT = "sound_on_sent";

    // Sort type
    private static final String TASK_SORT_TYPE = "task_sort_type";

    /**
     * Separate from KEY_OVERLAY_PERSONAL_EVENTS below: each flag has its own getter and setter,
     * and saving one does not change the other.
     */
    private static final String DISABLE_PERSONAL_EVENTS = "DISABLE_PERSONAL_EVENTS";
    public static final String KEY_NEED_CALENDAR_RESYNC = "KEY_NEED_CALENDAR_RESYNC";
    private static final String KEY_OVERLAY_PERSONAL_EVENTS = "KEY_OVERLAY_PERSONAL_EVENTS";


    /** The order of watermark parameters in a comma-separated string of those parameters. */
    private static final int INDEX_WATERMARK_COLOR = 0;
    private static final int INDEX_WATERMARK_TEXT_SIZE = 1;
    private static final int INDEX_WATERMARK_HORIZONTAL_SPACING = 2;
    private static final int INDEX_WATERMARK_VERTICAL_SPACING = 3;



    /**
     * Receives the warnings written when the trusted-sender JSON cannot be parsed and when a
     * watermark parameter cannot be converted.
     */
    public static final Logger L = Logger.create(Preferences.class);

    private static final String KEY_DELEGATED_SHARED_MAILBOX = "delegated_shared_mailbox";

    private static final String KEY_EXPORT_CONTACTS_TO_NATIVE = "export_contacts_to_native";
    private static final String KEY_ALLOW_EXPORT_CONTACTS = "allow_export_contacts";
    private static final String KEY_ASK_PERMISSIONS_TO_EXPORT_CONTACTS_TO_NATIVE =
        "KEY_ASK_PERMISSIONS_TO_EXPORT_CONTACTS_TO_NATIVE";
    private static final String KEY_SHOW_SNIPPET = "show_snippet";
    private static final String KEY_SNIPPET_MAX_LINES_COUNT = "snippet_max_lines_count";
    private static final String KEY_ALLOW_DETAILED_NOTIFICATIONS = "allow_detailed_notifications";
    private static final String KEY_SHOW_DETAILED_NOTIFICATIONS = "show_detailed_notifications";
    private static final String KEY_NOTIFICATIONS_FREQUENCY = "notifications_frequency";
    private static final String KEY_ADD_BACKUP_DRAFTS = "add_backup_drafts";
    private static final String KEY_SHOULD_UPDATE_PROTOCOL = "key_should_update_protocol";
    private static final String KEY_ALLOW_SHORTCUTS = "allow_shortcuts";
    private static final String KEY_APP_VERSION_NAME = "KEY_APP_VERSION_NAME";
    private static final String KEY_MAX_SUPPORTED_SERVER_VERSION = "KEY_MAX_SUPPORTED_SERVER_VERSION";
    private static final String KEY_SHOW_SINGLE_DIALING_CONFIRMATION = "show_single_dialing_confirmation";
    private static final String KEY_CONTACTS_DISPLAY_ORDER = "contacts_display_order";
    private static final String KEY_GAL_SEARCH_DISPLAY_NAME = "gal_search_display_name";
    private static final String KEY_CALENDAR_DELEGATION = "calendar_delegation";
    private static final String KEY_BLOCK_SAVE_ATTACHMENT = "block_save_attachment";
    private static final String KEY_USE_ALTERNATIVE_DEVICE_TYPE = "use_alternative_device_type";
    private static final String KEY_SHOW_FORMATTING = "show_formatting";

    public static final String KEY_DEFAULT_SUPPORT_RICHTEXT_ENABLED = "enabled";
    private static final String KEY_EMAIL_MAX_BODY_SIZE = "max_body_size";
    private static final String KEY_RMS_DISABLE_ON_SERVER = "rms_disable_on_server";
    private static final String KEY_RMS_ENABLE = "rms_enable";

    private static final String KEY_BLOCK_PRINT = "block_print";

    /**
     * The three keys below are read by usePurebredSMIME, usePurebredAuth and useEntrust. Each
     * defaults to false.
     */
    private static final String KEY_ALLOW_SMIME = "purebred_smime";
    private static final String KEY_ALLOW_NOVELL_AUTHENTICATION = "purebred_auth";
    private static final String KEY_ENTRUST = "use_entrust_certificates";

    private static final String KEY_SKIP_EMPTY_LINKS = "skip_empty_links";
    public static final String KEY_ALERT_UNSAFE_DOMAINS = "email_alert_unsafe_domains";
    private static final String KEY_SHOW_DEBUG_INFO = "show_debug_info";
    private static final String KEY_EXPORTABLE_FIELDS = "contacts_exportable_fields";
    public static final String EMAIL_SAFE_DOMAINS = "pref_email_safe_domains";
    public static final String KEY_DISABLED_PERSONAL_CALENDARS = "KEY_DISABLED_PERSONAL_CALENDARS";
    private static final String KEY_TRACK_CALENDAR_SYNC_TIME = "key_track_calendars_sync_time";
    private static final String KEY_CALENDARS_SYNC_TRACK_MAP = "key_calendars_sync_track_map";

    /**
     * Despite its name, this key holds the "disabled" flag: isSmartSendDisabled returns the stored
     * value directly, so true means smart send is off.
     */
    private static final String KEY_ALLOW_SMART_SEND = "disable_smart_send";

    private static final String KEY_SHOW_DIALOG_ON_DELETE = "delete_confirmation";

    public static final String KEY_EMAIL_EWS_HOST = "email_ews_host";

    private static final String KEY_ALLOW_ANALYTICS = "allow_analytics";
    private static final String KEY_ALLOW_CRL_CHECK = "allow_certificate_revocation_check";

    public static final String KEY_CRASH_BUTTON  = "KEY_CRASH_BUTTON";
    private static final String ACTIVE_SYNC_2016_ENABLED = "active_sync_2016";
    public static final String CALENDAR_RINGTONE = "pref_calendar_ringtone";
    public static final String MAIL_RINGTONE = "pref_mail_ringtone";
    public static final String TASK_RINGTONE = "pref_task_ringtone";
    public static final String LAST_NOTIFICATIONS_CANCEL_TIME = "pref_task_last_notification__cancel_time";
    public static final String LAST_NOTIFICATION_TIME = "pref_task_last_notification_time";
    /**
     * Read by getLastStandbyNotificationTime with a default of 0 when nothing has been saved.
     */
    public static final String LAST_STANDBY_BUCKET_NOTIFICATION_TIME = "pref_last_standby_bucket_notification_time";


    /**
     * Key to get the minimum supported authentication modes for active sync.
     */
    public static final String MIN_ALLOWED_AUTH_MODE = "min_allowed_auth_mode";

    /**
     * Key to get the minimum supported authentication modes for EWS.
     */
    public static final String MIN_EWS_ALLOWED_AUTH_MODE = "min_ews_allowed_auth_mode";

    private static final String KEY_IGNORE_CRL_SIGNATURE_CHECK = "ignore_crl_signature_check";

    /**
     * Notification frequency values are stored as strings rather than ints, and
     * getNotificationFrequency compares nothing itself. Callers compare against these constants.
     */
    public static final String NOTIFICATIONS_VIP_ONLY = "1";

    public static final String NOTIFICATIONS_NONE = "2";
    /**
     * getNotificationFrequency returns "1" when no frequency has been saved.
     */
    private static final String DEFAULT_NOTIFICATION_FREQUENCY = NOTIFICATIONS_VIP_ONLY;

    private static final String KEY_SHOW_SERVER_IDENTIFIER = "KEY_SHOW_SERVER_IDENTIFIER";
    private static final String DND_MODE_TURNED_ON_BY_APP = "dnd_mode_turned_on_by_app";
    private static final String KEY_CALENDAR_SYNC_PERIOD = "key_calendars_sync_period";

    /**
     * Prefix only: the stored key also carries the calendar id and the hasKeyColor flag. Calendar
     * 7 with hasKeyColor true becomes "KEY_CALENDAR_COLOR_7_true", so the two colour variants of
     * one calendar are stored apart.
     */
    public static final String KEY_CALENDAR_COLOR = "KEY_CALENDAR_COLOR";

    private static final String KEY_REMOVED_DELEGATED_CALENDAR_EMAIL =
            "KEY_REMOVED_DELEGATED_CALENDAR_EMAIL";
    /**
     * Holds the value produced by EmailAndNameCollection.toPersistentValue; the append and clear
     * methods rewrite it as a whole.
     */
    private static final String KEY_REMOVED_COLLABORATIVE_MAILBOX_NAME =
            "KEY_REMOVED_DELEGATED_MAILBOX_NAME";

    public static final String KEY_SYNC_LOOKBACK_FROM_CONFIG =  "KEY_SYNC_LOOKBACK_FROM_CONFIG";

    private static final String KEY_NEED_WAIT_INITIAL_SYNC_DONE = "KEY_NEED_WAIT_INITIAL_SYNC_DONE";

    private static final String KEY_BLOCK_EXTERNAL_GAL = "block_external_gal";

    /**
     * Written once, by the first getDeviceUID call that finds no value, and from then on only
     * read.
     */
    private static final String DEVICE_UID = "deviceUID";
    /**
     * <p>Key in {@link PersistentStorage} where saved whether the app was activated or not.</p>
     */
    private static final String KEY_ACTIVATED = "key_app_activated";
    /**
     * Holds the raw activation configuration string exactly as saveActivationConfig received it;
     * getActivationConfig returns null when none was saved.
     */
    private static final String KEY_ACTIVATION_CONFIG = "key_activation_config";

    private static final String KEY_USE_PERSONAL_APPS = "use_personal_apps";
    private static final String IS_CONTACTS_SYNC_NECESSARY = "IS_CONTACTS_SYNC_NECESSARY";
    private static final String KEY_ALLOW_EXPORT_VCF_TO_EMAIL = "allow_export_contacts_to_email";
    private static final String WATERMARK_TEXT = "watermark_text";
    /**
     * Holds a comma-separated list in the order color, text size, horizontal spacing, vertical
     * spacing, matching the INDEX_WATERMARK_* positions.
     */
    private static final String WATERMARK_PARAMETERS = "watermark_parameters";

    /**
     * Used as a presence marker: setRichTextSupportKeyExists stores true, and
     * isRichTextSupportKeyExists tests whether a value is stored.
     */
    private static final String RICHTEXT_EVENT_SUPPORT = "richtext_event_support";
    private static final String DEFAULT_NETWORK_TIMEOUT = "default_network_timeout";

    private static final String CALENDARS_DETECTED = "KEY_CALENDARS_DETECTED";
    private static final String GOOGLE_SERVER = "KEY_GOOGLE_SERVER";
    private static final String LOTUS_SERVER = "KEY_LOTUS_SERVER";

    private static final String SHOW_PICTURES = "show_pictures";
    /**
     * Backing store for every setting in this class; all getters read through it on each call, so
     * no value is cached apart from mTrustedSenders.
     */
    private final PersistentStorage mPersistentStorage;
    /**
     * Records which keys a user event has set, so setUserDependentValue can skip non-user writes
     * to those keys.
     */
    private final UserSetStore mUserSetStore;

    /**
     * Holds at most one listener per key: registering again for the same key replaces the earlier
     * listener.
     */
    private final Map<String, KeyValueChangeListener> mKeyValueChangeListeners = new HashMap<>();

    public static final Boolean DEFAULT_SHOW_SNIPPET = true;
    private static final boolean DEFAULT_SHOW_DETAILED_NOTIFICATIONS = true;
    private static final boolean DEFAULT_SHOW_SINGLE_DIALING_CONFIRMATION = true;
    public static final boolean DEFAULT_PROMPT_EMAIL_PASSWORD = false;
    private static final boolean SHOW_PICTURES_DEFAULT = false;
    public static final int DEFAULT_SNIPPET_MAX_LINES_COUNT = 2;
    private static final boolean DEFAULT_MAIL_SENT_SOUND_NOTIFICATION = true;
    private static final boolean DEFAULT_ALERT_UNSAFE_DOMAINS = true;
    private static final boolean DEFAULT_SILENCE_DEVICE_IN_MEETING = false;
    private static final String SILENCE_DEVICE_IN_MEETING = "pref_silence_device_in_meeting";
    private static final boolean DEFAULT_ALLOW_EXPORT_CONTACTS_TO_EMAIL = true;
    /**
     * Lazily filled from TRUSTED_SENDERS by shouldShowImagesFor; null means not loaded yet. Later
     * updates go to both this set and storage.
     */
    private HashSet<String> mTrustedSenders = null;
    /**
     * A storage key, not a default value. setRichTextEventSupportByDefault stores the string
     * "enabled" under it, and isCalendarResyncedOnUpgrade reads that string back.
     */
    private static final String DEFAULT_SUPPORT_RICHTEXT_SINCE_4_7 = "default_richtext_support";
    private static final String GAL_SEARCH_MINIMUM_CHARACTERS = "gal_search_minimum_characters";

    /**
     * The default and the normal zoom are both 2, so an untouched install reports normal zoom.
     */
    private static final int TEXT_ZOOM_DEFAULT = 2;
    private static final int TEXT_ZOOM_NORMAL = 2;
    /**
     * Used only to read boolean resources for contact display order.
     */
    private Context mContext;
    private static final boolean DEFAULT_ALLOW_PERSONAL_APPS = true;

    public static final int TASK_SORT_TYPE_DEFAULT = 0;

    /**
     * Only stores the three references; nothing is read at construction, so storage is first
     * touched by the first getter or setter call.
     */
    public Preferences(Context context,PersistentStorage persistentStorage,UserSetStore userSetStore) {
        mPersistentStorage = persistentStorage;
        mUserSetStore = userSetStore;
        mContext = context;
    }

    public void setLastUsedAccountIdIncludingCollaborative(long id) {
        mPersistentStorage.save(KEY_LAST_USED_ACCOUNT_WITH_COLLABORATIVE, id);
    }

    public void setLastUsedAccountIdExcludingCollaborative(long id) {
        mPersistentStorage.save(KEY_LAST_USED_ACCOUNT_WITHOUT_COLLABORATIVE, id);
    }

    /**
     * Returns -1 when no id has been saved, which is outside the range of real row ids.
     */
    public long getLastUsedAccountIdIncludingCollaborative() {
        return mPersistentStorage.getLong(KEY_LAST_USED_ACCOUNT_WITH_COLLABORATIVE, -1);
    }

    public long getLastUsedAccountIdExcludingCollaborative() {
        return mPersistentStorage.getLong(KEY_LAST_USED_ACCOUNT_WITHOUT_COLLABORATIVE, -1);
    }

    @Deprecated
    public static synchronized Preferences getPreferences() {
        // Resolves the instance through the dependency holder on every call instead of keeping a
        // static field, so it returns whatever CommonComponent provides at that moment.
        return Holder.get(CommonComponent.class).preferences();
    }

    public String getLegacyBackupPreference() {
        // Returns null when no legacy value is stored, which lets callers tell "nothing to
        // migrate" from an empty string.
        return mPersistentStorage.getString(ACCOUNT_UUIDS, null);
    }

    public void clearLegacyBackupPreference() {
        // Saving null under the key is how this class clears a value; clearOAuthLegacy uses the
        // same pattern.
        mPersistentStorage.save(ACCOUNT_UUIDS, null);
    }

    public void setAllowLogging(final boolean allowed) {
        mPersistentStorage.save(ENABLE_DEBUG_LOGGING, allowed);
    }

    public boolean getAllowLogging() {
        return mPersistentStorage.getBoolean(ENABLE_DEBUG_LOGGING, false);
    }

    public long getLastStandbyNotificationTime() {
        return mPersistentStorage.getLong(LAST_STANDBY_BUCKET_NOTIFICATION_TIME, 0);
    }

    public void setLastStandbyNotificationTime(long time) {
        mPersistentStorage.save(LAST_STANDBY_BUCKET_NOTIFICATION_TIME, time);
    }

    public void setLogLevel(final int level) {
        mPersistentStorage.save(LOG_LEVEL, level);
    }

    public int getLogLevel() {
        // Defaults to android.util.Log.VERBOSE, the most detailed Android level, until a level is
        // saved.
        return mPersistentStorage.getInt(LOG_LEVEL, android.util.Log.VERBOSE);
    }

    /**
     * Returns the stored device UID, generating and storing a new one if none is stored yet.
     * @return Stored device UID
     */
    public synchronized String getDeviceUID() {
        // Check, generate and save run under this instance's lock. Without it, two concurrent
        // first calls could each create and save a different UUID, and one caller would keep an id
        // that is no longer stored.
        String result = mPersistentStorage.getString(DEVICE_UID, null);
        if(result == null){
            result = UUID.randomUUID().toString();
            mPersistentStorage.save(DEVICE_UID, result);
        }
        return result;
    }

    public void setWriteLogsToAdb(final boolean writeLogs) {
        mPersistentStorage.save(WRITE_LOGS_TO_ADB, writeLogs);
    }

    public boolean writeLogsToAdb() {
        return mPersistentStorage.getBoolean(WRITE_LOGS_TO_ADB, false);
    }

    /**
     * Set if calendar needs to be resynced with new protocol
     */
    public void setNeedCalendarResync(final boolean resync) {
        mPersistentStorage.save(KEY_NEED_CALENDAR_RESYNC, resync);
    }

    /**
     * Check if calendar needs to be resynced with new protocol
     */
    public boolean isNeedCalendarResync() {
        return mPersistentStorage.getBoolean(KEY_NEED_CALENDAR_RESYNC, false);
    }

    public void setKeyNeedUpdatePermissionLevel(String accountName, final boolean value) {
        // The per-account key means each account's flag is set and cleared on its own. An account
        // name of null would produce the literal suffix "null".
        mPersistentStorage.save(KEY_NEED_UPDATE_PERMISSION_LEVEL + '_' + accountName, value);
    }

    public boolean isNeedUpdatePermissionLevel(String accountName) {
        return mPersistentStorage.getBoolean(KEY_NEED_UPDATE_PERMISSION_LEVEL + '_' + accountName,
                false);
    }

    public void setMaxSupportedServerVersion(String versionName) {
        mPersistentStorage.save(KEY_MAX_SUPPORTED_SERVER_VERSION, versionName);
    }

    public String getMaxSupportedServerVersion() {
        return mPersistentStorage.getString(KEY_MAX_SUPPORTED_SERVER_VERSION, null);
    }

    public void setOverlayPersonalEvents(final boolean overlay) {
        mPersistentStorage.save(KEY_OVERLAY_PERSONAL_EVENTS, overlay);
    }

    public boolean isOverlayPersonalEvents() {
        return mPersistentStorage.getBoolean(KEY_OVERLAY_PERSONAL_EVENTS, false);
    }

    public void setCalendarColor(long calId, boolean hasKeyColor, int color) {
        // Saved as an int under the composite key; getCalendarColor reads it back with 0 as the
        // default.
        mPersistentStorage.save(
                KEY_CALENDAR_COLOR + "_" + calId + "_" + hasKeyColor,
                color);
    }

    public boolean hasCalendarColor(final long calId, final boolean hasKeyColor) {
        final String string = mPersistentStorage.getString(
                KEY_CALENDAR_COLOR + "_" + calId + "_" + hasKeyColor,
                null);
        // Presence is judged by getString returning a non-empty string for the composite key, not
        // by reading the int.
        return !TextUtils.isEmpty(string);
    }

    public int getCalendarColor(final long calId, final boolean hasKeyColor) {
        // Returns 0 both when no colour is stored and when 0 was stored, so hasCalendarColor is
        // the way to tell those cases apart.
        return mPersistentStorage.getInt(KEY_CALENDAR_COLOR + "_" + calId + "_" + hasKeyColor, 0);
    }

    public void clearCalendarColor(final long calId, final boolean hasKeyColor) {
        // Clears the stored colour by saving null, the clearing convention used across this class.
        mPersistentStorage.save(
                KEY_CALENDAR_COLOR + "_" + calId + "_" + hasKeyColor,
                null);
    }

    public void setNativeCalendarEnabled(long calId, boolean enabled) {
        // Read-modify-write on the comma-joined set. With "3,5" stored, enabling 3 stores "5", and
        // disabling 9 stores 5 and 9 in HashSet iteration order. Enabling an id that is not in the
        // set, or disabling one already in it, leaves the set unchanged but still writes it back.
        String id = String.valueOf(calId);
        Set<String> ids = getDisabledNativeCalendars();
        if (enabled) {
            ids.remove(id);
        } else {
            ids.add(id);
        }
        // When the last id is removed, the join produces "", which getDisabledNativeCalendars
        // reads back as an empty set.
        mPersistentStorage.save(KEY_DISABLED_PERSONAL_CALENDARS, TextUtils.join(",", ids));
    }

    public Set<String> getDisabledNativeCalendars() {
        final String preference = mPersistentStorage
                .getString(KEY_DISABLED_PERSONAL_CALENDARS, null);
        if (TextUtils.isEmpty(preference)) {
            // Returns a fresh mutable set, so setNativeCalendarEnabled can modify the result
            // without touching any shared state.
            return new HashSet<String>();
        }

        // Ids are kept as strings and not validated, and duplicates collapse in the HashSet:
        // "4,4,8" yields {"4","8"}.
        final String[] ids = preference.split(",");
        return new HashSet<String>(Arrays.asList(ids));
    }


    public String getDisabledNativeCalendarsJoined() {
        // Returns the stored comma-joined text as is, or "" when nothing is stored, with no
        // parsing into a set.
        return mPersistentStorage.getString(KEY_DISABLED_PERSONAL_CALENDARS, "");
    }

    public void setPromptEmailPassword(boolean promtEmailPassword) {
        mPersistentStorage.save(KEY_PROMPT_EMAIL_PASSWORD, promtEmailPassword);
    }

    public void setSecurityReviewEmailAddress(String address) {
        mPersistentStorage.save(KEY_SECURITY_REVIEW_EMAIL_ADDRESS, address);
    }

    public void setSuppressSmimeCertificateEmailCheck(boolean suppress) {
        mPersistentStorage.save(KEY_ASSOCIATE_CERTIFICATE_WITH_MISMATCHED_EMAILS, suppress);
    }

    public boolean shouldSuppressSmimeCertificateEmailCheck() {
        return mPersistentStorage.getBoolean(KEY_ASSOCIATE_CERTIFICATE_WITH_MISMATCHED_EMAILS,
                false);
    }

    public void setEmailEwsHost(String ewsHost) {
        mPersistentStorage.save(KEY_EMAIL_EWS_HOST, ewsHost);
    }

    public boolean isReportFishingOn() {
        // Reporting counts as on whenever a non-empty security review address is stored; there is
        // no separate flag.
        return !TextUtils.isEmpty(mPersistentStorage.getString(KEY_SECURITY_REVIEW_EMAIL_ADDRESS));
    }

    public String getSecurityReviewEmailAddress() {
        return mPersistentStorage.getString(KEY_SECURITY_REVIEW_EMAIL_ADDRESS);
    }

    public String getEmailEwsHost() {
        return mPersistentStorage.getString(KEY_EMAIL_EWS_HOST);
    }

    public boolean isPromptEmailPassword() {
        return mPersistentStorage.getBoolean(KEY_PROMPT_EMAIL_PASSWORD, DEFAULT_PROMPT_EMAIL_PASSWORD);
    }

    public int getOneTimeInitializationProgress() {
        return mPersistentStorage.getInt(ONE_TIME_INITIALIZATION_PROGRESS, 0);
    }

    public void setOneTimeInitializationProgress(int value) {
        mPersistentStorage.save(ONE_TIME_INITIALIZATION_PROGRESS, value);
    }

    public String getRemovedDelegatedCalendar() {
        return mPersistentStorage.getString(KEY_REMOVED_DELEGATED_CALENDAR_EMAIL, null);
    }

    public void setDelegatedCalendarRemoved(String delegatedCalendarUserName) {
        // A null or empty name removes the key through clearByKeyLike instead of storing an empty
        // value, so getRemovedDelegatedCalendar then falls back to null.
        if (TextUtils.isEmpty(delegatedCalendarUserName)) {
            mPersistentStorage.clearByKeyLike(KEY_REMOVED_DELEGATED_CALENDAR_EMAIL);
        } else {
            mPersistentStorage.save(KEY_REMOVED_DELEGATED_CALENDAR_EMAIL, delegatedCalendarUserName);
        }
    }

    public EmailAndNameCollection getRemovedCollaborativeMailboxesInfo() {
        String value = mPersistentStorage.getString(KEY_REMOVED_COLLABORATIVE_MAILBOX_NAME, null);
        // May return null when nothing is stored; both the append and clear methods substitute an
        // empty collection in that case.
        return EmailAndNameCollection.fromPersistentValueOrNull(value);
    }

    public void appendRemovedCollaborativeMailboxInfo(EmailAndName delegatedMailboxName) {
        // Read-modify-write: loads the current collection, adds the entry with withInfo, and saves
        // the whole serialized collection back.
        EmailAndNameCollection info = getRemovedCollaborativeMailboxesInfo();
        EmailAndNameCollection newCollection = (info == null ? EmailAndNameCollection.empty() : info)
                .withInfo(delegatedMailboxName);
        mPersistentStorage.save(KEY_REMOVED_COLLABORATIVE_MAILBOX_NAME, newCollection.toPersistentValue());
    }

    public void clearRemovedCollaborativeMailboxInfo(EmailAndName delegatedMailboxName) {
        EmailAndNameCollection info = getRemovedCollaborativeMailboxesInfo();
        EmailAndNameCollection newCollection = (info == null ? EmailAndNameCollection.empty() : info)
                .withoutInfo(delegatedMailboxName);

        // An empty result removes the key instead of saving an empty collection, so later reads
        // take the same path as a never-written key.
        if (newCollection.getItems().isEmpty()) {
            mPersistentStorage.clearByKeyLike(KEY_REMOVED_COLLABORATIVE_MAILBOX_NAME);
        } else {
            mPersistentStorage.save(KEY_REMOVED_COLLABORATIVE_MAILBOX_NAME, newCollection.toPersistentValue());
        }
    }

    public Set<Integer> getEventsWithDndMode() {
        final String listIds = mPersistentStorage.getString(DND_MODE_TURNED_ON_BY_APP);
        Set<Integer> ids = new HashSet<>();
        // Parses the comma-joined ids back to integers: "12,40" yields {12, 40}. Integer.valueOf
        // throws NumberFormatException on any entry that is not a number, and nothing here catches
        // it.
        if (!TextUtils.isEmpty(listIds)) {
            String[] idStrings = listIds.split(",");
            for (String idString : idStrings) {
                ids.add(Integer.valueOf(idString));
            }
        }
        return ids;
    }

    /** Stores the ids of the events whose meetings turned do-not-disturb on; null stores none. */
    public void setEventsIdInDndMode(Set<Integer> ids) {
        mPersistentStorage.save(DND_MODE_TURNED_ON_BY_APP, ids == null ? "" : TextUtils.join(",", ids));
    }

    public boolean isSilenceDeviceInMeetingTurnedOn() {
        return mPersistentStorage.getBoolean(SILENCE_DEVICE_IN_MEETING, DEFAULT_SILENCE_DEVICE_IN_MEETING);
    }

    public void setSilenceDeviceInMeeting(boolean turnedOn) {
        mPersistentStorage.save(SILENCE_DEVICE_IN_MEETING, turnedOn);
    }

    public int getAutoAdvanceDirection() {
        // Returns AUTO_ADVANCE_OLDER (1) until a direction is saved.
        return mPersistentStorage.getInt(AUTO_ADVANCE_DIRECTION, AUTO_ADVANCE_DEFAULT);
    }

    public void setAutoAdvanceDirection(final int autoAdvanceDirection) {
        mPersistentStorage.save(AUTO_ADVANCE_DIRECTION, autoAdvanceDirection);
    }

    public int getTextZoom() {
        return mPersistentStorage.getInt(TEXT_ZOOM, TEXT_ZOOM_DEFAULT);
    }

    public int getTaskSortType() {
        return mPersistentStorage.getInt(TASK_SORT_TYPE, TASK_SORT_TYPE_DEFAULT);
    }

    public void setTaskSortType(int sortType) {
        mPersistentStorage.save(TASK_SORT_TYPE, sortType);
    }

    public boolean isOverlayPersonalEventsDisabled() {
        // Uses the one-argument getBoolean, so the value returned for a missing key is whatever
        // PersistentStorage supplies. The other one-argument reads below behave the same way.
        return mPersistentStorage.getBoolean(DISABLE_PERSONAL_EVENTS);
    }

    public void setDisableOverlayPersonalEvents(boolean disable) {
        mPersistentStorage.save(DISABLE_PERSONAL_EVENTS, disable);
    }

    public void setUpdateActiveSyncProtocol(boolean shouldUpdate){
        mPersistentStorage.save(KEY_SHOULD_UPDATE_PROTOCOL, shouldUpdate);
    }

    public boolean shouldUpdateProtocol(){
        return mPersistentStorage.getBoolean(KEY_SHOULD_UPDATE_PROTOCOL);
    }

    public void setAddBackupDrafts(boolean shouldBackupDrafts){
        mPersistentStorage.save(KEY_ADD_BACKUP_DRAFTS, shouldBackupDrafts);
    }

    public boolean addBackupDrafts(){
        return mPersistentStorage.getBoolean(KEY_ADD_BACKUP_DRAFTS);
    }

    public boolean isActiveSync16Enabled(){
        return mPersistentStorage.getBoolean(ACTIVE_SYNC_2016_ENABLED);
    }

    public void enableActiveSync16(boolean enable){
        mPersistentStorage.save(ACTIVE_SYNC_2016_ENABLED, enable);
    }

    public boolean isSmartSendDisabled() {
        return mPersistentStorage.getBoolean(KEY_ALLOW_SMART_SEND);
    }

    public void setDisableSmartSend(boolean disable) {
        mPersistentStorage.save(KEY_ALLOW_SMART_SEND, disable);
    }

    public boolean isGoogleServer() {
        return mPersistentStorage.getBoolean(GOOGLE_SERVER, false);
    }

    public void setIsGoogleServer(boolean isGoogle) {
        mPersistentStorage.save(GOOGLE_SERVER, isGoogle);
    }

    public boolean isLotusServer() {
        return mPersistentStorage.getBoolean(LOTUS_SERVER, false);
    }

    public boolean isCalendarsDetected() {
        return mPersistentStorage.getBoolean(CALENDARS_DETECTED, false);
    }

    public void setCalendarDetected(boolean detected) {
        mPersistentStorage.save(CALENDARS_DETECTED, detected);
    }

    public boolean isContactsSyncNecessary() {
        // Defaults to true, so contacts sync is reported as necessary until
        // setContactsSyncNecessary(false) is saved.
        return mPersistentStorage.getBoolean(IS_CONTACTS_SYNC_NECESSARY, true);
    }

    public void setContactsSyncNecessary(boolean necessary) {
        mPersistentStorage.save(IS_CONTACTS_SYNC_NECESSARY, necessary);
    }




    public void setAppVersionName(String appVersionName) {
        mPersistentStorage.save(KEY_APP_VERSION_NAME, appVersionName);
    }

    public String getAppVersionName(){
        return mPersistentStorage.getString(KEY_APP_VERSION_NAME);
    }
    public void setTextZoom(final int textZoom) {
        mPersistentStorage.save(TEXT_ZOOM, textZoom);
    }

    public boolean shouldShowImagesFor(final String senderEmail) {
        // Loads the cache on first use only. A null or empty stored string produces an empty set,
        // and later calls answer from memory without reading storage.
        if (mTrustedSenders == null) {
            try {
                mTrustedSenders = parseEmailSet(mPersistentStorage.getString(TRUSTED_SENDERS, ""));
            } catch (JSONException e) {
                // Unparseable JSON is discarded: the stored value is reset to "" and the cache to
                // an empty set, so every sender is untrusted until added again.
                L.w("Trusted sender set corrupted. Clearing");
                mPersistentStorage.save(TRUSTED_SENDERS, "");
                mTrustedSenders = new HashSet<>();
            }
        }
        // Matching uses exact string equality; no case folding is done, so addresses differing
        // only in case count as different senders.
        return mTrustedSenders.contains(senderEmail);
    }

    public void setSenderAsTrusted(final String senderEmail) {
        // Calling shouldShowImagesFor first both loads mTrustedSenders, so the add below cannot
        // hit a null set, and skips the write when the sender is already present.
        if (!shouldShowImagesFor(senderEmail)) {
            mTrustedSenders.add(senderEmail);
            // The whole set is re-serialized and saved on every addition, keeping storage equal to
            // the in-memory set.
            mPersistentStorage.save(TRUSTED_SENDERS, packEmailSet(mTrustedSenders));
        }
    }

    public void clearTrustedSenders() {
        // Resets both the cache and storage; the stored value becomes the JSON text of an empty
        // array, "[]".
        mTrustedSenders = new HashSet<>();
        mPersistentStorage.save(TRUSTED_SENDERS, packEmailSet(mTrustedSenders));
    }

    private HashSet<String> parseEmailSet(final String email) throws JSONException {
        final HashSet<String> result = new HashSet<>();
        if (!TextUtils.isEmpty(email)) {
            final JSONArray array = new JSONArray(email);
            for (int i = 0, count = array.length(); i < count; i++) {
                result.add((String) array.get(i));
            }
        }
        return result;
    }

    public boolean isShowSingleDialingConfirmation() {
        return mPersistentStorage.getBoolean(KEY_SHOW_SINGLE_DIALING_CONFIRMATION,
                DEFAULT_SHOW_SINGLE_DIALING_CONFIRMATION);
    }

    private String packEmailSet(final HashSet<String> emails) {
        // Serializes the set as a JSON array in the set's iteration order; parseEmailSet reverses
        // this.
        final JSONArray array = new JSONArray(emails);
        return array.toString();
    }

    public void setKeyAllowExportVcfToEmail(final boolean allow) {
        mPersistentStorage.save(KEY_ALLOW_EXPORT_VCF_TO_EMAIL, allow);
    }

    public boolean isAllowExportVcfToEmail() {
        return mPersistentStorage.getBoolean(KEY_ALLOW_EXPORT_VCF_TO_EMAIL,
                DEFAULT_ALLOW_EXPORT_CONTACTS_TO_EMAIL);
    }

    public void setShowSingleDialingConfirmation(final boolean show) {
        mPersistentStorage.save(KEY_SHOW_SINGLE_DIALING_CONFIRMATION, show);
    }

    public void setFeedbackEmailAddress(String address) {
        mPersistentStorage.save(KEY_SHOW_FEEDBACK_EMAIL_ADDRESS, address);
    }

    public String getFeedbackEmailAddress() {
        return mPersistentStorage.getString(KEY_SHOW_FEEDBACK_EMAIL_ADDRESS);
    }

    public Observable<Integer> getSnippetMaxLinesCountObservable() {
        // Emits the current value first, then re-reads on every storage update of the max-lines
        // key. The startWith value is computed when this method runs, while shouldShowSnippet is
        // checked on each emission.
        return mPersistentStorage.getUpdateObservable(KEY_SNIPPET_MAX_LINES_COUNT)
                .map(ignored -> getSnippetMaxLinesCount())
                .startWith(getSnippetMaxLinesCount())
                .map(maxLinesCount -> shouldShowSnippet() ? maxLinesCount : 0)
                .distinctUntilChanged();
    }

    public int getSnippetMaxLinesCount() {
        return mPersistentStorage.getInt(KEY_SNIPPET_MAX_LINES_COUNT,
                DEFAULT_SNIPPET_MAX_LINES_COUNT);
    }

    public void setSnippetMaxLinesCount(int maxLinesCount) {
        mPersistentStorage.save(KEY_SNIPPET_MAX_LINES_COUNT, maxLinesCount);
    }

    public void setShowSnippet(boolean show) {
        mPersistentStorage.save(KEY_SHOW_SNIPPET, show);
    }

    public boolean shouldShowSnippet() {
        return mPersistentStorage.getBoolean(KEY_SHOW_SNIPPET, DEFAULT_SHOW_SNIPPET);
    }

    public Observable<Boolean> getShouldShowSnippetObservable() {
        // Same pattern as the max-lines observable: current value first, then a fresh read on each
        // update of the show-snippet key, with repeated values suppressed.
        return mPersistentStorage.getUpdateObservable(KEY_SHOW_SNIPPET)
                .map(ignored -> shouldShowSnippet())
                .startWith(shouldShowSnippet())
                .distinctUntilChanged();
    }

    public void setAllowAnalytics(boolean allow) {
        mPersistentStorage.save(KEY_ALLOW_ANALYTICS, allow);
        // Runs after the save, so a listener that calls isAnalyticsAllowed already sees the new
        // value. The listener runs synchronously on the caller's thread.
        callKeyValueChangeListener(KEY_ALLOW_ANALYTICS, allow);
    }

    public <T> void setAllowAnalyticsChangeListener(KeyValueChangeListener<T> listener) {
        // Registers under the analytics key, replacing any earlier listener. The type parameter is
        // not checked against the Boolean that setAllowAnalytics passes.
        addKeyValueChangeListener(KEY_ALLOW_ANALYTICS, listener);
    }

    public boolean isAnalyticsAllowed() {
        return mPersistentStorage.getBoolean(KEY_ALLOW_ANALYTICS);
    }

    public void setAllowCrlCheck(boolean allow) {
        mPersistentStorage.save(KEY_ALLOW_CRL_CHECK, allow);
    }

    public boolean isAllowedCrlCheck() {
        return mPersistentStorage.getBoolean(KEY_ALLOW_CRL_CHECK, false);
    }

    public void setGalSearchMinimumCharacters(int value) {
        mPersistentStorage.save(GAL_SEARCH_MINIMUM_CHARACTERS, value);
    }

    public boolean shouldShowPictures() {
        return mPersistentStorage.getBoolean(SHOW_PICTURES, SHOW_PICTURES_DEFAULT);
    }

    public void setShowPictures(boolean showPic, boolean userEvent) {
        // Goes through setUserDependentValue: a user change is always saved, while a non-user
        // change is ignored once the user has set this key.
        setUserDependentValue(SHOW_PICTURES, showPic, userEvent);
    }

    public int getGalSearchMinimumCharacters() {
        return mPersistentStorage.getInt(GAL_SEARCH_MINIMUM_CHARACTERS);
    }

    private void addKeyValueChangeListener(String key, KeyValueChangeListener listener) {
        // A plain put, so a second registration for the same key silently replaces the first.
        mKeyValueChangeListeners.put(key, listener);
    }

    public void setConfirmOnDelete(boolean value) {
        mPersistentStorage.save(KEY_SHOW_DIALOG_ON_DELETE, value);
    }

    public boolean isConfirmOnEmailDelete() {
        return mPersistentStorage.getBoolean(KEY_SHOW_DIALOG_ON_DELETE, false);
    }


    public boolean isWeekNumChanged() {
        // Used as a "was it ever set" test: true when getString yields a non-null value for the
        // key, whatever the stored flag is.
        return mPersistentStorage.getString(KEY_SHOW_WEEK_NUM) != null;
    }

    public boolean isEmailThreadingChanged() {
        // Same presence test as isWeekNumChanged, applied to the threading key rather than the
        // stored true or false value.
        return mPersistentStorage.getString(KEY_EMAIL_THREADING) != null;
    }

    public void setAllowShortcuts(boolean allow) {
        mPersistentStorage.save(KEY_ALLOW_SHORTCUTS, allow);
    }

    public boolean isAllowShortcuts() {
        return mPersistentStorage.getBoolean(KEY_ALLOW_SHORTCUTS, false);
    }

    public void setEmailThreading(final boolean emailThreading) {
        mPersistentStorage.save(KEY_EMAIL_THREADING, emailThreading);
    }

    public boolean isEmailThreading() {
        return mPersistentStorage.getBoolean(KEY_EMAIL_THREADING, true);
    }

    public void setShowWeekNum(final boolean showWeekNum) {
        mPersistentStorage.save(KEY_SHOW_WEEK_NUM, showWeekNum);
    }

    public boolean isShowWeekNum() {
        return mPersistentStorage.getBoolean(KEY_SHOW_WEEK_NUM, true);
    }

    public void setAlwaysShowFormatting(boolean show, boolean userEvent) {
        setUserDependentValue(KEY_SHOW_FORMATTING, show, userEvent);
    }

    public boolean shouldShowFormatting() {
        return mPersistentStorage.getBoolean(KEY_SHOW_FORMATTING);
    }

    private <T> void callKeyValueChangeListener(String key, T value) {
        // The listener is stored under a raw type, so onNewValue accepts any value without a type
        // check. Keys with no registered listener are ignored.
        KeyValueChangeListener listener = mKeyValueChangeListeners.get(key);
        if (listener != null) {
            listener.onNewValue(value);
        }
    }

    public void setShouldSkipEmptyLinks(boolean should) {
        mPersistentStorage.save(KEY_SKIP_EMPTY_LINKS, should);
    }

    public boolean shouldSkipEmptyLinks() {
        return mPersistentStorage.getBoolean(KEY_SKIP_EMPTY_LINKS, false);
    }

    /**
     * <p>Saves user's activation mode.</p>
     *
     * @param activated indicates whether the app was activated or not
     */
    public void setActivated(boolean activated) {
        mPersistentStorage.save(KEY_ACTIVATED, activated);
    }

    /**
     * <p>Retrieves user's activation mode.</p>
     *
     * @return user's activation mode
     */
    public boolean isActivated() {
        return mPersistentStorage.getBoolean(KEY_ACTIVATED);
    }

    /**
     * <p>Sets whether we should use personal apps.</p>
     */
    public void setShouldUsePersonalApps(boolean shouldUsePersonalApps) {
        mPersistentStorage.save(KEY_USE_PERSONAL_APPS, shouldUsePersonalApps);
    }

    public boolean shouldSkipPersonalApps() {
        // Inverts the stored "use personal apps" flag; its default is true, so personal apps are
        // not skipped until false is saved.
        if (!mPersistentStorage.getBoolean(KEY_USE_PERSONAL_APPS, DEFAULT_ALLOW_PERSONAL_APPS)) {
            return true;
        }
        return false;
    }

    public void setContactsExportableFields(String fields) {
        mPersistentStorage.save(KEY_EXPORTABLE_FIELDS, fields);
    }

    public String getContactsExportableFields() {
        // Returns "all" when no field list is stored.
        return mPersistentStorage.getString(KEY_EXPORTABLE_FIELDS, "all");
    }

    public void setExportContactsToNative(boolean export, boolean userEvent, boolean force) {
        // force writes directly, bypassing the user-touched check, and does not mark the key as
        // touched. A later non-user write can therefore still replace a forced value.
        if (force) {
            mPersistentStorage.save(KEY_EXPORT_CONTACTS_TO_NATIVE, export);
        } else {
            setUserDependentValue(KEY_EXPORT_CONTACTS_TO_NATIVE, export, userEvent);
        }
    }

    public void setExportContactsToNative(boolean export, boolean userEvent) {
        // Delegates with force false, so the user-touched rule applies.
        setExportContactsToNative(export, userEvent, false);
    }

    public void setExportContactsAllowed(boolean allow) {
        mPersistentStorage.save(KEY_ALLOW_EXPORT_CONTACTS, allow);
    }

    public boolean isExportContactsAllowed() {
        return mPersistentStorage.getBoolean(KEY_ALLOW_EXPORT_CONTACTS, true);
    }

    public boolean shouldExportContactsToNative() {
        return mPersistentStorage.getBoolean(KEY_EXPORT_CONTACTS_TO_NATIVE, false);
    }

    public boolean askPermissionsToExportContacts() {
        return mPersistentStorage.getBoolean(KEY_ASK_PERMISSIONS_TO_EXPORT_CONTACTS_TO_NATIVE, true);
    }

    public void setAskPermissionsToExportContacts(boolean ask) {
        mPersistentStorage.save(KEY_ASK_PERMISSIONS_TO_EXPORT_CONTACTS_TO_NATIVE, ask);
    }

    private <T> void setUserDependentValue(String key, T value, boolean userEvent) {
        // A user event always writes. A non-user write goes through only while the key is
        // untouched. Example: the user sets show pictures on, then a non-user call sets it off,
        // and the stored value stays on.
        if (userEvent || mUserSetStore.isNotTouched(key)) {
            mPersistentStorage.save(key, value);
        }
        // The key is marked after the save, and only for user events, so non-user writes never
        // lock a key against later non-user writes.
        if (userEvent) {
            mUserSetStore.touch(key);
        }
    }

    public String getNotificationFrequency() {
        return mPersistentStorage.getString(KEY_NOTIFICATIONS_FREQUENCY, DEFAULT_NOTIFICATION_FREQUENCY);
    }

    public void setNotificationsFrequency(String frequency) {
        mPersistentStorage.save(KEY_NOTIFICATIONS_FREQUENCY, frequency);
    }

    public boolean shouldShowDetailedNotifications() {
        // The show flag counts only when detailed notifications are allowed; when they are not, it
        // is not read and false is returned. Its own default is true.
        return isDetailedNotificationsAllowed() && mPersistentStorage.getBoolean(KEY_SHOW_DETAILED_NOTIFICATIONS,
                DEFAULT_SHOW_DETAILED_NOTIFICATIONS);
    }

    public void setShowDetailedNotifications(boolean show) {
        mPersistentStorage.save(KEY_SHOW_DETAILED_NOTIFICATIONS, show);
    }

    public boolean isDetailedNotificationsAllowed() {
        return mPersistentStorage.getBoolean(KEY_ALLOW_DETAILED_NOTIFICATIONS);
    }

    public void setDetailedNotificationsAllowed(boolean isAllowed) {
        mPersistentStorage.save(KEY_ALLOW_DETAILED_NOTIFICATIONS, isAllowed);
    }

    public boolean shouldPlaySoundOnSent() {
        return mPersistentStorage.getBoolean(KEY_SOUND_ON_SENT, DEFAULT_MAIL_SENT_SOUND_NOTIFICATION);
    }

    public void setPlaySoundOnSent(boolean play) {
        mPersistentStorage.save(KEY_SOUND_ON_SENT, play);
    }

    /**
     * Generic pass-throughs for keys this class has no accessor for; they bypass listeners and the
     * user-touched tracking.
     */
    public String getString(final String key) {
        return mPersistentStorage.getString(key);
    }

    public long getLong(final String key) {
        return mPersistentStorage.getLong(key);
    }

    public <T> void save(final String key, final T value) {
        mPersistentStorage.save(key, value);
    }

    /**
     * Saving activation configuration to {@link PersistentStorage}.
     *
     * @param activationConfig
     *            activation configuration
     */
    public void saveActivationConfig(final String activationConfig) {
        mPersistentStorage.save(KEY_ACTIVATION_CONFIG, activationConfig);
    }

    /**
     * Retrieves activation configuration from {@link PersistentStorage}.
     *
     * @return activation configuration or {@code null}
     */
    public String getActivationConfig() {
        return mPersistentStorage.getString(KEY_ACTIVATION_CONFIG, null);
    }

    /**
     * Save watermark info to {@link PersistentStorage}.
     *
     * @param watermarkText
     *            Watermark's text that will be displayed underneath screen.
     * @param watermarkParameters
     *            Watermark's parameters string.
     */
    public void saveWatermarkInfo(final String watermarkText, final String watermarkParameters) {
        // Text and parameters are saved as two separate writes; applyWatermark reads both back.
        mPersistentStorage.save(WATERMARK_TEXT, watermarkText);
        mPersistentStorage.save(WATERMARK_PARAMETERS, watermarkParameters);
    }

    /**
     * Apply watermark to {@link WatermarkView} and show it if {@link #WATERMARK_TEXT} is not empty.
     *
     * @param watermarkView
     *            {@link WatermarkView} that will be updated
     */
    public void applyWatermark(final WatermarkView watermarkView) {
        final String watermarkText = mPersistentStorage.getString(WATERMARK_TEXT);
        // An empty or missing text hides the view and leaves its parameters unchanged.
        if (TextUtils.isEmpty(watermarkText)) {
            watermarkView.setVisibility(View.GONE);
        } else {
            // Parameters are applied before the view is shown and given its text, so it does not
            // appear first with stale colour or sizes.
            applyWatermarkParameters(watermarkView);

            watermarkView.setVisibility(View.VISIBLE);
            watermarkView.setText(watermarkText);

            // Keep the watermark above the other views.
            watermarkView.bringToFront();
        }
    }

    /**
     * Apply watermark parameters to {@link WatermarkView}.
     *
     * @param watermarkView
     *            {@link WatermarkView} that will be updated.
     */
    private void applyWatermarkParameters(final WatermarkView watermarkView) {
        // Each position is optional: the count checks skip trailing positions, and empty entries
        // are ignored. With "#FF0000,14,,20", the colour and size 14 are applied, horizontal
        // spacing is skipped and vertical spacing becomes 20.
        final String parameters = mPersistentStorage.getString(WATERMARK_PARAMETERS);
        final List<String> parametersList = Utils.splitByComma(parameters);
        final int paramsCount = parametersList.size();

        if (paramsCount > INDEX_WATERMARK_COLOR) {
            final String color = parametersList.get(INDEX_WATERMARK_COLOR);
            if (!TextUtils.isEmpty(color)) {
                try {
                    // Color.parseColor takes forms such as "#RRGGBB", "#AARRGGBB" or a colour
                    // name. A bad value is logged and only the colour is skipped; the other
                    // parameters still apply.
                    final int colorInt = Color.parseColor(color);
                    watermarkView.setTextColor(colorInt);
                } catch (IllegalArgumentException e) {
                    L.w("Cannot parse color " + color, e);
                }
            }
        }
        if (paramsCount > INDEX_WATERMARK_TEXT_SIZE) {
            final String textSize = parametersList.get(INDEX_WATERMARK_TEXT_SIZE);
            if (!TextUtils.isEmpty(textSize)) {
                try {
                    // Integer.parseInt rejects decimals such as "14.5", which leaves the text size
                    // unchanged and logs a warning.
                    watermarkView.setTextSize(Integer.parseInt(textSize));
                } catch (NumberFormatException e) {
                    L.w("Cannot parse textSize " + textSize, e);
                }
            }
        }

        if (paramsCount > INDEX_WATERMARK_HORIZONTAL_SPACING) {
            final String horizontalSpacing = parametersList.get(INDEX_WATERMARK_HORIZONTAL_SPACING);
            if (!TextUtils.isEmpty(horizontalSpacing)) {
                try {
                    // Like the other parameters, a parse failure here affects only horizontal
                    // spacing.
                    watermarkView.setHorizontalSpacing(Integer.parseInt(horizontalSpacing));
                } catch (NumberFormatException e) {
                    L.w("Cannot parse horizontal spacing " + horizontalSpacing, e);
                }
            }
        }

        if (paramsCount > INDEX_WATERMARK_VERTICAL_SPACING) {
            final String verticalSpacing = parametersList.get(INDEX_WATERMARK_VERTICAL_SPACING);
            if (!TextUtils.isEmpty(verticalSpacing)) {
                try {
                    // An unparseable value leaves vertical spacing unchanged and logs a warning,
                    // as for the other positions.
                    watermarkView.setVerticalSpacing(Integer.parseInt(verticalSpacing));
                } catch (NumberFormatException e) {
                    L.w("Cannot vertical spacing " + verticalSpacing, e);
                }
            }
        }
    }

    public void setShouldBlockExternalGal(boolean block) {
        mPersistentStorage.save(KEY_BLOCK_EXTERNAL_GAL, block);
    }

    public boolean shouldBlockExternalGal() {
        return mPersistentStorage.getBoolean(KEY_BLOCK_EXTERNAL_GAL, false);
    }

    public void saveContactsDisplayOrder(String displayOrder, boolean userEvent) {
        // A stored order is honoured by getDisplayOrder only when the display-order resource marks
        // it user changeable.
        setUserDependentValue(KEY_CONTACTS_DISPLAY_ORDER, displayOrder, userEvent);
    }

    public String getContactsDisplayOrder() {
        // Defaults to "first_last"; any stored value other than "last_first" maps to display order
        // 1.
        return mPersistentStorage.getString(KEY_CONTACTS_DISPLAY_ORDER, "first_last");
    }

    private boolean isDisplayOrderUserChangeable() {
        // Read from resources on each call, so the choice follows the build configuration and is
        // not stored.
        return mContext.getResources().getBoolean(R.bool.config_display_order_user_changeable);
    }

    // Display order values: 1 = primary, 2 = alternative.
    private int getDefaultDisplayOrder() {
        // Maps the boolean resource to the 1/2 codes described above.
        return mContext.getResources().getBoolean(R.bool.config_default_display_order_primary) ?
                1 :
                2;
    }

    public int getDisplayOrder() {
        // When the order is not user changeable, the stored preference is ignored and the resource
        // default is returned.
        if (!isDisplayOrderUserChangeable()) {
            return getDefaultDisplayOrder();
        }
        // "last_first" gives 2. Any other value, including the default "first_last", gives 1.
        return "last_first".equals(getContactsDisplayOrder()) ?
                2 :
                1;
    }

    public void setGalSearchDisplayName(boolean use, boolean userEvent) {
        setUserDependentValue(KEY_GAL_SEARCH_DISPLAY_NAME, use, userEvent);
    }

    public boolean isGalSearchDisplayNameEnabled() {
        return mPersistentStorage.getBoolean(KEY_GAL_SEARCH_DISPLAY_NAME, true);
    }

    public void setBlockSaveAttachment(boolean value) {
        mPersistentStorage.save(KEY_BLOCK_SAVE_ATTACHMENT, value);
    }

    public boolean shouldBlockSaveAttachment() {
        return mPersistentStorage.getBoolean(KEY_BLOCK_SAVE_ATTACHMENT, false);
    }

    public void setBlockPrint(boolean value) {
        mPersistentStorage.save(KEY_BLOCK_PRINT, value);
    }

    public boolean shouldBlockPrint() {
        return mPersistentStorage.getBoolean(KEY_BLOCK_PRINT, false);
    }

    public void setShowDebugInfo(boolean value) {
        mPersistentStorage.save(KEY_SHOW_DEBUG_INFO, value);
    }

    public boolean showDebugInfo() {
        return mPersistentStorage.getBoolean(KEY_SHOW_DEBUG_INFO, false);
    }

    public void setRMSEnable(boolean value) {
        mPersistentStorage.save(KEY_RMS_ENABLE, value);
    }

    public boolean isRMSEnable() {
        return mPersistentStorage.getBoolean(KEY_RMS_ENABLE, false);
    }

    public boolean isRichTextSupportKeyExists(){
        // Returns true only when no string is stored under the key; once
        // setRichTextSupportKeyExists has run, it returns false.
        return mPersistentStorage.getString(RICHTEXT_EVENT_SUPPORT) == null;
    }

    public void setRichTextSupportKeyExists(){
        mPersistentStorage.save(RICHTEXT_EVENT_SUPPORT, true);
    }

    public void setRichTextEventSupportByDefault() {
        // Stores the string "enabled", taken from KEY_DEFAULT_SUPPORT_RICHTEXT_ENABLED;
        // isCalendarResyncedOnUpgrade returns that string, or whatever getString gives for a
        // missing key.
        mPersistentStorage.save(DEFAULT_SUPPORT_RICHTEXT_SINCE_4_7, KEY_DEFAULT_SUPPORT_RICHTEXT_ENABLED);
    }

    public String isCalendarResyncedOnUpgrade() {
        return mPersistentStorage.getString(DEFAULT_SUPPORT_RICHTEXT_SINCE_4_7);
    }

    public void setUseAlternativeDeviceType(final boolean useAlternative) {
        mPersistentStorage.save(KEY_USE_ALTERNATIVE_DEVICE_TYPE, useAlternative);
    }

    public boolean useAlternativeDeviceType() {
        return mPersistentStorage.getBoolean(KEY_USE_ALTERNATIVE_DEVICE_TYPE, false);
    }

    public void setRMSDisabledOnServer(boolean value) {
        mPersistentStorage.save(KEY_RMS_DISABLE_ON_SERVER, value);
    }

    public boolean isRMSDisabledOnServer() {
        return mPersistentStorage.getBoolean(KEY_RMS_DISABLE_ON_SERVER, false);
    }

    public void setEmailSafeDomains(String userDefinedDomains){
        mPersistentStorage.save(EMAIL_SAFE_DOMAINS, userDefinedDomains);
    }
    public String getEmailSafeDomains(){
        return mPersistentStorage.getString(EMAIL_SAFE_DOMAINS);
    }

    public void setEmailAlertUnSafeDomains(boolean alert){
        mPersistentStorage.save(KEY_ALERT_UNSAFE_DOMAINS, alert);
    }
    public boolean getAlertUnsafeDomains(){
        return mPersistentStorage.getBoolean(KEY_ALERT_UNSAFE_DOMAINS, DEFAULT_ALERT_UNSAFE_DOMAINS);
    }

    public void setDefaultNetworkTimeout(int timeout){
        mPersistentStorage.save(DEFAULT_NETWORK_TIMEOUT, timeout);
    }
    public long getDefaultNetworkTimeout(){
        // Stored as an int and widened to long on return; the default when unset is 90.
        return mPersistentStorage.getInt(DEFAULT_NETWORK_TIMEOUT, 90);
    }

    /**
     * Save CRL ignore's checker value
     */
    public void setIgnoreCRLSignatureCheck(boolean value) {
        mPersistentStorage.save(KEY_IGNORE_CRL_SIGNATURE_CHECK, value);
    }

    /**
     * Retrieve CRL ignore's checker value from persistent storage
     */
    public boolean ignoreCRLSignatureCheck() {
        return mPersistentStorage.getBoolean(KEY_IGNORE_CRL_SIGNATURE_CHECK, false);
    }

    /**
     * Saving flag into preferences to enable crash button
     *
     * @param isEnabled crash button visible status
     */
    public void setCrashButtonEnabled(final boolean isEnabled) {
        mPersistentStorage.save(KEY_CRASH_BUTTON, isEnabled);
    }

    /**
     * Getting flag from preferences to see if crash button is visible
     *
     * @return true - if crash button is visible
     */
    public boolean isCrashButtonEnabled() {
        return mPersistentStorage.getBoolean(KEY_CRASH_BUTTON, false);
    }


    /**
     * Saving maximum body size of an email.
     *
     * @param maximumBodySize max body size
     */
    public void setEmailMaxBodySize(int maximumBodySize){
        mPersistentStorage.save(KEY_EMAIL_MAX_BODY_SIZE, maximumBodySize);
    }

    /**
     * Maximum body size.
     *
     * @return max size
     */
    public String getEmailMaxBodySize() {
        // The default is 4168 * 1024 = 4,268,032. The value is returned as its decimal string,
        // e.g. "4268032".
        int maximumBodySize = mPersistentStorage.getInt(KEY_EMAIL_MAX_BODY_SIZE, 4168 * 1024);
        return Integer.toString(maximumBodySize);
    }

    public void setUsePurebredAuth(boolean value){
        mPersistentStorage.save(KEY_ALLOW_NOVELL_AUTHENTICATION, value);
    }

    public boolean useEntrust() {
        return mPersistentStorage.getBoolean(KEY_ENTRUST, false);
    }

    public void setEntrust(boolean value) {
        mPersistentStorage.save(KEY_ENTRUST, value);
    }

    public boolean usePurebredAuth(){
        return mPersistentStorage.getBoolean(KEY_ALLOW_NOVELL_AUTHENTICATION, false);
    }

    public boolean usePurebredSMIME(){
        return mPersistentStorage.getBoolean(KEY_ALLOW_SMIME, false);
    }

    public void setUsePurebredSMIME(boolean value){
        mPersistentStorage.save(KEY_ALLOW_SMIME, value);
    }

    public void setCalendarDelegationSupport(boolean value){
        mPersistentStorage.save(KEY_CALENDAR_DELEGATION, value);
    }

    public boolean supportCalendarDelegation(){
        return mPersistentStorage.getBoolean(KEY_CALENDAR_DELEGATION, false);
    }

    public void setDelegatedSharedMailboxSupport(boolean value){
        mPersistentStorage.save(KEY_DELEGATED_SHARED_MAILBOX, value);
    }

    public boolean isDelegatedSharedMailboxSupported(){
        return mPersistentStorage.getBoolean(KEY_DELEGATED_SHARED_MAILBOX, false);
    }

    private static final String KEY_NEED_UPDATE_SHORTCUTS = "update_shortcuts";
    public boolean needToUpdateShortcuts() {
        // Defaults to true, so shortcuts are reported as needing an update until false is saved.
        return mPersistentStorage.getBoolean(KEY_NEED_UPDATE_SHORTCUTS, true);
    }

    public void setNeedToUpdateShortcuts(boolean enabled) {
        mPersistentStorage.save(KEY_NEED_UPDATE_SHORTCUTS, enabled);
    }

    @Deprecated
    public String getOAuthToken() {
        return mPersistentStorage.getString("oauth_token");
    }

    @Deprecated
    public String getOAuthUserId() {
        return mPersistentStorage.getString("oauth_user_id");
    }

    @Deprecated
    public boolean isRequestedOauthUI() {
        return mPersistentStorage.getBoolean("requested_oauth_ui");
    }

    public void clearOAuthLegacy() {
        // Clears the token and user id by saving null; the requested_oauth_ui flag read by
        // isRequestedOauthUI is left as is.
        mPersistentStorage.save("oauth_token", null);
        mPersistentStorage.save("oauth_user_id", null);
    }

    public void setSyncLookbackFromConfig(int lookback){
        mPersistentStorage.save(KEY_SYNC_LOOKBACK_FROM_CONFIG, lookback);
    }
    public int getSyncLookbackFromConfig(){
        // Returns 2 when no lookback has been saved.
        return mPersistentStorage.getInt(KEY_SYNC_LOOKBACK_FROM_CONFIG, 2);
    }

    public boolean needToWaitInitialSyncDone(){
        return mPersistentStorage.getBoolean(KEY_NEED_WAIT_INITIAL_SYNC_DONE);
    }

    public void setNeedToWaitInitialSyncDone(boolean value){
        mPersistentStorage.save(KEY_NEED_WAIT_INITIAL_SYNC_DONE, value);
    }

    public void setShowTroubleshootingInfo(boolean value) {
        mPersistentStorage.save(KEY_SHOW_SERVER_IDENTIFIER, value);
    }

    public boolean shouldShowTroubleshootingInfo() {
        return mPersistentStorage.getBoolean(KEY_SHOW_SERVER_IDENTIFIER);
    }

    public void setCalendarSyncPeriod(int period) {
        mPersistentStorage.save(KEY_CALENDAR_SYNC_PERIOD, period);
    }

    public int getCalendarSyncPeriod() {
        // Returns 1 when no period has been saved.
        return mPersistentStorage.getInt(KEY_CALENDAR_SYNC_PERIOD, 1);
    }

    public void setNeedTrackCalendarSyncTime(boolean needTrack) {
        mPersistentStorage.save(KEY_TRACK_CALENDAR_SYNC_TIME, needTrack);
    }

    public boolean needTrackCalendarSyncTime() {
        return mPersistentStorage.getBoolean(KEY_TRACK_CALENDAR_SYNC_TIME, false );
    }

    public void saveCalendarSyncStateMap(Map<String, Boolean> map) {
        // The map is wrapped in a JSONObject before saving; getCalendarSyncStateMap reads the
        // stored value back as JSON object text.
        JSONObject jsonObject = new JSONObject(map);
        mPersistentStorage.save(KEY_CALENDARS_SYNC_TRACK_MAP, jsonObject);
    }

    public void clearCalendarSyncStateMap() {
        // Removes the key through clearByKeyLike instead of saving an empty map, so later reads
        // return an empty HashMap.
        mPersistentStorage.clearByKeyLike(KEY_CALENDARS_SYNC_TRACK_MAP);
    }

    public Map<String, Boolean> getCalendarSyncStateMap() {
        final Map<String, Boolean> resultMap = new HashMap<>();
        final String mapAsPersistentJson = mPersistentStorage.getString(KEY_CALENDARS_SYNC_TRACK_MAP);
        // A missing or empty value returns a new empty mutable HashMap.
        if(TextUtils.isEmpty(mapAsPersistentJson))
            return resultMap;
        else {
            final Gson gson = new Gson();

            // Gson parses into a raw Map: JSON true/false become Boolean values, but the returned
            // map is the Gson-built instance, not a HashMap.
            return gson.fromJson(mapAsPersistentJson, Map.class);
        }
    }

    /**
     * Callback for a single key's new value, called synchronously by callKeyValueChangeListener
     * after the value is saved.
     */
    public interface KeyValueChangeListener<T> {
        void onNewValue(T newValue);
    }

    /**
     * Vibration options.
     */
    public enum VibrateOption {
        /**
         * Each constant carries the string getOption returns, e.g. SILENT_MODE gives "silent".
         */
        ALWAYS("always"),
        SILENT_MODE("silent"),
        NEVER("never");

        private String mOption;

        VibrateOption(String option) {
            mOption = option;
        }

        public String getOption() {
            return mOption;
        }
    }
}
