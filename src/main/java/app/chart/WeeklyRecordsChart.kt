/*
 * Draws a single-series bar chart of per-account amounts over a seven-day window that ends on the
 * given date. drawWeeklyChart writes the window's start and end timestamps into the startDate and
 * endDate fields. It then runs styleWeeklyChart, which stores the axes and sets the Y maximum from
 * the window's total, and populateWeeklyData, which reads the account names from
 * AppSettings.mineBankSelected, sums each over the same window and passes names and sums to
 * buildWeeklyBarData. The fields and lateinit axes tie the steps together, so this call order is
 * required.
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

class WeeklyRecordsChart {
    /**
     * Set in styleWeeklyChart and read in buildWeeklyBarData; populating before styling throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var xAxis: XAxis
    private lateinit var leftAxis: YAxis
    private lateinit var rightAxis: YAxis
    private lateinit var legend: Legend

    // 内部类：用于格式化 X 轴标签
    class AccountLabelFormatter(private val labels: List<String>) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            // x arrives here as a whole account index: 2.0 shows labels[2], and 3.0 with three
            // labels shows nothing.
            return if (value < 0f || value >= labels.size) {
                "" // 防止 index 越界
            } else {
                val absIndex = abs(value).toInt() % labels.size
                labels[absIndex]
            }
        }
    }

    /**
     * Written by drawWeeklyChart before either step runs; both the Y maximum query and the
     * per-account sums read them.
     */
    private var startDate: String = ""
    private var endDate: String = ""

    // 主入口：绘制周度图表
    fun drawWeeklyChart(dateToday: String, recordsBarchart: BarChart, kAccountDAO: AccountDao) {
        // dateToday needs three hyphen-joined numeric parts; otherwise the index access or toInt
        // throws.
        val parts = Regex("-").split(dateToday, 3)

        val year = parts[0].toInt()
        var month = parts[1].toInt()
        // toInt already ignores a leading zero, so this branch gives the same number: "03" is 3
        // either way.
        if (parts[1].startsWith("0")) {
            month = parts[1].substring(1, parts[1].length).toInt()
        }
        var day = parts[2].toInt()
        if (parts[2].startsWith("0")) {
            day = parts[2].substring(1, parts[2].length).toInt()
        }

        // 近七日的起止时间
        var monthStart:String = month.toString()
        if (month < 10)
            monthStart = "0$month"
        // The range starts six days back and ends at midnight of the next day. Day 15 gives
        // "2024-03-09 00:00:00" to "2024-03-16 00:00:00". Day 3 gives day -3, which the lenient
        // date parsing reads as the 26th to 29th of the month before (day 32 as the 1st after).
        val dayStart = day - 6
        var daysStart: String = dayStart.toString()
        // Only 0 to 9 is padded; a start of -3 stays unpadded and gives "2024-03--3 00:00:00".
        if (daysStart.toInt() in 0..9)
            daysStart = "0$daysStart"

        var monthEnd = month.toString()
        if (month < 10)
            monthEnd = "0$month"
        val dayEnd = day + 1
        var daysEnd: String = dayEnd.toString()
        // The end day is padded the same way, so day 5 gives "06".
        if (dayEnd < 10)
            daysEnd = "0$dayEnd"

        startDate = "$year-$monthStart-$daysStart 00:00:00"
        endDate = "$year-$monthEnd-$daysEnd 00:00:00"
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

        val description = Description()
        description.setEnabled(false)
        chart.setDescription(description)

        chart.animateY(1500, Easing.Linear)
        chart.animateX(1500, Easing.Linear)

        xAxis = chart.getXAxis()
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)

        leftAxis = chart.getAxisLeft()
        rightAxis = chart.getAxisRight()
        // The right axis is hidden, so only the left axis needs a maximum; the setters below it
        // still apply but draw nothing.
        rightAxis.setEnabled(false)

        rightAxis.setDrawGridLines(false)
        // These getters return the same axis objects stored above.
        chart.getXAxis().setDrawAxisLine(false)
        chart.getAxisLeft().setDrawAxisLine(false)
        chart.getAxisRight().setDrawAxisLine(false)

        // Type argument 0 matches the per-account sums. The total is divided by 100 and raised by
        // 20 when positive, so 25000 gives 250.0 and a maximum of 270; zero or a negative total
        // gives 100.
        val incomeTotal = accountDao.sumByTimeRange(
            startDate,
            endDate,
            0
        ) * 1.0 / 100
        if (incomeTotal <= 0) {
            leftAxis.setAxisMaximum(100f)
        } else {
            leftAxis.setAxisMaximum((incomeTotal.toFloat() + 20))
        }

        legend = chart.getLegend()
        legend.setWordWrapEnabled(true)
        legend.setForm(Legend.LegendForm.CIRCLE)
        legend.setXOffset(8f)
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        // Unlike the monthly chart, the legend is placed outside the plot area.
        legend.setDrawInside(false)
    }
    // 填充周度数据
    private fun populateWeeklyData(chart: BarChart, accountDao: AccountDao) {
        val dataSets = LinkedHashMap<String, List<Double>>()
        var accountNameList: ArrayList<String> = arrayListOf()

        // A blank setting or malformed JSON leaves no account names, so the chart gets no labels
        // and no bars.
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

        // The fields set in drawWeeklyChart bound both this query and the Y maximum, so bars and
        // scale cover the same window.
        val amountsWeek = sumWeeklyAmountsByAccount(startDate, endDate, accountDao)


        // One entry means a single data set, so the bars are not grouped.
        dataSets["近七日"] = amountsWeek

        buildWeeklyBarData(accountNameList, dataSets, barColors, chart)
    }

    // 通用方法：根据类型和时间段求和
    private fun sumWeeklyAmountsByAccount(startDate: String, endDate: String, accountDao: AccountDao): ArrayList<Double> {

        val listData = arrayListOf<Double>()
        val format: NumberFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))


        if (AppSettings.mineBankSelected.length > 0) {
            val json = AppSettings.mineBankSelected
            val type = object : TypeToken<ArrayList<String>>() {}.type
            val accountNameList: ArrayList<String> = try {
                CommonUtils.gson.fromJson(json, type)
            } catch (e: Exception) {
                arrayListOf()
            }

            // Values follow the order of the parsed names, matching the X labels index for index.
            for (name in accountNameList) {
                val expend = accountDao.sumByNameAndTimeRange(name, startDate, endDate, 0) * 1.0 / 100
                val amount = format.format(expend)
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

        val barDataSetList = mutableListOf<BarDataSet>()

        for ((label, values) in dataSets) {
            val entries = mutableListOf<BarEntry>()
            for (i in values.indices) {
                // Bar i is centred at x = i, the index the formatter maps to the ith account name.
                entries.add(BarEntry(i * 1.0F, values[i].toFloat()))
            }

            val dataSet = BarDataSet(entries, label)
            dataSet.setColor(barColors[0])
            dataSet.setBarBorderWidth(1f)
            dataSet.setValueTextSize(8f)
            dataSet.setFormSize(6.5f)

            barDataSetList.add(dataSet)
        }

        // With a bar width of 0.3, bar 0 spans -0.15 to 0.15, so a minimum of -0.5 leaves room
        // before it; three accounts give an axis up to 3.0.
        xAxis.setAxisMinimum(-0.5f)
        xAxis.setAxisMaximum(xAxisLabels.size * 1.0F)
        // Labels stay uncentred because the bars are not grouped; with granularity 1 and one label
        // per account, each label lands on a bar's x.
        xAxis.setCenterAxisLabels(false)
        xAxis.setLabelCount(xAxisLabels.size)
        xAxis.setGranularity(1f)
        xAxis.setValueFormatter(AccountLabelFormatter(xAxisLabels))

        // The width is in x units: 0.3 of the one-unit spacing between accounts.
        val barWidth = 0.3f

        val barData = BarData(barDataSetList)

        barData.setBarWidth(barWidth)

        chart.setData(barData)
    }
}
