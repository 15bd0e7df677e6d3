package com.elrero.ews.source

import android.content.EntityIterator
import com.elrero.calendarcommon.CalendarSyncParserCommon
import com.elrero.ews.base.EffectiveRights
import com.elrero.ews.exception.DelegatedPermissionsException
import com.elrero.ews.repository.model.DelegatedCalendar
import com.elrero.ews.repository.model.FolderPermissionLevel
import io.reactivex.Completable
import microsoft.exchange.webservices.data.core.PropertySet
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException
import microsoft.exchange.webservices.data.core.service.item.Appointment
import microsoft.exchange.webservices.data.property.complex.Attendee
import microsoft.exchange.webservices.data.property.complex.AttendeeCollection
import microsoft.exchange.webservices.data.property.complex.ItemId
import microsoft.exchange.webservices.data.sync.ChangeCollection
import microsoft.exchange.webservices.data.sync.ItemChange

/**
 * Server-side operations for delegated calendars. checkDCPermissions may throw
 * DelegatedPermissionsException or ServiceLocalException, and syncExceptionsToServer may throw
 * ServiceLocalException or ServiceResponseException, so callers must catch these.
 * syncToServer does no work until the returned Completable is subscribed. updateAttendees writes
 * into the passed server collection rather than returning a new one.
 */
interface DCDataSource {
    /**
     * Check permissions for this calendar owner
     *
     * @return pair of a string and the permission level with effective rights found
     */
    @Throws(DelegatedPermissionsException::class, ServiceLocalException::class)
    fun checkDCPermissions(owner: String): Pair<String, Pair<FolderPermissionLevel, EffectiveRights>>
    /**
     * Synchronize events of the delegated calendar to server
     */
    fun syncToServer(calendar: DelegatedCalendar, eventIterator: EntityIterator): Completable
    /**
     * Synchronize exceptions to server for mentioned calendar and server id
     */
    @Throws(ServiceLocalException::class, ServiceResponseException::class)
    fun syncExceptionsToServer(
        calendar: DelegatedCalendar,
        serverId: String,
        masterRecurrentEvent: Appointment,
        calendarOperations: CalendarSyncParserCommon.CalendarOperations,
        isOrganiser: Boolean,
        propertySet: PropertySet
    )
    /**
     * Updates the server attendees with the app attendees
     */
    fun updateAttendees(appAttendees: List<Attendee>, serverAttendees: AttendeeCollection)
    /**
     * Synchronize calendar IDs from server
     *
     * @return ChangeCollection<ItemChange>
     */
    fun syncIds(syncState: String, accountOwner: String): ChangeCollection<ItemChange>
    /**
     * Retrieve appointments from server to sync properties to Device
     */
    fun syncAppointmentProperties(itemsId: List<ItemId>): List<Appointment>
    /**
     * Bind Appointment from server
     */
    fun bindAppointment(meetingId: String): Appointment
}
