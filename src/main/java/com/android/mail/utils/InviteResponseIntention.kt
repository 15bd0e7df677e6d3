/*
 * Describes an invite response as an event UID plus a response value. It maps the response to
 * integer codes for EAS and for the EWS database.
 */
package com.android.mail.utils

import kotlin.jvm.JvmStatic

interface InviteResponseIntention {
    val eventUid: String
    /**
     * Implementors get None unless they override this.
     */
    val response: Response
        get() = Response.None

    enum class Response {
        None, Accepted, Declined, Tentative;

        // Response code used by EAS
        fun toEasConstant(): Int {
            // EAS and EWS codes differ: Tentative is 2 here but 4 in the EWS mapping.
            return when (this) {
                None -> 0
                Accepted -> 1
                Tentative -> 2
                Declined -> 3
            }
        }

        // Response code stored in the EWS database
        fun toEwsDbConstant(): Int {
            return when (this) {
                None -> 0
                Accepted -> 1
                Declined -> 2
                Tentative -> 4
            }
        }

        companion object {
            @JvmStatic
            fun fromEwsDbConstant(value: Int): Response {
                // Any other value, including 3, becomes None. Only the EWS codes round-trip.
                return when (value) {
                    1 -> Accepted
                    2 -> Declined
                    4 -> Tentative
                    else -> None
                }
            }
        }
    }
}
