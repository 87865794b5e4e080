package random

internal abstract class AbstractPlatformRandom : Random() {
    /*
     * A common root of JVM platform randoms that store the implementation (underlying) random generator.
     */
    abstract val implRandom: java.util.Random

    /**
     * Narrows one full 32-bit draw to bitCount bits through takeUpperBits.
     */
    override fun nextBits(bitCount: Int): Int = takeUpperBits(implRandom.nextInt(), bitCount)

    override fun nextInt(): Int = implRandom.nextInt()

    override fun nextInt(until: Int): Int = implRandom.nextInt(until)
}
