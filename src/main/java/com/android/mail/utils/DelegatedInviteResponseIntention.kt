/*
 * An invite response made on another attendee's behalf, carrying both that attendee's email and
 * the calendar's email.
 */
package com.android.mail.utils

data class DelegatedInviteResponseIntention(
    override val eventUid: String,
    override val response: InviteResponseIntention.Response = InviteResponseIntention.Response.None,
    val attendeeEmail: String,
    val calendarEmail: String
) : InviteResponseIntention
