/*
 * Follows one reminder through the alert code. Inserting a reminder row for an event makes the app
 * schedule an alarm. Firing that alarm posts a notification titled with the event, and the snooze
 * service clears the notification and schedules the alarm again. Alarms are read from the alarm
 * manager's shadow and fired by sending their pending intent's saved intent, because nothing in
 * the test runtime fires them on its own. idle() from the shared support object runs queued work
 * between steps.
 */
package com.elrero.calendar


import com.android.app.AppTestRunner
import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.elrero.androidcommon.provider.CalendarContract
import com.elrero.calendar.CalendarTestSupport.addCalendar
import com.elrero.calendar.CalendarTestSupport.addEvent
import com.elrero.calendar.CalendarTestSupport.idle
import com.elrero.calendar.alerts.AlertHelper
import com.elrero.calendar.alerts.SnoozeAlarmsService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A reminder set on an event goes off at its time, and snoozing brings it back later. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class CalendarAlertsTest {
    private val context = ApplicationProvider.getApplicationContext<EmailPlus>()
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun setUp() {
        // Notifications are posted only once this permission is granted, so without it the title
        // lists would stay empty.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /** Fires the alarm set last, as the alarm manager would at its time. */
    private fun fireNextAlarm(): Long {
        val alarm = alarms.peekNextScheduledAlarm()!!
        // Waits until 50 ms past the trigger time, or not at all if that has passed, so the alert
        // code sees the reminder as due.
        Thread.sleep(maxOf(0, alarm.triggerAtTime - System.currentTimeMillis() + 50))
        context.sendBroadcast(shadowOf(alarm.operation).savedIntent)
        idle()
        return alarm.triggerAtTime
    }

    private fun titles() = notifications.allNotifications.map {
        it.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString()
    }

    @Test
    fun aReminderGoesOffAtItsTimeAndSnoozeBringsItBack() {
        // The event starts 15 minutes after reminderAt and the reminder is 15 minutes before it,
        // so the alarm lands at reminderAt, 1.5 s from now.
        val reminderAt = System.currentTimeMillis() + 1500
        val eventId = addEvent(context, addCalendar(context), "Dentist", reminderAt + 15 * 60_000L)
        context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, ContentValues().apply {
            put("event_id", eventId); put("minutes", 15); put("method", 1)
        })
        idle()
        // the change of the calendar data set the alarm for the reminder
        assertEquals(reminderAt, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        assertEquals(emptyList<String>(), titles())

        fireNextAlarm()
        assertEquals(listOf("Dentist"), titles())

        // The snooze intent carries the event's start and an end 60 minutes later: reminderAt plus
        // 15 and plus 75 minutes.
        Robolectric.buildService(SnoozeAlarmsService::class.java,
            SnoozeAlarmsService.buildIntent(context, eventId, reminderAt + 15 * 60_000L, reminderAt + 75 * 60_000L))
            .create().startCommand(0, 1)
        // Polls up to 50 times at 20 ms, about one second, until the notification is gone and an
        // alarm is set, then asserts either way.
        for (i in 0 until 50) {
            if (notifications.allNotifications.isEmpty() && alarms.peekNextScheduledAlarm() != null) break
            Thread.sleep(20); idle()
        }
        assertEquals(emptyList<String>(), titles())
        val snoozedUntil = alarms.peekNextScheduledAlarm()!!.triggerAtTime
        // The snooze alarm must fall within the last five seconds before SNOOZE_DELAY from now,
        // which allows for the time the test spent since snoozing.
        assertTrue(snoozedUntil - System.currentTimeMillis() in (AlertHelper.SNOOZE_DELAY - 5_000)..AlertHelper.SNOOZE_DELAY)

        // Fired at once instead of waiting out the snooze delay.
        context.sendBroadcast(shadowOf(alarms.peekNextScheduledAlarm()!!.operation).savedIntent)
        idle()
        assertEquals(listOf("Dentist"), titles())
    }
}
