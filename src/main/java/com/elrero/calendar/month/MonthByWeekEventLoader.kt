/*
 * Loads event instances in a time range from one of two calendar providers and turns the cursor
 * rows into Event objects. Personal events come from the platform provider and other events from
 * the app's own provider. loadEvents builds the range URI, then takes its filter text and bound
 * arguments from the two private builders, which must agree in placeholder count and order.
 * Declined events are filtered out in every branch. With delegation enabled, rows are also
 * filtered by account path, access level and folder rights.
 */
package com.elrero.calendar.month

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import com.android.email.Preferences
import com.elrero.calendar.Event
import com.elrero.ews.base.EffectiveRights
import com.elrero.ews.repository.model.DelegatedCalendar
import com.elrero.ews.repository.model.EwsSensitivity

class MonthByWeekEventLoader(val context: Context,
                             val instancesSortOrder: String,
                             val whereCalendarsVisible: String,
                             val firstLoadedJulianDay: Int,
                             val lastLoadedJulianDay: Int,
                             val preferences: Preferences) {

  /**
   * start and end are appended as the two trailing path segments of the Instances URI, so the
   * range is passed in the URI rather than in the selection. The julian-day bounds given at
   * construction go only to Event.buildEventsFromCursor.
   */
  fun loadEvents(isPersonalEvents: Boolean, start: Long, end: Long): MutableList<Event> {
    val events = ArrayList<Event>()
    val uriRoot = if (isPersonalEvents)
      CalendarContract.Instances.CONTENT_URI
    else
      com.elrero.androidcommon.provider.CalendarContract.Instances.CONTENT_URI
    val uriBuilder = uriRoot.buildUpon()
    ContentUris.appendId(uriBuilder, start)
    ContentUris.appendId(uriBuilder, end)
    val uri = uriBuilder.build()

    val cursor: Cursor? = context.applicationContext.contentResolver.query(uri,
        Event.EVENT_PROJECTION,
        buildWhereSelection(isPersonalEvents),
        buildWhereSelectionArguments(isPersonalEvents),
        instancesSortOrder)
    // use closes the cursor even if building events throws. A null cursor from the query leaves
    // the returned list empty.
    cursor.use { cursor ->
      if (cursor != null) {
        Event.buildEventsFromCursor(events, cursor, context, firstLoadedJulianDay,
            lastLoadedJulianDay, preferences, isPersonalEvents)
      }
    }
    return events
  }

  private fun buildWhereSelectionArguments(isPersonalEvents: Boolean): Array<String>? {
    // Returning null here matches the two selections that embed the declined status directly and
    // have no placeholders.
    if (isPersonalEvents || !preferences.supportCalendarDelegation()) return null
    // There are six values, in the exact order of the six ? placeholders in the delegation
    // selection: declined status, delegated account path, private level, account path again,
    // private level again, and the view-private-items right.
    return arrayOf(CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED.toString(),
        DelegatedCalendar.getAccountPath(),
        EwsSensitivity.Private.ordinal.toString(),
        DelegatedCalendar.getAccountPath(),
        EwsSensitivity.Private.ordinal.toString(),
        EffectiveRights.Entry.ViewPrivateItems.intValue.toString()
    )
  }

  // Exclude declined events
  private fun buildWhereSelection(isPersonalEvents: Boolean): String {
    return if (isPersonalEvents) {
      Event.buildNativeCalendarSelection(preferences.disabledNativeCalendars) +
          " AND selfAttendeeStatus!=${CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED}"
    } else {
      if (preferences.supportCalendarDelegation()) {
        // A row passes if it is not from the delegated account path, or its accessLevel is below
        // the private level, or it is private on that account and its folder rights are at least
        // the view-private-items value.
        whereCalendarsVisible +
            " AND selfAttendeeStatus != ? " +
            " AND ( account_type != ? or accessLevel < ? OR ( account_type = ? AND accessLevel = ? AND calendar_folder_effective_rights >= ? " +
            " ))"
      } else {
        whereCalendarsVisible +
            " AND selfAttendeeStatus !=${CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED}"
      }
    }
  }
}
