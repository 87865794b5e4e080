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
 * Charts per-account sums for the same day last month against the selected day. The lateinit
 * fields are assigned in styleMonthlyChart, which must run before buildBarData reads them.
 */
class MonthlyRecordsChart {
    private lateinit var xAxis: d1.h_2
    private lateinit var leftAxis: d1.i_2
    private lateinit var rightAxis: d1.i_2
    private lateinit var legend: d1.e_2

    // 内部类：用于格式化 X 轴标签
    class DateLabelFormatter(private val labels: List<String>) : f1.d_2() {
        /**
         * Only values in [0, labels.size) get a label. The float is truncated, so 2.7 shows
         * labels[2].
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

    // 内部类：用于隐藏 Y 右轴标签
    class BlankLabelFormatter : f1.d_2() {
        override fun f(value: Float): String = ""
    }

    // 主入口：绘制月度图表
    fun drawMonthlyChart(selectYM: String, kAccountDAO: AccountDao, recordsBarchart: BarChart) {
        // Styling must come first: it assigns the axis and legend fields that populateMonthlyData
        // uses through buildBarData.
        styleMonthlyChart(selectYM, kAccountDAO, recordsBarchart)
        populateMonthlyData(selectYM, kAccountDAO, recordsBarchart)
    }

    // 样式配置
    private fun styleMonthlyChart(selectYM: String, accountDao: AccountDao, chart: BarChart) {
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
        xAxis.J(1f)
        leftAxis = chart.getAxisLeft()
        rightAxis = chart.getAxisRight()

        rightAxis.H(false)
        xAxis.I(false)
        leftAxis.I(false)
        rightAxis.I(false)

        // 计算上月同一天的日期
        val parts = Regex("-").split(selectYM, 3)
        var month = parts[1]
        if (parts[1].contains("0")) {
            month = parts[1].substring(1, parts[1].length)
        }
        var monthLast: String = month
        var year = parts[0]
        if (month == "1") {
            monthLast = "12"
            year = (year.toInt() - 1).toString()
        } else {
            monthLast = (monthLast.toInt() - 1).toString()
            if (monthLast.toInt() < 10) {
                monthLast = "0$monthLast"
            }
        }
        // A day with no "0" digit is padded when below 10, so "5" becomes "05". A day containing
        // "0" is kept as written.
        var day: String = parts[2]
        if (!parts[2].contains("0")) {
            val raw = day.toInt()
            if (raw < 10) day = "0$raw"
        }
        val lastMonthDate = "$year-$monthLast-$day"

        // Stored sums are divided by 100, so 12345 becomes 123.45.
        val sumIncomeY = accountDao.sumByDateAndType(selectYM, 1) * 1.0 / 100
        val sumIncomeN = accountDao.sumByDateAndType(lastMonthDate, 1) * 1.0 / 100

        // If both sums are zero or below, a fixed 100f is passed. Otherwise the larger sum plus 20
        // is passed, so 380.5 against 120.0 gives 400.5. Equal positive sums match no branch, so
        // neither axis call runs.
        if (sumIncomeY <= 0 && sumIncomeN <= 0) {
            leftAxis.E(100f)
            rightAxis.E(100f)
        } else if (sumIncomeY > 0 && sumIncomeY > sumIncomeN) {
            leftAxis.E((sumIncomeY.toFloat() + 20))
            rightAxis.E((sumIncomeY.toFloat() + 20))
        } else if (sumIncomeN > 0 && sumIncomeN > sumIncomeY) {
            leftAxis.E((sumIncomeN.toFloat() + 20))
            rightAxis.E((sumIncomeN.toFloat() + 20))
        }

        legend = chart.getLegend()
        legend.M(true)
        legend.I(d1.e_2.c_2.CIRCLE)
        legend.h(8f)
        legend.L(d1.e_2.f_2.TOP)
        legend.J(d1.e_2.d_2.RIGHT)
        legend.K(d1.e_2.e_3.HORIZONTAL)
        legend.G(true)
    }

    // 填充月度数据
    private fun populateMonthlyData(selectYM: String, accountDao: AccountDao, chart: BarChart) {
        val dataSets = LinkedHashMap<String, List<Double>>()
        var accountNameList: ArrayList<String> = arrayListOf()
        // An empty setting or JSON that fails to parse leaves no account names. That gives no
        // labels and no bars.
        if (AppSettings.mineBankSelected.length > 0) {
            val json = AppSettings.mineBankSelected
            val type = object : TypeToken<ArrayList<String>>() {}.type
            accountNameList = try {
                CommonUtils.gson.fromJson(json, type)
            } catch (e: Exception) {
                arrayListOf()
            }
        }

        // Colors are taken in data-set order, so dataSets may hold at most two entries or
        // barColors[colorIndex] throws.
        val barColors = arrayListOf(
            Color.parseColor("#8ADE40"),
            Color.parseColor("#D2A723")
        )

        // 计算上月同一天的日期
        val parts = Regex("-").split(selectYM, 3)
        var month = parts[1]
        if (parts[1].contains("0")) {
            month = parts[1].substring(1, parts[1].length)
        }
        var monthLast: String = month
        var year = parts[0]
        if (month == "1") {
            monthLast = "12"
            year = (year.toInt() - 1).toString()
        } else {
            monthLast = (monthLast.toInt() - 1).toString()
            if (monthLast.toInt() < 10) {
                monthLast = "0$monthLast"
            }
        }
        var day: String = parts[2]
        if (!parts[2].contains("0")) {
            val raw = day.toInt()
            if (raw < 10) day = "0$raw"
        }
        val lastMonthDate = "$year-$monthLast-$day"
        // Both lists are built from the same setting as accountNameList, so index i in each refers
        // to the account labelled at i.
        val amountsLastYear = sumAmountsByAccount(lastMonthDate, accountDao)
        val amountsThisYear = sumAmountsByAccount(selectYM, accountDao)

        var monthShow = parts[1]
        if (!parts[1].contains("0")) {
            val raw = monthShow.toInt()
            if (raw < 10) {
                monthShow = "0$raw"
            }
        } else {
            val raw = parts[1].toInt()
        }

        // LinkedHashMap keeps insertion order, so last month is the first data set and gets the
        // first color. Both keys use the padded day, e.g. "上月05日".
        dataSets["上月${day}日"] = amountsLastYear
        dataSets["本月${day}日"] = amountsThisYear

        buildBarData(accountNameList, dataSets, barColors, accountDao, chart)
    }

    // 通用方法：根据类型和时间段求和
    private fun sumAmountsByAccount(timeArgs: String, accountDao: AccountDao): ArrayList<Double> {

        val listData = arrayListOf<Double>()
        // Each sum is rounded to two decimals through a string and parsed back, so 123.456 becomes
        // 123.46. DecimalFormat rounds half-even by default.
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

            // Every name adds exactly one value, in the order of the parsed setting.
            for (name in accountNameList) {
                val expend = accountDao.sumByNameDateAndType(name, timeArgs, 1) * 1.0 / 100
                var amount: String = format.format(expend / 1).toString()
                listData.add(amount.toDouble())
            }

        }

        return listData
    }

    // 公共方法：构建图表数据（柱状图）
    private fun buildBarData(
        xAxisLabels: List<String>,
        dataSets: LinkedHashMap<String, List<Double>>,
        barColors: List<Int>,
        accountDao: AccountDao,
        chart: BarChart
    ) {

        val barDataSetList = mutableListOf<e1.b_2>()
        var colorIndex = 0

        for ((label, values) in dataSets) {
            val entries = mutableListOf<e1.c_2>()
            for (i in values.indices) {
                // A bar's x is the account index, which DateLabelFormatter turns back into the
                // label.
                entries.add(e1.c_2((i * 1.0F), values[i].toFloat()))
            }

            val dataSet = e1.b_2(entries, label)
            dataSet.O0(barColors[colorIndex])
            dataSet.P0(1f)
            dataSet.Q0(8f)
            dataSet.R0(6.5f)

            barDataSetList.add(dataSet)
            colorIndex++
        }


        xAxis.N(DateLabelFormatter(xAxisLabels))
        rightAxis.N(BlankLabelFormatter())

        // With two data sets, 0.2 + 2 × (0.2 + 0.2) = 1.0, the same step as the x values 0, 1, 2
        // given to the entries.
        val groupSpace = 0.2f
        val barSpace = 0.2f
        val barWidth = 0.2f
        val barData = e1.a_2(barDataSetList)
        val groupCount = dataSets.size
        val minimum = 0f
        barData.v(groupSpace)
        barData.u(minimum, barWidth, barSpace)
        chart.setData(barData)

        xAxis.i(0f)
        xAxis.F(0.05f)
        xAxis.E(xAxisLabels.size * 1.0F)
        xAxis.G(true)
    }


}
