/*
 * Shows the income records between two chosen calendar days as a paged list, a total and a bar
 * chart of per-name sums. Calendar range taps write startDate and endDate as "yyyy-MM-dd 00:00:00"
 * strings, with the end moved to the next midnight. The query button checks those strings, gates
 * long or cross-month ranges behind an ad or a free credit, then calls refreshCharts and loadData.
 * The refresh, load-more and delete paths read the same date fields and pageIndex against
 * AccountDao, always with type 0. initDates seeds today's range, so the first screen is filled
 * before any tap.
 */
package com.symevik.ninerecord.ui.activitys

import app.adapter.AccountAdapter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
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
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.gson.reflect.TypeToken
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.scwang.smart.refresh.header.MaterialHeader
import com.symevik.ninerecord.App
import com.symevik.ninerecord.base.base.NBaseMVPActivity
import app.database.AccountDao
import com.symevik.ninerecord.databinding.RangeNrDateAccountsBinding
import app.dialog.NativeAdDialog
import ad.listener.NativeAdListener
import ad.listener.SplashAdCallback
import app.word.search.WordSearcher
import app.chart.AppSettings
import app.chart.SocialLoginHelper
import app.util.CommonUtils
import app.util.DateUtils
import ui.textview.MessageTextView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs

/**
 * Listens to the calendar for range taps and month paging; the year, single-select and
 * out-of-range callbacks are empty.
 */
