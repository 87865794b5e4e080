/*
 * Robolectric tests of DatePickerView. A drag of one row moves the selection by one and reports it
 * to the listener. setCanScroll(false) makes the view refuse touches. The timer thread the view
 * starts when it is built ends once the view leaves its window.
 */
package com.symevik.ninerecord.widget

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DatePickerViewTest {
    /**
     * Builds a raw touch at x 50 with the given action and y, and returns whether the view
     * consumed it.
     */
    private fun touch(view: View, action: Int, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50f, y, 0))

    @Test
    fun draggingUpOneRowSelectsTheNextItem() {
        val picker = DatePickerView(RuntimeEnvironment.getApplication(), null)
        picker.setIsLoop(false)
        picker.setData((1..12).map { "$it" }.toMutableList())
        picker.setSelected("5")
        var selected: String? = null
        picker.setOnSelectListener { selected = it }
        // The view is 700 px high, with items 1 to 12 and 5 selected. The drag from y 400 to 320
        // moves 80 px up, and the expected 6 shows that this is taken as one row forward.
        picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY))
        touch(picker, MotionEvent.ACTION_DOWN, 400f)
        touch(picker, MotionEvent.ACTION_MOVE, 320f)
        touch(picker, MotionEvent.ACTION_UP, 320f)
        // The selection is reported only after settling work done off the main thread, so this
        // waits up to 300 × 10 ms = 3 s of real time.
        for (i in 0 until 300) {
            if (selected != null) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("6", selected)
        picker.setCanScroll(false)
        // With scrolling off, the down event is not consumed and dispatchTouchEvent returns false.
        assertFalse(touch(picker, MotionEvent.ACTION_DOWN, 400f))
    }

    @Test
    fun aDetachedPickerLeavesNoTimerThread() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val before = Thread.getAllStackTraces().keys
        val picker = DatePickerView(activity, null)
        // Comparing the thread sets taken before and after construction finds the timer the picker
        // started; single fails if it started none or several.
        val timer = (Thread.getAllStackTraces().keys - before).single { it.name.startsWith("Timer") }
        activity.setContentView(picker)
        assertTrue(timer.isAlive)
        (picker.parent as android.view.ViewGroup).removeView(picker)
        // The thread must end within two seconds of the view's removal for the next assertion to
        // pass.
        timer.join(2000)
        assertFalse(timer.isAlive)
    }
}
