/*
 * Shows and edits the notification settings of a single account, which newInstance places in the
 * fragment arguments. onCreate injects AccountPreferences, inflates the XML screen, caches the
 * preference objects, and wires listeners that read from and write back to AccountPreferences per
 * account and application type. Below Android O the screen also sets up its own sound and
 * vibration preferences; on O and later it removes them and nulls their fields, so later code
 * reaches them only through null checks. Sound maps and the open sound dialog's selected index are
 * saved in onSaveInstanceState and restored in onCreate. Sound preferences open a
 * SoundListPreferenceDialogFragment through onPreferenceDisplayDialog.
 */
package com.android.app.settings.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceChangeListener
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import com.android.email.AccountPreferences
import com.android.emailcommon.provider.Account
import com.elrero.android.emailplus.R
import com.elrero.calendar.alerts.AlertReceiver
import com.elrero.commoncore.settings.ApplicationType
import com.elrero.commoncore.settings.SoundListPreferenceDialogFragment
import com.elrero.commoncore.settings.SoundPreference
import dagger.android.support.AndroidSupportInjection
import java.io.Serializable
import javax.inject.Inject

/**
 * This preference opens an alert sound picker maintained in [SoundListPreferenceDialogFragment] and
 * because of that, this preference fragment should also implement
 * [PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback].
 */
