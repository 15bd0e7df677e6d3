/*
 * An IllegalStateException subtype that keeps the given throwable as its cause.
 */
package com.elrero.ews.mail

class EwsSharedCalendarSendAsDeniedException(err: Throwable) : IllegalStateException(err)
