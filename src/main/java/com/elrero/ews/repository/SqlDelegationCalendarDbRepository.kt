/*
 * Maps Exchange (EWS) events of delegated calendars into calendar provider rows and manages the
 * stored delegated calendar records. A sync result enters through saveToDb, which builds one
 * CalendarOperations batch for the calendar. Each created or updated event becomes ContentValues
 * through eventToCV and setTimeRelatedValues, and its attendees and recurrence exceptions are
 * queued behind a placeholder insert. Deletions are queued by looking up rows by server id, and
 * the whole batch is applied in one safeExecute call. The batch is shared, order-sensitive state:
 * saveEvent records op indexes from mCount and later replaces or removes ops by index. The
 * remaining methods are single provider queries or updates, or Rx wrappers around
 * DelegatedCalendar storage calls that run only when subscribed.
 */
package com.elrero.ews.repository

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.RemoteException
import android.text.TextUtils
import android.text.format.Time
import com.android.emailcommon.provider.Account
import com.android.emailcommon.repository.Selection
import com.android.mail.utils.InviteResponseIntention
import com.elrero.androidcommon.provider.CalendarContract
import com.elrero.androidcommon.utils.CalendarUtilities
import com.elrero.androidcommon.utils.HtmlUtil
import com.elrero.calendarcommon.CalendarSyncParserCommon
import com.elrero.calendarcommon.Operation
import com.elrero.core.util.RxUtils
import com.elrero.core.util.getInt
import com.elrero.core.util.getLong
import com.elrero.core.util.getString
import com.elrero.ews.base.EffectiveRights
import com.elrero.ews.repository.model.Attendee
import com.elrero.ews.repository.model.DelegatedCalendar
import com.elrero.ews.repository.model.EventBrief
import com.elrero.ews.repository.model.EwsEvent
import com.elrero.ews.repository.model.EwsEventException
import com.elrero.ews.repository.model.EwsSync
import com.elrero.ews.repository.model.FolderPermissionLevel
import com.elrero.ews.repository.model.Recurrence
import com.elrero.logger.Logger
import com.elrero.util.HtmlUtils
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Named
import microsoft.exchange.webservices.data.property.complex.ItemId

/**
 * DB interface to delegated calendar/events
 */
