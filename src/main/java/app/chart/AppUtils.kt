/*
 * Fingerprints the app's own signing certificate: the first signature the package manager reports
 * is hashed with SHA-1 and written as lowercase hex.
 */
package app.chart

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

object AppUtils {

    /** The SHA-1 of the app's signing certificate in hex, or "" when the package reports none. */
    @Suppress("DEPRECATION")
    fun getAppSignature(context: Context): String {
        val signature = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            .signatures?.firstOrNull() ?: return ""
        // Each byte becomes two hex digits, negative ones included (0x0a gives "0a", -1 gives
        // "ff"), so a present signature always yields 40 characters.
        return MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
