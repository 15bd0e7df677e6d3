/*
 * Holds one meeting attendee's address, display name and response state.
 */
package com.elrero.ews.repository.model

data class Attendee(val address:String, val name: String, val response:MeetingResponseType)
{
    enum class MeetingResponseType {
        Unknown,
        Organizer,
        Tentative,
        Accept,
        Decline,
        NoResponseReceived
    }
}
