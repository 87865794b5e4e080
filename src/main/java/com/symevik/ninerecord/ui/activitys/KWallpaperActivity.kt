/*
 * Previews a video and sets it as the live wallpaper, using either the built-in remote video or
 * one the user picks from storage. Setting the wallpaper checks storage permission first and asks
 * through a prompt dialog plus RxPermissions if it is missing, then checks overlay permission. It
 * then reuses a copy in DCIM/Camera, downloads the remote file on a background task, or hands the
 * path straight to the system live-wallpaper chooser. Picking a local video opens the picker
 * directly while mineVipTime lies ahead or videoAdNum is positive, and otherwise plays a reward
 * video first. selectedPath and pendingReward link the click handlers to onActivityResult, which
 * handles picker results (3001) and chooser results (1001).
 */
package com.symevik.ninerecord.ui.activitys

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.symevik.localres.LocalResPicker
import com.symevik.localres.PickerMode
import com.symevik.ninerecord.App
import com.symevik.ninerecord.base.base.NBaseMVPActivity
import com.symevik.ninerecord.service.LiveWallpaperService
import com.symevik.ninerecord.service.NextMemoTimeService
import ad.listener.SplashAdCallback
import app.util.CommonUtils
import app.util.ImageLoader
import ui.textview.MessageTextView
import app.chart.AppSettings
import app.chart.ShortVideoPlayer
import app.chart.SocialLoginHelper
import com.symevik.ninerecord.databinding.KWallpaperActivityBinding
import app.dialog.ImageAdDialog
import app.dialog.MessageDialog
import app.dialog.NativeAdDialog
import app.imageload.GlideImageLoader
import v3.PickerConfig
import app.word.search.WordSearcher
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

@SuppressLint("SetTextI18n")
class KWallpaperActivity : NBaseMVPActivity<WordSearcher, Any>() {
    /**
     * Assigned in initData; reading it before then throws, since it is lateinit.
     */
    protected lateinit var binding: KWallpaperActivityBinding
    /**
     * Starts empty, gets the built-in remote URL in initData, and is replaced by the first picked
     * path when the picker returns. Both the preview and the wallpaper use it; only this class can
     * write it.
     */
    var selectedPath: String = ""
        private set
    /**
     * One player for the whole screen; it is set up again with each new path and stopped in
     * onDestroy.
     */
    private val shortVideoPlayer = ShortVideoPlayer()

    /**
     * These helpers are lazy, so each is built on first use, after the activity already exists,
     * and the same instance is reused on later clicks.
     */
    private val imageAdDialog by lazy { ImageAdDialog(this) }
    private val adDialog by lazy { MessageDialog(this) }
    private val progressDialog by lazy { MessageTextView(this) }
    private val permissionHelper by lazy { RxPermissions(this) }
    private val permissionDialog by lazy { NativeAdDialog(this) }

    /**
     * Set to true by the select-local button and to false by the set-wallpaper button.
     * onActivityResult lowers videoAdNum only while it is true.
     */
    private var pendingReward = false

    /** The permission prompts name their arguments; NativeAdDialog.showAd takes them in this order. */
    private fun NativeAdDialog.showAd(activity: Activity, title: String, content: String, sure: String,
                                      listener: NativeAdDialog.ActionCallback) = showAd(activity, title, content, sure, listener)

    override fun initView() {
        this.setPresenter(WordSearcher())
    }

