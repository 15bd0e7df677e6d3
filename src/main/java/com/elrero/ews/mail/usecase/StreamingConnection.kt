/*
 * Contract for a closable connection that reports whether it is open, a millisecond timestamp and
 * an optional email.
 */
package com.elrero.ews.mail.usecase

interface StreamingConnection {

    fun closeSafe()

    fun isOpen(): Boolean

    fun getTimestampMs(): Long

    fun getEmail(): String?
}
