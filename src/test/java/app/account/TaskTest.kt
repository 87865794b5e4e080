/*
 * Checks the task tab's sign-in days, VIP-only guide, coin exchange, video reward, speed booster,
 * and backup export and import, all through TaskTab. Each test sets AppSettings first, then
 * touches tab, whose lazy construction starts the app so the screen reads those values. Clicks go
 * through the tab's helpers and dialogs, and AppSettings or TaskDao are checked afterwards.
 * close() runs after each test.
 */
package app.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import app.adapter.TaskAdapter
import app.chart.AppSettings
import app.database.TaskDao
import app.dialog.PermissionGuideDialog
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.symevik.ninerecord.App
import com.symevik.ninerecord.R
import com.symevik.ninerecord.bean.MineTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TaskTest {
    /**
     * Lazy, so any AppSettings a test writes before first using tab are in place when the app
     * starts.
     */
    private val tab by lazy { TaskTab() }

    @After
    fun close() = tab.close()

    @Test
    fun watchingTheDaysVideoSignsTheFirstDay() {
        // The first sign row's ad item starts the day's video. Its confirm dialog completes the
        // sign-in.
        tab.item(tab.binding.signList, 0, R.id.st_adLayout).performClick()
        tab.idle()
        tab.clickInDialog(R.id.native_confirm)
        assertTrue(AppSettings.mineSignCreateTime > 0)
        assertEquals("已签", tab.item(tab.binding.signList, 0, R.id.st_adLayout).text)
        assertEquals(View.GONE, tab.item(tab.binding.signList, 1, R.id.st_share).visibility)
    }

    @Test
    fun theSeventhSignedDayGivesSevenVipDaysFromNow() {
        val now = System.currentTimeMillis()
        // VIP expired a year ago and signing began six days ago, so today's row at index 6 is the
        // seventh day.
        AppSettings.mineVipTime = now - 365 * 86_400_000L
        AppSettings.mineSignCreateTime = now - 6 * 86_400_000L
        AppSettings.mineSignUpdateTime = now
        AppSettings.mineSignTodayTime = now
        AppSettings.mineSignTagTime = now
        tab.item(tab.binding.signList, 6, R.id.st_reward).performClick()
        tab.idle()
        tab.clickInDialog(R.id.native_confirm)
        // The new VIP time is now plus 7 days (604,800,000 ms), not the expired time plus 7 days.
        // The window allows up to a minute of slack.
        assertTrue(AppSettings.mineVipTime - now - 7 * 86_400_000L in 0L..60_000L)
        // 300 ms later the sign cycle is reset to 0 and the VIP date text is shown.
        tab.idleFor(300)
        assertEquals(0L, AppSettings.mineSignCreateTime)
        assertTrue(tab.binding.vipDateText.text.startsWith("至"))
    }

    @Test
    fun thePermissionGuideIsForVipOnly() {
        tab.binding.autoRecordButton.performClick()
        // With the default mineVipTime of 0 the guide is refused with a toast. A VIP time one day
        // ahead then opens PermissionGuideDialog on the same button.
        assertEquals("您现在不是VIP噢，无法使用此功能~", ShadowToast.getTextOfLatestToast())
        AppSettings.mineVipTime = System.currentTimeMillis() + 86_400_000L
        tab.binding.autoRecordButton.performClick()
        tab.idle()
        assertTrue(ShadowDialog.getLatestDialog() is PermissionGuideDialog && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun thirtyCoinsBuyOneAdFreeCredit() {
        // 65 coins buy 2 credits at 30 each: videoAdNum goes from its default of 10 to 12, leaving
        // 5 coins.
        AppSettings.videoCoinNum = 65
        tab.binding.exchangeButton.performClick()
        tab.idle()
        tab.clickInDialog(R.id.action)
        assertEquals(12, AppSettings.videoAdNum)
        assertEquals(5, AppSettings.videoCoinNum)
    }

    @Test
    fun theVideoTaskPaysOnceAndOnlyForAFullWatch() {
        // With skip set the reward video is not watched through and pays nothing. finally restores
        // the flag so later tests get full watches.
        GMRewardAd.skip = true
        try {
            tab.taskButton("W").performClick()
            tab.idle()
            assertEquals(0, AppSettings.videoCoinNum)
        } finally {
            GMRewardAd.skip = false
        }
        // Clearing the video cooldown lets the second click play at once, and a full watch pays
        // 50.
        AppSettings.speedADCountTime = 0L
        tab.taskButton("W").performClick()
        tab.idle()
        assertEquals(50, AppSettings.videoCoinNum)
    }

    @Test
    fun aRowRecycledFromADoneNewcomerTaskShowsItsButton() {
        val adapter = TaskAdapter(tab.main.get())
        adapter.setTasks(arrayListOf(MineTask(2000, "", "邀请", 2131230856, "I", 1, 1, -2, 0L, 0L),
            MineTask(50, "", "观看", 2131230862, "W", -1, 0, -1, 0L, 0L)))
        // createViewHolder and bindViewHolder drive the adapter directly, without a RecyclerView.
        // The same holder is bound to the first task and then rebound to the second, and the
        // divider must show again.
        val holder = adapter.createViewHolder(FrameLayout(tab.main.get()), 0)
        adapter.bindViewHolder(holder, 0)
        adapter.bindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.container_divider)!!.visibility)
    }

    @Test
    fun theBoosterKeepsRunningPastItsLastHourAndItsLockHoldsInANewDialog() {
        // A booster ending an hour and half a second from now is still set after the looper runs.
        AppSettings.curSpeedTime = System.currentTimeMillis() + 3_600_500L
        tab.idle()
        assertTrue(AppSettings.curSpeedTime > 0L)
        AppSettings.curSpeedTime = 0L
        // With the video cooldown 50 s ahead, the booster dialog opens with agreeButton disabled.
        AppSettings.speedADCountTime = System.currentTimeMillis() + 50_000L
        tab.binding.speedProgress.performClick()
        tab.idle()
        assertFalse(ShadowDialog.getLatestDialog().findViewById<View>(R.id.agreeButton)!!.isEnabled)
    }

    @Test
    fun theFifteenthPointStartsTheBoosterForTwoHours() {
        // At 14 points the confirmed video adds the fifteenth point, which starts the booster.
        AppSettings.curSpeedCount = 14
        tab.binding.speedProgress.performClick()
        tab.idle()
        tab.clickInDialog(R.id.agreeButton)
        val left = AppSettings.curSpeedTime - System.currentTimeMillis()
        // Two hours is 7,200,000 ms; the window allows for the time the test itself takes.
        assertTrue(left in 7_100_000L..7_300_000L)
        assertTrue(tab.binding.speedProgress.progress > 990)
        // the next video waits for the dialog's one-minute cooldown
        assertTrue(AppSettings.speedADCountTime - System.currentTimeMillis() in 50_000L..60_000L)
    }

    @Test
    fun anExportedBackupImportsBackTheSameState() {
        // Read and write are both granted, so the export and the import go straight to their
        // confirm dialogs.
        shadowOf(App.instance).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val context = tab.main.get()
        AppSettings.videoCoinNum = 123
        val boosterEnd = System.currentTimeMillis() + 3_600_000L
        AppSettings.curSpeedTime = boosterEnd
        AppSettings.mineSignCount = 2
        AppSettings.mineVipTime = System.currentTimeMillis() + 86_400_000L
        val vip = AppSettings.mineVipTime
        // The task tagged N gets a progress of 2, so the backup carries task rows as well as
        // settings.
        val pk = TaskDao(context).findByTag("N")[0].apply { currentTimes = 2 }
        TaskDao(context).update(pk)
        val file = Uri.fromFile(File(context.filesDir, "tasks.xlsx"))

        tab.binding.exportButton.performClick()
        tab.idle()
        tab.clickInDialog(R.id.native_confirm)
        // The create-document picker is answered with a file under filesDir, so the export writes
        // there.
        answer(Intent.ACTION_CREATE_DOCUMENT, file)
        assertTrue(File(file.path!!).length() > 0)

        // Every value is cleared before the import, so each assertion shows the value came back
        // from the file.
        AppSettings.videoCoinNum = 0
        AppSettings.curSpeedTime = 0L
        AppSettings.mineSignCount = 0
        AppSettings.mineVipTime = 0L
        TaskDao(context).update(pk.apply { currentTimes = 0 })
        tab.binding.importButton.performClick()
        tab.idle()
        tab.clickInDialog(R.id.native_confirm)
        answer(Intent.ACTION_GET_CONTENT, file)

        assertEquals("导入成功", ShadowToast.getTextOfLatestToast())
        assertEquals(123, AppSettings.videoCoinNum)
        assertEquals(vip, AppSettings.mineVipTime)
        assertEquals(2, AppSettings.mineSignCount)
        assertEquals(boosterEnd, AppSettings.curSpeedTime)
        assertEquals(2, TaskDao(context).findByTag("N")[0].currentTimes)
    }

    @Test
    fun cancellingTheExportPickerClosesTheWaitDialog() {
        shadowOf(App.instance).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        tab.binding.exportButton.performClick()
        tab.idle()
        tab.clickInDialog(R.id.native_confirm)
        val started = shadowOf(tab.main.get()).nextStartedActivityForResult
        // A cancelled picker returns no data intent.
        shadowOf(tab.main.get()).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        tab.idle()
        // The wait dialog shown for the export must close on cancel.
        assertFalse(tab.fragment.progressDialogOf().isShowing)
    }

    /** Answers the document picker the tab opened with the file the user picked. */
    private fun answer(action: String, uri: Uri) {
        // Checks the picker's action and answers it with RESULT_OK and the URI. The tab then gets
        // 100 ms to read or write the file.
        val started = shadowOf(tab.main.get()).nextStartedActivityForResult
        assertEquals(action, started.intent.action)
        shadowOf(tab.main.get()).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        tab.idleFor(100)
    }
}
