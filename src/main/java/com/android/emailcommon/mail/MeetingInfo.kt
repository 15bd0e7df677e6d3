/*
 * Wraps a PackedString of meeting fields and reads them by the key constants in the companion;
 * instances come only from the factory functions.
 */
package com.android.emailcommon.mail

class MeetingInfo private constructor(private val data: PackedString) {

    val uid: String get() = data[MEETING_UID]

    val recurrenceId: String? get() = data[MEETING_RECURRENCE_ID]

    /**
     * Only the exact value "0" reads as false; any other value yields true.
     */
    val isResponseRequested: Boolean get() = "0" != data[MEETING_RESPONSE_REQUESTED]

    companion object {
        const val MEETING_DTSTAMP = "DTSTAMP"
        const val MEETING_DTSTART = "DTSTART"
        const val MEETING_DTEND = "DTEND"
        const val MEETING_TITLE = "TITLE"
        const val MEETING_LOCATION = "LOC"
        const val MEETING_ORGANIZER_EMAIL = "ORGMAIL"
        const val MEETING_RESPONSE_REQUESTED = "RESPONSE"
        const val MEETING_UID = "UID"
        const val MEETING_RECURRENCE_ID = "RECURRENCE_ID"
        const val MEETING_ALL_DAY = "ALLDAY"
        const val MEETING_ALL_DAY_EVENT_ZERO_VALUE = "0"
        const val MEETING_ALL_DAY_EVENT_RISEN_VALUE = "1"

        @JvmStatic
        fun fromPackedString(s: String): MeetingInfo = MeetingInfo(PackedString(s))

        @JvmStatic
        fun fromPackedStringOrNull(s: String?): MeetingInfo? = s?.let(::fromPackedString)
    }
}
