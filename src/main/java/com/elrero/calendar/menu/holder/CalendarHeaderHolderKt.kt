/*
 * Declares an empty class with no members, state or behavior.
 */
package com.elrero.calendar.menu.holder

class CalendarHeaderHolderKt {
}
