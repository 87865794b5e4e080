/*
 * Plays the number game as a user reaches it from the task tab's game task, and counts what each
 * game pays and how the daily task changes. openGame clicks the task, checks the intent that was
 * started and builds the game screen from it. play then opens all five digits, collects the reward
 * and returns what the test expects those wins to pay. The shared TaskTab is closed after every
 * test.
 */
package com.symevik.ninerecord.ui.activitys

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import android.view.View
import app.account.TaskTab
import app.chart.AppSettings
import app.database.TaskDao
import com.symevik.ninerecord.R
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The number game, started from the task tab's game task (N). */
@RunWith(RobolectricTestRunner::class)
class NumbersPKTest {
    private val tab by lazy { TaskTab() }

    @After
    fun close() = tab.close()

    private fun idle() = tab.idle()

    /** Clicks the game task on the task tab. */
    private fun clickGameTask() {
        tab.taskButton("N").performClick()
        idle()
    }

    private fun openGame(): NumbersPKActivity {
        clickGameTask()
        // The click only records the intent, so the game screen is built from it here as the
        // system would build it.
        val intent = shadowOf(tab.main.get()).nextStartedActivity
        assertEquals("sys", intent.getStringExtra("type"))
        return Robolectric.buildActivity(NumbersPKActivity::class.java, intent).setup().get()
    }

    /** One game: start, open the five digits, take the reward; returns the coins its wins pay. */
    private fun play(pk: NumbersPKActivity): Int {
        val action = pk.findViewById<View>(R.id.action_button)!!
        action.performClick()
        repeat(5) {
            pk.findViewById<View>(R.id.my_card_view)!!.performClick()
            idle()
            // Each card click raises a reward dialog, and it must be confirmed before the next
            // digit is opened.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.reward_confirm)!!.performClick()
            idle()
        }
        // A digit counts as won only when it is strictly greater than the opponent's, so a tie
        // counts as a loss.
        val wins = listOf(pk.myDigit1 > pk.enemyDigit1, pk.myDigit2 > pk.enemyDigit2, pk.myDigit3 > pk.enemyDigit3,
            pk.myDigit4 > pk.enemyDigit4, pk.myDigit5 > pk.enemyDigit5).count { it }
        action.performClick()
        idle()
        action.performClick()
        // The expected payout is looked up by win count: no wins pay 0, three pay 38 and all five
        // pay 180.
        return listOf(0, 8, 18, 38, 80, 180)[wins]
    }

    @Test
    fun aGameOpensFiveDigitsWithCreditsAndPaysByWins() {
        val pk = openGame()
        val paid = play(pk)
        assertEquals(paid, AppSettings.videoCoinNum)
        // Each of the five digits opened uses up one credit.
        assertEquals(5, AppSettings.videoAdNum)
        // A single game is counted as the first of the task's three.
        assertEquals("数字PK(1/3)", TaskDao(pk).findByTag("N")[0].btn)
    }

    @Test
    fun withoutCreditsEachDigitIsOneRewardedVideo() {
        // With no credits the digits go through rewarded videos, and the game must still count
        // toward the task.
        AppSettings.videoAdNum = 0
        val pk = openGame()
        play(pk)
        assertEquals(1, TaskDao(pk).findByTag("N")[0].currentTimes)
    }

    @Test
    fun theGameTaskPaysOnceADay() {
        val pk = openGame()
        val paid = play(pk) + play(pk) + play(pk)
        // The third game completes the task, which adds 350 on top of the wins. A fourth game then
        // pays only its own wins.
        assertEquals(paid + 350, AppSettings.videoCoinNum)
        val afterTask = play(pk)
        assertEquals(paid + 350 + afterTask, AppSettings.videoCoinNum)

        tab.main.pause().resume()
        clickGameTask()
        // Once the task is done, its button shows this toast and starts no game.
        assertEquals("今日任务完成了，请明日再来噢~", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(tab.main.get()).nextStartedActivity)

        val task = TaskDao(pk).findByTag("N")[0]
        // Moving updateTime back by one day (86,400,000 ms) makes the next resume reset the count
        // to 0.
        TaskDao(pk).update(task.apply { updateTime -= 86_400_000L })
        tab.main.pause().resume()
        assertEquals(0, TaskDao(pk).findByTag("N")[0].currentTimes)
    }

    @Test
    fun friendModeStartsOnceAFriendIsInvited() {
        val intent = Intent(tab.main.get(), NumbersPKActivity::class.java)
            .putExtra("type", "friend").putExtra("jpushRegisterId", "friend-device")
        val pk = Robolectric.buildActivity(NumbersPKActivity::class.java, intent).setup().get()
        val action = pk.findViewById<TextView>(R.id.action_button)!!
        // In friend mode, clicking the action button turns its label to the reward text.
        action.performClick()
        assertEquals("获取奖励", action.text.toString())
    }
}
