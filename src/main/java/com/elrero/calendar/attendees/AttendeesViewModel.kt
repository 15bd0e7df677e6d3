/*
 * Loads the attendees of one calendar event, filtered by the selected response tab, and publishes
 * them through attendeesLD. getAttendees starts a coroutine in viewModelScope and switches to the
 * injected dispatcher. There, getAttendeesCursor builds the filter with buildSelectionFor and
 * picks the provider URI by event type. Each row becomes an Attendee. On the NoResponse tab the
 * organizer is dropped, and the remaining attendees are deduplicated and posted. If the query
 * returns a null cursor, nothing is posted and observers keep the previous list.
 */
package com.elrero.calendar.attendees

import android.content.Context
import android.database.Cursor
import android.provider.CalendarContract

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.android.emailcommon.repository.Selection
import com.android.emailcommon.repository.Selection.Companion.and
import com.android.emailcommon.repository.Selection.Companion.eq
import com.android.emailcommon.repository.Selection.Companion.isIn
import com.android.emailcommon.repository.Selection.Companion.isNull
import com.android.emailcommon.repository.Selection.Companion.or
import com.elrero.androidcommon.provider.CalendarContract as AndroidCommonCalendarContract
import com.elrero.calendar.CalendarEventModel
import com.elrero.core.util.forEachRecord
import com.elrero.core.util.getString
import com.elrero.core.util.getStringOrNull
import com.elrero.logger.Logger

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The ViewModel for [AttendeesFragment]
 */
class AttendeesViewModel(val dispatcher: CoroutineDispatcher) : ViewModel() {

    /**
     * Set with postValue rather than setValue because it is written from the dispatcher's thread,
     * not necessarily the main thread.
     */
    val attendeesLD = MutableLiveData<List<CalendarEventModel.Attendee>>()

    companion object {
        // Only name and email are read per row, so the query asks for just these two columns.
        val L: Logger = Logger.create(AttendeesViewModel::class.java)
        val ATTENDEES_PROJECTION = arrayOf(
            CalendarContract.Attendees.ATTENDEE_NAME,
            CalendarContract.Attendees.ATTENDEE_EMAIL
        )

        // Orders rows by name, then email, ignoring case, so "alice" sorts before "Bob".
        private const val ATTENDEES_SORT_ORDER = "${CalendarContract.Attendees.ATTENDEE_NAME} COLLATE NOCASE, " +
                "${CalendarContract.Attendees.ATTENDEE_EMAIL} COLLATE NOCASE"
    }

    /**
     * Every branch is scoped to eventId. The Accepted, Tentative and Declined tabs add an equality
     * test on ATTENDEE_STATUS, and All adds no status test.
     */
    private fun buildSelectionFor(eventId: Long, tabOption: Tab.TabOption): Selection {
        val event = eq(CalendarContract.Attendees.EVENT_ID, eventId)
        return when (tabOption) {
            Tab.TabOption.All -> Selection.of { event }
            Tab.TabOption.Accepted -> Selection.of {
                and(event, eq(CalendarContract.Attendees.ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED))
            }
            Tab.TabOption.Tentative -> Selection.of {
                and(event, eq(CalendarContract.Attendees.ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE))
            }
            Tab.TabOption.Declined -> Selection.of {
                and(event, eq(CalendarContract.Attendees.ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED))
            }
            Tab.TabOption.NoResponse -> Selection.of {
                // No-response covers NONE or INVITED status, plus rows with no status at all,
                // each limited to this event.
                or(
                    and(event, isIn(CalendarContract.Attendees.ATTENDEE_STATUS,
                        listOf(CalendarContract.Attendees.ATTENDEE_STATUS_NONE, CalendarContract.Attendees.ATTENDEE_STATUS_INVITED))),
                    and(event, isNull(CalendarContract.Attendees.ATTENDEE_STATUS))
                )
            }
        }
    }

    /**
     * Kept internal so tests can check the query without the coroutine and LiveData path.
     */
    @VisibleForTesting
    internal fun getAttendeesCursor(context: Context, isPersonalEvent: Boolean, eventId: Long, tabOption: Tab.TabOption): Cursor? {
        val selection = buildSelectionFor(eventId, tabOption)
        // Personal events are read from the platform calendar provider, and other events from the
        // androidcommon provider's attendees URI.
        val uri = if (isPersonalEvent) {
            CalendarContract.Attendees.CONTENT_URI
        } else {
            AndroidCommonCalendarContract.Attendees.CONTENT_URI
        }
        // The resolver may return null, which getAttendees handles by skipping the update.
        return context.applicationContext.contentResolver.query(
            uri,
            ATTENDEES_PROJECTION, selection.filter, selection.argsArray, ATTENDEES_SORT_ORDER
        )
    }

    fun getAttendees(
        context: Context,
        organizerDisplayName: String,
        isPersonalEvent: Boolean,
        eventId: Long,
        tabOption: Tab.TabOption
    ) {
        L.d("getAttendees for eventId" + eventId)
        // The coroutine is cancelled when the ViewModel is cleared, so a late query result is not
        // posted.
        viewModelScope.launch {
            withContext(dispatcher) {
                val attendeesCursor = getAttendeesCursor(context, isPersonalEvent, eventId, tabOption)
                // use closes the cursor even if building an attendee throws.
                attendeesCursor?.use { cursor ->
                    val attendees = mutableListOf<CalendarEventModel.Attendee>()
                    cursor.forEachRecord {
                        // The name may be null, while the email is read as a non-null string.
                        val attendee = CalendarEventModel.Attendee(
                            cursor.getStringOrNull(CalendarContract.Attendees.ATTENDEE_NAME),
                            cursor.getString(CalendarContract.Attendees.ATTENDEE_EMAIL)
                        )
                        // organizer can be part of No response tab, let's filter it out.
                        if (tabOption == Tab.TabOption.NoResponse) {
                            // The comparison ignores case, so with organizer "Jane Doe" a row
                            // named "jane doe" is left out of the NoResponse list.
                            if (!attendee.displayName.equals(organizerDisplayName, ignoreCase = true)) {
                                attendees.add(attendee)
                            }
                        } else {
                            attendees.add(attendee)
                        }
                    }
                    // distinct keeps the first of any equal attendees, so the name and email sort
                    // order from the query is preserved.
                    attendeesLD.postValue(
                        // make sure we only present the distinct attendees to UI
                        attendees.distinct()
                    )
                }
            }
        }
    }
}
