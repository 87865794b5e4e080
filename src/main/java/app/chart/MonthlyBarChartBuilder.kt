/*
 * Draws a grouped bar chart comparing, for each bank account listed in
 * AppSettings.mineBankSelected, the type-0 sum on a chosen day with the sum on the same day number
 * one month earlier. styleChart must run before buildBarData: it stores the chart's axes and
 * legend in the nullable fields that populateChart later dereferences with !!, and it sets the
 * y-axis ceiling from whole-day totals. buildBarData derives the earlier date, gets one rounded
 * amount per account for each date from computeAmounts, and passes both series to populateChart,
 * which lays them out as one group per account.
 */
package app.chart

import android.graphics.Color
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.gson.reflect.TypeToken
import app.database.AccountDao
import java.lang.reflect.Type
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import app.util.CommonUtils
import kotlin.math.abs

class MonthlyBarChartBuilder {
    private var xAxis: XAxis? = null
    private var rightAxis: YAxis? = null
    private var leftAxis: YAxis? = null
    private var legend: Legend? = null

    fun updateChart(
        selectYM: String,
        kAccountDAO: AccountDao,
        recordsBarchart: BarChart
    ) {
        styleChart(selectYM, kAccountDAO, recordsBarchart) // 设置 Bar 的样式
        buildBarData(selectYM, kAccountDAO, recordsBarchart)
    }

    /**
     * Makes the chart static, with no zoom, drag or double tap, and scales both y-axes to the
     * larger of the two day totals.
     */
    private fun styleChart(selectYM: String, accountDAO: AccountDao, barChart: BarChart) {
        barChart.setBackgroundColor(Color.WHITE)
        barChart.setDrawGridBackground(false)
        barChart.setDrawBarShadow(false)
        barChart.isHighlightFullBarEnabled = false
        barChart.isDoubleTapToZoomEnabled = false // 禁用双击缩放
        barChart.isDragEnabled = false // 禁用拖动
        barChart.setScaleXEnabled(false) // 禁用水平缩放
        barChart.setScaleYEnabled(false) // 禁用垂直缩放
        barChart.setScaleEnabled(false) // 禁用缩放
        barChart.setDrawBorders(false) // 禁用边框

        barChart.description = Description().apply {
            isEnabled = false
        }

        val easing = Easing.Linear
        barChart.animateY(1500, easing)
        barChart.animateX(1500, easing)
        xAxis = barChart.xAxis
        xAxis!!.position = XAxis.XAxisPosition.BOTTOM
        xAxis!!.setGranularity(1.0f)
        leftAxis = barChart.axisLeft
        rightAxis = barChart.axisRight
        rightAxis!!.setDrawGridLines(false)
        xAxis!!.setDrawAxisLine(false)
        leftAxis!!.setDrawAxisLine(false)
        rightAxis!!.setDrawAxisLine(false)

        // 计算上月同日
        val dateParts = Regex("-").split(selectYM, 3)
        // selectYM needs three dash-separated parts with a numeric month and day, or the indexing
        // and toInt calls throw.
        val momYear: String = dateParts[0]
        var momMonth: String = dateParts[1]

        // Drops one leading zero, e.g. 03 becomes 3.
        if (dateParts[1].startsWith("0")) {
            momMonth = momMonth.substring(1, momMonth.length)
        }
        var momDay: String = dateParts[2]
        // Pads a single-digit day that has no leading zero, e.g. 7 becomes 07.
        if (!dateParts[2].startsWith("0")) {
            val dayNumber = momDay.toInt()
            if (dayNumber < 10) {
                momDay = "0$dayNumber"
            }
        }

        var lastMonthYear = momYear
        var lastMonth = momMonth

        // January rolls back to December of the previous year; other months drop by one and are
        // re-padded, e.g. 3 gives 02.
        if (lastMonth == "1") {
            lastMonthYear = (momYear.toInt() - 1).toString()
            lastMonth = "12"
        } else {
            val monthNumber: Int = lastMonth.toInt() - 1
            lastMonth = if (monthNumber < 10) "0$monthNumber" else monthNumber.toString()
        }

        val lastMonthDate = "${lastMonthYear}-${lastMonth}-${momDay}"

        // DAO sums are divided by 100, e.g. 1250 becomes 12.5; this sum takes no account name,
        // unlike the per-account bar values.
        val selectedDayExpense: Double = accountDAO.sumByDateAndType(
            selectYM,
            0
        ) * 1.0 / 100
        val lastMonthDayExpense: Double = accountDAO.sumByDateAndType(
            lastMonthDate,
            0
        ) * 1.0 / 100

        // If both totals are zero or below, the ceiling is 100; otherwise it is the larger total
        // plus 20, e.g. 35.5 and 12 give 55.5, and both y-axes share it.
        if (selectedDayExpense <= 0.0 && lastMonthDayExpense <= 0.0) {
            leftAxis!!.setAxisMaximum(100f)
            rightAxis!!.setAxisMaximum(100f)
        } else if (selectedDayExpense > 0.0 && selectedDayExpense >= lastMonthDayExpense) {
            val expenditure = selectedDayExpense.toFloat() + 20
            leftAxis!!.setAxisMaximum(expenditure)
            rightAxis!!.setAxisMaximum(expenditure)
        } else if (lastMonthDayExpense > 0.0 && lastMonthDayExpense > selectedDayExpense) {
            val expenditure = lastMonthDayExpense.toFloat() + 20
            leftAxis!!.setAxisMaximum(expenditure)
            rightAxis!!.setAxisMaximum(expenditure)
        }

        // 图例
        legend = barChart.legend
        // The legend sits inside the plot at the top right, and its entries are the two map keys
        // set in buildBarData.
        legend!!.apply {
            setWordWrapEnabled(true)
            form = Legend.LegendForm.CIRCLE // 图例形状
            setXOffset(8f)
            horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT // 水平对齐
            verticalAlignment = Legend.LegendVerticalAlignment.TOP // 垂直对齐
            orientation = Legend.LegendOrientation.HORIZONTAL // 图例排列
            setDrawInside(true)
        }
    }

