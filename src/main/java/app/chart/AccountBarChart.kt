/*
 * Draws a bar chart with one bar per account listed in AppSettings.mineBankSelected, each bar
 * showing that account's total over a seven-day window ending on a given day. renderChart is the
 * entry point: it builds the startDate and endDate strings, then calls styleChart, which
 * configures the chart and keeps its axes and legend in fields, and then loadChartData, which
 * gathers the per-account totals and hands them to bindBarData. The selected-account JSON is
 * parsed twice, once for labels and once for sums, and both parses keep the same order, so bar i
 * is labelled with name i. Amounts read from AccountDao are divided by 100 before display.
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
import app.util.CommonUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs

/**
 * 账单柱状图
 */
class AccountBarChart {
    /**
     * Range bounds in "year-MM-dd 00:00:00" form. They stay empty until renderChart assigns them,
     * and styleChart and sumAmountsByAccount query AccountDao with whatever they hold at the time.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    /**
     * Assigned only in styleChart. bindBarData sets the x-axis range and labels through this
     * field, so calling it before styleChart throws UninitializedPropertyAccessException.
     */
    private lateinit var xAxis: XAxis
    private lateinit var leftAxis: YAxis
    private lateinit var rightAxis: YAxis
    private lateinit var legend: Legend

    private fun loadChartData(barchart: BarChart,kAccountDAO: AccountDao) {
        // Each key becomes one data set, in insertion order; only one key is added here, which
        // gives a single series.
        val xValuesMap = LinkedHashMap<String, List<Double>>()

        var accountNameList : ArrayList<String> = ArrayList()
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<String>>() {}.type
            try {
                // If parsing fails, the list falls back to empty, which means no bars and a label
                // count of zero rather than an exception.
                accountNameList = CommonUtils.gson.fromJson(AppSettings.mineBankSelected, type)
            } catch (e: Exception) {
                accountNameList = ArrayList<String>()
            }
        }

        val colors = arrayListOf(
            Color.parseColor("#8ADE40"),
            Color.parseColor("#D2A723")
        )
        // Returns one total per selected account, in the same order as accountNameList, because it
        // parses the same setting again.
        val accountTotals = sumAmountsByAccount(startDate, endDate,kAccountDAO)

        // The key becomes the data set's label in the legend.
        xValuesMap["近七日"] = accountTotals

