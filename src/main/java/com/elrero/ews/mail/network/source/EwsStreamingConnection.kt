/*
 * Adapts an Exchange streaming subscription connection to StreamingConnection, pairing it with a
 * caller-supplied email and timestamp; isOpen reads the wrapped connection's live state on every
 * call.
 */
package com.elrero.ews.mail.network.source

import com.elrero.ews.mail.usecase.StreamingConnection
import microsoft.exchange.webservices.data.notification.StreamingSubscriptionConnection

/**
 * EWS implementation, keeps track of currently active Exchange streaming connection
 * and handles its termination [closeSafe]
 *
 */
internal class EwsStreamingConnection (
    private val email: String,
    private val timestampMs: Long,
    private val ewsConnection: StreamingSubscriptionConnection
): StreamingConnection {

    override fun getEmail(): String = email

    override fun getTimestampMs(): Long = timestampMs

    override fun isOpen(): Boolean = ewsConnection.isOpen

    override fun closeSafe() {
        if (ewsConnection.isOpen) {
            // Any failure from close is swallowed, so closing never throws to the caller, even if
            // the connection closes between the check and this call.
            runCatching {
                ewsConnection.close()
            }
        }
    }
}
