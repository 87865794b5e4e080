/*
 * Robolectric test of MineSurfaceView's looping playback. setVideoPath followed by surfaceCreated
 * starts its MediaPlayer, and the player starts again after a 500 ms video ends. surfaceDestroyed
 * stops the player, and a new surfaceCreated starts the same player again.
 */
package com.symevik.ninerecord.widget

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineSurfaceViewTest {

    @Test
    fun playsItsVideoAndStartsItAgainWhenItEnds() {
        // Every data source reports a 500 ms duration and no prepare delay, so 600 ms of idling
        // runs past the end of playback.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        val view = MineSurfaceView(RuntimeEnvironment.getApplication())
        view.setVideoPath("/storage/emulated/0/DCIM/Camera/loop.mp4")
        view.surfaceCreated(view.holder)
        shadowOf(Looper.getMainLooper()).idle()
        // Keeps the shadow of this one player; the last assertion shows the view reuses it after
        // the surface returns.
        val player = shadowOf(view.mediaPlayer)
        assertEquals("/storage/emulated/0/DCIM/Camera/loop.mp4", player.sourceUri.toString())
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)

        // The app goes to the background and back: the surface is destroyed, then created again.
        player.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.ASSERT
        view.surfaceDestroyed(view.holder)
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.state)
        view.surfaceCreated(view.holder)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
    }
}
