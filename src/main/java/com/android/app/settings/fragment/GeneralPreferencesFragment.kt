/*
 * Builds the general settings screen from an XML resource, wires click listeners that open the
 * detailed settings activities, and keeps four shortcut switches in step with the launcher's
 * pinned shortcuts. Dependencies are injected in onAttach, the resource is inflated in onCreate,
 * navigation is wired in onActivityCreated using the first account, and onResume re-reads the
 * pinned shortcuts each time the screen returns. The lazy switch fields look up preferenceScreen
 * on first read, so they must not be touched before onCreate has inflated the resource. Turning a
 * switch on creates its shortcut through onPreferenceChange and then locks the switch until the
 * shortcut is no longer pinned.
 */
package com.android.app.settings.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.android.app.settings.activity.CalendarSettingsActivity
import com.android.app.settings.activity.DebugSettingsActivity
import com.android.app.settings.activity.MailGeneralPreferenceActivity
import com.android.app.settings.activity.NotificationsGeneralPreferenceActivity
import com.android.app.settings.activity.TroubleshootingSettingsActivity
import com.android.email.Preferences
import com.android.email.activity.security.KeystoreActivity
import com.elrero.android.emailplus.R
import com.elrero.androidcommon.common.BaseShortcutsManager
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.calendar.CalendarActivity
import com.elrero.commoncore.settings.AboutActivity
import com.elrero.commoncore.settings.ApplicationType
import com.elrero.commoncore.settings.ApplyThemeActivity
import com.elrero.contacts.activities.PeopleActivity
import com.elrero.notes.ui.NotesListActivity
import com.elrero.tasks.ui.tasklist.TaskListActivity
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Fragment shows general app preferences and links to more detailed settings screens.
 */
