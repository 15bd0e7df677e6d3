/*
 * Pushes local calendar edits for a delegated calendar to the owner's calendar folder through the
 * EWS service, and reads server changes and folder permissions back. syncToServer walks the local
 * event entities. It saves new events, updates existing ones when the local user is the organiser,
 * and otherwise sends accept or decline responses. It then matches each master's local exception
 * rows to server occurrences by day and conversation id. Each server result queues a local
 * database step into one CalendarOperations batch; queued deletions are sent together after the
 * walk, and the batch is executed only at the end. The `service` used throughout comes from
 * BaseDataSourceImpl.
 */
package com.elrero.ews.source

import android.content.ContentValues
import android.content.Context
import android.content.Entity
import android.content.EntityIterator
import android.text.format.DateUtils
import com.android.email.AccountPreferences
import com.android.email.Preferences
import com.android.email.service.INotificationController
import com.android.mail.utils.MeetingResponseDelegate
import com.elrero.androidcommon.calendarcommon.DateException
import com.elrero.androidcommon.calendarcommon.Duration
import com.elrero.androidcommon.provider.CalendarContract
import com.elrero.androidcommon.provider.CalendarContract.Attendees
import com.elrero.androidcommon.provider.CalendarContract.Events
import com.elrero.androidcommon.provider.CalendarContract.Reminders
import com.elrero.androidcommon.utils.CalendarUtilities
import com.elrero.calendarcommon.CalendarSyncParserCommon
import com.elrero.core.account.AccountManager
import com.elrero.ews.base.BaseDataSourceImpl
import com.elrero.ews.base.EffectiveRights
import com.elrero.ews.exception.DelegatedPermissionsException
import com.elrero.ews.repository.DelegationCalendarDbRepository
import com.elrero.ews.repository.mapper.EwsEventMapper
import com.elrero.ews.repository.model.DelegatedCalendar
import com.elrero.ews.repository.model.EwsEvent
import com.elrero.ews.repository.model.EwsSensitivity
import com.elrero.ews.repository.model.FolderPermissionLevel
import com.elrero.ews.utils.parseEwsEffectiveRights
import com.elrero.lifecycle.LifecycleHandler
import com.elrero.logger.Logger
import com.elrero.util.SensitiveStringUtils
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.Date
import java.util.TimeZone
import microsoft.exchange.webservices.data.core.PropertySet
import microsoft.exchange.webservices.data.core.enumeration.misc.error.ServiceError
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet
import microsoft.exchange.webservices.data.core.enumeration.property.BodyType
import microsoft.exchange.webservices.data.core.enumeration.property.LegacyFreeBusyStatus
import microsoft.exchange.webservices.data.core.enumeration.property.Sensitivity
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName
import microsoft.exchange.webservices.data.core.enumeration.service.ConflictResolutionMode
import microsoft.exchange.webservices.data.core.enumeration.service.DeleteMode
import microsoft.exchange.webservices.data.core.enumeration.service.SendCancellationsMode
import microsoft.exchange.webservices.data.core.enumeration.service.SendInvitationsMode
import microsoft.exchange.webservices.data.core.enumeration.service.SendInvitationsOrCancellationsMode
import microsoft.exchange.webservices.data.core.enumeration.service.ServiceResult
import microsoft.exchange.webservices.data.core.enumeration.service.SyncFolderItemsScope
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException
import microsoft.exchange.webservices.data.core.service.folder.CalendarFolder
import microsoft.exchange.webservices.data.core.service.item.Appointment
import microsoft.exchange.webservices.data.core.service.schema.AppointmentSchema
import microsoft.exchange.webservices.data.core.service.schema.ItemSchema
import microsoft.exchange.webservices.data.property.complex.Attendee
import microsoft.exchange.webservices.data.property.complex.AttendeeCollection
import microsoft.exchange.webservices.data.property.complex.FolderId
import microsoft.exchange.webservices.data.property.complex.ItemId
import microsoft.exchange.webservices.data.property.complex.Mailbox
import microsoft.exchange.webservices.data.property.complex.MessageBody
import microsoft.exchange.webservices.data.property.complex.time.TimeZoneDefinition
import microsoft.exchange.webservices.data.search.CalendarView
import microsoft.exchange.webservices.data.sync.ChangeCollection
import microsoft.exchange.webservices.data.sync.ItemChange

/**
 * The class's own code uses only dbRepository, mapper and accountManager. dbRepository records
 * local changes, mapper turns RRULE text into an EWS recurrence, and accountManager supplies the
 * primary email for permission checks. The other constructor arguments are only passed on to
 * BaseDataSourceImpl.
 */
