/*
 * Builds a per-account notification settings screen from an XML preference resource and keeps it
 * in step with AccountPreferences for three sections: mail, calendar and tasks. onCreate runs in a
 * fixed order: inflate the XML, look up preferences into fields and bind their handlers, detach
 * the ringtone and vibrate entries, then restore saved ringtone state. A change to a
 * notification-mode list saves the value, enables or disables that section's child preferences and
 * broadcasts a reminder action to AlertReceiver. The calendar popup checkbox is tied to the
 * full-screen-intent permission on API 34+ and is rechecked on every resume. Subclasses choose the
 * XML resource and which sections are wired.
 */
package com.android.app.settings.fragment.notification

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import com.android.email.AccountPreferences
import com.android.emailcommon.provider.Account
import com.elrero.android.emailplus.R
import com.elrero.calendar.alerts.AlertReceiver
import com.elrero.commoncore.settings.ApplicationType
import com.elrero.commoncore.settings.SoundListPreferenceDialogFragment
import com.elrero.commoncore.settings.SoundPreference
import java.io.Serializable
import javax.inject.Inject

/**
 * Implements OnPreferenceDisplayDialogCallback, and getCallbackFragment returns this, so taps on a
 * SoundPreference open the custom sound list dialog instead of a library default.
 */
open class BaseAccountNotificationsPreferenceFragment :
    PreferenceFragmentCompat(),
    PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback {

    /**
     * The ringtone and vibrate fields are filled by the init methods and set back to null by the
     * remove methods; a section a subclass never initialises leaves them null, so every use goes
     * through a safe call.
     */
    private var mailRingtone: SoundPreference? = null
    private var mailVibrate: ListPreference? = null
    private var calendarRingtone: SoundPreference? = null
    private var calendarVibrate: ListPreference? = null
    private var taskRingtone: SoundPreference? = null
    private var taskVibrate: ListPreference? = null
    /**
     * Only set by initCalendarSettings, so onResume and updateNotificationChildPreferences skip it
     * when the calendar section is not wired.
     */
    private var preferencePopup: CheckBoxPreference? = null

    /**
     * Subclasses inject this before calling super.onCreate, because the init methods read it; an
     * earlier access would throw for an uninitialised lateinit.
     */
    @Inject
    lateinit var preferences: AccountPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Load the Preferences from the XML file
        loadPreferencesFromXmlResources()
        // Lookups must follow the XML load, since findPreference returns nothing before the
        // resource is added.
        initPreferences()
        // Runs after initPreferences and nulls every ringtone field it detaches, so the restore
        // block below finds null for each of them and restores nothing for those.
        setupAppNotifications()
        if (savedInstanceState != null) {
            mailRingtone?.let {
                val sounds = savedInstanceState.getSerializable(KEY_MAIL_SOUNDS)
                it.initSounds(sounds as? HashMap<String, String>)
            }
            calendarRingtone?.let {
                val sounds = savedInstanceState.getSerializable(KEY_CALENDAR_SOUNDS)
                it.initSounds(sounds as? HashMap<String, String>)
            }
            taskRingtone?.let {
                val sounds = savedInstanceState.getSerializable(KEY_TASK_SOUNDS)
                it.initSounds(sounds as? HashMap<String, String>)
            }

            // After recreation the fragment manager brings back a shown sound dialog under the
            // same tag; its selected row is reapplied from the saved index.
            val dialogFragment = parentFragmentManager
                .findFragmentByTag(
                    DIALOG_FRAGMENT_TAG
                ) as SoundListPreferenceDialogFragment?

            dialogFragment?.clickedDialogEntryIndex =
                savedInstanceState.getInt(KEY_SELECTED_RINGTONE)
        }
    }

    protected open fun loadPreferencesFromXmlResources() {
        addPreferencesFromResource(R.xml.notifications_main_account_settings)
    }

    /**
     * Left empty because preferences are added in onCreate through
     * loadPreferencesFromXmlResources.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    protected open fun initPreferences() {
        initMailSettings()
        initCalendarSettings()
        initTasksSettings()
    }

    protected fun initMailSettings() {
        mailRingtone =
            preferenceScreen.findPreference<Preference?>(PREF_MAIL_RINGTONE) as SoundPreference?
        mailVibrate =
            preferenceScreen.findPreference<Preference?>(PREF_MAIL_VIBRATE) as ListPreference?

        val mailNotifications = preferenceScreen
            .findPreference<Preference?>(PREF_MAIL_NOTIFICATIONS) as ListPreference
        setupNotificationsMode(mailNotifications, ApplicationType.MAIL)
    }

    private fun initCalendarSettings() {
        calendarRingtone =
            preferenceScreen.findPreference<Preference?>(PREF_CALENDAR_RINGTONE) as SoundPreference?
        calendarVibrate =
            preferenceScreen.findPreference<Preference?>(PREF_CALENDAR_VIBRATE) as ListPreference?

        val calendarNotifications = preferenceScreen
            .findPreference<Preference?>(PREF_CALENDAR_NOTIFICATIONS) as ListPreference
        setupNotificationsMode(calendarNotifications, ApplicationType.CALENDAR)

        // The !! below requires the calendar popup key to be present whenever the calendar section
        // is initialised.
        preferencePopup = preferenceScreen
            .findPreference<Preference?>(PREF_CALENDAR_POPUP) as CheckBoxPreference?
        setupPopup(preferencePopup!!)
    }

    private fun initTasksSettings() {
        taskRingtone =
            preferenceScreen.findPreference<Preference?>(PREF_TASK_RINGTONE) as SoundPreference?
        taskVibrate =
            preferenceScreen.findPreference<Preference?>(PREF_TASK_VIBRATE) as ListPreference?

        val taskNotifications = preferenceScreen
            .findPreference<Preference?>(PREF_TASK_NOTIFICATIONS) as ListPreference
        setupNotificationsMode(taskNotifications, ApplicationType.TASKS)
    }

    private fun setupPopup(popup: CheckBoxPreference) {
        popup.isChecked = preferences.shouldShowCalendarNotificationPopup(account.id)
        // The checkbox and the stored flag follow the user's choice; the permission check may send
        // the user to system settings, and onResume then clears the flag if the permission is
        // still missing.
        popup.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _: Preference?, o: Any ->
            val isChecked = o as Boolean

            popup.isChecked = isChecked
            checkAndRequestFullScreenIntentPermissions(isChecked)
            preferences.setShowCalendarNotificationPopup(account.id, popup.isChecked)
            true
        }
    }

    /**
     * Returns true only when the box is being checked on API 34+ and the app may use full-screen
     * intents; when permission is missing it launches the system screen and returns false; in
     * every other case it echoes isChecked.
     */
    private fun checkAndRequestFullScreenIntentPermissions(isChecked: Boolean): Boolean = if (isChecked && (34 <= Build.VERSION.SDK_INT)) {
        if (canUseFullScreenIntent()) {
            true
        } else {
            // If you don't have the permission, redirect to Settings to approve it
            val intent = Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT")

            // The data URI has the form package:<app package>, which opens the settings page for
            // this app.
            intent.setData(Uri.fromParts("package", context?.packageName, null))
            startActivity(intent)

            false
        }
    } else {
        isChecked
    }

    override fun onResume() {
        super.onResume()
        requireActivity().setTitle(com.elrero.core.R.string.preferences_alerts_title)
        // Reruns when the user comes back from the permission screen, so the checkbox shows the
        // stored flag after the permission has been rechecked.
        preferencePopup?.isChecked = revisePopupShouldBeChecked(account.id)
    }

    /**
     * On API 34+ the stored flag is forced to false when it is already false or the permission is
     * missing; for example, flag true with no permission becomes false and this returns false.
     * Below 34 the flag is returned unchanged.
     */
    private fun revisePopupShouldBeChecked(accountId: Long): Boolean {
        if ((34 <= Build.VERSION.SDK_INT) &&
            (!preferences.shouldShowCalendarNotificationPopup(accountId) || !canUseFullScreenIntent())
        ) {
            preferences.setShowCalendarNotificationPopup(accountId, false)
        }
        return (preferences.shouldShowCalendarNotificationPopup(accountId))
    }

    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    private fun canUseFullScreenIntent(): Boolean = requireActivity().getSystemService(NotificationManager::class.java)!!.canUseFullScreenIntent()

    private fun setupNotificationsMode(
        modePreference: ListPreference,
        applicationType: ApplicationType
    ) {
        // The stored mode is loaded first so that entry, the label matching the value, can be used
        // as the initial summary.
        modePreference.value = preferences.getNotificationsMode(account.id, applicationType)
        modePreference.setSummary(modePreference.entry)
        modePreference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference?, newValue: Any? ->
            val newValueStr = newValue.toString()
            // The new value is looked up among the list's values to find the label shown as the
            // summary.
            val index = modePreference.findIndexOfValue(newValueStr)
            modePreference.summary = modePreference.entries[index]
            modePreference.value = newValueStr

            // ACCOUNT_ALERTS_ALERT turns notifications off and sends "removeOldReminders". Any
            // other mode sends the reminder action instead. This happens for every app type.
            val reloadReminders = modePreference.value != ACCOUNT_ALERTS_ALERT

            // Saved per account and per application type, so the three lists keep separate modes.
            preferences.saveNotificationsMode(account.id, applicationType, modePreference.value)

            // Uses the value just set, so the child preferences follow the new mode at once.
            updateNotificationChildPreferences(modePreference)
            // activity is null once the fragment is detached; the broadcast is skipped in that
            // case.
            val context = activity
            if (context != null) {
                val remindersIntent = Intent(context, AlertReceiver::class.java)
                    .setAction(if (reloadReminders) "com.android.calendar.EVENT_REMINDER_APP" else "removeOldReminders")
                context.sendBroadcast(remindersIntent)
            }
            true
        }
    }

    /**
     * Matches on the list's key to choose the section; a value equal to ACCOUNT_ALERTS_ALERT
     * disables that section's children and any other value enables them.
     */
    private fun updateNotificationChildPreferences(preference: ListPreference) {
        val enable = preference.value != ACCOUNT_ALERTS_ALERT
        when (preference.key) {
            PREF_MAIL_NOTIFICATIONS -> {
                mailRingtone?.isEnabled = enable
                mailVibrate?.isEnabled = enable
            }

            PREF_CALENDAR_NOTIFICATIONS -> {
                calendarRingtone?.isEnabled = enable
                calendarVibrate?.isEnabled = enable
                preferencePopup?.isEnabled = enable
            }

            PREF_TASK_NOTIFICATIONS -> {
                taskRingtone?.isEnabled = enable
                taskVibrate?.isEnabled = enable
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only ringtone preferences still present are saved; each detached one is null here and
        // writes nothing.
        mailRingtone?.let {
            outState.putSerializable(KEY_MAIL_SOUNDS, it.sounds as Serializable?)
        }
        calendarRingtone?.let {
            outState.putSerializable(KEY_CALENDAR_SOUNDS, it.sounds as Serializable?)
        }
        taskRingtone?.let {
            outState.putSerializable(KEY_TASK_SOUNDS, it.sounds as Serializable?)
        }

        val fragment = parentFragmentManager
            .findFragmentByTag(DIALOG_FRAGMENT_TAG) as SoundListPreferenceDialogFragment?

        fragment?.clickedDialogEntryIndex?.let {
            // Written only while the sound dialog is showing, and read back by onCreate into the
            // recreated dialog.
            outState.putInt(KEY_SELECTED_RINGTONE, it)
        }
    }

    private fun setupAppNotifications() {
        removeSoundPreferences()
    }

    /**
     * Open so a subclass can limit removal to the sections it initialises; finding a category
     * needs that category in the loaded XML.
     */
    protected open fun removeSoundPreferences() {
        removeMailSoundPreferences()
        removeCalendarSoundPreferences()
        removeTasksSoundPreferences()
    }

    protected fun removeMailSoundPreferences() {
        val category = preferenceScreen
            .findPreference<Preference?>(CATEGORY_MAIL) as PreferenceCategory

        // Removal uses the fields set by initMailSettings, so this must run after it; the fields
        // are then cleared so later code treats the entries as absent.
        mailRingtone?.let { category.removePreference(it) }
        mailVibrate?.let { category.removePreference(it) }
        mailRingtone = null
        mailVibrate = null
    }

    private fun removeCalendarSoundPreferences() {
        val category = preferenceScreen
            .findPreference<Preference?>(CATEGORY_CALENDAR) as PreferenceCategory

        calendarRingtone?.let { category.removePreference(it) }
        calendarVibrate?.let { category.removePreference(it) }
        calendarRingtone = null
        calendarVibrate = null
    }

    private fun removeTasksSoundPreferences() {
        val category = preferenceScreen
            .findPreference<Preference?>(CATEGORY_TASKS) as PreferenceCategory

        taskRingtone?.let { category.removePreference(it) }
        taskVibrate?.let { category.removePreference(it) }
        taskRingtone = null
        taskVibrate = null
    }

    override fun onPreferenceDisplayDialog(
        caller: PreferenceFragmentCompat,
        preference: Preference
    ): Boolean {
        // check if dialog is already showing
        if (parentFragmentManager.findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
            // Returning true here stops a second dialog from opening while one is already shown.
            return true
        }

        if (preference is SoundPreference) {
            val dialogFragment = SoundListPreferenceDialogFragment
                .newInstance(preference.key)
            // The target fragment lets the dialog reach back to this screen and its preferences.
            dialogFragment.setTargetFragment(this, 0)
            dialogFragment.show(parentFragmentManager, DIALOG_FRAGMENT_TAG)
            return true
        }

        // Returning false leaves every other preference type to the library's own dialog handling.
        return false
    }

    override fun getCallbackFragment(): Fragment = this

    /**
     * Read from the arguments on each access; it throws if the fragment was created without an
     * Account under KEY_ACCOUNT, which both newInstance methods supply.
     */
    private val account: Account
        get() = requireArguments().getParcelable<Account>(KEY_ACCOUNT) as Account

    companion object {
        const val CATEGORY_MAIL: String = "category_mail"
        const val PREF_MAIL_RINGTONE: String = "pref_mail_ringtone"
        const val CATEGORY_CALENDAR: String = "category_calendar"
        const val PREF_CALENDAR_RINGTONE: String = "pref_calendar_ringtone"
        const val CATEGORY_TASKS: String = "category_tasks"
        const val PREF_TASK_RINGTONE: String = "pref_task_ringtone"
        const val KEY_ACCOUNT: String = "key_account"
        private const val PREF_MAIL_VIBRATE = "pref_mail_vibrate_option"
        private const val PREF_CALENDAR_VIBRATE = "pref_calendar_vibrate"
        private const val PREF_CALENDAR_POPUP = "pref_calendar_popup"
        private const val PREF_TASK_VIBRATE = "pref_task_vibrate"
        private const val PREF_MAIL_NOTIFICATIONS = "pref_mail_notifications"
        private const val PREF_CALENDAR_NOTIFICATIONS = "pref_calendar_notifications"
        private const val PREF_TASK_NOTIFICATIONS = "pref_task_notifications"
        private const val DIALOG_FRAGMENT_TAG = "SoundPreferenceFragment.DIALOG"
        private const val KEY_MAIL_SOUNDS = "key_mail_sounds"
        private const val KEY_CALENDAR_SOUNDS = "key_calendar_sounds"
        private const val KEY_TASK_SOUNDS = "key_task_sounds"
        private const val KEY_SELECTED_RINGTONE = "key_selected_ringtone"
        /**
         * Compared with each mode list's value to decide whether child preferences are enabled and
         * which reminder action is broadcast.
         */
        private const val ACCOUNT_ALERTS_ALERT = "2"
    }
}
