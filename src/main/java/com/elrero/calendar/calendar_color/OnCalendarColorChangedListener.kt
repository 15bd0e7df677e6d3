/*
 * Receives a picked color with its row position, calendar id and personal-account flag.
 */
package com.elrero.calendar.calendar_color

interface OnCalendarColorChangedListener {
  fun onColorChanged(position: Int, calendarId: Long, isPersonal: Boolean, color: Int)
}
