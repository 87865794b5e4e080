/*
 * Drives the bookkeeping home screen. It reads the current month's type-1 records, budget and
 * totals from AccountDao and shows them in a paged list and a bar chart. It writes new records,
 * deletions, budgets and imported spreadsheets back through the same DAO. createView registers for
 * login events and then calls initRefreshLayout, initData and bindListeners in that order, so the
 * DAOs and adapter exist before any handler runs. selectedMode is the shared state that tells
 * every write path which of the day, week or month charts to redraw, and
 * AppSettings.mineBankSelected holds a JSON list of category names that the month chart reads and
 * the add and delete paths rewrite. User data comes from Bmob, and most successful writes end by
 * requesting an interstitial ad whose callbacks post a confirmation message.
 */
package app.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.QueryListener
import cn.bmob.v3.listener.UpdateListener

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.AxisBase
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
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.symevik.ninerecord.App
import com.symevik.ninerecord.R
import com.symevik.ninerecord.bean.KAccount
import com.symevik.ninerecord.bean.KClassify
import com.symevik.ninerecord.bean.Kbudget
import com.symevik.ninerecord.bean.RewardTipBean
import com.symevik.ninerecord.bean.User
import com.symevik.ninerecord.ui.activitys.AboutActivity
import com.symevik.ninerecord.ui.activitys.CalculatorActivity
import com.symevik.ninerecord.ui.activitys.OtherDateAccountsDisburseActivity
import com.symevik.ninerecord.ui.activitys.RangeDateAccountsDisburseActivity

import ad.listener.NativeAdListener

import app.adapter.AccountAdapter

import base.BaseFragment

import app.database.AccountDao
import app.database.TaskDao

import com.symevik.ninerecord.databinding.FragmentHomeBinding

import app.dialog.BudgetInputDialog as BudgetDialog
import app.dialog.ExpenseDialog
import app.dialog.MessageDialog2
import app.dialog.NativeAdDialog
import app.dialog.OptionDialog

import event.AppLoginEvent

import app.chart.AccountBarChart
import app.chart.AppSettings
import app.chart.ExcelTransfer
import app.chart.MonthlyRecordsChart
import app.chart.SocialLoginHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import checker.TextChecker

import app.word.search.WordSearcher

import app.util.AssetUtil
import app.util.CommonUtils
import app.util.DateUtils
import app.util.ImageLoader

import ui.textview.MessageTextView

import java.io.File
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Random

/**
 * 类描述： 记账
 */
class HomeFragment : BaseFragment<WordSearcher, Any>() {
    /**
     * View binding assigned in createView. Every method reaches views through binding!!, so none
     * of them may run before createView has assigned it.
     */
    var binding: FragmentHomeBinding? = null

    // 记录适配器
    private var accountAdapter: AccountAdapter? = null
    /**
     * Created in initData before the first chart or list query. Every read and write of records
     * and budgets in this class goes through it, always with type 1.
     */
    private var accountDao: AccountDao? = null
    /**
     * Also created in initData. Only saveExpenseAndReward uses it, to read and bump the daily task
     * tagged "D".
     */
    private var taskDao: TaskDao? = null

    //创建图表帮助类
    private val dailyChartHelper: MonthlyRecordsChart = MonthlyRecordsChart()
    /**
     * dailyChartHelper draws the day tab and weeklyChartHelper the week tab onto the same
     * recordsBarchart that drawChart fills for the month tab, so whichever ran last owns the
     * chart's data.
     */
    private val weeklyChartHelper: AccountBarChart = AccountBarChart()

    /**
     * Active chart tab: 0 is day, 1 is week, 2 is month. initData starts at 2.
     * saveExpenseAndReward, deleteRecord and handleImportResult switch on this value to redraw the
     * matching chart after data changes, and any other value redraws nothing.
     */
    private var selectedMode = 0  // 0=日， 1=周 2月
    /**
     * Dialogs are lazy, so each is built with requireContext() on first use and then reused.
     * confirmDialog is shared by the import, delete and reward prompts, and every showAd call
     * replaces its text and action before show().
     */
    private val exchangeDialog: MessageDialog2 by lazy { MessageDialog2(requireContext()) }
    private val confirmDialog: NativeAdDialog by lazy { NativeAdDialog(requireContext()) }
    private val loginDialog: OptionDialog by lazy { OptionDialog(requireContext()) }
    private val budgetDialog: BudgetDialog by lazy { BudgetDialog(requireContext()) }
    private val loadingDialog: MessageTextView by lazy { MessageTextView(requireContext()) }
    val categoryDialog: ExpenseDialog by lazy { ExpenseDialog(requireContext()) }
    /**
     * Bound to the host activity on first use. requestStoragePermission is its only caller.
     */
    private val permissionHelper: RxPermissions by lazy { RxPermissions(requireActivity()) }

    //图表
    private var leftAxis: YAxis? = null
    /**
     * Axes and legend are captured in setupChart. drawChart dereferences xAxis and rightAxis with
     * !!, so setupChart must run before it, which updateChartData guarantees.
     */
    private var rightAxis: YAxis? = null
    private var xAxis: XAxis? = null
    private var legend: Legend? = null

    /**
     * Supplies a single empty title to BaseFragment.
     */
    override fun getTabTitles(): Array<String?>? {
        return arrayOf("")
    }

