/*
 * Draws a grouped bar chart that compares, for each selected account, the amount recorded on a
 * given day with the amount on the same day number one month earlier. drawMonthlyChart first runs
 * styleMonthlyChart, which stores the axes and legend in the lateinit fields and sets the Y
 * maximum from the two day totals. It then runs populateMonthlyData, which reads the account names
 * kept as JSON in AppSettings.mineBankSelected, sums each account for both dates and hands labels
 * and sums to buildBarData. Both steps derive the earlier date with identical code, so a change to
 * one must be made in the other.
 */
package app.chart

import android.graphics.Color
import app.database.AccountDao
import app.util.CommonUtils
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
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs

class MonthlyRecordsChart {
    /**
     * Set only in styleMonthlyChart; buildBarData reads xAxis and rightAxis, so reaching it before
     * styling throws UninitializedPropertyAccessException.
     */
    private lateinit var xAxis: XAxis
    private lateinit var leftAxis: YAxis
    private lateinit var rightAxis: YAxis
    private lateinit var legend: Legend

    // 内部类：用于格式化 X 轴标签
    class AccountLabelFormatter(private val labels: List<String>) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            // Inside the range the float is truncated, so 1.7 shows labels[1]; abs and the modulo
            // leave an in-range index unchanged.
            return if (value < 0f || value >= labels.size) {
                "" // 防止 index 越界
            } else {
                val absIndex = abs(value).toInt() % labels.size
                labels[absIndex]
            }
        }
    }

    // 内部类：用于隐藏 Y 右轴标签
    class BlankLabelFormatter : ValueFormatter() {
        /**
         * An empty string for every value keeps the right axis and its maximum but draws no text
         * beside it.
         */
        override fun getFormattedValue(value: Float): String = ""
    }

    // 主入口：绘制月度图表
    fun drawMonthlyChart(selectYM: String, kAccountDAO: AccountDao, recordsBarchart: BarChart) {
        // Order matters: populateMonthlyData ends in buildBarData, which uses the axes this call
        // stores.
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

        val description = Description()
        description.setEnabled(false)
        chart.setDescription(description)

        chart.animateY(1500, Easing.Linear)
        chart.animateX(1500, Easing.Linear)

        xAxis = chart.getXAxis()
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        // Granularity 1 keeps X labels on whole numbers, one per account index.
        xAxis.setGranularity(1f)
        leftAxis = chart.getAxisLeft()
        rightAxis = chart.getAxisRight()

        rightAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        leftAxis.setDrawAxisLine(false)
        rightAxis.setDrawAxisLine(false)

        // 计算上月同一天的日期
        val parts = Regex("-").split(selectYM, 3)
        var month = parts[1]
        // The leading zero is stripped so the month can be compared with "1": "03" becomes "3".
        if (parts[1].startsWith("0")) {
            month = parts[1].substring(1, parts[1].length)
        }
        var monthLast: String = month
        var year = parts[0]
        // January wraps to December of the year before, so "2024-01-15" gives "2023-12-15"; other
        // months step back one and are padded, so month "10" gives "09".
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
        // The day is padded only when it has no zero digit: "5" becomes "05", while "10" and "05"
        // stay as given. It is reused as is for the earlier month.
        if (!parts[2].contains("0")) {
            val raw = day.toInt()
            if (raw < 10) day = "0$raw"
        }
        val lastMonthDate = "$year-$monthLast-$day"

        // Each day total is the DAO sum for type argument 1 divided by 100, so 38050 becomes
        // 380.5.
        val sumSelectedDay = accountDao.sumByDateAndType(selectYM, 1) * 1.0 / 100
        val sumLastMonthDay = accountDao.sumByDateAndType(lastMonthDate, 1) * 1.0 / 100

        // If both sums are zero or below, a fixed 100f is passed. Otherwise the larger sum plus 20
        // is passed, so 380.5 against 120.0 gives 400.5.
        if (sumSelectedDay <= 0 && sumLastMonthDay <= 0) {
            // Left and right axes get the same maximum in every branch, so both scales line up.
            leftAxis.setAxisMaximum(100f)
            rightAxis.setAxisMaximum(100f)
        } else if (sumSelectedDay > 0 && sumSelectedDay >= sumLastMonthDay) {
            leftAxis.setAxisMaximum((sumSelectedDay.toFloat() + 20))
            rightAxis.setAxisMaximum((sumSelectedDay.toFloat() + 20))
        } else if (sumLastMonthDay > 0 && sumLastMonthDay > sumSelectedDay) {
            leftAxis.setAxisMaximum((sumLastMonthDay.toFloat() + 20))
            rightAxis.setAxisMaximum((sumLastMonthDay.toFloat() + 20))
        }

        // The legend sits inside the plot at its top right, with one entry per data set.
        legend = chart.getLegend()
        legend.setWordWrapEnabled(true)
        legend.setForm(Legend.LegendForm.CIRCLE)
        legend.setXOffset(8f)
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legend.setDrawInside(true)
    }

    // 填充月度数据
    private fun populateMonthlyData(selectYM: String, accountDao: AccountDao, chart: BarChart) {
        // LinkedHashMap keeps insertion order, so the last-month set comes first, takes
        // barColors[0] and sits left in each group.
        val dataSets = LinkedHashMap<String, List<Double>>()
        var accountNameList: ArrayList<String> = arrayListOf()
        if (AppSettings.mineBankSelected.length > 0) {
            val json = AppSettings.mineBankSelected
            val type = object : TypeToken<ArrayList<String>>() {}.type
            // Malformed JSON falls back to an empty list, which yields no X labels;
            // sumAmountsByAccount falls back the same way, so it yields no values either.
            accountNameList = try {
                CommonUtils.gson.fromJson(json, type)
            } catch (e: Exception) {
                arrayListOf()
            }
        }

        // buildBarData picks these colours by data set position.
        val barColors = arrayListOf(
            Color.parseColor("#8ADE40"),
            Color.parseColor("#D2A723")
        )

        // 计算上月同一天的日期
        val parts = Regex("-").split(selectYM, 3)
        // Same derivation as in styleMonthlyChart; the two must agree so the Y maximum and the
        // bars describe the same dates.
        var month = parts[1]
        if (parts[1].startsWith("0")) {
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
        val amountsLastMonth = sumAmountsByAccount(lastMonthDate, accountDao)
        val amountsThisMonth = sumAmountsByAccount(selectYM, accountDao)

        // Both keys embed the padded day string, so "2024-03-05" builds its labels from "05"; the
        // different prefixes keep the two keys from overwriting each other.
        dataSets["上月${day}日"] = amountsLastMonth
        dataSets["本月${day}日"] = amountsThisMonth

        buildBarData(accountNameList, dataSets, barColors, accountDao, chart)
    }

    // 通用方法：根据类型和时间段求和
    private fun sumAmountsByAccount(date: String, accountDao: AccountDao): ArrayList<Double> {

        val listData = arrayListOf<Double>()
        val format: NumberFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
        // Re-reads the same JSON as populateMonthlyData, so the values line up index by index with
        // the X labels.
        if (AppSettings.mineBankSelected.length > 0) {
            val json = AppSettings.mineBankSelected
            val type = object : TypeToken<ArrayList<String>>() {}.type
            val accountNameList: ArrayList<String> = try {
                CommonUtils.gson.fromJson(json, type)
            } catch (e: Exception) {
                arrayListOf()
            }

            for (name in accountNameList) {
                // Uses the same type argument 1 as the day totals that set the Y maximum.
                val expend = accountDao.sumByNameDateAndType(name, date, 1) * 1.0 / 100
                val amount = format.format(expend)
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

        val barDataSetList = mutableListOf<BarDataSet>()
        // colorIndex advances once per data set, pairing the nth set with barColors[n].
        var colorIndex = 0

        for ((label, values) in dataSets) {
            val entries = mutableListOf<BarEntry>()
            for (i in values.indices) {
                // A bar's x is the account index, which AccountLabelFormatter turns back into the
                // label.
                entries.add(BarEntry((i * 1.0F), values[i].toFloat()))
            }

            val dataSet = BarDataSet(entries, label)
            dataSet.setColor(barColors[colorIndex])
            dataSet.setBarBorderWidth(1f)
            dataSet.setValueTextSize(8f)
            dataSet.setFormSize(6.5f)

            barDataSetList.add(dataSet)
            colorIndex++
        }


        xAxis.setValueFormatter(AccountLabelFormatter(xAxisLabels))
        rightAxis.setValueFormatter(BlankLabelFormatter())

        // With two data sets each group spans (0.2 + 0.2) × 2 + 0.2 = 1.0 x units, so groupBars
        // from 0 puts account i's pair in [i, i+1). That matches granularity 1 and the axis
        // maximum of labels.size.
        val groupSpace = 0.2f
        val barSpace = 0.2f
        val barWidth = 0.2f
        val barData = BarData(barDataSetList)
        val minimum = 0f
        barData.setBarWidth(barWidth)
        barData.groupBars(minimum, groupSpace, barSpace)
        chart.setData(barData)

        xAxis.setYOffset(0f)
        xAxis.setAxisMinimum(0.05f)
        // Three accounts give an axis from 0.05 to 3.0, covering the three one-unit groups.
        xAxis.setAxisMaximum(xAxisLabels.size * 1.0F)
        // Centred labels are drawn midway between whole-number positions, under each group rather
        // than at its left edge.
        xAxis.setCenterAxisLabels(true)
    }


}
