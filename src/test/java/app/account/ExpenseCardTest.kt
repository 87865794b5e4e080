/*
 * Drives the home tab's expense card through the real launch path, splash then MainActivity, and
 * checks its texts, lists, dialogs, toasts and stored rows. Data is seeded straight into
 * AccountDao before start. A local text-check server and Bmob, initialised with a test key, answer
 * the network calls. Tests lean on idle and until to flush main-looper work, since saving and
 * paging complete after the click returns. Amounts are stored in cents and shown as yuan with two
 * decimals.
 */
package app.account

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AccountAdapter
import app.chart.AppSettings
import app.database.AccountDao
import cn.bmob.v3.Bmob
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UpdateListener
import com.symevik.ninerecord.App
import com.symevik.ninerecord.R
import com.symevik.ninerecord.bean.KAccount
import com.symevik.ninerecord.bean.Kbudget
import com.symevik.ninerecord.bean.User
import com.symevik.ninerecord.ui.activitys.AboutActivity
import com.symevik.ninerecord.ui.activitys.CalculatorActivity
import com.symevik.ninerecord.ui.activitys.MainActivity
import com.symevik.ninerecord.ui.activitys.OtherDateAccountsDisburseActivity
import com.symevik.ninerecord.ui.activitys.RangeDateAccountsDisburseActivity
import com.symevik.ninerecord.ui.activitys.SplashActivity
import event.AppLoginEvent
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The expense (type 1) ledger card, driven through its buttons and dialogs. */
@RunWith(RobolectricTestRunner::class)
class ExpenseCardTest {
    /**
     * Started when the test instance is built, so each instance has its own server; setUp aims the
     * app's text-check URL at that server's port.
     */
    private val server = TextCheckServer.start(0)
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    /**
     * Month and day keys in the same formats the records and budgets carry, fixed when the test
     * instance is built.
     */
    private val month = SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Date())
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
    private lateinit var main: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var card: HomeFragment

    @Before
    fun setUp() {
        AppSettings.txtAuditBaseUrl = "http://127.0.0.1:${server.port()}/"
        Bmob.initialize(app, "test")
    }

    @After
    fun tearDown() {
        server.stop()
        // Only tests that reached start have an activity to take down.
        if (this::main.isInitialized) main.pause().stop().destroy()
    }

    /**
     * Runs every task that is due now on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app as the launcher does and returns the expense card of the home tab. */
    private fun start() {
        // Marks the protocol as accepted so the splash goes on to the next screen.
        AppSettings.agreeProtocol = "agree"
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Advances the looper clock six seconds so work the splash has delayed runs and its next
        // activity gets started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        activity = main.get()
        idle()
        // single() fails the test unless exactly one MainFragment and one HomeFragment exist.
        card = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    }

    private val binding get() = card.binding!!
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun <T : View> Dialog.view(id: Int): T = findViewById<T>(id)!!
    /**
     * Polls for up to ten seconds of real time, idling every 10 ms. It never fails by itself, so
     * the assertion after it is what reports a timeout.
     */
    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
    }

    /**
     * 300000 cents is a 3000.00 yuan budget of type 1, the expense type this card reads.
     */
    private fun setBudget(cents: Int) = AccountDao(app).insertBudget(Kbudget().apply {
        budgetValue = cents; this.month = this@ExpenseCardTest.month; createTime = 1; setType(1)
    })

    /**
     * Inserts a row of the given type and amount in cents dated today, with a default purpose and
     * category, and returns the DAO's insert result.
     */
    private fun record(type: Int, cents: Int, use: String = "午饭", name: String = "微信") = AccountDao(app).insert(KAccount().apply {
        setType(type); setKaUse(use); setKcName(name); setKcObjectId("1"); setKaMemoDesc("")
        setKaAmount(cents); setDateMonth(month); setDate(today); setCreateTime(System.currentTimeMillis())
    })

    /**
     * Reads the first 500 expense rows (type 1) of this month, enough to see every row a test
     * writes.
     */
    private fun rows() = AccountDao(app).listByMonthPage(0, 500, month, 1)

    /** Fills the entry dialog: taps the category at index (or none), types purpose and amount, confirms. */
    private fun enter(category: Int?, purpose: String, amount: String) {
        val d = dialog()
        val list = d.view<RecyclerView>(R.id.category_list)
        // A RecyclerView that is off screen has no children until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // Passing null skips the tap, which drives the missing-category check.
        if (category != null) list.findViewHolderForAdapterPosition(category)!!.itemView.findViewById<View>(R.id.container)!!.performClick()
        d.view<EditText>(R.id.purpose_input).setText(purpose)
        d.view<EditText>(R.id.amount_input).setText(amount)
        d.view<View>(R.id.expense_confirm).performClick()
        idle()
    }

    @Test
    fun showsMonthBudgetTotalAndPagedRecords() {
        assertTrue(setBudget(300000) > 0)
        // Sixty expenses of 100 cents total 6000, shown as 60.00元; the income row of type 0 must
        // stay out of that total.
        repeat(60) { record(1, 100) }
        assertTrue(record(0, 99999) > 0)
        start()
        assertEquals(month, binding.tvMonth.text.toString())
        assertEquals("3000.00元", binding.tvBudget.text.toString())
        assertEquals("已设置", binding.tvSetBudget.text.toString())
        assertEquals("60.00元", binding.tvTotal.text.toString())
        // The first page holds 50 rows, and loading more must bring the other 10.
        assertEquals(50, binding.recyclerView.adapter!!.itemCount)
        binding.refreshLayout.autoLoadMore()
        until { binding.recyclerView.adapter!!.itemCount == 60 }
        assertEquals(60, binding.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun setsTheMonthBudgetAndRefusesAnEmptyOne() {
        start()
        assertEquals("设置", binding.tvSetBudget.text.toString())
        binding.tvSetBudget.performClick()
        val d = dialog()
        d.view<View>(R.id.btn_confirm).performClick()
        assertEquals("请输入预算内容~", ShadowToast.getTextOfLatestToast())
        // A lone dot is not empty, so it passes the empty check and fails the number check
        // instead.
        d.view<EditText>(R.id.budget_input).setText(".")
        d.view<View>(R.id.btn_confirm).performClick()
        assertEquals("请输入正确的月预算噢~", ShadowToast.getTextOfLatestToast())
        d.view<EditText>(R.id.budget_input).setText("3000")
        d.view<View>(R.id.btn_confirm).performClick()
        idle()
        // The budget is saved in cents under type 1 only, so type 0 reads 0.
        assertEquals(300000, AccountDao(app).getBudget(month, 1))
        assertEquals(0, AccountDao(app).getBudget(month, 0))
        assertEquals("3000.00元", binding.tvBudget.text.toString())
        assertEquals("已设置", binding.tvSetBudget.text.toString())
        assertEquals("预算设置成功~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun addsAnExpenseAfterTheTextCheck() {
        setBudget(300000)
        start()
        binding.btnAddRecord.performClick()
        idle()
        enter(null, "午饭", "12.5")
        assertEquals("请选择支出分类~", ShadowToast.getTextOfLatestToast())
        enter(0, "午饭", "")
        assertEquals("请输入支出项目金额~", ShadowToast.getTextOfLatestToast())
        // 21474836.48 is 2147483648 cents, one past Int.MAX_VALUE, so it cannot be stored as an
        // Int amount.
        for (amount in listOf(".", "21474836.48")) {
            enter(0, "午饭", amount)
            assertEquals("请输入正确的支出项目金额~", ShadowToast.getTextOfLatestToast())
        }
        enter(0, "网络赌博充值", "12.5")
        // Waits a fixed 50 rounds instead of using until, since this check looks for a row that
        // must never appear.
        repeat(50) { Thread.sleep(10); idle() }
        assertTrue(rows().isEmpty())
        enter(0, "午饭", "12.5")
        until { rows().isNotEmpty() }
        // 12.5 yuan is stored as 1250 cents under the category at index 0.
        assertEquals(1250, rows()[0].kaAmount)
        assertEquals("微信", rows()[0].kcName)
        assertEquals("12.50元", binding.tvTotal.text.toString())
        assertEquals(1, binding.recyclerView.adapter!!.itemCount)
        assertTrue(AppSettings.mineBankSelected.contains("微信"))
        assertEquals(30, AppSettings.beans)
    }

    @Test
    fun theOtherEntryPathAlsoRecordsAnExpense() {
        setBudget(300000)
        start()
        binding.addItem.performClick()
        idle()
        // Index 1 of the category list is expected to be 支付宝, and the expense must not land among
        // the income rows.
        enter(1, "打车", "20")
        until { rows().isNotEmpty() }
        assertEquals("支付宝", rows()[0].kcName)
        assertTrue(AccountDao(app).listByMonthPage(0, 50, month, 0).isEmpty())
    }

    @Test
    fun addingNeedsABudgetFirst() {
        start()
        binding.btnAddRecord.performClick()
        idle()
        assertEquals("需要先设置总预算噢~", ShadowToast.getTextOfLatestToast())
        // Instead of the entry dialog, the budget dialog opens, recognised by its budget_input
        // field.
        assertTrue(dialog().findViewById<View>(R.id.budget_input) != null)
    }

    @Test
    fun deletesARecordAfterConfirming() {
        setBudget(300000)
        record(1, 800, "咖啡")
        record(1, 1200, "午饭", "支付宝")
        start()
        val list = binding.recyclerView
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.text_account_mine)!!.performClick()
        dialog().view<View>(R.id.native_confirm).performClick()
        idle()
        assertEquals(1, rows().size)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("收入项目移除成功~", ShadowToast.getTextOfLatestToast())
        // Which row survives depends on list order, so the expected total is formatted from the
        // remaining row.
        assertEquals(String.format("%.2f元", rows()[0].kaAmount / 100.0), binding.tvTotal.text.toString())
    }

    @Test
    fun dayAndWeekTabsChartTodaysExpenses() {
        // Stores the selected categories as a JSON array holding 微信, the category of the record
        // below.
        AppSettings.mineBankSelected = "[\"微信\"]"
        record(1, 1250)
        start()
        binding.tabDay.performClick()
        var sets = binding.recordsBarchart.data!!.dataSets
        // 1250 cents appear as 12.5 in the last data set of the day chart; the week chart only
        // needs some set to carry it.
        assertEquals(12.5f, sets.last().getEntryForIndex(0).y)
        binding.tabWeek.performClick()
        sets = binding.recordsBarchart.data!!.dataSets
        assertTrue((0 until sets.size).any { sets[it].getEntryForIndex(0).y == 12.5f })
    }

    @Test
    fun importsExpensesFromAnXlsxFile() {
        setBudget(300000)
        record(1, 500, "早饭")
        val file = File(app.cacheDir, "records.xlsx")
        XSSFWorkbook().use { book ->
            val sheet = book.createSheet()
            // The sheet has a header row, one data row and a total row; only 房租 must become a
            // record, with 1500.29 yuan stored as 150029 cents.
            listOf(listOf("用途", "分类", "金额", "日期", "时间"), listOf("房租", "微信", "1500.29", today, "0.0"),
                listOf("合计", "", "1500.29", "", "")).forEachIndexed { r, cells ->
                val row = sheet.createRow(r)
                cells.forEachIndexed { c, v -> row.createCell(c).setCellValue(v) }
            }
            file.outputStream().use { book.write(it) }
        }
        // With the permission already granted, confirming goes straight to the file picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        start()
        binding.btnImport.performClick()
        dialog().view<View>(R.id.native_confirm).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // Returns the file's URI as the picker's result, as a chosen document would be.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        assertEquals(150029, rows().single { it.kaUse == "房租" }.kaAmount)
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast())
        // 500 plus 150029 cents is 150529, shown as 1505.29元.
        assertEquals("1505.29元", binding.tvTotal.text.toString())
        assertEquals(listOf("房租", "早饭"), (binding.recyclerView.adapter as AccountAdapter).accounts.map { it.kaUse }.sorted())
    }

    private fun login(rmb: Int): User {
        // The listener ignores the outcome; the idle call below lets the login complete before the
        // current user is read.
        BmobUser.loginWithAuthData("weixin", "wx-1", object : SaveListener<String>() {
            override fun done(id: String?, e: BmobException?) {}
        })
        idle()
        val user = BmobUser.getCurrentUser(User::class.java)
        user.uname = "小明"
        user.rmb = rmb
        // Sets the display name and bean balance that the card later shows.
        user.update(object : UpdateListener() {
            override fun done(e: BmobException?) {}
        })
        idle()
        return user
    }

    @Test
    fun exchangesBeansForAdFreeVideos() {
        login(95)
        start()
        binding.btnExchange.performClick()
        val d = dialog()
        assertTrue(d.view<TextView>(R.id.content).text.contains("3个"))
        d.view<View>(R.id.action).performClick()
        idle()
        val user = BmobUser.getCurrentUser(User::class.java)
        // 95 beans buy three videos at 30 beans each, leaving 5.
        assertEquals(5, user.rmb)
        assertEquals(3, user.videoAdNum)
        assertEquals("3 个", binding.tvVideoAdNum.text.toString())
        assertEquals("兑换成功了~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun exchangeNeedsThirtyBeans() {
        login(29)
        start()
        binding.btnExchange.performClick()
        // 29 beans is one short of the 30 the first video needs, so nothing is exchanged.
        assertEquals("QF豆满30才能兑换噢", ShadowToast.getTextOfLatestToast())
        assertEquals(0, BmobUser.getCurrentUser(User::class.java).videoAdNum)
    }

    @Test
    fun showsTheSignInStateFromLoginEvents() {
        start()
        binding.tvUserName.performClick()
        // Before any login, tapping the name opens a dialog that holds first_option.
        assertTrue(dialog().findViewById<View>(R.id.first_option) != null)
        login(40)
        // AppLoginEvent 0 makes the card show the logged-in user; event 1 below logs out and
        // brings back 登录.
        EventBus.getDefault().post(AppLoginEvent(0))
        idle()
        assertEquals("小明", binding.tvUserName.text.toString())
        assertEquals("40", binding.tvRmb.text.toString())
        EventBus.getDefault().post(AppLoginEvent(1))
        idle()
        assertEquals("登录", binding.tvUserName.text.toString())
        assertTrue(!BmobUser.isLogin())
    }

    @Test
    fun buttonsOpenTheirScreens() {
        start()
        mapOf(binding.btnRangeDate to RangeDateAccountsDisburseActivity::class.java,
            binding.btnOtherDate to OtherDateAccountsDisburseActivity::class.java,
            binding.btnAbout to AboutActivity::class.java,
            binding.btnCalculator to CalculatorActivity::class.java).forEach { (button, screen) ->
            button.performClick()
            // nextStartedActivity removes each intent it returns, so every check sees only the
            // screen its own click started.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
