package com.elrero.calendar


import com.android.app.AppTestRunner
import android.content.ContentUris
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.android.exchange.stub.EasStubServer
import com.elrero.androidcommon.provider.CalendarContract
import com.elrero.calendar.CalendarTestSupport.HOUR
import com.elrero.calendar.CalendarTestSupport.addCalendar
import com.elrero.calendar.CalendarTestSupport.addEvent
import com.elrero.calendar.CalendarTestSupport.idle
import com.elrero.calendar.attendees.AttendeesActivity
import com.elrero.calendar.calendar_colors_settings.ColorsSettingsDialog
import com.elrero.calendar.check_availability.AvailabilityActivity
import com.elrero.calendar.check_availability.TimeSlot
import com.elrero.calendar.event.EditEventActivity
import com.elrero.calendar.month.MonthByWeekFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.TimeZone

/** The calendar screens on the app's provider, started as the app starts them. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class CalendarScreensTest {
    private val context = ApplicationProvider.getApplicationContext<EmailPlus>()
    private var calendarId = 0L
    private val now = System.currentTimeMillis() / HOUR * HOUR

    @Before
    fun setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        CalendarTestSupport.runRxInPlace()
        calendarId = addCalendar(context)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun calendar(viewType: Int): CalendarActivity {
        val activity = Robolectric.buildActivity(CalendarActivity::class.java,
            Intent(context, CalendarActivity::class.java).putExtra("viewType", viewType)).setup().get()
        idle()
        return activity
    }

    private fun shownFragment(activity: CalendarActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    @Test
    fun agendaDayWeekAndMonthShowTheProvidersEvents() {
        addEvent(context, calendarId, "Planning", now + HOUR)
        assertTrue(texts(calendar(1).window.decorView).any { it.contains("Planning") })
        for (viewType in listOf(2, 3)) {
            val day = shownFragment(calendar(viewType)).requireView().findViewById<DayView>(R.id.day_view)
            assertEquals(listOf("Planning"), day.events.map { it.title })
        }
        val month = shownFragment(calendar(4)) as MonthByWeekFragment
        assertEquals(listOf("Planning"), month.events.map { it.title })
    }

    @Test
    fun coloursDialogClosesFromItsBackArrow() {
        val activity = calendar(1)
        activity.openCalendarColorsSettings(CalendarTestSupport.ACCOUNT)
        idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ColorsSettingsDialog>().single()
        CalendarTestSupport.tapBackArrow(dialog.requireView())
        assertTrue(activity.supportFragmentManager.fragments.none { it is ColorsSettingsDialog })
    }

    @Test
    fun searchFindsAnEventByItsTitle() {
        addEvent(context, calendarId, "Quarterly budget", now + HOUR)
        addEvent(context, calendarId, "Lunch", now + 2 * HOUR)
        // the search starts from the framework's "now": the host's clock is set to the real one
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        val search = Robolectric.buildActivity(SearchActivity::class.java,
            Intent(Intent.ACTION_SEARCH).putExtra("query", "budget")).setup().get()
        idle()
        val shown = texts(search.window.decorView)
        assertTrue(shown.any { it.contains("Quarterly budget") })
        assertTrue(shown.none { it.contains("Lunch") })
    }

    private fun editor(intent: Intent): EditEventActivity {
        val activity = Robolectric.buildActivity(EditEventActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun eventTitles(): List<String?> =
        context.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf("title"), "deleted = 0", null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    @Test
    fun createEditAndDeleteAnEvent() {
        val create = editor(Intent(context, EditEventActivity::class.java).putExtra("beginTime", now).putExtra("endTime", now + HOUR))
        create.findViewById<EditText>(R.id.edit_title).setText("Offsite")
        create.findViewById<EditText>(R.id.edit_attendees).setText("Bob <bob@test>, carol@test, BOB@test")
        shadowOf(create).clickMenuItem(R.id.action_done)
        idle()
        assertEquals(listOf("Offsite"), eventTitles())
        val eventId = context.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf("_id", "dirty", "calendar_id"), null, null, null)!!
            .use { it.moveToFirst(); assertEquals(1, it.getInt(1)); assertEquals(calendarId, it.getLong(2)); it.getLong(0) }
        // the organizer and two invitees, each once
        assertEquals(3, context.contentResolver.query(CalendarContract.Attendees.CONTENT_URI, null, "event_id=?", arrayOf("$eventId"), null)!!.use { it.count })

        val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
        val edit = editor(Intent(Intent.ACTION_EDIT, uri).setClass(context, EditEventActivity::class.java))
        assertEquals("Offsite", edit.findViewById<EditText>(R.id.edit_title).text.toString())
        edit.findViewById<EditText>(R.id.edit_title).setText("Offsite day")
        shadowOf(edit).clickMenuItem(R.id.action_done)
        idle()
        assertEquals(listOf("Offsite day"), eventTitles())

        val info = Robolectric.buildActivity(EventInfoActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        idle()
        shadowOf(info).clickMenuItem(R.id.action_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyList<String>(), eventTitles())
        assertTrue(info.isFinishing)
    }

    @Test
    fun savingARecurringEventKeepsItsLength() {
        val eventId = addEvent(context, calendarId, "Weekly sync", now + HOUR) {
            put("rrule", "FREQ=WEEKLY"); putNull("dtend"); put("duration", "PT1H")
        }
        val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
        shadowOf(editor(Intent(Intent.ACTION_EDIT, uri).setClass(context, EditEventActivity::class.java)))
            .clickMenuItem(R.id.action_done)
        idle()
        assertEquals("P3600S", context.contentResolver.query(uri, arrayOf("duration"), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) })
    }

    @Test
    fun anEventWithoutTitleIsSavedAndShownAsUntitled() {
        val create = editor(Intent(context, EditEventActivity::class.java).putExtra("beginTime", now))
        shadowOf(create).clickMenuItem(R.id.action_done)
        idle()
        assertEquals(listOf(""), eventTitles())
        val eventId = context.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf("_id"), null, null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        val info = Robolectric.buildActivity(EventInfoActivity::class.java,
            Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId))).setup().get()
        idle()
        assertEquals(context.getString(R.string.no_title_label),
            info.findViewById<TextView>(R.id.event_title).text.toString())
    }

    @Test
    fun eventInfoShowsTheEventAndOpensItsAttendees() {
        val eventId = addEvent(context, calendarId, "Design review", now + HOUR) { put("organizer", "bob@test") }
        for ((email, status) in listOf("alice@test" to 3, "carol@test" to 1, "dan@test" to 2)) {
            context.contentResolver.insert(CalendarTestSupport.asSyncAdapter(CalendarContract.Attendees.CONTENT_URI),
                android.content.ContentValues().apply { put("event_id", eventId); put("attendeeEmail", email); put("attendeeStatus", status) })
        }
        val info = Robolectric.buildActivity(EventInfoActivity::class.java,
            Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId))).setup().get()
        idle()
        assertEquals("Design review", info.findViewById<TextView>(R.id.event_title).text.toString())
        // invited by someone else: the answers are offered
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.response_group).visibility)

        info.findViewById<View>(R.id.event_attendees).performClick()
        val opened = shadowOf(info).nextStartedActivity
        assertEquals(AttendeesActivity::class.java.name, opened.component!!.className)
        val attendees = Robolectric.buildActivity(AttendeesActivity::class.java, opened).setup().get()
        idle()
        // the list is read off the main thread
        com.android.email.activity.idleUntil { texts(attendees.window.decorView).any { it.contains("carol@test") } }
        assertTrue(texts(attendees.window.decorView).any { it.contains("carol@test") })
    }

    @Test
    fun anInvitationSyncedFromTheServerIsAcceptedFromItsInfo() {
        val server = EasStubServer().addUser("user@test", "secret", "User").addUser("bob@test", "secret", "Bob")
            .addUser("carol@test", "secret", "Carol").start()
        try {
            server.invite("bob@test", "Design review", "20261218T100000Z", "20261218T110000Z", "user@test", "carol@test")
            val account = com.android.email.activity.insertStandInAccount(context, server, "secret", 0)
            com.android.exchange.eas.EasFolderSync(context, account).performOperation()
            val sync = { com.android.exchange.eas.EasSync(context, account,
                com.android.emailcommon.provider.Mailbox.restoreMailboxOfType(context, account.mId, com.android.emailcommon.provider.Mailbox.TYPE_CALENDAR)).performOperation() }
            sync()
            val eventId = context.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf("_id"), "title=?", arrayOf("Design review"), null)!!
                .use { it.moveToFirst(); it.getLong(0) }
            val info = Robolectric.buildActivity(EventInfoActivity::class.java,
                Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId))).setup().get()
            idle()
            // the organizer, the invitee and the account's own row came down: the answers are offered
            assertEquals(View.VISIBLE, info.findViewById<View>(R.id.response_group).visibility)
            assertTrue(texts(info.window.decorView).contains("bob@test"))

            info.findViewById<View>(R.id.response_accept).performClick()
            com.android.email.activity.idleUntil { ShadowDialog.getLatestDialog() != null }
            shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(0) // send without a message
            idle()
            sync()
            // the calendar sync answered the invitation: the invitee's item and the organizer's copy know it
            assertEquals("3", server.user("user@test").folder(EasStubServer.CALENDAR).firstItemField(310))
            assertEquals("3", server.user("bob@test").folder(EasStubServer.CALENDAR).firstItemField(297))
        } finally {
            server.stop()
        }
    }

    @Test
    fun availabilityShowsTheServersBusyTimeAndItsChoiceMovesTheEvent() {
        val server = EasStubServer().addUser("user@test", "secret", "User").addUser("bob@test", "secret", "Bob").start()
        try {
            // the case: the event tomorrow at 11:00, bob busy on the server tomorrow 11:00-12:00
            val tomorrow = now / (24 * HOUR) * (24 * HOUR) + 24 * HOUR + 11 * HOUR
            val utc = java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
            server.addItem("bob@test", EasStubServer.CALENDAR, mapOf(295 to utc.format(tomorrow), 274 to utc.format(tomorrow + HOUR)))
            com.android.email.activity.insertStandInAccount(context, server, "secret", 0)
            val create = editor(Intent(context, EditEventActivity::class.java).putExtra("beginTime", tomorrow).putExtra("endTime", tomorrow + HOUR / 2))
            create.findViewById<EditText>(R.id.edit_attendees).setText("bob@test")
            create.findViewById<View>(R.id.check_availability).performClick()
            val asked = shadowOf(create).nextStartedActivityForResult

            val screen = Robolectric.buildActivity(AvailabilityActivity::class.java, asked.intent).setup().get()
            val list = screen.findViewById<ExpandableListView>(R.id.availability_listview)
            com.android.email.activity.idleUntil { list.childCount > 5 }
            val adapter = list.expandableListAdapter
            // each slot's row as the list builds it, found by its time; its heading is its day's
            fun row(time: Long, day: Long): Pair<View, Int> {
                val (group, child) = (0 until adapter.groupCount).flatMap { g -> (0 until adapter.getChildrenCount(g)).map { g to it } }
                    .single { (g, c) -> (adapter.getChild(g, c) as TimeSlot).time == time }
                assertEquals(CalendarUtils.getGroupFormatTime(java.util.Calendar.getInstance().apply { timeInMillis = day }), adapter.getGroup(group))
                return adapter.getChildView(group, child, false, null, list) to
                    list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child))
            }
            val today = tomorrow - 24 * HOUR
            // the list opens on the event's slot, headings counted
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            assertEquals(row(tomorrow, tomorrow).second, list.firstVisiblePosition)
            for ((time, state) in listOf(today to R.string.free, tomorrow to R.string.busy, tomorrow + HOUR / 2 to R.string.busy, tomorrow + HOUR to R.string.free)) {
                // a row counts the invitees who are out (busy)
                assertEquals(if (state == R.string.busy) "1 of 1 out" else "0 of 1 out",
                    row(time, time).first.findViewById<TextView>(R.id.text_out).text.toString())
                row(time, time).first.findViewById<View>(R.id.button_info).performClick()
                idle()
                val slot = screen.supportFragmentManager.findFragmentByTag("invitees_dialog") as DialogFragment
                assertEquals(listOf("bob@test", context.getString(state)), texts(slot.requireDialog().window!!.decorView))
                slot.dismiss()
                idle()
            }

            val (noon, position) = row(tomorrow + HOUR, tomorrow)
            list.performItemClick(noon, position, 0)
            shadowOf(screen).clickMenuItem(R.id.action_done)
            shadowOf(create).receiveResult(asked.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            shadowOf(create).clickMenuItem(R.id.action_done)
            idle()
            context.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf("dtstart", "dtend"), null, null, null)!!.use {
                it.moveToFirst()
                assertEquals(tomorrow + HOUR, it.getLong(0))
                assertEquals(tomorrow + HOUR + HOUR / 2, it.getLong(1))
            }
        } finally {
            server.stop()
        }
    }

    @Test
    fun aCalendarColourChosenByTheUserColoursItsEvents() {
        addEvent(context, calendarId, "Colourful", now + HOUR)
        val activity = calendar(2)
        val day = shownFragment(activity) as DayFragment
        assertEquals(0xFF3F51B5.toInt(), day.requireView().findViewById<DayView>(R.id.day_view).events.single().color)

        // as the colour screen stores it
        com.elrero.androidcommon.di.Holder.get(com.elrero.androidcommon.di.CommonComponent::class.java)
            .preferences().setCalendarColor(calendarId, false, 0xFFE91E63.toInt())
        day.eventsChanged()
        idle()
        assertEquals(0xFFE91E63.toInt(), day.requireView().findViewById<DayView>(R.id.day_view).events.single().color)
    }
}
