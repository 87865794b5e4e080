/*
 * Shows, for one calendar day, the type-0 account entries, their daily total and the month budget.
 * It also draws a grouped bar chart that compares each saved account name's sum on that day with
 * its sum on the same day of the previous month. refreshData runs once from initData and fills
 * every view. After that, the calendar callbacks, the delete confirmation and the add flow each
 * redo part of that work, and all of them read selectedDate ("yyyy-MM-dd") and selectedMonth
 * ("yyyy-MM"). Bar names come from a JSON list in AppSettings.mineBankSelected, which
 * deleteAccount can shrink, and every stored amount is divided by 100 and shown with two decimals.
 */
package com.symevik.ninerecord.ui.activitys

import app.adapter.AccountAdapter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.symevik.ninerecord.App
import com.symevik.ninerecord.base.base.NBaseMVPActivity
import com.symevik.ninerecord.bean.KAccount
import com.symevik.ninerecord.bean.KClassify
import app.chart.AppSettings
import app.chart.SocialLoginHelper
import app.database.AccountDao
import com.symevik.ninerecord.databinding.ActivityOtherNrDateAccountsBinding
import app.dialog.MemoBGAddView
import app.dialog.NativeAdDialog
import ad.listener.NativeAdListener
import checker.TextChecker
import app.word.search.WordSearcher
import app.util.AssetUtil
import app.util.CommonUtils
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.math.abs

/**
 * Suppresses the deprecation warnings raised by systemUiVisibility and
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR in initData.
 */
