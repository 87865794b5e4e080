/*
 * Native graphics mode makes View.draw produce real pixels, so the saved image shows what was laid
 * out. Each main-looper wait of three seconds lets timed posts, such as a splash screen's
 * hand-off, run before the next step.
 */
package com.symevik.ninerecord

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start command (README): the application is created, the launcher activity that the manifest names is started
 * with the launcher's intent, and what the screen then shows (the activity and any dialog over it, dimmed as Android
 * dims it) is saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails when the manifest names no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // Runs what the activity scheduled within three seconds of the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The launcher activity may have handed on to another one (as the splash screen does): show that one.
        shadowOf(activity).nextStartedActivity?.let {
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        val decor = activity.window.decorView
        val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        decor.draw(canvas)
        // Dialogs are drawn in the order they were shown, and each dims everything under it. For
        // example, a dimAmount of 0.6 fills with black at alpha 153.
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
            val window = dialog.window!!
            canvas.drawARGB((window.attributes.dimAmount * 255).toInt(), 0, 0, 0)
            canvas.save()
            // Centres the dialog. For a 1080-wide screen and a 900-wide dialog, the shift is 90.
            canvas.translate((decor.width - window.decorView.width) / 2f, (decor.height - window.decorView.height) / 2f)
            window.decorView.draw(canvas)
            // restore undoes the shift, so the next dialog starts from the origin.
            canvas.restore()
        }
        // The relative path resolves against the working directory. outputStream throws when
        // target does not exist. PNG is lossless, so the quality of 100 has no effect.
        File("target/start-screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
