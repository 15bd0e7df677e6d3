/*
 * An invite response carrying only the event UID and the response, which defaults to None.
 */
package com.android.mail.utils

data class SimpleInviteResponseIntention(
    override val eventUid: String,
    override val response: InviteResponseIntention.Response = InviteResponseIntention.Response.None,
) : InviteResponseIntention
