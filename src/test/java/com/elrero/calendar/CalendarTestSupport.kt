/*
 * Test helpers for calendar tests that write calendars and events through the provider as the sync
 * adapter does, read event titles back, build instance-query URIs and rewire RxJava schedulers.
 * Call runRxInPlace before a screen subscribes, and call idle afterwards to run what was queued on
 * the main looper. addCalendar returns the row id that addEvent takes as calendarId, and both
 * inserts carry the account pair below through asSyncAdapter.
 */
package com.elrero.calendar

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.elrero.androidcommon.provider.CalendarContract
import com.elrero.calendarcommon.CalendarSyncParserCommon
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Shadows.shadowOf

/** Calendar data written the way the sync writes it, and Rx run in place so screens load at once. */
object CalendarTestSupport {
    /**
     * ACCOUNT and ACCOUNT_TYPE tag every sync-adapter URI made here, and addCalendar also writes
     * them into the calendar row, so the calendar and its events belong to the same account.
     */
    const val ACCOUNT = "alice@test"
    const val ACCOUNT_TYPE = "com.mi.exchange"
    /**
     * One hour in milliseconds, and addEvent's default event length: start = 0 gives end =
     * 3,600,000.
     */
    const val HOUR = 60 * 60 * 1000L

    fun runRxInPlace() {
        // Trampoline runs io work on the calling thread, so a query started on subscribe has
        // already run when subscribe returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // timed work (sampling, delays) waits on the main looper instead of blocking it
        RxJavaPlugins.setComputationSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        // The init handler only takes effect if it is set before AndroidSchedulers first creates
        // its main-thread scheduler, so call this early.
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    /**
     * Runs the main-looper tasks due at the current clock, and delayed tasks stay queued until the
     * clock passes them.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps the navigation button (back arrow) of the toolbar in the view. */
    fun tapBackArrow(view: View) = view.findViewById<ViewGroup>(com.elrero.core.R.id.toolbar).let { bar ->
        (0 until bar.childCount).map { bar.getChildAt(it) }.single { it is ImageButton }.performClick()
        idle()
    }

    fun asSyncAdapter(uri: Uri): Uri =
        CalendarSyncParserCommon.asSyncAdapter(uri, ACCOUNT, ACCOUNT_TYPE)

    /** The account's calendar, as the Exchange sync creates it. */
    fun addCalendar(context: Context, color: Int = 0xFF3F51B5.toInt()): Long {
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT)
            put(CalendarContract.Calendars.CALENDAR_COLOR, color)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.VISIBLE, 1)
        }
        // The !! fails at once if the insert returns no URI, and parseId takes the new row id from
        // the URI's last segment.
        return ContentUris.parseId(context.contentResolver.insert(
            asSyncAdapter(CalendarContract.Calendars.CONTENT_URI), values)!!)
    }

    /** A synced event (with a server id), written as the sync adapter writes it. */
    fun addEvent(context: Context, calendarId: Long, title: String, start: Long,
                 end: Long = start + HOUR, extra: ContentValues.() -> Unit = {}): Long {
        val values = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            // The server id is built from the title ("Lunch" gives "server:Lunch"), so two events
            // with the same title share a server id.
            put(CalendarContract.Events._SYNC_ID, "server:$title")
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DTSTART, start)
            put(CalendarContract.Events.DTEND, end)
            put(CalendarContract.Events.EVENT_TIMEZONE, "UTC")
            // extra runs last, so any key it puts replaces the default set above, such as a
            // different EVENT_TIMEZONE.
            extra()
        }
        return ContentUris.parseId(context.contentResolver.insert(
            asSyncAdapter(CalendarContract.Events.CONTENT_URI), values)!!)
    }

    /**
     * Orders by begin, so the URI must expose a begin column; the sequence stops at the first
     * false moveToNext, and use closes the cursor.
     */
    fun titlesOf(context: Context, uri: Uri, selection: String? = null, vararg args: String): List<String> =
        context.contentResolver.query(uri, arrayOf("title"), selection, args, "begin ASC")!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    fun instancesUri(kind: String, start: Long, end: Long, query: String? = null): Uri {
        // kind is appended unencoded and may hold several path segments; with kind "when", start 0
        // and end 3600000 the path ends in instances/when/0/3600000, and a query is added as one
        // encoded segment.
        val builder = CalendarContract.CONTENT_URI.buildUpon().appendEncodedPath("instances/$kind")
        ContentUris.appendId(builder, start)
        ContentUris.appendId(builder, end)
        query?.let { builder.appendPath(it) }
        return builder.build()
    }
}
