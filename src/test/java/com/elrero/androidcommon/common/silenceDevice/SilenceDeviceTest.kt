/*
 * Runs the do-not-disturb feature end to end in the test runtime. Each test writes calendar data,
 * sends the update broadcast to the app's own receiver, and then reads the interruption filter and
 * the alarm manager's shadow. The before-hook grants notification policy access and turns the
 * feature on in the shared preferences, which the tests then read or change. The main test covers
 * a local event, its deletion, and a meeting synced from a stub Exchange server. The other two
 * check that a filter the user chose is kept and that losing policy access turns the feature off.
 */
package com.elrero.androidcommon.common.silenceDevice


import com.android.app.AppTestRunner
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.android.email.activity.insertStandInAccount
import com.android.emailcommon.provider.Mailbox
import com.android.exchange.eas.EasFolderSync
import com.android.exchange.eas.EasSync
import com.android.exchange.stub.EasStubServer
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.androidcommon.provider.CalendarContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** During a meeting the device goes to do-not-disturb, and leaves it when the meeting is over. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class SilenceDeviceTest {
    private val app: EmailPlus = ApplicationProvider.getApplicationContext()
    private val notifications = app.getSystemService(NotificationManager::class.java)
    /**
     * A getter, so each use looks the component up in the holder again instead of keeping one from
     * construction.
     */
    private val common get() = Holder.get(CommonComponent::class.java)

    @Before
    fun allowDoNotDisturb() {
        shadowOf(notifications).setNotificationPolicyAccessGranted(true)
        common.preferences().setSilenceDeviceInMeeting(true)
    }

    /** What the system hands the manifest's receiver: the alarm's update, or a change of the filter. */
    private fun broadcast(action: String = SilenceDeviceBroadcastReceiver.ACTION_UPDATE_SILENCE_DEVICE_IN_MEETING) {
        app.sendBroadcast(Intent(action).setPackage(app.packageName))
        ShadowLooper.idleMainLooper()
        // The pause and the second idle give work that the receiver hands off and posts back to
        // the main looper time to finish before the caller asserts.
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun meetingSchedulesAndClearsDoNotDisturb() {
        val calendar = app.contentResolver.insert(CalendarContract.Calendars.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, "me@test")
            put(CalendarContract.Calendars.VISIBLE, 1)
        })!!
        val now = System.currentTimeMillis()
        val event = app.contentResolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendar.lastPathSegment!!.toLong())
            put(CalendarContract.Events.TITLE, "Standup")
            // The event began one minute ago and ends ten minutes from now, so the broadcast finds
            // it in progress.
            put(CalendarContract.Events.DTSTART, now - 60_000)
            put(CalendarContract.Events.DTEND, now + 600_000)
            put(CalendarContract.Events.ALL_DAY, 0)
            put(CalendarContract.Events.SELF_ATTENDEE_STATUS, 1)
            put(CalendarContract.Events.EVENT_TIMEZONE, "UTC")
        })!!
        broadcast()
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE, notifications.currentInterruptionFilter)
        // The next update comes when the meeting ends
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        assertNotNull(alarm)
        assertEquals(now + 600_000, alarm!!.triggerAtTime)

        // With the event gone no meeting is in progress, so the next update restores the filter
        // that lets everything through.
        app.contentResolver.delete(event, null, null)
        broadcast()
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.currentInterruptionFilter)

        // a meeting the user organizes, synced from the server
        val server = EasStubServer().addUser("user@test", "secret", "User").addUser("bob@test", "secret", "Bob").start()
        try {
            // The invite's times go to the server as UTC text in this pattern, covering the same
            // window as the local event: one minute ago to ten minutes ahead.
            val time = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            server.invite("user@test", "Review", time.format(Date(now - 60_000)), time.format(Date(now + 600_000)), "bob@test")
            val account = insertStandInAccount(app, server, "secret", 0)
            EasFolderSync(app, account).performOperation()
            // Folder sync runs first so the calendar mailbox exists for restoreMailboxOfType to
            // find.
            EasSync(app, account, Mailbox.restoreMailboxOfType(app, account.mId, Mailbox.TYPE_CALENDAR)).performOperation()
        } finally {
            // Stopped in finally so a failing sync does not leave the server running.
            server.stop()
        }
        broadcast()
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE, notifications.currentInterruptionFilter)
    }

    @Test
    fun doNotDisturbTheUserSetIsLeftAlone() {
        // The user's filter goes in first and its change is announced, so the update that follows
        // finds a filter chosen outside the feature and must keep it.
        notifications.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY)
        broadcast(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED)
        broadcast()
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.currentInterruptionFilter)
    }

    @Test
    fun withoutPolicyAccessTheFeatureTurnsItselfOff() {
        // This revokes the access the before-hook granted.
        shadowOf(notifications).setNotificationPolicyAccessGranted(false)
        broadcast()
        assertEquals(false, common.preferences().isSilenceDeviceInMeetingTurnedOn)
    }
}
