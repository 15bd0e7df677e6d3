/*
 * Exercises the duration parser on signed and unsigned RFC 2445 forms and on malformed text. It
 * also checks two helpers that map protocol version strings and mailbox types to values.
 */
package com.elrero.androidcommon.calendarcommon

import com.android.emailcommon.provider.Mailbox
import com.elrero.androidcommon.utils.Eas
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class DurationTest {
    private fun millis(text: String) = Duration().apply { parse(text) }.millis

    @Test
    fun parsesRfc2445Durations() {
        assertEquals(7 * 86_400_000L, millis("P1W"))
        // Two days and three hours, negated: -(172,800,000 + 10,800,000) = -183,600,000 ms.
        assertEquals(-(2 * 86_400_000L + 3 * 3_600_000L), millis("-P2DT3H"))
        assertEquals(15 * 60_000L + 30_000L, millis("+PT15M30S"))
    }

    @Test
    fun rejectsMalformedDurations() {
        // Each string must throw DateException: empty text, no leading P, a bare P, a number
        // without a unit, a letter where a number goes, and a year unit.
        for (bad in listOf("", "1H", "P", "PT5", "PXH", "P1Y")) {
            assertThrows(bad, DateException::class.java) { Duration().parse(bad) }
        }
    }

    @Test
    fun easProtocolVersionAndFolderClass() {
        assertEquals(14.1, Eas.getProtocolVersionDouble("14.1"), 0.0)
        assertEquals(2.5, Eas.getProtocolVersionDouble(null), 0.0)
        assertEquals("Calendar", Eas.getFolderClass(Mailbox.TYPE_CALENDAR))
        assertEquals("Contacts", Eas.getFolderClass(Mailbox.TYPE_CONTACTS))
        assertEquals("Email", Eas.getFolderClass(Mailbox.TYPE_INBOX))
    }
}
