/*
 * Checks four chart builders against records seeded in AccountDao. The month views compare against
 * the same day of the previous month, and the week and seven-day views reach back past the start
 * of the month. A German default locale changes neither the amounts nor the xlsx import. add()
 * stores cents, type 1 is the expense in these tests and type 0 the income, and bars() and
 * labels() read back each data set's values and the x-axis labels.
 */
package app.chart

import android.net.Uri
import app.database.AccountDao
import app.util.DateUtils
import com.github.mikephil.charting.charts.BarChart
import com.symevik.ninerecord.bean.KAccount
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ChartsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val dao = AccountDao(context)
    private val chart = BarChart(context)

    @Before
    fun accounts() {
        // Two selected accounts give each chart two groups, labelled in this order.
        AppSettings.mineBankSelected = "[\"微信\",\"支付宝\"]"
    }

    private fun add(name: String, date: String, type: Int, fen: Int) = dao.insert(KAccount().apply {
        kcName = name; this.date = date; dateMonth = date.substring(0, 7); this.type = type; kaAmount = fen
        // Noon on the record's date, so the record counts on that date.
        createTime = DateUtils.toTimeMillis("$date 12:00:00")
    })

    private fun bars(set: Int) = chart.data.dataSets[set].let { s -> (0 until s.entryCount).map { s.getEntryForIndex(it).y } }

    /**
     * Asks the chart's own formatter for the label at each x position.
     */
    private fun labels(vararg x: Float) = x.map { chart.xAxis.valueFormatter.getAxisLabel(it, chart.xAxis) }

    @Test
    fun monthlyExpenseInOctoberComparesWithTheSameDayOfSeptember() {
        add("微信", "2024-09-15", 1, 1250)
        add("支付宝", "2024-10-15", 1, 3000)
        // Income on the same day is left out of the expense chart.
        add("支付宝", "2024-10-15", 0, 999)
        MonthlyRecordsChart().drawMonthlyChart("2024-10-15", dao, chart)
        assertEquals(listOf("上月15日", "本月15日"), chart.data.dataSets.map { it.label })
        // Set 0 is last month, where 1250 cents on 09-15 draw as 12.5 for the first account. Set 1
        // is this month, with 3000 cents as 30. A tallest bar of 30 gives an axis top of 50.
        assertEquals(listOf(12.5f, 0f), bars(0))
        assertEquals(listOf(0f, 30f), bars(1))
        assertEquals(50f, chart.axisLeft.axisMaximum)
        assertEquals(listOf("微信", "支付宝"), labels(0.5f, 1.5f))
    }

    @Test
    fun monthlyIncomeInJanuaryComparesWithTheSameDayOfDecember() {
        add("支付宝", "2024-12-05", 0, 8000)
        add("微信", "2025-01-05", 0, 2345)
        // Across the year change, 2024-12-05 is the same day of the month before 2025-01-05.
        MonthlyBarChartBuilder().updateChart("2025-01-05", dao, chart)
        assertEquals(listOf("上月05日", "本月05日"), chart.data.dataSets.map { it.label })
        assertEquals(listOf(0f, 80f), bars(0))
        assertEquals(listOf(23.45f, 0f), bars(1))
        assertEquals(100f, chart.axisRight.axisMaximum)
        assertEquals(listOf("微信", "支付宝"), labels(0.5f, 1.5f))
    }

    @Test
    fun weeklyIncomeOnTheThirdReachesBackIntoTheMonthBefore() {
        add("微信", "2024-02-20", 0, 5000)
        add("微信", "2024-02-27", 0, 1000)
        add("支付宝", "2024-03-03", 0, 2000)
        add("支付宝", "2024-03-04", 0, 4000)
        WeeklyRecordsChart().drawWeeklyChart("2024-03-03", chart, dao)
        // The week for 2024-03-03 takes 02-27 (10) and 03-03 (20), but neither 02-20 nor 03-04.
        assertEquals(listOf(10f, 20f), bars(0))
        assertEquals(50f, chart.axisLeft.axisMaximum)
        // Bars sit at whole x values. Position 2 has no account, so its label is empty.
        assertEquals(listOf("微信", "支付宝", ""), labels(0f, 1f, 2f))
    }

    @Test
    fun lastSevenDaysExpenseOnTheThirdOfJanuaryReachesBackIntoDecember() {
        add("微信", "2023-12-28", 1, 700)
        add("微信", "2023-12-27", 1, 9000)
        add("支付宝", "2024-01-03", 1, 50)
        AccountBarChart().renderChart("2024-01-03", chart, dao)
        assertEquals("近七日", chart.data.dataSets[0].label)
        // The seven days up to 2024-01-03 include 12-28 (700 cents, 7) and 01-03 (50 cents, 0.5)
        // but not 12-27, so its 9000 cents are left out. A tallest bar of 7 gives an axis top of
        // 27.5.
        assertEquals(listOf(7f, 0.5f), bars(0))
        assertEquals(27.5f, chart.axisLeft.axisMaximum)
        assertEquals(listOf("微信", "支付宝"), labels(0f, 1f))
    }

    @Test
    fun chartsAndImportReadAmountsUnderACommaDecimalLocale() {
        val file = File(context.cacheDir, "in.xlsx")
        XSSFWorkbook().use { wb ->
            val sheet = wb.createSheet()
            listOf(listOf("用途", "分类", "金额", "日期", "时间"), listOf("午饭", "微信", "0.29", "2024-10-01", "0"), listOf("")).forEachIndexed { i, cells ->
                sheet.createRow(i).let { row -> cells.forEachIndexed { c, v -> row.createCell(c).setCellValue(v) } }
            }
            file.outputStream().use { wb.write(it) }
        }
        val locale = Locale.getDefault()
        // Under a German default locale the decimal separator is a comma. Even so, 0.29 imports as
        // 29 cents and 1250 cents draw as 12.5 in every builder. finally restores the old locale.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals(2, ExcelTransfer().importAccounts(context, Uri.fromFile(file), "", 1))
            assertEquals(29, dao.listByType(1).single().kaAmount)
            add("微信", "2024-10-15", 1, 1250)
            add("微信", "2024-10-15", 0, 1250)
            MonthlyRecordsChart().drawMonthlyChart("2024-10-15", dao, chart)
            // Each builder is run on the same pair of 1250-cent records, one expense and one
            // income.
            assertEquals(listOf(12.5f, 0f), bars(1))
            MonthlyBarChartBuilder().updateChart("2024-10-15", dao, chart)
            assertEquals(listOf(12.5f, 0f), bars(1))
            WeeklyRecordsChart().drawWeeklyChart("2024-10-15", chart, dao)
            assertEquals(listOf(12.5f, 0f), bars(0))
            AccountBarChart().renderChart("2024-10-15", chart, dao)
            assertEquals(listOf(12.5f, 0f), bars(0))
        } finally {
            Locale.setDefault(locale)
        }
    }
}
