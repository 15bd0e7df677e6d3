/*
 * Checks three helpers outside any screen. The first turns a typed invitee list into a map of
 * unique addresses to names. The second packs an answer and an all-day flag into one long extra
 * and reads them back. The third builds the selection for device calendars from the set of
 * disabled calendar ids.
 */
package com.elrero.calendar


import com.android.app.AppTestRunner
import com.elrero.androidcommon.provider.CalendarContract.Attendees
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The rules the calendar screens share: invitee lists, view extras, event colours. */
@RunWith(AppTestRunner::class)
class CalendarRulesTest {
    @Test
    fun inviteeListsKeepEachAddressOnceWithItsName() {
        // Entries split on commas and semicolons, and keys are lower-cased. Bob@Test and bob@test
        // are therefore one key, and the first keeps the name Bob Brown. The empty entries at ",,"
        // and after the last comma add nothing.
        val map = CalendarUtils.getInviteesMapFromListWithOutDuplicates("Bob Brown <Bob@Test>, carol@test; bob@test,, ")
        assertEquals(listOf("bob@test", "carol@test"), map.keys.toList())
        assertEquals("Bob Brown", map["bob@test"])
        // An address given without a name maps to itself.
        assertEquals("carol@test", map["carol@test"])
        assertTrue(CalendarUtils.getInviteesMapFromListWithOutDuplicates(null).isEmpty())
    }

    @Test
    fun viewExtrasCarryTheAnswerAndAllDayApart() {
        val extra = CalendarController.EventInfo.buildViewExtraLong(Attendees.ATTENDEE_STATUS_TENTATIVE, true)
        assertEquals(Attendees.ATTENDEE_STATUS_TENTATIVE, CalendarController.EventInfo.getResponse(extra))
        assertTrue(CalendarController.EventInfo.isAllDay(extra))
        // an all-day event created from a view is the extra the activity reads as all day
        assertEquals(16L, CalendarController.EventInfo.buildViewExtraLong(Attendees.ATTENDEE_STATUS_NONE, true))
        val invited = CalendarController.EventInfo.buildViewExtraLong(Attendees.ATTENDEE_STATUS_INVITED, false)
        // An INVITED answer does not come back out of the extra: getResponse reads it as 0.
        assertEquals(0, CalendarController.EventInfo.getResponse(invited))
        assertFalse(CalendarController.EventInfo.isAllDay(invited))
    }

    @Test
    fun deviceCalendarSelectionLeavesOutTheDisabledOnesAndTakesOnlyNumbers() {
        assertEquals("visible=1", Event.buildNativeCalendarSelection(emptySet()))
        // The leading space of " 7" is dropped, and the id goes in as the number 7.
        assertEquals("visible=1 AND calendar_id NOT IN (7)", Event.buildNativeCalendarSelection(setOf(" 7")))
        try {
            // A value that is not a number is refused with NumberFormatException before any
            // selection is returned.
            Event.buildNativeCalendarSelection(setOf("1) OR (1=1"))
            throw AssertionError("a non-number was taken into the SQL")
        } catch (expected: NumberFormatException) {
        }
    }
}
