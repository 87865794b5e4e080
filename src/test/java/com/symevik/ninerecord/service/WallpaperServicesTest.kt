/*
 * Checks LiveWallpaperService's engine and NextMemoTimeService under Robolectric. Every
 * MediaPlayer is reported as half-second media and collected as it is created, so tests can read
 * its shadow state. The wallpaper test follows one player through surface creation and visibility
 * changes, then makes the stored video fail to load. The memo test inserts due rows into Kmemo and
 * waits on the real clock for their second. It then lets the one-second check run and reads the
 * players, the window overlays and the row's status.
 */
package com.symevik.ninerecord.service

import android.content.ContentValues
import android.media.MediaPlayer
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.chart.AppSettings
import app.database.DatabaseHelper
import app.database.MemoWidgetUpdater
import com.symevik.ninerecord.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class WallpaperServicesTest {

    /**
     * Players in creation order. The memo test takes the first two as the alarm player and the tip
     * player.
     */
    private val players = mutableListOf<MediaPlayer>()

    /**
     * The listeners are static shadow settings, so they are set again before each test to collect
     * into this instance's list.
     */
    @Before
    fun mediaOfHalfASecond() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    }

    @Test
    fun wallpaperPlaysTheStoredPathLoopingAndMuted() {
        AppSettings.liveWallpaperUrl = "/storage/emulated/0/DCIM/Camera/picked.mp4"
        val service = Robolectric.buildService(LiveWallpaperService::class.java).create().get()
        val engine = service.onCreateEngine() as LiveWallpaperService.WallpaperEngine
        // Creating the surface creates the player and starts it.
        engine.onSurfaceCreated(SurfaceView(service).holder)
        // single() also asserts that exactly one player was made.
        val player = shadowOf(players.single())
        assertEquals("/storage/emulated/0/DCIM/Camera/picked.mp4", player.sourceUri.toString())
        assertEquals(State.STARTED, player.state)
        assertTrue(players.single().isLooping)
        // A volume of 0 means muted.
        assertEquals(0f, player.leftVolume)
        // Hiding pauses the player, and showing resumes it.
        engine.onVisibilityChanged(false)
        assertEquals(State.PAUSED, player.state)
        engine.onVisibilityChanged(true)
        assertEquals(State.STARTED, player.state)

        // The picked video is deleted since: the surface stays blank, and showing or hiding it is no failure.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppSettings.liveWallpaperUrl), java.io.IOException())
        engine.onSurfaceDestroyed(null)
        // The new surface makes a new player, whose source now fails.
        engine.onSurfaceCreated(SurfaceView(service).holder)
        // With ASSERT, any call made in a wrong state fails the test. So the visibility changes
        // and destroy below must leave the failed player alone.
        shadowOf(players.last()).invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.ASSERT
        engine.onVisibilityChanged(false)
        engine.onVisibilityChanged(true)
        engine.onSurfaceDestroyed(null)
    }

    @Test
    fun dueMemosRaiseTheirAlarmAndOverlayOnceEachAndAreMarkedDone() {
        val app = RuntimeEnvironment.getApplication()
        // Started twice, as each wallpaper set starts it: one check a second all the same.
        Robolectric.buildService(NextMemoTimeService::class.java).create().startCommand(0, 1).startCommand(0, 2)
        var due = inTwoSeconds()
        val first = addMemo(app, "开会", due, "")
        // The service has created its two players by now. The alarm player is first and the tip
        // player is second.
        val (alarm, tip) = players.map { shadowOf(it) }
        // Calls in a wrong state throw, as on a device.
        listOf(alarm, tip).forEach { it.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.ASSERT }
        val windowManager = app.getSystemService(WindowManager::class.java)
        // Re-reads the shadow's attached views on each call.
        val overlays = { (shadowOf(windowManager) as ShadowWindowManagerImpl).views }

        checkDuring(due)
        assertEquals(State.STARTED, alarm.state)
        val overlay = overlays().single()
        assertEquals("开会", overlay.findViewById<TextView>(R.id.memo_title)!!.text.toString())
        // Status 1 marks the memo as raised.
        assertEquals(1, status(app, first))
        // Confirming removes the overlay.
        overlay.findViewById<View>(R.id.confirm)!!.performClick()
        assertTrue(overlays().isEmpty())

        // The players are kept for the next memo, which raises its alarm, then its tip music, once.
        due = inTwoSeconds()
        // This memo names a tip track, which should play after the alarm.
        val next = addMemo(app, "喝水", due, "/storage/emulated/0/Music/tip.mp3")
        checkDuring(due)
        assertEquals(State.STARTED, alarm.state)
        assertEquals("喝水", overlays().single().findViewById<TextView>(R.id.memo_title)!!.text.toString())
        // 600 ms is past the 500 ms alarm clip, so the tip has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(State.STARTED, tip.state)
        assertEquals("/storage/emulated/0/Music/tip.mp3", tip.sourceUri.toString())
        assertEquals(1, status(app, next))
        // One second later the memo already has status 1, so no second overlay is added.
        checkDuring(due + 1000)
        assertEquals(1, overlays().size)
    }

    /**
     * Rounds now down to a whole second and adds 2, so 10 500 ms gives 12 000. The stored text has
     * only second precision.
     */
    private fun inTwoSeconds() = (System.currentTimeMillis() / 1000 + 2) * 1000

    /** Waits for the real clock to reach that second, then lets the service's one-second check run once. */
    private fun checkDuring(millis: Long) {
        // Sleeps until 100 ms past that second, or not at all if it has passed.
        Thread.sleep(maxOf(0, millis + 100 - System.currentTimeMillis()))
        // Moving the looper clock on by one second fires the scheduled check once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun addMemo(app: android.content.Context, title: String, due: Long, tipMusic: String): String {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(due))
        // use closes the helper after the insert.
        DatabaseHelper(app, "qfish.db").use { it.writableDatabase.insert("Kmemo", null, ContentValues().apply {
            // date is the first 10 characters, yyyy-MM-dd, and status 0 means not yet raised.
            put("memoTitle", title); put("date", time.substring(0, 10)); put("time", time)
            put("cont", "$title 的提醒"); put("tipMusicPath", tipMusic); put("status", 0)
        }) }
        // The time text is returned because status() finds the row by it.
        return time
    }

    /**
     * single throws unless exactly one row of that day has this time.
     */
    private fun status(app: android.content.Context, time: String) =
        MemoWidgetUpdater(app).getKMemosByDate(time.substring(0, 10)).single { it.time == time }.status
}
