/*
 * Checks NaturalOrdering and ReverseOrdering, cast to Comparator<Any> to sort both strings and
 * ints. It also checks that reversed() returns the other of the same two objects instead of
 * building a new comparator.
 */
package ordering

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class OrderingTest {
    @Suppress("UNCHECKED_CAST")
    @Test
    fun naturalAndReverseOrder() {
        val natural = NaturalOrdering as Comparator<Any>
        assertEquals(listOf("a", "b", "c"), listOf("b", "c", "a").sortedWith(natural))
        assertEquals(listOf(3, 2, 1), listOf(2, 3, 1).sortedWith(ReverseOrdering as Comparator<Any>))
        assertSame(ReverseOrdering, NaturalOrdering.reversed())
        assertSame(NaturalOrdering, ReverseOrdering.reversed())
    }
}