    @RequiresApi(
        android.os.Build.VERSION_CODES.P
    )
    /**
     * Builds the screen, loads the built-in video into the preview, sets the select-local label
     * from the stored quota, and wires both buttons.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        binding = KWallpaperActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Assigning the flag replaces any other system UI flags already set on the decor view,
        // rather than adding to them.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The spacer view is made exactly as tall as the status bar, so the content below starts
        // under it.
        val statusBarHeight: Int = CommonUtils.getStatusBarHeight(this)
        layoutParams.height = statusBarHeight
        binding.statusBarView.layoutParams = layoutParams
        binding.btnBack.setOnClickListener { finish() }

        selectedPath = "http://media.example/2023/05/23/c9323ddc40740341802adc1eeae6952b.mp4"

        val currentTime = System.currentTimeMillis()
        val appSettings = AppSettings
        // The label follows a fixed order: an active VIP time wins, then the remaining free count,
        // then the ad hint. With mineVipTime 0 and videoAdNum 3 it shows the free-count text with
        // 3; with mineVipTime already past and videoAdNum 0 it shows the ad text.
        if (appSettings.mineVipTime > 0 && currentTime <= appSettings.mineVipTime) {
            binding.tvSelectLocal.text = "选择本地"
        } else if (appSettings.videoAdNum > 0) {
            binding.tvSelectLocal.text = "选择本地(免广告${appSettings.videoAdNum}个)"
        } else {
            binding.tvSelectLocal.text = "选择本地(看广告)"
        }
        shortVideoPlayer.setUpVideo(binding.videoPlayer, this, selectedPath)
        binding.tvSelectLocal.setOnClickListener {
            // Marks that a picker result arriving next came from this button, so onActivityResult
            // may use up one free pick.
            pendingReward = true
            checkVideoPermission()
        }

        binding.btnSetWallpaper.setOnClickListener {
            // Cleared here, so a free pick is counted only when select-local was the last of the
            // two buttons pressed.
            pendingReward = false
            // The grant state is read fresh on every click and kept on the shared
            // SocialLoginHelper field. The prompt listener below reads it again.
            SocialLoginHelper.storagePermissionGranted =
                (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED)
            if (SocialLoginHelper.storagePermissionGranted) {
                requestOverlayPermission {
                    progressDialog.setCanceledOnTouchOutside(false)
                    progressDialog.setCancelable(false)
                    progressDialog.setMessage("请稍候...")
                    progressDialog.show()
                    val pathParts = Regex("/").split(selectedPath, 7)
                    val parentPath = Environment.getExternalStorageDirectory()
                        .getAbsoluteFile().absolutePath + File.separator +
                            Environment.DIRECTORY_DCIM +
                            File.separator +
                            "Camera" + File.separator + pathParts.getOrElse(6) { "" }
                    val file = File(parentPath)
                    // the default video may already be saved in the camera folder
                    if (file.exists() && Regex("c9323ddc40740341802adc1eeae6952b").containsMatchIn(selectedPath)) {
                        setLiveWallpaper(file.absolutePath)
                        progressDialog.dismiss()
                    } else {
                        // A remote file with no saved copy is downloaded. The progress dialog
                        // stays open, and downloadVideo dismisses it on the main thread when it
                        // finishes.
                        if (!file.exists() && selectedPath.startsWith("http")) {
                            VideoDownloadTask().execute(selectedPath)
                        } else {
                            // Reached for local paths, because their computed file is the Camera
                            // folder, which exists. The path is passed to the chooser unchanged.
                            setLiveWallpaper(selectedPath)
                            progressDialog.dismiss()
                        }
                    }
                }
            } else {
                permissionDialog.showAd(
                    activity = this,
                    title = "设置壁纸权限",
                    content = "该功能需要获取存储权限和悬浮窗权限，是否允许？",
                    sure = "同意",
                    listener = {
                        permissionDialog.dismiss()
                        if (!SocialLoginHelper.storagePermissionGranted) {
                            // An explanation dialog stays up beside the system permission prompt
                            // and is closed in the subscriber once the user answers.
                            adDialog.setContent(
                                "存储悬浮窗权限说明",
                                "我们需要您的存储权限，将用于导入任务、备份任务、设置壁纸；\n" +
                                        "我们需要您的悬浮窗权限，用于设置壁纸。"
                            )
                            adDialog.show()
                        }
                        permissionHelper.request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                            .subscribe { granted: Boolean ->
                                if (adDialog.isShowing) {
                                    adDialog.dismiss()
                                }
                                // RxPermissions' request emits a single boolean, which is true
                                // only when both storage permissions were granted. Refusal does
                                // nothing further.
                                if (granted) {
                                    // Repeats the granted branch above, now that the permission
                                    // exists.
                                    requestOverlayPermission {
                                        progressDialog.setCanceledOnTouchOutside(false)
                                        progressDialog.setCancelable(false)
                                        progressDialog.setMessage("请稍候...")
                                        progressDialog.show()
                                        val pathParts = Regex("/").split(selectedPath, 7)
                                        val parentPath = Environment.getExternalStorageDirectory()
                                            .getAbsoluteFile().absolutePath + File.separator +
                                                Environment.DIRECTORY_DCIM +
                                                File.separator +
                                                "Camera" + File.separator + pathParts.getOrElse(6) { "" }
                                        val file = File(parentPath)
                                        if (file.exists() && Regex("c9323ddc40740341802adc1eeae6952b").containsMatchIn(selectedPath)) {
                                            setLiveWallpaper(file.absolutePath)
                                            progressDialog.dismiss()
                                        } else {
                                            if (!file.exists() && selectedPath.startsWith("http")) {
                                                VideoDownloadTask().execute(selectedPath)
                                            } else {
                                                setLiveWallpaper(selectedPath)
                                                progressDialog.dismiss()
                                            }
                                        }
                                    }
                                }
                            }
                    }
                )
                permissionDialog.show()
            }
        }
    }

    /**
     * Either opens the single-video picker or routes through the reward ad, asking for storage
     * permission first when it is missing. curLoadTime is taken at the click, so the VIP check
     * inside the later callback compares against that moment.
     */
    private fun checkVideoPermission() {
        val curLoadTime = System.currentTimeMillis()
        SocialLoginHelper.storagePermissionGranted =
            (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED)
        if (SocialLoginHelper.storagePermissionGranted) {
            val appSettings = AppSettings
            // A positive free count or an unexpired mineVipTime skips the ad. The count is not
            // lowered here; onActivityResult lowers it after a successful pick.
            if (appSettings.videoAdNum > 0 || (appSettings.mineVipTime > 0L && curLoadTime <= appSettings.mineVipTime)) {
                // Opens a single-selection video picker whose result comes back through
                // onActivityResult under request 3001. The selection listener is empty, so the
                // path is only read there.
                LocalResPicker.from(this).choose(PickerMode.ofVideo()).countable(true).capture(false)
                    .showSingleMediaType(true)
                    .captureStrategy(PickerConfig(true, "com.symevik.ninerecord", "ninerecord"))
                    .imageEngine(GlideImageLoader()).maxSelectable(1)
                    .originalEnable(false).autoHideToolbarOnSingleTap(true).maxOriginalSize(10)
                    .setOnSelectedListener { uriList, pathList ->
                    }.forResult(3001, "video")
            } else {
                showVideoAd()
            }
        } else {
            permissionDialog.showAd(
                activity = this,
                title = "选择本地视频权限",
                content = "该功能需要获取存储权限，是否允许？",
                sure = "同意",
                listener = {
                    if (!SocialLoginHelper.storagePermissionGranted) {
                        // Shown only when the permission is still missing, as an explanation
                        // alongside the system prompt.
                        adDialog.setContent("存储权限说明", "我们需要您的存储权限，将用于导入任务、备份任务、设置壁纸。")
                        adDialog.show()
                    }
                    permissionDialog.dismiss()
                    permissionHelper.request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                        .subscribe { granted: Boolean ->
                            if (adDialog.isShowing) {
                                adDialog.dismiss()
                            }
                            if (granted) {
                                val appSettings = AppSettings
                                if (appSettings.videoAdNum > 0 || (appSettings.mineVipTime > 0L && curLoadTime <= appSettings.mineVipTime)) {
                                    LocalResPicker.from(this).choose(PickerMode.ofVideo()).countable(true).capture(false)
                                        .showSingleMediaType(true)
                                        .captureStrategy(PickerConfig(true, "com.symevik.ninerecord", "ninerecord"))
                                        .imageEngine(GlideImageLoader()).maxSelectable(1)
                                        .originalEnable(false).autoHideToolbarOnSingleTap(true).maxOriginalSize(10)
                                        .setOnSelectedListener { uriList, pathList ->
                                        }.forResult(3001, "video")
                                } else {
                                    showVideoAd()
                                }
                            }
                        }
                }
            )
            permissionDialog.show()
        }
    }

