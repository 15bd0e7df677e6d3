package com.elrero.tasks


import com.android.app.AppTestRunner
import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.android.email.activity.idleUntil
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.app.tasks.R
import com.elrero.tasks.TasksTestSupport.EMAIL
import com.elrero.tasks.TasksTestSupport.TASKS_FOLDER
import com.elrero.tasks.TasksTestSupport.addAccount
import com.elrero.tasks.TasksTestSupport.addSyncedTask
import com.elrero.tasks.TasksTestSupport.shownTexts
import com.elrero.tasks.ui.tasklist.TaskListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager

/** A task's reminder goes off at its time as a notification; a task done before its time drops its alarm. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class TaskReminderTest {
    private val context = ApplicationProvider.getApplicationContext<EmailPlus>()
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun setUp() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // the user lets the app set exact alarms ("Alarms & reminders")
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    private fun nextAlarmAt() = alarms.peekNextScheduledAlarm()?.triggerAtTime

    @Test
    fun aDueReminderIsNotifiedAndATaskDoneEarlyDropsItsAlarm() {
        val accountId = addAccount(context, TASKS_FOLDER)
        // opening the tasks screen starts the reminder watch
        val list = Robolectric.buildActivity(TaskListActivity::class.java).setup().get()
            .requireViewById<RecyclerView>(R.id.list_tasks)
        val dentistAt = System.currentTimeMillis() + 2500
        val rentAt = System.currentTimeMillis() + 60 * 60_000L
        addSyncedTask(context, accountId, "Dentist") { put("reminderSet", 1); put("reminderTime", dentistAt) }
        val rentId = addSyncedTask(context, accountId, "Pay rent") { put("reminderSet", 1); put("reminderTime", rentAt) }
        addSyncedTask(context, accountId, "No reminder") { put("reminderSet", 0); put("reminderTime", dentistAt - 1000) }

        // the soonest reminder to come is set as the alarm; the list shows the tasks (the time it loads
        // them is the time the user has seen them, and reminders due before it are not notified)
        idleUntil { nextAlarmAt() == dentistAt && shownTexts(list, R.id.subject).size == 3 }
        assertEquals(dentistAt, nextAlarmAt())
        assertTrue(notifications.allNotifications.isEmpty())

        // at its time the alarm brings one notification for the account's due reminders, and the next alarm is set
        val alarm = alarms.peekNextScheduledAlarm()!!
        Thread.sleep(maxOf(0, dentistAt - System.currentTimeMillis() + 50))
        context.sendBroadcast(shadowOf(alarm.operation).savedIntent)
        idleUntil { notifications.allNotifications.isNotEmpty() && nextAlarmAt() == rentAt }
        val shown = notifications.allNotifications.single()
        assertEquals(EMAIL, shown.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString())
        // one task counted: the one without a reminder is left out
        assertEquals(0, shown.number)
        assertEquals(rentAt, nextAlarmAt())

        // the rent is paid before its reminder: no alarm is left
        Holder.get(CommonComponent::class.java).tasksRepo().markTaskCompleteForId(rentId).subscribe()
        idleUntil { nextAlarmAt() == null }
        assertNull(nextAlarmAt())
    }
}
