/*
 * Drives the calculator screen by tapping its keypad as a user would, then reads the expression
 * and result views. A second test checks that the calculator task pays its coins only once, even
 * when equals is pressed twice.
 */
package com.symevik.ninerecord.ui.activitys

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chart.AppSettings
import app.database.TaskDao
import com.symevik.ninerecord.R
import com.symevik.ninerecord.bean.MineTask
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalculatorTest {

    /**
     * JUnit builds a new instance for each test, so each test starts on a freshly built activity.
     */
    private val activity = Robolectric.buildActivity(CalculatorActivity::class.java).setup().get()

    private fun keyIn(vararg labels: String) {
        val keypad = activity.findViewById<RecyclerView>(R.id.keypad)!!
        // Only attached keypad children are searched, so a label that is not laid out makes first
        // throw.
        for (label in labels) {
            (0 until keypad.childCount).map { keypad.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.view_symbol_label)!!.text == label }.performClick()
            // Runs posted main-thread work so that each key's effect lands before the next key.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun result() = activity.findViewById<TextView>(R.id.result_text)!!.text.toString()

    @Test
    fun computesWhatIsKeyedIn() {
        keyIn("1", "2", "x", "(", "3", "+", "4", ")", "-", "1", "0", "÷", "4", "=")
        assertEquals("12x(3+4)-10÷4", activity.findViewById<TextView>(R.id.expression_text)!!.text.toString())
        // 12x(3+4) is 84 and 10÷4 is 2.5, so 84 - 2.5 gives 81.5.
        assertEquals("81.5", result())
        keyIn("DEL", "0", "=")
        // DEL drops the final 4 and 0 is keyed in, so the expression ends in ÷0.
        assertEquals("错误", result())
        keyIn("C", "-", "3", ".", "5", "x", "2", "=")
        // -3.5 x 2 is -7, shown without a decimal part.
        assertEquals("-7", result())
    }

    @Test
    fun firstCalculationOfTheDayPaysTheCalculatorTaskOnce() {
        TaskDao(activity).insertAll(listOf(MineTask(20, "使用计算器计算1次可获得20QF豆", "计算器", 0, "C", 1, 0, 0, 0L, 0L)))
        val coins = AppSettings.videoCoinNum
        // Coins must rise by 20 only once, and currentTimes must stay at 1.
        keyIn("1", "+", "1", "=", "=")
        assertEquals(coins + 20, AppSettings.videoCoinNum)
        assertEquals(1, TaskDao(activity).findByTag("C")[0].currentTimes)
    }
}
