package app.chart

import android.graphics.Color
import app.database.AccountDao
import app.util.CommonUtils
import com.github.mikephil.charting.charts.BarChart
import com.google.gson.reflect.TypeToken
import java.text.DecimalFormat
import java.text.NumberFormat
import kotlin.math.abs

/**
 * Charts one bar per selected account over the last seven days. drawWeeklyChart must set startDate
 * and endDate before styling or data loading reads them.
 */
class WeeklyRecordsChart {
    private lateinit var xAxis: d1.h_2
    private lateinit var leftAxis: d1.i_2
    private lateinit var rightAxis: d1.i_2
    private lateinit var legend: d1.e_2

    // 内部类：用于格式化 X 轴标签
    class WeekLabelFormatter(private val labels: List<String>) : f1.d_2() {
        /**
         * This is the same mapping as the monthly formatter. Values outside [0, labels.size) give
         * "", and others are truncated, so 1.9 shows labels[1].
         */
        override fun f(value: Float): String {
            return if (value < 0f || value >= labels.size) {
                "" // 防止 index 越界
            } else {
                val absIndex = abs(value).toInt() % labels.size
                labels[absIndex]
            }
        }
    }

    private var startDate: String = ""
    private var endDate: String = ""

    // 主入口：绘制周度图表
    fun drawWeeklyChart(dateToday: String, recordsBarchart: BarChart, kAccountDAO: AccountDao) {
        // dateToday needs at least three dash-separated parts, read as year, month and day.
        // Parsing drops leading zeros, so "2024-03-15" yields month 3 and day 15.
        val parts = Regex("-").split(dateToday, 3)

        val year = parts[0].toInt()
        var month = parts[1].toInt()
        if (parts[1].startsWith("0")) {
            month = parts[1].substring(1, parts[1].length).toInt()
        }
        var day = parts[2].toInt()
        if (parts[2].startsWith("0")) {
            day = parts[2].substring(1, parts[2].length).toInt()
        }

        // 近七日的起止时间
        var monthStart:String = month.toString()
        if (month < 0)
            monthStart = "0$month"
        // The range starts six days back and ends at midnight of the next day. Day 15 gives
        // "2024-3-9 00:00:00" to "2024-3-16 00:00:00". If day - 6 is negative, the start is the
        // day itself, so day 3 starts at "2024-3-3". The month stays unpadded because it cannot be
        // negative here.
        val dayStart = day - 6
        var daysStart: String = dayStart.toString()
        if (dayStart < 0)
            daysStart = day.toString()
        if (daysStart.toInt() < 0)
            daysStart = "0$daysStart"

        var monthEnd = month.toString()
        if (month < 0)
            monthEnd = "0$month"
        val dayEnd = day + 1
        var daysEnd: String = dayEnd.toString()
        if (dayEnd < 0)
            daysEnd = "0$dayEnd"

        startDate = "$year-$monthStart-$daysStart 00:00:00"
        endDate = "$year-$monthEnd-$daysEnd 00:00:00"
        // Order matters: both calls read startDate and endDate, which are set just above.
        styleWeeklyChart(recordsBarchart, kAccountDAO)
        populateWeeklyData(recordsBarchart, kAccountDAO)
    }
    // 样式配置
    private fun styleWeeklyChart(chart: BarChart, accountDao: AccountDao) {
        chart.setBackgroundColor(Color.WHITE)
        chart.setDrawGridBackground(false)
        chart.setDrawBarShadow(false)
        chart.setHighlightFullBarEnabled(false)
        chart.setDoubleTapToZoomEnabled(false)
        chart.setDragEnabled(false)
        chart.setScaleXEnabled(false)
        chart.setScaleYEnabled(false)
        chart.setScaleEnabled(false)
        chart.setDrawBorders(false)

        val description = d1.c_2()
        description.g(false)
        chart.setDescription(description)

        chart.g(1500, b1.b_2.a)
        chart.f(1500, b1.b_2.a)

        xAxis = chart.getXAxis()
        xAxis.R(d1.h_2.a_2.BOTTOM)

        leftAxis = chart.getAxisLeft()
        rightAxis = chart.getAxisRight()
        rightAxis.g(false)

        rightAxis.H(false)
        chart.getXAxis().I(false)
        chart.getAxisLeft().I(false)
        chart.getAxisRight().I(false)

        // The total is divided by 100, so 25000 becomes 250.0. Zero or below passes 100f;
        // otherwise the total plus 20 is passed, here 270.0.
        val incomeTotal = accountDao.sumByTimeRange(
            startDate,
            endDate,
            0
        ) * 1.0 / 100
        if (incomeTotal <= 0) {
            leftAxis.E(100f)
        } else {
            leftAxis.E((incomeTotal.toFloat() + 20))
        }

        legend = chart.getLegend()
        legend.M(true)
        legend.I(d1.e_2.c_2.CIRCLE)
        legend.h(8f)
        legend.L(d1.e_2.f_2.TOP)
        legend.J(d1.e_2.d_2.RIGHT)
        legend.K(d1.e_2.e_3.HORIZONTAL)
        legend.G(false)
    }
    // 填充周度数据
    private fun populateWeeklyData(chart: BarChart, accountDao: AccountDao) {
        val dataSets = LinkedHashMap<String, List<Double>>()
        var accountNameList: ArrayList<String> = arrayListOf()

        // An empty or unparsable setting gives no labels. sumWeeklyAmountsByAccount reads the same
        // setting, so labels and bars match in number and order.
        if (AppSettings.mineBankSelected.length > 0) {
            val json = AppSettings.mineBankSelected
            val type = object : TypeToken<ArrayList<String>>() {}.type
            accountNameList = try {
                CommonUtils.gson.fromJson(json, type)
            } catch (e: Exception) {
                arrayListOf()
            }
        }

        val barColors = arrayListOf(
            Color.parseColor("#8ADE40"),
            Color.parseColor("#D2A723")
        )

        val amountsWeek = sumWeeklyAmountsByAccount(startDate, endDate, accountDao)


        // This is the only data set, and its bars sit at x = account index.
        dataSets["近七日"] = amountsWeek

        buildWeeklyBarData(accountNameList, dataSets, barColors, chart)
    }