    /**
     * Order matters: binding is inflated first because the three init calls all use it, and
     * initData creates the DAOs its own chart and list queries need. The EventBus registration
     * here is paired with the unregister in onDestroy; EventBus rejects a second register of the
     * same object while it is still registered.
     */
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup
    ): View {
        EventBus.getDefault().register(this)
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        val view = binding!!.root
        initRefreshLayout()
        initData()
        bindListeners()
        AssetUtil.adaptScreen(requireActivity(), false)
        return view
    }

    /**
     * Styles recordsBarchart for the month tab: touch zoom and drag are off, there is no
     * description, and both axes animate linearly for 1.5 s. It also sets the y-axis maximum from
     * this month's and last month's expense totals, so the grouped bars from updateMonthlyChart
     * fit under the top.
     */
    fun setupChart() {
        binding!!.recordsBarchart.setBackgroundColor(Color.WHITE) // 设置背景颜色
        binding!!.recordsBarchart.setDrawGridBackground(false) // 是否显示表格颜色
        binding!!.recordsBarchart.setDrawBarShadow(false) // 是否在柱状图背景中显示阴影区域
        binding!!.recordsBarchart.setHighlightFullBarEnabled(false) // 高亮线是否绘制在一条线上
        binding!!.recordsBarchart.setDoubleTapToZoomEnabled(false) // 双击缩放
        binding!!.recordsBarchart.setDragEnabled(false) // 拖动
        binding!!.recordsBarchart.setScaleXEnabled(false) // X轴缩放
        binding!!.recordsBarchart.setScaleYEnabled(false) // Y轴缩放
        binding!!.recordsBarchart.setScaleEnabled(false) // X轴和Y轴同时缩放
        binding!!.recordsBarchart.setDrawBorders(false) // 是否画线
        val description = Description()  // 表格描述
        description.setEnabled(false)  // 不启用表格描述
        binding!!.recordsBarchart.description = description


        binding!!.recordsBarchart.animateY(1500, Easing.Linear)  // 动画1.5秒
        binding!!.recordsBarchart.animateX(1500, Easing.Linear)


        // 坐标轴横轴
        xAxis = binding!!.recordsBarchart.getXAxis()
        xAxis!!.setPosition(XAxis.XAxisPosition.BOTTOM)
        // Granularity 1 keeps x labels on whole values, which drawChart maps to indices into the
        // category list.
        xAxis!!.setGranularity(1f)

        // 坐标轴
        leftAxis = binding!!.recordsBarchart.getAxisLeft()
        rightAxis = binding!!.recordsBarchart.getAxisRight()

        rightAxis!!.setDrawGridLines(false)
        xAxis!!.setDrawAxisLine(false)
        leftAxis!!.setDrawAxisLine(false)
        rightAxis!!.setDrawAxisLine(false)

        // 1 获取时间列表
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        val curDate = System.currentTimeMillis()
        val query_month = sdf.format(Date(curDate))
        // Derives the previous month by string math on "yyyy-MM". It splits at the dash, strips a
        // leading zero, steps back one month (January wraps to December of year minus one), then
        // re-pads. Example: "-03" becomes "3", then "2", then "02".
        val date_arr: List<String> = Regex("-").split(query_month, 2)
        var month = date_arr[1]

        var year = date_arr[0]
        if(month.startsWith("0")){
            month = month.substring(1,month.length)
        }
        // 一月份的上月是去年十二月
        if(month == "1"){
            year = (year.toInt()-1).toString()
            month= "12"
        }else{
            month = (month.toInt()-1).toString()
        }
        // Re-padding keeps lastQueryMonth in the same "yyyy-MM" shape as query_month, which is the
        // form the DAO is queried with.
        if(month.toInt()<10){
            month = "0$month"
        }

        val lastQueryMonth = "$year-$month"

        // Totals come back in hundredths and are divided by 100, e.g. 25050 becomes 250.5.
        val month_amount = accountDao!!.sumByMonthAndType(query_month, 1)*1.0/100
        val last_amount = accountDao!!.sumByMonthAndType(lastQueryMonth, 1)*1.0/100

        // Axis ceiling: if both totals are zero or less, it is 100. Otherwise it is the larger
        // positive total plus 40; e.g. 250.5 this month against 100 last month gives 290.5. When
        // both totals are equal and positive, no branch matches and both axes keep whatever
        // maximum they already had.
        if(month_amount<=0&&last_amount<=0){
            leftAxis!!.setAxisMaximum(100f)
            rightAxis!!.setAxisMaximum(100f)
        }else if(month_amount>0&&month_amount>last_amount){
            leftAxis!!.setAxisMaximum(month_amount.toFloat() + 40)
            rightAxis!!.setAxisMaximum(month_amount.toFloat() + 40)
        }else if(last_amount>0&&last_amount>month_amount){
            leftAxis!!.setAxisMaximum(last_amount.toFloat() + 40)
            rightAxis!!.setAxisMaximum(last_amount.toFloat() + 40)
        }

        // The legend shows the two series names set in updateMonthlyChart. It is drawn inside the
        // chart at the top right with circle markers and wraps when the names don't fit on one
        // line.
        legend = binding!!.recordsBarchart.getLegend() // 获取图例


        // 图例的放置位置等参数
        legend!!.setWordWrapEnabled(true)

        legend!!.setForm(Legend.LegendForm.CIRCLE) // 设置图例项的形状为圆形

        legend!!.setXOffset(8f)
        legend!!.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP) // 设置图例的位置为顶部
        legend!!.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT) // 设置图例在图表中的水平位置为右侧
        legend!!.setOrientation(Legend.LegendOrientation.HORIZONTAL) // 设置图例项的方向为水平
        legend!!.setDrawInside(true)
    }


    /**
     * Creates both DAOs first, since updateChartData and refreshAll query accountDao. It starts in
     * month mode with the month tab highlighted. It then builds the adapter with an empty list, so
     * the following refreshAll takes its first-page branch and attaches the adapter to the
     * RecyclerView.
     */
    protected fun initData() {
        taskDao = TaskDao(requireContext())
        accountDao = AccountDao(requireContext())
        selectedMode = 2
        binding!!.tabDay.setBackgroundResource(R.drawable.shap_account_month_white)
        binding!!.tabWeek.setBackgroundResource(R.drawable.shap_account_month_white)
        binding!!.tabMonth.setBackgroundResource(R.drawable.shap_account_month)

        binding!!.tabDay.setTextColor(Color.parseColor("#000000"))
        binding!!.tabWeek.setTextColor(Color.parseColor("#000000"))
        binding!!.tabMonth.setTextColor(Color.parseColor("#ffffff"))

        // 更新图表数据
        updateChartData()

        // 2 初始化适配器
        accountAdapter = AccountAdapter(requireContext())
        accountAdapter!!.dataList.clear()
        // Tapping a record opens the delete confirmation for that position.
        accountAdapter!!.setOnItemClickListener { view: View?, position: Int -> onRecordItemClick(view, position) }

        // 刷新预算显示
        refreshAll()
    }

    /**
     * Pull-down reloads from the first page and pull-up appends the next page. Auto load-more is
     * off, so paging happens only when the user pulls up; over-scroll drag is disabled.
     */
    protected fun initRefreshLayout() {
        binding!!.refreshLayout.setEnableRefresh(true)
        binding!!.refreshLayout.setEnableLoadMore(true)
        binding!!.refreshLayout.setOnRefreshListener { it: RefreshLayout -> onRefreshAction(it) }
        binding!!.refreshLayout.setOnLoadMoreListener { it: RefreshLayout -> onLoadMoreAction(it) }
        val materialHeader = MaterialHeader(requireContext())
        binding!!.refreshLayout.setRefreshHeader(materialHeader)
        binding!!.refreshLayout.setEnableAutoLoadMore(false)
        binding!!.refreshLayout.setEnableOverScrollDrag(false)
    }

    /**
     * Wires every button and tab to its handler. The handlers dereference accountDao and
     * accountAdapter with !!, so they rely on initData having run first, as createView ensures.
     */
    protected fun bindListeners() {
        binding!!.btnImport.setOnClickListener { view -> showImportDialog(view) }
        binding!!.tabDay.setOnClickListener { view -> selectDailyMode(view) }
        binding!!.tabWeek.setOnClickListener { view -> selectWeeklyMode(view) }
        binding!!.tabMonth.setOnClickListener { view -> selectMonthlyMode(view) }
        binding!!.btnRangeDate.setOnClickListener { view -> openRangeDisburse(view) }
        binding!!.addItem.setOnClickListener { view -> onAddCategoryClick(view) }
        binding!!.tvUserName.setOnClickListener { view -> onUserNameClick(view) }
        binding!!.ivAvatar.setOnClickListener { view -> onUserAvatarClick(view) }
        binding!!.btnAbout.setOnClickListener { view -> openAbout(view) }
        binding!!.btnCalculator.setOnClickListener { view -> openCalculator(view) }
        binding!!.tvSetBudget.setOnClickListener { view -> onBudgetClick(view) }
        binding!!.btnOtherDate.setOnClickListener { view -> openOtherDateAccounts(view) }
        binding!!.btnAddRecord.setOnClickListener { view -> onAddRecordClick(view) }
        binding!!.btnExchange.setOnClickListener { view -> onExchangeClick(view) }
    }

    /**
     * Clearing the list first makes refreshAll take its first-page branch and reload page one from
     * scratch.
     */
    private fun onRefreshAction(refreshLayout: RefreshLayout) {
        // 清空适配器数据，重新加载
        accountAdapter!!.dataList.clear()
        refreshAll()
    }

    /**
     * Leaves the list as it is, so refreshAll fetches the page starting at the current item count
     * and appends it.
     */
    private fun onLoadMoreAction(refreshLayout: RefreshLayout) {
        refreshAll()
    }

    /**
     * Refreshes the month header, budget, expense total and record list. The list uses offset
     * paging of 50 rows: an empty adapter loads from offset 0 and sets up the RecyclerView, while
     * a non-empty one loads from offset dataList.size and appends. For example, with 50 rows held,
     * the next call fetches rows 50 to 99.
     */
    fun refreshAll() {
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        sdf.format(Date())
        // 1 获取当前月份
        val sdf_type: DateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)

        val curDate = System.currentTimeMillis()
        val query_month = sdf_type.format(Date(curDate))

        // 2 查询预留总金额
        val month_budget_amount = accountDao!!.getBudget(query_month, 1)

        // The budget is stored in hundredths like all amounts; 150000 shows as "1500.00元".
        binding!!.tvMonth.text = query_month
        val format: NumberFormat = DecimalFormat("0.00")
        var money = format.format(month_budget_amount * 1.0/100)
        binding!!.tvBudget.setText(money + "元")

        // 设置
        if (month_budget_amount > 0) {
            // A positive budget disables the set button, so the budget can be entered from this
            // button only while none exists. A budget of zero or less re-enables it.
            binding!!.tvSetBudget.setText("已设置")
            binding!!.tvSetBudget.setClickable(false)
            binding!!.tvSetBudget.setEnabled(false)
        } else {
            binding!!.tvSetBudget.setText("设置")
            binding!!.tvSetBudget.setClickable(true)
            binding!!.tvSetBudget.setEnabled(true)
        }

        // 3 查询合计金额
        val expenses_amount = accountDao!!.sumByMonthAndType(query_month, 1)*1.0/100
        val totalFormat: NumberFormat = DecimalFormat("0.00")
        money = totalFormat.format(expenses_amount)
        binding!!.tvTotal.text = "${money}元"

        //4 查询list
        binding!!.refreshLayout.finishRefresh()
        binding!!.refreshLayout.finishLoadMore()
        if (accountAdapter!!.dataList.size == 0) {
            val list: ArrayList<KAccount> = accountDao!!.listByMonthPage(
                0,
                50,
                query_month,
                1
            )

            // The RecyclerView gets its layout manager and adapter only in this branch. The first
            // refreshAll with an empty adapter is what makes the list visible; later calls just
            // append.
            val layoutManager = GridLayoutManager(requireContext(), 1)
            accountAdapter!!.setNewData(list)
            binding!!.recyclerView.setLayoutManager(layoutManager)
            binding!!.recyclerView.adapter = accountAdapter
        } else {
            // The next page starts at the number of rows already held, so repeated pull-ups walk
            // through the month 50 rows at a time.
            val list: ArrayList<KAccount> = accountDao!!.listByMonthPage(
                accountAdapter!!.dataList.size,
                50,
                query_month,
                1
            )

            accountAdapter!!.addData(list)
        }
        if(accountAdapter!!.dataList.size == 0){
            binding!!.addItem.visibility = View.GONE
        }else{
            binding!!.addItem.visibility = View.GONE
        }
    }

    /**
     * When logged in, it fetches the user row from Bmob by objectId instead of reading fields from
     * the locally cached BmobUser. It then fills the avatar, name, coin, rmb and video-ad labels
     * inside the async callback. When logged out, it shows the default avatar and zeroed labels.
     */
    fun refreshUserProfile() {
        if (BmobUser.isLogin()) {
            val user = BmobUser.getCurrentUser(User::class.java)
            val query = BmobQuery<User>()
            query.getObject(user.objectId, object : QueryListener<User>() {

                override fun done(userR: User?, e: BmobException?) {
                    // The header is updated only when there is no error and a user came back; a
                    // failed query leaves the header untouched. Exceptions thrown while filling
                    // the views are caught and ignored.
                    if (e == null && userR != null) {
                        try {
                            ImageLoader.loadImage(binding!!.ivAvatar, userR.uavatar, 360)

                            binding!!.tvUserName.text = userR.uname
                            // 更新金币数量
                            binding!!.tvCoin.text = "${userR.coin} QF豆"
                            binding!!.addItem.visibility = View.GONE

                            val format: NumberFormat = DecimalFormat("0.00")
                            val money = format.format(userR.rmb * 1.0/100)

                            // The rmb label shows the raw integer from the user row, not the value
                            // divided by 100.
                            binding!!.tvRmb.text = userR.rmb.toString()
                            // 更新视频广告数量
                            binding!!.tvVideoAdNum.text = "${userR.videoAdNum} 个"
                            loadUserData(1)
                        } catch (e: Exception) {

                        }
                    }
                }
            })
        } else {
            ImageLoader.loadImage(binding!!.ivAvatar, R.drawable.avatar_default, 360)

            binding!!.addItem.visibility = View.GONE

            binding!!.tvUserName.text = "登录"
            binding!!.tvCoin.text = "0 QF豆"

            binding!!.tvRmb.text = "0"

            binding!!.tvVideoAdNum.text = "0 个"
        }
    }

    fun loadUserData(num: Int) {
        if (!BmobUser.isLogin()) {
            // 未登录状态，结束刷新和加载
            binding!!.refreshLayout.finishRefresh()
            binding!!.refreshLayout.finishLoadMore()
            return
        }

        val user = BmobUser.getCurrentUser(
            User::class.java
        )
    }

    /**
     * Month-tab redraw. setupChart must come first so the axes exist and the y ceiling is current
     * before updateMonthlyChart adds data.
     */
    fun updateChartData() {
        setupChart()
        updateMonthlyChart()
    }

    /**
     * Builds the month comparison chart. The x labels are the category names from
     * AppSettings.mineBankSelected, which are empty when the setting is missing or malformed, and
     * each name gets one bar per series. The LinkedHashMap keeps insertion order, so last month is
     * the first data set and takes the first color, and this month takes the second.
     */
    fun updateMonthlyChart() {
        val dataLists: LinkedHashMap<String,List<Double>> = LinkedHashMap()
        var classifyNames = ArrayList<String>()
        if (AppSettings.mineBankSelected.length > 0) {
            // 获取分类仓库
            classifyNames = try {
                val listType =
                    object :
                        TypeToken<ArrayList<String>>() {}.type
                // This is the same JSON list that saveExpense appends to and deleteRecord prunes.
                // getMonthlyAmounts parses it again, so the labels and amounts line up index for
                // index as long as the setting doesn't change between the two reads.
                CommonUtils.gson.fromJson<ArrayList<String>>(AppSettings.mineBankSelected, listType)
            } catch (e: Exception) {
                ArrayList()
            }
        }

        // Exactly two colors, one per entry put into dataLists below. drawChart indexes colors by
        // data-set position, so a third series would need a third color.
        val colors = arrayListOf(
            Color.parseColor("#8ADE40"),
            Color.parseColor("#D2A723")
        )

        val sdf: DateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        //获取当前时间
        val curDate = System.currentTimeMillis()
        //格式化为相同格式
        val query_month = sdf.format(Date(curDate))

        // 1 获取时间列表
        val date_arr: List<String> = Regex("-").split(query_month, 2)
        var month = date_arr[1]
        var year = date_arr[0]
        if(month.startsWith("0")){
            month = month.substring(1,month.length)
        }
        // 一月份的上月是去年十二月
        if(month == "1"){
            year = (year.toInt()-1).toString()
            month= "12"
        }else{
            month = (month.toInt()-1).toString()
        }
        if(month.toInt()<10){
            month = "0$month"
        }

        // Same previous-month derivation as setupChart, giving the "yyyy-MM" key for last month.
        val lastQueryMonth = "$year-$month"

        // 上月
        val lastData = getMonthlyAmounts(lastQueryMonth)

        // 本月
        val nowData = getMonthlyAmounts(query_month)

        // The keys double as the legend labels of the two series.
        dataLists["上月"] = lastData
        dataLists["本月"] = nowData

        drawChart(
            classifyNames,
            dataLists,
            colors
        )
    }

    private fun getMonthlyAmounts(query_month: String): ArrayList<Double> {

        val amounts = ArrayList<Double>()

        // 按分类查询选中月份的金额
        val format: NumberFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
        if (AppSettings.mineBankSelected.length > 0) {
            // 获取分类仓库
            val list = try {
                val listType =
                    object :
                        TypeToken<ArrayList<String>>() {}.type
                CommonUtils.gson.fromJson<ArrayList<String>>(AppSettings.mineBankSelected, listType)
            } catch (e: Exception) {
                ArrayList<String>()
            }

            for (it in list) {
                val expenses_amount = accountDao!!.sumByNameMonthAndType(
                    it,
                    query_month,
                    1
                ) * 1.0 / 100
                val money = format.format(expenses_amount)
                amounts.add(money.toDouble())
            }
        }


        return amounts
    }

    /**
     * Turns each map entry into one BarDataSet, with entry i at x = i and values[i] as its height;
     * the map key becomes the legend label. colors must hold at least as many items as dataLists.
     * With bar width 0.2, group space 0.2 and bar space 0.2, two sets make groups (0.2 + 0.2) × 2
     * + 0.2 = 1.0 wide, so group k fills x from k to k+1. That is why the x maximum is
     * xValues.size and the labels are centered.
     */
    fun drawChart(
        xValues: List<String>,
        dataLists: LinkedHashMap<String, List<Double>>,
        colors: List<Int>
    ) {
        val barDataSets = ArrayList<BarDataSet>()

        var index = 0
        for ((category, values) in dataLists) {
            val barEntries = ArrayList<BarEntry>()
            for (i in values.indices) {
                barEntries.add(
                    BarEntry(
                        i * 1f,
                        values[i].toFloat()
                    )
                )
            }

            val barDataSet: BarDataSet =
                BarDataSet(barEntries, category)
            // colors[index] follows map order, so the first entry always gets the first color.
            barDataSet.setColor(colors[index])
            barDataSet.setBarBorderWidth(1f)
            barDataSet.setValueTextSize(8f)
            barDataSet.setFormSize(6.5f)
            barDataSets.add(barDataSet)
            index++
        }

        // x 轴标签显示
        xAxis!!.setValueFormatter(object : ValueFormatter() {
            // Maps a centered x position back to a category index by truncation, e.g. 0.5 becomes
            // 0. Anything outside the list gets no label.
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                val position = value.toInt()
                return if (position >= 0 && position < xValues.size) xValues[position] else ""
            }
        })


        rightAxis!!.setValueFormatter(object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // The right axis is labeled only at 0, 2, 4, 6, 8 and 10. Zero uses a string
                // resource and the others read "N 元"; every other tick value is left blank.
                when (value) {
                    0f -> return resources.getString(R.string.mine_lab_0)
                    2f -> return "${value.toInt()} 元"
                    4f -> return "${value.toInt()} 元"
                    6f -> return "${value.toInt()} 元"
                    8f -> return "${value.toInt()} 元"
                    10f -> return "${value.toInt()} 元"
                }
                return ""
            }
        })

        val data = BarData(barDataSets)

        data.setBarWidth(0.2f)
        data.groupBars(
            0f,
            0.2f,
            0.2f
        )

        // Setting data replaces whatever the day or week helper last drew on this chart.
        binding!!.recordsBarchart.data = data

        xAxis!!.setYOffset(0f)

        xAxis!!.setAxisMinimum(0.05f)

        xAxis!!.setAxisMaximum(xValues.size * 1f)

        xAxis!!.setCenterAxisLabels(true)
    }


    /**
     * Import is gated twice. A month budget must exist, otherwise the budget dialog opens. Then
     * the storage permission decides whether the confirmation leads straight to the file picker or
     * to a permission request. The permission check result is also written into
     * SocialLoginHelper.storagePermissionGranted.
     */
    private fun showImportDialog(view: View?) {

        val sdf: DateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        //获取当前时间
        val curDate = System.currentTimeMillis()
        //格式化为相同格式
        val query_month = sdf.format(Date(curDate))

        val month_budget_amount = accountDao!!.getBudget(query_month, 1)

        // A budget of zero or less counts as none set, so the budget dialog opens and the import
        // stops here.
        if(month_budget_amount<=0){

            showBudgetDialog()
            Toast.makeText(requireContext(), "需要先设置总预算噢~", Toast.LENGTH_LONG).show()
            return
        }

        SocialLoginHelper.storagePermissionGranted =
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED

        if (SocialLoginHelper.storagePermissionGranted) {
            confirmDialog.showAd(requireActivity(), "记账导入","是否从外部导入记账数据？", "同意"
                ) {
                   openFilePicker()

            }
            confirmDialog.show()
        } else {
            // 要求权限

            confirmDialog.showAd(requireActivity(), "记账导入","该功能需要获取存储权限，是否允许？", "同意"
                ) { requestStoragePermission() }
            confirmDialog.show()
        }
    }

    private fun openFilePicker() {
        confirmDialog.dismiss()
        // Excel 导入
        val uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:Download")
        val downloadPathUri = Uri.parse("${Environment.getExternalStorageDirectory().path}/Download/")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "application/*"
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
            startActivityForResult(intent, 20002)
        }else{
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "application/*"
            intent.setDataAndType(downloadPathUri, "application/*")
            startActivityForResult(intent, 20002)
        }


    }

    /**
     * Dismisses the confirmation, then asks for both storage permissions. The RxPermissions
     * request emits a single true only if every requested permission is granted.
     */
    private fun requestStoragePermission() {
        confirmDialog.dismiss()
        permissionHelper.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { granted: Boolean ->
                onStoragePermissionResult(
                    granted
                )
            }
    }

    /**
     * Stores the outcome in the shared flag. When granted, it opens the same picker as
     * openFilePicker with the same request code; a denial ends here without any message.
     */
    private fun onStoragePermissionResult(granted: Boolean) {
        SocialLoginHelper.storagePermissionGranted = granted
        if (granted) {
            // Excel 导入
        val uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:Download")
        val downloadPathUri = Uri.parse("${Environment.getExternalStorageDirectory().path}/Download/")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "application/*"
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
            startActivityForResult(intent, 20002)
        }else{
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "application/*"
            intent.setDataAndType(downloadPathUri, "application/*") // 设置优先展示的uri
            startActivityForResult(intent, 20002)
        }
        }
    }

    /**
     * Day tab: highlights itself, then lets dailyChartHelper query and draw from today's
     * "yyyy-MM-dd" date.
     */
    private fun selectDailyMode(view: View?) {
        selectedMode = 0
        binding!!.tabDay.setBackgroundResource(R.drawable.shap_account_month)
        binding!!.tabWeek.setBackgroundResource(R.drawable.shap_account_month_white)
        binding!!.tabMonth.setBackgroundResource(R.drawable.shap_account_month_white)
        binding!!.tabDay.setTextColor(Color.parseColor("#ffffff"))
        binding!!.tabWeek.setTextColor(Color.parseColor("#000000"))
        binding!!.tabMonth.setTextColor(Color.parseColor("#000000"))
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        //获取当前时间
        val curDate = Date()
        //格式化为相同格式
        val query_month = sdf.format(curDate)
        dailyChartHelper.drawMonthlyChart(query_month, accountDao!!, binding!!.recordsBarchart)
    }

    /**
     * Week tab: same pattern, with weeklyChartHelper drawing from today's date. Its argument order
     * differs from the day helper, taking the chart before the DAO.
     */
    private fun selectWeeklyMode(view: View?) {
        selectedMode = 1
        binding!!.tabDay.setBackgroundResource(R.drawable.shap_account_month_white)
        binding!!.tabWeek.setBackgroundResource(R.drawable.shap_account_month)
        binding!!.tabMonth.setBackgroundResource(R.drawable.shap_account_month_white)
        binding!!.tabDay.setTextColor(Color.parseColor("#000000"))
        binding!!.tabWeek.setTextColor(Color.parseColor("#ffffff"))
        binding!!.tabMonth.setTextColor(Color.parseColor("#000000"))
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        //获取当前时间
        val curDate = Date()
        //格式化为相同格式
        val query_month = sdf.format(curDate)
        weeklyChartHelper.renderChart(query_month, binding!!.recordsBarchart, accountDao!!)
    }

    /**
     * The month tab redraws through updateChartData, which also recomputes the axes and the y
     * ceiling.
     */
    private fun selectMonthlyMode(view: View?) {
        selectedMode = 2
        binding!!.tabDay.setBackgroundResource(R.drawable.shap_account_month_white)
        binding!!.tabWeek.setBackgroundResource(R.drawable.shap_account_month_white)
        binding!!.tabMonth.setBackgroundResource(R.drawable.shap_account_month)
        binding!!.tabDay.setTextColor(Color.parseColor("#000000"))
        binding!!.tabWeek.setTextColor(Color.parseColor("#000000"))
        binding!!.tabMonth.setTextColor(Color.parseColor("#ffffff"))
        updateChartData()
    }

    private fun openRangeDisburse(view: View?) {
        startActivity(
            Intent(
                requireContext(),
                RangeDateAccountsDisburseActivity::class.java
            )
        )
    }

    /**
     * Opens the category picker for a new record, but only once this month's budget is set.
     * Submitting goes to saveExpense, which does no chart redraw and grants no daily reward. The
     * month and time used for saving are captured here, when the dialog opens, not when the user
     * submits.
     */
    private fun onAddCategoryClick(view: View?) {
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        //获取当前时间
        val curDate = System.currentTimeMillis()
        //格式化为相同格式
        val query_month = sdf.format(Date(curDate))

        val month_budget_amount = accountDao!!.getBudget(query_month, 1)

        if(month_budget_amount<=0){

            showBudgetDialog()
            Toast.makeText(requireContext(), "需要先设置总预算噢~", Toast.LENGTH_LONG).show()
            return
        }else{

            // The default categories come from kaClassify.json and are parsed on every call, even
            // when a saved list replaces them.
            val listClassify =  AssetUtil.readAsset("kaClassify.json")
            val listType =
                object : TypeToken<ArrayList<KClassify>?>() {}.type
            var list: ArrayList<KClassify> = Gson().fromJson(listClassify, listType)

            // Any non-empty saved string wins, including an empty JSON list, which leaves the
            // picker with no categories; malformed JSON also yields an empty list. Without a saved
            // list, the two built-in names are marked isMine in place.
            if (AppSettings.mineClassifys.length > 0) {
                // 获取分类仓库

                try {
                    val listType =
                        object :
                            TypeToken<ArrayList<KClassify>?>() {}.type
                    list = CommonUtils.gson.fromJson(
                        AppSettings.mineClassifys,
                        listType
                    )
                } catch (e: Exception) {
                    list = ArrayList()
                }
            }else{
                list.forEach { item ->

                    if(item.kcName == "微信" || item.kcName == "支付宝"){
                        item.isMine = true
                        list[list.indexOf(item)] = item
                    }


                }
            }

            // The first callback value is passed on as the amount. Saving runs from the callback
            // given to TextChecker.check for accountUse.
            categoryDialog.bindCategories(list, object :ExpenseDialog.SubmitListener{
                override fun onSubmit(what: Int, accountUse: String, classifyName: String, classifyId: String) {
                    // 对话框Item
                    TextChecker.check(accountUse) {
                        saveExpense(
                            accountUse,
                            classifyName,
                            classifyId,
                            what,
                            query_month,
                            curDate
                        )
                    }

                }
            })
            categoryDialog.show()


        }


    }

    /**
     * Inserts one type-1 record. The date is today's "yyyy-MM-dd", dateMonth and createTime (in
     * milliseconds) come from the caller, and the memo is empty. It then adds the category to the
     * mineBankSelected list if absent, which gives it an x slot on the month chart. Finally it
     * reloads only the first 50 rows, replacing any later pages, and updates the total.
     */
    fun saveExpense(
        accountUse: String,
        classifyName: String,
        classifyId: String,
        amount: Int,
        month: String,
        time: Long
    ) {
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        val account = KAccount()
        account.setType(1)
        account.setKaUse(accountUse)
        account.setKcName(classifyName)
        account.setKcObjectId(classifyId)
        account.setKaMemoDesc("")
        account.setKaAmount(amount)
        account.setDateMonth(month)
        account.setDate(date)
        account.setCreateTime(time)
        accountDao!!.insert(account)

        // 记录已使用的分类
        var classifyNames = ArrayList<String>()
        if (AppSettings.mineBankSelected.length > 0) {
            classifyNames = try {
                val listType =
                    object :
                        TypeToken<ArrayList<String>>() {}.type
                CommonUtils.gson.fromJson<ArrayList<String>>(AppSettings.mineBankSelected, listType)
            } catch (e: Exception) {
                ArrayList()
            }
        }
        // Duplicates are skipped, so each category appears once on the chart's x axis.
        if (!classifyNames.contains(classifyName)) {
            classifyNames.add(classifyName)
        }
        AppSettings.mineBankSelected = CommonUtils.gson.toJson(classifyNames)

        // The reload uses the month captured when the dialog opened, which is also the month the
        // record was filed under.
        val list: ArrayList<KAccount> = accountDao!!.listByMonthPage(0, 50, month, 1)
        accountAdapter!!.setNewData(list)
        val total_amount = accountDao!!.sumByMonthAndType(month, 1) * 1.0 / 100
        val format: NumberFormat = DecimalFormat("0.00")
        binding!!.tvTotal.text = format.format(total_amount) + "元"
        categoryDialog.dismiss()

        // 激励广告
        App.instance.helper.showInterstitial(requireActivity(), object : NativeAdListener {
            // Both ad callbacks post the success message 10 ms later on refreshLayout. On API 23
            // and above without overlay permission it is a normal Toast; otherwise
            // SocialLoginHelper.showFloatToast is used, which below API 23 is always the case.
            override fun onAdShow() {
                binding!!.refreshLayout.postDelayed({
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            requireContext()
                        )
                    ) {
                        Toast.makeText(requireContext(), "收入项目添加成功~", Toast.LENGTH_LONG).show()
                    } else {
                        SocialLoginHelper.showFloatToast(
                            requireContext(),
                            "收入项目添加成功~"
                        )
                    }
                }, 10L)
            }

            override fun onAdVideoComplete() {
                binding!!.refreshLayout.postDelayed({
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            requireContext()
                        )
                    ) {
                        Toast.makeText(requireContext(), "收入项目添加成功~", Toast.LENGTH_LONG).show()
                    } else {
                        SocialLoginHelper.showFloatToast(
                            requireContext(),
                            "收入项目添加成功~"
                        )
                    }
                }, 10L)
            }
        })
    }

    /**
     * Same insert and category bookkeeping as saveExpense, plus a chart redraw for the active tab
     * and the once-a-day task reward. showCategoryChooser is the caller.
     */
    fun saveExpenseAndReward(
        accountUse: String,
        classifyName: String,
        classifyId: String,
        amount: Int,
        month: String,
        time: Long
    ) {
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        val account = KAccount()
        account.setType(1)
        account.setKaUse(accountUse)
        account.setKcName(classifyName)
        account.setKcObjectId(classifyId)
        account.setKaMemoDesc("")
        account.setKaAmount(amount)
        account.setDateMonth(month)
        account.setDate(date)
        account.setCreateTime(time)
        accountDao!!.insert(account)

        // 记录已使用的分类
        var classifyNames = ArrayList<String>()
        if (AppSettings.mineBankSelected.length > 0) {
            classifyNames = try {
                val listType =
                    object :
                        TypeToken<ArrayList<String>>() {}.type
                CommonUtils.gson.fromJson<ArrayList<String>>(AppSettings.mineBankSelected, listType)
            } catch (e: Exception) {
                ArrayList()
            }
        }
        if (!classifyNames.contains(classifyName)) {
            classifyNames.add(classifyName)
        }
        AppSettings.mineBankSelected = CommonUtils.gson.toJson(classifyNames)

        // 更新图表
        when (selectedMode) {
            // Redraw by active tab: the day and week helpers get today's date, and the month tab
            // rebuilds through updateChartData.
            0 -> {
                val query_day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
                dailyChartHelper.drawMonthlyChart(query_day, accountDao!!, binding!!.recordsBarchart)
            }
            1 -> {
                val query_day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
                weeklyChartHelper.renderChart(query_day, binding!!.recordsBarchart, accountDao!!)
            }
            2 -> {
                updateChartData()
            }
            else -> {}
        }

        // The reload reads page one of the captured month after the chart has been redrawn.
        val list: ArrayList<KAccount> = accountDao!!.listByMonthPage(0, 50, month, 1)
        accountAdapter!!.setNewData(list)
        val total_amount = accountDao!!.sumByMonthAndType(month, 1) * 1.0 / 100
        val format: NumberFormat = DecimalFormat("0.00")
        binding!!.tvTotal.text = format.format(total_amount) + "元"
        categoryDialog.dismiss()

        // 当天首次完成收入任务时发放QF豆
        val task = taskDao!!.findByTag("D")[0]
        if (!DateUtils.isToday(task.updateTime)) {
            task.currentTimes++
            task.updateTime = System.currentTimeMillis()
            taskDao!!.update(task)
            // Reward tiers: 30 by default; 150 if vipTime is positive; 230 if vipExpireTime is
            // positive and not yet passed; 350 if both hold. Example: vipTime 0 with an unexpired
            // vipExpireTime gives 230. The amount is added to AppSettings.beans before the dialog
            // shows it.
            var reward = 30
            if (AppSettings.vipTime > 0L) {
                reward = 150
            }
            val now = System.currentTimeMillis()
            if (AppSettings.vipExpireTime > 0L && now <= AppSettings.vipExpireTime) {
                reward = 230
                if (AppSettings.vipTime > 0L) {
                    reward = 350
                }
            }
            AppSettings.beans = AppSettings.beans + reward
            // The shared confirmDialog shows the reward, and its button only dismisses it. The
            // interstitial below is requested right afterwards, whether or not the reward dialog
            // appeared.
            confirmDialog.showAd(
                requireActivity(),
                "收入任务提醒",
                "恭喜您完成添加收入任务，可获得" + reward + "QF豆",
                "好的"
            ) {
                confirmDialog.dismiss()
            }
            confirmDialog.show()
        }

        // 激励广告
        App.instance.helper.showInterstitial(requireActivity(), object : NativeAdListener {
            // Same delayed success message as in saveExpense, followed by the one-time event
            // report.
            override fun onAdShow() {
                binding!!.refreshLayout.postDelayed({
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            requireContext()
                        )
                    ) {
                        Toast.makeText(requireContext(), "收入项目添加成功~", Toast.LENGTH_LONG).show()
                    } else {
                        SocialLoginHelper.showFloatToast(
                            requireContext(),
                            "收入项目添加成功~"
                        )
                    }
                    // 指定渠道只上报一次
                    val now = System.currentTimeMillis()
                    // Reports the custom event once. It fires only for the given channel, only
                    // while addAccount is empty, and only when gdtActionCustomEIN is positive and
                    // not later than now. Setting addAccount afterwards prevents repeats.
                    val elapsed = now - AppSettings.gdtActionCustomEIN
                    if (SocialLoginHelper.channel == "yingyongbaoyxyy" && AppSettings.addAccount.length == 0
                        && elapsed >= 0L && AppSettings.gdtActionCustomEIN > 0L
                    ) {
                        tracking.EventTracker.track("CUSTOM", org.json.JSONObject())
                        AppSettings.addAccount = "account-success"
                    }
                }, 10L)
            }

            override fun onAdVideoComplete() {
                binding!!.refreshLayout.postDelayed({
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            requireContext()
                        )
                    ) {
                        Toast.makeText(requireContext(), "收入项目添加成功~", Toast.LENGTH_LONG).show()
                    } else {
                        SocialLoginHelper.showFloatToast(
                            requireContext(),
                            "收入项目添加成功~"
                        )
                    }
                }, 10L)
            }
        })
    }


    private fun onBudgetClick(view: View?) {
        showBudgetDialog()
    }

    /**
     * Shows the record's amount converted from hundredths, e.g. 4990 becomes "49.90元", and asks
     * before deleting. The position is captured now and used when the user confirms.
     */
    private fun onRecordItemClick(view: View?, position: Int) {
        val amount = accountAdapter!!.dataList[position].kaAmount * 1.0 / 100
        val money = DecimalFormat("0.00").format(amount) + "元"
        confirmDialog.showAd(
            requireActivity(),
            "记账提醒",
            "是否移除当前收入项目($money)？",
            "同意"
        ) {
            deleteRecord(position)
        }
        confirmDialog.show()
    }

    /**
     * Deletes from the database first, then from the adapter list. Afterwards it refreshes the
     * category list, the month total and the active chart, and requests an ad.
     */
    private fun deleteRecord(position: Int) {
        confirmDialog.dismiss()
        val account = accountAdapter!!.dataList[position]
        // delete receives type 1 along with the record, matching how records are inserted.
        accountDao!!.delete(account, 1)
        accountAdapter!!.dataList.removeAt(position)
        accountAdapter!!.setNewData(accountAdapter!!.dataList)

        // 其他记录是否还在使用该分类
        var inUse = false
        // The in-use check covers only the records the adapter currently holds.
        for (item in accountAdapter!!.dataList) {
            if (account.kcName == item.kcName) {
                inUse = true
                break
            }
        }

        var classifyNames = ArrayList<String>()
        if (AppSettings.mineBankSelected.length > 0) {
            classifyNames = try {
                val listType =
                    object :
                        TypeToken<ArrayList<String>>() {}.type
                CommonUtils.gson.fromJson<ArrayList<String>>(AppSettings.mineBankSelected, listType)
            } catch (e: Exception) {
                ArrayList()
            }
            // A category leaves mineBankSelected only if no held record still uses it and it is
            // not one of the two built-in names. An empty setting is rewritten as an empty JSON
            // list.
            if (!inUse && account.kcName != "微信" && account.kcName != "支付宝") {
                classifyNames.remove(account.kcName)
            }
        }
        AppSettings.mineBankSelected = CommonUtils.gson.toJson(classifyNames)

        // The total is recomputed for the current month.
        val query_month = SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Date(System.currentTimeMillis()))
        val total_amount = accountDao!!.sumByMonthAndType(query_month, 1) * 1.0 / 100
        val format: NumberFormat = DecimalFormat("0.00")
        binding!!.tvTotal.text = format.format(total_amount) + "元"

        // 更新图表
        when (selectedMode) {
            0 -> {
                val query_day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
                dailyChartHelper.drawMonthlyChart(query_day, accountDao!!, binding!!.recordsBarchart)
            }
            1 -> {
                val query_day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
                weeklyChartHelper.renderChart(query_day, binding!!.recordsBarchart, accountDao!!)
            }
            2 -> {
                updateChartData()
            }
            else -> {}
        }

        // 激励广告
        App.instance.helper.showInterstitial(requireActivity(), object : NativeAdListener {
            override fun onAdShow() {
                binding!!.refreshLayout.postDelayed({
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            requireContext()
                        )
                    ) {
                        Toast.makeText(requireContext(), "收入项目移除成功~", Toast.LENGTH_LONG).show()
                    } else {
                        SocialLoginHelper.showFloatToast(
                            requireContext(),
                            "收入项目移除成功~"
                        )
                    }
                }, 10L)
            }

            override fun onAdVideoComplete() {
                binding!!.refreshLayout.postDelayed({
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            requireContext()
                        )
                    ) {
                        Toast.makeText(requireContext(), "收入项目移除成功~", Toast.LENGTH_LONG).show()
                    } else {
                        SocialLoginHelper.showFloatToast(
                            requireContext(),
                            "收入项目移除成功~"
                        )
                    }
                }, 10L)
            }
        })
    }

    /**
     * Avatar and name taps act only when logged out, opening the login options; when logged in
     * they do nothing.
     */
    private fun onUserAvatarClick(view: View?) {
        if (!BmobUser.isLogin()) {
            loginDialog.bindActions(requireActivity())
            loginDialog.show()

        }
    }

    private fun onUserNameClick(view: View?) {
        if (!BmobUser.isLogin()) {
            loginDialog.bindActions(requireActivity())
            loginDialog.show()

        }
    }

    private fun openAbout(view: View?) {
        startActivity(Intent(requireContext(), AboutActivity::class.java))
    }

    private fun openCalculator(view: View?) {
        startActivity(
            Intent(
                requireContext(),
                CalculatorActivity::class.java
            )
        )
    }

    /**
     * Exchange needs a login and at least 30 in user.rmb. Each 30 buys one ad-free video: count =
     * rmb / 30 and remainder = rmb % 30, so 95 gives 3 and 5. The dialog title is a random tip
     * from rewardTips.json at an index from 0 to 29, so that file needs at least 30 entries.
     */
    private fun onExchangeClick(view: View?) {
        if (!BmobUser.isLogin()) {
            loginDialog.bindActions(requireActivity())
            loginDialog.show()

            return
        }

        val user = BmobUser.getCurrentUser(User::class.java)
        if (user.rmb < 30) {
            Toast.makeText(requireContext(), "QF豆满30才能兑换噢", Toast.LENGTH_SHORT).show()
            return
        }

        // 每30个QF豆兑换1个免视频广告
        val rmb = user.rmb
        var remainder = rmb % 30
        val count = rmb / 30
        val rewardTips = AssetUtil.readAsset("rewardTips.json")
        val listType = object : TypeToken<ArrayList<RewardTipBean>>() {}.type
        val tips: ArrayList<RewardTipBean> = Gson().fromJson(rewardTips, listType)
        val nextInt = Random().nextInt(30)
        val message = "是否要兑换" + count + "个免视频广告?(30:1)"
        exchangeDialog.showContent(
            requireActivity(),
            tips[nextInt].getRewardTipsName(),
            message,
            2,
            "兑换"
        ) {
            performExchange(user, remainder, count)
        }
        exchangeDialog.show()
    }

    /**
     * Writes the new balance and video count onto the user object before the Bmob update. On
     * success the labels are refreshed. On failure only a log line is written, and the object
     * keeps the new values.
     */
    private fun performExchange(user: User, remainder: Int, count: Int) {
        user.rmb = remainder
        user.videoAdNum += count
        user.update(object : UpdateListener() {
            override fun done(e: BmobException?) {
                exchangeDialog.dismiss()
                if (e == null) {
                    // The coin label is set from remainder, the same number just written to
                    // user.rmb.
                    binding!!.tvCoin.text = "$remainder QF豆"
                    Toast.makeText(requireContext(), "兑换成功了~", Toast.LENGTH_LONG).show()
                    val money = user.rmb * 1.0 / 100
                    DecimalFormat("0.00").format(money)
                    binding!!.tvRmb.text = user.rmb.toString()
                    binding!!.tvVideoAdNum.text = "${user.videoAdNum} 个"
                } else {
                    Log.i("MFRMB", "DDD:::" + e.message)
                }
            }
        })
    }

    private fun openOtherDateAccounts(view: View?) {
        startActivity(
            Intent(
                requireContext(),
                OtherDateAccountsDisburseActivity::class.java
            )
        )
    }

    /**
     * The main add button takes the rewarded path through showCategoryChooser.
     */
    private fun onAddRecordClick(view: View?) {
        showCategoryChooser()
    }

    /**
     * Same budget gate and category loading as onAddCategoryClick, but submitting saves through
     * saveExpenseAndReward, so the chart redraws and the daily task can pay out. The month and
     * time are captured when the dialog opens.
     */
    fun showCategoryChooser() {
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        //获取当前时间
        val curDate = System.currentTimeMillis()
        //格式化为相同格式
        val query_month = sdf.format(Date(curDate))

        val month_budget_amount = accountDao!!.getBudget(query_month, 1)

        if(month_budget_amount<=0){

            showBudgetDialog()
            Toast.makeText(requireContext(), "需要先设置总预算噢~", Toast.LENGTH_LONG).show()
            return
        }

            val listClassify =  AssetUtil.readAsset("kaClassify.json")
            val listType =
                object : TypeToken<ArrayList<KClassify>?>() {}.type
            var list: ArrayList<KClassify> = Gson().fromJson(listClassify, listType)

        if (AppSettings.mineClassifys.length > 0) {
            // 获取分类仓库

            try {
                val listType =
                    object :
                        TypeToken<ArrayList<KClassify>?>() {}.type
                list = CommonUtils.gson.fromJson(
                    AppSettings.mineClassifys,
                    listType
                )
            } catch (e: Exception) {
                list = ArrayList()
            }
        }else{
            list.forEach { item ->

                if(item.kcName == "微信" || item.kcName == "支付宝"){
                    item.isMine = true
                    list[list.indexOf(item)] = item
                }


            }
        }


        categoryDialog.bindCategories(list, object :ExpenseDialog.SubmitListener{
                override fun onSubmit(what: Int, accountUse: String, classifyName: String, classifyId: String) {
                    // 对话框Item
                    TextChecker.check(accountUse) {
                        saveExpenseAndReward(
                            accountUse,
                            classifyName,
                            classifyId,
                            what,
                            query_month,
                            curDate
                        )
                    }
                }
            })
        categoryDialog.show()
    }

    /**
     * Handles only the import picker result (request code 20002 with RESULT_OK). The loading
     * dialog is made non-cancelable. The import is posted 10 ms later so the dialog can appear
     * before the import work runs on the main thread.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode ==  20002 && resultCode == Activity.RESULT_OK)
        {
            loadingDialog.setCanceledOnTouchOutside(false)
            loadingDialog.setCancelable(false)
            loadingDialog.setMessage("请稍候...")
            loadingDialog.show()

            binding!!.recordsBarchart.postDelayed({
                handleImportResult(data)
            }, 10L)


        }
    }

    /**
     * Passes both the picked Uri and a File path built from uri.path to ExcelTransfer, with type
     * 1. Result codes: -1 means empty content, 0 and 1 mean content that breaks the rules, and 2
     * means success. Only success clears the list, reloads page one and redraws the active chart.
     */
    private fun handleImportResult(data: Intent?) {
        val uri = data!!.data //得到所选中文件的uri
        val path: String? = uri!!.path
        // A missing path, or the literal text "null", skips the import.
        if (path != null && path != "null") {
            val file = File(path) //封装成file文件
            val  result = ExcelTransfer().importAccounts(
                requireContext(),
                uri,
                file.absolutePath,
                1
            )

            when(result){
                -1->{
                    Toast.makeText(requireContext(), "导入失败，数据内容不能为空噢，请检测内容后重新导入~", Toast.LENGTH_LONG).show()
                }
                0->{
                    Toast.makeText(requireContext(), "导入失败，数据内容不合规则噢~", Toast.LENGTH_LONG).show()
                }
                1->{
                    Toast.makeText(requireContext(), "导入失败，数据内容不合规则噢~", Toast.LENGTH_LONG).show()
                }
                2->{
                    Toast.makeText(requireContext(), "导入成功", Toast.LENGTH_LONG).show()
                    // Clearing before refreshAll forces a fresh first page that includes the
                    // imported rows.
                    accountAdapter!!.dataList.clear()
                    refreshAll()

                    // 更新UI
                    when (selectedMode) {
                        0 -> {
                            val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                            //获取当前时间
                            val curDate = Date()
                            //格式化为相同格式
                            val query_month = sdf.format(curDate)
                            dailyChartHelper.drawMonthlyChart(query_month, accountDao!!, binding!!.recordsBarchart)
                        }
                        1 -> {
                            val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                            //获取当前时间
                            val curDate = Date()
                            //格式化为相同格式
                            val query_month = sdf.format(curDate)

                            weeklyChartHelper.renderChart(query_month, binding!!.recordsBarchart, accountDao!!)
                        }2 -> {
                            updateChartData()
                        }
                        else -> {}
                    }
                }
            }

            loadingDialog.dismiss()

        }
    }

    /**
     * Opens the budget dialog for the current year and month as integers, e.g. month "07" becomes
     * 7. The value is saved under the "yyyy-MM" key captured now.
     */
    private fun showBudgetDialog() {
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        //获取当前时间
        val curDate = System.currentTimeMillis()
        //格式化为相同格式
        val query_month = sdf.format(Date(curDate))

        // 1 获取时间列表
        val date_arr: List<String> = Regex("-").split(query_month, 2)
        var month = date_arr[1]
        var year = date_arr[0]
        if(month.startsWith("0")){
            month = month.substring(1,month.length)
        }

        // The entered value is stored as given and later shown divided by 100, so the dialog must
        // deliver hundredths.
        budgetDialog.showForMonth(year.toInt(), month.toInt(), requireActivity()) { budgetValue ->
            saveBudget(
                query_month,
                curDate,
                budgetValue
            )
        }

        budgetDialog.show()
    }

    /**
     * Inserts a type-1 budget for the month. Unlike records, createTime here is in seconds (time /
     * 1000).
     */
    private fun saveBudget(month: String, time: Long, budget: Int) {
        val kbudget = Kbudget()
        kbudget.budgetValue = budget
        kbudget.month = month
        kbudget.createTime = time / 1000
        kbudget.setType(1)
        accountDao!!.insertBudget(kbudget)



        // The label shows the budget read back from the DAO rather than the value just entered.
        val budget_amount = accountDao!!.getBudget(month, 1)*1.0/100
        val format: NumberFormat = DecimalFormat("0.00")
        val money = format.format(budget_amount)
        binding!!.tvBudget.text = "${money}元"

        // refreshAll updates the header again and disables the set button, because the budget is
        // now positive.
        refreshAll()
        budgetDialog.dismiss()

        // 激励广告
        App.instance.helper.showInterstitial(requireActivity(),object :NativeAdListener{
            override fun onAdShow() {
                binding!!.refreshLayout.postDelayed({
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            requireContext()
                        )
                    ) {
                        Toast.makeText(
                            requireContext(),
                            "预算设置成功~",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        SocialLoginHelper.showFloatToast(
                            requireContext(),
                            "预算设置成功~",
                        )
                    }
                }, 10L)
            }

            override fun onAdVideoComplete() {
                binding!!.refreshLayout.postDelayed({
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            requireContext()
                        )
                    ) {
                        Toast.makeText(
                            requireContext(),
                            "预算设置成功~",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        SocialLoginHelper.showFloatToast(
                            requireContext(),
                            "预算设置成功~",
                        )
                    }
                }, 10L)
            }
        })
    }


    /**
     * 监听
     */
    @Subscribe
    fun wxLoginEvent(wxLoginEvent: AppLoginEvent) {
        // Login events: type 0 calls dismissDialog and reloads the profile from Bmob; type 1 logs
        // out and resets the header to its logged-out labels; type -1 only calls dismissDialog.
        // Other types are ignored.
        when (wxLoginEvent.type) {
            0 -> {
                dismissDialog()
                refreshUserProfile()
            }

            1 -> {
                //退出登录
                BmobUser.logOut()
                binding!!.addItem.visibility = View.GONE
                binding!!.tvUserName.text = "登录"

                binding!!.tvCoin.text = "0 QF豆"

                binding!!.tvRmb.text = "0"

                binding!!.tvVideoAdNum.text = "0 个"
                setLoadState(1)
            }


            -1 -> dismissDialog()
        }
    }

    /**
     * Unregisters after super so the bus stops delivering AppLoginEvent to a destroyed fragment.
     * It must stay paired with the register in createView.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 反注册事件
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {

        super.onResume()
    }

    override fun onLazyLoad() {
    }

    companion object
}
