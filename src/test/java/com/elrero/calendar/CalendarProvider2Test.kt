/*
 * Covers the calendar provider as sync and screens write it. The tests cover sync batches with
 * back references, dirty and deleted flags on user edits and deletes, and the isOrganizer column.
 * They also cover recurring events expanded into instances, search over instances, and change
 * notifications. Every test runs with UTC as the default time zone and a fresh calendar from the
 * shared support code, so offsets from day0 in whole days of HOUR units fall on whole days.
 * Instances are read through instancesUri, either with millisecond bounds ("when") or with
 * Julian-day bounds ("whenbyday", "searchbyday"). Writes through asSyncAdapter URIs are handled
 * differently from user writes.
 */
package com.elrero.calendar


import com.android.app.AppTestRunner
import android.content.ContentUris
import android.content.ContentValues
import android.database.ContentObserver
import android.database.DatabaseUtils
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.format.Time
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.elrero.androidcommon.provider.CalendarContract
import com.elrero.calendar.CalendarTestSupport.HOUR
import com.elrero.calendar.CalendarTestSupport.addCalendar
import com.elrero.calendar.CalendarTestSupport.addEvent
import com.elrero.calendar.CalendarTestSupport.asSyncAdapter
import com.elrero.calendar.CalendarTestSupport.instancesUri
import com.elrero.calendar.CalendarTestSupport.titlesOf
import com.elrero.calendarcommon.CalendarSyncParserCommon
import com.elrero.calendarcommon.Operation
import android.content.ContentProviderOperation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.util.TimeZone

