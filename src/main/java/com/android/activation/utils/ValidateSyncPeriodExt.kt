/*
 * Normalises a calendar sync period, given as text or as a number, to 0, 1, 3 or 6. Anything else
 * falls back to 1 and logs an error.
 */
package com.android.activation.utils

import com.elrero.logger.Logger

private const val TAG = "ValidateCalendarSyncPeriod"

private val L: Logger by lazy { Logger.create(TAG) }

fun getValidCalendarsSyncPeriod(calendarsSyncPeriod: String?): Int {
    val result: Int = try {
        if (calendarsSyncPeriod.isNullOrEmpty()) {
            L.e("Invalid calendar sync period: $calendarsSyncPeriod, using default value 1 month")
            return 1
        }
        // A parse failure is handled by the catch below. For example, "3" gives 3, "12" gives 1
        // and "abc" gives 1.
        getValidCalendarsSyncPeriod(calendarsSyncPeriod.toInt())
    } catch (nfe: NumberFormatException) {
        L.e("Invalid calendar sync period: $calendarsSyncPeriod, using default value 1 month")
        1
    }
    return result
}

fun getValidCalendarsSyncPeriod(calendarSyncPeriod: Int): Int {
    val validCalendarsSyncPeriods = listOf(0, 1, 3, 6)
    if (calendarSyncPeriod in validCalendarsSyncPeriods) {
        L.d("Set calendar sync period: $calendarSyncPeriod")
        return calendarSyncPeriod
    }
    L.e("Invalid calendar sync period: $calendarSyncPeriod, using default value 1 month")
    return 1
}