class SqlDelegationCalendarDbRepository @Inject constructor(@Named("application") private val context: Context) :
    DelegationCalendarDbRepository {

    /**
     * Builds the event row values for one EWS event in the given calendar. It also queues a
     * meeting_status extended property on ops as a side effect, so callers must call it after the
     * event's placeholder insert is queued.
     */
    fun eventToCV(
        ops: CalendarSyncParserCommon.CalendarOperations,
        event: EwsEvent,
        calendarId: Long
    ): ContentValues {
        return ContentValues().also { cv ->
            cv.put(CalendarContract.Events.CALENDAR_ID, calendarId)
            // The server item id, uid and change key go into _SYNC_ID, SYNC_DATA2 and SYNC_DATA6.
            // getServerIdCursor, getEventByServerUid and the addUpdateNotDirty methods look rows
            // up or update them through these same columns.
            cv.put(CalendarContract.Events._SYNC_ID, event.itemId)
            cv.put(CalendarContract.Events.SYNC_DATA2, event.uid)
            cv.put(CalendarContract.Events.SYNC_DATA6, event.changeKey)
            cv.put(CalendarContract.Events.EVENT_LOCATION, event.location)
            cv.put(CalendarContract.Events.ORGANIZER, event.organizer.name)
            cv.put(CalendarContract.Events.TITLE, event.title)
            // A null description is stored as the sanitized form of an empty string, so
            // DESCRIPTION and SYNC_DATA5 are always present.
            setDescription(cv, event.description ?: "")
            cv.put(CalendarContract.Events.ORGANIZER, event.organizer.address)
            cv.put(CalendarContract.Events.EVENT_TIMEZONE, event.timeZone.id)
            // RRULE is set only for recurring events, and setTimeRelatedValues checks this key to
            // choose DURATION over DTEND.
            event.recurrence?.let { cv.put(CalendarContract.Events.RRULE, it.rule) }
            cv.put(CalendarContract.Events.ACCESS_LEVEL, CalendarSyncParserCommon.encodeVisibility(event.sensitivity.ordinal))
            // These two custom columns are copied onto every exception by processException, and
            // getEventByServerUid reads effectiveRights back.
            cv.put("responseRequested", event.isResponseRequested)
            cv.put(CalendarContract.Events.AVAILABILITY, filterBusyStatus(event.legacyFreeBusyStatus))
            cv.put("effectiveRights", event.effectiveRights)
            // Queued as a new extended property, so it attaches to the insert most recently queued
            // on ops, which is the placeholder saveEvent created.
            ops.newExtendedProperty("meeting_status", event.appointmentState.toString())
            // Must stay after the EVENT_TIMEZONE and RRULE puts, because setTimeRelatedValues
            // reads both keys from cv.
            setTimeRelatedValues(cv, event.start.time, event.end.time, if (event.isAllDay) 1 else 0)
        }
    }

    /**
     * Writes DTSTART plus either DURATION or DTEND/LAST_DATE into cv. It converts all-day times to
     * UTC and normalizes an exception's original instance time. It relies on EVENT_TIMEZONE,
     * RRULE, ORIGINAL_INSTANCE_TIME and ORIGINAL_ALL_DAY already being in cv.
     */
    fun setTimeRelatedValues(cv: ContentValues, startTimeX: Long, endTimeX: Long, allDayEvent: Int) {
        var startTime = startTimeX
        var endTime = endTimeX
        // A negative start leaves cv without any time fields. The caller's isValidEventValues
        // check decides what happens to such values.
        if (startTime < 0) {
            return
        }
        // A missing end becomes a 30-minute event. For example, a start of 1,000,000 gives an end
        // of 1,000,000 + 1,800,000 = 2,800,000 ms.
        if (endTime < 0) {
            endTime = startTime + 30 * 60 * 1000
        }

        if (allDayEvent != 0) {
            // The zone read here is the one eventToCV or processException stored. The device
            // default zone captured in the companion object is used only when none was stored.
            var tz: String? = cv.getAsString(CalendarContract.Events.EVENT_TIMEZONE)
            if (tz == null) {
                tz = mLocalTimeZone.id
            }
            val olsonTimeZone = TimeZone.getTimeZone(tz)
            // Both ends are moved to the UTC equivalent of the same calendar day in the event's
            // zone, so the day does not shift when the row is later read as UTC.
            startTime = CalendarUtilities.getUtcAllDayCalendarTime(startTime, olsonTimeZone)
            endTime = CalendarUtilities.getUtcAllDayCalendarTime(endTime, olsonTimeZone)

            // All-day events keep the string form of the event's timezone
            // in SYNC_DATA1 and are stored in UTC
            cv.put(CalendarContract.Events.SYNC_DATA1, tz)
            cv.put(CalendarContract.Events.EVENT_TIMEZONE, CalendarSyncParserCommon.UTC_TIMEZONE.id)
            cv.put(CalendarContract.Events.ALL_DAY, 1)
        }

        // Handle the exception case of an event that is allDay in an exception but not
        // a part of the recurrence; in this case, we must adjust originalInstanceTime so
        // that it lands on midnight UTC
        if (cv.containsKey(CalendarContract.Events.ORIGINAL_INSTANCE_TIME) &&
            cv.containsKey(CalendarContract.Events.ORIGINAL_ALL_DAY)
        ) {
            // ORIGINAL_ALL_DAY is only present on exceptions, where processException copies the
            // parent's ALL_DAY (0 when absent). The instance time is then converted using the
            // device zone and clipped to 00:00:00 UTC.
            val originalAllDay = cv.getAsInteger(CalendarContract.Events.ORIGINAL_ALL_DAY)
            if (originalAllDay != null && originalAllDay != 0) {
                val cal = GregorianCalendar(CalendarSyncParserCommon.UTC_TIMEZONE)
                val exceptionTime = cv.getAsLong(CalendarContract.Events.ORIGINAL_INSTANCE_TIME)
                cal.timeInMillis = CalendarUtilities.getUtcAllDayCalendarTime(exceptionTime, mLocalTimeZone)
                cal[Calendar.HOUR_OF_DAY] = 0
                cal[Calendar.MINUTE] = 0
                cal[Calendar.SECOND] = 0
                cv.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, cal.timeInMillis)
            }
        }

        // DTSTART is the converted start for all-day events and the raw start otherwise.
        cv.put(CalendarContract.Events.DTSTART, startTime)
        // Set either the DURATION or the DTEND and LAST_DATE fields (depending on whether recurring or not)
        if (cv.containsKey(CalendarContract.Events.RRULE)) {
            if (allDayEvent != 0) {
                // Integer division truncates. A two-day all-day span of 172,800,000 ms gives
                // "P2D", and a timed span of 5,400,000 ms gives "P90M". A 90-second span would
                // give "P1M".
                cv.put(CalendarContract.Events.DURATION, "P" + (endTime - startTime) / 86400000L + "D")
            } else {
                cv.put(CalendarContract.Events.DURATION, "P" + (endTime - startTime) / 60000L + "M")
            }
        } else {
            // Non-recurring events store the end both as DTEND and as LAST_DATE.
            cv.put(CalendarContract.Events.DTEND, endTime)
            cv.put(CalendarContract.Events.LAST_DATE, endTime)
        }
    }

    /**
     * Applies one sync result for a delegated calendar. It returns false without touching the
     * provider when the calendar record cannot be restored, and true once the batch has been
     * handed to safeExecute.
     */
    @Throws(RemoteException::class)
    override fun saveToDb(ewsSync: EwsSync): Boolean {
        logger.i("create events size %d", ewsSync.createEvents.size)
        logger.i("update events size %d", ewsSync.updateEvents.size)
        logger.i("delete events size %d", ewsSync.deleteIds.size)

        // The main account's address is used by saveEvent to decide whether a newly created event
        // involves the main account as a required attendee.
        val mainAddress = Account.getDefaultAccount(context)?.emailAddress ?: ""

        val delegatedCalendar =
            DelegatedCalendar.restoreDelegatedCalendar(context, ewsSync.calendarId) ?: return false

        // One operations batch collects creates, updates and deletes in that order. Op indexes
        // recorded inside saveEvent refer to positions in this shared batch.
        val ops = createCalendarOperations(delegatedCalendar)
        if (ewsSync.createEvents.isNotEmpty()) {
            saveEvents(delegatedCalendar, ops, ewsSync.createEvents, false, mainAddress)
        }
        if (ewsSync.updateEvents.isNotEmpty()) {
            // Updates take the same path as creates with isUpdate set, which forces a lookup of
            // the existing row before the event is re-inserted.
            saveEvents(delegatedCalendar, ops, ewsSync.updateEvents, true, mainAddress)
        }

        if (ewsSync.deleteIds.isNotEmpty()) {
            deleteEvents(ewsSync.calendarId, ops, ewsSync.deleteIds)
        }
        // Everything queued above reaches the provider only here, in a single batch under the
        // "com.elrero.calendar" authority.
        CalendarSyncParserCommon.safeExecute(
            context.contentResolver,
            "com.elrero.calendar",
            ops
        )
        return true
    }

    /**
     * For each server id, queues a delete of the first row returned by getServerIdCursor. Ids that
     * match no row are skipped silently.
     */
    private fun deleteEvents(
        calendarId: Long,
        ops: CalendarSyncParserCommon.CalendarOperations,
        deletedEventsIds: List<String>
    ) {
        for (deletedEventId in deletedEventsIds) {
            getServerIdCursor(context, deletedEventId, calendarId)?.use { c ->
                if (c.moveToFirst()) {
                    logger.d("Deleting $deletedEventId")
                    // The delete is keyed by the local row id read at ID_POSITION, and the server
                    // id is passed along with it.
                    ops.delete(c.getLong(ID_POSITION), deletedEventId)
                }
            }
        }
    }

    override fun addDeleteOperation(
        ops: CalendarSyncParserCommon.CalendarOperations,
        calendarId: Long,
        itemId: ItemId
    ) {
        // The EWS ItemId's uniqueId is the value stored in _SYNC_ID, so it can be looked up like
        // any other server id.
        deleteEvents(calendarId, ops, listOf(itemId.uniqueId))
    }

    override fun addDeleteOperationWithEventLocalId(
        ops: CalendarSyncParserCommon.CalendarOperations,
        localEventId: Long
    ) {
        // Deletes by local row id without any server lookup, for events that are only known
        // locally.
        ops.deleteLocal(localEventId)
    }

    /**
     * Marks the row with this server id as synced by clearing DIRTY and SYNC_DATA8 and storing the
     * latest change key. A null change key is written as null.
     */
    override fun addUpdateNotDirtyOperationBySyncId(
        ops: CalendarSyncParserCommon.CalendarOperations,
        serverId: String,
        changeKey: String?
    ) {
        val cv = ContentValues(3)
        cv.put(CalendarContract.Events.DIRTY, 0)
        cv.put(CalendarContract.Events.SYNC_DATA8, 0)
        cv.put(CalendarContract.Events.SYNC_DATA6, changeKey)
        ops.update(cv, CalendarContract.Events._SYNC_ID + "=?", arrayOf(serverId))
    }

    /**
     * Same clearing as the server-id variant, but matched on the local _id, and the stored change
     * key is left as it is.
     */
    override fun addUpdateNotDirtyOperationByEventId(
        ops: CalendarSyncParserCommon.CalendarOperations,
        id: String
    ) {
        val cv = ContentValues(3)
        cv.put(CalendarContract.Events.DIRTY, 0)
        cv.put(CalendarContract.Events.SYNC_DATA8, 0)
        ops.update(cv, CalendarContract.Events._ID + "=?", arrayOf(id))
    }

    /**
     * Same as the other server-id variant, but also refreshes AVAILABILITY through
     * filterBusyStatus.
     */
    override fun addUpdateNotDirtyOperationBySyncId(
        ops: CalendarSyncParserCommon.CalendarOperations,
        serverId: String,
        changeKey: String?,
        busyStatus: EwsEvent.LegacyFreeBusyStatus
    ) {
        val cv = ContentValues(3)
        cv.put(CalendarContract.Events.DIRTY, 0)
        cv.put(CalendarContract.Events.SYNC_DATA8, 0)
        cv.put(CalendarContract.Events.SYNC_DATA6, changeKey)
        cv.put(CalendarContract.Events.AVAILABILITY, filterBusyStatus(busyStatus))
        ops.update(cv, CalendarContract.Events._SYNC_ID + "=?", arrayOf(serverId))
    }

    /**
     * Attaches server identity to a locally created row, matched by local _id: the uid goes into
     * SYNC_DATA2, the server id into _SYNC_ID, and the change key into SYNC_DATA6. SYNC_DATA4 is
     * set to "0", and the row is marked not dirty.
     */
    override fun addNewEventOperation(
        ops: CalendarSyncParserCommon.CalendarOperations,
        eventId: String,
        uid: String,
        serverId: String,
        changeKey: String
    ) {
        val cv = ContentValues(5)
        cv.put(CalendarContract.Events.SYNC_DATA2, uid)
        cv.put(CalendarContract.Events._SYNC_ID, serverId)
        cv.put(CalendarContract.Events.SYNC_DATA4, "0")

        cv.put(CalendarContract.Events.DIRTY, 0)
        cv.put(CalendarContract.Events.SYNC_DATA8, 0)
        cv.put(CalendarContract.Events.SYNC_DATA6, changeKey)
        ops.update(cv, "_id=?", arrayOf(eventId))
    }

    /**
     * Same as the overload above, but also refreshes AVAILABILITY from the server's busy status.
     */
    override fun addNewEventOperation(
        ops: CalendarSyncParserCommon.CalendarOperations,
        eventId: String,
        uid: String,
        serverId: String,
        changeKey: String,
        busyStatus: EwsEvent.LegacyFreeBusyStatus
    ) {
        val cv = ContentValues(5)
        cv.put(CalendarContract.Events.SYNC_DATA2, uid)
        cv.put(CalendarContract.Events._SYNC_ID, serverId)
        cv.put(CalendarContract.Events.SYNC_DATA4, "0")

        cv.put(CalendarContract.Events.DIRTY, 0)
        cv.put(CalendarContract.Events.SYNC_DATA8, 0)
        cv.put(CalendarContract.Events.SYNC_DATA6, changeKey)
        cv.put(CalendarContract.Events.AVAILABILITY, filterBusyStatus(busyStatus))
        ops.update(cv, "_id=?", arrayOf(eventId))
    }

    /**
     * Wraps the batch execution in a Completable, so nothing is written until it is subscribed.
     */
    override fun executeOperations(ops: CalendarSyncParserCommon.CalendarOperations): Completable {
        return Completable.fromAction {
            CalendarSyncParserCommon.safeExecute(
                context.contentResolver,
                "com.elrero.calendar",
                ops
            )
        }
    }

    /**
     * Builds the row values for one recurrence exception and appends them to exceptionValues. A
     * non-null startDate means a deleted occurrence, which is stored as a cancelled instance.
     * Otherwise fullException supplies a modified occurrence with its own fields and attendees.
     * Values that fail isValidEventValues are dropped.
     */
    private fun processException(
        delegatedCalendar: DelegatedCalendar,
        organizerValues: ContentValues,
        parentCv: ContentValues,
        exceptionValues: MutableList<CalendarSyncParserCommon.RecurrentExceptionHolder>,
        startDate: Date?,
        fullException: EwsEventException?
    ) {
        val cv = ContentValues()
        // The parent's values are copied first as defaults, and a full exception overwrites them
        // below.
        cv.put(CalendarContract.Events.CALENDAR_ID, delegatedCalendar.id)
        cv.put(CalendarContract.Events.ORGANIZER, parentCv.getAsString(CalendarContract.Events.ORGANIZER))
        cv.put(CalendarContract.Events.TITLE, parentCv.getAsString(CalendarContract.Events.TITLE))
        cv.put(
            CalendarContract.Events.DESCRIPTION,
            parentCv.getAsString(CalendarContract.Events.DESCRIPTION)
        )
        // The parent's ALL_DAY is only set when the parent is all-day, so a missing key means 0.
        // setTimeRelatedValues uses this flag to move ORIGINAL_INSTANCE_TIME to midnight UTC.
        cv.put(CalendarContract.Events.ORIGINAL_ALL_DAY, parentCv.getAsInteger(CalendarContract.Events.ALL_DAY) ?: 0)
        cv.put(CalendarContract.Events.EVENT_LOCATION, parentCv.getAsString(CalendarContract.Events.EVENT_LOCATION))
        cv.put(CalendarContract.Events.ACCESS_LEVEL, parentCv.getAsString(CalendarContract.Events.ACCESS_LEVEL))
        cv.put(CalendarContract.Events.EVENT_TIMEZONE, parentCv.getAsString(CalendarContract.Events.EVENT_TIMEZONE))
        cv.put("effectiveRights", parentCv.getAsString("effectiveRights"))

        // Start with the availability of the original event
        cv.put(CalendarContract.Events.AVAILABILITY, parentCv.getAsInteger(CalendarContract.Events.AVAILABILITY))
        var attendeeValues: MutableList<ContentValues> = mutableListOf()

        var responseType = 0
        // original_sync_id links the exception to its parent's server id. getServerIdCursor and
        // getExceptions query on this column.
        cv.put("original_sync_id", parentCv.getAsString(CalendarContract.Events._SYNC_ID))

        // recurrenceId is built in UTC and only feeds the exception's _SYNC_ID suffix.
        val recurrenceId = Time()
        recurrenceId.timezone = "UTC"
        var isAllDay = 0
        // Deleted occurrences keep responseType 0, isAllDay 0 and an empty attendee list.
        // saveEvent then falls back to the parent's response for them.
        if (startDate != null) {
            // For a deleted exception, cancel the associated meeting, if any
            cv.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CANCELED)
            cv.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, startDate.time)
            recurrenceId.set(startDate.time)
        } else if (fullException != null) {
            // currentInstanceDate is the same Time object as recurrenceId, so the sync id suffix
            // uses the exception's new start, not its original start.
            val currentInstanceDate = recurrenceId
            val fullExceptionData = fullException.exceptionEventData
            currentInstanceDate.set(fullExceptionData.start.time)
            cv.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, fullException.originalStart.time)
            cv.put(CalendarContract.Events.EVENT_LOCATION, fullExceptionData.location)
            cv.put(CalendarContract.Events.ORGANIZER, fullExceptionData.organizer.name)
            cv.put(CalendarContract.Events.TITLE, fullExceptionData.title)
            setDescription(cv, fullExceptionData.description ?: "")
            cv.put(CalendarContract.Events.ORGANIZER, fullExceptionData.organizer.address)
            cv.put(CalendarContract.Events.EVENT_TIMEZONE, fullExceptionData.timeZone.id)
            fullExceptionData.recurrence?.let { cv.put(CalendarContract.Events.RRULE, it.rule) }
            cv.put(CalendarContract.Events.ACCESS_LEVEL, CalendarSyncParserCommon.encodeVisibility(fullExceptionData.sensitivity.ordinal))
            cv.put("responseRequested", fullExceptionData.isResponseRequested)
            cv.put(CalendarContract.Events.AVAILABILITY, filterBusyStatus(fullExceptionData.legacyFreeBusyStatus))
            responseType = attendeeStatusFromResponse(fullExceptionData.myResponseType)
            isAllDay = if (fullExceptionData.isAllDay) 1 else 0
            // Required attendees exclude the organizer, optional ones are added unfiltered, and
            // the organizer row built by addAttendees is appended last.
            attendeeValues = fullExceptionData.requiredAttendees.filterNot { it.address.equals(fullExceptionData.organizer.address, ignoreCase = true) }
                .map { attendee -> attendeeToCv(attendee, true) }
                .toMutableList()
            attendeeValues.addAll(fullExceptionData.optionalAttendees.map { attendee -> attendeeToCv(attendee, false) })
            attendeeValues.add(organizerValues)
        }

        // The exception's sync id is the parent's _SYNC_ID, an underscore, and the RFC 2445 UTC
        // form of the instance time.
        cv.put(
            CalendarContract.Events._SYNC_ID,
            parentCv.getAsString(CalendarContract.Events._SYNC_ID) + "_" + recurrenceId.format2445()
        )
        // A deleted occurrence passes startDate as both start and end, so its span is zero.
        // Exactly one of startDate or fullException is expected to be non-null, or the !! fails.
        setTimeRelatedValues(
            cv,
            startDate?.time ?: fullException!!.exceptionEventData.start.time,
            startDate?.time ?: fullException!!.exceptionEventData.end.time,
            isAllDay
        )

        // Invalid values are dropped silently, and no operations have been queued for them yet.
        if (!CalendarSyncParserCommon.isValidEventValues(cv)) {
            return
        }

        // Exception attachments are always passed as an empty list.
        exceptionValues.add(
            CalendarSyncParserCommon.RecurrentExceptionHolder(
                cv,
                responseType,
                attendeeValues,
                emptyList() // no support for exception attachments
            )
        )
    }

    // Check if we need to delete event before creating a new one for this same event
    // will be called before creating a new event
    fun shouldUpdateEventGetEventId(
        eventItemId: String,
        calendarId: Long
    ): Pair<Boolean, Long> {
        // Returns whether the event may be replaced, and the local row id to replace. Rows come
        // from getServerIdCursor. The first dirty row stops the scan with (false, its id).
        // Otherwise the result is (true, id of the last row), or (true, -1) when nothing matched.
        // For example, rows (12, clean) then (15, dirty) give (false, 15).
        var lastId = -1L
        getServerIdCursor(context, eventItemId, calendarId)?.use { c ->
            while (c.moveToNext()) {
                val id = c.getLong(ID_POSITION)
                val dirty = c.getInt(DIRTY_POSITION)
                lastId = id
                // this event is dirty and must not update it
                if (dirty == EVENT_DIRTY) {
                    return Pair(false, id)
                }
            }
        }
        return Pair(true, lastId)
    }

    /**
     * Queues all operations for one event. It may delete an existing row, then queues a
     * placeholder insert, the event's attendees and extended properties, and any exception rows.
     * Finally the placeholder is replaced with the real insert, or every op queued for this event
     * is removed if the values are invalid.
     */
    private fun saveEvent(
        event: EwsEvent,
        delegatedCalendar: DelegatedCalendar,
        ops: CalendarSyncParserCommon.CalendarOperations,
        isUpdate: Boolean,
        insertUri: Uri,
        mainAddress: String
    ) {
        // The existing-row lookup runs for every update, and for a create only when the main
        // account is a required attendee. Other creates are always inserted as new rows.
        val requiredDelegatedEvent =
            isUpdate || event.requiredAttendees.any { it.address.equals(mainAddress, ignoreCase = true) }
        val (updateEvent, dbEventDup) = if (requiredDelegatedEvent) {
            shouldUpdateEventGetEventId(event.itemId, delegatedCalendar.id)
        } else {
            Pair(false, -1L)
        }

        // A looked-up event that has a dirty local row or dirty exception is skipped, so unsynced
        // local edits are not overwritten.
        if (!updateEvent && requiredDelegatedEvent) {
            return
        }

        var eventInsertCount = -1
        var postDeleteInsertCount = -1
        // A clean existing row is replaced by delete-then-insert rather than updated in place.
        // postDeleteInsertCount remembers where the delete sits in ops.
        if (updateEvent && dbEventDup > 0) {
            logger.d("Changing (delete/add) event  " + event.itemId)
            postDeleteInsertCount = ops.newDelete(dbEventDup, event.itemId)
            eventInsertCount = ops.newEvent(CalendarSyncParserCommon.PLACEHOLDER_OPERATION)
        } else {
            // Not found in the database: insert it as a new event
            eventInsertCount = ops.newEvent(CalendarSyncParserCommon.PLACEHOLDER_OPERATION)
            // eventInsertCount is the index of the placeholder. Attendee, extended property and
            // exception ops queued after it are removed together if the event turns out invalid.
            logger.d("Changed item not found; treating as new.")
        }
        // this is where we are creating the event.
        val values = eventToCV(
            ops,
            event,
            delegatedCalendar.id
        )

        // eventId -1 makes addAttendees queue new* operations tied to the pending insert. The
        // returned organizer row is reused for every full exception.
        val organizerValues = addAttendees(ops, event, delegatedCalendar, -1L)

        val recurrence = event.recurrence
        if (recurrence != null) {
            val exceptionValues = ArrayList<CalendarSyncParserCommon.RecurrentExceptionHolder>()

            if (recurrence.exceptions != null) {
                recurrence.exceptions.forEach { fullException ->
                    processException(
                        delegatedCalendar,
                        organizerValues,
                        values,
                        exceptionValues,
                        null,
                        fullException
                    )
                }
            }

            // Deleted occurrences are processed after modified ones, so they appear later in
            // exceptionValues and in the batch.
            if (recurrence.deletedExceptions != null) {
                recurrence.deletedExceptions.forEach { deletedException ->
                    processException(
                        delegatedCalendar,
                        organizerValues,
                        values,
                        exceptionValues,
                        deletedException,
                        null
                    )
                }
            }

            for (recurrentExceptionsHolder in exceptionValues) {
                val attachValues = recurrentExceptionsHolder.exceptionAttachments
                val attendValues = recurrentExceptionsHolder.exceptionAttendees
                // A response of 0 means processException found none, which is always the case for
                // deleted occurrences. The parent's own response is then used instead.
                val response = if (recurrentExceptionsHolder.responseType != 0 ) {
                    recurrentExceptionsHolder.responseType
                } else {
                    attendeeStatusFromResponse(event.myResponseType)
                }

                // The index the exception insert will occupy. Each attendee below is queued with
                // this index so it attaches to that exception row.
                val exceptionStart = ops.mCount

                ops.newException(recurrentExceptionsHolder.cv)

                if (attendValues != null) {
                    for (attendeeValues in attendValues) {
                        val attendeeEmail = attendeeValues.getAsString(CalendarContract.Attendees.ATTENDEE_EMAIL)

                        // The calendar owner gets the response status of the exception
                        if (delegatedCalendar.email.equals(attendeeEmail, ignoreCase = true)) {
                            // The calendar owner's status on the exception is the resolved
                            // response, or the parent's busy status converted when that response
                            // is also 0.
                            attendeeValues.put(
                                CalendarContract.Attendees.ATTENDEE_STATUS,
                                if (response != 0) response else CalendarUtilities.attendeeStatusFromBusyStatus(event.legacyFreeBusyStatus.ordinal)
                            )
                            ops.newAttendee(attendeeValues, exceptionStart)
                        } else {
                            ops.newAttendee(attendeeValues, exceptionStart)
                        }
                    }
                }
            }
        }

        // Always true here, since both branches above assign a placeholder index. The dtstamp
        // property stores the event start in epoch milliseconds.
        if (eventInsertCount >= 0) {
            ops.newExtendedProperty("dtstamp", event.start.time.toString())
            if (CalendarSyncParserCommon.isValidEventValues(values)) {
                // Replaces the placeholder at its recorded index, so the event insert comes before
                // the attendee and exception ops queued after it.
                ops.set(
                    eventInsertCount,
                    Operation(
                        ContentProviderOperation.newInsert(insertUri)
                            .withValues(values).withYieldAllowed(true)
                    )
                )
            } else {
                // Removing at eventInsertCount repeatedly shifts the later ops down, so after
                // insertCount removals everything queued for this event is gone. mCount is then
                // reset to match.
                val postInsertOp = ops.mCount
                val insertCount = postInsertOp - eventInsertCount
                logger.d("Removing $insertCount inserts from mOps")
                for (i in 0 until insertCount) {
                    ops.safeRemove(eventInsertCount)
                }
                ops.mCount = eventInsertCount
                // When a delete was queued for a replaced row, two entries are removed at its
                // index and mCount is rolled back to it. The old row is then left untouched.
                if (postDeleteInsertCount >= 0) {
                    ops.safeRemove(postDeleteInsertCount)
                    ops.safeRemove(postDeleteInsertCount)
                    logger.d("Removing deletion ops from mOps")
                    ops.mCount = postDeleteInsertCount
                }
            }
        }
        // add separator operation containing event information
        CalendarSyncParserCommon.addSeparatorOperation(ops, CalendarContract.Events.CONTENT_URI)
    }

    /**
     * Builds the sync-adapter insert URI once, using the delegated calendar's email and account
     * type, and saves each event into the shared batch in list order.
     */
    private fun saveEvents(
        delegatedCalendar: DelegatedCalendar,
        ops: CalendarSyncParserCommon.CalendarOperations,
        events: List<EwsEvent>,
        isUpdate: Boolean,
        mainAddress: String
    ) {
        val insertUri = CalendarSyncParserCommon.asSyncAdapter(
            CalendarContract.Events.CONTENT_URI,
            delegatedCalendar.email,
            "DELEGATED_CALENDAR_ACCOUNT_TYPE"
        )

        for (event in events) {
            saveEvent(
                event,
                delegatedCalendar,
                ops,
                isUpdate,
                insertUri,
                mainAddress
            )
        }
    }

    /**
     * Matches the main row with this server id in the given calendar, plus any dirty exception
     * rows whose original_sync_id is this server id. Exception rows are not limited to that
     * calendar. The projection's column order must agree with ID_POSITION and DIRTY_POSITION.
     */
    private fun getServerIdCursor(
        context: Context,
        serverId: String,
        calendarId: Long
    ): Cursor? {
        return context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            CalendarSyncParserCommon.ID_AND_DIRTY_PROJECTION_,
            "( " + CalendarContract.Events._SYNC_ID + "=? AND original_sync_id ISNULL AND calendar_id=?)" +
                " OR (original_sync_id =? AND dirty=1)",
            arrayOf(
                serverId,
                calendarId.toString(),
                serverId
            ),
            null
        )
    }

    /**
     * Creates a batch whose attendee, event, reminder and extended-property URIs are all
     * sync-adapter URIs for the calendar's email and the delegated account type. Every write in
     * the batch therefore runs as the sync adapter for that account.
     */
    override fun createCalendarOperations(delegatedCalendar: DelegatedCalendar) =
        CalendarSyncParserCommon.CalendarOperations(
            context.contentResolver,
            CalendarSyncParserCommon.asSyncAdapter(
                CalendarContract.Attendees.CONTENT_URI,
                delegatedCalendar.email,
                "DELEGATED_CALENDAR_ACCOUNT_TYPE"
            ),
            CalendarSyncParserCommon.asSyncAdapter(
                CalendarContract.Events.CONTENT_URI,
                delegatedCalendar.email,
                "DELEGATED_CALENDAR_ACCOUNT_TYPE"
            ),
            CalendarSyncParserCommon.asSyncAdapter(
                CalendarContract.Reminders.CONTENT_URI,
                delegatedCalendar.email,
                "DELEGATED_CALENDAR_ACCOUNT_TYPE"
            ),
            CalendarSyncParserCommon.asSyncAdapter(
                CalendarContract.ExtendedProperties.CONTENT_URI,
                delegatedCalendar.email,
                "DELEGATED_CALENDAR_ACCOUNT_TYPE"
            )
        )

    /**
     * Busy, Free, Tentative and OOF are stored as their enum ordinal, and any other status is
     * stored as 2.
     */
    fun filterBusyStatus(busyStatus: EwsEvent.LegacyFreeBusyStatus): Int {
        return when (busyStatus) {
            EwsEvent.LegacyFreeBusyStatus.Busy,
            EwsEvent.LegacyFreeBusyStatus.Free,
            EwsEvent.LegacyFreeBusyStatus.Tentative,
            EwsEvent.LegacyFreeBusyStatus.OOF -> busyStatus.ordinal
            else -> 2
        }
    }

    /**
     * Utility method to create the ContentValues used to insert self attendee values
     *
     * @param name Display name of self
     * @param email Email address of self
     *
     * @return self attendee values
     */
    private fun getSelfAttendeesContentValues(name: String, email: String): ContentValues {
        val cv = ContentValues()
        cv.put(CalendarContract.Attendees.ATTENDEE_NAME, name)
        cv.put(CalendarContract.Attendees.ATTENDEE_EMAIL, email)
        cv.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, CalendarContract.Attendees.RELATIONSHIP_ATTENDEE)
        cv.put(CalendarContract.Attendees.ATTENDEE_TYPE, CalendarContract.Attendees.TYPE_REQUIRED)
        cv.put(CalendarContract.Attendees.ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_INVITED)
        return cv
    }

    /**
     * Queues attendee rows and attendee extended properties for an event. eventId < 0 ties them to
     * the pending insert, and a non-negative id updates an existing event. Returns the organizer's
     * attendee values built by addOrganizerToAttendees.
     */
    private fun addAttendees(
        ops: CalendarSyncParserCommon.CalendarOperations,
        event: EwsEvent,
        delegatedCalendar: DelegatedCalendar,
        eventId: Long
    ): ContentValues {
        // The organizer is removed from the required list so it is not added twice alongside the
        // row from addOrganizerToAttendees.
        val attendeeValues = event.requiredAttendees.filterNot {
            it.address.equals(event.organizer.address, ignoreCase = true)
        }.map { attendee -> attendeeToCv(attendee, true) }.toMutableList()
        attendeeValues.addAll(event.optionalAttendees.map { attendee -> attendeeToCv(attendee, false) })
        val organizerValues = CalendarSyncParserCommon.addOrganizerToAttendees(
            ops,
            eventId,
            event.organizer.name,
            event.organizer.address
        )

        val organizerEmail = event.organizer.address
        // The owner is added as a required, invited attendee only when a non-empty organizer
        // address differs from the owner and the owner is not already listed.
        if (!delegatedCalendar.email.equals(organizerEmail, ignoreCase = true) && !TextUtils.isEmpty(organizerEmail)) {
            // Add the calendar owner to the attendees list if it is not the organizer and
            // the organizer email is non-empty.
            if (!attendeeValues.any {
                    delegatedCalendar.email.equals(
                        it.getAsString(CalendarContract.Attendees.ATTENDEE_EMAIL),
                        ignoreCase = true
                    )
                }
            ) {
                // We're an attendee, but not the organizer, and we're not otherwise accounted for
                attendeeValues.add(
                    getSelfAttendeesContentValues(
                        delegatedCalendar.name,
                        delegatedCalendar.email
                    )
                )
            }
        }
        // With no attendees left after filtering, none of the attendee rows or attendee extended
        // properties are written.
        if (attendeeValues.isNotEmpty()) {
            val attendeeString = StringBuilder()
            for (attendee in attendeeValues) {
                val attendeeEmail = attendee.getAsString(CalendarContract.Attendees.ATTENDEE_EMAIL)
                attendeeString.append(attendeeEmail)
                // Each email is followed by one backslash, so two attendees produce "a@x\b@y\",
                // including the trailing separator.
                attendeeString.append("\\")
                if (delegatedCalendar.email.equals(attendeeEmail, ignoreCase = true)) {
                    // The owner's status comes from myResponseType unless it is Unknown, in which
                    // case it is derived from the event's busy status.
                    attendee.put(
                        CalendarContract.Attendees.ATTENDEE_STATUS,
                        if (event.myResponseType != Attendee.MeetingResponseType.Unknown) attendeeStatusFromResponse(event.myResponseType) else CalendarUtilities.attendeeStatusFromBusyStatus(
                            event.legacyFreeBusyStatus.ordinal
                        )
                    )
                    // unless we are the organizer, set the userAttendeeStatus to match that of the attendee
                    if (!organizerEmail.equals(attendeeEmail, ignoreCase = true)) {
                        // userAttendeeStatus holds the owner's resolved status, read back as a
                        // string, and is skipped when the owner is the organizer.
                        if (eventId < 0) {
                            ops.newExtendedProperty(
                                "userAttendeeStatus",
                                attendee.getAsString(CalendarContract.Attendees.ATTENDEE_STATUS)
                            )
                        } else {
                            ops.updatedExtendedProperty(
                                "userAttendeeStatus",
                                attendee.getAsString(CalendarContract.Attendees.ATTENDEE_STATUS),
                                eventId
                            )
                        }
                    }
                }

                if (eventId < 0) {
                    ops.newAttendee(attendee)
                } else {
                    ops.updatedAttendee(attendee, eventId)
                }
            }

            // The redaction and upsync flags are always written as "0" together with the attendee
            // list.
            if (eventId < 0) {
                ops.newExtendedProperty("attendees", attendeeString.toString())
                ops.newExtendedProperty("attendeesRedacted", "0")
                ops.newExtendedProperty("upsyncProhibited", "0")
            } else {
                ops.updatedExtendedProperty(
                    "attendees",
                    attendeeString.toString(),
                    eventId
                )
                ops.updatedExtendedProperty("attendeesRedacted", "0", eventId)
                ops.updatedExtendedProperty("upsyncProhibited", "0", eventId)
            }
        }
        return organizerValues
    }

    /**
     * Both Accept and Organizer count as accepted. Unknown and any other value map to
     * ATTENDEE_STATUS_NONE.
     */
    fun attendeeStatusFromResponse(response: Attendee.MeetingResponseType): Int {
        return when (response) {
            Attendee.MeetingResponseType.Accept, Attendee.MeetingResponseType.Organizer -> CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED
            Attendee.MeetingResponseType.Tentative -> CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE
            Attendee.MeetingResponseType.Decline -> CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED
            Attendee.MeetingResponseType.NoResponseReceived -> CalendarContract.Attendees.ATTENDEE_STATUS_INVITED
            else -> CalendarContract.Attendees.ATTENDEE_STATUS_NONE
        }
    }

    /**
     * Every converted attendee has the attendee relationship. Only the required flag chooses
     * between the required and optional types.
     */
    fun attendeeToCv(
        attendee: Attendee,
        isRequired: Boolean
    ): ContentValues =
        ContentValues().also {
            it.put(CalendarContract.Attendees.ATTENDEE_EMAIL, attendee.address)
            it.put(CalendarContract.Attendees.ATTENDEE_NAME, attendee.name)
            it.put(
                CalendarContract.Attendees.ATTENDEE_STATUS,
                attendeeStatusFromResponse(attendee.response)
            )
            it.put(
                CalendarContract.Attendees.ATTENDEE_TYPE,
                if (isRequired)
                    CalendarContract.Attendees.TYPE_REQUIRED
                else
                    CalendarContract.Attendees.TYPE_OPTIONAL
            )
            it.put(
                CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,
                CalendarContract.Attendees.RELATIONSHIP_ATTENDEE
            )
        }

    /**
     * Each DelegatedCalendar call below runs only when its Rx type is subscribed.
     */
    override fun allDelegatedCalendars(): Single<List<DelegatedCalendar>> =
        Single.fromCallable { DelegatedCalendar.restoreAllDelegatedCalendars(context) }

    override fun addDelegatedCalendar(calendar: DelegatedCalendar): Single<DelegatedCalendar> =
        Single.fromCallable {
            // Creates a stored calendar from the given fields and emits the record returned by
            // createDelegatedCalendar.
            DelegatedCalendar.createDelegatedCalendar(
                context,
                calendar.name,
                calendar.email,
                calendar.syncState,
                calendar.color,
                calendar.serverId,
                calendar.permissionLevel,
                calendar.isVisible,
                calendar.folderEffectiveRights
            )
        }

    /**
     * The lookup is wrapped by RxUtils.nullableMaybeFromCallable, which receives the nullable
     * result of restoreDelegatedCalendar.
     */
    override fun getDelegatedCalendar(id: Long): Maybe<DelegatedCalendar> =
        RxUtils.nullableMaybeFromCallable { DelegatedCalendar.restoreDelegatedCalendar(context, id) }

    override fun getDelegatedCalendar(email: String): Maybe<DelegatedCalendar> =
        RxUtils.nullableMaybeFromCallable { DelegatedCalendar.restoreDelegatedCalendar(context, email) }

    override fun getDelegatedCalendarByServerId(id: String): Maybe<DelegatedCalendar> =
        RxUtils.nullableMaybeFromCallable {
            DelegatedCalendar.restoreDelegatedCalendarByServerId(
                context,
                id
            )
        }

    override fun removeDelegatedCalendar(email: String): Completable =
        Completable.fromAction { DelegatedCalendar.removeDelegatedCalendar(context, email) }

    override fun saveDelegatedCalendarColor(calendar: DelegatedCalendar): Completable =
        Completable.fromAction {
            DelegatedCalendar.updateDelegatedCalendarColor(
                context, calendar.id,
                calendar.color
            )
        }

    override fun saveSyncState(email: String, state: String): Completable =
        Completable.fromAction {
            DelegatedCalendar.updateDelegatedCalendarSyncState(
                context, email,
                state
            )
        }

    /**
     * A calendar with no stored permission level reports FolderPermissionLevel.None.
     */
    override fun getPermissionLevel(email: String): FolderPermissionLevel =
        DelegatedCalendar.getPermissionLevelForCalendar(context, email) ?: FolderPermissionLevel.None

    override fun updatePermissionList(
        listCalendarsPermissions: List<Pair<DelegatedCalendar, Pair<FolderPermissionLevel, EffectiveRights>>>
    ): Completable {
        // Each calendar's update is a separate Completable, and the result completes after all of
        // them finish. Only the permission level in pair.first is written, keyed by the calendar's
        // server id.
        return Observable.fromIterable(listCalendarsPermissions).flatMapCompletable { (calendar, pair) ->
            Completable.fromAction {
                DelegatedCalendar.updateDelegatedCalendarPermission(
                    context, calendar.serverId,
                    pair.first
                )
            }
        }
    }

    override fun updatePermission(
        serverId: String,
        permissionLevel: FolderPermissionLevel
    ): Completable {
        return Completable.fromAction {
            DelegatedCalendar.updateDelegatedCalendarPermission(
                context, serverId,
                permissionLevel
            )
        }
    }

    /**
     * Deletes every event row of the calendar through the sync-adapter URI and returns the
     * provider's count of deleted rows.
     */
    override fun removeEventsFromCalendar(calendar: DelegatedCalendar): Int {
        return context.contentResolver.delete(
            CalendarSyncParserCommon.asSyncAdapter(
                CalendarContract.Events.CONTENT_URI,
                calendar.email,
                "DELEGATED_CALENDAR_ACCOUNT_TYPE"
            ),
            "calendar_id = ?",
            arrayOf(calendar.id.toString())
        )
    }

    override fun updateCalendarFolderEffectiveRights(
        context: Context,
        folderEffectiveRights: EffectiveRights,
        emailAddress: String
    ) {
        DelegatedCalendar.updateCalendarFolderEffectiveRights(
            context,
            folderEffectiveRights,
            emailAddress
        )
    }

    /*
     * Looks up the calendar that holds the event with the given id and returns it
     * if it is a delegated calendar.
     */
    override fun getDcForEvent(eventId: Long): DelegatedCalendar? {
        // The inner filter selects the event by _id, and the subquery over the Events table yields
        // that event's calendar id for matching against Calendars rows.
        val innerNestedWhere = Selection.eq(CalendarContract.Events._ID, eventId)
        val selection = Selection.of {
            Selection.isInSubQuery(
                CalendarContract.Events._ID,
                "Events",
                CalendarContract.Events.CALENDAR_ID,
                innerNestedWhere
            )
        }
        // ACCOUNT_TYPE is appended to the delegated-calendar projection only so the row's account
        // type can be checked before parsing.
        return context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            DelegatedCalendar.DELEGATED_CALENDAR_PROJECTION.toMutableList()
                .also { it.add(CalendarContract.Calendars.ACCOUNT_TYPE) }
                .toTypedArray(),
            selection.filter,
            selection.argsArray,
            null
        )?.use { cc ->
            if (cc.moveToFirst() &&
                "DELEGATED_CALENDAR_ACCOUNT_TYPE" == cc.getString(
                    CalendarContract.Calendars.ACCOUNT_TYPE
                )
            ) {
                // Only rows owned by the delegated account type are returned. A missing row, a
                // different account type or a null cursor all yield null.
                return DelegatedCalendar.parseCursorItem(cc)
            }
            return null
        }
    }

    /**
     * Returns dirty exception rows of the given parent server id in the calendar, with all
     * columns. The caller owns and must close the cursor.
     */
    override fun getExceptions(calendarId: Long, serverId: String): Cursor? {
        return context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            null,
            "original_sync_id=? AND calendar_id=? AND dirty=1",
            arrayOf(serverId, calendarId.toString()),
            null
        )
    }

    override fun getEventByServerUid(
        eventUid: String,
        calendarEmail: String,
        filterByNonEmptyChangeKey: Boolean
    ): EventBrief? {
        val projection =
            arrayOf(CalendarContract.Events._ID, "effectiveRights")
        // The calendar is identified by owner account, so the subquery picks the Calendars ids
        // owned by calendarEmail.
        val innerNestedWhere =
            Selection.eq(CalendarContract.Calendars.OWNER_ACCOUNT, calendarEmail)
        val nestedWhere = Selection.isInSubQuery(
            CalendarContract.Events.CALENDAR_ID,
            "Calendars",
            CalendarContract.Calendars._ID,
            innerNestedWhere
        )

        // Matches the uid stored in SYNC_DATA2 by eventToCV. With filterByNonEmptyChangeKey, rows
        // with no change key in SYNC_DATA6 are excluded.
        val selection = Selection.of {
            Selection.and(
                Selection.eq(CalendarContract.Events.SYNC_DATA2, eventUid),
                nestedWhere,
                Selection.onlyIf(filterByNonEmptyChangeKey) {
                    Selection.not(Selection.isNull(CalendarContract.Events.SYNC_DATA6))
                }
            )
        }
        context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            projection, selection.filter, selection.argsArray, null
        )?.use { cc ->
            if (!cc.moveToFirst()) {
                return null
            }
            // Only the first matching row is used, and its effectiveRights column is decoded from
            // its integer form.
            return EventBrief(
                cc.getLong(CalendarContract.Events._ID),
                EffectiveRights.fromIntEncoded(
                    cc.getInt("effectiveRights")
                )
            )
        }
        return null
    }

    // Lookup an attendee ID given an email address
    override fun findAttendeeId(attendeeEmail: String, eventId: Long): Long? {
        // Matches the email case-insensitively within one event and returns the first attendee
        // row's id, or null when there is none or the query fails.
        val selection = Selection.of {
            Selection.and(
                Selection.eq(CalendarContract.Attendees.EVENT_ID, eventId),
                Selection.eqIgnoreCase(CalendarContract.Attendees.ATTENDEE_EMAIL, attendeeEmail)
            )
        }

        context.contentResolver.query(
            CalendarContract.Attendees.CONTENT_URI,
            arrayOf(CalendarContract.Attendees._ID),
            selection.filter,
            selection.argsArray,
            null
        )?.use { cc ->
            if (cc.moveToFirst()) {
                return cc.getLong(0)
            }
        }
        return null
    }

    /**
     * Update an Event's attendee info based on its response outcome.
     */
    override fun updateEventResponse(
        eventId: Long,
        attendeeId: Long,
        attendeeEmail: String,
        response: InviteResponseIntention.Response
    ) {
        // Updates the single attendee row addressed by its id in the URI.
        val uri = ContentUris.withAppendedId(
            CalendarContract.Attendees.CONTENT_URI,
            attendeeId
        )
        val cv = ContentValues()
        // An empty email is written as null instead of an empty string.
        cv.put(
            CalendarContract.Attendees.ATTENDEE_EMAIL,
            if (attendeeEmail.isEmpty()) null else attendeeEmail
        )
        cv.put(CalendarContract.Attendees.ATTENDEE_STATUS, response.toEwsDbConstant())
        cv.put(CalendarContract.Attendees.EVENT_ID, eventId)
        context.contentResolver.update(uri, cv, null, null)
    }

    /**
     * Stores the sanitized HTML in DESCRIPTION and its plain-text conversion in SYNC_DATA5. The
     * text is derived from the sanitized form, not from the raw input.
     */
    fun setDescription(cv: ContentValues, description: String) {
        val sanitized = preProcessDescription(description)
        cv.put(CalendarContract.Events.DESCRIPTION, sanitized)
        cv.put(CalendarContract.Events.SYNC_DATA5, preProcessData5(sanitized))
    }

    // Sanitizes the HTML description
    private fun preProcessDescription(descriptionIn: String): String {
        return HtmlUtils.sanitize(descriptionIn)
    }

    // Plain-text form of the description
    private fun preProcessData5(text: String): String {
        return HtmlUtil.htmlToText(text)
    }

    companion object {
        /**
         * Column indexes into ID_AND_DIRTY_PROJECTION_, used by deleteEvents and
         * shouldUpdateEventGetEventId.
         */
        private const val ID_POSITION = 0

        private const val DIRTY_POSITION = 1
        /**
         * Same value that the dirty=1 clauses of getServerIdCursor and getExceptions match on.
         */
        private const val EVENT_DIRTY = 1

        private val logger = Logger.create(SqlDelegationCalendarDbRepository::class.java)

        /**
         * Read once when the class is loaded, so a later change of the device's default zone is
         * not seen by setTimeRelatedValues.
         */
        private val mLocalTimeZone = TimeZone.getDefault()
    }
}
