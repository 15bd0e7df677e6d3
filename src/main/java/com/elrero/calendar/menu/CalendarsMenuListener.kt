/*
 * Callbacks for menu selection and calendar settings; the menu adapter implements them, resolves
 * positions to rows or headers, and forwards to a weakly held listener.
 */
package com.elrero.calendar.menu

/**
 * Abstracts calendar menu item selection and color change
 */
interface CalendarsMenuListener {
    fun onMenuItemSelected(position: Int, menuItemId: Int)
    fun onCalendarVisibilityChanged(position: Int, calendarId: Long, visible: Boolean, isNativeCalendar: Boolean)
    fun openPersonalEventsColorSettings(position: Int, calendarAccountName: String, isNativeCalendar: Boolean)
    fun openCalendarColorsSettings(calendarAccountName: String)
    fun openAddDelegationCalendar()
    fun openDelegatedCalendarSettings(id: Long)
}
