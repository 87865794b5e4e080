/*
 * Works out the progression's true end once, at construction, so iteration and isEmpty rely only
 * on first, last and step.
 */
package ranges

/**
 * The Ints from [first] by [step] up to [last], the last one the steps reach on the way to the
 * given end: 1, 6 by 2 ends at 5.
 */
public open class IntProgression(start: Int, endInclusive: Int, public val step: Int) : Iterable<Int> {
    public val first: Int = start

    public val last: Int = when {
        step > 0 && start < endInclusive -> endInclusive - differenceModulo(endInclusive, start, step)
        // Down-counting mirrors the rising case: 10 to 2 by -3 has remainder 2, so last is 4 (10,
        // 7, 4).
        step < 0 && start > endInclusive -> endInclusive + differenceModulo(start, endInclusive, -step)
        else -> endInclusive
    }

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)

    /**
     * An empty range leaves last at the given end: 5 to 1 by 1 keeps last 1, so first > last
     * reports empty.
     */
    public open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    public companion object {
        public fun fromClosedRange(rangeStart: Int, rangeEnd: Int, step: Int): IntProgression =
            IntProgression(rangeStart, rangeEnd, step)
    }
}

/** (a - b) mod c, with no overflow. */
private fun differenceModulo(a: Int, b: Int, c: Int) = Math.floorMod(Math.floorMod(a, c) - Math.floorMod(b, c), c)

/**
 * Throws IllegalArgumentException naming the step when isPositive is false, and does nothing
 * otherwise.
 */
internal fun checkStepIsPositive(isPositive: Boolean, step: Number) {
    if (!isPositive) throw IllegalArgumentException("Step must be positive, was: $step.")
}
