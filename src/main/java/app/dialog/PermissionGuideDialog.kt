package app.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.symevik.ninerecord.App
import com.symevik.ninerecord.R
import com.symevik.ninerecord.ui.activitys.KWallpaperActivity

import ad.listener.NativeAdListener
import app.chart.AppSettings
import app.util.OemPermissionHelper
import app.base.BaseDialog

/**
 * Dialog that walks the user through several permissions and settings. Each has its own button,
 * which is greyed out and made unclickable once that item is satisfied. The dialog also shows a
 * completion status line and hosts a native ad in a container. Callers must let initView run
 * before calling refreshStatus or bindClicks.
 */
class PermissionGuideDialog(context: Context) : BaseDialog(context) {

    /**
     * All view fields stay null until initView fills them, and later code force-unwraps them.
     */
    private var closeButton: ImageView? = null
    private var notificationButton: TextView? = null
    private var wallpaperButton: TextView? = null
    private var overlayButton: TextView? = null
    private var appSettingsButton: TextView? = null
    private var statusText: TextView? = null

    /**
     * Host for the native ad view. loadNativeAd reads its width, and the ad listener swaps its
     * children.
     */
    private var adContainer: FrameLayout? = null

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_permission_guide
    }

    /**
     * rootView is force-unwrapped, so a null root throws here. The ids must exist in
     * dialog_permission_guide, or the fields stay null and refreshStatus fails later.
     */
    override fun initView(savedInstanceState: Bundle?, rootView: View?) {
        rootView!!.apply {
            closeButton = findViewById(R.id.close_button)
            notificationButton = findViewById(R.id.notification_button)
            wallpaperButton = findViewById(R.id.wallpaper_button)
            overlayButton = findViewById(R.id.overlay_button)
            statusText = findViewById(R.id.status_text)
            adContainer = findViewById(R.id.ad_container)
            appSettingsButton=findViewById(R.id.app_settings_button)

        }
    }

    /**
     * Re-checking on every start, and whenever the dialog gets the focus back, picks up permissions
     * granted on a settings screen, so the buttons and status update once the user comes back.
     */
    override fun onStart() {
        super.onStart()
        refreshStatus()
    }

    /**
     * Focus returns when a settings screen opened from a button is closed, so this is where newly
     * granted permissions show up.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) refreshStatus()
    }

    /**
     * True only when this app's package appears in the system's set of enabled notification
     * listener packages, meaning the user has granted notification access.
     */
    fun isNotificationListenerEnabled(context: Context): Boolean {
        val listeners = NotificationManagerCompat.getEnabledListenerPackages(context)
        return listeners.contains(context.packageName)
    }

    fun getAdContainer(): FrameLayout? = adContainer

    /**
     * Every button follows the same rule: when its item is already satisfied, it is disabled with
     * the grey background; otherwise it is enabled with the normal background. Calling this
     * repeatedly is harmless because each pass sets every state again.
     */
    fun refreshStatus() {

        val notificationEnabled = isNotificationListenerEnabled(context)
        Log.i("PBGCD", "DDD:isOpened:" +notificationEnabled)
        if(notificationEnabled)
        {
            notificationButton!!.apply {
                isEnabled = false
                isClickable = false
                setBackgroundResource(R.drawable.shape_bg_permission_disable)
            }
        }else
        {
            notificationButton!!.apply {
                isEnabled = true
                isClickable = true
                setBackgroundResource(R.drawable.shape_bg_permission)
            }
        }

        // Any non-empty stored wallpaper URL counts as done. Only the empty string leaves the
        // button active.
        val wallpaperUrl=AppSettings.liveWallpaperUrl
        if(wallpaperUrl.length>0)
        {
            wallpaperButton!!.apply {
                isEnabled = false
                isClickable = false
                setBackgroundResource(R.drawable.shape_bg_permission_disable)
            }
        }else
        {
            wallpaperButton!!.apply {
                isEnabled = true
                isClickable = true
                setBackgroundResource(R.drawable.shape_bg_permission)
            }
        }

        val apiLevel=Build.VERSION.SDK_INT
        // Before API 23 the overlay permission is granted at install, so the else branch greys the
        // button. For example, API 22 skips the check entirely.
        if (apiLevel >= Build.VERSION_CODES.M&&!Settings.canDrawOverlays(context))
        {
            overlayButton!!.apply {
                isEnabled = true
                isClickable = true
                setBackgroundResource(R.drawable.shape_bg_permission)
            }
        }else
        {
            overlayButton!!.apply {
                isEnabled = false
                isClickable = false
                setBackgroundResource(R.drawable.shape_bg_permission_disable)
            }
        }

        // The app settings button depends on the device brand
        if(Build.BRAND=="huawei")
        {
            appSettingsButton!!.apply {
                isEnabled = false
                isClickable = false
                setBackgroundResource(R.drawable.shape_bg_permission_disable)
            }
        }else if(Build.BRAND=="xiaomi")
        {
            // For the second brand, the helper's boolean alone decides: true greys the button and
            // false enables it.
            if(OemPermissionHelper.isXiaomiPermissionEnabled(context))
            {
                appSettingsButton!!.apply {
                    isEnabled = false
                    isClickable = false
                    setBackgroundResource(R.drawable.shape_bg_permission_disable)
                }
            }else
            {
                appSettingsButton!!.apply {
                    isEnabled = true
                    isClickable = true
                    setBackgroundResource(R.drawable.shape_bg_permission)
                }
            }

        }else if(Build.BRAND=="OPPO"||Build.BRAND=="oppo")
        {
            // For this brand, the button mirrors the overlay check above, so it is enabled exactly
            // when the overlay button is. The brand match is exact, so only the two spellings
            // listed match.
            if(apiLevel >= Build.VERSION_CODES.M&&!Settings.canDrawOverlays(context))
            {
                appSettingsButton!!.apply {
                    isEnabled = true
                    isClickable = true
                    setBackgroundResource(R.drawable.shape_bg_permission)
                }
            }else
            {
                appSettingsButton!!.apply {
                    isEnabled = false
                    isClickable = false
                    setBackgroundResource(R.drawable.shape_bg_permission_disable)
                }
            }

        }else if(Build.BRAND=="vivo")
        {

            // Only a state of exactly 0 greys the button; any other value the helper returns
            // enables it.
            val vivoPermissionState=OemPermissionHelper.getVivoPermissionState(context)
            if(vivoPermissionState==0)
            {
                appSettingsButton!!.apply {
                    isEnabled = false
                    isClickable = false
                    setBackgroundResource(R.drawable.shape_bg_permission_disable)
                }
            }else
            {
                appSettingsButton!!.apply {
                    isEnabled = true
                    isClickable = true
                    setBackgroundResource(R.drawable.shape_bg_permission)
                }
            }
        }else
        {
            // Brands matching none of the exact, case-sensitive strings above get a disabled
            // button.
            appSettingsButton!!.apply {
                isEnabled = false
                isClickable = false
                setBackgroundResource(R.drawable.shape_bg_permission_disable)
            }
        }

        // Completion needs notification access, overlay permission (or API below 23) and a
        // non-empty wallpaper URL. The app settings button is not part of it. For example, with
        // access granted and overlays allowed on API 33 but an empty URL, the result is false.
        val fullySet = notificationEnabled && (apiLevel < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) && (AppSettings.liveWallpaperUrl.length>0)

        if (fullySet) {
            statusText!!.text = "设置状态:已完成"
         }
         else
        {
            statusText!!.text = "设置状态:未完成"
         }
     }

    /**
     * Call this after initView, because every view reference here is force-unwrapped.
     */
    fun bindClicks(activity: Activity, checkClose: () -> Unit) {
     
        //after 10ms to load ad
        adContainer!!.postDelayed({ loadNativeAd(activity,this) }, 10)

        // The dialog is dismissed before the caller's callback runs, so the callback sees it
        // already closed.
        closeButton!!.setOnClickListener {
            dismiss();
            checkClose()
        }

        // Opens the system details page for this app, whatever state the button shows.
        appSettingsButton!!.setOnClickListener {
            openAppSettings(activity)
        }

        // Disabled buttons deliver no clicks, and each handler also re-checks its condition, so a
        // stale enabled state does nothing harmful.
        notificationButton!!.setOnClickListener {
            onNotificationClick()
        }
        wallpaperButton!!.setOnClickListener {
            onWallpaperClick()
        }
        overlayButton!!.setOnClickListener {
            onOverlayClick(activity)
        }

    }

    private fun openAppSettings(activity: Activity) {
        val intent = Intent()
        // NEW_TASK lets the settings screen start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A package URI of this app's name makes the details screen open for this app rather than
        // a list.
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent);
    }

    /**
     * The state is read again at click time, so the listener settings open only while access is
     * still missing.
     */
    private fun onNotificationClick() {
        val notificationEnabled = isNotificationListenerEnabled(context)
        Log.i("PBGCD", "DDD:isOpened:" +notificationEnabled)
        if(!notificationEnabled)
        {
            val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            context.startActivity(intent);
        }
    }

    /**
     * The wallpaper activity starts only while the stored URL is empty. Once it is set, clicks do
     * nothing.
     */
    private fun onWallpaperClick() {
        val wallpaperUrl=AppSettings.liveWallpaperUrl
        if(wallpaperUrl.length==0)
        {
            val intent = Intent(context, KWallpaperActivity::class.java)
            context.startActivity(intent)
        }

    }

    /**
     * The result for request code 2001 goes to the activity, not the dialog. The dialog picks up
     * the new state through onWindowFocusChanged instead.
     */
    private fun onOverlayClick(activity: Activity) {

        val apiLevel = Build.VERSION.SDK_INT
        if (apiLevel >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
                activity.startActivityForResult(
                    intent,
                    2001
                )
            }
        }
    }

    /**
     * Runs from bindClicks' delayed post. The container width read at that moment is what the ad
     * loader receives, so it reflects whatever layout has finished by then.
     */
    private fun loadNativeAd(activity: Activity, permissionGuideDialog: PermissionGuideDialog) {


        val nativeAdListener = object : NativeAdListener {
            override fun onAdLoaded(ad: GMNativeAd) {
            }

            override fun onAdShow() {
            }

            override fun onAdClick() {
                // Clicking the ad empties the container, so the ad disappears from the dialog.
                permissionGuideDialog.getAdContainer()!!.removeAllViews()
            }

            override fun onAdClose() {
            }

            override fun onRenderSuccess(gmNativeAd: GMNativeAd) {
                // Clearing first keeps at most one rendered ad view in the container when
                // rendering succeeds more than once.
                permissionGuideDialog.getAdContainer()!!.removeAllViews()
                permissionGuideDialog.getAdContainer()!!.addView(gmNativeAd.expressView)
            }

            override fun onAdVideoComplete() {

            }
        }

        // The container is force-unwrapped here as well, so this must run after initView.
        App.instance.helper.loadFeedAd(activity, permissionGuideDialog.adContainer!!.width, nativeAdListener)
    }
}
