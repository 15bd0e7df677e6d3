package com.elrero.calendar.menu

/**
 * Interface used as a contract for allowed items in Recycler Navigation menu
 */
interface CalendarNavItem {
}
