/*
 * A closed integer range with step 1, where start and endInclusive are first and last; any first
 * greater than last counts as empty.
 */
package ranges

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    public override val start: Int get() = first
    public override val endInclusive: Int get() = last

    public companion object {
        public val EMPTY: IntRange = IntRange(1, 0)
    }

    override fun contains(value: Int): Boolean = first <= value && value <= last

    override fun isEmpty(): Boolean = first > last

    /**
     * All empty ranges are equal whatever their bounds, so hashCode returns -1 for every one of
     * them to match.
     */
    public override fun equals(other: Any?): Boolean {
        return other is IntRange && (isEmpty() && other.isEmpty() ||  // both are empty
                first == other.first && last == other.last) // equal endpoints
    }

    public override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * first + last

    public override fun toString(): String = "$first..$last"
}
