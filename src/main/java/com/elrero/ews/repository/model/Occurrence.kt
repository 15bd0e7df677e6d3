/*
 * Immutable value holding one occurrence's start, end and original start dates.
 */
package com.elrero.ews.repository.model

import java.util.Date

data class Occurrence(
    val startDate: Date,
    val endDate: Date,
    val originalStart: Date
)
