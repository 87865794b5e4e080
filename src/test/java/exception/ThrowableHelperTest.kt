/*
 * Checks ThrowableHelper. addSuppressed(cause, other) must leave other as cause's only suppressed
 * exception. createPlatform must return a random source whose nextInt(4, 5), a half-open range,
 * can give only 4.
 */
package exception

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class ThrowableHelperTest {
    @Test
    fun addSuppressedAttachesTheException() {
        val cause = IllegalStateException("cause")
        val other = RuntimeException("other")
        ThrowableHelper().addSuppressed(cause, other)
        assertArrayEquals(arrayOf<Throwable>(other), cause.suppressed)
    }

    @Test
    fun createPlatformGivesAWorkingRandom() {
        assertEquals(4, ThrowableHelper().createPlatform().nextInt(4, 5))
    }
}
