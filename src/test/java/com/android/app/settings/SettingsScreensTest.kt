/*
 * Opens each settings screen the way the app does: a plain host activity calls the screen's start
 * method, and the activity from the intent it fires is built and set up. The tests then work on
 * the preference fragment in layout_container through clicks and change listeners, and check what
 * reaches the preferences, the stored account, broadcasts, pinned shortcuts or the send intent.
 * Several tests first turn on logging or shortcuts because those screens offer their items only
 * then. launch, shown and open are the shared path from a start call to the fragment shown.
 */
package com.android.app.settings


import com.android.app.AppTestRunner
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.ShortcutManager
import com.elrero.logger.Logger
import android.widget.TextView
import com.android.app.settings.fragment.GeneralPreferencesFragment
import com.elrero.calendar.CalendarActivity
import com.elrero.calendar.alerts.AlertReceiver
import androidx.fragment.app.Fragment
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import com.android.app.settings.activity.AccountPreferencesActivity
import com.android.app.settings.fragment.mail.MainAccountMailPreferenceFragment
import com.android.app.settings.fragment.notification.MainAccountNotificationsPreferenceFragment
import com.android.email.activity.idleUntil
import com.android.email.activity.insertAccount
import com.android.email.activity.setup.ServerSettingsFragment
import com.elrero.commoncore.settings.AboutActivity
import com.elrero.core.preferences.AppPreferences
import org.robolectric.android.controller.ActivityController
import com.android.emailcommon.provider.Account
import com.android.app.settings.activity.CalendarSettingsActivity
import com.android.app.settings.activity.ContactsSettingsActivity
import com.android.app.settings.activity.DebugSettingsActivity
import com.android.app.settings.activity.MailGeneralPreferenceActivity
import com.android.app.settings.activity.MainPreferencesActivity
import com.android.app.settings.activity.NotificationsGeneralPreferenceActivity
import com.android.app.settings.activity.TroubleshootingSettingsActivity
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.commoncore.settings.ApplicationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Each settings screen opens from its own start call and stores what the user changes. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class SettingsScreensTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use reads the preferences from the component currently held in Holder.
     */
    private val preferences get() = Holder.get(CommonComponent::class.java).preferences()

    @Test
    fun everyScreenOpensWithItsPreferences() {
        val account = account()
        preferences.setAllowLogging(true) // the general settings offer troubleshooting only then
        // Each start needs only a context. The debug and troubleshooting screens also take the
        // stored account or its id.
        val starts = listOf<(Context) -> Unit>(
            { MainPreferencesActivity.startSettings(it, ApplicationType.MAIL) },
            { MailGeneralPreferenceActivity.startMailSettings(it, ApplicationType.MAIL) },
            { NotificationsGeneralPreferenceActivity.startNotifications(it, ApplicationType.MAIL) },
            { CalendarSettingsActivity.startCalendarSettings(it, ApplicationType.CALENDAR) },
            { ContactsSettingsActivity.startContactsSettings(it, ApplicationType.MAIL) },
            { DebugSettingsActivity.startDebugSettings(it, ApplicationType.MAIL, account.mId) },
            { TroubleshootingSettingsActivity.startTroubleshooting(it, ApplicationType.MAIL, account) },
        )
        for (start in starts) {
            val fragment = open(start)
            // The fragment's class name is the failure message, naming the screen that opened with
            // no preferences.
            assertTrue(fragment.javaClass.name, fragment.preferenceScreen.preferenceCount > 0)
        }
        // The About screen is a plain fragment, so its view is searched for the version text
        // instead of a preference screen.
        val about = shown(launch { AboutActivity.startAboutActivity(it) }.get()).requireView()
        assertTrue(about.findViewById<TextView>(com.elrero.core.R.id.about_version).text.contains(AppPreferences.getVersionName()))
    }

    @Test
    fun accountSettingsOpenServerNotificationsAndMailWhichStoresTheSignature() {
        val account = account()
        val screen = launch { AccountPreferencesActivity.startActivity(it, ApplicationType.MAIL, account) }
        val activity = screen.get()
        // Each key on the account's top list should open the fragment class paired with it.
        for ((key, shows) in listOf("server_settings" to ServerSettingsFragment::class.java,
                "notifications" to MainAccountNotificationsPreferenceFragment::class.java,
                "mail" to MainAccountMailPreferenceFragment::class.java)) {
            // Popping first returns from the screen the previous pass opened, so each key is
            // looked up on the top list.
            activity.supportFragmentManager.popBackStackImmediate()
            (shown(activity) as PreferenceFragmentCompat).findPreference<Preference>(key)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(shows, shown(activity).javaClass)
        }
        val signature = (shown(activity) as PreferenceFragmentCompat).findPreference<EditTextPreference>("account_signature")!!
        idleUntil { signature.onPreferenceChangeListener != null } // set once the account is read off the main thread
        signature.callChangeListener("Regards")
        // The stored account is read back only after the screen has paused.
        screen.pause()
        // The signature changed through the listener must now be in the stored account.
        assertEquals("Regards", Account.restoreAccountWithId(app, account.mId).plainTextSignature)
    }

    @Test
    fun accountNotificationsOffClearTheRemindersAndOnFireThem() {
        val account = account()
        val activity = launch { AccountPreferencesActivity.startActivity(it, ApplicationType.MAIL, account) }.get()
        (shown(activity) as PreferenceFragmentCompat).findPreference<Preference>("notifications")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = shown(activity) as PreferenceFragmentCompat
        val mode = screen.findPreference<ListPreference>("pref_calendar_notifications")!!
        val popup = screen.findPreference<Preference>("pref_calendar_popup")!!
        // Finds the last broadcast aimed at AlertReceiver and returns its action.
        val sent = { shadowOf(app as android.app.Application).broadcastIntents
            .last { it.component?.className == AlertReceiver::class.java.name }.action }
        mode.callChangeListener("2") // notifications off
        // Turning notifications off sends the action that removes old reminders and disables the
        // popup option.
        assertEquals(AlertReceiver.ACTION_REMOVE_OLD_REMINDERS, sent())
        assertFalse(popup.isEnabled)
        // Setting the mode to "0" sends the reminder action and enables the popup again.
        mode.callChangeListener("0")
        assertEquals(AlertReceiver.ACTION_EVENT_REMINDER, sent())
        assertTrue(popup.isEnabled)
    }

    @Test
    fun mailSettingsStoreConversationView() {
        val threading = open { MailGeneralPreferenceActivity.startMailSettings(it, ApplicationType.MAIL) }
            .findPreference<SwitchPreference>("email_threading")!!
        // The click toggles the switch, so the stored value must become the opposite of the value
        // read before it.
        val before = preferences.isEmailThreading()
        threading.performClick()
        assertEquals(!before, preferences.isEmailThreading())
    }

    @Test
    fun generalSettingsPinTheCalendarShortcut() {
        // Shortcuts are allowed and an account exists before the general settings open, so the
        // shortcut switch is offered.
        preferences.setAllowShortcuts(true)
        account()
        val activity = launch { MainPreferencesActivity.startSettings(it, ApplicationType.MAIL) }.get()
        (shown(activity) as PreferenceFragmentCompat).findPreference<Preference>("pref_general_settings_key")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (shown(activity) as GeneralPreferencesFragment).findPreference<SwitchPreference>("calendar_shortcut")!!
            .callChangeListener(true)
        // single() fails unless exactly one shortcut is pinned.
        val pinned = app.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single()
        assertEquals(CalendarActivity::class.java.name, pinned.intent!!.component!!.className)
    }

    @Test
    fun troubleshootingStoresTheLogLevel() {
        preferences.setAllowLogging(true) // the level is offered only while logging is allowed
        val account = account()
        val logLevel = open { TroubleshootingSettingsActivity.startTroubleshooting(it, ApplicationType.MAIL, account) }
            .findPreference<ListPreference>("log_level")!!
        // ListPreference values are strings, so the level is passed as text; it is stored as a
        // number and shown as the list's value.
        logLevel.callChangeListener(android.util.Log.WARN.toString())
        assertEquals(android.util.Log.WARN, preferences.getLogLevel())
        assertEquals(android.util.Log.WARN.toString(), logLevel.value)
    }

    @Test
    fun troubleshootingSendsTheZippedLogsByMail() {
        preferences.setAllowLogging(true)
        Logger.setWriteToFile(app, true) // as the app starts its log file while logging is allowed
        // An installed package with an ACTION_SEND_MULTIPLE activity for any type gives the
        // chooser a target to offer.
        val mailApp = ComponentName("org.example.mail", "Compose")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = mailApp.packageName })
        shadowOf(app.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SEND_MULTIPLE)
            .apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("*/*") })
        val account = account()
        val activity = launch { TroubleshootingSettingsActivity.startTroubleshooting(it, ApplicationType.MAIL, account) }.get()
        (shown(activity) as PreferenceFragmentCompat).findPreference<Preference>("send_logs")!!.performClick()
        var chooser: Intent? = null
        // Waits until the activity has started the chooser.
        idleUntil { chooser = shadowOf(activity).nextStartedActivity; chooser != null }
        // The chooser wraps the mail intent in EXTRA_INTENT.
        val mail = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(preferences.getFeedbackEmailAddress(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        val zip = mail.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.single()
        // The attachment's last path segment names a file in filesDir, which must be a zip with at
        // least one entry.
        assertTrue(java.util.zip.ZipFile(java.io.File(app.filesDir, zip.lastPathSegment!!)).use { it.size() > 0 })
    }

    /** The settings open with the first stored account, as the general settings pass it on. */
    private fun account() = Account.restoreAccountWithId(app, insertAccount(app, "user@example.com", 0))

    /** Starts the screen as the program does, from an activity, and creates the activity it asks for. */
    private fun launch(start: (Context) -> Unit): ActivityController<out AppCompatActivity> {
        // A plain activity serves as the caller; its recorded next started activity is the
        // screen's intent.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        start(host)
        val intent: Intent = shadowOf(host).nextStartedActivity
        // The screen is built with that intent so it sees the extras its start method set.
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className)
            .asSubclass(AppCompatActivity::class.java), intent).setup()
        // Idling lets fragments and posted work settle before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /**
     * The !! fails if nothing is shown in layout_container.
     */
    private fun shown(activity: AppCompatActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(com.elrero.contacts.R.id.layout_container)!!

    /**
     * The cast fails if the screen shows anything other than a preference fragment.
     */
    private fun open(start: (Context) -> Unit) = shown(launch(start).get()) as PreferenceFragmentCompat
}
