/*
 * Lets the user pick a date range on a calendar, then shows a bar chart of per-bank sums for that
 * range, a grand total and a paged list of account records, all read through AccountDao. initData
 * builds the views, DAO and adapter, then initDate seeds a today-only range and draws once. The
 * calendar callbacks rewrite startDate and endDate as "yyyy-MM-dd 00:00:00" strings, with the end
 * set to the day after the picked last day. The query button checks these values and either
 * reloads directly or, for cross-month or longer-than-seven-day ranges without active VIP time,
 * puts the reload behind a dialog that uses a free pass or a reward video. startDate, endDate,
 * pageIndex, crossMonth and the adapter's list are shared by the refresh, load-more, delete and
 * query paths.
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
import com.google.gson.reflect.TypeToken
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.scwang.smart.refresh.header.MaterialHeader
import com.symevik.ninerecord.App
import com.symevik.ninerecord.base.base.NBaseMVPActivity
import com.symevik.ninerecord.bean.KAccount
import app.chart.AppSettings
import app.chart.SocialLoginHelper
import app.database.AccountDao
import com.symevik.ninerecord.databinding.ActivityRangeDateAccountsDisburseBinding
import app.dialog.NativeAdDialog
import ad.listener.NativeAdListener
import ad.listener.SplashAdCallback
import app.word.search.WordSearcher
import app.util.CommonUtils
import app.util.DateUtils
import ui.textview.MessageTextView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs

/**
 * Only the range-select, month-change and intercept listeners are registered, at the end of
 * initData; the other overrides are empty bodies that satisfy the interfaces.
 */
class RangeDateAccountsDisburseActivity : NBaseMVPActivity<WordSearcher?, Any?>(), CalendarView.OnCalendarRangeSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {
    /**
     * Inflated in initData before any view is touched; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: ActivityRangeDateAccountsDisburseBinding
    /**
     * Created in initData before initDate runs; every use dereferences it with !!, so chart or
     * list code must not run before that.
     */
    private var accountDao: AccountDao? = null
    private var adapter: AccountAdapter? = null
    /**
     * Month numbers of the picked range start and end, taken from the calendar; they are compared
     * to set crossMonth.
     */
    private var startMonth = 0
    private var endMonth = 0
    /**
     * True when the start and end months differ; the query button then requires a free pass or a
     * reward video unless VIP time is active.
     */
    private var crossMonth = false
    /**
     * Filled by setupChart and read by setChartData, so setupChart must run first; refreshChart
     * keeps that order.
     */
    private var xAxis: XAxis? = null
    private var leftAxis: YAxis? = null
    private var rightAxis: YAxis? = null
    private var legend: Legend? = null
    /**
     * Both use the form "yyyy-MM-dd 00:00:00"; endDate is the start of the day after the last
     * picked day, and an empty endDate means only the start has been picked.
     */
    private var startDate = ""
    private var endDate = ""
    /**
     * Page number passed to listByTimeRangePage: reset to 1 by loadAccountList and
     * pull-to-refresh, and raised by one on each load-more.
     */
    private var pageIndex = 1
    /**
     * One dialog instance is shared by the delete confirmation and both query gates; each path
     * sets its text and action through showAd before calling show.
     */
    private val adDialog: NativeAdDialog by lazy {
        NativeAdDialog(this)
    }
    /**
     * Blocking "please wait" message shown while a reward video is being requested.
     */
    private val loadingDialog: MessageTextView by lazy {
        MessageTextView(this)
    }

    override fun initView() {
        // Sets the presenter; initData does the view and data setup.
        presenter = WordSearcher()
    }


    fun refreshChart() {
        // setupChart assigns xAxis and the other chart fields that setChartData dereferences, so
        // the order of these two calls matters.
        setupChart()
        updateChartData()
    }

