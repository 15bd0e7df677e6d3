/*
 * Holds a recurring series' start, optional end or count, rule string, and deleted or changed
 * occurrences.
 */
package com.elrero.ews.repository.model

import java.util.Date

data class Recurrence(
    val startDate: Date,
    val endDate: Date?,
    val hasEnd: Boolean,
    val numberOfOccurrences: Int?,
    val firstOccurrence: Occurrence?,
    val lastOccurrence: Occurrence?,
    val rule: String,
    val deletedExceptions: List<Date>?,
    val exceptions: List<EwsEventException>?,
) {
    /**
     * Use type rather than ordinal: Yearly has ordinal 4 but type 5.
     */
    enum class RecurrenceType(val type: Int) {
        Daily(0), Weekly(1), Monthly(2), RelativeMonthly(3), Yearly(5), RelativeYearly(6);
    }
}