class DCDataSourceImpl(
    appContext: Context,
    accountPreferences: AccountPreferences,
    private val accountManager: AccountManager,
    preferences: Preferences,
    lifecycleHandler: LifecycleHandler,
    mNotificationController: INotificationController,
    private val dbRepository: DelegationCalendarDbRepository,
    private val mapper: EwsEventMapper
) : BaseDataSourceImpl(
    appContext,
    accountPreferences,
    accountManager,
    preferences,
    lifecycleHandler,
    mNotificationController
), DCDataSource {

    /**
     * Built on first use by syncAppointmentProperties and then reused. It lists every appointment
     * field loaded for synced ids, including recurrence details, attendees, time zone and
     * EffectiveRights. A field that later code reads from those appointments has to be added here
     * to be fetched.
     */
    private val syncPropertySet by lazy {
        PropertySet(
            BasePropertySet.IdOnly, AppointmentSchema.Subject,
            AppointmentSchema.IsAllDayEvent, AppointmentSchema.IsRecurring,
            AppointmentSchema.Id, AppointmentSchema.Location,
            AppointmentSchema.Start, AppointmentSchema.End,
            AppointmentSchema.ICalUid,
            AppointmentSchema.IsReminderSet, AppointmentSchema.ReminderDueBy,
            AppointmentSchema.IsResponseRequested, AppointmentSchema.MyResponseType,
            AppointmentSchema.ReminderMinutesBeforeStart,
            AppointmentSchema.Organizer, AppointmentSchema.LegacyFreeBusyStatus,
            AppointmentSchema.Recurrence, AppointmentSchema.Sensitivity,
            AppointmentSchema.Categories,
            AppointmentSchema.RequiredAttendees, AppointmentSchema.OptionalAttendees,
            AppointmentSchema.FirstOccurrence, AppointmentSchema.LastOccurrence,
            AppointmentSchema.AppointmentType, AppointmentSchema.AppointmentState,
            AppointmentSchema.Body, AppointmentSchema.DeletedOccurrences,
            AppointmentSchema.ModifiedOccurrences,
            AppointmentSchema.StartTimeZone,
            AppointmentSchema.OriginalStart, ItemSchema.EffectiveRights
        )
    }

    companion object {
        /**
         * Cap on the number of changes asked for in one syncFolderItems call. When more changes
         * exist, the caller has to call syncIds again with the sync state from the previous
         * result.
         */
        private const val MAX_SYNC_COUNT = 512
        private val L = Logger.create(DCDataSourceImpl::class.java)
        /**
         * getReminders uses this many minutes in place of any negative reminder value.
         */
        private const val REMINDER = 30
    }

    /**
     * Loads all ids in one bindToItems round trip with syncPropertySet, and returns the items in
     * the order of the response collection. An empty list returns at once without a server call.
     * Every id must refer to an appointment, because each item is cast to Appointment and any
     * other item type throws ClassCastException.
     */
    override fun syncAppointmentProperties(itemsId: List<ItemId>): List<Appointment> {
        if (itemsId.isEmpty())
            return emptyList()
        L.i("sync properties for ids count %d", itemsId.size)
        val collection = service.bindToItems(itemsId, syncPropertySet)
        return collection.map {
            it.item as Appointment
        }
    }

    /**
     * Asks for changes in the owner's calendar since syncState, loading only the id,
     * AppointmentType and End of each item. The caller can use those to decide which ids to pass
     * to syncAppointmentProperties. The null argument means no items are excluded from the sync.
     */
    override fun syncIds(syncState: String, accountOwner: String): ChangeCollection<ItemChange> {
        L.i("syncIds")
        return service.syncFolderItems(
            FolderId(WellKnownFolderName.Calendar, Mailbox(accountOwner)),
            PropertySet(BasePropertySet.IdOnly, AppointmentSchema.AppointmentType, AppointmentSchema.End),
            null, MAX_SYNC_COUNT, SyncFolderItemsScope.NormalItems,
            syncState
        )
    }

    /**
     * Deletes all queued ids in one deleteItems call, with cancellations going to attendees.
     * Response i is paired with deletedMeetingList[i], so the two lists must stay in the same
     * order. Success, Warning and ErrorItemNotFound each queue a local delete, since in each case
     * the item is not on the server any more. CannotDeleteObject and AccessDenied throw, which
     * fails syncToServer before its batch runs. Any other error is only logged, and the local
     * event stays.
     */
    @Throws(Exception::class)
    private fun deleteAppointments(
        calendarId: Long,
        deletedMeetingList: ArrayList<ItemId>,
        ops: CalendarSyncParserCommon.CalendarOperations
    ) {
        val collection = service.deleteItems(
            deletedMeetingList,
            DeleteMode.HardDelete, SendCancellationsMode.SendOnlyToAll, null
        )
        collection.forEachIndexed { i, response ->
            when (response.result) {
                ServiceResult.Warning, ServiceResult.Success -> {
                    dbRepository.addDeleteOperation(ops, calendarId, deletedMeetingList[i])
                }
                ServiceResult.Error -> {
                    when (response.errorCode) {
                        ServiceError.ErrorItemNotFound -> {
                            dbRepository.addDeleteOperation(ops, calendarId, deletedMeetingList[i])
                        }
                        ServiceError.ErrorCannotDeleteObject, ServiceError.ErrorAccessDenied -> {
                            throw ServiceResponseException(response)
                        }
                        else -> {
                            L.e("deleteAppointments error: " + response.errorMessage)
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds a fresh copy of the occurrence with the caller's property set and overwrites it from
     * the local exception row. Passing true leaves the recurrence untouched. The copy is then
     * saved with AutoResolve. syncExceptionsToServer relies on the fresh bind per call when it
     * retries after a conflict.
     */
    @Throws(Exception::class)
    private fun updateException(itemId: ItemId, propertySet: PropertySet, exceptionEntityValues: Entity): Appointment {
        val appointment = (service.bindToItem(itemId, propertySet) as Appointment).apply {
            val isAppointmentUpdated = updateData(this, exceptionEntityValues, true)
            // Worked case: a plain appointment with no attendee rows has isMeeting false and
            // updateData false, so it is saved with SendToNone. A single attendee row makes
            // updateData true, and the update goes out with SendToAllAndSaveCopy.
            val sendMode = if (!isMeeting && !isAppointmentUpdated)
                SendInvitationsOrCancellationsMode.SendToNone
            else
                SendInvitationsOrCancellationsMode.SendToAllAndSaveCopy
            update(ConflictResolutionMode.AutoResolve, sendMode)
        }
        return appointment
    }

    /**
     * Returns the appointment's change key after responding. With a non-empty comment, a separate
     * accept or tentative message is built with the comment as a private body and sent. Without
     * one, accept or acceptTentatively is called. Callers set withSendResponse to comment != null,
     * so an empty comment takes the else branch with sending on, and a null comment takes it with
     * sending off.
     */
    @Throws(Exception::class)
    private fun accept(
        appointment: Appointment,
        serverId: String,
        respondedComment: String?,
        withSendResponse: Boolean,
        tentative: Boolean
    ): String {
        return if (!respondedComment.isNullOrEmpty()) {
            appointment.createAcceptMessage(tentative).apply {
                body = MessageBody(respondedComment)
                sensitivity = Sensitivity.Private
                send()
            }
            // The item changes when the response is sent, so the appointment is bound again by
            // serverId to read the current change key.
            Appointment.bind(service, ItemId.getItemIdFromString(serverId)).id.changeKey
        } else {
            if (tentative)
                appointment.acceptTentatively(withSendResponse).appointment.id.changeKey
            else
                appointment.accept(withSendResponse).appointment.id.changeKey
        }
    }

    /**
     * With an empty comment, a plain decline is sent, or not sent, according to withSendResponse.
     * Otherwise a decline message carrying the comment as a private body is always sent. Nothing
     * is returned, so callers read any new change key by binding the master again.
     */
    @Throws(Exception::class)
    private fun decline(
        exception: Appointment,
        withSendResponse: Boolean,
        respondedComment: String
    ) {
        if (respondedComment.isEmpty()) {
            exception.decline(withSendResponse)
        } else {
            exception.createDeclineMessage().apply {
                body = MessageBody(respondedComment)
                sensitivity = Sensitivity.Private
                send()
            }
        }
    }

    /**
     * Handles the local exception rows of one recurring series, identified by serverId, after the
     * master itself was processed in syncToServer. Returns without work when the repository gives
     * no cursor. For each row it searches the owner's calendar over the row's start day and takes
     * the first occurrence whose conversationId matches the master's. The organiser deletes or
     * updates that occurrence, and an attendee declines or accepts it. Each outcome queues steps
     * into calendarOperations, usually including the master's new change key stored against
     * serverId.
     */
    @Throws(ServiceLocalException::class, ServiceResponseException::class)
    override fun syncExceptionsToServer(
        calendar: DelegatedCalendar,
        serverId: String,
        masterRecurrentEvent: Appointment,
        calendarOperations: CalendarSyncParserCommon.CalendarOperations,
        isOrganiser: Boolean,
        propertySet: PropertySet
    ) {
        val cursor = dbRepository.getExceptions(calendar.id, serverId)
            ?: return
        // The iterator wraps the repository cursor. It is closed in the finally block, so the
        // cursor is released even when a server call throws part way through.
        val iterator =
            CalendarContract.EventsEntity.newEntityIterator(cursor, appContext.contentResolver)
        try {
        while (iterator.hasNext()) {
            val exceptionEntity = iterator.next()!!
            val exceptionEntityValues = exceptionEntity.entityValues!!
            val exceptionLocalId = exceptionEntityValues.getAsLong(Events._ID)
            // The deprecated Date setters zero the hour and minute in the device's default time
            // zone, while seconds and milliseconds stay. For example, a DTSTART of 14:30:15
            // becomes 00:00:15 that day, and the search window ends exactly 24 hours later.
            val originalDate = Date(exceptionEntityValues.getAsLong(Events.DTSTART)!!).apply {
                hours = 0
                minutes = 0
            }
            val nextDate = Date(originalDate.time + DateUtils.DAY_IN_MILLIS)

            val calendarView = CalendarView(originalDate, nextDate)
            val folderId = FolderId(WellKnownFolderName.Calendar, Mailbox(calendar.email))

            // A null result from findAppointments skips this exception row and moves to the next
            // one.
            for (appointment in service.findAppointments(folderId, calendarView) ?: continue) {

                // The day may hold other appointments, so only an occurrence sharing the master's
                // conversationId counts. The break below means at most one occurrence is handled
                // per local row.
                if (masterRecurrentEvent.conversationId.equals(appointment.conversationId)) {
                    // Either DELETED = 1 or a cancelled status counts as removing the occurrence.
                    val isLocalEventDeleted = exceptionEntityValues.getAsInteger(Events.DELETED) == 1
                    val isLocalEventCancelled = exceptionEntityValues.getAsInteger(Events.STATUS) ==
                            Events.STATUS_CANCELED

                    var newChangeKey: String? = null
                    // Stays Free unless the accept path reads the server's status. It is stored
                    // with the new change key.
                    var localFreeBusyStatus = EwsEvent.LegacyFreeBusyStatus.Free

                    if (isOrganiser) {
                        // if our role is organizer, just update or delete appointment exception
                        if (isLocalEventDeleted || isLocalEventCancelled) {
                            // The organiser removes the occurrence for everyone with a hard delete
                            // and cancellations. The master is then bound again, with ids only, to
                            // pick up its change key after the removal.
                            appointment.delete(
                                DeleteMode.HardDelete,
                                SendCancellationsMode.SendOnlyToAll
                            )
                            val updatedParent = Appointment.bind(
                                service, masterRecurrentEvent.id,
                                PropertySet.IdOnly
                            )
                            // Stores the master's current change key against serverId in the local
                            // series row.
                            dbRepository.addUpdateNotDirtyOperationBySyncId(
                                calendarOperations, serverId, updatedParent.id.changeKey
                            )
                            // without this hack we have our event with delete "=1" and cant restore it
                            dbRepository.addUpdateNotDirtyOperationByEventId(
                                calendarOperations,
                                exceptionLocalId.toString()
                            )
                        } else {
                            // An ErrorIrresolvableConflict gets exactly one more attempt, on a
                            // freshly bound copy. Any other error, or a second conflict,
                            // propagates and fails the whole sync.
                            val updatedExceptionAppointment = try {
                                updateException(
                                    appointment.id, propertySet,
                                    exceptionEntity
                                )
                            } catch (ex: ServiceResponseException) {
                                if (ex.errorCode != ServiceError.ErrorIrresolvableConflict)
                                    throw ex

                                L.e("get ServiceResponseException, trying one more time to update exception")
                                updateException(appointment.id, propertySet, exceptionEntity)
                            }
                            // Steps are queued only when no unsaved changes remain. The local
                            // exception row gets the server's iCalUid, unique id and change key,
                            // and the series row by serverId takes the occurrence's change key.
                            if (!updatedExceptionAppointment.isDirty) {
                                dbRepository.addNewEventOperation(
                                    calendarOperations, exceptionLocalId.toString(),
                                    updatedExceptionAppointment.iCalUid,
                                    updatedExceptionAppointment.id.uniqueId,
                                    updatedExceptionAppointment.id.changeKey
                                )
                                dbRepository.addUpdateNotDirtyOperationBySyncId(
                                    calendarOperations, serverId, updatedExceptionAppointment.id.changeKey
                                )
                            }
                        }
                    } else {
                        // if our role is customer:
                        // decline occurrence if it is cancelled

                        if (isLocalEventCancelled) {
                            // An occurrence the server already marks as cancelled is not declined
                            // again. Otherwise the decline is sent with a response. The local row
                            // is settled the same way in both cases.
                            if (!appointment.isCancelled)
                                appointment.decline(true)
                            val updatedParent = Appointment.bind(
                                service,
                                masterRecurrentEvent.id, PropertySet.IdOnly
                            )
                            //  deleted event for non organiser won't be detected by syncadapter,
                            // but we need information about updated SyncString(key, serverId,value)
                            dbRepository.addUpdateNotDirtyOperationBySyncId(
                                calendarOperations, serverId, updatedParent.id.changeKey
                            )
                            // without this hack we have our local event with delete "=1" and can't restore it
                            dbRepository.addUpdateNotDirtyOperationByEventId(
                                calendarOperations,
                                exceptionLocalId.toString()
                            )
                        } else {
                            // The row must carry SELF_ATTENDEE_STATUS, because the value is
                            // unboxed to Int.
                            val selfAttendeeStatus: Int =
                                exceptionEntityValues.getAsInteger(Events.SELF_ATTENDEE_STATUS)
                            val dMCM = MeetingResponseDelegate(appContext)
                            // A comment stored for this iCalUid is attached to the reply. Whether
                            // one exists (null or not) also decides withSendResponse.
                            val respondedComment = dMCM.getRespondComment(appointment.iCalUid)
                            val withSendResponse = (respondedComment != null)
                            // Only accepted or tentative yields a change key. Declined handles its
                            // own steps and yields null, and any other status does nothing.
                            newChangeKey = when (selfAttendeeStatus) {
                                Attendees.ATTENDEE_STATUS_ACCEPTED,
                                Attendees.ATTENDEE_STATUS_TENTATIVE -> {
                                    // I am going and might be going
                                    accept(
                                        appointment, appointment.id.uniqueId,
                                        respondedComment, withSendResponse,
                                        (selfAttendeeStatus == Attendees.ATTENDEE_STATUS_TENTATIVE)
                                    ).also {
                                        // Exchange has already accepted the event, call Appointment.bind() to get the updated legacyFreeBusyStatus
                                        val boundAppointment = Appointment.bind(
                                            service,
                                            appointment.id, PropertySet(AppointmentSchema.LegacyFreeBusyStatus)
                                        )
                                        // The two enums are matched by constant name, so
                                        // EwsEvent.LegacyFreeBusyStatus must have a constant for
                                        // each server value, or valueOf throws
                                        // IllegalArgumentException.
                                        localFreeBusyStatus =
                                            EwsEvent.LegacyFreeBusyStatus.valueOf(boundAppointment.legacyFreeBusyStatus.name)
                                    }
                                }
                                // Declining removes the occurrence from the local calendar. The
                                // master's change key is refreshed by serverId, and a delete is
                                // queued for the occurrence's server id.
                                Attendees.ATTENDEE_STATUS_DECLINED -> {
                                    // remove events marked to be decline
                                    decline(appointment, withSendResponse, respondedComment ?: "")
                                    val updatedParent = Appointment.bind(
                                        service,
                                        masterRecurrentEvent.id, PropertySet.IdOnly
                                    )
                                    //  deleted event for non organiser won't be detected by syncadapter,
                                    // but we need information about updated SyncString(key, serverId,value)
                                    dbRepository.addUpdateNotDirtyOperationBySyncId(
                                        calendarOperations, serverId, updatedParent.id.changeKey
                                    )
                                    dbRepository.addDeleteOperation(
                                        calendarOperations,
                                        calendar.id, appointment.id
                                    )
                                    null
                                }
                                else -> null
                            }
                            newChangeKey?.let {
                                // Only need to add an update operation if the user's response may have changed.
                                dbRepository.addNewEventOperation(
                                    calendarOperations, exceptionLocalId.toString(),
                                    appointment.iCalUid, appointment.id.uniqueId, it, localFreeBusyStatus
                                )
                                // The series row by serverId takes the change key returned by the
                                // response to this occurrence.
                                dbRepository.addUpdateNotDirtyOperationBySyncId(
                                    calendarOperations, serverId,
                                    it
                                )
                            }
                        }
                    }
                    // This break leaves only the loop over appointments for this exception, so
                    // the remaining local exceptions are still processed.
                    break // we found the exceptional event, no need for continue the loop
                }
            }
        }
        } finally {
            iterator.close()
        }
    }

    /**
     * Nothing runs until the Completable is subscribed. The walk over events, the queued steps and
     * the batch delete all happen inside fromCallable, and only then does executeOperations apply
     * the batch. If any server call throws, the Completable errors and no queued local step runs,
     * although server changes already made stay in place.
     */
    override fun syncToServer(
        calendar: DelegatedCalendar,
        eventIterator: EntityIterator
    ): Completable {

        return Observable.fromCallable {
            val operations = dbRepository.createCalendarOperations(calendar)
            val deletedMeetingList = ArrayList<ItemId>()
            // Used to bind existing events and passed on to exception updates. IsMeeting decides
            // the send mode, and ConversationId is what syncExceptionsToServer compares against
            // occurrences.
            val propertySet = PropertySet(
                AppointmentSchema.IsMeeting, AppointmentSchema.RequiredAttendees,
                AppointmentSchema.OptionalAttendees, AppointmentSchema.Subject,
                AppointmentSchema.Recurrence, AppointmentSchema.ICalRecurrenceId,
                AppointmentSchema.ICalUid, AppointmentSchema.ConversationId
            )
            // New events are saved into the delegated owner's calendar, addressed by
            // calendar.email.
            val folderId: FolderId = FolderId(WellKnownFolderName.Calendar, Mailbox(calendar.email))
            try {
                while (eventIterator.hasNext()) {
                    val event: Entity = eventIterator.next()
                    val eventValues: ContentValues = event.entityValues

                    val syncId = eventValues.getAsString(Events._SYNC_ID)
                    val eventId = eventValues.getAsLong(Events._ID)
                    // Compared without case against the calendar's email. The organiser path edits
                    // the event, and every other event is answered as an attendee.
                    val isOrganiser = eventValues.getAsString(Events.ORGANIZER).equals(calendar.email, true)

                    // A non-empty sync id means the event already exists on the server. Otherwise
                    // it is created below.
                    if (!syncId.isNullOrEmpty()) {
                        // A non-organiser first declines (sending a response) unless the server
                        // already cancelled the meeting. Both roles queue the id so that
                        // deleteAppointments removes it after the walk.
                        if (eventValues.getAsInteger(Events.DELETED) == 1) {
                            // ews sync status contains data about our deleted events
                            if (!isOrganiser) {
                                val appointment = Appointment.bind(service, ItemId.getItemIdFromString(syncId))
                                if (!appointment.isCancelled)
                                    appointment.decline(true)
                            }
                            deletedMeetingList.add(ItemId.getItemIdFromString(syncId))
                        } else {
                            val appointment = Appointment.bind(
                                service, ItemId.getItemIdFromString(syncId),
                                propertySet
                            )
                            if (isOrganiser) {
                                // The organiser's edits are pushed with the same send-mode rule as
                                // updateException. Passing false also rewrites the recurrence from
                                // RRULE. The change key is stored locally only when no unsaved
                                // changes remain.
                                val isUpdated = updateData(appointment, event, false)
                                val sendMode = if (!appointment.isMeeting && !isUpdated)
                                    SendInvitationsOrCancellationsMode.SendToNone
                                else
                                    SendInvitationsOrCancellationsMode.SendToAllAndSaveCopy
                                appointment.update(ConflictResolutionMode.AutoResolve, sendMode)
                                if (!appointment.isDirty)
                                    dbRepository.addUpdateNotDirtyOperationBySyncId(
                                        operations, syncId, appointment.id.changeKey
                                    )
                            } else {
                                // An attendee's local field edits are not written to the server;
                                // only the response from their own attendee row is sent.
                                sendResponse(
                                    appointment, event, calendar, syncId, deletedMeetingList,
                                    operations
                                )
                            }
                            // Runs for each event that is still present and has a sync id, using
                            // the freshly bound appointment as the master.
                            syncExceptionsToServer(
                                calendar, syncId, appointment, operations,
                                isOrganiser, propertySet
                            )
                        }
                    } else {
                        // updateData fills the new item before save runs, because it is evaluated
                        // as the save argument. Invitations go out only when it reports attendees.
                        val appointment = Appointment(service).apply {
                            save(
                                folderId,
                                if (updateData(this, event, false))
                                    SendInvitationsMode.SendToAllAndSaveCopy
                                else
                                    SendInvitationsMode.SendToNone
                            )
                        }

                        // Bound again to read the ICalUid the server assigned at save.
                        val boundedAppointment = Appointment.bind(
                            service, appointment.id,
                            PropertySet(AppointmentSchema.ICalUid)
                        )
                        // In a readable folder with no unsaved changes, the local row gets the
                        // server ids. If the folder cannot be read, the local row is queued for
                        // deletion even though the server item was created. A readable folder with
                        // unsaved changes queues nothing.
                        if (calendar.folderEffectiveRights.canRead && !appointment.isDirty)
                            dbRepository.addNewEventOperation(
                                operations, eventId.toString(),
                                boundedAppointment.iCalUid, appointment.id.uniqueId,
                                appointment.id.changeKey
                            )
                        else if (!calendar.folderEffectiveRights.canRead) {
                            dbRepository.addDeleteOperationWithEventLocalId(operations, eventId!!)
                        }
                    }
                }
            } finally {
                eventIterator.close()
            }

            // Runs once, after the iterator is closed. A thrown delete error fails the whole
            // Completable.
            if (deletedMeetingList.isNotEmpty()) {
                deleteAppointments(calendar.id, deletedMeetingList, operations)
            }

            return@fromCallable operations
        }.flatMapCompletable { calendarOperations ->
            dbRepository.executeOperations(calendarOperations)
        }
    }

    /**
     * Sends the attendee's response for a whole event from its own attendee row. Accepted or
     * tentative stores the new change key and free/busy status by syncId. Declined also queues the
     * id, so deleteAppointments later hard-deletes the meeting and removes it locally. Any other
     * status, including 0 when no own attendee row exists, does nothing.
     */
    @Throws(Exception::class)
    private fun sendResponse(
        appointment: Appointment,
        event: Entity,
        calendar: DelegatedCalendar,
        syncId: String,
        deletedMeetingList: ArrayList<ItemId>,
        calendarOperations: CalendarSyncParserCommon.CalendarOperations
    ) {
        var withResponse = false
        var respondedComment: String? = null
        val dCM = MeetingResponseDelegate(appContext)
        respondedComment = dCM.getRespondComment(appointment.iCalUid)
        withResponse = (respondedComment != null)

        var newChangeKey : String? = null
        var localFreeBusyStatus = EwsEvent.LegacyFreeBusyStatus.Free

        // getResponse is evaluated a second time inside this branch; both calls give the same
        // value for the same entity.
        when (getResponse(event, calendar)) {
            Attendees.ATTENDEE_STATUS_ACCEPTED,
            Attendees.ATTENDEE_STATUS_TENTATIVE -> {
                // I am going and might be going
                newChangeKey = accept(
                    appointment, syncId, respondedComment, withResponse,
                    (getResponse(event, calendar) == Attendees.ATTENDEE_STATUS_TENTATIVE)
                )
                // Exchange has already accepted the event, call bind() to get the updated legacyFreeBusyStatus
                val boundAppointment = Appointment.bind(
                    service,
                    appointment.id,
                    PropertySet(AppointmentSchema.LegacyFreeBusyStatus)
                )
                localFreeBusyStatus = EwsEvent.LegacyFreeBusyStatus.valueOf(boundAppointment.legacyFreeBusyStatus.name)
            }
            Attendees.ATTENDEE_STATUS_DECLINED -> {
                decline(appointment, withResponse, respondedComment ?: "")
                deletedMeetingList.add(ItemId.getItemIdFromString(syncId))
            }
        }

        newChangeKey?.let {
            dbRepository.addUpdateNotDirtyOperationBySyncId(
                calendarOperations, syncId, it, localFreeBusyStatus
            )
        }
    }

    /**
     * Returns the status from the first attendee row whose email equals calendar.email exactly,
     * case included, unlike the case-free organiser check. map is used only to iterate, and the
     * return leaves the function at once. Returns 0 when no row matches, and a matching row must
     * carry ATTENDEE_STATUS, since it is unboxed to Int.
     */
    private fun getResponse(event: Entity, calendar: DelegatedCalendar): Int {
        event.subValues.map {
            val uri = it.uri
            val values = it.values
            if (uri == Attendees.CONTENT_URI) {
                val attendeeEmail = values.getAsString(Attendees.ATTENDEE_EMAIL)
                if (attendeeEmail == calendar.email) {
                    val response: Int = values.getAsInteger(Attendees.ATTENDEE_STATUS)
                    return response
                }
            }
        }
        return 0
    }

    /**
     * Builds the attendee lists from attendee rows that have a relationship, a non-empty email and
     * are not the organiser. TYPE_REQUIRED goes to required, and any other type goes to optional.
     * The name falls back to the email. The lists are then reconciled with the appointment's
     * collections. For example, one required row plus the organiser row gives required count 1, so
     * the method returns true and callers send invitations.
     */
    @Throws(ServiceLocalException::class)
    private fun updateAttendees(appointment: Appointment, event: Entity): Boolean {
        val requiredAttendees = AttendeeCollection()
        val optionalAttendees = AttendeeCollection()

        // These variables are reused across rows, but each one is set again at the start of every
        // attendee row.
        var attendeeRelationship: Int? = null
        var attendeeName: String? = null
        var attendeeEmail: String? = null
        var attendeeType: Int? = null

        event.subValues.map {
            val uri = it.uri
            val values = it.values
            if (uri == CalendarContract.Attendees.CONTENT_URI) {
                attendeeRelationship =
                    values.getAsInteger(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP)
                attendeeEmail = values.getAsString(CalendarContract.Attendees.ATTENDEE_EMAIL)
                attendeeType = values.getAsInteger(CalendarContract.Attendees.ATTENDEE_TYPE)
                attendeeName = values.getAsString(CalendarContract.Attendees.ATTENDEE_NAME)
                if (attendeeName.isNullOrEmpty()) {
                    attendeeName = attendeeEmail
                }

                if (attendeeRelationship != null) {
                    // A row with a relationship but no email throws here.
                    if (attendeeEmail!!.isNotEmpty() &&
                        attendeeRelationship != CalendarContract.Attendees.RELATIONSHIP_ORGANIZER
                    ) {
                        with(Attendee(attendeeName, attendeeEmail)) {
                            when (attendeeType) {
                                CalendarContract.Attendees.TYPE_REQUIRED -> {
                                    requiredAttendees.add(this)
                                }
                                else -> {
                                    optionalAttendees.add(this)
                                }
                            }
                        }
                    }
                }
            }
        }

        updateAttendees(requiredAttendees.items, appointment.requiredAttendees)

        updateAttendees(optionalAttendees.items, appointment.optionalAttendees)

        return requiredAttendees.count > 0 || optionalAttendees.count > 0
    }


    /**
     * DTEND wins when present and greater than 0. Otherwise DURATION is parsed, and unparseable or
     * missing text gives one hour. For example, DURATION "P1800S" ends 1,800,000 ms after start,
     * and with neither field the end is start + 3,600,000 ms. A DTEND of 0 falls through to
     * DURATION.
     */
    private fun getEndTime(eventValues: ContentValues, startTime: Long): Long {
        var duration: Long = 0
        if (eventValues.containsKey(Events.DTEND) && eventValues.getAsLong(Events.DTEND)!! > 0) {
            // DTEND is an absolute end time
            return eventValues.getAsLong(Events.DTEND)!!
        } else if (eventValues.containsKey(Events.DURATION)) {
            val dur = Duration()
            try {
                dur.parse(eventValues.getAsString(Events.DURATION))
                duration = dur.millis
            } catch (e: DateException) {
                duration = DateUtils.HOUR_IN_MILLIS
            }
        } else {
            duration = DateUtils.HOUR_IN_MILLIS
        }
        return startTime + duration
    }

    /**
     * Copies the local row onto the appointment: time zone, times, location, title, body,
     * sensitivity and free/busy status. It also clears the reminder. All-day events use UTC; other
     * events take their zone id from EVENT_TIMEZONE when it is set. Recurrence is rewritten only
     * when exception is false, because an occurrence has none of its own. Returns whether any
     * attendees were found, which callers use to choose the send mode.
     */
    @Throws(Exception::class)
    private fun updateData(appointment: Appointment, eventData: Entity, exception: Boolean): Boolean {
        var timeZone = TimeZone.getDefault()
        val values = eventData.entityValues
        val allDayEvent = CalendarUtilities.getIntegerValueAsBoolean(values, Events.ALL_DAY)
        if (allDayEvent) {
            timeZone = CalendarSyncParserCommon.UTC_TIMEZONE
        } else {
            with(values.getAsString(Events.EVENT_TIMEZONE)) {
                if (!isNullOrEmpty()) {
                    timeZone.id = this
                }
            }
        }

        val timeZoneDefinition = TimeZoneDefinition().apply {
            // The same Microsoft zone name is applied to both start and end.
            this.id = CalendarUtilities.getMicrosoftTimeZoneName(timeZone)
        }
        appointment.startTimeZone = timeZoneDefinition
        appointment.endTimeZone = timeZoneDefinition

        appointment.isAllDayEvent = allDayEvent

        val startTime = values.getAsLong(Events.DTSTART)!!
        val endTime = getEndTime(values, startTime)

        appointment.apply {
            start = Date(startTime)
            end = Date(endTime)
            location = values.getAsString(Events.EVENT_LOCATION)
            subject = values.getAsString(Events.TITLE)
            // The description is always sent as an HTML body, with the enum matched by name.
            body = MessageBody(BodyType.valueOf(EwsEvent.BodyType.HTML.toString()), values.getAsString(Events.DESCRIPTION))
        }

        appointment.run {
            isReminderSet = false
            sensitivity = getSensitivity(values)
            // Local availability is filtered, converted to a busy status, and matched by name to
            // the library's LegacyFreeBusyStatus.
            legacyFreeBusyStatus = LegacyFreeBusyStatus.valueOf(
                CalendarSyncParserCommon.getBusyStatus(
                    CalendarUtilities
                    .filterBusyStatus(values.getAsInteger(CalendarContract.Events.AVAILABILITY))
                ).name
            )
        }

        if (!exception) {
            appointment.recurrence = mapper.getRecurrenceFromRule(appointment.start, values.getAsString(Events.RRULE), timeZone)
        }
        // Add attendees
        return updateAttendees(appointment, eventData)
    }

    /**
     * When both sides hold the same attendees in any order, the server collection is left
     * untouched. Otherwise missing attendees are added and extra ones removed, using Attendee
     * equality. For example, app [A,B] against server [B,C] adds A and removes C. Iterating over
     * the copy tmpAtt keeps removals from disturbing the loop.
     */
    override fun updateAttendees(appAttendees: List<Attendee>, serverAttendees: AttendeeCollection) {
        val tmpAtt = ArrayList<Attendee>()
        tmpAtt.addAll(serverAttendees.items)

        if (appAttendees.deepEqualToIgnoreOrder(tmpAtt)) {
            // no changes
            return
        }

        appAttendees.map {
            if (!tmpAtt.contains(it)) {
                serverAttendees.add(it)
            }
        }
        tmpAtt.map {
            if (!appAttendees.contains(it)) {
                serverAttendees.remove(it)
            }
        }
    }

    /**
     * Returns true for the same instance. Otherwise the sizes must match and every element of this
     * must be contained in other.
     */
    fun <T> Collection<T>.deepEqualToIgnoreOrder(other: Collection<T>): Boolean {
        if (this === other) return true
        if (this.size != other.size) return false
        return this.asSequence().map {
            other.contains(it)
        }.contains(false).not()
    }

    /**
     * ACCESS_LEVEL must be present, since it is unboxed to Int. It is decoded to an EwsSensitivity
     * and matched by name to the library's Sensitivity.
     */
    private fun getSensitivity(values: ContentValues): Sensitivity {
        val accessLevel: Int = values.getAsInteger(Events.ACCESS_LEVEL)
        return Sensitivity.valueOf(EwsSensitivity.decodeVisibility(accessLevel).name)
    }

    /**
     * Returns the largest reminder in minutes across the reminder rows, or -1 when there are none.
     * Rows with a null value are ignored and negative values count as REMINDER. For example, rows
     * of 10 and -1 give max(10, 30) = 30.
     */
    private fun getReminders(event: Entity): Int {
        var maxReminder = -1
        event.subValues.map {
            val uri = it.uri
            val values = it.values
            if (uri == Reminders.CONTENT_URI) {
                with(values.getAsInteger(Reminders.MINUTES)) {
                    this?.let {
                        var r = if (it < 0) REMINDER else it
                        if (r > maxReminder) {
                            maxReminder = r
                        }
                    }
                }
            }
        }
        return maxReminder
    }

    /**
     * Binds the owner's calendar folder and looks up the permission level granted to the primary
     * account's email. Throws DelegatedPermissionsException when none is found. Returns the
     * folder's unique id paired with that level and the parsed effective rights. Only a hash of
     * the owner's address is logged.
     */
    @Throws(DelegatedPermissionsException::class, ServiceLocalException::class)
    override fun checkDCPermissions(owner: String): Pair<String, Pair<FolderPermissionLevel, EffectiveRights>> {
        L.e("checkPermissions " + SensitiveStringUtils.hashOf(owner))
        CalendarFolder.bind(
            service,
            FolderId(WellKnownFolderName.Calendar, Mailbox(owner))
        ).run {
            val permissions = permissions
            val primaryEmail = accountManager.defaultAccount.emailAddress
            val permissionLevel = findPermissionLevelForPrimaryAccount(primaryEmail, permissions)
                ?: throw DelegatedPermissionsException()
            return id.uniqueId to (permissionLevel to parseEwsEffectiveRights(effectiveRights))
        }
    }

    /**
     * Binds with the default property set. meetingId is passed straight to the ItemId constructor,
     * unlike the getItemIdFromString calls elsewhere in this class.
     */
    override fun bindAppointment(meetingId: String): Appointment {
        return Appointment.bind(
            service,
            ItemId(meetingId)
        )
    }
}
