package com.elrero.androidcommon.utils


import com.android.app.AppTestRunner
import android.util.Base64
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

/** Exchange's forms of recurrences, dates and time zones. */
@RunWith(AppTestRunner::class)
class CalendarUtilitiesTest {

    @Test
    fun recurrencesConvertBothWays() {
        // Every second week on Monday and Wednesday, ten times
        val rrule = CalendarUtilities.rruleFromRecurrence(1, 10, 2, 2 or 8, -1, -1, -1, null)
        assertEquals("FREQ=WEEKLY;INTERVAL=2;COUNT=10;BYDAY=MO,WE", rrule)
        assertEquals("10", CalendarUtilities.generateEasDayOfWeek(CalendarUtilities.tokenFromRrule(rrule, "BYDAY=")!!))
        // The last Friday of every month, until the end of January
        assertEquals("FREQ=MONTHLY;BYDAY=-1FR;UNTIL=20240131T000000Z",
            CalendarUtilities.rruleFromRecurrence(3, -1, -1, 32, -1, 5, -1, "2024-01-31T00:00:00.000Z"))
        assertNull(CalendarUtilities.tokenFromRrule(rrule, "UNTIL="))
        assertNull(CalendarUtilities.rruleFromRecurrence(4, -1, -1, -1, -1, -1, -1, null))
    }

    @Test
    fun allDayTimesKeepTheirDate() {
        val berlin = TimeZone.getTimeZone("Europe/Berlin")
        // 2024-03-10 00:00 in Berlin is 2024-03-09 23:00 UTC
        val localMidnight = 1710025200000L
        val utcMidnight = CalendarUtilities.getUtcAllDayCalendarTime(localMidnight, berlin)
        assertEquals(1710028800000L, utcMidnight)
        assertEquals(localMidnight, CalendarUtilities.getLocalAllDayCalendarTime(utcMidnight, berlin))
        assertEquals("20240310T000000Z", CalendarUtilities.millisToEasDateTime(utcMidnight))
    }

    @Test
    fun timeZoneInformationNamesTheSwitchDays() {
        val tzi = ByteBuffer.wrap(Base64.decode(CalendarUtilities.timeZoneToTziString(
            TimeZone.getTimeZone("Europe/Berlin")), Base64.DEFAULT)).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(172, tzi.capacity())
        assertEquals(-60, tzi.getInt(0))
        // Standard time from the last Sunday of October, 03:00; daylight from the last Sunday of March, 02:00
        assertEquals(listOf(10, 0, 5, 3), (0..3).map { tzi.getShort(68 + 2 + 2 * it).toInt() })
        assertEquals(listOf(3, 0, 5, 2), (0..3).map { tzi.getShort(152 + 2 + 2 * it).toInt() })
        assertEquals(-60, tzi.getInt(168))
    }
}
