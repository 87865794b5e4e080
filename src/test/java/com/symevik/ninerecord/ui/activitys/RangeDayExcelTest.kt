/*
 * Seeds income and expense records, then opens the range, one-day and export screens through the
 * main screen's buttons. It checks totals, bar heights, calendar marks, paged lists, credit use
 * and the exported sheet against sums worked out from the seed. Every screen is reached through
 * open, which clicks a button, takes the intent the host started and builds that activity.
 * pickRange, tapAdd, enter and confirmDialog drive the calendar, the add flow and the dialogs in
 * the order the screens need, and the entry form's text check is sent to a local TextCheckServer.
 * Records hold cents, while the screens show yuan.
 */
package com.symevik.ninerecord.ui.activitys

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AccountAdapter
import app.chart.AppSettings
import app.database.AccountDao
import com.github.mikephil.charting.charts.BarChart
import com.haibin.calendarview.CalendarView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.symevik.ninerecord.R
import com.symevik.ninerecord.bean.KAccount
import com.symevik.ninerecord.bean.Kbudget
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Calendar
import java.util.Locale

/**
 * The range screens, the one-day screens and the export, reached from their buttons, on records made here: 14 income
 * and 4 expense records, dated today and a day of last month, in the books 微信 and 支付宝.
 */
@RunWith(RobolectricTestRunner::class)
class RangeDayExcelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val today: Calendar = Calendar.getInstance()
    /**
     * The date is one month back on day 1, or on day 2 when today is the 1st, at hour 10; the
     * minutes and seconds stay as they are now.
     */
    private val lastMonthDay: Calendar = (today.clone() as Calendar).apply {
        add(Calendar.MONTH, -1)
        // not today's day of the month, so that the one-day screens' "same day last month" holds no seeded record
        set(Calendar.DAY_OF_MONTH, if (today.get(Calendar.DAY_OF_MONTH) == 1) 2 else 1)
        set(Calendar.HOUR_OF_DAY, 10)
    }

    /**
     * Calendar.MONTH is 0-based, hence the +1 in the formatted month.
     */
    private fun ymd(c: Calendar) = "%04d-%02d-%02d".format(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))

    private fun record(type: Int, book: String, cents: Int, date: String, createTime: Long) =
        AccountDao(app).insert(KAccount().apply {
            // kaAmount is in cents, so the seed's 7800 shows as 78.00元.
            this.type = type; kaUse = "用途"; kcName = book; kcObjectId = ""; kaMemoDesc = ""; kaAmount = cents
            // dateMonth is the first seven characters of the date, which are the year and month.
            this.date = date; dateMonth = date.substring(0, 7); this.createTime = createTime
        })

    private fun seed() {
        val midnight = (today.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }
        // Twelve income records of 1.00 to 12.00 are made today, one minute apart after midnight.
        // The odd ones go to 微信 (1+3+…+11 = 36) and the even ones to 支付宝 (2+4+…+12 = 42), for
        // 78.00 in all.
        for (i in 1..12) record(0, if (i % 2 == 1) "微信" else "支付宝", 100 * i, ymd(today), midnight.timeInMillis + i * 60_000)
        // Last month's income of 5.00 and 7.00 brings a range covering both days to 90.00, which
        // is 41 and 49 per book.
        record(0, "微信", 500, ymd(lastMonthDay), lastMonthDay.timeInMillis)
        record(0, "支付宝", 700, ymd(lastMonthDay), lastMonthDay.timeInMillis)
        // Today's expense is 2.50 in 微信 and 3.50 + 1.00 = 4.50 in 支付宝, 7.00 in all. With last
        // month's 10.00 the range holds 17.00, split as 12.5 and 4.5.
        record(1, "微信", 250, ymd(today), midnight.timeInMillis + 60_000)
        record(1, "支付宝", 350, ymd(today), midnight.timeInMillis + 120_000)
        record(1, "支付宝", 100, ymd(today), midnight.timeInMillis + 180_000)
        record(1, "微信", 1000, ymd(lastMonthDay), lastMonthDay.timeInMillis)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun home(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Clicks a button (looked up inside the view [scope]) and starts the screen it asks for, as the system would. */
    private fun open(host: Activity, scope: Int, button: Int): Activity {
        host.findViewById<View>(scope)!!.findViewById<View>(button)!!.performClick()
        idle()
        val intent = shadowOf(host).nextStartedActivity
        // The class comes from the intent's component, so whatever screen the button asks for gets
        // built; the cast is unchecked.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun incomeCard(button: Int) = open(home(), R.id.main_record_container, button)

    private fun expenseCard(button: Int) = open(home(), R.id.main_chart_container, button)

    /** Picks the seeded day of last month, then today, on a range calendar. */
    private fun pickRange(activity: Activity) {
        val calendar = activity.findViewById<CalendarView>(R.id.calendar_view)!!
        val header = calendar.getChildAt(0) as ViewGroup
        header.getChildAt(0).performClick()
        // Day cells are tagged with the year, month and day digits run together. Header child 0 is
        // clicked before last month's day and child 2 before today's, so the shown month holds the
        // cell being looked up.
        calendar.findViewWithTag<View>("%tY%<tm%<td".format(lastMonthDay))!!.performClick()
        header.getChildAt(2).performClick()
        calendar.findViewWithTag<View>("%tY%<tm%<td".format(today))!!.performClick()
        idle()
    }

    private fun confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.native_confirm)!!.performClick()
        idle()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    private fun listed(activity: Activity, id: Int) =
        (activity.findViewById<RecyclerView>(id)!!.adapter as AccountAdapter).accounts

    /** The mark a calendar shows under a day (its count of records), or "" when it has none. */
    private fun mark(activity: Activity, day: Calendar) = activity.findViewById<CalendarView>(R.id.calendar_view)!!
        .findViewWithTag<TextView>("%tY%<tm%<td".format(day))!!.text.toString().substringAfter("\n", "")

    /** Each data set's bar heights, in book order (微信, 支付宝). */
    private fun bars(activity: Activity, id: Int) =
        activity.findViewById<BarChart>(id)!!.data.dataSets.map { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y } }

    @Test
    fun incomeRangeShowsTotalBarsAndPagedListOnceACreditIsSpent() {
        seed()
        val screen = incomeCard(R.id.btn_range_date)
        // Before any query the screen shows only today's income, 78.00, with today as the end
        // date.
        assertTrue(screen is RangeNRDateAccountsActivity)
        assertEquals("78.00元", text(screen, R.id.total_text))
        assertEquals(ymd(today), text(screen, R.id.end_date_text))
        pickRange(screen)
        assertEquals(ymd(lastMonthDay), text(screen, R.id.start_date_text))
        screen.findViewById<View>(R.id.query_button)!!.performClick()
        idle()
        // The query waits on a confirm dialog, so the total stays at today's until the dialog is
        // accepted.
        assertEquals("78.00元", text(screen, R.id.total_text))
        confirmDialog()
        // Accepting the dialog uses one credit, which leaves 9.
        assertEquals(9, AppSettings.videoAdNum)
        assertEquals("90.00元", text(screen, R.id.total_text))
        // There is one data set of range sums per book: 36 + 5 and 42 + 7.
        assertEquals(listOf(listOf(41f, 49f)), bars(screen, R.id.chart))
        // The first page holds 10 rows; loading more adds the other 4 of the 14 income records and
        // no expense row.
        assertEquals(10, listed(screen, R.id.recycler_view).size)
        screen.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.autoLoadMore()
        // The looper is advanced by 3 seconds so that the delayed load-more work can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(14, listed(screen, R.id.recycler_view).size)
        assertEquals(setOf(0), listed(screen, R.id.recycler_view).map { it.type }.toSet())
    }

    @Test
    fun expenseRangeShowsItsOwnTypeAndDeletingUpdatesTheTotal() {
        seed()
        // An unexpired mineVipTime lets the query run without the credit dialog, so the credits
        // stay at 10.
        AppSettings.mineVipTime = System.currentTimeMillis() + 60_000
        val screen = expenseCard(R.id.btn_range_date)
        assertTrue(screen is RangeDateAccountsDisburseActivity)
        assertEquals(ymd(today), text(screen, R.id.end_date_text))
        pickRange(screen)
        screen.findViewById<View>(R.id.query_button)!!.performClick()
        idle()
        assertEquals(10, AppSettings.videoAdNum)
        assertEquals("17.00元", text(screen, R.id.account_sum_text))
        assertEquals(listOf(listOf(12.5f, 4.5f)), bars(screen, R.id.bar_chart))
        assertEquals(4, listed(screen, R.id.recycler_view).size)
        // Measuring and laying out the list creates its row views, which the lookup below needs.
        screen.findViewById<RecyclerView>(R.id.recycler_view)!!.run { measure(0, 0); layout(0, 0, 1000, 2000) }
        screen.findViewById<RecyclerView>(R.id.recycler_view)!!.getChildAt(0).findViewById<View>(R.id.text_account_mine)!!.performClick()
        confirmDialog()
        // The total drops by 1.00, so the first row was the 1.00元 expense, which has the latest
        // createTime.
        assertEquals("16.00元", text(screen, R.id.account_sum_text))
        assertEquals(3, listed(screen, R.id.recycler_view).size)
    }

    /** Taps the add tip and agrees; the entry form opens only when the month has a budget. */
    private fun tapAdd(screen: Activity) {
        screen.findViewById<View>(R.id.empty_tip_text)!!.performClick()
        confirmDialog()
    }

    /** Fills the entry form and waits for the text check's answer (a toast either way). */
    private fun enter(book: String, amount: String, purpose: String) {
        val form = ShadowDialog.getLatestDialog()
        val categories = form.findViewById<RecyclerView>(R.id.category_list)!!.apply { measure(0, 0); layout(0, 0, 1000, 1000) }
        (0 until categories.childCount).map { categories.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.view_name)!!.text == book }.findViewById<View>(R.id.container)!!.performClick()
        form.findViewById<EditText>(R.id.amount_input)!!.setText(amount)
        form.findViewById<EditText>(R.id.purpose_input)!!.setText(purpose)
        val toasts = ShadowToast.shownToastCount()
        form.findViewById<View>(R.id.expense_confirm)!!.performClick()
        val end = System.currentTimeMillis() + 10_000
        // The answer comes from the local server over HTTP. The loop therefore sleeps in real time
        // as well as advancing the looper until a new toast appears, giving up after 10 seconds.
        while (ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun lastMonthSameDay(): String {
        val month = today.get(Calendar.MONTH) // 0-based, so it is last month's number
        // In January the previous month is December of the year before.
        val year = if (month == 0) today.get(Calendar.YEAR) - 1 else today.get(Calendar.YEAR)
        return "%04d-%02d-%02d".format(year, if (month == 0) 12 else month, today.get(Calendar.DAY_OF_MONTH))
    }

    @Test
    fun incomeDayShowsTheDayBesideLastMonthAndAddsAfterBudgetAndTextCheck() {
        seed()
        // These are comparison records: 8.00 in 支付宝 on last month's same day, and 12.00 in 微信 a
        // month before lastMonthDay.
        record(0, "支付宝", 800, lastMonthSameDay(), 1L)
        record(0, "微信", 1200, ymd((lastMonthDay.clone() as Calendar).apply { add(Calendar.MONTH, -1) }), 1L)
        val server = TextCheckServer.start(0)
        AppSettings.txtAuditBaseUrl = "http://127.0.0.1:${server.port()}/"
        try {
            val screen = incomeCard(R.id.btn_other_date)
            assertTrue(screen is OtherNRDateAccountsActivity)
            assertEquals("78.00元", text(screen, R.id.amount_text))
            assertEquals(12, listed(screen, R.id.recycler_view).size)
            // The first set is last month's same day (微信 0, 支付宝 8) and the second is today (36,
            // 42).
            assertEquals(listOf(listOf(0f, 8f), listOf(36f, 42f)), bars(screen, R.id.chart))
            // Today holds 12 income and 3 expense records, so the mark counts both types.
            assertEquals("15", mark(screen, today))
            tapAdd(screen)
            assertEquals("需要先设置总预期噢~", ShadowToast.getTextOfLatestToast())
            AccountDao(app).insertBudget(Kbudget().apply { budgetValue = 100_000; type = 0; month = ymd(today).substring(0, 7) })
            tapAdd(screen)
            // The text check rejects this purpose, so nothing is added and the list stays at 12.
            enter("微信", "5.5", "网络赌博充值")
            assertEquals(12, listed(screen, R.id.recycler_view).size)
            enter("微信", "5.5", "午饭 外卖")
            // The 5.50 entry goes to 微信: 78 + 5.5 = 83.5, and its bar becomes 36 + 5.5 = 41.5.
            assertEquals("83.50元", text(screen, R.id.amount_text))
            assertEquals(13, listed(screen, R.id.recycler_view).size)
            assertEquals(listOf(listOf(0f, 8f), listOf(41.5f, 42f)), bars(screen, R.id.chart))
            assertEquals("16", mark(screen, today))
            // last month: its marks, and a day of it whose number is below today's opens and takes an entry
            (screen.findViewById<CalendarView>(R.id.calendar_view)!!.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
            // lastMonthDay holds 2 income records and 1 expense record.
            assertEquals("3", mark(screen, lastMonthDay))
            screen.findViewById<CalendarView>(R.id.calendar_view)!!.findViewWithTag<View>("%tY%<tm%<td".format(lastMonthDay))!!.performClick()
            // That day's income is 5.00 + 7.00.
            assertEquals("12.00元", text(screen, R.id.amount_text))
            // the same sum on that day's day of the month before still sets the axis
            assertEquals(32f, screen.findViewById<BarChart>(R.id.chart)!!.axisLeft.axisMaximum)
            // Adding a record on last month's day needs a budget for last month.
            AccountDao(app).insertBudget(Kbudget().apply { budgetValue = 100_000; type = 0; month = ymd(lastMonthDay).substring(0, 7) })
            tapAdd(screen)
            enter("微信", "1", "午饭")
            // The entry dated that day raises its mark from 3 to 4.
            assertEquals("4", mark(screen, lastMonthDay))
        } finally {
            server.stop()
        }
    }

    @Test
    fun expenseDaySavesTheAddedRecordAsExpense() {
        seed()
        record(1, "微信", 700, lastMonthSameDay(), 1L)
        AccountDao(app).insertBudget(Kbudget().apply { budgetValue = 100_000; type = 1; month = ymd(today).substring(0, 7) })
        val server = TextCheckServer.start(0)
        AppSettings.txtAuditBaseUrl = "http://127.0.0.1:${server.port()}/"
        try {
            val screen = expenseCard(R.id.btn_other_date)
            assertTrue(screen is OtherDateAccountsDisburseActivity)
            // Today's expense is 2.50 + 3.50 + 1.00.
            assertEquals("7.00元", text(screen, R.id.day_total_text))
            // last month's same day has the same sum: the axis is still set above it
            assertEquals(27f, screen.findViewById<BarChart>(R.id.bar_chart)!!.axisLeft.axisMaximum)
            assertEquals("15", mark(screen, today))
            tapAdd(screen)
            enter("支付宝", "3", "打车")
            // The new 3.00 is added to today's 7.00.
            assertEquals("10.00元", text(screen, R.id.day_total_text))
            assertEquals("16", mark(screen, today))
            assertEquals(4, listed(screen, R.id.record_recycler_view).size)
            // In cents, today's expense is now 1000 while income stays at 7800, so the entry was
            // saved as type 1.
            assertEquals(1000, AccountDao(app).sumByDateAndType(ymd(today), 1))
            assertEquals(7800, AccountDao(app).sumByDateAndType(ymd(today), 0))
        } finally {
            server.stop()
        }
    }

    /**
     * The export screen is two hops away: first the about button on the top bar, then that
     * screen's export item.
     */
    private fun exportScreen(host: Activity) = open(open(host, R.id.main_top_bar, R.id.about_button), android.R.id.content, R.id.export_excel_item)

    /** Exports the seeded range as the [type] button picks, saving it through the document picker; gives the sheet. */
    private fun exportRange(screen: Activity, type: Int): Sheet {
        // Granting storage permissions first keeps the export from stopping to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        screen.findViewById<View>(type)!!.performClick()
        screen.findViewById<View>(R.id.range_toggle)!!.performClick()
        pickRange(screen)
        screen.findViewById<View>(R.id.export_button)!!.performClick()
        idle()
        confirmDialog()
        // The save goes through the system document picker, and its result is answered with a file
        // in the app's files dir.
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals("android.intent.action.CREATE_DOCUMENT", picker.intent.action)
        val file = File(app.filesDir, "export.xlsx")
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Advancing 100 ms lets the save run and show its toast before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("另存成功", ShadowToast.getTextOfLatestToast())
        return XSSFWorkbook(file.inputStream()).getSheetAt(0)
    }

    @Test
    fun rangeExportWritesEveryRecordOfTheRangeWithTheBalance() {
        seed()
        val screen = exportScreen(home())
        assertTrue(screen is RangeNRDateExcelActivity)
        assertTrue(text(screen, R.id.tip_text).contains("！\n选中"))
        val sheet = exportRange(screen, R.id.all_button)
        // Confirming the export uses one credit.
        assertEquals(9, AppSettings.videoAdNum)
        // The sheet has a header row, the 18 seeded records and one summary row.
        assertEquals(1 + 18 + 1, sheet.physicalNumberOfRows)
        // The summary is the balance: income 90 minus expense 17.
        assertEquals("(统计)73.0", sheet.getRow(19).getCell(2).stringCellValue)
        // Amounts are written without a sign, so the rows add up to 90 + 17 = 107.
        assertEquals(90.0 + 17.0, (1..18).sumOf { sheet.getRow(it).getCell(2).stringCellValue.toDouble() }, 0.001)
    }

    @Test
    fun chartsAndExportReadTheirSumsBackUnderACommaDecimalLocale() {
        seed()
        val locale = Locale.getDefault()
        // The default locale is global to the JVM, so it is restored in finally. Under this
        // locale, decimals are written with a comma.
        Locale.setDefault(Locale.GERMANY)
        try {
            val host = home()
            // With no range picked, the range screens show today only. The day screens add a first
            // set for last month's same day, which is empty here.
            assertEquals(listOf(listOf(2.5f, 4.5f)), bars(open(host, R.id.main_chart_container, R.id.btn_range_date), R.id.bar_chart))
            assertEquals(listOf(listOf(36f, 42f)), bars(open(host, R.id.main_record_container, R.id.btn_range_date), R.id.chart))
            assertEquals(listOf(listOf(0f, 0f), listOf(2.5f, 4.5f)), bars(open(host, R.id.main_chart_container, R.id.btn_other_date), R.id.bar_chart))
            assertEquals(listOf(listOf(0f, 0f), listOf(36f, 42f)), bars(open(host, R.id.main_record_container, R.id.btn_other_date), R.id.chart))
            // An expense-only export gives a header, 4 records and a summary of 17.0.
            val sheet = exportRange(exportScreen(host), R.id.disburse_button)
            assertEquals(1 + 4 + 1, sheet.physicalNumberOfRows)
            assertEquals("(统计)17.0", sheet.getRow(5).getCell(2).stringCellValue)
        } finally {
            Locale.setDefault(locale)
        }
    }
}
