package ranges

import random.Random
import random.nextInt

public fun minOf(a: Int, b: Int): Int = if (a <= b) a else b

public fun maxOf(a: Int, b: Int): Int = if (a >= b) a else b


public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

public infix fun Int.downTo(to: Int): IntProgression {
    return IntProgression.fromClosedRange(this, to, -1)
}

/**
 * Returns a random element from this range using the specified source of randomness.
 *
 * @throws NoSuchElementException if [random] rejects this range.
 */
public fun IntRange.random(random: Random): Int {
    try {
        // Argument rejections surface as NoSuchElementException, keeping the message.
        return random.nextInt(this)
    } catch (e: IllegalArgumentException) {
        throw NoSuchElementException(e.message)
    }
}

/**
 * Returns a progression with the specified [step].
 */
public infix fun IntProgression.step(step: Int): IntProgression {
    checkStepIsPositive(step > 0, step)
    // The new step keeps the original direction: 5 downTo 1 step 2 uses -2, giving 5, 3, 1.
    return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}

public infix fun Int.until(to: Int): IntRange {
    // to - 1 would wrap at Int.MIN_VALUE; nothing lies below it, so the range is empty.
    return if (to <= Int.MIN_VALUE) IntRange.EMPTY else IntRange(this, to - 1)
}