    // 通用方法：根据类型和时间段求和
    private fun sumWeeklyAmountsByAccount(startDate: String, endDate: String, accountDao: AccountDao): ArrayList<Double> {

        val listData = arrayListOf<Double>()
        val format: NumberFormat = DecimalFormat("0.00")
        val availableEntries = arrayListOf<Any>()


        if (AppSettings.mineBankSelected.length > 0) {
            val json = AppSettings.mineBankSelected
            val type = object : TypeToken<ArrayList<String>>() {}.type
            val accountNameList: ArrayList<String> = try {
                CommonUtils.gson.fromJson(json, type)
            } catch (e: Exception) {
                arrayListOf()
            }

            for (name in accountNameList) {
                val expend = accountDao.sumByNameAndTimeRange(name, startDate, endDate, 0) * 1.0 / 100
                var amount: String = format.format(expend / 1).toString()
                listData.add(amount.toDouble())

            }

        }

        return listData
    }

    private fun buildWeeklyBarData(
        xAxisLabels: List<String>,
        dataSets: LinkedHashMap<String, List<Double>>,
        barColors: List<Int>,
        chart: BarChart
    ) {

        val barDataSetList = mutableListOf<e1.b_2>()

        for ((label, values) in dataSets) {
            val entries = mutableListOf<e1.c_2>()
            for (i in values.indices) {
                entries.add(e1.c_2(i * 1.0F, values[i].toFloat()))
            }

            val dataSet = e1.b_2(entries, label)
            // Every data set takes barColors[0], so the second color is never used here.
            dataSet.O0(barColors[0])
            dataSet.P0(1f)
            dataSet.Q0(8f)
            dataSet.R0(6.5f)

            barDataSetList.add(dataSet)
        }

        xAxis.F(-0.5f)
        xAxis.E(xAxisLabels.size * 1.0F)
        xAxis.G(false)
        xAxis.K(xAxisLabels.size)
        xAxis.J(1f)
        xAxis.N(WeekLabelFormatter(xAxisLabels))

        val barWidth = 0.3f

        val barData = e1.a_2(barDataSetList)

        barData.v(barWidth)

        chart.setData(barData)
    }
}
