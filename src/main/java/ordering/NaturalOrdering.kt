/*
 * Comparator that orders values by their own compareTo; reversing it yields ReverseOrdering.
 */
package ordering

import java.util.Comparator

internal object NaturalOrdering : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseOrdering
    }
}
