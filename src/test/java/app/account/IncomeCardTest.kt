/*
 * Drives the home screen's income card end to end under Robolectric. Each test seeds the account
 * database or settings, then starts the app through the splash screen with open(). It then clicks
 * the card's buttons, list rows and dialogs, and checks the card's texts, list rows, chart data
 * and stored rows. A local TextCheckServer answers the app's purpose checks, so a blocked purpose
 * can be refused. The server is built with each test instance and stopped after each test.
 */
package app.account

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chart.AppSettings
import app.database.AccountDao
import app.dialog.MemoBGAddView
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.UpdateListener
import com.symevik.ninerecord.R
import com.symevik.ninerecord.bean.KAccount
import com.symevik.ninerecord.bean.Kbudget
import com.symevik.ninerecord.bean.User
import com.symevik.ninerecord.databinding.FragmentHomeBinding
import com.symevik.ninerecord.douyinapi.DouYinEntryActivity
import com.symevik.ninerecord.ui.activitys.AboutActivity
import com.symevik.ninerecord.ui.activitys.CalculatorActivity
import com.symevik.ninerecord.ui.activitys.MainActivity
import com.symevik.ninerecord.ui.activitys.OtherNRDateAccountsActivity
import com.symevik.ninerecord.ui.activitys.RangeNRDateAccountsActivity
import com.symevik.ninerecord.ui.activitys.SplashActivity
import event.AppLoginEvent
import org.greenrobot.eventbus.EventBus
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The income card (IncomeFragment): each job driven through its buttons and dialogs. */
@RunWith(RobolectricTestRunner::class)
class IncomeCardTest {
    /**
     * Month and day strings for the current date. Budgets and records are seeded under them so the
     * card, which shows the current month, finds them. For 2024-10-15 these give 2024-10 and
     * 2024-10-15.
     */
    private val month = SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Date())
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
    /**
     * Started when JUnit builds the test instance, which it does once per test, so every test has
     * its own server. open() later reads its bound port with port().
     */
    private val server = TextCheckServer.start(0)
    private lateinit var activity: MainActivity
    private lateinit var card: IncomeFragment
    /**
     * A getter, so every use makes a new AccountDao on the current test application.
     */
    private val dao get() = AccountDao(RuntimeEnvironment.getApplication())
    /**
     * The non-null assertion means reading it before open() fails, since card is lateinit until
     * then.
     */
    private val b: FragmentHomeBinding get() = card.getBinding()!!

    /**
     * Runs after every test, pass or fail, so no server outlives its test.
     */
    @After
    fun stopServer() = server.stop()

    /**
     * Runs every task queued on the main looper. Effects that clicks post to it only happen after
     * this runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app as the launcher does (consent given at an earlier start) and takes the home tab's income card. */
    private fun open() {
        // Both settings are written before the splash is built, so the start sees the local server
        // address and skips the consent step.
        AppSettings.txtAuditBaseUrl = "http://127.0.0.1:${server.port()}/"
        AppSettings.agreeProtocol = "agree"
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // Six seconds of looper time let the splash finish its delayed work and start the main
        // screen. That started intent is then used to build MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle()
        // single() fails the test unless exactly one MainFragment holds exactly one
        // IncomeFragment.
        card = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<IncomeFragment>().single()
    }

    /**
     * Stores a budget in cents for the current month: 500000 shows as 5000.00元.
     */
    private fun budget(cents: Int) = dao.insertBudget(Kbudget().apply { budgetValue = cents; month = this@IncomeCardTest.month; createTime = 1 })

    /**
     * Stores one record of the given cents for today under the kcName and kcObjectId shown. time
     * becomes createTime, which is distinct per record in the paging test.
     */
    private fun record(use: String, cents: Int, time: Long) = dao.insert(KAccount().apply {
        kaUse = use; kcName = "微信"; kcObjectId = "1"; kaMemoDesc = ""; kaAmount = cents
        date = today; dateMonth = month; createTime = time
    })

    /**
     * The rows the card's list adapter currently holds, not those in the database.
     */
    private fun rows() = (b.rvAccounts.adapter as app.adapter.AccountAdapter).accounts

    /**
     * The dialog shown most recently, read straight after the click that opens it.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Polls in real time for up to 10 s, sleeping 10 ms and draining the main looper on each
     * round. This is for work that completes off the main thread, such as the purpose check's HTTP
     * call. On timeout it returns without failing, so the assertion after it decides the result.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
    }

    /** Opens the entry dialog, picks 微信 and submits amount and purpose. */
    private fun addIncome(amount: String, use: String) {
        b.btnAddIncome.performClick()
        val d = dialog() as MemoBGAddView
        val list = d.findViewById<RecyclerView>(R.id.category_list)!!
        // Measuring and laying out the list gives it a size, so it creates view holders. Without
        // that, findViewHolderForAdapterPosition returns null and the !! fails.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.container)!!.performClick()
        d.findViewById<EditText>(R.id.amount_input)!!.setText(amount)
        d.findViewById<EditText>(R.id.purpose_input)!!.setText(use)
        // The save may finish later, so callers wait with waitFor before checking.
        d.findViewById<View>(R.id.expense_confirm)!!.performClick()
    }

    @Test
    fun showsBudgetTotalAndRecordsFiftyAPage() {
        // 500000 cents of budget and 51 records of 100 cents each. The card shows 5000.00元 and a
        // total of 51.00元, yet lists only 50 rows until more are loaded.
        budget(500000)
        for (i in 1..51) record("r$i", 100, i.toLong())
        open()
        assertEquals("5000.00元", b.tvBudget.text.toString())
        assertEquals("已设置", b.btnSetBudget.text.toString())
        assertEquals("51.00元", b.tvTotalAmount.text.toString())
        assertEquals(50, rows().size)
        // Triggers the list's load-more. Three seconds of looper time let it finish and add the
        // 51st row.
        b.refreshLayout.autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(51, rows().size)
    }

    @Test
    fun setsTheMonthsBudget() {
        open()
        assertEquals("设置", b.btnSetBudget.text.toString())
        b.btnSetBudget.performClick()
        idle()
        val d = dialog()
        // as wide as the screen, not shrunk to its shortest line
        assertEquals(activity.window.decorView.width, d.window!!.decorView.width)
        d.findViewById<EditText>(R.id.budget_input)!!.setText("3000")
        d.findViewById<View>(R.id.btn_confirm)!!.performClick()
        idle()
        // The typed 3000 is stored as 300000 cents and shows back as 3000.00元.
        assertEquals(300000, dao.getBudget(month, 0))
        assertEquals("3000.00元", b.tvBudget.text.toString())
        assertEquals("已设置", b.btnSetBudget.text.toString())
    }

    @Test
    fun addsARecordInAnEmptyMonthAfterTheTextCheckAndRefusesABlockedText() {
        budget(500000)
        // Read before the run because the coin check is relative: adding a record pays exactly 30,
        // and only once.
        val coins = AppSettings.videoCoinNum
        open()
        assertEquals(0, rows().size)
        // The local server refuses this purpose. The test waits for the failure toast, then checks
        // that the database, not just the list, kept nothing.
        addIncome("12.34", "网络赌博")
        waitFor { ShadowToast.getTextOfLatestToast() == "保存失败~" }
        assertEquals("保存失败~", ShadowToast.getTextOfLatestToast())
        assertEquals(0, dao.listByMonthPage(0, 50, month, 0).size)
        // The typed 12.34 is stored as 1234 cents.
        addIncome("12.34", "工资")
        waitFor { rows().size == 1 }
        assertEquals(1234, rows()[0].kaAmount)
        assertEquals("12.34元", b.tvTotalAmount.text.toString())
        // the day's "D" task pays its coins once
        assertEquals(coins + 30, AppSettings.videoCoinNum)
        addIncome("1", "奖金")
        waitFor { rows().size == 2 }
        assertEquals(coins + 30, AppSettings.videoCoinNum)
    }

    @Test
    fun deletesARecordAfterTheConfirm() {
        budget(500000)
        record("工资", 500, 1)
        open()
        // The list needs a size before its first row's holder exists.
        b.rvAccounts.measure(0, 0); b.rvAccounts.layout(0, 0, 1000, 1000)
        // Clicking the row only opens a confirm dialog; nothing is deleted until native_confirm is
        // clicked.
        b.rvAccounts.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.text_account_mine)!!.performClick()
        dialog().findViewById<View>(R.id.native_confirm)!!.performClick()
        idle()
        assertEquals(0, rows().size)
        // Checks both the stored month and the adapter, and that the total falls back to 0.00元.
        assertEquals(0, dao.listByMonthPage(0, 50, month, 0).size)
        assertEquals("0.00元", b.tvTotalAmount.text.toString())
    }

    @Test
    fun chartTabsDrawTheDayWeekAndMonth() {
        // Created now, so the record falls on today for all three tabs.
        record("工资", 500, System.currentTimeMillis())
        open()
        b.tabDay.performClick()
        // The day label joins 本月, today's day of month taken from index 8, and 日: for 2024-10-15
        // that is 本月15日. The current month is the second data set.
        assertEquals("本月" + today.substring(8) + "日", b.recordsBarchart.data.dataSets[1].label)
        b.tabWeek.performClick()
        // The week view draws a single data set.
        assertEquals(1, b.recordsBarchart.data.dataSets.size)
        b.tabMonth.performClick()
        assertEquals(listOf("上月", "本月"), b.recordsBarchart.data.dataSets.map { it.label })
        // 500 cents draw as 5 in the first bar of the current month.
        assertEquals(5f, b.recordsBarchart.data.dataSets[1].getEntryForIndex(0).y)
    }

    @Test
    fun importsRecordsFromAnXlsxPickedInTheContentPicker() {
        budget(500000)
        record("工资", 500, 1)
        record("补贴", 600, 2)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "in.xlsx")
        XSSFWorkbook().use { wb ->
            val sheet = wb.createSheet("记账")
            // A header row, three income rows, and a totals row with empty text cells, (统计)3.29
            // and time -1. After the import only the three income rows are added to the two seeded
            // ones.
            listOf(listOf("用途", "分类", "金额", "日期", "时间"), listOf("奖金", "支付宝", "+0.29", today, "3"),
                listOf("红包", "微信", "+1", today, "4"), listOf("利息", "现金", "+2", today, "5"),
                listOf("", "", "(统计)3.29", "", "-1")).forEachIndexed { i, cells ->
                val row = sheet.createRow(i)
                cells.forEachIndexed { c, v -> row.createCell(c).setCellValue(v) }
            }
            // a date typed into the date column is stored as a date cell
            sheet.getRow(3).getCell(3).apply { setCellValue(Date()); cellStyle = wb.createCellStyle().apply { dataFormat = 14 } }
            file.outputStream().use { wb.write(it) }
        }
        // Granted before the card starts, so the import runs with write permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open()
        b.btnImport.performClick()
        dialog().findViewById<View>(R.id.native_confirm)!!.performClick()
        // The confirm starts a content picker for a result. The test answers it with the file's
        // URI as the picked document.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // 100 ms of looper time lets the import finish before the toast and the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("工资", "补贴", "奖金", "红包", "利息").sorted(), rows().map { it.kaUse }.sorted())
        // +0.29 is read as 29 cents.
        assertEquals(29, rows().single { it.kaUse == "奖金" }.kaAmount)
    }

    @Test
    fun signInShowsTheUserAndExchangesCoinsForAdFreeCredits() {
        open()
        assertEquals("登录", b.tvUserName.text.toString())
        b.tvUserName.performClick()
        // second_option in the sign-in dialog starts DouYinEntryActivity. Building that activity
        // with setup completes the sign-in that the next lines check.
        dialog().findViewById<View>(R.id.second_option)!!.performClick()
        Robolectric.buildActivity(DouYinEntryActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        idle()
        val user = BmobUser.getCurrentUser(User::class.java)
        assertTrue(user.uname.startsWith("抖音用户"))
        assertEquals(user.uname, b.tvUserName.text.toString())
        // the cloud credits the user 75 beans and 1 ad-free video; the next sign-in event shows them
        user.rmb = 75
        user.videoAdNum = 1
        // The update's result is ignored. The AppLoginEvent(0) posted next makes the card read the
        // user again.
        user.update(object : UpdateListener() {
            override fun done(e: BmobException?) {}
        })
        EventBus.getDefault().post(AppLoginEvent(0))
        idle()
        assertEquals("1 个", b.tvVideoAdNum.text.toString())
        // 75 beans and 1 credit become 15 beans and 3 credits, so 60 beans bought 2 credits at 30
        // each.
        b.btnExchange.performClick()
        idle()
        dialog().findViewById<View>(R.id.action)!!.performClick()
        idle()
        assertEquals("3 个", b.tvVideoAdNum.text.toString())
        assertEquals("15 QF豆", b.tvCoin.text.toString())
        assertEquals(3, BmobUser.getCurrentUser(User::class.java).videoAdNum)
        // AppLoginEvent(1) shows the card signed out again, without a looper run.
        EventBus.getDefault().post(AppLoginEvent(1))
        assertEquals("登录", b.tvUserName.text.toString())
    }

    @Test
    fun buttonsOpenTheRangeAndDayScreensAboutAndTheCalculator() {
        open()
        // Each click's started activity is taken in turn, so the result list pairs buttons and
        // screens by position.
        val opened = listOf(b.btnRangeAccounts, b.btnOtherAccounts, b.btnAbout, b.btnCalculator).map {
            it.performClick()
            shadowOf(activity).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(RangeNRDateAccountsActivity::class.java.name, OtherNRDateAccountsActivity::class.java.name,
            AboutActivity::class.java.name, CalculatorActivity::class.java.name), opened)
    }
}
