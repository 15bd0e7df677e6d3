package com.elrero.calendar.menu

/**
 * Header indicating start of calendar account section
 */
data class CalendarHeader(
    val id: Long,
    val ownerAccount: String,
    val accountName : String,
    val isPersonalCalendar: Boolean,
    val isDelegated: Boolean
): CalendarNavItem {
}
