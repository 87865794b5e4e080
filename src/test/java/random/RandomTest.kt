/*
 * Tests this package's Random object and bit helpers. nextInt(from, until) is half-open, nextInt
 * over a ranges.IntRange includes both ends, and empty ranges throw IllegalArgumentException.
 * takeUpperBits, fastLog2 and nextBits must return the expected bits.
 */
package random

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class RandomTest {
    @Test
    fun nextIntStaysInItsRangeAndReachesEveryValue() {
        val seen = (1..2000).map { Random.nextInt(3, 7) }.toSet()
        assertEquals(setOf(3, 4, 5, 6), seen)
        // A span of 8, a power of two, is checked on its own; all eight values from -4 to 3 must
        // turn up.
        val powerOfTwo = (1..2000).map { Random.nextInt(-4, 4) }.toSet()
        assertEquals((-4..3).toSet(), powerOfTwo)
        // This span holds 2^32 - 1 values, more than an Int can count, yet every result must stay
        // below MAX_VALUE.
        assertTrue((1..200).all { Random.nextInt(Int.MIN_VALUE, Int.MAX_VALUE) < Int.MAX_VALUE })
    }

    @Test
    fun nextIntOfARangeIncludesBothEnds() {
        assertEquals(setOf(1, 2, 3), (1..600).map { Random.nextInt(ranges.IntRange(1, 3)) }.toSet())
        assertEquals(Int.MAX_VALUE, Random.nextInt(ranges.IntRange(Int.MAX_VALUE, Int.MAX_VALUE)))
    }

    @Test
    fun emptyRangesAreRefused() {
        assertEquals("Random range is empty: [5, 5).", assertThrows(IllegalArgumentException::class.java) { Random.nextInt(5, 5) }.message)
        assertThrows(IllegalArgumentException::class.java) { Random.nextInt(ranges.IntRange.EMPTY) }
    }

    @Test
    fun bitHelpers() {
        // The top three bits of 1010 followed by 28 zeros are 101, which is 5. Asking for zero
        // bits gives 0. Int.MIN_VALUE read unsigned is 2^31, so its log2 is 31.
        assertEquals(0b101, takeUpperBits(0b1010_0000_0000_0000_0000_0000_0000_0000.toInt(), 3))
        assertEquals(0, takeUpperBits(-1, 0))
        assertEquals(3, fastLog2(8))
        assertEquals(31, fastLog2(Int.MIN_VALUE))
        assertTrue((1..200).all { Random.nextBits(4) in 0..15 })
    }
}
