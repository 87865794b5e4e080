/*
 * Pins how DateUtils reads "yyyy-MM-dd HH:mm:ss" text. Fields may be unpadded, out-of-range values
 * roll into the next or previous month, unreadable text gives 0, and whole days are counted
 * between two instants, with a sign.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DateUtilsTest {

    @Test
    fun unpaddedAndOverflowingDatesParseLikeTheirPaddedForms() {
        assertEquals(DateUtils.toTimeMillis("2024-03-09 00:00:00"), DateUtils.toTimeMillis("2024-3-9 00:00:00"))
        // Day 32 of May rolls over to 1 June.
        assertEquals(DateUtils.toTimeMillis("2024-06-01 00:00:00"), DateUtils.toTimeMillis("2024-05-32 00:00:00"))
        // Day 0 is the last day of the month before, 30 April.
        assertEquals(DateUtils.toTimeMillis("2024-04-30 00:00:00"), DateUtils.toTimeMillis("2024-5-0 00:00:00"))
        assertEquals("2024-03-09 08:05:07",
            DateUtils.formatDate(DateUtils.toTimeMillis("2024-3-9 8:5:7"), "yyyy-MM-dd HH:mm:ss"))
    }

    @Test
    fun unreadableTextGivesZero() {
        assertEquals(0L, DateUtils.toTimeMillis(""))
        // A date without its time part is as unreadable as empty text.
        assertEquals(0L, DateUtils.toTimeMillis("2024-03-09"))
    }

    @Test
    fun todayAndDayCounts() {
        val now = System.currentTimeMillis()
        assertTrue(DateUtils.isToday(now))
        // Exactly 24 hours earlier is never today.
        assertFalse(DateUtils.isToday(now - 86400000L))
        val start = DateUtils.toTimeMillis("2024-03-28 00:00:00")
        assertEquals(6, DateUtils.daysBetween(start, DateUtils.toTimeMillis("2024-04-03 00:00:00")))
        // 28 March to 3 April is 6 days across the month end, and an earlier end gives a negative
        // count.
        assertEquals(-1, DateUtils.daysBetween(start, DateUtils.toTimeMillis("2024-03-27 00:00:00")))
    }
}