class NotificationsAccountPreferenceFragment : PreferenceFragmentCompat(),
    PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback {

    companion object {
        private const val TAG = "NotificationsSettingsFragment"

        /**
         * Argument key under which newInstance stores the Account parcelable that the account
         * getter reads back.
         */
        private const val KEY_ACCOUNT = "key_account"

        /**
         * Bundle keys for state written in onSaveInstanceState and read again in the restore
         * branch of onCreate.
         */
        private const val KEY_MAIL_SOUNDS = "key_mail_sounds"
        private const val KEY_CALENDAR_SOUNDS = "key_calendar_sounds"
        private const val KEY_TASK_SOUNDS = "key_task_sounds"
        private const val KEY_SELECTED_RINGTONE = "key_selected_ringtone"

        /**
         * Keys of the categories that hold the sound and vibrate preferences, looked up only to
         * remove those preferences on Android O and later.
         */
        private const val CATEGORY_MAIL = "category_mail"
        private const val CATEGORY_CALENDAR = "category_calendar"
        private const val CATEGORY_TASKS = "category_tasks"

        private const val PREF_MAIL_NOTIFICATIONS = "pref_mail_notifications"
        private const val PREF_CALENDAR_NOTIFICATIONS = "pref_calendar_notifications"
        private const val PREF_TASK_NOTIFICATIONS = "pref_task_notifications"

        /**
         * Ringtone preference keys; unlike the other keys these are public constants.
         */
        const val PREF_MAIL_RINGTONE = "pref_mail_ringtone"
        const val PREF_CALENDAR_RINGTONE = "pref_calendar_ringtone"
        const val PREF_TASK_RINGTONE = "pref_task_ringtone"

        private const val PREF_MAIL_VIBRATE = "pref_mail_vibrate_option"
        private const val PREF_CALENDAR_VIBRATE = "pref_calendar_vibrate"
        private const val PREF_TASK_VIBRATE = "pref_task_vibrate"

        private const val PREF_CALENDAR_POPUP = "pref_calendar_popup"

        /**
         * The same tag is used to show the dialog and to look it up, so the lookup in
         * onPreferenceDisplayDialog keeps more than one dialog from being shown.
         */
        private const val DIALOG_FRAGMENT_TAG = "SoundPreferenceFragment.DIALOG"

        /**
         * Maps each vibrate preference key to the application type used for both reading and
         * saving its vibration value; a key missing from the map gives null.
         */
        private val PREF_VIBRATIONS_LINK = mapOf(
            PREF_MAIL_VIBRATE to ApplicationType.MAIL,
            PREF_CALENDAR_VIBRATE to ApplicationType.CALENDAR,
            PREF_TASK_VIBRATE to ApplicationType.TASKS
        )

        /**
         * Attaching the account here is required: the account getter calls requireArguments and
         * then applies !!, so it throws if the fragment was built without these arguments.
         */
        fun newInstance(account: Account): Fragment {
            val fragment = NotificationsAccountPreferenceFragment()
            val args = Bundle()
            args.putParcelable(KEY_ACCOUNT, account)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Reads from the arguments on every access instead of being cached, so the value always
     * matches the current arguments Bundle.
     */
    private val account
        get() = requireArguments().getParcelable<Account>(KEY_ACCOUNT)!!

    /**
     * Nullable because removeSoundPreferences detaches these preferences and sets them to null on
     * Android O and later.
     */
    private var mailRingtone: SoundPreference? = null
    private var calendarRingtone: SoundPreference? = null
    private var taskRingtone: SoundPreference? = null

    private var mailVibrate: ListPreference? = null
    private var calendarVibrate: ListPreference? = null
    private var taskVibrate: ListPreference? = null

    private var preferencePopup: CheckBoxPreference? = null

    /**
     * Set by AndroidSupportInjection.inject in onCreate, which must run before any setup method
     * reads it.
     */
    @Suppress("LateinitVar")
    @Inject
    lateinit var preferences: AccountPreferences
    /**
     * Everything is done here instead of in onCreatePreferences. Injection comes first because the
     * setup calls below read preferences, and the XML must be added before any findPreference
     * lookup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidSupportInjection.inject(this)
        addPreferencesFromResource(R.xml.notifications_account_settings)
        mailRingtone = preferenceScreen.findPreference(PREF_MAIL_RINGTONE)
        mailVibrate = preferenceScreen.findPreference(PREF_MAIL_VIBRATE)
        calendarRingtone = preferenceScreen.findPreference(PREF_CALENDAR_RINGTONE)
        calendarVibrate = preferenceScreen.findPreference(PREF_CALENDAR_VIBRATE)
        taskRingtone = preferenceScreen.findPreference(PREF_TASK_RINGTONE)
        taskVibrate = preferenceScreen.findPreference(PREF_TASK_VIBRATE)

        preferencePopup = preferenceScreen.findPreference(PREF_CALENDAR_POPUP)

        val pref_mail_notifications = preferenceScreen.findPreference<ListPreference>(
            PREF_MAIL_NOTIFICATIONS
        )
        val pref_calendar_notifications = preferenceScreen.findPreference<ListPreference>(
            PREF_CALENDAR_NOTIFICATIONS
        )
        val pref_task_notifications = preferenceScreen.findPreference<ListPreference>(
            PREF_TASK_NOTIFICATIONS
        )

        // The !! makes a missing mode preference in the XML throw here. The child enable state is
        // not set at this point; it is only updated when a mode changes.
        setupNotificationsMode(pref_mail_notifications!!, ApplicationType.MAIL)
        setupNotificationsMode(pref_calendar_notifications!!, ApplicationType.CALENDAR)
        setupNotificationsMode(pref_task_notifications!!, ApplicationType.TASKS)

        val preferencePopup = this.preferencePopup!!
        setupPopup(preferencePopup)
        // This runs after the field lookups because on Android O and later it removes the sound
        // and vibrate preferences and nulls those fields, and the restore block below then skips
        // them through ?.
        setupAppNotifications()

        if (savedInstanceState != null) {
            mailRingtone?.initSounds(savedInstanceState.getSerializable(
                KEY_MAIL_SOUNDS
            ) as? HashMap<String, String>)
            calendarRingtone?.initSounds(savedInstanceState.getSerializable(
                KEY_CALENDAR_SOUNDS
            ) as? HashMap<String, String>)
            taskRingtone?.initSounds(savedInstanceState.getSerializable(
                KEY_TASK_SOUNDS
            ) as? HashMap<String, String>)

            // The fragment manager recreates the dialog on its own, so only its clicked entry
            // index is restored; getInt gives 0 when no index was saved.
            val ringtonePreferenceFragment = parentFragmentManager
                .findFragmentByTag(DIALOG_FRAGMENT_TAG) as SoundListPreferenceDialogFragment?
            ringtonePreferenceFragment?.clickedDialogEntryIndex =
                savedInstanceState.getInt(KEY_SELECTED_RINGTONE)
        }
    }

    /**
     * The initial checked state comes from the stored per-account flag. The listener sets the
     * checkbox and writes the new flag back, and returning true accepts the change.
     */
    private fun setupPopup(popup: CheckBoxPreference) {
        popup.isChecked = preferences.shouldShowCalendarNotificationPopup(account.id)
        popup.onPreferenceChangeListener = OnPreferenceChangeListener { _, newValue ->
            popup.isChecked = newValue as Boolean
            preferences.setShowCalendarNotificationPopup(account.id, newValue)
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // The title is set on every resume, not once at creation.
        requireActivity().setTitle(com.elrero.core.R.string.preferences_alerts_title)
    }

    /**
     * The mode is loaded from AccountPreferences and shown as the summary. On change the listener
     * finds the summary through the entry index of the new value, stores the mode, updates which
     * child preferences are enabled, and broadcasts to AlertReceiver.
     */
    private fun setupNotificationsMode(modePreference: ListPreference, applicationType: ApplicationType) {
        modePreference.value = preferences.getNotificationsMode(account.id, applicationType)
        modePreference.summary = modePreference.entry
        modePreference.onPreferenceChangeListener = OnPreferenceChangeListener { _, newValue ->
            val value = newValue.toString()
            val index = modePreference.findIndexOfValue(value)
            modePreference.summary = modePreference.entries[index]
            modePreference.value = value
            // The value "2" is treated as notifications off: "2" gives false and the action
            // "removeOldReminders", while any other value sends the reminder action.
            val isNotifyEnabled = "2" != value
            preferences.saveNotificationsMode(account.id, applicationType, modePreference.value)
            updateNotificationChildPreferences(modePreference)

            // The activity can be null when the fragment is detached, and in that case no
            // broadcast is sent.
            val activity = activity
            if (activity != null) {
                val intent = Intent(activity, AlertReceiver::class.java).setAction(
                    if (isNotifyEnabled) {
                        "com.android.calendar.EVENT_REMINDER_APP"
                    } else {
                        "removeOldReminders"
                    }
                )
                activity.sendBroadcast(intent)
            }
            true
        }
    }

    /**
     * The children are chosen by the mode preference's key. For example, calendar mode "2"
     * disables the calendar ringtone, calendar vibrate and popup preferences, and any other value
     * enables them. Ringtone and vibrate fields that are null on Android O and later are skipped
     * through ?.
     */
    private fun updateNotificationChildPreferences(modePreference: ListPreference) {
        val isNotifyEnabled = modePreference.value != "2"
        when (modePreference.key) {
            PREF_MAIL_NOTIFICATIONS -> {
                mailRingtone?.isEnabled = isNotifyEnabled
                mailVibrate?.isEnabled = isNotifyEnabled
            }
            PREF_CALENDAR_NOTIFICATIONS -> {
                calendarRingtone?.isEnabled = isNotifyEnabled
                calendarVibrate?.isEnabled = isNotifyEnabled
                preferencePopup?.isEnabled = isNotifyEnabled
            }
            PREF_TASK_NOTIFICATIONS -> {
                taskRingtone?.isEnabled = isNotifyEnabled
                taskVibrate?.isEnabled = isNotifyEnabled
            }
        }
    }

    /**
     * Only sound preferences that still exist, which means below Android O, have their sound maps
     * saved, and each map is cast to Serializable so it fits in the Bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val mailRingTone = mailRingtone
        if (mailRingTone != null) {
            outState.putSerializable(
                KEY_MAIL_SOUNDS,
                mailRingTone.sounds as Serializable
            )
        }
        val calendarRingTone = calendarRingtone
        if (calendarRingTone != null) {
            outState.putSerializable(
                KEY_CALENDAR_SOUNDS,
                calendarRingTone.sounds as Serializable
            )
        }
        val taskRingtone = taskRingtone
        if (taskRingtone != null) {
            outState.putSerializable(
                KEY_TASK_SOUNDS,
                taskRingtone.sounds as Serializable
            )
        }
        // The selected entry index is saved only while the sound dialog is showing, so that
        // onCreate can push it back into the recreated dialog.
        val ringtonePreferenceFragment = parentFragmentManager
            .findFragmentByTag(DIALOG_FRAGMENT_TAG) as SoundListPreferenceDialogFragment?
        if (ringtonePreferenceFragment != null) {
            outState.putInt(
                KEY_SELECTED_RINGTONE,
                ringtonePreferenceFragment.clickedDialogEntryIndex
            )
        }
    }

    private fun setupAppNotifications() {
        // Below O the fragment manages its own sound and vibration preferences; from O on they are
        // removed from the screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setupSoundPreferences()
        } else {
            removeSoundPreferences()
        }
    }

    /**
     * The !! calls need all six preferences, which holds because this runs only below Android O,
     * before anything nulls them.
     */
    private fun setupSoundPreferences() {
        arrayOf(
            mailRingtone!!,
            calendarRingtone!!,
            taskRingtone!!
        ).forEach { soundPreference -> setupSoundPreference(soundPreference) }

        arrayOf(
            mailVibrate!!,
            calendarVibrate!!,
            taskVibrate!!
        ).forEach { vibratePreference -> setupVibratePreference(vibratePreference) }
    }

    /**
     * The !! throws if a category key is missing. Nulling each field after removal makes
     * onSaveInstanceState, the restore block and updateNotificationChildPreferences skip these
     * preferences.
     */
    private fun removeSoundPreferences() {
        val categoryMail = preferenceScreen.findPreference<PreferenceCategory>(
            CATEGORY_MAIL
        )!!
        categoryMail.removePreference(mailRingtone)
        categoryMail.removePreference(mailVibrate)
        mailRingtone = null
        mailVibrate = null

        val categoryCalendar = preferenceScreen.findPreference<PreferenceCategory>(
            CATEGORY_CALENDAR
        )!!
        categoryCalendar.removePreference(calendarRingtone)
        categoryCalendar.removePreference(calendarVibrate)
        calendarRingtone = null
        calendarVibrate = null

        val categoryTasks = preferenceScreen.findPreference<PreferenceCategory>(
            CATEGORY_TASKS
        )!!
        categoryTasks.removePreference(taskRingtone)
        categoryTasks.removePreference(taskVibrate)
        taskRingtone = null
        taskVibrate = null
    }

    /**
     * The preference key selects the application type through PREF_VIBRATIONS_LINK, and the same
     * type is used for loading and saving, so each vibrate preference reads and writes its own
     * per-account value.
     */
    private fun setupVibratePreference(vibratePreference: ListPreference) {
        val key = vibratePreference.key
        vibratePreference.value = preferences.getVibration(account.id, PREF_VIBRATIONS_LINK[key])
        vibratePreference.summary = vibratePreference.entry
        vibratePreference.onPreferenceChangeListener = OnPreferenceChangeListener { _, newValue ->
            val value = newValue.toString()
            val index = vibratePreference.findIndexOfValue(value)
            vibratePreference.summary = vibratePreference.entries[index]
            vibratePreference.value = value
            preferences.saveVibration(
                account.id, PREF_VIBRATIONS_LINK[key],
                vibratePreference.value
            )
            true
        }
    }

    /**
     * The preference saves the chosen sound itself through saveRingtone and updates its own
     * summary.
     */
    private fun setupSoundPreference(soundPreference: SoundPreference) {
        soundPreference.onPreferenceChangeListener = OnPreferenceChangeListener { _, uri ->
            val newValue = uri.toString()
            soundPreference.updateSummary(newValue)
            soundPreference.saveRingtone(newValue)
            false // return false so the preference value is not updated here
        }
    }

    /**
     * Returning this makes the preference framework send display-dialog requests to
     * onPreferenceDisplayDialog below.
     */
    override fun getCallbackFragment(): Fragment = this

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // preferences are loaded in onCreate
    }

    /**
     * Returning true tells the framework the dialog request is handled. Returning false for
     * preferences that are not SoundPreference leaves their dialogs to the framework's default
     * handling.
     */
    override fun onPreferenceDisplayDialog(
        caller: PreferenceFragmentCompat, preference: Preference
    ): Boolean {
        if (parentFragmentManager.findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
            // Bail out if we already have a dialog with this tag.
            return true
        }
        if (preference is SoundPreference) {
            // The dialog gets only the preference key. The target fragment set on the next line is
            // how it can reach this fragment's preference.
            val fragment = SoundListPreferenceDialogFragment.newInstance(preference.getKey())
            fragment.setTargetFragment(this, 0)
            fragment.show(parentFragmentManager, DIALOG_FRAGMENT_TAG)
            return true
        }
        return false
    }
}