class GeneralPreferencesFragment : PreferenceFragmentCompat(),
    Preference.OnPreferenceChangeListener {

    /**
     * Filled by AndroidSupportInjection in onAttach; onViewCreated, onPreferenceChange and
     * onResume all read it, so it must be set before any of them run.
     */
    @Inject
    lateinit var mShortcutManager: BaseShortcutsManager

    @Inject
    lateinit var mPreferences: Preferences

    /**
     * Kotlin's lazy caches its first result, including null, so a read before the resource is
     * inflated would keep null for the fragment's lifetime; every use goes through ?. so a missing
     * key is skipped rather than thrown.
     */
    private val mShortcutCategory by lazy {
        preferenceScreen.findPreference<PreferenceCategory>(
            SHORTCUT_CATEGORY
        )
    }

    private val mCalendarShortcut by lazy {
        preferenceScreen.findPreference<SwitchPreference>("calendar_shortcut")
    }

    private val mContactsShortcut by lazy {
        preferenceScreen.findPreference<SwitchPreference>(
            "contacts_shortcut"
        )
    }

    private val mNotesShortcut by lazy {
        preferenceScreen.findPreference<SwitchPreference>(
            "notes_shortcut"
        )
    }

    private val mTasksShortcut by lazy {
        preferenceScreen.findPreference<SwitchPreference>(
            "tasks_shortcut"
        )
    }

    /**
     * Stays MAIL unless the host activity is an ApplyThemeActivity; the click listeners read it
     * when they fire, so they see the value set in onActivityCreated.
     */
    private var mApplicationType = ApplicationType.MAIL

    override fun onAttach(activity: Context) {
        // Injection runs before super.onAttach so the injected fields already hold values when the
        // later lifecycle callbacks use them.
        AndroidSupportInjection.inject(this as Fragment)
        super.onAttach(activity)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Do nothing, preferences are added in onCreate.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.general_settings)
        preferenceScreen.setShouldUseGeneratedIds(false)
        // All four switches share onPreferenceChange, which tells them apart by preference key; a
        // switch missing from the resource is simply left without a listener.
        mContactsShortcut?.onPreferenceChangeListener = this
        mCalendarShortcut?.onPreferenceChangeListener = this
        mNotesShortcut?.onPreferenceChangeListener = this
        mTasksShortcut?.onPreferenceChangeListener = this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the whole shortcut category when the manager reports shortcuts unavailable;
        // onResume repeats this check on every return to the screen.
        mShortcutCategory?.isVisible = mShortcutManager.isAvailable()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Captured as a nullable activity and passed as-is to most start methods; the debug entry
        // calls requireActivity() at click time instead.
        val context = activity
        requireActivity().setTitle(com.elrero.core.R.string.general_settings)
        if (context is ApplyThemeActivity) {
            mApplicationType = context.applicationType
        }
        val commonComponent = Holder.get(
            CommonComponent::class.java
        )
        // Assumes at least one account: with an empty list, the [0] access on the next line throws
        // IndexOutOfBoundsException. The debug, keystore and troubleshooting entries all act on
        // this first account.
        val accountPreferenceDataList = commonComponent.accountPreferences()
            .getAllAccounts(requireActivity().contentResolver, true)
        val firstAccount = accountPreferenceDataList[0]
        val preferenceScreen = preferenceScreen
        val manageCategory =
            preferenceScreen.findPreference<PreferenceCategory>(
                CATEGORY_GENERAL
            )
        val notificationPreference =
            preferenceScreen.findPreference<Preference>(PREFERENCE_NOTIFICATIONS)
        // The !! means this key must exist in general_settings, otherwise a NullPointerException
        // is thrown; the same holds for the mail, calendar, keystore and about entries and the two
        // categories.
        notificationPreference!!.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                NotificationsGeneralPreferenceActivity
                    .startNotifications(context, mApplicationType)
                true
            }
        val mailPreference =
            preferenceScreen.findPreference<Preference>(PREFERENCE_MAIL)
        mailPreference!!.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                MailGeneralPreferenceActivity
                    .startMailSettings(context, mApplicationType)
                true
            }
        val calendarPreference =
            preferenceScreen.findPreference<Preference>(PREFERENCE_CALENDAR)
        calendarPreference!!.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                CalendarSettingsActivity.startCalendarSettings(context, mApplicationType)
                true
            }
        // Show devmode setting only if debug data will be shown
        if (mPreferences.showDebugInfo()) {
            // Created in code rather than from XML and appended to the end of the general
            // category, so it appears after the entries declared there.
            val debugPreference = Preference(
                requireActivity()
            )
            debugPreference.setTitle(R.string.debug_settings)
            debugPreference.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    DebugSettingsActivity.startDebugSettings(
                        requireActivity(), mApplicationType,
                        firstAccount.id
                    )
                    true
                }
            manageCategory!!.addPreference(debugPreference)
        }
        val keystorePreference =
            preferenceScreen.findPreference<Preference>(PREFERENCE_KEYSTORE)
        keystorePreference!!.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                KeystoreActivity
                    .start(context, mApplicationType, firstAccount.id)
                true
            }
        val troubleshootingPreference =
            preferenceScreen.findPreference<Preference>(PREFERENCE_TROUBLESHOOTING)
        val aboutCategory =
            preferenceScreen.findPreference<PreferenceCategory>(
                CATEGORY_ABOUT
            )
        // When logging is not allowed, the troubleshooting entry is removed from the about
        // category rather than hidden; when allowed, it receives the whole account object instead
        // of just its id.
        if (mPreferences.allowLogging) {
            troubleshootingPreference!!.onPreferenceClickListener =
                Preference.OnPreferenceClickListener {
                    TroubleshootingSettingsActivity
                        .startTroubleshooting(context, mApplicationType, firstAccount)
                    true
                }
        } else {
            aboutCategory!!.removePreference(troubleshootingPreference!!)
        }
        val aboutPreference =
            preferenceScreen.findPreference<Preference>(PREFERENCE_ABOUT)
        aboutPreference!!.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                AboutActivity.startAboutActivity(context)
                true
            }
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Once a shortcut is created the preference is disabled, so another one can't be
        // created from here.

        val checked = newValue is Boolean && newValue
        var handled = false

        if (checked) {
            // Any key besides the four listed creates no shortcut, yet still reaches the disable
            // step below and returns true.
            when (preference.key) {
                "calendar_shortcut" -> mShortcutManager.createShortcut(
                    preference.key,
                    CalendarActivity::class.java
                )
                "notes_shortcut" -> mShortcutManager.createShortcut(
                    preference.key,
                    NotesListActivity::class.java
                )
                "contacts_shortcut" -> mShortcutManager.createShortcut(
                    preference.key,
                    PeopleActivity::class.java
                )
                "tasks_shortcut" -> mShortcutManager.createShortcut(
                    preference.key,
                    TaskListActivity::class.java
                )
            }

            // Locking the switch stops a second shortcut being requested for the same key;
            // onResume unlocks it once the shortcut is no longer pinned.
            preference.isEnabled = false
            // Returning true lets the preference library store the new checked value.
            handled = true
        }

        return handled
    }

    /**
     * Re-syncs each switch from the pinned list, which can change outside the app. Example: if
     * only notes_shortcut is pinned, the notes switch becomes checked and disabled, while
     * calendar, contacts and tasks become unchecked and enabled. A shortcut removed from the
     * launcher therefore frees its switch again.
     */
    override fun onResume() {
        super.onResume()
        mShortcutCategory?.isVisible = mShortcutManager.isAvailable()
        // Fetched once and scanned four times; checked is reset to false before each scan so one
        // key's result does not carry into the next.
        val pinnedShortcuts = mShortcutManager.getPinnedShortcuts()
        var checked = false
        for (pinnedShortcut in pinnedShortcuts) {
            if ("calendar_shortcut" == pinnedShortcut.id) {
                checked = true
                break
            }
        }
        mCalendarShortcut?.isChecked = checked
        mCalendarShortcut?.isEnabled = !checked
        checked = false
        for (pinnedShortcut in pinnedShortcuts) {
            if ("contacts_shortcut" == pinnedShortcut.id) {
                checked = true
                break
            }
        }
        mContactsShortcut?.isChecked = checked
        mContactsShortcut?.isEnabled = !checked
        checked = false
        for (pinnedShortcut in pinnedShortcuts) {
            if ("notes_shortcut" == pinnedShortcut.id) {
                checked = true
                break
            }
        }
        mNotesShortcut?.isChecked = checked
        mNotesShortcut?.isEnabled = !checked
        checked = false
        for (pinnedShortcut in pinnedShortcuts) {
            if ("tasks_shortcut" == pinnedShortcut.id) {
                checked = true
                break
            }
        }
        mTasksShortcut?.isChecked = checked
        mTasksShortcut?.isEnabled = !checked
    }

    /**
     * These keys must match the keys in general_settings, since every lookup is by key and most
     * lookups are force-unwrapped.
     */
    companion object {
        private const val PREFERENCE_MAIL = "mail"
        private const val PREFERENCE_CALENDAR = "calendar"
        private const val PREFERENCE_NOTIFICATIONS = "notifications"
        private const val PREFERENCE_ABOUT = "about"
        private const val PREFERENCE_KEYSTORE = "keystore"
        private const val PREFERENCE_TROUBLESHOOTING = "troubleshooting"
        private const val CATEGORY_ABOUT = "about_category"
        private const val CATEGORY_GENERAL = "general_category"
        private const val SHORTCUT_CATEGORY = "shortcut_category"
    }
}
