/*
 * Declares the database contract for delegated calendars, their permissions and their events.
 * Calendar reads and writes return RxJava Single, Maybe or Completable. Event changes go through
 * methods that return nothing and receive a CalendarOperations, which createCalendarOperations
 * builds for a calendar and executeOperations accepts as a whole.
 */
package com.elrero.ews.repository

import android.content.Context
import android.database.Cursor
import android.os.RemoteException
import com.android.mail.utils.InviteResponseIntention
import com.elrero.calendarcommon.CalendarSyncParserCommon.CalendarOperations
import com.elrero.ews.base.EffectiveRights
import com.elrero.ews.repository.model.DelegatedCalendar
import com.elrero.ews.repository.model.EventBrief
import com.elrero.ews.repository.model.EwsEvent
import com.elrero.ews.repository.model.EwsSync
import com.elrero.ews.repository.model.FolderPermissionLevel
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import kotlin.Pair
import microsoft.exchange.webservices.data.property.complex.ItemId

interface DelegationCalendarDbRepository {
    /**
     * Single emits exactly one list or an error, and the list itself may be empty.
     */
    fun allDelegatedCalendars(): Single<List<DelegatedCalendar>>
    /**
     * Maybe lets a lookup finish with no value; the overloads below look up by server id string
     * and by email.
     */
    fun getDelegatedCalendar(id: Long): Maybe<DelegatedCalendar>
    fun getDelegatedCalendarByServerId(id: String): Maybe<DelegatedCalendar>
    fun getDelegatedCalendar(email: String): Maybe<DelegatedCalendar>
    fun addDelegatedCalendar(calendar: DelegatedCalendar): Single<DelegatedCalendar>
    fun removeDelegatedCalendar(email: String): Completable
    fun saveSyncState(email: String, state: String): Completable
    fun executeOperations(ops: CalendarOperations): Completable
    /**
     * Unlike the lookups, this returns a plain nullable Cursor, so callers check for null and
     * close it.
     */
    fun getExceptions(calendarId: Long, serverId: String): Cursor?
    fun updatePermission(serverId: String, permissionLevel: FolderPermissionLevel): Completable
    /**
     * This is synchronous and non-null, unlike the Rx methods, so it runs on the calling thread.
     */
    fun getPermissionLevel(email: String): FolderPermissionLevel
    fun updateCalendarFolderEffectiveRights(context: Context, folderEffectiveRights: EffectiveRights, emailAddress: String)
    /**
     * Each entry pairs a calendar with its permission level and its effective rights.
     */
    fun updatePermissionList(listCalendarsPermissions: List<Pair<DelegatedCalendar, Pair<FolderPermissionLevel, EffectiveRights>>>): Completable
    fun addNewEventOperation(ops: CalendarOperations, eventId: String, uid: String, serverId: String, changeKey: String)
    fun addNewEventOperation(ops: CalendarOperations, eventId: String, uid: String, serverId: String, changeKey: String, busyStatus: EwsEvent.LegacyFreeBusyStatus)
    fun addUpdateNotDirtyOperationByEventId(ops: CalendarOperations, id: String)
    /**
     * Here changeKey is nullable, unlike in addNewEventOperation.
     */
    fun addUpdateNotDirtyOperationBySyncId(ops: CalendarOperations, serverId: String, changeKey: String?)
    fun addUpdateNotDirtyOperationBySyncId(
        ops: CalendarOperations,
        serverId: String,
        changeKey: String?,
        busyStatus: EwsEvent.LegacyFreeBusyStatus
    )

    /**
     * Deletion is keyed by calendar id plus server ItemId; the next method keys by local event id
     * instead.
     */
    fun addDeleteOperation(ops: CalendarOperations, calendarId: Long, itemId: ItemId)
    fun addDeleteOperationWithEventLocalId(ops: CalendarOperations, localEventId: Long)
    fun removeEventsFromCalendar(calendar: DelegatedCalendar): Int
    /**
     * filterByNonEmptyChangeKey defaults to false.
     */
    fun getEventByServerUid(eventUid: String, calendarEmail: String, filterByNonEmptyChangeKey: Boolean = false): EventBrief?
    fun getDcForEvent(eventId: Long): DelegatedCalendar?
    @Throws(RemoteException::class)
    fun saveToDb(ewsSync: EwsSync): Boolean
    /**
     * The result is a Long?, so callers must handle null before passing an id on.
     */
    fun findAttendeeId(attendeeEmail: String, eventId: Long): Long?
    fun updateEventResponse(
        eventId: Long,
        attendeeId: Long,
        attendeeEmail: String,
        response: InviteResponseIntention.Response
    )

    fun saveDelegatedCalendarColor(calendar: DelegatedCalendar): Completable
    fun createCalendarOperations(delegatedCalendar: DelegatedCalendar): CalendarOperations
}
