/*
 * Robolectric tests of the live-wallpaper flow and of the memo overlay. In the main test a VIP
 * user goes from the task tab's permission guide to KWallpaperActivity and grants storage. The
 * user picks a local video and sets it through the system live-wallpaper chooser; once this app's
 * service is the wallpaper, NextMemoTimeService starts. The other tests cover a failed download of
 * the default video, ImageLoader.saveToCamera on a stream that breaks, and MemoBGAddActivity.
 * MemoBGAddActivity shows a memo from JSON in a window added through the WindowManager and marks
 * its database row done. The tests prepare AppSettings, permissions and shadows directly before
 * driving the screens.
 */
package com.symevik.ninerecord.ui.activitys

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.chart.AppSettings
import app.database.DatabaseHelper
import app.database.MemoWidgetUpdater
import app.util.ImageLoader
import com.symevik.ninerecord.R
import com.symevik.ninerecord.service.LiveWallpaperService
import com.symevik.ninerecord.service.NextMemoTimeService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.io.IOException
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Runs only the main-looper tasks that are already due; it does not move the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** What the task tab's permission guide starts. */
    private fun openWallpaperScreen() =
        Robolectric.buildActivity(KWallpaperActivity::class.java, Intent(app, KWallpaperActivity::class.java)).setup().get()

    @Test
    fun pickedLocalVideoBecomesTheWallpaperOfThisAppsService() {
        // A VIP user opens the permission guide from the task tab and taps its wallpaper row.
        AppSettings.mineVipTime = System.currentTimeMillis() + 60_000
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.mine_tab)!!.performClick()
        idle()
        home.findViewById<View>(R.id.auto_record_button)!!.performClick()
        idle()
        // The guide is the latest dialog after the auto-record tap. Its wallpaper row starts
        // KWallpaperActivity, and the screen is built from that very intent.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.wallpaper_button)!!.performClick()
        val started = shadowOf(home).nextStartedActivity
        val screen = Robolectric.buildActivity(KWallpaperActivity::class.java, started).setup().get()
        // Confirms the screen opened in its first state, with the local-pick button showing its
        // default label.
        assertEquals("选择本地", screen.findViewById<TextView>(R.id.tv_select_local)!!.text.toString())
        screen.findViewById<View>(R.id.tv_select_local)!!.performClick()
        idle()
        // The rationale, then Android's storage prompt, which the user allows.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.native_confirm)!!.performClick()
        idle()
        // Robolectric answers no permission request by itself. The test grants the requested
        // permissions to the app and then delivers the result by hand: the same request code, and
        // one PERMISSION_GRANTED per requested permission.
        val asked = shadowOf(screen).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
        // VIP opens the picker at once; the user picks a video.
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("video/*", picker.intent.type)
        val picked = "/storage/emulated/0/DCIM/Camera/holiday.mp4"
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(picked))))
        assertEquals(10, AppSettings.videoAdNum)

        ShadowSettings.setCanDrawOverlays(true)
        screen.findViewById<View>(R.id.btn_set_wallpaper)!!.performClick()
        idle()
        // The picked path is stored before the chooser opens.
        assertEquals(picked, AppSettings.liveWallpaperUrl)
        val chooser = shadowOf(screen).nextStartedActivityForResult
        // The chooser intent names this app's LiveWallpaperService as the component to preview.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.intent.action)
        assertEquals(ComponentName(app, LiveWallpaperService::class.java),
            chooser.intent.getParcelableExtra<ComponentName>("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"))

        // The user confirms in the chooser: the wallpaper is this app's service, and the memo reminders start.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT")
        WallpaperManager.getInstance(app).setWallpaperComponent(ComponentName(app, LiveWallpaperService::class.java))
        // The chooser's RESULT_OK comes with no data intent. The component set just before is
        // therefore what tells the screen that this app's service is now the wallpaper.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        assertEquals(NextMemoTimeService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun failedDownloadOfTheDefaultVideoClosesTheSpinner() {
        // With the storage and overlay permissions granted in advance and no video picked, the set
        // button brings up the spinner at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        ShadowSettings.setCanDrawOverlays(true)
        val screen = openWallpaperScreen()
        screen.findViewById<View>(R.id.btn_set_wallpaper)!!.performClick()
        val spinner = ShadowDialog.getLatestDialog()
        assertTrue(spinner.isShowing)
        // The placeholder host of the default video does not resolve: the download fails in the background.
        val end = System.currentTimeMillis() + 20_000
        while (spinner.isShowing && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            idle()
        }
        assertTrue(!spinner.isShowing)
        // After the failed download liveWallpaperUrl stays empty, so no half-fetched path is left
        // to set.
        assertEquals("", AppSettings.liveWallpaperUrl)
    }

    @Test
    fun aDownloadThatBreaksOffLeavesNoVideoToSet() {
        val broken = object : InputStream() {
            // Yields 3000 bytes of value 1 and then throws on the next read, the way a connection
            // reset partway through would.
            var left = 3000
            override fun read() = if (left-- > 0) 1 else throw IOException("connection reset")
        }
        // On the failure saveToCamera returns null and leaves no partial file in DCIM/Camera.
        assertNull(ImageLoader.saveToCamera(broken, app, "cut.mp4"))
        assertFalse(File(Environment.getExternalStorageDirectory(), "DCIM/Camera/cut.mp4").exists())
    }

    @Test
    fun memoScreenShowsTheMemoItIsHandedAndMarksItDone() {
        // Seeds one memo with status 0 in qfish.db so the screen has a row to mark done. use
        // closes the helper afterwards.
        DatabaseHelper(app, "qfish.db").use { it.writableDatabase.insert("Kmemo", null, ContentValues().apply {
            put("memoTitle", "交房租"); put("date", "2025-03-01"); put("time", "2025-03-01 09:00:00"); put("status", 0)
        }) }
        val json = """{"memoTitle":"交房租","cont":"房东账户","date":"2025-03-01","time":"2025-03-01 09:00:00"}"""
        val intent = Intent("com.symevik.ninerecord.action.SHOW_MEMO").putExtra("memoJson", json)
        // Resolves the action through the manifest, so the test fails if MemoBGAddActivity no
        // longer handles SHOW_MEMO.
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(MemoBGAddActivity::class.java.name, target)
        val screen = Robolectric.buildActivity(MemoBGAddActivity::class.java, intent).setup().get()
        // single also checks that the memo appears in exactly one overlay.
        val overlay = overlays().single()
        assertEquals("交房租", overlay.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        assertEquals("房东账户", overlay.findViewById<TextView>(R.id.tv_content)!!.text.toString())
        assertEquals("2025-03-01 09:00:00", overlay.findViewById<TextView>(R.id.tv_tiptime)!!.text.toString())
        // The status is already 1 while the overlay is showing, before close is tapped.
        assertEquals(1, MemoWidgetUpdater(app).getKMemosByDate("2025-03-01").single().status)
        overlay.findViewById<View>(R.id.tv_close)!!.performClick()
        assertTrue(overlays().isEmpty())
        assertTrue(screen.isFinishing)

        // A memo that does not parse shows nothing.
        Robolectric.buildActivity(MemoBGAddActivity::class.java, Intent(intent).putExtra("memoJson", "{不是备忘")).setup()
        assertTrue(overlays().isEmpty())
    }

    /**
     * Keeps only the WindowManager views that contain tv_close, which sets the memo overlay apart
     * from the other windows held there.
     */
    private fun overlays() = (shadowOf(app.getSystemService(WindowManager::class.java)) as ShadowWindowManagerImpl)
        .views.filter { it.findViewById<View>(R.id.tv_close) != null }
}