    /**
     * Shows a blocking progress dialog while the reward video loads. The picker opens when the ad
     * fails or is closed, whatever rewardVerified holds, so the user reaches the picker either
     * way.
     */
    private fun showVideoAd() {
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        progressDialog.setMessage("请稍候...")
        progressDialog.show()
        // onRewardShow only closes the progress dialog and does not open the picker.
        App.instance.helper.showVerifiedRewardVideo(this, object : SplashAdCallback {
            // A failed ad never reaches onRewardShow, so the progress dialog is closed here before
            // the picker opens.
            override fun onRewardFail() {
                progressDialog.dismiss()
                LocalResPicker.from(this@KWallpaperActivity).choose(PickerMode.ofVideo()).countable(true).capture(false)
                    .showSingleMediaType(true)
                    .captureStrategy(PickerConfig(true, "com.symevik.ninerecord", "ninerecord"))
                    .imageEngine(GlideImageLoader()).maxSelectable(1)
                    .originalEnable(false).autoHideToolbarOnSingleTap(true).maxOriginalSize(10)
                    .setOnSelectedListener { uriList, pathList ->
                    }.forResult(3001, "video")
            }

            override fun onRewardClose(rewardVerified: Boolean) {
                LocalResPicker.from(this@KWallpaperActivity).choose(PickerMode.ofVideo()).countable(true).capture(false)
                    .showSingleMediaType(true)
                    .captureStrategy(PickerConfig(true, "com.symevik.ninerecord", "ninerecord"))
                    .imageEngine(GlideImageLoader()).maxSelectable(1)
                    .originalEnable(false).autoHideToolbarOnSingleTap(true).maxOriginalSize(10)
                    .setOnSelectedListener { uriList, pathList ->
                    }.forResult(3001, "video")
            }

            override fun onRewardShow(ecpm: String) {
                progressDialog.dismiss()
            }
        })
    }

