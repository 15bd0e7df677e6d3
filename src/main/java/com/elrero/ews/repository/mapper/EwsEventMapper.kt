/*
 * Declares how EWS results become local event models. Notification results map to ChangedEvents,
 * and sync pages of appointments, with their exception occurrences, map to EwsSync. Change
 * collections or id lists are checked against a map of stored events to produce ItemId lists.
 */
package com.elrero.ews.repository.mapper

import com.elrero.ews.repository.model.EwsEvent
import com.elrero.ews.repository.model.EwsSync
import com.elrero.ews.repository.model.sync.ChangedEvents
import java.text.ParseException
import java.util.Date
import java.util.TimeZone
import microsoft.exchange.webservices.data.core.exception.misc.ArgumentOutOfRangeException
import microsoft.exchange.webservices.data.core.exception.service.local.ServiceLocalException
import microsoft.exchange.webservices.data.core.service.item.Appointment
import microsoft.exchange.webservices.data.notification.GetEventsResults
import microsoft.exchange.webservices.data.property.complex.ItemId
import microsoft.exchange.webservices.data.property.complex.recurrence.pattern.Recurrence
import microsoft.exchange.webservices.data.sync.ChangeCollection
import microsoft.exchange.webservices.data.sync.ItemChange

/**
 * Mapper for events.
 */
interface EwsEventMapper {
    /**
     * It returns list of changed events from events from notification.
     */
    fun getChangedEvents(items: GetEventsResults): ChangedEvents

    /**
     * It returns EwsSync event
     */
    fun getEwsSyncEvent(
        items: List<Appointment>,
        exceptions: Map<ItemId, Appointment>?,
        syncState: String,
        hasMore: Boolean
    ): EwsSync

    /**
     * Because exceptions is nullable, an appointment can be mapped without any exception
     * occurrences.
     */
    @Throws(ServiceLocalException::class)
    fun mapToEwsEvent(appointment: Appointment, exceptions: Map<ItemId, Appointment>?): EwsEvent
    @Throws(ServiceLocalException::class)
    fun getListIdsToSyncAppointments(
        items: ChangeCollection<ItemChange>,
        eventsFromDb: Map<String, String>
    ): List<ItemId>

    /**
     * This takes plain ItemIds rather than a ChangeCollection and declares no checked exception.
     */
    fun getListIdsToSyncExceptions(
        items: List<ItemId>,
        eventsFromDb: Map<String, String>
    ): List<ItemId>

    @Throws(ParseException::class, ArgumentOutOfRangeException::class)
    fun getRecurrenceFromRule(startDate: Date, rule: String?, timeZone: TimeZone): Recurrence?
}
