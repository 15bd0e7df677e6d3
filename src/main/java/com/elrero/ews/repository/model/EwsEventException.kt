/*
 * Pairs an exception's event data with its originalStart date, which is kept apart from that
 * event's own start.
 */
package com.elrero.ews.repository.model

import java.util.Date

data class EwsEventException(
    val exceptionEventData: EwsEvent,
    val originalStart: Date
)