@Suppress("DEPRECATION")
class OtherNRDateAccountsActivity : NBaseMVPActivity<WordSearcher, Any>(),
    CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener,
    CalendarView.OnMonthChangeListener,
    CalendarView.OnCalendarInterceptListener {

    /**
     * Assigned in initData, so every method that touches a view needs initData to have run first.
     */
    protected lateinit var binding: ActivityOtherNrDateAccountsBinding

    //数据库
    private lateinit var accountDao: AccountDao

    //适配器
    private lateinit var accountAdapter: AccountAdapter
    /**
     * The axis and legend fields are assigned in setupChart, and updateBars writes formatters into
     * xAxis and rightAxis, so setupChart must run before updateBars; updateChart keeps that order.
     */
    private lateinit var leftAxis: YAxis
    private lateinit var rightAxis: YAxis
    private lateinit var xAxis: XAxis
    private lateinit var legend: Legend

    //当前选中的日期
    private var selectedDate: String = ""
    /**
     * This field and selectedDate above start empty. setupChart splits selectedDate into three
     * parts, so a date has to be stored before any call to updateChart, which refreshData and
     * onCalendarSelect both do.
     */
    private var selectedMonth: String = ""

    /**
     * One lazily built dialog serves both the delete and the add confirmations.
     */
    private val nativeAdDialog by lazy {
        NativeAdDialog(this)
    }

    /**
     * Lazily built entry form, used only by addMissingAccount and saveAccount.
     */
    private val memoBGAddView by lazy {
        MemoBGAddView(this)
    }

    override fun initView() {
        setPresenter(WordSearcher())
    }

    /**
     * setupChart fixes the axes and the y maximum before updateChartData installs the bars and the
     * label formatters.
     */
    fun updateChart(curDateYM: String) {

        setupChart()
        updateChartData(curDateYM)
    }

    fun updateChartData(curDateYM: String) {
        // Insertion order is kept, so the previous month's set is index 0 and takes colors[0], and
        // the current month's set takes colors[1].
        val dataLists = LinkedHashMap<String, List<Double>>()

        var bookNames = ArrayList<String>()
        // An empty setting skips parsing, and a parse failure gives an empty list, which means no
        // bars at all.
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            val json = AppSettings.mineBankSelected
            val type = object : TypeToken<ArrayList<String>>() {}.type
            try {
                bookNames = CommonUtils.gson.fromJson(json, type)
            } catch (e: Exception) {
                bookNames = ArrayList()
            }
        }


        val colors = listOf(
            Color.parseColor("#8ADE40"), Color.parseColor("#D2A723")
        )

        // curDateYM must be "yyyy-MM-dd" with three dash-separated parts, because parts 1 and 2
        // are read directly.
        val dateParts = curDateYM.split(Regex("-"), 3)
        var monthStr = dateParts[1]

        // The leading zero is stripped so that "01" can match the January check below.
        if (dateParts[1].startsWith("0")) {
            monthStr = dateParts[1].substring(1, dateParts[1].length)
        }
        var yearStr = dateParts[0]

        // 上一个月：一月时取上一年的十二月
        if (monthStr == "1") {
            // Month 01 moves back to month 12 of the previous year, and month 3 becomes "02",
            // padded back to two digits.
            yearStr = (yearStr.toInt() - 1).toString()
            monthStr = "12"
        } else {
            val lastMonth = monthStr.toInt() - 1
            monthStr = if (lastMonth < 10) "0${lastMonth}" else "$lastMonth"
        }

        // The day is reused as given and only zero-padded: "5" becomes "05" and "05" stays as it
        // is.
        var dayStr = dateParts[2]
        if (!dateParts[2].startsWith("0")) {
            val number = dayStr.toInt()
            if (number < 10) {
                dayStr = "0$number"
            }
        }

        // For a date in month 03 with day 05, this builds the same year's month-02 day-05 string.
        val lastMonthDate = "${yearStr}-${monthStr}-${dayStr}"

        // Both lists hold one value per saved name in the same order, so bar i of each set belongs
        // to the same name.
        val lastAccounts = this.dailySums(lastMonthDate)
        val currentAccounts = this.dailySums(curDateYM)



        // Pads the current month to two digits for the title only.
        var currentMonthStr = dateParts[1]

        if (!dateParts[1].startsWith("0")) {
            val number = currentMonthStr.toInt()
            if (number < 10) {
                currentMonthStr = "0$number"
            }
        } else {
            currentMonthStr.toInt()
        }



        // The keys become the legend labels of the two bar sets.
        dataLists["上月$dayStr" + "日"] = lastAccounts
        dataLists["本月$dayStr" + "日"] = currentAccounts

        // The title shows the selected day as "MM-dd".
        binding.titleText.text = "$currentMonthStr-$dayStr" + "收入统计"

        // The saved names double as the x-axis labels, one per bar group.
        updateBars(bookNames, dataLists, colors)
    }

    /**
     * Sums the type-0 entries of each saved name on the given date, divides each sum by 100 and
     * rounds it through a two-decimal format. For example, 12345 becomes "123.45" and then 123.45.
     * The list follows the order of the saved names.
     */
    private fun dailySums(lastMonthDate: String): ArrayList<Double> {

        val accountList = arrayListOf<Double>()
        val formatter = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
        var bookNames = ArrayList<String>()
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            val json = AppSettings.mineBankSelected
            val type = object : TypeToken<ArrayList<String>>() {}.type
            try {
                bookNames = CommonUtils.gson.fromJson(json, type)
            } catch (e: Exception) {
                bookNames = ArrayList()
            }
        }

        // An empty name list returns an empty list, which leaves both bar sets without bars.
        for (item in bookNames) {
            accountList.add(
                formatter.format(
                    accountDao
                        .sumByNameDateAndType(item, lastMonthDate, 0) * 1.0 / 100
                ).toDouble()
            )
        }

        return accountList
    }


    fun refreshData() {

        // Reads the calendar's current day, which is today, rather than a clicked day.
        val year = binding.calendarView.curYear
        val month = binding.calendarView.curMonth
        val day = binding.calendarView.curDay

        val monthStr = if (month < 10) "0$month" else "$month"

        val dayStr = if (day < 10) "0$day" else "$day"

        // The budget line uses the system's current month, not the month shown in the calendar.
        val format: DateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        val timeStamp = System.currentTimeMillis()
        val time = format.format(Date(timeStamp))

        val monthBudget = accountDao
            .getBudget(time, 0) * 1.0 / 100
        val budgetFormatter = DecimalFormat("0.00")
        binding.monthTotalText.text = budgetFormatter.format(monthBudget) + "元"

        //今日收入
        val monthAndDay = "$year-$monthStr-$dayStr"
        // Both fields are set before updateChart because setupChart reads selectedDate.
        selectedMonth = "$year-$monthStr"
        selectedDate = monthAndDay

        updateChart(monthAndDay)

        val incomeDaily = accountDao
            .sumByDateAndType(selectedDate, 0) * 1.0 / 100
        val incomeFormatter = DecimalFormat("0.00")
        binding.amountText.text = incomeFormatter.format(incomeDaily) + "元"


        val page = 0
        val pageSize = 200
        // Only the first page of up to 200 entries for the day is listed.
        val list = accountDao.listByDatePage(page, pageSize, monthAndDay, 0)
        val monthText = if (month < 10) "0$month" else "$month"
        binding.monthText.text = "$year-$monthText"

        val monthAccounts = accountDao.getMonthAccountsByYearMonth(year, month)
        // Each mark is keyed by its Calendar's string form; a HashMap keeps the last value for a
        // repeated key.
        val schemeDataMap = HashMap<String?, Calendar>()
        for (item in monthAccounts) {
            schemeDataMap[createScheme(
                item.total,
                item.progress,
                item.year,
                item.month,
                item.day,
                Color.parseColor("#FF7900"),
                "${item.total}"
            ).toString()
            ] = createScheme(
                item.total,
                item.progress,
                item.year,
                item.month,
                item.day,
                Color.parseColor("#FF7900"),
                "${item.total}"
            )
        }
        // Replaces the calendar's day marks with the ones for the current month.
        binding.calendarView.setSchemeDate(schemeDataMap)

        // The layout manager and adapter are attached only here; later paths only call setAccounts
        // on the same adapter.
        val manager = GridLayoutManager(this, 1)
        accountAdapter.setAccounts(list)
        binding.recyclerView.layoutManager = manager
        binding.recyclerView.adapter = accountAdapter
        // In both branches the tip stays as the tap target for adding, and only its text changes.
        if (accountAdapter.getAccounts().size == 0) {
            binding.emptyTipText.visibility = View.VISIBLE
            binding.emptyTipText.text = "当前日期没有记账内容噢，去添加 >>"
        } else {
            binding.emptyTipText.text = "当前日期收入项目，去添加 >>"
        }

    }

    /**
     * The binding must be inflated first, and the DAO and adapter must exist before refreshData
     * uses them. Calendar listeners are attached after that first fill, so it does not pass
     * through onCalendarSelect.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        //关联视图
        binding = ActivityOtherNrDateAccountsBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)

        // Asks for dark status bar icons on the light background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        val statusBarLayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        // The spacer view is given the status bar's height so the content starts below it.
        statusBarLayoutParams.height = CommonUtils.getStatusBarHeight(this)
        binding.statusBarView.layoutParams = statusBarLayoutParams

        binding.backButton.setOnClickListener { view -> onBackClick(this, view) }


        //初始化数据库
        accountDao = AccountDao(this)

        accountAdapter = AccountAdapter(this)

        // A tap on a row opens the delete confirmation for that row's position.
        accountAdapter.setOnAccountClickListener { view, position ->
            onAccountItemClick(
                this,
                view,
                position
            )
        }

        refreshData()

        // Tapping the empty tip starts the add flow for the selected date.
        binding.emptyTipText.setOnClickListener { view -> onAddClick(this, view) }


        binding.calendarView.setOnCalendarSelectListener(this)
        binding.calendarView.setOnYearChangeListener(this)
        binding.calendarView.setOnMonthChangeListener(this)
        binding.calendarView.setOnCalendarInterceptListener(this)

        // Selectable days run from a fixed first day up to today; onCalendarIntercept also blocks
        // any day after today.
        binding.calendarView.setRange(
            2023,
            4,
            1,
            binding.calendarView.curYear,
            binding.calendarView.curMonth,
            binding.calendarView.curDay
        )

    }

    /**
     * Builds a calendar mark for one day that carries the total and progress, uses the total as
     * its scheme text, and adds three schemes: one default and two green ones with fixed labels.
     */
    fun createScheme(
        total: Int,
        progress: Int,
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String
    ): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.setProgress(progress)
        calendar.setTotal(total)
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text
        calendar.addScheme(Calendar.Scheme())
        calendar.addScheme(Color.parseColor("#008800"), "假")
        calendar.addScheme(Color.parseColor("#008800"), "节")
        return calendar
    }

    /**
     * Returns "yyyy-MM" after the first date has been stored, and an empty string before that.
     */
    fun getSelectedMonth(): String {
        return selectedMonth
    }


    /**
     * Sets a fixed look for the chart with zoom and drag turned off. It also sets both y-axis
     * maxima from the selected day's and the previous month's totals across all names.
     */
    fun setupChart() {

        // Customize your chart here
        binding.chart.setBackgroundColor(Color.WHITE)
        binding.chart.setDrawGridBackground(false)
        binding.chart.setDrawBarShadow(false)
        binding.chart.setHighlightFullBarEnabled(false)

        //禁止图表缩放移动
        binding.chart.setDoubleTapToZoomEnabled(false)
        binding.chart.setDragEnabled(false)
        binding.chart.setScaleXEnabled(false)
        //图表禁止缩放
        binding.chart.setScaleYEnabled(false)
        //禁止缩放
        binding.chart.setScaleEnabled(false)


        binding.chart.setDrawBorders(false)

        // Disable description
        val description = Description()
        description.isEnabled = false
        binding.chart.description = description

        // Enable animations
        val easing = Easing.Linear
        // The 1500 ms animation replays on every updateChart call, that is, on each date change,
        // add or delete.
        binding.chart.animateY(1500, easing)
        binding.chart.animateX(1500, easing)

        // Customize X-axis labels
        xAxis = binding.chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Granularity 1 keeps x labels at whole positions, one per bar group.
        xAxis.setGranularity(1.0f)
        // Customize Y-axis labels
        leftAxis = binding.chart.axisLeft
        rightAxis = binding.chart.axisRight

        rightAxis.setDrawGridLines(false)

        xAxis.setDrawAxisLine(false)
        leftAxis.setDrawAxisLine(false)
        rightAxis.setDrawAxisLine(false)

        // Derives the previous month in the same way as updateChartData, here from selectedDate,
        // which must already hold "yyyy-MM-dd".
        val dateParts = selectedDate.split(Regex("-"), 3)
        var monthStr = dateParts[1]

        if (dateParts[1].startsWith("0")) {
            monthStr = dateParts[1].substring(1, dateParts[1].length)
        }
        var yearStr = dateParts[0]

        // 上一个月：一月时取上一年的十二月
        if (monthStr == "1") {
            yearStr = (yearStr.toInt() - 1).toString()
            monthStr = "12"
        } else {
            val lastMonth = monthStr.toInt() - 1
            monthStr = if (lastMonth < 10) "0${lastMonth}" else "$lastMonth"
        }

        var dayStr = dateParts[2]
        if (!dateParts[2].startsWith("0")) {
            val number = dayStr.toInt()
            if (number < 10) {
                dayStr = "0$number"
            }
        }

        val lastMonthDate = "${yearStr}-${monthStr}-${dayStr}"


        // lastMonthSum holds the sum for the same day in the previous month. Both sums cover every
        // name of type 0, whereas the bars cover only the saved account names.
        val currentSum = accountDao.sumByDateAndType(selectedDate, 0) * 1.0
        val lastMonthSum = accountDao.sumByDateAndType(lastMonthDate, 0) * 1.0
        val currentAmount = currentSum / 100
        val lastMonthAmount = lastMonthSum / 100


        // The axis maximum is the larger amount in yuan plus 20, for example 35.50 against 12.00
        // gives 55.5. If both are zero or negative it is 100.
        if (currentAmount <= 0 && lastMonthAmount <= 0) {
            leftAxis.setAxisMaximum(100f)
            rightAxis.setAxisMaximum(100f)
        } else {
            // A tie goes to this branch; with both amounts at 10.0 the maximum is 30.
            if (currentAmount > 0 && currentAmount >= lastMonthAmount) {
                leftAxis.setAxisMaximum(currentAmount.toFloat() + 20)
                rightAxis.setAxisMaximum(currentAmount.toFloat() + 20)
            } else if (lastMonthAmount > 0 && lastMonthAmount > currentAmount) {
                leftAxis.setAxisMaximum(lastMonthAmount.toFloat() + 20)
                rightAxis.setAxisMaximum(lastMonthAmount.toFloat() + 20)
            }
        }

        // Customize legend
        legend = binding.chart.legend
        // Square legend keys sit above the chart at the right, in one horizontal row.
        legend.form = Legend.LegendForm.SQUARE
        legend.setXOffset(11f)


        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT

        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
    }

    /**
     * Turns each dataLists entry into one BarDataSet whose value i sits at x = i. colors needs at
     * least as many entries as dataLists, since set k takes colors[k].
     */
    fun updateBars(
        xValues: List<String>,
        dataLists: LinkedHashMap<String, List<Double>>,
        colors: List<Int>
    ) {
        val barDataSets = arrayListOf<BarDataSet>()

        dataLists.entries.forEachIndexed { index, (label, values) ->

            val entries = arrayListOf<BarEntry>()
            values.forEachIndexed { i, it ->
                val value = it.toDouble()
                val xValue = i.toFloat()
                entries.add(BarEntry(xValue, value.toFloat()))
            }

            val dataSet = BarDataSet(entries, label)
            dataSet.setColor(colors[index])

            dataSet.setBarBorderWidth(1.0f)
            dataSet.setValueTextSize(8.0f)
            dataSet.setFormSize(6.5f)

            barDataSets.add(dataSet)
        }

        // Labels outside [0, 10) are blank. Otherwise the integer part picks a name by modulo, so
        // with two names, 1.5 gives xValues[1].
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String? {
                return if (value < 0 || value >= 10) {
                    ""
                } else {
                    xValues[abs(value).toInt() % xValues.size]
                }
            }
        }
        // Blanks the right axis labels, so only the left axis shows amounts.
        rightAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String? {
                return ""
            }
        }
        val data = BarData(barDataSets)

        val groupCount = dataLists.size // 数据组数量
        val groupSpace = 0.2f // 设置组间相邻柱子之间的间隔




        // 设置组条柱子间距
        val groupBarWidth = 0.3f
        val barSpace = 0.1f // 设置组内柱子之间的间隔

        // groupBars needs the set count times (bar width plus bar space), plus the group space, to
        // equal 1. Here 2 × (0.3 + 0.1) + 0.2 = 1.0, so with start 0 each group i fills [i, i+1).
        data.setBarWidth(groupBarWidth)
        data.groupBars(0f, groupSpace, barSpace) // 设置组间的间隔

        binding.chart.data = data

        xAxis.setYOffset(0f)
        // The x range runs up to the number of names, one unit per group, and centred labels sit
        // under the middle of each group.
        xAxis.setAxisMinimum(0.05f)
        xAxis.setAxisMaximum(xValues.size * 1.0f)
        xAxis.setCenterAxisLabels(true)


    }

    /**
     * A day is blocked when it comes after today, comparing whole dates (yyyyMMdd). With today at
     * 2024-05-20, 2024-05-19 and 2024-03-25 are both open and 2024-05-21 is blocked. A null
     * calendar throws at the !! operator.
     */
    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        return (calendar?.year!! * 10000 + calendar.month * 100 + calendar.day
                > binding.calendarView.curYear * 10000 + binding.calendarView.curMonth * 100 + binding.calendarView.curDay)
    }

    /**
     * Shows the calendar's string form followed by one of two fixed messages chosen by isClick.
     */
    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
        Toast.makeText(
            this,
            (calendar.toString()
                    + if (isClick) "\u62e6\u622a\u4e0d\u53ef\u70b9\u51fb" else "\u62e6\u622a\u8bbe\u5b9a\u4e3a\u65e0\u6548\u65e5\u671f"),
            Toast.LENGTH_SHORT
        )
            .show()
    }

    /**
     * Repeats the day part of refreshData: it stores the date, redraws the chart, and updates the
     * day total and the list. The budget, the adapter attachment and the month marks are left to
     * refreshData and onMonthChange.
     */
    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {

        val monthText = if (calendar.month < 10) "0${calendar.month}" else "${calendar.month}"
        val dayText = if (calendar.day < 10) "0${calendar.day}" else "${calendar.day}"
        val monthAndDay = "${calendar.year}-${monthText}-${dayText}"


        selectedMonth = "${calendar.year}-${monthText}"
        selectedDate = monthAndDay

        updateChart(monthAndDay)

        val incomeDaily = accountDao
            .sumByDateAndType(selectedDate, 0) * 1.0 / 100
        val incomeFormatter = DecimalFormat("0.00")
        binding.amountText.text = incomeFormatter.format(incomeDaily) + "元"


        // Same first page of up to 200 entries as refreshData.
        val list = accountDao.listByDatePage(0, 200, monthAndDay, 0)
        accountAdapter.setAccounts(list)
        if (accountAdapter.getAccounts().size == 0) {
            binding.emptyTipText.visibility = View.VISIBLE
            binding.emptyTipText.text = "当前日期没有记账内容噢，去添加 >>"
        } else {
            binding.emptyTipText.text = "当前日期收入项目，去添加 >>"
        }
    }

    override fun onYearChange(year: Int) {}

    /**
     * Rebuilds the month header and the day marks for the month now shown; selectedDate and the
     * chart stay on the last chosen day.
     */
    override fun onMonthChange(year: Int, month: Int) {
        val monthText = if (month < 10) "0$month" else "$month"
        binding.monthText.text = "$year-$monthText"

        val monthAccounts = accountDao.getMonthAccountsByYearMonth(year, month)
        val schemeDataMap = HashMap<String?, Calendar>()
        for (item in monthAccounts) {
            schemeDataMap[createScheme(
                item.total,
                item.progress,
                item.year,
                item.month,
                item.day,
                Color.parseColor("#FF7900"),
                "${item.total}"
            ).toString()
            ] = createScheme(
                item.total,
                item.progress,
                item.year,
                item.month,
                item.day,
                Color.parseColor("#FF7900"),
                "${item.total}"
            )
        }
        binding.calendarView.setSchemeDate(schemeDataMap)

    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {}

    override fun onResume() {

        super.onResume()
    }

    //返回
    private fun onBackClick(activity: OtherNRDateAccountsActivity, view: View) {
        activity.finish()
    }

    /**
     * position indexes the adapter's current list, and the confirmation quotes that entry's amount
     * divided by 100.
     */
    private fun onAccountItemClick(activity: OtherNRDateAccountsActivity, view: View, position: Int) {
        val account = activity.accountAdapter.getAccounts()[position]

        val amount = account.kaAmount * 1.0 / 100
        val amountFormatter = DecimalFormat("0.00")
        val amountText = amountFormatter.format(amount) + "元"

        activity.nativeAdDialog.showAd(activity, "记账提醒", "是否移除当前收入项目(${amountText})？", "同意") {
            deleteAccount(activity, position)
        }
        activity.nativeAdDialog.show()
    }

    /**
     * Runs after confirmation. It deletes the entry from the database and the adapter list, then
     * drops its name from the saved bar names if no entry of that name is left in the day's list.
     * The chart, the month marks and the day total are then rebuilt.
     */
    private fun deleteAccount(
        activity: OtherNRDateAccountsActivity,
        position: Int,
    ) {

        var isOut = false

        activity.nativeAdDialog.dismiss()
        val account = activity.accountAdapter.getAccounts()[position]
        activity.accountDao.delete(account, 0)
        // Removes the entry from the list the adapter returns, then passes that list back so the
        // view refreshes.
        activity.accountAdapter.getAccounts().removeAt(position)
        activity.accountAdapter.setAccounts(activity.accountAdapter.getAccounts())

        // isOut becomes true when another entry on the selected day, among the loaded page, still
        // uses the same name.
        for (item in activity.accountAdapter.getAccounts()) {
            if (account.kcName == item.kcName) {
                isOut = true
                break
            }
        }

        var bookNames = ArrayList<String>()
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            val json = AppSettings.mineBankSelected
            val type = object : TypeToken<ArrayList<String>>() {}.type
            try {
                bookNames = CommonUtils.gson.fromJson(json, type)
            } catch (e: Exception) {
                bookNames = ArrayList()
            }

            // The two names here are the ones addMissingAccount marks as isMine by default, and
            // they are never dropped from the list.
            if (!isOut && account.kcName != "微信" && account.kcName != "支付宝") {
                bookNames.remove(account.kcName)
            }
        }

        // The list is always written back, so an empty setting becomes the Gson text "[]".
        AppSettings.mineBankSelected = CommonUtils.gson.toJson(bookNames)

        // The chart is redrawn after the name list is saved, so it reflects any name just dropped.
        activity.updateChart(activity.selectedDate)

        // The marks are those of the selected day's month, where the entry was removed.
        val year = activity.selectedDate.substring(0, 4).toInt()
        // The fixed offsets 0–4 and 5–7 rely on selectedDate being zero-padded "yyyy-MM-dd".
        val month = activity.selectedDate.substring(5, 7).toInt()

        val monthAccounts = activity.accountDao.getMonthAccountsByYearMonth(year, month)
        val schemeDataMap = HashMap<String?, Calendar>()
        for (item in monthAccounts) {
            schemeDataMap[activity.createScheme(
                item.total,
                item.progress,
                item.year,
                item.month,
                item.day,
                Color.parseColor("#FF7900"),
                "${item.total}"
            ).toString()
            ] = activity.createScheme(
                item.total,
                item.progress,
                item.year,
                item.month,
                item.day,
                Color.parseColor("#FF7900"),
                "${item.total}"
            )
        }
        activity.binding.calendarView.setSchemeDate(schemeDataMap)

        val incomeDaily = activity.accountDao
            .sumByDateAndType(activity.selectedDate, 0) * 1.0 / 100
        val incomeFormatter = DecimalFormat("0.00")
        activity.binding.amountText.text = incomeFormatter.format(incomeDaily) + "元"


        // The success toast appears only when the ad helper calls onAdShow or onAdVideoComplete.
        App.instance.helper.showInterstitial(activity, object : NativeAdListener {
            override fun onAdShow() {
                SocialLoginHelper.showFloatToast(activity, "收入项目移除成功~")
            }

            override fun onAdVideoComplete() {
                SocialLoginHelper.showFloatToast(activity, "收入项目移除成功~")
            }
        })
    }

    //添加
    private fun onAddClick(activity: OtherNRDateAccountsActivity, view: View) {

        // Compares the selected day with today's "yyyy-MM-dd". Today gets the add wording and
        // earlier days get the backfill wording; later days cannot be selected. Both lead to
        // addMissingAccount.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val timeStamp = System.currentTimeMillis()
        val date = format.format(Date(timeStamp))

        val titleText: String
        val message: String
        if (activity.selectedDate == date) {
            //新增
            titleText = "添加收入项目"
            message = "是否在当前日期添加收入项目？"

        } else {
            titleText = "补漏收入项目"
            message = "是否在当前日期补漏收入项目？"
        }

        activity.nativeAdDialog.showAd(activity, titleText, message, "同意") {
            addMissingAccount(activity)
        }
        activity.nativeAdDialog.show()
    }

    private fun addMissingAccount(activity: OtherNRDateAccountsActivity) {
        activity.nativeAdDialog.dismiss()
        // createTime is taken now, when the confirmation is accepted, not when the form is saved.
        val date = System.currentTimeMillis()
        // Adding needs a positive budget for the selected month; otherwise a toast is shown and
        // the form stays closed.
        val budget = accountDao.getBudget(activity.selectedMonth, 0)

        if (budget <= 0) {
            Toast.makeText(activity, "需要先设置总预期噢~", Toast.LENGTH_LONG).show()
        } else {
            // The classify list starts from the kaClassify.json asset. A list saved in
            // AppSettings.mineClassifys replaces it, and a parse failure gives an empty list. With
            // no saved list, the two default names are marked isMine.
            val jsonString = AssetUtil.readAsset("kaClassify.json")

            // 使用Gson进行反序列化
            val type =
                object : TypeToken<ArrayList<KClassify>>() {}.type

            var kaClassifyList = Gson().fromJson<ArrayList<KClassify>>(jsonString, type)
            if (AppSettings.mineClassifys.isNotEmpty()) {
                val json = AppSettings.mineClassifys
                val type = object :
                    TypeToken<ArrayList<KClassify>>() {}.type
                try {
                    kaClassifyList = CommonUtils.gson.fromJson(json, type)
                } catch (e: Exception) {
                    kaClassifyList = ArrayList()
                }
            } else {
                for (item in kaClassifyList) {
                    if (item.kcName == "微信" || item.kcName == "支付宝") {
                        item.isMine = true
                        kaClassifyList[kaClassifyList.indexOf(item)] = item
                    }
                }
            }



            activity.memoBGAddView.setData(
                kaClassifyList,
                object : MemoBGAddView.OnConfirmListener {
                    override fun onConfirm(
                        amount: Int,
                        accountUse: String,
                        classifyName: String,
                        classifyId: String
                    ) {
                        // A TextChecker result of "0" accepts the text and saves; any other result
                        // is shown as a toast and the form reopens for editing.
                        TextChecker.check(accountUse.toString(), object : TextChecker.ResultCallback {
                            override fun onResult(message: String) {
                                if (message == "0") {

                                    // View.postDelayed runs the block on the main thread 10 ms
                                    // later, where the form and views can be touched.
                                    activity.binding.emptyTipText.postDelayed({

                                        activity.memoBGAddView.reset()
                                        saveAccount(
                                            activity,
                                            accountUse,
                                            classifyName,
                                            classifyId,
                                            amount,
                                            activity.selectedMonth,
                                            date
                                        )
                                    }, 10)

                                } else {

                                    activity.binding.emptyTipText.postDelayed({
                                        Toast.makeText(
                                            activity,
                                            message, Toast.LENGTH_LONG
                                        ).show()

                                        activity.memoBGAddView.show()
                                    }, 10)
                                }
                            }
                        })
                    }
                })

            activity.memoBGAddView.show()

        }
    }

    /**
     * Builds a type-0 entry for selectedDate, with dateMonth from the month argument and
     * createTime from the caller. It then refreshes the chart, the list, the month marks and the
     * day total before closing the form.
     */
    private fun saveAccount(
        activity: OtherNRDateAccountsActivity,
        accountUse: String?,
        name: String?,
        classifyId: String?,
        amount: Int,
        month: String,
        date: Long
    ) {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val currentDate = dateFormat.format(Date())

        val account = KAccount()
        account.setType(0)
        account.kaUse = accountUse
        account.kcName = name
        account.kcObjectId = classifyId
        account.kaMemoDesc = ""
        account.kaAmount = amount

        account.dateMonth = month
        account.date = activity.selectedDate
        account.createTime = date

        // The insert comes first, so every query below already counts the new entry.
        accountDao.insert(account)

        activity.updateChart(activity.selectedDate)
        val list = accountDao.listByDatePage(0, 200, activity.selectedDate, 0)
        activity.accountAdapter.setAccounts(list)

        if (activity.accountAdapter.getAccounts().size == 0) {
            activity.binding.emptyTipText.visibility = View.VISIBLE
            activity.binding.emptyTipText.text = "当前日期没有记账内容噢，去添加 >>"
        } else {
            activity.binding.emptyTipText.text = "当前日期收入项目，去添加 >>"
        }


        // The marks are those of the selected day's month, where the entry was added.
        val curYear = activity.selectedDate.substring(0, 4).toInt()
        val curMonth = activity.selectedDate.substring(5, 7).toInt()


        val monthAccounts = accountDao.getMonthAccountsByYearMonth(curYear, curMonth)
        val schemeDataMap = HashMap<String?, Calendar>()
        for (item in monthAccounts) {
            schemeDataMap[activity.createScheme(
                item.total,
                item.progress,
                item.year,
                item.month,
                item.day,
                Color.parseColor("#FF7900"),
                "${item.total}"
            ).toString()
            ] = activity.createScheme(
                item.total,
                item.progress,
                item.year,
                item.month,
                item.day,
                Color.parseColor("#FF7900"),
                "${item.total}"
            )
        }
        activity.binding.calendarView.setSchemeDate(schemeDataMap)

        val monthAccountAmount = accountDao
            .sumByDateAndType(activity.selectedDate, 0) * 1.0 / 100
        val monthAccountFormatter = DecimalFormat("0.00")
        // Shows the selected day's total, not the month's, despite the local name.
        binding.amountText.text = monthAccountFormatter.format(monthAccountAmount) + "元"

        activity.memoBGAddView.dismiss()

        // The success toast is posted from whichever ad callback fires.
        App.instance.helper.showInterstitial(activity, object : NativeAdListener {
            override fun onAdShow() {

                activity.binding.amountText.postDelayed({
                    showAddSuccessToast(activity)
                }, 10)
            }

            override fun onAdVideoComplete() {

                activity.binding.amountText.postDelayed({
                    showAddSuccessToast(activity)
                }, 10)
            }
        })
    }

    /**
     * On API 23 and above without overlay permission, a plain Toast is used; otherwise, including
     * below API 23, the floating toast is shown.
     */
    private fun showAddSuccessToast(activity: OtherNRDateAccountsActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            Toast.makeText(activity, "收入项目添加成功~", Toast.LENGTH_LONG).show()
        } else {
            SocialLoginHelper.showFloatToast(activity, "收入项目添加成功~")
        }
    }
}