        bindBarData(accountNameList, xValuesMap, colors, barchart)
    }

    private fun styleChart(barchart: BarChart,kAccountDAO: AccountDao) {
        barchart.setBackgroundColor(Color.WHITE)
        barchart.setDrawGridBackground(false)
        barchart.setDrawBarShadow(false)
        barchart.setHighlightFullBarEnabled(false)
        barchart.setDoubleTapToZoomEnabled(false)
        barchart.setDragEnabled(false)
        barchart.setScaleXEnabled(false)
        barchart.setScaleYEnabled(false)
        barchart.setScaleEnabled(false)
        barchart.setDrawBorders(false)

        val description = Description().apply { setEnabled(false) }
        barchart.setDescription(description)
        // Both animations last 1500 ms with linear easing.
        barchart.animateY(1500, Easing.Linear)
        barchart.animateX(1500, Easing.Linear)

        xAxis = barchart.xAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawAxisLine(false)

        leftAxis = barchart.axisLeft
        rightAxis = barchart.axisRight
        // Only the left axis is shown.
        rightAxis.setEnabled(false)
        rightAxis.setDrawGridLines(false)
        leftAxis.setDrawAxisLine(false)
        rightAxis.setDrawAxisLine(false)

        // This is the total over the whole range, not per account, divided by 100 into a Double;
        // for example, a stored sum of 15050 gives 150.5.
        val totalFee = kAccountDAO.sumByTimeRange(startDate, endDate, 1) * 1.0 / 100
        // The axis top sits 20 above a positive total, so 150.5 gives 170.5. A zero or negative
        // total falls back to a fixed top of 100.
        if(totalFee<=0){
            leftAxis.setAxisMaximum(100f)
        }else{
            leftAxis.setAxisMaximum(totalFee.toFloat()+20)
        }

        // The legend sits above the plot at the top right, outside the drawing area, with circle
        // markers and wrapping text.
        legend = barchart.legend
        legend.setWordWrapEnabled(true)
        legend.setForm(Legend.LegendForm.CIRCLE)
        legend.setXOffset(8f)
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legend.setDrawInside(false)
    }

    /**
     * 统计所选账户在时间区间内的金额
     */
    private fun sumAmountsByAccount(startDate: String, endDate: String,kAccountDAO: AccountDao): ArrayList<Double> {
        val accountTotals = ArrayList<Double>()
        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
        var accountNameList : ArrayList<String> = ArrayList()
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<String>>() {}.type
            try {
                accountNameList = CommonUtils.gson.fromJson(AppSettings.mineBankSelected, type)
            } catch (e: Exception) {
                accountNameList = ArrayList<String>()
            }
        }

        // Runs one DAO query per selected account. An empty list returns an empty result and no
        // bars.
        for (item in accountNameList) {
            val amount = df.format(kAccountDAO.sumByNameAndTimeRange(item, startDate, endDate, 1) * 1.0 / 100)
            accountTotals.add(amount.toDouble())
        }
        return accountTotals
    }

    /**
     * Turns each map entry into a BarDataSet where bar i sits at x = i with the i-th value, then
     * fits the x-axis to the account list so each bar lines up under its name.
     */
    private fun bindBarData(accountNameList: List<String>, xValuesMap: LinkedHashMap<String, List<Double>>, colors: List<Int>, barchart: BarChart) {
        val dataSets = ArrayList<BarDataSet>()
        for ((key, values) in xValuesMap) {
            val entries = ArrayList<BarEntry>()
            for (i in values.indices) {
                entries.add(BarEntry(i * 1f, values[i].toFloat()))
            }

            val dataSet = BarDataSet(entries, key)
            // Every data set takes the first color in the list.
            dataSet.setColor(colors[0])
            dataSet.setBarBorderWidth(1f)
            dataSet.setValueTextSize(8f)
            dataSet.setFormSize(6.5f)
            dataSets.add(dataSet)
        }

        // With n accounts the bars sit at 0 to n-1 and the axis spans -0.5 to n. For two accounts
        // that is -0.5 to 2, which leaves half a slot before the first bar.
        xAxis.setAxisMinimum(-0.5f)
        xAxis.setAxisMaximum(accountNameList.size * 1f)
        xAxis.setCenterAxisLabels(false)
        // One label per account. A granularity of 1 keeps labels at whole-number positions only.
        xAxis.setLabelCount(accountNameList.size)
        xAxis.setGranularity(1f)
        xAxis.setValueFormatter(AccountLabelFormatter(accountNameList))

        val barData = BarData(dataSets)
        // Bar width is in x-axis units, so each bar fills under a third of its one-unit slot.
        barData.setBarWidth(0.3f)
        barchart.setData(barData)
    }

    /**
     * Maps an x position to the account name at that index, truncating toward zero, so 1.7 shows
     * name 1. Positions below 0 or at size and beyond return an empty label, which keeps the -0.5
     * edge and the slot past the last bar blank.
     */
    private class AccountLabelFormatter(private val accountNameList: List<String>) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            if (value < 0 || value >= accountNameList.size) return ""
            val index = abs(value).toInt() % accountNameList.size
            return accountNameList[index]
        }
    }

    /**
     * Expects dateToday as three '-'-separated numeric parts, year then month then day; fewer
     * parts or non-numeric text throws. It sets the range fields first and then styles before
     * loading, because loading reads both the range and the axis fields that styling assigns.
     */
    fun renderChart(dateToday:String, recordsBarchart: BarChart,kAccountDAO: AccountDao) {
        val parts = dateToday.split(Regex("-"), 3)
        val year = parts[0].toInt()
        var month = parts[1].toInt()
        if(parts[1].startsWith("0")){
            month = parts[1].substring(1,parts[1].length).toInt()
        }
        var day = parts[2].toInt()
        if(parts[2].startsWith("0")){
            day = parts[2].substring(1,parts[2].length).toInt()
        }

        // Pads the month to two digits, e.g. 3 becomes "03".
        var monthText = month.toString()
        if (month < 10) {
            monthText = "0$month"
        }
        // For day 15 the range runs from day 9 to day 16 at midnight. For day 3 it starts at day -3,
        // which the lenient date parsing reads as a day of the month before.
        var startDay = (day - 6).toString()
        // Day 8 gives startDay "02" and endDay "09". A start of exactly 0 becomes "00".
        if (startDay.toInt() in 0..9) {
            startDay = "0$startDay"
        }
        var endDay = (day + 1).toString()
        if (day+1 < 10) {
            endDay = "0$endDay"
        }
        startDate = "$year-$monthText-$startDay 00:00:00"
        endDate = "$year-$monthText-$endDay 00:00:00"

        styleChart(recordsBarchart,kAccountDAO)
        loadChartData(recordsBarchart,kAccountDAO)
    }
}
