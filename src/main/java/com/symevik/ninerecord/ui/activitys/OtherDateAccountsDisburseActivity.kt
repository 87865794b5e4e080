/*
 * Shows one day's records of type 1 (the code passes 1 to every AccountDao query and insert) with
 * a calendar of per-day marks, the day's total, a list of its records and a grouped bar chart. The
 * chart compares each selected category on that day with the same day number one month earlier.
 * initToday and onCalendarSelect set selectedDate and selectedMonth, then call refreshChart. The
 * delete flow in the adapter listener and addAccount reuse those fields and refresh the same views
 * from the database. Amounts are integers in hundredths, divided by 100 for display. The charted
 * categories are the JSON list in AppSettings.mineBankSelected, which a delete can shrink.
 */
package com.symevik.ninerecord.ui.activitys

import checker.TextChecker
import ad.listener.NativeAdListener
import app.adapter.AccountAdapter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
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
import com.symevik.ninerecord.databinding.ActivityOtherDateAccountsDisburseBinding
import app.dialog.MemoBGAddView
import app.dialog.NativeAdDialog
import app.util.AssetUtil
import app.util.CommonUtils
import app.word.search.WordSearcher
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.math.abs

/**
 * 指定日期收入页面
 */
class OtherDateAccountsDisburseActivity : NBaseMVPActivity<WordSearcher?, Any?>(),
    CalendarView.OnCalendarInterceptListener,
    CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener,
    CalendarView.OnYearChangeListener {
    /**
     * Assigned in initData before any view is touched; every method here reaches the views through
     * it.
     */
    protected lateinit var binding: ActivityOtherDateAccountsDisburseBinding
    /**
     * accountDao and accountAdapter are assigned in initData before initToday runs, since
     * initToday queries the one and fills the other.
     */
    private lateinit var accountDao: AccountDao
    private lateinit var accountAdapter: AccountAdapter

    //趋势统计
    private lateinit var leftAxis: YAxis
    /**
     * Reassigned from barChart on each setupChart call. renderBarData reads xAxis and rightAxis,
     * so setupChart must run before it, which refreshChart ensures.
     */
    private lateinit var rightAxis: YAxis
    private lateinit var xAxis: XAxis
    private lateinit var legend: Legend
    /**
     * Always 'yyyy-MM-dd' with zero-padded month and day, since it is only built from padded
     * parts. setupChart, the delete flow and addAccount split or substring it by that layout.
     */
    private var selectedDate = "" //当前选中的日期
    /**
     * Holds 'yyyy-MM'. The add flow checks that month's budget and stores it as the new record's
     * dateMonth.
     */
    var selectedMonth = "" //当前选中的月份
        private set

    //确认对话框
    private val confirmDialog: NativeAdDialog by lazy {
        // Built on first use. The delete and add flows both call showAd on this one instance with
        // their own message and confirm action, then call show().
        NativeAdDialog(this)
    }

    //记账对话框
    private val classifyDialog: MemoBGAddView by lazy {
        // Built on first use and reused across adds. reset() runs before each accepted add, and
        // show() runs again when the text check rejects the input.
        MemoBGAddView(this)
    }

    override fun initView() {
        setPresenter(WordSearcher())
    }

    //刷新图表的方法
    fun refreshChart(curDateYM: String) {
        // 设置图表样式
        setupChart()
        // curDateYM must be a full 'yyyy-MM-dd' date. setupChart must come first because it
        // assigns the axis fields that renderBarData reads.
        loadChartData(curDateYM)
    }

    /**
     * 加载图表数据
     */
    fun loadChartData(curDateYM: String) {
        // LinkedHashMap keeps insertion order, so the previous-month set becomes data set 0 and
        // takes chartColors[0], and the current month takes chartColors[1]. A third entry would have
        // no colour to take.
        val dataLists = LinkedHashMap<String, List<Double>>()
        var categoryList = ArrayList<String>()
        val settings = AppSettings
        // An empty setting or a parse failure leaves the category list empty. The data sets then
        // have no entries and the X range ends at 0.
        if (settings.mineBankSelected.isNotEmpty()) {
            val type: Type = object : TypeToken<ArrayList<String>>() {}.type
            categoryList = try {
                CommonUtils.gson.fromJson(settings.mineBankSelected, type)
            } catch (e: Exception) {
                ArrayList()
            }
        }
        val chartColors = arrayListOf(
            Color.parseColor("#8ADE40"), //上月同期
            Color.parseColor("#D2A723"), //本月
        )

        //获取日期对象
        val segments = Regex("-").split(curDateYM, 3)
        // Expects 'yyyy-MM-dd'; the split limit of 3 gives [year, month, day]. The month loses its
        // leading zero so the January check below can compare it with '1'.
        var monthStr = segments[1]
        if (monthStr.startsWith("0")) {
            monthStr = segments[1].substring(1, segments[1].length)
        }
        var yearStr = segments[0]
        // For January, the year steps back one and the month becomes 13, so subtracting 1 below
        // yields 12. Example: '2024-01-15' gives year '2023', month '13' then '12', and the date
        // '2023-12-15'.
        if (monthStr == "1") {
            //一月对应上一年十二月
            yearStr = (Integer.valueOf(segments[0]) - 1).toString()
            monthStr = "13"
        }
        //上一个月
        val lastMonth = Integer.valueOf(monthStr) - 1
        // Pads back to two digits, e.g. 3 becomes '03', to match the stored date format.
        monthStr = if (lastMonth < 10) "0$lastMonth" else lastMonth.toString()
        //获取当前日
        var dayStr = segments[2]
        // Only the day is reused, padded if it has one digit. For '2024-03-07' the day stays '07';
        // a bare '7' would become '07'.
        if (!dayStr.startsWith("0")) {
            val day = Integer.valueOf(dayStr)
            if (day < 10) {
                dayStr = "0$day"
            }
        }

        val lastMonthDateStr = yearStr + "-" + monthStr + "-" + dayStr
        // Both calls return one amount per category in categoryList order, so bar i of each data
        // set lines up with X label i.
        val lastMonthDay = sumAmountsByDate(lastMonthDateStr)
        val currentMonthDay = sumAmountsByDate(curDateYM)

        //当前月份
        var currentMonthStr = segments[1]
        // Pads the current month to two digits; the result only feeds the title.
        if (!currentMonthStr.startsWith("0")) {
            val month = Integer.valueOf(currentMonthStr)
            if (month < 10) {
                currentMonthStr = "0$month"
            }
        } else {
            Integer.parseInt(currentMonthStr)
        }
        //实际存储
        val currentDate = currentMonthStr + "-" + dayStr

        // The keys double as legend labels, e.g. day '07' gives '上月07日' and '本月07日'.
        dataLists["上月$dayStr" + "日"] = lastMonthDay //上个月第N天
        dataLists["本月$dayStr" + "日"] = currentMonthDay //当前月第N天

        // The title shows the selected day as 'MM-dd', e.g. '03-07', followed by the fixed suffix.
        binding.statsTitleText.text = currentDate + "收入统计"
        renderBarData(categoryList, dataLists, chartColors)
    }

    //默认选中今天
    fun initToday() {
        // Reads today from the calendar widget and zero-pads month and day so the date matches the
        // stored 'yyyy-MM-dd' strings.
        val year = binding.calendarView.curYear
        val month = binding.calendarView.curMonth
        val day = binding.calendarView.curDay
        var monStr = month.toString()
        if (month < 10) {
            monStr = "0$month"
        }
        var dayStr = day.toString()
        if (day < 10) {
            dayStr = "0$day"
        }

        //获取当前月的预期金额
        val formatter: DateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        // The budget month comes from the system clock, not the calendar, so monthTotalText shows
        // the budget of the real current month.
        val date = System.currentTimeMillis()
        val currentDateStr = formatter.format(Date(date)) //月份
        // getBudget returns hundredths; e.g. 350000 becomes 3500.00 after dividing by 100 and
        // formatting with '0.00'.
        val budget = accountDao.getBudget(currentDateStr, 1) * 1.0 / 100
        val df = DecimalFormat("0.00")
        binding.monthTotalText.text = df.format(budget) + "元"
        //当前选中日期
        val currentDate = "$year-$monStr-$dayStr" //日期
        val currentMonthDate = "$year-$monStr"
        // Both fields must be set before refreshChart, because setupChart reads selectedDate
        // rather than its argument.
        selectedMonth = currentMonthDate
        selectedDate = currentDate
        // 刷新图表
        refreshChart(currentDate)

        //统计当日金额
        val money = accountDao.sumByDateAndType(selectedDate, 1)
        val statsAmount = money * 1.0 / 100
        val decimalFormat = DecimalFormat("0.00")
        binding.dayTotalText.text = decimalFormat.format(statsAmount) + "元"

        //查询当日的数据
        val listAccounts: ArrayList<KAccount> =
            accountDao.listByDatePage(0, 200, currentDate, 1)
        //当前选中月
        val currentMonth = if (month < 10) "0$month" else month.toString()
        //右上角的月份
        binding.monthTitleText.text = "$year-$currentMonth"
        //获取当前月份标记的特殊日期
        val monthAccounts = accountDao.getMonthAccountsByYearMonth(year, month)
        // Each key is the string form of a Calendar built from the same arguments as its value.
        // createSchemeCalendar is called twice per row to build the pair.
        val schemeMap = HashMap<String, Calendar?>()
        for (monthAccount in monthAccounts) {
            schemeMap[createSchemeCalendar(
                monthAccount.total, monthAccount.progress, monthAccount.year,
                monthAccount.month, monthAccount.day,
                Color.parseColor("#FF7900"), monthAccount.total.toString()
            ).toString()
            ] = createSchemeCalendar(
                monthAccount.total, monthAccount.progress, monthAccount.year,
                monthAccount.month, monthAccount.day,
                Color.parseColor("#FF7900"), monthAccount.total.toString()
            )
        }
        // Replaces the marks shown for the month with one entry per row returned by
        // getMonthAccountsByYearMonth.
        binding.calendarView.setSchemeDate(schemeMap)
        //第一个参数表示跨行数，也就是RecyclerView每一行展示个数
        val gridLayoutManager = GridLayoutManager(this, 1)
        // A one-column grid, so the records stack vertically. The adapter is filled before it is
        // attached.
        accountAdapter.setAccounts(listAccounts)
        //设置布局管理器
        binding.recordRecyclerView.layoutManager = gridLayoutManager
        //设置Adapter
        binding.recordRecyclerView.adapter = accountAdapter
        // The empty tip is the entry point for adding a record. It is made visible when the day
        // has no records and keeps its click handler either way; only its wording changes.
        if (accountAdapter.accounts.size == 0) {
            binding.emptyTipText.visibility = View.VISIBLE
            binding.emptyTipText.text = "当前日期没有记账内容噢，去添加 >>"
        } else {
            binding.emptyTipText.text = "当前日期收入项目，去添加 >>"
        }
    }

    //添加标记
    fun createSchemeCalendar(
        total: Int,
        progress: Int,
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String,
    ): Calendar {
        // Builds one day mark from the date, progress, total, colour and text given. Three extra
        // schemes are then added to every mark alike: one default-constructed and two green
        // labelled ones.
        val calendar = Calendar()
        calendar.setYear(year)
        calendar.setMonth(month)
        calendar.setProgress(progress)
        calendar.setTotal(total)
        calendar.setDay(day)
        calendar.setSchemeColor(color)
        calendar.setScheme(text)
        calendar.addScheme(Calendar.Scheme())
        calendar.addScheme(Color.parseColor("#008800"), "假")
        calendar.addScheme(Color.parseColor("#008800"), "节")
        return calendar
    }

    //统计指定日期各分类的金额
    private fun sumAmountsByDate(dateStr: String): ArrayList<Double> {
        // Returns one amount per category name in mineBankSelected order, or an empty list when
        // the setting is empty or unparseable. Each amount is the sum for that name, the date and
        // type 1.
        val amounts: ArrayList<Double> = ArrayList()
        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
        var categoryNameList = ArrayList<String>()
        val settings = AppSettings
        if (settings.mineBankSelected.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<String>>() {}.type
            categoryNameList = try {
                CommonUtils.gson.fromJson(settings.mineBankSelected, type)
            } catch (e: Exception) {
                ArrayList()
            }
            for (name in categoryNameList) {
                val sumAmount = accountDao.sumByNameDateAndType(name, dateStr, 1)
                // Rounds to two decimals by formatting, e.g. 12345 becomes 123.45, then '123.45',
                // then 123.45.
                val format = (df.format(sumAmount * 1.0 / 100))
                amounts.add(format.toDouble())
            }
        }
        return amounts
    }


    override fun onResume() {
        super.onResume()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The layout is inflated and set before any view is used. initToday, called further down,
        // needs binding, accountDao and accountAdapter, all assigned before it.
        binding = ActivityOtherDateAccountsDisburseBinding.inflate(
            layoutInflater
        )
        setContentView(binding.getRoot())

        //状态栏浅色模式
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        //顶部占位高度设为状态栏高度
        val layoutParam = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Sizes the header spacer to the status bar height so the content below starts under the
        // light status bar.
        layoutParam.height = CommonUtils.getStatusBarHeight(this)
        binding.headerContainer.layoutParams = layoutParam
        binding.backButton.setOnClickListener { finish() }
        accountDao = AccountDao(this)
        accountAdapter = AccountAdapter(this)
        //条目事件，确认后移除
        accountAdapter.setOnAccountClickListener { _, index ->
            val account =
                accountAdapter.accounts[index]
            // !! throws if the adapter holds null at this index. The prompt shows the amount in
            // display units, e.g. 1250 becomes '12.50元'.
            val money = account!!.kaAmount
            val amount = money * 1.0 / 100
            val df = DecimalFormat("0.00")
            val amountText = df.format(amount) + "元"
            // The delete runs only after the user confirms. index is the position captured at
            // click time and is read again inside the callback.
            confirmDialog.showAd(this, "记账提醒", "是否移除当前收入项目($amountText)？", "同意") {
                confirmDialog.dismiss()
                //开始删除item
                val clickAccount =
                    accountAdapter.accounts[index]
                // The stored record is deleted first. The same position is then removed from the
                // adapter's list, and that list is handed back to the adapter to redraw.
                accountDao.delete(clickAccount, 1)
                accountAdapter.accounts.removeAt(index) //移除当前position
                accountAdapter.setAccounts(accountAdapter.accounts) //重新加载数据
                //判断是否需要移除该分类
                var removeFlag = false //移除标记
                // removeFlag ends true if another record of the day still has the deleted record's
                // kcName. Only when none is left may the category leave the chart list.
                for (item in accountAdapter.accounts) {
                    if (clickAccount!!.kcName == item!!.kcName) {
                        removeFlag = true
                        break
                    }
                }
                var categoryList = ArrayList<String>()
                val settings = AppSettings
                if (settings.mineBankSelected.isNotEmpty()) {
                    val listType: Type = object : TypeToken<ArrayList<String?>?>() {}.type
                    categoryList = try {
                        CommonUtils.gson.fromJson(settings.mineBankSelected, listType)
                    } catch (e: Exception) {
                        ArrayList()
                    }
                    // 如果点击的不是"微信"或"支付宝"且需要删除，则从列表中移除分类
                    if (!removeFlag && clickAccount.kcName != "微信" && clickAccount.kcName != "支付宝"
                    ) {
                        categoryList.remove(clickAccount.kcName)
                    }
                }
                // The list is written back even when the setting was empty; it then becomes the
                // JSON of an empty list.
                val selectedString: String =
                    CommonUtils.gson.toJson(categoryList)
                settings.mineBankSelected = selectedString
                //刷新图表
                refreshChart(selectedDate)
                //获取年月：选中日期所在的月份
                val year = selectedDate.substring(0, 4).toInt()
                val month = selectedDate.substring(5, 7).toInt()
                //获取当前月份标记的特殊日期
                val monthAccounts = accountDao.getMonthAccountsByYearMonth(year, month)
                val schemeMap = HashMap<String, Calendar?>()
                for (monthAccount in monthAccounts) {
                    schemeMap[createSchemeCalendar(
                        monthAccount.total, monthAccount.progress,
                        monthAccount.year,
                        monthAccount.month, monthAccount.day, Color.parseColor("#FF7900"),
                        monthAccount.total.toString()
                    ).toString(
                    )] = createSchemeCalendar(
                        monthAccount.total, monthAccount.progress, monthAccount.year,
                        monthAccount.month, monthAccount.day,
                        Color.parseColor("#FF7900"), monthAccount.total.toString()
                    )
                }
                // The marks are rebuilt for the selected date's month so the calendar reflects the
                // deletion.
                binding.calendarView.setSchemeDate(schemeMap)
                //刷新统计
                val dayMoney = accountDao.sumByDateAndType(selectedDate, 1)
                val amount = dayMoney * 1.0 / 100
                val df = DecimalFormat("0.00")
                binding.dayTotalText.text = df.format(amount) + "元"
                //展示广告
                App.instance.helper
                    .showInterstitial(this, object : NativeAdListener {

                        // The removal notice appears when the interstitial is shown or its video
                        // completes. If neither callback fires, no notice appears.
                        override fun onAdShow() {
                            SocialLoginHelper
                                .showFloatToast(this@OtherDateAccountsDisburseActivity, "收入项目移除成功~")
                        }

                        override fun onAdVideoComplete() {
                            SocialLoginHelper
                                .showFloatToast(this@OtherDateAccountsDisburseActivity, "收入项目移除成功~")
                        }
                    })
            }
            confirmDialog.show()
        }
        //默认选中日期
        initToday()
        // The dialog title compares selectedDate with today's 'yyyy-MM-dd'. Today gives the 'add'
        // wording, and any earlier day the 'fill in a missed record' wording; later days are
        // blocked by onCalendarIntercept.
        binding.emptyTipText.setOnClickListener {
            val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
            val title: String
            val msg: String?
            if (selectedDate == currentDate) {
                title = "添加收入项目"
                msg = "是否在当前日期添加收入项目？"
            } else {
                title = "补漏收入项目"
                msg = "是否在当前日期补漏收入项目？"
            }
            confirmDialog.showAd(
                this,
                title,
                msg,
                "同意"
            ) {
                confirmDialog.dismiss()
                //记录创建时间
                val currentTime = System.currentTimeMillis()
                //判断当前月份是否设置了预期总收入
                val budget = accountDao.getBudget(selectedMonth, 1)
                // Adding needs a positive budget for selectedMonth. With 0 or less the user is
                // told to set one, and the flow stops before the record dialog opens.
                if (budget <= 0) {
                    Toast.makeText(this, "需要先设置总预期喔~", Toast.LENGTH_LONG).show()
                    return@showAd
                }
                //读取分类数据
                val json: String = AssetUtil.readAsset("kaClassify.json")
                // The default categories come from the kaClassify.json asset.
                val type: Type = object : TypeToken<ArrayList<KClassify?>?>() {}.type
                var dataLists = Gson().fromJson<ArrayList<KClassify>>(json, type)
                //转储选中标记
                val settings = AppSettings
                // A saved mineClassifys list replaces the asset list entirely, and a parse failure
                // leaves it empty. Without a saved list, the asset categories named 微信 and 支付宝 are
                // flagged isMine.
                if ((settings.mineClassifys).isNotEmpty()) {
                    val listType: Type = object : TypeToken<ArrayList<KClassify?>?>() {}.type
                    dataLists = try {
                        CommonUtils.gson.fromJson((settings.mineClassifys), listType)
                    } catch (e: Exception) {
                        ArrayList()
                    }
                } else {
                    for (k in dataLists) {
                        if ((k.kcName == "微信" || k.kcName == "支付宝")) {
                            k.isMine = true
                            dataLists[dataLists.indexOf(k)] = k
                        }
                    }
                }
                // The amount the dialog reports goes unchanged into kaAmount via addAccount. Like
                // every stored amount, it is divided by 100 for display.
                classifyDialog.setData(
                    dataLists, object : MemoBGAddView.OnConfirmListener {
                        override fun onConfirm(
                            amount: Int, accountUse: String, classifyName: String, classifyId: String
                        ) {
                            // The note text is checked first. A result of '0' means accepted and
                            // the record is added; any other result is shown as a toast and the
                            // dialog reopens.
                            TextChecker.check(accountUse.toString(), object :
                                TextChecker.SaveCallback {
                                override fun onSaveResult(msg: String) {
                                    if (msg == "0") {
                                        // View.postDelayed runs the block on the UI thread after
                                        // 10 ms. selectedMonth is read at that moment, not when
                                        // the dialog opened.
                                        binding.emptyTipText.postDelayed({
                                            classifyDialog.reset()
                                            //开始添加
                                            addAccount(
                                                accountUse,
                                                classifyName,
                                                classifyId,
                                                amount,
                                                selectedMonth,
                                                currentTime
                                            )
                                        }, 10)
                                    } else {
                                        binding.emptyTipText.postDelayed({
                                            Toast.makeText(
                                                this@OtherDateAccountsDisburseActivity,
                                                msg,
                                                Toast.LENGTH_LONG
                                            ).show()
                                            classifyDialog.show()
                                        }, 10)
                                    }
                                }
                            })
                        }

                    })
                classifyDialog.show()
            }
            confirmDialog.show()
        }
        //设置监听
        binding.calendarView.setOnCalendarSelectListener(this)
        binding.calendarView.setOnYearChangeListener(this)
        binding.calendarView.setOnMonthChangeListener(this)
        binding.calendarView.setOnCalendarInterceptListener(this)
        // The selectable range runs from 2023-04-01 to today; onCalendarIntercept also blocks any
        // day after today.
        binding.calendarView.setRange(
            2023,
            4,
            1,
            binding.calendarView.curYear,
            binding.calendarView.curMonth,
            binding.calendarView.curDay
        )
    }

    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        // Compares dates as yyyymmdd integers, e.g. 2024-03-07 becomes 20240307, and returns true
        // (blocked) only for days after today. calendar must be non-null or !! throws.
        return calendar!!.year * 10000 + calendar.month * 100 + calendar.day > binding.calendarView.curYear * 10000 + binding.calendarView.curMonth * 100 + binding.calendarView.curDay
    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
        // Shows the intercepted day's string form with a message chosen by whether the event came
        // from a click.
        Toast.makeText(
            this,
            "" + calendar + (if (isClick) "拦截不可点击" else "拦截设定为无效日期"),
            Toast.LENGTH_SHORT
        )
            .show()
    }

    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        // Repeats initToday's steps for the chosen day: pad, set selectedMonth and selectedDate,
        // then refresh the chart, day total and list. The marks and month title are not touched
        // here; onMonthChange updates them.
        var monStr = calendar.month.toString()
        if (calendar.month < 10) {
            monStr = "0" + calendar.month
        }
        var dayStr = calendar.day.toString()
        if (calendar.day < 10) {
            dayStr = "0" + calendar.day
        }
        //当前选中日期
        val currentDate = "${calendar.year}-$monStr-$dayStr" //日期
        val currentMonthDate = "${calendar.year}-$monStr"
        selectedMonth = currentMonthDate
        selectedDate = currentDate
        // 刷新图表
        refreshChart(currentDate)
        //统计当日金额
        val money = accountDao.sumByDateAndType(currentDate, 1)
        val amount = money * 1.0 / 100
        val df = DecimalFormat("0.00")
        binding.dayTotalText.text = df.format(amount) + "元"
        //查询当日的数据
        val listAccounts: ArrayList<KAccount> = accountDao.listByDatePage(0, 200, currentDate, 1)
        //渲染记账列表
        accountAdapter.setAccounts(listAccounts)
        if (accountAdapter.accounts.size == 0) {
            binding.emptyTipText.visibility = View.VISIBLE
            binding.emptyTipText.text = "当前日期没有记账内容噢，去添加 >>"
        } else {
            binding.emptyTipText.text = "当前日期收入项目，去添加 >>"
        }
    }

    /**
     * Year changes and out-of-range selections need no handling here.
     */
    override fun onCalendarOutOfRange(calendar: Calendar?) {}
    override fun onYearChange(year: Int) {}
    /**
     * Sets the title and reloads the marks for the month the calendar moved to, e.g. (2024, 3)
     * gives '2024-03'.
     */
    override fun onMonthChange(year: Int, month: Int) {
        //右上角的年月
        val currentMonth = if (month < 10) "0$month" else month.toString()
        binding.monthTitleText.text = "$year-$currentMonth"
        val array = accountDao.getMonthAccountsByYearMonth(year, month)
        val schemeMap = HashMap<String, Calendar?>()
        for (monthAccount in array) {
            schemeMap[createSchemeCalendar(
                monthAccount.total, monthAccount.progress,
                monthAccount.year,
                monthAccount.month, monthAccount.day,
                Color.parseColor("#FF7900"), monthAccount.total.toString()
            ).toString(
            )] = createSchemeCalendar(
                monthAccount.total, monthAccount.progress, monthAccount.year,
                monthAccount.month, monthAccount.day,
                Color.parseColor("#FF7900"), monthAccount.total.toString()
            )
        }
        binding.calendarView.setSchemeDate(schemeMap)
    }

    /**
     * 设置图表样式
     */
    fun setupChart() {
        // Runs on every refresh, so the style, axis objects and the 1.5 s animations are reapplied
        // each time the day or the data changes.
        binding.barChart.setBackgroundColor(Color.WHITE)
        binding.barChart.setDrawGridBackground(false)
        binding.barChart.setDrawBarShadow(false)
        binding.barChart.setHighlightFullBarEnabled(false)
        // 禁用触摸事件
        binding.barChart.setDoubleTapToZoomEnabled(false)
        binding.barChart.setDragEnabled(false)
        binding.barChart.setScaleXEnabled(false)
        binding.barChart.setScaleYEnabled(false)
        binding.barChart.setScaleEnabled(false)
        binding.barChart.setDrawBorders(false)
        // 关闭图表描述
        val description = Description()
        description.isEnabled = false
        binding.barChart.setDescription(description)
        // 图表动画
        binding.barChart.animateY(1500, Easing.Linear)
        binding.barChart.animateX(1500, Easing.Linear)
        // 设置X轴
        xAxis = binding.barChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM // 标签显示在轴线的下侧
        // A granularity of 1 keeps the X labels at whole steps, one per category group.
        xAxis.setGranularity(1f)
        // 设置Y轴的左右轴
        leftAxis = binding.barChart.axisLeft
        rightAxis = binding.barChart.axisRight
        rightAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        leftAxis.setDrawAxisLine(false)
        rightAxis.setDrawAxisLine(false)
        var yearStr: String
        var monthStr: String
        var dayStr: String
        //获取日期对象
        run {
            // Derives the previous-month date the same way loadChartData does, but from
            // selectedDate. Both must agree so the axis limit covers the bars drawn.
            val segments = Regex("-").split(selectedDate, 3)
            monthStr = segments[1]
            if (monthStr.startsWith("0")) {
                monthStr = segments[1].substring(1, segments[1].length)
            }
            yearStr = segments[0]
            if (monthStr == "1") {
                //一月对应上一年十二月
                yearStr = (Integer.valueOf(segments[0]) - 1).toString()
                monthStr = "13"
            }
            //上一个月
            val lastMonth = Integer.valueOf(monthStr) - 1
            monthStr = if (lastMonth < 10) "0$lastMonth" else lastMonth.toString()
            //获取当前日
            dayStr = segments[2]
            if (!dayStr.startsWith("0")) {
                val day = Integer.valueOf(dayStr)
                if (day < 10) {
                    dayStr = "0$day"
                }
            }
        }
        val lastDate = "$yearStr-$monthStr-$dayStr" //日期
        //统计当日金额
        val currentTotal = accountDao.sumByDateAndType(selectedDate, 1)
        val amount = currentTotal * 1.0 / 100
        //统计上月同日金额
        val total = accountDao.sumByDateAndType(lastDate, 1)
        val lastAmount = total * 1.0 / 100
        // The Y maximum is the larger of the two day totals plus 20, or a fixed 100 when neither
        // is positive. Example: 50.5 today and 30 last month give 70.5. These totals cover every
        // category of the day, not only the charted ones.
        if (amount <= 0.0 && lastAmount <= 0.0) {
            leftAxis.setAxisMaximum(100f)
            rightAxis.setAxisMaximum(100f)
        } else {
            if (amount > 0 && amount >= lastAmount) {
                leftAxis.setAxisMaximum((amount.toFloat() + 20).toFloat())
                rightAxis.setAxisMaximum((amount.toFloat() + 20).toFloat())
            } else if (lastAmount > 0 && lastAmount > amount) {
                leftAxis.setAxisMaximum((lastAmount.toFloat() + 20).toFloat())
                rightAxis.setAxisMaximum((lastAmount.toFloat() + 20).toFloat())
            }
        }
        // 设置显示图例
        legend = binding.barChart.legend
        legend.form = Legend.LegendForm.SQUARE
        legend.setXOffset(11f)
        // 设置位置
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
    }

    /**
     * 渲染条形数据
     */
    fun renderBarData(
        xValues: List<String>, dataLists: LinkedHashMap<String, List<Double>>, colors: List<Int>,
    ) {
        // 初始化分组数据
        val dataSets: MutableList<BarDataSet> = ArrayList()
        var index = 0
        // Each map entry becomes one data set, and element i of its list becomes a bar at x = i.
        // Colours are taken by the entry's position in the map.
        for ((key, value) in dataLists) {
            val ys: MutableList<BarEntry> = ArrayList()
            for ((y, data) in value.withIndex()) {
                ys.add(BarEntry(y.toFloat(), data.toFloat()))
            }
            val set: BarDataSet = BarDataSet(ys, key)
            set.setColor(colors[index])
            set.setBarBorderWidth(1f)
            set.setValueTextSize(8f)
            set.setFormSize(6.5f)
            dataSets.add(set)
            index++
        }
        // 为X轴添加字符串
        xAxis.valueFormatter = DateAxisFormatter(xValues)
        // 隐藏右轴的标签值
        rightAxis.valueFormatter = BlankAxisFormatter()
        // 初始化条形数据，并加入分组数据
        val data = BarData(dataSets)
        val groupCount = dataLists.size
        val barWidth = 0.3f
        data.setBarWidth(barWidth)
        // The library's group width is groupSpace plus sets × (barWidth + barSpace): 0.2 + 2 ×
        // (0.3 + 0.1) = 1.0. Each category group therefore spans one X unit.
        data.groupBars(0f, 0.2f, 0.1f)
        // 设置图表数据
        binding.barChart.setData(data)
        xAxis.setYOffset(0f)
        xAxis.setAxisMinimum(0.05f)
        // Because each group spans one unit, the axis ends at the category count and labels are
        // centred. For example, 3 categories give groups starting at 0, 1 and 2 and an axis ending
        // at 3.
        xAxis.setAxisMaximum(1 * xValues.size.toFloat())
        xAxis.setCenterAxisLabels(true)
    }

    // X轴日期
    private class DateAxisFormatter(private val xValues: List<String>) : ValueFormatter() {
        /**
         * Maps an axis value to a category name by truncating it to an index, e.g. 1.5 gives index
         * 1. Values below 0, or at 10 and above, get an empty label.
         */
        override fun getFormattedValue(value: Float): String {
            //直接根据值得大小获取对应X轴标签，X轴最多只会显示十个标签
            return if (value < 0 || value >= 10) {
                ""
            } else xValues[abs(value).toInt() % xValues.size]
        }
    }

    // 隐藏数据
    private class BlankAxisFormatter : ValueFormatter() {
        /**
         * Returns an empty label for every value, so the right axis shows no numbers.
         */
        override fun getFormattedValue(value: Float): String {
            return ""
        }
    }

    /**
     * Stores a type 1 record for selectedDate, then rereads the chart, list, marks and day total
     * from the database. It then closes the record dialog and shows an interstitial.
     */
    private fun addAccount(
        kaUse: String, kcName: String, kcObjectId: String, amount: Int, dateMonth: String,
        createTime: Long,
    ) {
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

        //添加到数据库
        val account =
            KAccount()
        account.type = 1
        account.kaUse = kaUse
        account.kcName = kcName
        account.kcObjectId = kcObjectId
        account.kaMemoDesc = ""
        account.kaAmount = amount
        account.dateMonth = dateMonth
        // date is taken from selectedDate when this runs, while dateMonth is the selectedMonth
        // passed by the caller.
        account.date = selectedDate
        account.createTime = createTime
        accountDao.insert(account)
        //刷新图表
        refreshChart(selectedDate)
        //查询当日的数据
        val listAccounts: ArrayList<KAccount> =
            accountDao.listByDatePage(0, 200, selectedDate, 1)
        //渲染记账列表
        accountAdapter.setAccounts(listAccounts)
        if (accountAdapter.accounts.size == 0) {
            binding.emptyTipText.visibility = View.VISIBLE
            binding.emptyTipText.text = "当前日期没有记账内容噢，去添加 >>"
        } else {
            binding.emptyTipText.text = "当前日期收入项目，去添加 >>"
        }
        //获取选中日期所在月份标记的特殊日期
        val monthAccounts = accountDao.getMonthAccountsByYearMonth(
            selectedDate.substring(0, 4).toInt(),
            selectedDate.substring(5, 7).toInt()
        )
        // The marks are rebuilt for the selected date's month so the new amount shows on the
        // calendar.
        val schemeMap = HashMap<String, Calendar?>()
        for (monthAccount in monthAccounts) {
            schemeMap[createSchemeCalendar(
                monthAccount.total, monthAccount.progress, monthAccount.year,
                monthAccount.month, monthAccount.day,
                Color.parseColor("#FF7900"), monthAccount.total.toString()
            ).toString(
            )] = createSchemeCalendar(
                monthAccount.total, monthAccount.progress, monthAccount.year,
                monthAccount.month, monthAccount.day,
                Color.parseColor("#FF7900"), monthAccount.total.toString()
            )
        }
        binding.calendarView.setSchemeDate(schemeMap)
        //统计当日金额
        val monthAmount = accountDao.sumByDateAndType(selectedDate, 1) * 1.0 / 100
        val decimalFormat = DecimalFormat("0.00")
        binding.dayTotalText.text = decimalFormat.format(monthAmount) + "元"
        classifyDialog.dismiss()
        //展示广告
        App.instance.helper
            .showInterstitial(this, object : NativeAdListener {

                // Each callback defers its notice by 10 ms through the view before calling a
                // notify method.
                override fun onAdShow() {
                    binding.dayTotalText.postDelayed({
                        notifyAddSuccessOnShow(
                            this@OtherDateAccountsDisburseActivity
                        )
                    }, 10)
                }

                override fun onAdVideoComplete() {
                    binding.dayTotalText.postDelayed({
                        notifyAddSuccessOnVideo(
                            this@OtherDateAccountsDisburseActivity
                        )
                    }, 10)
                }
            })
    }

    /**
     * On API 23 and above, a plain long toast is used when the app may not draw overlays;
     * otherwise the floating toast helper shows the message.
     */
    private fun notifyAddSuccessOnShow(activity: OtherDateAccountsDisburseActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            Toast.makeText(activity, "收入项目添加成功~", Toast.LENGTH_LONG).show()
        } else {
            SocialLoginHelper
                .showFloatToast(activity, "收入项目添加成功~")
        }
    }

    /**
     * Makes the same choice with the same message as notifyAddSuccessOnShow; it serves the
     * video-complete callback.
     */
    private fun notifyAddSuccessOnVideo(activity: OtherDateAccountsDisburseActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            Toast.makeText(activity, "收入项目添加成功~", Toast.LENGTH_LONG).show()
        } else {
            SocialLoginHelper.showFloatToast(activity, "收入项目添加成功~")
        }
    }
}