    fun updateChartData() {
        // Builds one series named "筛选日期" with one bar per selected bank. The bank names come from
        // the JSON array in AppSettings.mineBankSelected, and malformed JSON gives an empty list.
        // The x labels line up with the bar values because getAccountSums parses the same setting
        // in the same order. For example, ["A","B"] gives bars at x=0 and x=1, labelled A and B.
        val fixedChartMap = LinkedHashMap<String, List<Double>>()
        //找出对应的数据
        var mChoiceBanks = ArrayList<String>()
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<String>>() {}.type
            mChoiceBanks = try {
                CommonUtils.gson.fromJson(AppSettings.mineBankSelected, type)
            } catch (e: Exception) {
                ArrayList()
            }
        }
        //生成默认的几组颜色
        val colorList = arrayListOf(
                Color.parseColor("#8ADE40"),
                Color.parseColor("#D2A723")
        )
        // The map key becomes the legend label; setChartData colours every series with only the
        // first entry of colorList.
        fixedChartMap["筛选日期"] = getAccountSums(startDate, endDate)
        //创建数据
        setChartData(mChoiceBanks, fixedChartMap, colorList)
    }

    fun initDate() {
        // Seeds the range as today only: the start is today at 00:00 and the end is tomorrow at
        // 00:00, while both date labels show today. For example, day 5 gives "05" for the start
        // and "06" in endDate. It then draws the chart and loads the list, so accountDao and
        // adapter must already exist.
        val curYear = binding.calendarView.curYear
        val curMonth = binding.calendarView.curMonth
        val curDay = binding.calendarView.curDay
        var monthStr = curMonth.toString()
        if (curMonth < 10) {
            monthStr = "0$curMonth"
        }
        var dayStr = curDay.toString()
        if (curDay < 10) {
            dayStr = "0$curDay"
        }
        // The end is the start of the next day, so every record from today falls before it.
        val nextDay = curDay + 1
        var nextDayStr = nextDay.toString()
        if (nextDay < 10) {
            nextDayStr = "0$nextDay"
        }

        startDate = "$curYear-$monthStr-$dayStr 00:00:00"
        endDate = "$curYear-$monthStr-$nextDayStr 00:00:00"

        binding.startDateText.text = "$curYear-$monthStr-$dayStr"
        binding.endDateText.text = "$curYear-$monthStr-$dayStr"
        binding.monthText.text = "$curYear-$monthStr"

        refreshChart()
        loadAccountList()
    }

    private fun getAccountSums(start: String?, end: String?): ArrayList<Double> {
        // Returns one value per selected bank, in the same order as the names, and an empty list
        // when no bank is selected or the setting fails to parse.
        val accountSums = ArrayList<Double>()
        val decimalFormat: NumberFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
        val accounts: List<KAccount> = ArrayList()
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<String>>() {}.type
            val mChoiceBanks = try {
                CommonUtils.gson.fromJson<ArrayList<String>>(AppSettings.mineBankSelected, type)
            } catch (e: Exception) {
                ArrayList()
            }
            for (bankName in mChoiceBanks) {
                // Sum in cents of this bank's records between start and end.
                val sumCents: Int = accountDao!!.sumByNameAndTimeRange(bankName, start, end, 1)
                // The stored sum is in cents; it is divided by 100 and rounded to two decimals,
                // e.g. 12345 becomes 123.45, always with a point so that toDouble reads it back.
                val sum = decimalFormat.format(sumCents * 1.0 / 100)
                accountSums.add(sum.toDouble())
            }
        }
        return accountSums
    }

    /**
     * 加载运账单列表
     */
    private fun loadAccountList() {
        // Does nothing while the range is incomplete; picking a start day clears endDate until an
        // end day is picked.
        if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
            //当前的页码数量
            pageIndex = 1
            // Total in cents of all records in the range, not only the selected banks; for
            // example, 250075 shows as "2500.75元".
            val totalSum: Int = accountDao!!.sumByTimeRange(startDate, endDate, 1)
            val sumRealDouble = totalSum * 1.0 / 100
            // Unlike getAccountSums, this formatter uses the device locale's symbols, because the
            // result is only displayed and never parsed back.
            val decimalFormat: NumberFormat = DecimalFormat("0.00")
            val sumRealStr = decimalFormat.format(sumRealDouble)
            binding.accountSumText.text = "${sumRealStr}元"

            //此处需要查出统计出的符合起始结束日期的每日余额
            val startMill = DateUtils.toTimeMillis(startDate)
            val endMill = DateUtils.toTimeMillis(endDate)
            // Loads only the first page; later pages are appended by the load-more listener.
            val accounts: ArrayList<KAccount> = accountDao!!.listByTimeRangePage(pageIndex, startMill, endMill, 1)
            val layoutManager = GridLayoutManager(this, 1)
            val mineExpenseAccounts: List<KAccount> = accountDao!!.listByTypePage(0, 1000, 1)
            // Replaces the adapter's list, so any previously loaded pages are dropped; a new
            // layout manager is attached and the adapter re-bound on every call.
            adapter!!.setAccounts(accounts)
            binding.recyclerView.setLayoutManager(layoutManager)
            binding.recyclerView.setAdapter(adapter)
            // The empty view is shown only when the first page has no records.
            if (adapter!!.getAccounts().size == 0) {
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.emptyView.visibility = View.GONE
            }
        }
    }

    /**
     * 初始化图表
     */
    fun setupChart() {
        // Runs on every refreshChart, so all settings are reapplied and the 1500 ms animations
        // replay each time the chart is redrawn.
        binding.barChart.setBackgroundColor(Color.WHITE)

        binding.barChart.setDrawGridBackground(false)
        binding.barChart.setDrawBarShadow(false)

        //柱状图禁用凸出高亮显示
        binding.barChart.setHighlightFullBarEnabled(false)

        //禁用双击缩放
        binding.barChart.setDoubleTapToZoomEnabled(false)
        // Drag and every kind of scaling are turned off, so the chart is a static picture.
        binding.barChart.setDragEnabled(false)
        binding.barChart.setScaleXEnabled(false)
        binding.barChart.setScaleYEnabled(false)
        binding.barChart.setScaleEnabled(false)
        binding.barChart.setDrawBorders(false)
        binding.barChart.setExtraOffsets(20f, 20f, 20f, 20f)

        //description
        val description = Description()
        description.isEnabled = false
        binding.barChart.description = description

        //Animations
        //设置动画效果
        val easing: Easing.EasingFunction = Easing.Linear
        binding.barChart.animateY(1500, easing)
        binding.barChart.animateX(1500, easing)

        xAxis = binding.barChart.xAxis
        xAxis!!.position = XAxis.XAxisPosition.BOTTOM

        //坐标轴
        leftAxis = binding.barChart.axisLeft
        rightAxis = binding.barChart.axisRight
        // The right axis is hidden; only the left axis shows values.
        rightAxis!!.isEnabled = false
        rightAxis!!.setDrawGridLines(false)

        //所需要隐藏或者修改的部分放在后边
        xAxis!!.setDrawAxisLine(false)
        leftAxis!!.setDrawAxisLine(false)
        rightAxis!!.setDrawAxisLine(false)


        // 这里获取到总金额，用来计算两坐标数量
        val totalSum: Int = accountDao!!.sumByTimeRange(startDate, endDate, 1)
        val sumRealDouble = totalSum * 1.0 / 100
        if (sumRealDouble <= 0) {
            leftAxis!!.setAxisMaximum(100f)
        } else {
            leftAxis!!.setAxisMaximum(sumRealDouble.toFloat() + 20)
        }

        //legend
        legend = binding.barChart.legend
        // Circle markers, wrapped horizontally at the top right, outside the plot area.
        legend!!.setWordWrapEnabled(true)
        legend!!.form = Legend.LegendForm.CIRCLE
        legend!!.setXOffset(8f)
        legend!!.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend!!.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend!!.orientation = Legend.LegendOrientation.HORIZONTAL
        legend!!.setDrawInside(false)
    }

    /**
     * create a data object with the data information.
     */
    fun setChartData(xValues: List<String?>, dataLists: LinkedHashMap<String, List<Double>>, colors: List<Int>) {
        // Each map entry becomes one bar data set, named by its key, with the value at index i
        // drawn at x=i.
        val dataSets = ArrayList<BarDataSet>()
        for ((key, value) in dataLists) {
            val entries = ArrayList<BarEntry>()
            val values: List<Double> = value
            for (i in values.indices) {
                entries.add(BarEntry(i * 1f, values[i].toFloat()))
            }
            // create a data set and give it a type
            val dataSet = BarDataSet(entries, key)
            // Every data set gets the same colour, colors[0].
            dataSet.setColor(colors[0])
            dataSet.setBarBorderWidth(1f)
            dataSet.setValueTextSize(8f)
            dataSet.setFormSize(6.5f)
            dataSets.add(dataSet)
        }

        //x axis
        xAxis!!.setCenterAxisLabels(false)
        // One label per x value; granularity 1 stops the axis from placing labels at fractional
        // positions between bars.
        xAxis!!.setLabelCount(xValues.size)
        xAxis!!.setGranularity(1f)
        // 设置轴标签自定义格式
        xAxis!!.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String? {
                // Values outside 0 until xValues.size get a blank label. For example, with two
                // banks, 1.0 maps to index 1, the second name, while -0.5 or 2.0 shows nothing.
                if (value < 0 || value >= xValues.size) {
                    return ""
                }
                val index: Int = abs(value).toInt() % xValues.size
                return xValues[index]
            }
        }
        // create a data object with the data sets
        val data = BarData(dataSets)
        // Each bar takes 0.3 of one x unit, which leaves a gap between neighbouring bars.
        data.setBarWidth(0.3f)

        // set data
        binding.barChart.data = data
    }

    /**
     * The order matters: the binding is inflated first, then the refresh listeners, DAO and
     * adapter are set up before initDate, which draws and lists using them. The calendar listeners
     * and range are registered last.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        binding = ActivityRangeDateAccountsDisburseBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        // Asks for dark status-bar icons on a light background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        //设置状态栏的高度
        val statusParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The placeholder view takes the system status bar height, so the content starts below the
        // bar.
        val statusHeight = CommonUtils.getStatusBarHeight(this)
        statusParams.height = statusHeight
        binding.statusBar.setLayoutParams(statusParams)

        binding.refreshLayout.setEnableRefresh(true)
        // Load-more is enabled, but auto load-more is turned off below, so the next page loads
        // only on an explicit pull-up.
        binding.refreshLayout.setEnableLoadMore(true)
        //刷新和加载
        binding.refreshLayout.setOnRefreshListener {
            // Pull-to-refresh reloads page 1 of the list only; the chart and the total text stay
            // as they were.
            adapter!!.accounts.clear()
            //当前的页码数量
            pageIndex = 1
            //此处写刷新的动作
            val startMill = DateUtils.toTimeMillis(startDate)
            val endMill = DateUtils.toTimeMillis(endDate)
            val totalAccounts: ArrayList<KAccount> = accountDao!!.listByTimeRangePage(pageIndex, startMill, endMill, 1)
            adapter!!.setAccounts(totalAccounts)
            if (adapter!!.getAccounts().size == 0) {
                binding.emptyView.visibility = View.VISIBLE
            } else {
                binding.emptyView.visibility = View.GONE
            }
            // Both indicators are finished, so whichever gesture started the request stops
            // spinning.
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // Moves to the next page and appends it. An empty page still raises pageIndex, so the
            // next pull asks for the page after it.
            pageIndex++
            //此处做加载更多的动作
            val startMill = DateUtils.toTimeMillis(startDate)
            val endMill = DateUtils.toTimeMillis(endDate)
            val totalAccounts: ArrayList<KAccount> = accountDao!!.listByTimeRangePage(pageIndex, startMill, endMill, 1)
            adapter!!.addAccounts(totalAccounts)
            if (adapter!!.getAccounts().size == 0) {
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

        //优先初始化相关的视图
        binding.backButton.setOnClickListener { finish() }

        //初始化数据库，初始化列表并初始化默认的统计分析列表
        accountDao = AccountDao(this)
        adapter = AccountAdapter(this)

        //adapter的相关监听
        adapter!!.setOnAccountClickListener { view, pos ->
            val itemAmount: Int = adapter!!.getAccounts().get(pos).kaAmount
            val amountYuan = itemAmount * 1.0 / 100
            val decimalFormat = DecimalFormat("0.00")
            val moneyText = "${decimalFormat.format(amountYuan)}元"
            adDialog.showAd(
                    this@RangeDateAccountsDisburseActivity,
                    "记账提醒", "是否移除当前收入项目($moneyText)？", "同意"){
                adDialog.dismiss()
                // The record is deleted from the database first, then removed from the adapter, so
                // the following chart redraw and total query already reflect the deletion.
                accountDao!!.delete(adapter!!.getAccounts().get(pos),1)
                adapter!!.accounts.removeAt(pos)
                adapter!!.setAccounts(adapter!!.getAccounts())
                refreshChart()

                //重新查询一次总额
                val totalSum: Int = accountDao!!.sumByTimeRange(startDate, endDate, 1)
                val sumRealDouble = totalSum * 1.0 / 100
                val decimalFormat: NumberFormat = DecimalFormat("0.00")
                val sumRealStr = decimalFormat.format(sumRealDouble)
                binding.accountSumText.text = "${sumRealStr}元"

                // An interstitial follows each deletion, and the success toast appears when the ad
                // shows or its video completes.
                App.instance.helper.showInterstitial(this@RangeDateAccountsDisburseActivity, object : NativeAdListener {
                    override fun onAdShow() {
                        SocialLoginHelper.showFloatToast(this@RangeDateAccountsDisburseActivity, "收入项目移除成功~")
                    }
                    override fun onAdVideoComplete() {
                        SocialLoginHelper.showFloatToast(this@RangeDateAccountsDisburseActivity, "收入项目移除成功~")
                    }
                })
            }
            // showAd only configures the dialog; show makes it visible.
            adDialog.show()
        }
        // Runs only after accountDao and adapter exist, because it draws the chart and loads the
        // list.
        initDate()

        binding.queryButton.setOnClickListener {
            // Checks run in order: start missing, end missing, then end not after start. Because
            // endDate is the day after the picked end, a single-day range gives a diff of
            // 86,400,000 ms and passes.
            if (startDate.isEmpty()) {
                Toast.makeText(this@RangeDateAccountsDisburseActivity, "请选择开始时间~", Toast.LENGTH_LONG).show()
            } else if (endDate.isEmpty()) {
                Toast.makeText(this@RangeDateAccountsDisburseActivity, "请选择结束时间~", Toast.LENGTH_LONG).show()
            } else {
                val startMill = DateUtils.toTimeMillis(startDate)
                val endMill = DateUtils.toTimeMillis(endDate)
                val diff = endMill - startMill
                if (diff <= 0) {
                    Toast.makeText(this@RangeDateAccountsDisburseActivity, "请选择合理的时间噢~", Toast.LENGTH_LONG).show()
                } else {
                    val currentTimeMill = System.currentTimeMillis()
                    // VIP time counts as inactive when mineVipTime is zero or less, or already
                    // past. The cross-month gate is checked before the seven-day gate, so a
                    // cross-month range always shows the cross-month message.
                    if (crossMonth && (AppSettings.mineVipTime <= 0 || AppSettings.mineVipTime > 0 && currentTimeMill > AppSettings.mineVipTime)) {
                        //跨月的判断
                        var qryVideoStr = "查询(看广告)"
                        // The button label shows how many free passes remain.
                        if (AppSettings.videoAdNum > 0) {
                            qryVideoStr = "查询(免广告" + AppSettings.videoAdNum + "个)"
                        }
                        adDialog.showAd(
                                this@RangeDateAccountsDisburseActivity,
                                "记账查询","当前查询日期跨月了，需要观看视频广告进行查询噢~", qryVideoStr){
                            loadingDialog.setCanceledOnTouchOutside(false)
                            loadingDialog.setCancelable(false)
                            loadingDialog.setMessage("请稍候...")
                            loadingDialog.show()
                            // With a free pass, the dialogs close, the data reloads at once, and
                            // one pass is used up.
                            if (AppSettings.videoAdNum > 0) {
                                //有免广告数量就自动免
                                adDialog.dismiss()
                                loadingDialog.dismiss()
                                refreshChart()
                                loadAccountList()
                                val videoAdNum = AppSettings.videoAdNum
                                AppSettings.videoAdNum = videoAdNum - 1
                            } else {
                                // The dialogs close when the video shows. The reload runs in
                                // onRewardFail or onRewardClose, and onRewardClose reloads
                                // whatever rewardVerified is.
                                App.instance.helper.showVerifiedRewardVideo(this@RangeDateAccountsDisburseActivity,
                                        object : SplashAdCallback {
                                            override fun onRewardShow(ecpm: String) {
                                                loadingDialog.dismiss()
                                                adDialog.dismiss()
                                            }

                                            // The query runs when the ad starts, and again if
                                            // onRewardClose is called.
                                            override fun onRewardFail() {
                                                adDialog.dismiss()
                                                loadingDialog.dismiss()
                                                refreshChart()
                                                loadAccountList()
                                            }

                                            override fun onRewardClose(rewardVerified: Boolean) {
                                                refreshChart()
                                                loadAccountList()
                                            }
                                        })
                            }
                        }
                        adDialog.show()
                    } else if (diff > 86400000 * 7 && (AppSettings.mineVipTime <= 0 || AppSettings.mineVipTime > 0 && currentTimeMill > AppSettings.mineVipTime)) {
                        //现在必须加一个限制，观看广告才能继续查询统计信息
                        var qryVideoStr = "查询(看广告)"
                        // 86400000 * 7 is 604,800,000 ms, which fits in an Int. A range from the
                        // 1st through the 7th ends at the 8th at 00:00, so its diff equals this
                        // limit and runs without the gate; a range through the 8th is gated.
                        if (AppSettings.videoAdNum > 0) {
                            qryVideoStr = "查询(免广告" + AppSettings.videoAdNum + "个)"
                        }
                        adDialog.showAd(
                                this@RangeDateAccountsDisburseActivity,
                                "记账查询","当前查询日期超过7天了，需要观看视频广告进行查询噢~", qryVideoStr){
                            loadingDialog.setCanceledOnTouchOutside(false)
                            loadingDialog.setCancelable(false)
                            loadingDialog.setMessage("请稍候...")
                            loadingDialog.show()
                            // Same free-pass handling as in the cross-month branch.
                            if (AppSettings.videoAdNum > 0) {
                                //有免广告数量就自动免
                                adDialog.dismiss()
                                loadingDialog.dismiss()
                                refreshChart()
                                loadAccountList()
                                val videoAdNum = AppSettings.videoAdNum
                                AppSettings.videoAdNum = videoAdNum - 1
                            } else {
                                // Same reward-video handling as in the cross-month branch: the
                                // dialogs close on show, and the data reloads on fail or close.
                                App.instance.helper.showVerifiedRewardVideo(this@RangeDateAccountsDisburseActivity,
                                        object : SplashAdCallback {
                                            override fun onRewardShow(ecpm: String) {
                                                adDialog.dismiss()
                                                loadingDialog.dismiss()
                                            }

                                            override fun onRewardFail() {
                                                adDialog.dismiss()
                                                loadingDialog.dismiss()
                                                refreshChart()
                                                loadAccountList()
                                            }

                                            override fun onRewardClose(rewardVerified: Boolean) {
                                                refreshChart()
                                                loadAccountList()
                                            }
                                        })
                            }
                        }
                        adDialog.show()
                    } else {
                        // Reached for same-month ranges of at most seven days, or whenever VIP
                        // time is active.
                        refreshChart()
                        loadAccountList()
                    }
                }
            }
        }

        // setRange limits selection from a fixed first day up to today, so future days cannot be
        // picked. scrollToCurrent is posted so that it runs after the calendar has been laid out.
        binding.calendarView.setOnCalendarRangeSelectListener(this)
        binding.calendarView.setOnMonthChangeListener(this)
        binding.calendarView.setOnCalendarInterceptListener(this)
        binding.calendarView.setRange(2023, 4, 1, binding.calendarView.curYear, binding.calendarView.curMonth, binding.calendarView.curDay)
        binding.calendarView.post { binding.calendarView.scrollToCurrent() }
    }

    override fun onResume() {
        // Runs on each return to the screen, so VIP time that expires while the user is away
        // brings the ad area back.
        super.onResume()
        val currentTimeMill = System.currentTimeMillis()
        val vipTime = AppSettings.mineVipTime
        if (vipTime <= 0 || vipTime > 0 && currentTimeMill > vipTime) {
            binding.adLayout.visibility = View.VISIBLE
        } else {
            binding.adLayout.visibility = View.GONE
        }
    }

    override fun onMonthChange(year: Int, month: Int) {
        // Keeps the month header in step with calendar paging; month 3 shows as "03".
        var monthStr = month.toString()
        if (month < 10) {
            monthStr = "0$month"
        }
        binding.monthText.text = "$year-$monthStr"
    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
        // Shows a toast naming the day and why it was blocked; onCalendarIntercept below returns
        // false for every day.
        Toast.makeText(this@RangeDateAccountsDisburseActivity, calendar.toString() + if (isClick) "拦截不可点击" else "拦截设定为无效日期", Toast.LENGTH_SHORT).show()
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {}
    /**
     * The first tap (isEnd false) sets the start, clears endDate and resets endMonth to 0, so
     * crossMonth stays true and the query refuses to run until an end day is picked. The second
     * tap sets the end label to the picked day and endDate to the start of the next day. For
     * example, picking the 9th stores "10". crossMonth is recomputed after every tap.
     */
    override fun onCalendarRangeSelect(calendar: Calendar?, isEnd: Boolean) {
        if (!isEnd) {
            startMonth = calendar!!.month
            endMonth = 0
            var monthStr = calendar.month.toString()
            if (calendar.month < 10) {
                monthStr = "0" + calendar.month
            }
            var dayStr = calendar.day.toString()
            if (calendar.day < 10) {
                dayStr = "0" + calendar.day
            }
            val yearStr = calendar.year.toString()
            binding.startDateText.text = "$yearStr-$monthStr-$dayStr"
            binding.endDateText.text = "——"
            startDate = "$yearStr-$monthStr-$dayStr 00:00:00"
            endDate = ""
        } else {
            endMonth = calendar!!.month
            var monthStr = calendar.month.toString()
            if (calendar.month < 10) {
                monthStr = "0" + calendar.month
            }
            // The next day is padded separately because endDate needs the next day's value while
            // the label shows the picked day.
            val nextDayStr = (calendar.day + 1).toString()
            val paddedNextDay = if (calendar.day + 1 < 10) {
                "0${calendar.day + 1}"
            } else {
                nextDayStr
            }
            var dayStr = calendar.day.toString()
            if (calendar.day < 10) {
                dayStr = "0" + calendar.day
            }
            val yearStr = calendar.year.toString()
            binding.endDateText.text = "$yearStr-$monthStr-$dayStr"
            endDate = "$yearStr-$monthStr-$paddedNextDay 00:00:00"
        }
        // 起止月份不同即视为跨月查询
        crossMonth = startMonth != endMonth
    }

    /**
     * Returning false blocks no day, so every day inside the set range can be selected.
     */
    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        return false
    }

    /**
     * Empty callbacks that satisfy the interfaces this class implements.
     */
    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {}
    override fun onYearChange(year: Int) {}
    override fun onSelectOutOfRange(calendar: Calendar?, isOutOfRange: Boolean) {}
    override fun onCalendarSelectOutOfRange(calendar: Calendar?) {}
}