    /**
     * Returns one amount per account in the order the JSON setting lists them, so index j matches
     * x label j in populateChart; an empty or unparseable setting gives an empty list and no bars.
     */
    private fun computeAmounts(yearMonth: String, accountDao: AccountDao): ArrayList<Double> {
        val amountList = ArrayList<Double>()
        var amount: Double
        val numberFormat: NumberFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
        var bankNameList: MutableList<String> = ArrayList()
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            val json: String = AppSettings.mineBankSelected
            val type: Type = object : TypeToken<ArrayList<String?>?>() {}.type
            bankNameList = try {
                CommonUtils.gson.fromJson(json, type)
            } catch (e: Exception) {
                ArrayList()
            }

            bankNameList.forEach {
                amount = accountDao.sumByNameDateAndType(it, yearMonth, 0) * 1.0 / 100
                // Rounds to two decimals through the pattern, e.g. a stored 1999 becomes 19.99.
                amount = numberFormat.format(amount).toDouble()
                amountList.add(amount)
            }
        }
        return amountList
    }

    private fun buildBarData(
        selectYM: String,
        accountDAO: AccountDao,
        barChart: BarChart
    ) {
        // Insertion order sets series order and colour: the previous-month series takes the first
        // colour and the selected day takes the second.
        val barDataMap: LinkedHashMap<String, List<Double>> = LinkedHashMap()

        // 从银行账户配置中获取银行账户
        var bankNameList: MutableList<String> = ArrayList()
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            val json: String = AppSettings.mineBankSelected
            val type: Type = object : TypeToken<ArrayList<String?>?>() {}.type
            bankNameList = try {
                CommonUtils.gson.fromJson(json, type)
            } catch (e: Exception) {
                ArrayList()
            }
        }
        // There are two colours for the two map entries, and populateChart indexes this list once
        // per series.
        val colorList = arrayListOf(Color.parseColor("#8ADE40"), Color.parseColor("#D2A723"))

        // 环比为按月环比
        val dateParts = Regex("-").split(selectYM, 3)

        val momYear: String = dateParts[0]
        var momMonth: String = dateParts[1]

        if (dateParts[1].startsWith("0")) {
            momMonth = momMonth.substring(1, momMonth.length)
        }

        var momDay: String = dateParts[2]
        if (!dateParts[2].startsWith("0")) {
            val dayNumber = momDay.toInt()
            if (dayNumber < 10) {
                momDay = "0$dayNumber"
            }
        }

        var lastMonthYear = momYear
        var lastMonth = momMonth

        if (lastMonth == "1") {
            lastMonthYear = (momYear.toInt() - 1).toString()
            lastMonth = "12"
        } else {
            val monthNumber: Int = lastMonth.toInt() - 1
            lastMonth = if (monthNumber < 10) "0$monthNumber" else monthNumber.toString()
        }

        val lastMonthDate = "${lastMonthYear}-${lastMonth}-${momDay}"

        val selectedDayExpense: ArrayList<Double> = computeAmounts(selectYM, accountDAO)
        val lastMonthDayExpense: ArrayList<Double> = computeAmounts(lastMonthDate, accountDAO)

        barDataMap["上月${momDay}日"] = lastMonthDayExpense
        barDataMap["本月${momDay}日"] = selectedDayExpense
        populateChart(bankNameList, barDataMap, colorList, accountDAO, barChart)
    }

    /**
     * Shows the account name at the value's integer part, and blank outside 0 until labels.size;
     * with centred labels, group j's label sits at j + 0.5, which truncates to j.
     */
    class AccountLabelFormatter(private val labels: List<String>) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return if (value < 0.0f || value >= labels.size) {
                ""
            } else {
                labels[abs(value).toInt() % labels.size]
            }
        }
    }

    class EmptyLabelFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return ""
        }
    }

    /**
     * Builds one BarDataSet per map entry, with the amount for account j at x = j, colours the
     * sets in map order, then groups them into one-unit slots per account.
     */
    private fun populateChart(
        labels: List<String>,
        amountMap: LinkedHashMap<String, List<Double>>,
        colors: List<Int>,
        accountDAO: AccountDao,
        barChartView: BarChart
    ) {
        val barDataSets: MutableList<BarDataSet> = ArrayList()
        var index = 0
        amountMap.forEach { (name, amount) ->
            val barEntries: MutableList<BarEntry> = ArrayList()
            for (j in amount.indices) {
                barEntries.add(BarEntry((j * 1.0f), amount[j].toFloat()))
            }

            val barDataSet = BarDataSet(barEntries, name)
            barDataSet.setColor(colors[index++])
            barDataSet.setBarBorderWidth(1f)
            barDataSet.setValueTextSize(8f)
            barDataSet.setFormSize(6.5f)
            barDataSets.add(barDataSet)
        }

        xAxis!!.valueFormatter = AccountLabelFormatter(labels) // 设置X轴标签
        rightAxis!!.valueFormatter = EmptyLabelFormatter() // 设置右边 y 轴标签（不可见）

        val barData = BarData(barDataSets).apply {
            setBarWidth(0.2f)
            // Group width is (0.2 bar + 0.2 space) × 2 sets + 0.2 gap = 1.0, so group j spans j to
            // j + 1, starting from 0.
            groupBars(0f, 0.2f, 0.2f)
            barChartView.data = this
        }

        xAxis!!.apply {
            setYOffset(0f)
            setAxisMinimum(0.05f)
            // Ends the axis at the right edge of the last group, so three accounts give a range of
            // 0.05 to 3.
            setAxisMaximum((labels.size * 1.0f))
            setCenterAxisLabels(true)
        }
    }
}
