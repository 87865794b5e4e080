/*
 * Tests this package's ranges. coerceIn clamps a value and rejects a minimum above the maximum.
 * downTo and step stop at the last value the step reaches. until builds this package's IntRange,
 * empty when the end does not exceed the start. random picks inside a range.
 */
package ranges

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class RangesTest {
    @Test
    fun coerceInClampsToTheBounds() {
        assertEquals(3, 5.coerceIn(1, 3))
        assertEquals(1, (-2).coerceIn(1, 3))
        assertEquals(2, 2.coerceIn(1, 3))
        assertThrows(IllegalArgumentException::class.java) { 2.coerceIn(3, 1) }
    }

    @Test
    fun progressionsStepToTheLastReachedValue() {
        assertEquals(listOf(5, 4, 3), (5 downTo 3).toList())
        assertEquals(listOf(5, 3, 1), (5 downTo 0 step 2).toList())
        // From 1 in steps of 2 toward 6 the values are 1, 3 and 5, so last is 5, not 6.
        assertEquals(5, IntProgression.fromClosedRange(1, 6, 2).last)
        // After 1 and 4, the next step would reach 7, which lies past 6.
        assertEquals(listOf(1, 4), (IntRange(1, 6) step 3).toList())
        assertTrue((1 downTo 2).isEmpty())
        assertEquals("Step must be positive, was: 0.", assertThrows(IllegalArgumentException::class.java) { IntRange(1, 3) step 0 }.message)
    }

    @Test
    fun untilGivesThisPackagesHalfOpenRange() {
        val range: IntRange = 1 until 4
        assertEquals(IntRange(1, 3), range)
        assertEquals(listOf(1, 2, 3), range.toList())
        // Computing the end as Int.MIN_VALUE - 1 would wrap round to MAX_VALUE and give a huge
        // range, yet the result must be empty.
        assertTrue((0 until Int.MIN_VALUE).isEmpty())
        assertEquals(IntRange.EMPTY, 3 until 3)
    }

    @Test
    fun randomPicksInsideTheRange() {
        assertEquals(setOf(7, 8), (1..300).map { IntRange(7, 8).random(random.Random) }.toSet())
        // An empty range throws NoSuchElementException here, where Random.nextInt throws
        // IllegalArgumentException.
        assertThrows(NoSuchElementException::class.java) { IntRange.EMPTY.random(random.Random) }
    }
}
