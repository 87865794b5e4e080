/*
 * Reads two vendor permission states that the public Android API does not expose, and gives a
 * fallback whenever they cannot be read. isXiaomiPermissionEnabled asks AppOpsManager through
 * reflection, and getVivoPermissionState queries the vendor's content provider. The check
 * functions give the same fallback for a null context.
 */
package app.util

import android.app.AppOpsManager
import android.content.Context
import android.net.Uri
import android.os.Process

/**
 * Vendor-specific permissions that Android's own API does not report.
 */
object OemPermissionHelper {

    /** MIUI's "pop-up windows while running in the background" permission, app op 10021. */
    fun isXiaomiPermissionEnabled(context: Context): Boolean = try {
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // checkOpNoThrow with an int op code is not public API, so it is looked up by reflection;
        // a missing method lands in the catch and gives false.
        val check = AppOpsManager::class.java.getMethod(
            "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
        )
        // Only MODE_ALLOWED counts as granted, and every other mode gives false.
        check.invoke(ops, 10021, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        false
    }

    /** vivo's background-start permission: 0 when granted, 1 when denied or unknown. */
    fun getVivoPermissionState(context: Context): Int = try {
        // A missing provider, a null cursor or no row for this package all give 1, the same as
        // denied.
        context.contentResolver.query(
            Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity"),
            null, "pkgname = ?", arrayOf(context.packageName), null
        )?.use { if (it.moveToFirst()) it.getInt(it.getColumnIndexOrThrow("currentstate")) else 1 } ?: 1
    } catch (e: Exception) {
        1
    }

    /**
     * Gives false without a context.
     */
    fun checkXiaomi(context: Context?) = context != null && isXiaomiPermissionEnabled(context)

    /**
     * Gives 1 without a context.
     */
    fun checkVivo(context: Context?) = if (context == null) 1 else getVivoPermissionState(context)
}
