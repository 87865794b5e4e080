/*
 * Backs the inherited random methods with a separate java.util.Random for each thread, created on
 * that thread's first use.
 */
package random

internal class PlatformRandom : AbstractPlatformRandom() {
    private val implStorage = ImplStorage()

    override val implRandom: java.util.Random
        get() = implStorage.get()
}

/** One java.util.Random per thread. */
internal class ImplStorage : ThreadLocal<java.util.Random>() {
    override fun initialValue() = java.util.Random()
}
