/*
 * Two unrelated helpers. readAsset hands asset reading to AdHolder with the app instance as its
 * context. adaptScreen draws a screen under a transparent status bar, with icons that contrast
 * with its background.
 */
package app.util

import ad.listener.AdHolder
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import com.symevik.ninerecord.App

/**
 * Reading the app's assets, and the screens' status-bar set-up.
 */
object AssetUtil {

    /** The text of an asset file (its lines joined), "" when it cannot be read. */
    @JvmStatic
    fun readAsset(name: String): String = AdHolder.readAssetFile(name, App.instance)

    /**
     * Lays the screen out under a transparent status bar (the screens put a spacer of the bar's height on top), with
     * light icons over a dark background or dark icons over a light one.
     */
    @Suppress("DEPRECATION")
    fun adaptScreen(activity: Activity, darkBackground: Boolean) {
        // Releases below Android M have no light status-bar flag, so they keep their default bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        activity.window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content run under the status bar without
        // shifting as the system bars show or hide. LIGHT_STATUS_BAR switches the icons to dark.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or if (darkBackground) 0 else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