    /**
     * Runs onGranted at once when drawing over other apps is allowed, or always below API 23,
     * where that permission is granted at install time.
     */
    fun requestOverlayPermission(onGranted: () -> Unit) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                val intent: Intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                )
                // When the permission is missing, onGranted is not invoked, and
                // onActivityResult has no branch for 2001. The user has to tap again after
                // granting it.
                startActivityForResult(intent, 2001)
            } else {
                onGranted.invoke()
            }
        } else {
            onGranted.invoke()
        }
    }

    @RequiresApi(
        android.os.Build.VERSION_CODES.P
    )
    /**
     * Clears the current wallpaper, then opens the system live-wallpaper chooser with
     * LiveWallpaperService preselected. The path is sent as an intent extra and also stored in
     * AppSettings.liveWallpaperUrl. The outcome returns under request 1001.
     */
    fun setLiveWallpaper(path: String) {
        val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(this)
        wallpaperManager.clear()
        val intent: Intent = Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER")
        intent.putExtra(
            "android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
            ComponentName(this, LiveWallpaperService::class.java)
        )
        intent.putExtra("livePath", path)
        intent.putExtra("livePosition", 0)
        AppSettings.liveWallpaperUrl = path
        startActivityForResult(intent, 1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.i(
            "KWPA",
            "DDD:mPath-requestCode::" + requestCode + " DDD:resultCode::" + resultCode + "DDD:mPath-sele::" + selectedPath
        )

        // Success is judged only by whether a live wallpaper is active afterwards; wallpaperInfo
        // does not say which one. The activity finishes in both cases.
        if (requestCode == 1001) {
            val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(this)
            if (wallpaperManager.wallpaperInfo != null) {
                // The service starts only when the check above reports an active live wallpaper.
                startService(Intent(this, NextMemoTimeService::class.java))
                Toast.makeText(this, "壁纸设置成功~", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this, "没有设置壁纸哦~", Toast.LENGTH_LONG).show()
            }
            finish()
        } else if (requestCode == 3001) {
            // A cancelled picker leaves selectedPath and the count unchanged.
            if (resultCode == Activity.RESULT_OK) {
                // Only the first returned path is used, which matches the picker's limit of one
                // selection.
                val videoPaths: ArrayList<String> = LocalResPicker.obtainPathResult(data) as ArrayList<String>
                selectedPath = videoPaths[0]
                shortVideoPlayer.setUpVideo(binding.videoPlayer, this, videoPaths[0])
                val curLoadTime = System.currentTimeMillis()
                val appSettings = AppSettings
                // One free pick is used only when the count is positive, the pick came from the
                // select-local button, and no VIP time is active. For example, videoAdNum 2 with
                // mineVipTime 0 becomes 1, and the label then shows 1. With VIP time ahead, the
                // count stays as it is.
                if (appSettings.videoAdNum > 0 && pendingReward &&
                    (appSettings.mineVipTime <= 0 || (appSettings.mineVipTime > 0 && curLoadTime > appSettings.mineVipTime))
                ) {
                    appSettings.videoAdNum = appSettings.videoAdNum - 1
                }
                // Recomputes the label with the same order as initData, so it shows the count just
                // updated.
                if (appSettings.mineVipTime > 0 && curLoadTime <= appSettings.mineVipTime) {
                    binding.tvSelectLocal.text = "选择本地"
                } else if (appSettings.videoAdNum > 0) {
                    binding.tvSelectLocal.text = "选择本地(免广告${appSettings.videoAdNum}个)"
                } else {
                    binding.tvSelectLocal.text = "选择本地(看广告)"
                }
            }
        }
    }

    /**
     * Stops playback when the screen is destroyed, so the player does not keep running afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        shortVideoPlayer.pauseVideo()
        shortVideoPlayer.stopVideo()
    }

    override fun onResume() {
        super.onResume()
    }

    @SuppressLint("StaticFieldLeak")
    private inner class VideoDownloadTask : AsyncTask<String?, Void?, Boolean?>() {

        override fun doInBackground(vararg urls: String?): Boolean? {
            try {
                urls[0]?.let {
                    return downloadVideo(it)
                }
            } catch (e: Exception) {
                // a failed download yields a null result
            }

            return null
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            // result != true covers both false and null, so both show the failure toast.
            if (result != true) Toast.makeText(this@KWallpaperActivity, "视频下载失败，请稍后再试", Toast.LENGTH_SHORT).show()

        }

        /**
         * Streams the URL into the camera folder through ImageLoader.saveToCamera, naming the file
         * after the seventh path piece. A URL with fewer pieces makes pathParts[6] throw, and that
         * is caught, so destFile stays null. Either way the dialogs are dismissed, and the chooser
         * opens only when the file exists.
         */
        @RequiresApi(android.os.Build.VERSION_CODES.P)
        private fun downloadVideo(path: String): Boolean {

            var destFile: File? = null
            try {
                val pathParts = Regex("/").split(path, 7)
                val url = URL(path)
                val conn = url.openConnection() as HttpURLConnection
                try {
                    conn.doInput = true
                    conn.connect()
                    conn.inputStream.use { ins -> destFile = ImageLoader.saveToCamera(ins, this@KWallpaperActivity, pathParts[6]) }
                } finally {
                    // The connection is closed in finally, so this happens even when saving the
                    // stream throws.
                    conn.disconnect()
                }
            } catch (e: Exception) {
                Log.i("KWPA", e.toString())
            }
            // The dialogs are touched, and the chooser opened, on the main thread.
            runOnUiThread {
            if (destFile != null && destFile.exists()) {
                setLiveWallpaper(destFile.absolutePath)
            }
            imageAdDialog.dismiss()
            progressDialog.dismiss()
            }
            // Reports success by the file's existence, the same test used for opening the chooser
            // above.
            return destFile != null && destFile.exists()
        }
    }

    /**
     * Both overrides only call PagerSnapHelper, so snapping behaves exactly like the parent class.
     */
    private class SnapHelper : PagerSnapHelper() {
        override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
            return super.findSnapView(layoutManager)
        }

        override fun findTargetSnapPosition(
            layoutManager: RecyclerView.LayoutManager,
            velocityX: Int,
            velocityY: Int
        ): Int {
            return super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        }
    }

    private var snapHelper: PagerSnapHelper? = SnapHelper()

}
