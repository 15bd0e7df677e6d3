/*
 * Holds one calendar appointment as an immutable data class: its times, organizer, attendees,
 * reminder, recurrence and access values, with nested enums for body rendering and free/busy
 * state.
 */
package com.elrero.ews.repository.model

import java.util.Date
import java.util.TimeZone

/**
 * The generated equals, hashCode and copy use every constructor field, including changeKey, so any
 * single differing field makes two instances unequal.
 */
data class EwsEvent(
    val itemId: String,
    val uid: String,
    val timeZone: TimeZone,
    val legacyFreeBusyStatus: LegacyFreeBusyStatus,
    val organizer: Organizer,
    val title: String,
    val description: String?,
    val location: String,
    val start: Date,
    val end: Date,
    val isAllDay: Boolean,
    val isReminderSet: Boolean,
    val isRecurring: Boolean,
    val sensitivity: EwsSensitivity,
    val myResponseType: Attendee.MeetingResponseType,
    val isResponseRequested: Boolean,
    val categories: List<String>,
    val reminderMinBefore: Int,
    val appointmentState: Int,
    val requiredAttendees: List<Attendee>,
    val optionalAttendees: List<Attendee>,
    val recurrence: Recurrence?,
    val effectiveRights: Int,
    val changeKey: String
) {

    /**
     * Rendering types of an appointment body.
     */
    enum class BodyType {
        /**
         * Hypertext Markup Language (HTML) content.
         */
        HTML,

        /**
         * Plain text content.
         */
        Text
    }

    /**
     * Each status has a fixed integer code from Free at 0 to NoData at 4, in the same order as the
     * constants are declared.
     */
    enum class LegacyFreeBusyStatus(val busyStatus: Int) {
        Free(0), Tentative(1), Busy(2), OOF(3), NoData(4)
    }
}