/** The app's calendar store as the sync and the screens write and read it. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class CalendarProvider2Test {
    private val context = ApplicationProvider.getApplicationContext<EmailPlus>()
    private val resolver = context.contentResolver
    private val day0 = 1_700_006_400_000L // a midnight, UTC
    private var calendarId = 0L

    @Before
    fun setUp() {
        // Set before anything turns millis into days, so julian() and the day offsets agree with
        // day0 being a UTC midnight.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        calendarId = addCalendar(context)
    }

    /**
     * A gmtoff of 0 matches the UTC default set above.
     */
    private fun julian(millis: Long) = Time.getJulianDay(millis, 0)

    private fun dirtyAndDeleted(eventId: Long): Pair<Int, Int> =
        resolver.query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
            arrayOf("dirty", "deleted"), null, null, null)!!.use { it.moveToFirst(); it.getInt(0) to it.getInt(1) }

    @Test
    fun syncBatchWithBackReferencesShowsUpAsAnInstanceWithItsAttendeesAndReminders() {
        val ops = CalendarSyncParserCommon.CalendarOperations(resolver,
            asSyncAdapter(CalendarContract.Attendees.CONTENT_URI), asSyncAdapter(CalendarContract.Events.CONTENT_URI),
            asSyncAdapter(CalendarContract.Reminders.CONTENT_URI), asSyncAdapter(CalendarContract.ExtendedProperties.CONTENT_URI))
        val event = ContentValues().apply {
            put("calendar_id", calendarId); put("title", "Standup"); put("dtstart", day0 + 9 * HOUR)
            put("dtend", day0 + 10 * HOUR); put("_sync_id", "s1")
        }
        ops.newEvent(Operation(ContentProviderOperation.newInsert(asSyncAdapter(CalendarContract.Events.CONTENT_URI)).withValues(event)))
        ops.newAttendee(ContentValues().apply { put("attendeeEmail", "bob@test"); put("attendeeStatus", 1) })
        // The reminder's back reference fills event_id from the result at index 0, the event
        // insert, so its id is known only when the batch runs.
        ops.add(Operation(ContentProviderOperation.newInsert(asSyncAdapter(CalendarContract.Reminders.CONTENT_URI))
            .withValue("minutes", 15), "event_id", 0))
        CalendarSyncParserCommon.safeExecute(resolver, CalendarContract.AUTHORITY, ops)

        val byDay = instancesUri("whenbyday", julian(day0).toLong(), julian(day0).toLong())
        assertEquals(listOf("Standup"), titlesOf(context, byDay))
        val eventId = resolver.query(byDay, arrayOf("event_id", "hasAlarm", "hasAttendeeData", "dirty"), null, null, null)!!
            .use { it.moveToFirst(); assertEquals(1, it.getInt(1)); assertEquals(1, it.getInt(2)); assertEquals(0, it.getInt(3)); it.getLong(0) }
        assertEquals(1, resolver.query(CalendarContract.Attendees.CONTENT_URI, null, "event_id=?", arrayOf("$eventId"), null)!!.use { it.count })
    }

    @Test
    fun userEditsMarkDirtyAndAUserDeleteOnlyFlagsASyncedEventUntilTheSyncRemovesIt() {
        val eventId = addEvent(context, calendarId, "Review", day0 + HOUR)
        assertEquals(0 to 0, dirtyAndDeleted(eventId))

        val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
        resolver.update(uri, ContentValues().apply { put("title", "Review 2") }, null, null)
        assertEquals(1 to 0, dirtyAndDeleted(eventId))

        // A user delete keeps the row, sets deleted, and hides the event from instances.
        resolver.delete(uri, null, null)
        assertEquals(1 to 1, dirtyAndDeleted(eventId))
        assertEquals(emptyList<String>(), titlesOf(context, instancesUri("when", day0, day0 + 24 * HOUR)))

        // Only the delete through the sync-adapter URI removes the row.
        resolver.delete(asSyncAdapter(uri), null, null)
        assertEquals(0, resolver.query(uri, null, null, null, null)!!.use { it.count })

        // an event never synced goes at once
        val local = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put("calendar_id", calendarId); put("title", "Local"); put("dtstart", day0); put("dtend", day0 + HOUR)
        })!!)
        // This row was inserted directly without a _sync_id, and the user delete removes it at
        // once, returning one row.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, local), null, null))
        assertEquals(0, resolver.query(CalendarContract.Events.CONTENT_URI, null, "_id=?", arrayOf("$local"), null)!!.use { it.count })
    }

    @Test
    fun anUnsetIsOrganizerTellsWhetherTheOrganizerOwnsTheCalendar() {
        val isOrganizer = { title: String, organizer: String ->
            val id = addEvent(context, calendarId, title, day0) { put("organizer", organizer) }
            resolver.query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id),
                arrayOf("isOrganizer"), null, null, null)!!.use { it.moveToFirst(); it.getInt(0) }
        }
        // An organizer equal to the test account gives isOrganizer 1, and any other address gives
        // 0.
        assertEquals(1, isOrganizer("Mine", CalendarTestSupport.ACCOUNT))
        assertEquals(0, isOrganizer("Bob's", "bob@test"))
    }

    @Test
    fun recurringEventsExpandByRuleLessTheirExceptions() {
        // Mondays and Wednesdays, four times; day0 is a Wednesday
        addEvent(context, calendarId, "Gym", day0 + 7 * HOUR) { put("rrule", "FREQ=WEEKLY;BYDAY=MO,WE;COUNT=4"); putNull("dtend"); put("duration", "PT1H") }
        // the second Wednesday is moved: its exception replaces it
        addEvent(context, calendarId, "Gym moved", day0 + 7 * 24 * HOUR + 9 * HOUR) {
            // originalInstanceTime is the 07:00 start on day 7 of the instance this row replaces;
            // the replacement itself starts at 09:00.
            put("original_sync_id", "server:Gym"); put("originalInstanceTime", day0 + 7 * 24 * HOUR + 7 * HOUR)
        }
        val instances = resolver.query(instancesUri("when", day0 - 24 * HOUR, day0 + 60 * 24 * HOUR),
            arrayOf("begin", "end", "title"), null, null, "begin ASC")!!.use { c ->
            generateSequence { if (c.moveToNext()) Triple(c.getLong(0), c.getLong(1), c.getString(2)) else null }.toList()
        }
        // Day offsets from the Wednesday day0: 0 is that Wednesday, 5 the next Monday, 7 the moved
        // Wednesday, 12 the following Monday, which makes four instances as COUNT=4 asks.
        assertEquals(listOf(0L to "Gym", 5L to "Gym", 7L to "Gym moved", 12L to "Gym"),
            instances.map { (it.first - day0) / (24 * HOUR) to it.third })
        assertTrue(instances.all { it.second - it.first == HOUR })
    }

    @Test
    fun aMonthlyEventOnThe31stSkipsTheShorterMonths() {
        val jan31 = 1_706_691_600_000L // 31 January 2024, 09:00 UTC
        addEvent(context, calendarId, "Report", jan31) { put("rrule", "FREQ=MONTHLY;COUNT=3"); putNull("dtend"); put("duration", "PT1H") }
        // The window reaches about 200 days past 31 January. COUNT=3 counts only months that have
        // a 31st, so February and April are skipped, not counted.
        val begins = resolver.query(instancesUri("when", jan31, jan31 + 200 * 24 * HOUR),
            arrayOf("begin"), null, null, "begin ASC")!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList()
        }
        // 31 March and 31 May 2024
        assertEquals(listOf(jan31, 1_711_875_600_000L, 1_717_146_000_000L), begins)
    }

    @Test
    fun anEventRowReadWithItsCalendarColumnsSavesBackAndEventsStillRead() {
        val eventId = addEvent(context, calendarId, "Review", day0 + HOUR)
        val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
        val values = ContentValues()
        resolver.query(uri, arrayOf("title", "calendar_displayName", "calendar_color"), null, null, null)!!
            .use { it.moveToFirst(); DatabaseUtils.cursorRowToContentValues(it, values) }
        values.put("title", "Review 2")
        resolver.update(uri, values, null, null)
        assertEquals(listOf("Review 2"), titlesOf(context, instancesUri("when", day0, day0 + 24 * HOUR)))
    }

    @Test
    fun searchByDayFindsTitleOrPlaceWithinTheDays() {
        addEvent(context, calendarId, "Budget talk", day0 + HOUR) { put("eventLocation", "Room 4") }
        addEvent(context, calendarId, "Lunch", day0 + 3 * HOUR)
        addEvent(context, calendarId, "Budget later", day0 + 40 * 24 * HOUR)
        // Julian days from day0 to seven days on, so the event 40 days later falls outside.
        val from = julian(day0).toLong()
        // "budget" finds "Budget talk" regardless of case, and the next query matches the location
        // instead of the title.
        assertEquals(listOf("Budget talk"), titlesOf(context, instancesUri("searchbyday", from, from + 7, "budget")))
        assertEquals(listOf("Budget talk"), titlesOf(context, instancesUri("searchbyday", from, from + 7, "Room")))
        // the screens' own conditions combine with the search
        assertEquals(emptyList<String>(), titlesOf(context, instancesUri("searchbyday", from, from + 7, "budget"),
            "selfAttendeeStatus != ?", "0"))
    }

    @Test
    fun changesNotifyTheEventsUriAndWritesThatChangeNothingDoNot() {
        var changes = 0
        // Registered with descendants, so notifications for item URIs under Events count too.
        resolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, true,
            object : ContentObserver(Handler(Looper.getMainLooper())) {
                override fun onChange(selfChange: Boolean) { changes++ }
            })
        addEvent(context, calendarId, "One", day0)
        // The observer is called through a main-looper handler, so the looper must be idled before
        // counting.
        CalendarTestSupport.idle()
        assertTrue(changes >= 1)
        val before = changes
        // The selection _id < 0 matches no row, so this update changes nothing and must not
        // notify.
        resolver.update(asSyncAdapter(CalendarContract.Events.CONTENT_URI), ContentValues().apply { put("title", "x") }, "_id < 0", null)
        CalendarTestSupport.idle()
        assertEquals(before, changes)
    }
}
