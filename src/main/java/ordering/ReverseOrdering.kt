/*
 * Comparator that swaps the operands for descending order; reversing it returns NaturalOrdering.
 */
package ordering

import java.util.Comparator

internal object ReverseOrdering : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrdering
    }
}
