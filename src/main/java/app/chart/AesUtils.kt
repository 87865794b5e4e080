/*
 * Encrypts and decrypts text with AES in CBC mode. encrypt turns UTF-8 bytes into single-line
 * Base64, decrypt reverses each step, and both build a fresh Cipher per call through cipher.
 */
package app.chart

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-128 text cipher for the invite text shared over WeChat and the task backup cell: CBC with PKCS#5 padding,
 * the 16-character key also serving as IV, UTF-8 text, Base64 cipher text.
 */
class AesUtils {

    fun encrypt(plain: String, key: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

    /** Throws when the text is not cipher text made with this key. */
    fun decrypt(cipherText: String, key: String): String =
        String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText.trim(), Base64.NO_WRAP)), Charsets.UTF_8)

    private fun cipher(mode: Int, key: String): Cipher {
        // The key's UTF-8 bytes serve as both key and IV, and the IV must be exactly 16 bytes, so
        // a key of any other byte length makes init throw.
        val bytes = key.toByteArray(Charsets.UTF_8)
        return Cipher.getInstance("AES/CBC/PKCS5Padding")
            .apply { init(mode, SecretKeySpec(bytes, "AES"), IvParameterSpec(bytes)) }
    }
}
