/*
 * Checks that AesUtils.encrypt and decrypt undo each other under one key, for both ASCII and
 * Chinese text, and that the ciphertext differs from its input. Decrypting with a different
 * 16-character key must throw.
 */
package app.chart

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AesUtilsTest {
    private val key = "YOUR_AES_KEY_16B"

    @Test
    fun inviteTextRoundTrips() {
        val invite = "asptom|cntjew|sdhjgj|nehask|coperf|invite|a1b2c3"
        val cipher = AesUtils().encrypt(invite, key)
        assertNotEquals(invite, cipher)
        assertEquals(invite, AesUtils().decrypt(cipher, key))
        assertEquals("任务记账|12", AesUtils().decrypt(AesUtils().encrypt("任务记账|12", key), key))
    }

    @Test(expected = Exception::class)
    fun anotherKeyCannotRead() {
        AesUtils().decrypt(AesUtils().encrypt("asptom|cntjew|invite", key), "AES_KEY_16_BYTES")
    }
}
