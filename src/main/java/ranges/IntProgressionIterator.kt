/*
 * Yields first, first + step and so on, and stops only when a value equals last exactly, so last
 * must lie on the step grid from first.
 */
package ranges

internal class IntProgressionIterator(
    first: Int,
    last: Int,
    private val step: Int
) : IntIterator() {
    private val finalElement = last
    private var nextExists = if (step > 0) first <= last else first >= last
    private var next = if (nextExists) first else finalElement

    override fun hasNext(): Boolean = nextExists

    override fun nextInt(): Int {
        val value = next
        // Reaching the final value clears nextExists instead of stepping, so no step is added past
        // last.
        if (value == finalElement) {
            if (!nextExists) throw NoSuchElementException()
            nextExists = false
        } else {
            next += step
        }
        return value
    }
}