class RangeNRDateAccountsActivity : NBaseMVPActivity<WordSearcher,Any>(),
    CalendarView.OnCalendarRangeSelectListener, CalendarView.OnMonthChangeListener,
    CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarSelectListener,
    CalendarView.OnYearChangeListener {
    /**
     * Months (calendar.month) of the first and second range taps, compared only to set crossMonth;
     * endMonth is reset to 0 on each new first tap.
     */
    private var startMonth:Int = 0
    private var endMonth:Int = 0
    /**
     * True when startMonth and endMonth (calendar.month values) differ. It is set in
     * onCalendarRangeSelect and read by the query button.
     */
    private var crossMonth = false
    /**
     * Created and set as content view in initData, so no view access may happen before that.
     */
    protected lateinit var binding: RangeNrDateAccountsBinding
    private lateinit var accountManager: AccountDao
    private lateinit var accountAdapter: AccountAdapter
    private lateinit var leftAxis: YAxis
    private lateinit var rightAxis: YAxis
    private lateinit var xAxis: XAxis
    private  lateinit var legend:Legend
    /**
     * Start of the range, or empty when no start is chosen; the query button rejects an empty
     * value.
     */
    private var startDate: String = ""
    /**
     * Exclusive end of the range, which is the midnight after the chosen end day; cleared to empty
     * by a first range tap.
     */
    private var endDate: String = ""
    /**
     * One-based page number for listByTimeRangePage; loadData and pull-to-refresh reset it to 1
     * and load-more increments it.
     */
    private var pageIndex = 1
    /**
     * One dialog shared by the delete confirmation and the ad prompt; each showAd call sets its
     * title, text, button and action before show.
     */
    private val confirmDialog by lazy { NativeAdDialog(this) }
    private val progressDialog by lazy { MessageTextView(this) }


    override fun initView() {
        mPresenter = WordSearcher()
    }

    /**
     * Builds the views, wires refresh, paging, delete and query handlers, creates the DAO and
     * adapter, then seeds today's range through initDates.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        binding = RangeNrDateAccountsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        // Turns the top layout into a spacer as tall as the status bar, so content starts below it
        // while the light status bar flag keeps its icons dark.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.height = CommonUtils.getStatusBarHeight(this)
        binding.topLayout.layoutParams = params
        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setEnableLoadMore(true)
        // Pull-to-refresh starts again at page 1 and replaces the list; both finish calls run so
        // neither indicator keeps spinning.
        binding.refreshLayout.setOnRefreshListener { refreshLayout ->
            accountAdapter.accounts.clear()
            pageIndex = 1
            val startDateMill = DateUtils.toTimeMillis(startDate)
            val endDateMill = DateUtils.toTimeMillis(endDate)
            val accounts = accountManager.listByTimeRangePage(pageIndex, startDateMill, endDateMill,0)
            accountAdapter.accounts = accounts
            if (accountAdapter.accounts.size == 0) {
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.emptyView.visibility = View.GONE
            }
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        // Load-more appends the next page; the empty view depends on the whole list, so an empty
        // extra page does not show it when earlier rows exist.
        binding.refreshLayout.setOnLoadMoreListener { refreshLayout ->
            pageIndex += 1
            val startDateMill = DateUtils.toTimeMillis(startDate)
            val endDateMill = DateUtils.toTimeMillis(endDate)
            val accounts = accountManager.listByTimeRangePage(pageIndex, startDateMill, endDateMill,0)
            accountAdapter.addAccounts(accounts)
            if (accountAdapter.accounts.size == 0) {
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.emptyView.visibility = View.GONE
            }
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        binding.refreshLayout.setRefreshHeader(MaterialHeader(this))
        binding.refreshLayout.setEnableAutoLoadMore(false)
        binding.refreshLayout.setEnableOverScrollDrag(false)
        binding.backButton.setOnClickListener { view ->
            finish()
        }
        // The DAO and adapter are created here, before initDates, because refreshCharts and
        // loadData both read them.
        accountManager = AccountDao(this)
        accountAdapter = AccountAdapter(this)
        // Tapping a row asks to delete it; kaAmount is divided by 100 and shown with two decimals,
        // e.g. 12345 shows as 123.45元.
        accountAdapter.setOnAccountClickListener { view, position ->
            val sumDoub = accountAdapter.accounts[position].kaAmount * 1.0 / 100
            val decimalFormat = DecimalFormat("0.00")
            val sumString = decimalFormat.format(sumDoub) + "元"
            confirmDialog.showAd(this, "记账提醒", "是否移除当前收入项目($sumString)？", "同意") {
                confirmDialog.dismiss()
                // The row is deleted from storage first and then from the adapter list; position
                // is read when the dialog is confirmed.
                accountManager.delete(accountAdapter.accounts[position],0)
                accountAdapter.accounts.removeAt(position)
                // Assigns the list back through the accounts property, the same way pages are
                // loaded, so the adapter picks up the removal.
                accountAdapter.accounts = accountAdapter.accounts
                //刷新
                refreshCharts()
                // The total is recomputed from storage, not from the list, so it also covers rows
                // on pages not yet loaded.
                val sumDoub = accountManager.sumByTimeRange(startDate, endDate,0) * 1.0 / 100
                val decimalFormat = DecimalFormat("0.00")
                val sumString = decimalFormat.format(sumDoub) + "元"
                binding.totalText.text = sumString
                // The success toast is tied to the interstitial callbacks: it appears on onAdShow
                // or onAdVideoComplete.
                App.instance.helper.showInterstitial(this, object : NativeAdListener {
                    override fun onAdShow() {
                        SocialLoginHelper.showFloatToast(this@RangeNRDateAccountsActivity, "收入项目移除成功~")
                    }
                    override fun onAdVideoComplete() {
                        SocialLoginHelper.showFloatToast(this@RangeNRDateAccountsActivity, "收入项目移除成功~")
                    }

                })

            }
            confirmDialog.show()
        }
        initDates()
        // Checks that both dates are set and the span is positive, then applies the cross-month
        // gate before the 7-day gate. A range that hits both therefore shows the cross-month
        // prompt. Users whose mineVipTime is set and not yet passed skip both gates and query at
        // once.
        binding.queryButton.setOnClickListener { view ->
            if (startDate.isEmpty()) {
                Toast.makeText(this, "请选择开始时间~", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if (endDate.isEmpty()) {
                Toast.makeText(this, "请选择结束时间~", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            val startDateMill = DateUtils.toTimeMillis(startDate)
            val endDateMill = DateUtils.toTimeMillis(endDate)
            // Because endDate is the midnight after the end day, choosing the same day twice still
            // gives a positive one-day span.
            val between = endDateMill - startDateMill
            if (between <= 0) {
                Toast.makeText(this, "请选择合理的时间噢~", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            val currentTimeMillis = System.currentTimeMillis()
            if (crossMonth) {
                // True unless mineVipTime is positive and still in the future; onResume uses the
                // same test to show or hide the ad layout.
                if (AppSettings.mineVipTime <= 0 || (AppSettings.mineVipTime > 0 && currentTimeMillis > AppSettings.mineVipTime)) {
                    var btnStr = "查询(看广告)"
                    // With free credits left, the button label shows the remaining count instead
                    // of the watch-ad label.
                    if (AppSettings.videoAdNum > 0) {
                        btnStr = "查询(免广告" + AppSettings.videoAdNum.toString() + "个)"
                    }
                    confirmDialog.showAd(this, "记账查询", "当前查询日期跨月了，需要观看视频广告进行查询噢~", btnStr) {
                        queryAfterAdMonth()
                    }
                    confirmDialog.show()
                    return@setOnClickListener
                }
            }
            // 3600*24*7*1000 is 604,800,000, seven days in milliseconds. Choosing 05-01 to 05-07
            // gives an end of 05-08 00:00 and exactly seven days, so no prompt; choosing 05-01 to
            // 05-08 gives eight days and prompts.
            if (between > 3600 * 24 * 7 * 1000) {
                if (AppSettings.mineVipTime <= 0 || (AppSettings.mineVipTime > 0 && currentTimeMillis > AppSettings.mineVipTime)) {
                    var btnStr = "查询(看广告)"
                    if (AppSettings.videoAdNum > 0) {
                        btnStr = "查询(免广告" + AppSettings.videoAdNum.toString() + "个)"
                    }
                    confirmDialog.showAd(this, "记账查询", "当前查询日期超过7天了，需要观看视频广告进行查询噢~", btnStr) {
                        queryAfterAdWeek()
                    }
                    confirmDialog.show()
                    return@setOnClickListener
                }
            }
            refreshCharts()
            loadData()
        }
        binding.calendarView.setOnCalendarRangeSelectListener(this)
        binding.calendarView.setOnMonthChangeListener(this)
        binding.calendarView.setOnCalendarInterceptListener(this)
        // Limits selection to days from 2023-04-01 up to today.
        binding.calendarView.setRange(
            2023,
            4,
            1,
            binding.calendarView.curYear,
            binding.calendarView.curMonth,
            binding.calendarView.curDay
        )
        // Posted so scrollToCurrent runs after the calendar has been laid out.
        binding.calendarView.post { //延迟更新
            autoRefresh()
        }
    }

    /**
     * If free-ad credits remain, one is spent instead of playing a reward ad, and the count drops
     * only after the query has run. Otherwise the query runs in onRewardFail and again in onRewardClose, so it
     * loads twice when both fire. onRewardShow only closes the dialogs and does not query.
     */
    private fun queryAfterAdMonth() {
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        progressDialog.setMessage("请稍候...")
        progressDialog.show()
        if (AppSettings.videoAdNum > 0) {
            confirmDialog.dismiss()
            progressDialog.dismiss()
            refreshCharts()
            loadData()
            AppSettings.videoAdNum = AppSettings.videoAdNum - 1
            return
        }
        App.instance.helper.showVerifiedRewardVideo(this, object : SplashAdCallback {
            override fun onRewardFail() {
                confirmDialog.dismiss()
                progressDialog.dismiss()
                refreshCharts()
                loadData()
            }

            override fun onRewardShow(ecpm: String) {
                progressDialog.dismiss()
                confirmDialog.dismiss()
            }

            override fun onRewardClose(rewardVerified: Boolean) {
                refreshCharts()
                loadData()
            }
        })
    }

    /**
     * Follows the same credit and reward-callback path as queryAfterAdMonth. Only the caller
     * differs: this one is reached from the 7-day gate.
     */
    private fun queryAfterAdWeek() {
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        progressDialog.setMessage("请稍候...")
        progressDialog.show()
        if (AppSettings.videoAdNum > 0) {
            confirmDialog.dismiss()
            progressDialog.dismiss()
            refreshCharts()
            loadData()
            AppSettings.videoAdNum = AppSettings.videoAdNum - 1
            return
        }
        App.instance.helper.showVerifiedRewardVideo(this, object : SplashAdCallback {
            override fun onRewardFail() {
                confirmDialog.dismiss()
                progressDialog.dismiss()
                refreshCharts()
                loadData()
            }

            override fun onRewardShow(ecpm: String) {
                confirmDialog.dismiss()
                progressDialog.dismiss()
            }

            override fun onRewardClose(rewardVerified: Boolean) {
                refreshCharts()
                loadData()
            }
        })
    }

    private fun autoRefresh() {
        binding.calendarView.scrollToCurrent()

    }
    /**
     * Returns one sum per name in the mineBankSelected JSON list, in list order. That order
     * matches the x labels that setChartData builds from the same JSON. Bad JSON or an empty
     * setting gives an empty list and so no bars.
     */
    private fun getAccountSums(
        startDate: String,
        endDate: String
    ): ArrayList<Double>{
        val data = ArrayList<Double>()
        val decimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
        val messageList = ArrayList<Any>()
        if (AppSettings.mineBankSelected.length > 0) {
            val json = AppSettings.mineBankSelected
            val listType = object : TypeToken<ArrayList<String>>() {}.type
            var booksList: ArrayList<String> = ArrayList()
            try {
                booksList = CommonUtils.gson.fromJson(json, listType)
            } catch (e: Exception) {
                booksList = ArrayList()
            }

            for (bookName in booksList) {
                //筛选账目项目
                val sumDoub =accountManager.sumByNameAndTimeRange(bookName, startDate, endDate,0) * 1.0 / 100
                val sumStr=decimalFormat.format(sumDoub)
                data.add(sumStr.toDouble())
            }
        }
        return data;
    }
    /**
     * Does nothing until both dates are set. Otherwise it shows the range total and replaces the
     * list with page 1. It also installs a fresh one-column layout manager and the adapter on
     * every call.
     */
    private fun loadData() {
        if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
            pageIndex = 1
            val sumDoub =accountManager.sumByTimeRange(startDate, endDate,0) * 1.0 / 100
            val decimalFormat = DecimalFormat("0.00")
            val sum = decimalFormat.format(sumDoub) + "元"
            binding.totalText.text = sum
            val startDateMill = DateUtils.toTimeMillis(startDate)
            val endDateMill = DateUtils.toTimeMillis(endDate)
            val accounts = accountManager.listByTimeRangePage(pageIndex, startDateMill, endDateMill,0)
            val layoutManager = GridLayoutManager(this, 1)
            accountManager.listByTypePage(0, 1000,0)
            accountAdapter.accounts = accounts
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = accountAdapter
            if (accountAdapter.accounts.size == 0) {
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.emptyView.visibility = View.GONE
            }
        }
    }
    /**
     * setupChart must run first, because it assigns xAxis, which showBarData then reads.
     */
    fun refreshCharts() {
        setupChart()
        setChartData()
    }

    /**
     * Builds a single data set labelled by the map key, with one bar per selected name; x labels
     * and bar values come from the same parsed name list.
     */
    fun setChartData() {
        val dataSets = LinkedHashMap<String, List<Double>>()

        val xList =ArrayList<String>()
        if (AppSettings.mineBankSelected.length > 0) {
            val json = AppSettings.mineBankSelected
            val listType = object : TypeToken<ArrayList<String>>() {}.type
            var booksList: ArrayList<String> = ArrayList()
            try {
                booksList = CommonUtils.gson.fromJson(json, listType)
            } catch (e: Exception) {
                booksList = ArrayList()
            }

            xList.addAll(booksList)
        }

        val colors = arrayListOf(
            Color.parseColor("#8ADE40"),
            Color.parseColor("#D2A723")
        )
        dataSets["筛选日期"] = getAccountSums(startDate, endDate)

        showBarData(xList, dataSets, colors)
    }

    /**
     * Maps a bar's x position to its name; e.g. with three names, 2.0 gives the third name, while
     * 3.0 or -1.0 give an empty string.
     */
    class AxisLabelFormatter(private val values: List<String>) : ValueFormatter() {

        override fun getFormattedValue(value: Float): String {
            if (value < 0 || value >= values.size) {
                return ""
            }
            val index = abs(value).toInt() % values.size
            return values[index]
        }
    }
    /**
     * Seeds the range to today: start at today's midnight and end at the next midnight, so exactly
     * one day is covered. For 2024-05-03 it sets "2024-05-03 00:00:00" and "2024-05-04 00:00:00",
     * but both labels show 2024-05-03.
     */
    fun initDates() {
        val year = binding.calendarView.curYear
        val month = binding.calendarView.curMonth
        val day = binding.calendarView.curDay
        var monthStr = month.toString()
        if (month < 10) {
            monthStr = "0" + month.toString()
        }
        var dayStr = day.toString()
        if (day < 10) {
            dayStr = "0" + day.toString()
        }
        var endDayStr = (day+1).toString()
        if (day + 1 < 10) {
            endDayStr = "0" + (day+1).toString()
        }
        startDate = "${year}-${monthStr}-${dayStr} 00:00:00"
        endDate = "${year}-${monthStr}-${endDayStr} 00:00:00"
        binding.startDateText.text = "${year}-${monthStr}-${dayStr}"
        binding.endDateText.text = "${year}-${monthStr}-${dayStr}"
        binding.monthText.text = "${year}-${monthStr}"
        refreshCharts()
        loadData()
    }

    /**
     * Configures a static chart with no zoom or drag and a right-aligned legend at the top. It
     * caches the three axes and the legend in fields for showBarData.
     */
    fun setupChart() {
        binding.chart.setBackgroundColor(Color.WHITE)
        binding.chart.setDrawGridBackground(false)
        binding.chart.setDrawBarShadow(false)
        binding.chart.setHighlightFullBarEnabled(false)
        // 关闭双击缩放功能
        binding.chart.setDoubleTapToZoomEnabled(false)
        //设置是否可以拖动，默认为true
        binding.chart.setDragEnabled(false)
        //设置x轴能否缩放
        binding.chart.setScaleXEnabled(false)
        //设置y轴能否缩放
        binding.chart.setScaleYEnabled(false)
        //设置x轴和y轴能否缩放
        binding.chart.setScaleEnabled(false)
        //是否显示边界
        binding.chart.setDrawBorders(false)
        binding.chart.setExtraOffsets(20f, 20f, 20f, 20f)
        val description = Description()
        description.isEnabled = false
        binding.chart.description = description
        binding.chart.animateY(1500, Easing.Linear)
        binding.chart.animateX(1500, Easing.Linear)
        xAxis = binding.chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        leftAxis = binding.chart.axisLeft
        rightAxis = binding.chart.axisRight
        rightAxis.isEnabled = false
        rightAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        leftAxis.setDrawAxisLine(false)
        rightAxis.setDrawAxisLine(false)
        // The left axis top is the range total plus 20, e.g. 250.50 gives 270.5. A zero or
        // negative total uses 100 so the axis keeps a height.
        val sumDoub =accountManager.sumByTimeRange(startDate, endDate,0) * 1.0 / 100
        if (sumDoub <= 0) {
            leftAxis.axisMaximum = 100f
        } else {
            leftAxis.axisMaximum = sumDoub.toFloat() + 20
        }
        legend = binding.chart.legend
        legend.setWordWrapEnabled(true)
        legend.form = Legend.LegendForm.CIRCLE
        legend.xOffset = 8f
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
    }

    /**
     * Each map entry becomes one BarDataSet whose entry x is the list index, e.g. sums [10.0, 5.5]
     * give bars at x=0 and x=1. All sets use colors[0].
     */
    fun showBarData( xValues: List<String>, dataLists: LinkedHashMap<String, List<Double>>, colors: List<Int> ) {
        val dataSets: ArrayList<IBarDataSet> = ArrayList()
        dataLists.forEach {(name,data)->
            val entries = ArrayList<BarEntry>()
            data.forEachIndexed { index, yValue ->
                entries.add(BarEntry(index.toFloat(), yValue.toFloat()))
            }
            val dataSet = BarDataSet(entries, name)
            dataSet.color = colors[0]
            dataSet.barBorderWidth = 1f
            dataSet.valueTextSize = 8f
            dataSet.formSize = 6.5f
            dataSets.add(dataSet)
        }
        // Axis labels are not drawn; granularity 1 and the formatter keep any label positions on
        // whole bar indexes.
        xAxis.setDrawLabels(false)
        xAxis.labelCount = xValues.size
        xAxis.granularity = 1f
        xAxis.valueFormatter = AxisLabelFormatter(xValues)

        val barData = BarData(dataSets)
        // A bar is 0.3 x-units wide, leaving a gap between neighbouring indexes.
        barData.barWidth = 0.3f
        binding.chart.data = barData
    }

    /**
     * Checked on every resume, so the ad layout hides as soon as VIP time becomes active and shows
     * again once it has passed.
     */
    override fun onResume() {
        super.onResume()
        val currentTimeMillis = System.currentTimeMillis()
        if (AppSettings.mineVipTime > 0 && currentTimeMillis <= AppSettings.mineVipTime) {
            binding.adLayout.visibility = View.GONE
        } else {
            binding.adLayout.visibility = View.VISIBLE
        }
    }

    override fun onYearChange(year: Int) {

    }

    /**
     * Updates the month header as the calendar pages, zero-padded, e.g. year 2024 and month 5 give
     * "2024-05".
     */
    override fun onMonthChange(year: Int, month: Int) {
        var monthStr = month.toString()
        if (month < 10) {
            monthStr = "0" + month.toString()
        }
        binding.monthText.text = "${year}-${monthStr}"
    }

    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {

    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {

    }

    override fun onSelectOutOfRange(calendar: Calendar?, isOutOfMinRange: Boolean) {

    }

    override fun onCalendarSelectOutOfRange(calendar: Calendar?) {

    }

    /**
     * Returning false means no day is marked as intercepted.
     */
    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        return false
    }

    /**
     * Shows the intercepted calendar's text and whether the trigger was a click or the day being
     * set as invalid.
     */
    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
        Toast.makeText(this , "$calendar${if (isClick) "拦截不可点击" else "拦截设定为无效日期"}",Toast.LENGTH_SHORT).show()
    }

    /**
     * The first tap sets the start, clears the end and shows a dash for it. The second tap sets
     * the end to the next day's midnight, so the chosen end day is fully included. For example,
     * ending on 2024-05-09 shows "2024-05-09" and stores "2024-05-10 00:00:00".
     */
    override fun onCalendarRangeSelect(calendar: Calendar?, isEnd: Boolean) {
        if (!isEnd) {
            startMonth = calendar!!.month
            endMonth = 0
            val month = calendar.month;
            var monthStr = month.toString();
            if (month < 10) monthStr = "0$month";
            val day = calendar.day;
            var dayStr = day.toString();
            if (day < 10) dayStr = "0$day";
            val year = calendar.year.toString();
            binding.startDateText.text = "${year}-${monthStr}-${dayStr}"
            binding.endDateText.text = "——"
            startDate = "${year}-${monthStr}-${dayStr} 00:00:00"
            endDate = ""
        } else {
            endMonth = calendar!!.month
            val month = calendar.month;
            var monthStr = month.toString();
            if (month < 10) monthStr = "0$month";
            val nextDay = calendar.day+1
            var nextDayStr = nextDay.toString();
            if (nextDay < 10) nextDayStr = "0$nextDay";

            val endDay = calendar.day;
            var dayStr = endDay.toString();
            if (endDay < 10) dayStr = "0$endDay";
            val year = calendar.year.toString()
            binding.endDateText.text = "${year}-${monthStr}-${dayStr}"
            endDate = "${year}-${monthStr}-${nextDayStr} 00:00:00"
        }
        // Recomputed after both taps; after a first tap endMonth is 0, which never equals a
        // calendar month, so crossMonth stays true until the end is chosen.
        crossMonth = if (startMonth == endMonth) {
            false
        } else true

    }

}
