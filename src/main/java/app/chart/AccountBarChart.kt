package app.chart

import android.graphics.Color
import com.github.mikephil.charting.charts.BarChart
import com.google.gson.reflect.TypeToken
import app.database.AccountDao
import app.util.CommonUtils
import java.text.DecimalFormat
import kotlin.math.abs

/**
 * 账单柱状图
 */
class AccountBarChart {
    /**
     * Both dates are empty until renderChart fills them, so styleChart and loadChartData must only
     * run after it.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    /**
     * These four are first assigned in styleChart, and bindBarData reads xAxis, so styling has to
     * come before data loading.
     */
    private lateinit var xAxis: d1.h_2
    private lateinit var leftAxis: d1.i_2
    private lateinit var rightAxis: d1.i_2
    private lateinit var legend: d1.e_2

    private fun loadChartData(barchart: BarChart,kAccountDAO: AccountDao) {
        val xValuesMap = LinkedHashMap<String, List<Double>>()

        var accountNameList : ArrayList<String> = ArrayList()
        // The setting holds a JSON array of account names. Malformed JSON gives an empty list,
        // which means no bars.
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<String>>() {}.type
            try {
                accountNameList = CommonUtils.gson.fromJson(AppSettings.mineBankSelected, type)
            } catch (e: Exception) {
                accountNameList = ArrayList<String>()
            }
        }

        val colors = arrayListOf(
            Color.parseColor("#8ADE40"),
            Color.parseColor("#D2A723")
        )
        val indexs = computeDailyTotals(startDate, endDate,kAccountDAO)

        // One dataset with one bar per selected account, in the same order as accountNameList, so
        // the labels line up with the bars.
        xValuesMap["近七日"] = indexs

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

        val description = d1.c_2().apply { g(false) }
        barchart.setDescription(description)
        barchart.g(1500, b1.b_2.a)
        barchart.f(1500, b1.b_2.a)

        xAxis = barchart.xAxis
        xAxis.R(d1.h_2.a_2.BOTTOM)
        xAxis.I(false)

        leftAxis = barchart.axisLeft
        rightAxis = barchart.axisRight
        rightAxis.g(false)
        rightAxis.H(false)
        leftAxis.I(false)
        rightAxis.I(false)

        // Stored amounts are in hundredths. For example, 12345 becomes 123.45 and is passed as
        // 143.45. A zero or negative total passes 100 instead.
        val totalFee = kAccountDAO.sumAmount(startDate, endDate, 1) * 1.0 / 100
        if(totalFee<=0){
            leftAxis.E(100f)
        }else{
            leftAxis.E(totalFee.toFloat()+20)
        }

        legend = barchart.legend
        legend.M(true)
        legend.I(d1.e_2.c_2.CIRCLE)
        legend.h(8f)
        legend.L(d1.e_2.f_2.TOP)
        legend.J(d1.e_2.d_2.RIGHT)
        legend.K(d1.e_2.e_3.HORIZONTAL)
        legend.G(false)
    }

    /**
     * 统计所选账户在时间区间内的金额
     */
    private fun computeDailyTotals(startDate: String, endDate: String,kAccountDAO: AccountDao): ArrayList<Double> {
        val dailyTotals = ArrayList<Double>()
        val df = DecimalFormat("0.00")
        var accountNameList : ArrayList<String> = ArrayList()
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<String>>() {}.type
            try {
                accountNameList = CommonUtils.gson.fromJson(AppSettings.mineBankSelected, type)
            } catch (e: Exception) {
                accountNameList = ArrayList<String>()
            }
        }

        for (item in accountNameList) {
            // The value is formatted to two decimals and parsed back, so 1234.5 hundredths becomes
            // 12.35.
            val amount = df.format(kAccountDAO.sumAccountAmount(item, startDate, endDate, 1) * 1.0 / 100)
            dailyTotals.add(amount.toDouble())
        }
        return dailyTotals
    }

    private fun bindBarData(accountNameList: List<String>, xValuesMap: LinkedHashMap<String, List<Double>>, colors: List<Int>, barchart: BarChart) {
        val dataSets = ArrayList<e1.f_2<e1.c_2>>()
        for ((key, values) in xValuesMap) {
            val entries = ArrayList<e1.c_2>()
            for (i in values.indices) {
                // Bar x positions are the list indices 0 to n-1.
                entries.add(e1.c_2(i * 1f, values[i].toFloat()))
            }

            val dataSet = e1.b_2(entries, key)
            // Only the first colour is used, so the list must not be empty.
            dataSet.O0(colors[0])
            dataSet.P0(1f)
            dataSet.Q0(8f)
            dataSet.R0(6.5f)
            dataSets.add(dataSet)
        }

        xAxis.F(-0.5f)
        xAxis.E(accountNameList.size * 1f)
        xAxis.G(false)
        xAxis.K(accountNameList.size)
        xAxis.J(1f)
        xAxis.N(DateLabelFormatter(accountNameList))

        val barData = e1.a_2(dataSets)
        barData.v(0.3f)
        barchart.setData(barData)
    }

    private class DateLabelFormatter(private val accountNameList: List<String>) : f1.d_2() {
        override fun f(value: Float): String {
            // The range check runs before the modulo, so an empty list never divides by zero. A
            // fractional value such as 1.7 truncates to index 1.
            if (value < 0 || value >= accountNameList.size) return ""
            val index = abs(value).toInt() % accountNameList.size
            return accountNameList[index]
        }
    }

    /**
     * dateToday must have at least three dash-separated numeric parts. Otherwise the split index
     * or toInt throws.
     */
    fun renderChart(dateToday:String, recordsBarchart: BarChart,kAccountDAO: AccountDao) {
        val list = dateToday.split(Regex("-"), 3)
        val year = list[0].toInt()
        var month = list[1].toInt()
        if(list[1].startsWith("0")){
            month = list[1].substring(1,list[1].length).toInt()
        }
        var day = list[2].toInt()
        if(list[2].startsWith("0")){
            day = list[2].substring(1,list[2].length).toInt()
        }

        var month1 = month.toString()
        if (month < 0) {
            month1 = "0$month"
        }
        // For day 15 the range runs from day 9 to day 16 at midnight. For a day below 6 it starts
        // at the given day. Parts are not zero-padded.
        var day1 = (day - 6).toString()
        if (day-6 < 0) {
            day1 = day.toString()
        }
        if (day1.toInt() < 0) {
            day1 = "0$day1"
        }
        var day2 = (day + 1).toString()
        if (day+1 < 0) {
            day2 = "0$day2"
        }
        startDate = "$year-$month1-$day1 00:00:00"
        endDate = "$year-$month1-$day2 00:00:00"

        // Order matters: styling assigns the axes that loading uses.
        styleChart(recordsBarchart,kAccountDAO)
        loadChartData(recordsBarchart,kAccountDAO)
    }
}
