/*
 * Drives an income screen that keeps a paged record list, a monthly total, a budget line and a bar
 * chart in step with the local AccountDao. Every button is forwarded to a static helper in the
 * companion object, which receives this fragment as a parameter. Adding, importing and deleting a
 * record all take the same route: write through accountDao, rewrite the JSON category list in
 * AppSettings.mineBankSelected, reload the first page and the total, then redraw the chart chosen
 * by chartMode. binding, accountDao and accountAdapter are filled in onCreateContentView and
 * initViews and are used with !! afterwards, so no handler may run before those calls. Most writes
 * end with an interstitial ad whose callbacks show a success toast 10 ms later.
 */
package app.account

import ad.listener.NativeAdListener
import app.adapter.AccountAdapter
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
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import base.BaseFragment
import checker.TextChecker
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.QueryListener
import cn.bmob.v3.listener.UpdateListener
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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
import com.symevik.ninerecord.ui.activitys.OtherNRDateAccountsActivity
import com.symevik.ninerecord.ui.activitys.RangeNRDateAccountsActivity
import app.database.AccountDao
import app.database.TaskDao
import com.symevik.ninerecord.databinding.FragmentHomeBinding
import app.dialog.BudgetInputDialog
import app.dialog.MemoBGAddView
import app.dialog.MessageDialog2
import app.dialog.NativeAdDialog
import app.dialog.OptionDialog
import event.AppLoginEvent
import app.chart.AppSettings
import app.chart.ExcelTransfer
import app.chart.MonthlyBarChartBuilder
import app.chart.SocialLoginHelper
import app.chart.WeeklyRecordsChart
import app.word.search.WordSearcher
import app.util.AssetUtil
import app.util.CommonUtils
import app.util.DateUtils
import app.util.ImageLoader
import ui.textview.MessageTextView
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.abs

/**
 * All screen state lives in the nullable fields below. The companion helpers get this instance as
 * an argument and keep no state of their own.
 */
class IncomeFragment : BaseFragment<WordSearcher, Any>() {

    /**
     * Null until onCreateContentView and never reset here. Delayed posts and network callbacks
     * that use binding!! depend on it still being set when they run.
     */
    private var binding: FragmentHomeBinding? = null
    /**
     * Its accounts list also acts as the paging cursor. refreshData uses the list size as the
     * offset of the next page, so clearing the list forces a reload from offset 0.
     */
    private var accountAdapter: AccountAdapter? = null
    /**
     * Created in initViews before refreshCharts, because setupChart and loadChartData both query
     * it right away.
     */
    private var accountDao: AccountDao? = null
    /**
     * Created in initViews after the first chart draw. Only saveAccountWithType reads it, to find
     * the daily task row.
     */
    private var taskDao: TaskDao? = null


    /**
     * Each lazy dialog calls requireContext on first use. Touching one before the fragment is
     * attached would throw IllegalStateException.
     */
    private val rewardDialog by lazy {
        MessageDialog2(requireContext())
    }

    // 对话框 - 使用 by lazy 延迟初始化
    private val confirmDialog by lazy { NativeAdDialog(requireContext()) }

    /**
     * One instance is shared by the name, avatar and exchange handlers. Each of them calls
     * bindActions on it with the current activity before show.
     */
    private val loginDialog by lazy { OptionDialog(requireContext()) }
    /**
     * Reused on every open. showBudgetDialog configures it again through showForMonth each time,
     * so the month and the save callback are always current.
     */
    private val budgetDialog by lazy { BudgetInputDialog(requireContext()) }

    /**
     * Made non-cancelable and shown by onActivityResult before an import. It is dismissed at the
     * end of handleImportResult's path branch, whatever the result code.
     */
    private val progressDialog by lazy { MessageTextView(requireContext()) }

    private val categoryDialog by lazy { MemoBGAddView(requireContext()) }
    /**
     * RxPermissions is built from the activity, so it is created only when a storage permission
     * request first happens.
     */
    private val permissionRequester by lazy { RxPermissions(requireActivity()) }

    /**
     * saveAccountWithType, handleImportResult and removeAccount read this value to choose which
     * chart to redraw; any other value redraws nothing. initViews starts it at 2 and the three tab
     * handlers change it.
     */
    private var chartMode = 0 // 0:当日 1:当周 2:本月与上月对比

    /**
     * Cached by setupChart and read by setChartData. setChartData must therefore run after
     * setupChart has filled these fields.
     */
    private var leftAxis: YAxis? = null
    private var rightAxis: YAxis? = null
    private var xAxis: XAxis? = null
    private var legend: Legend? = null

    /**
     * The day and week charts are drawn entirely by these helpers onto the shared recordsBarchart.
     * Only the month comparison is configured inside this class.
     */
    private var dailyChartHelper: MonthlyBarChartBuilder = MonthlyBarChartBuilder()
    private var weeklyChartHelper: WeeklyRecordsChart = WeeklyRecordsChart()

    /**
     * Order matters here. binding must exist before initRefreshLayout and initViews touch views,
     * and initViews must create accountDao before any listener wired by bindListeners can run. The
     * EventBus registration pairs with the unregister in onDestroy.
     */
    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup): View {
        EventBus.getDefault().register(this)
        binding = FragmentHomeBinding.inflate(inflater, container, false)

        val root = binding!!.root
        initRefreshLayout()

        // 初始化视图和功能
        initViews()
        bindListeners()
        AssetUtil.adaptScreen(requireActivity(), false)
        return root
    }

    override fun getTabTitles(): Array<String> {
        return arrayOf("")
    }

    // 初始化视图和通用功能
    protected open fun initViews() {
        // The DAO has to be created before refreshCharts below, since both chart steps query sums
        // through it.
        accountDao = AccountDao(requireContext())
        // 默认显示本月与上月对比
        chartMode = 2
        // The month tab is painted as selected to match chartMode 2. The companion tab handlers
        // repaint the same three views with the same two drawables and colors.
        binding!!.tabDay.setBackgroundResource(R.drawable.shape_item_stroke)
        binding!!.tabWeek.setBackgroundResource(R.drawable.shape_item_stroke)
        binding!!.tabMonth.setBackgroundResource(R.drawable.shape_item_selected)
        binding!!.tabDay.setTextColor(Color.parseColor("#000000"))
        binding!!.tabWeek.setTextColor(Color.parseColor("#000000"))
        binding!!.tabMonth.setTextColor(Color.parseColor("#ffffff"))
        refreshCharts()
        taskDao = TaskDao(requireContext())
        accountAdapter = AccountAdapter(requireContext())
        // Clearing the list makes refreshData take its first-page branch, which also attaches the
        // adapter and a one-column layout manager to rvAccounts.
        accountAdapter!!.accounts.clear()
        // Item taps pass the adapter position. deleteAccount asks for confirmation first, and only
        // the confirm button leads to removeAccount.
        accountAdapter!!.setOnAccountClickListener { view, position ->
            deleteAccount(this, view, position)
        }
        refreshData()
    }

    /**
     * Each click forwards this fragment to a companion helper. The helpers reach private members
     * such as accountDao and the dialogs through that reference.
     */
    protected open fun bindListeners() {

        binding!!.btnImport.setOnClickListener { view ->
            onImportClick(this, view)
        }


        binding!!.tabDay.setOnClickListener { view ->
            selectDailyTab(this, view)
        }
        binding!!.tabWeek.setOnClickListener { view ->
            selectWeeklyTab(this, view)
        }
        binding!!.tabMonth.setOnClickListener { view ->
            selectMonthlyTab(this, view)
        }
        binding!!.btnRangeAccounts.setOnClickListener { view ->
            openRangeAccounts(this, view)
        }
        binding!!.btnAdd.setOnClickListener { view ->
            onAddAccountButtonClick(this, view)
        }


        // The name and the avatar both lead to the login dialog, and only while logged out.
        binding!!.tvUserName.setOnClickListener { view ->
            onLoginClick(this, view)
        }
        binding!!.ivAvatar.setOnClickListener { view ->
            onProfileLoginClick(this, view)
        }
        binding!!.btnAbout.setOnClickListener { view ->
            openAbout(this, view)
        }


        binding!!.btnCalculator.setOnClickListener { view ->
            openCalculator(this, view)
        }

        // refreshData disables this button once a positive budget exists for the current month.
        binding!!.btnSetBudget.setOnClickListener { view ->
            onBudgetClick(this, view)
        }

        binding!!.btnOtherAccounts.setOnClickListener { view ->
            openOtherAccounts(this, view)
        }
        binding!!.btnAddIncome.setOnClickListener { view ->
            onCategoryButtonClick(this, view)
        }
        binding!!.btnExchange.setOnClickListener { view ->
            onExchangeClick(this, view)
        }
    }

    // 设置图表属性
    fun setupChart() {
        // Restyles the month-comparison chart and sets the y-axis maximum from the two monthly
        // sums. refreshCharts calls it right before loadChartData, which relies on the axis fields
        // cached here.
        binding!!.recordsBarchart.setBackgroundColor(Color.WHITE)
        // 图表背景网格线设置
        binding!!.recordsBarchart.setDrawGridBackground(false)
        binding!!.recordsBarchart.setDrawBarShadow(false)
        binding!!.recordsBarchart.setHighlightFullBarEnabled(false)
        // 禁止双击放大
        binding!!.recordsBarchart.setDoubleTapToZoomEnabled(false)
        // 禁用拖拽
        binding!!.recordsBarchart.setDragEnabled(false)
        // 禁用 X 轴缩放
        binding!!.recordsBarchart.setScaleXEnabled(false)
        // 禁用 Y 轴缩放
        binding!!.recordsBarchart.setScaleYEnabled(false)
        binding!!.recordsBarchart.setScaleEnabled(false)
        // 禁用图表外边框
        binding!!.recordsBarchart.setDrawBorders(false)
        // 取消描述文字
        val desc = Description()
        desc.setEnabled(false)
        binding!!.recordsBarchart.setDescription(desc)
        // 动画效果
        binding!!.recordsBarchart.animateY(1500, Easing.Linear)
        binding!!.recordsBarchart.animateX(1500, Easing.Linear)
        // 配置X轴属性
        xAxis = binding!!.recordsBarchart.xAxis
        xAxis!!.setPosition(XAxis.XAxisPosition.BOTTOM)
        // X轴间隔设置
        xAxis!!.setGranularity(1.0f)
        // 配置Y轴属性
        leftAxis = binding!!.recordsBarchart.axisLeft
        rightAxis = binding!!.recordsBarchart.axisRight
        // 隐藏右侧Y轴
        rightAxis!!.setDrawGridLines(false)
        // 隐藏X轴的线
        xAxis!!.setDrawAxisLine(false)
        // 隐藏左侧Y轴的线
        leftAxis!!.setDrawAxisLine(false)
        // 隐藏右侧Y轴的线
        rightAxis!!.setDrawAxisLine(false)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        val now = System.currentTimeMillis()
        val curDateYM = simpleDateFormat.format(Date(now))
        // A split on the first dash yields the year and a two-digit month; for March of year Y the
        // parts are Y and "03".
        val arr = Regex("-").split(curDateYM, 2)
        var month = arr[1]
        // The leading zero is stripped so month can be compared with "1" below and parsed as an
        // int.
        if (arr[1].startsWith("0")) {
            month = arr[1].substring(1, arr[1].length)
        }
        var year = arr[0]
        // 一月的上个月是去年十二月
        if (month == "1") {
            // January rolls back to December of the previous year, e.g. year Y becomes Y-1.
            year = (arr[0].toInt() - 1).toString()
            month = "12"
        }
        // last is 12 when the year was rolled back, otherwise month minus one. Month "3" gives 2,
        // and month "1" gives 12 with year Y-1.
        val last = if (year != arr[0]) 12 else month.toInt() - 1
        // Zero-padding restores the "yyyy-MM" shape used for the current-month query, so 2 becomes
        // "02" and the key reads Y-02.
        val lastMonth = year + "-" + (if (last < 10) "0$last" else last.toString())
        // Sums are divided by 100 before plotting, so a stored total of 12345 becomes 123.45.
        val currentMonthValue = accountDao!!.sumByMonthAndType(curDateYM, 0) * 1.0 / 100
        val lastMonthValue = accountDao!!.sumByMonthAndType(lastMonth, 0) * 1.0 / 100
        // The maximum is the larger month plus 40, e.g. 150.5 against 80 gives 190.5, or 100 when
        // neither month is positive. When both are positive and equal, no branch matches and the
        // previous maximum stays.
        if (currentMonthValue <= 0 && lastMonthValue <= 0) {
            // 当月和上月都没有数据
            leftAxis!!.setAxisMaximum(100f)
            rightAxis!!.setAxisMaximum(100f)
        } else if (currentMonthValue > 0 && currentMonthValue > lastMonthValue) {
            // 当月金额大于上月
            leftAxis!!.setAxisMaximum((currentMonthValue.toFloat() + 40))
            rightAxis!!.setAxisMaximum((currentMonthValue.toFloat() + 40))
        } else if (lastMonthValue > 0 && lastMonthValue > currentMonthValue) {
            // 上月大于当月
            leftAxis!!.setAxisMaximum((lastMonthValue.toFloat() + 40))
            rightAxis!!.setAxisMaximum((lastMonthValue.toFloat() + 40))
        }


        // 设置图例样式
        legend = binding!!.recordsBarchart.legend
        // The legend is drawn inside the chart at the top right, as one wrapping horizontal row
        // with round swatches.
        legend!!.setWordWrapEnabled(true)
        legend!!.setForm(Legend.LegendForm.CIRCLE)
        legend!!.setXOffset(8f)
        legend!!.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        legend!!.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        legend!!.setOrientation(Legend.LegendOrientation.HORIZONTAL)
        legend!!.setDrawInside(true)
    }

    protected open fun initRefreshLayout() {
        // Both gestures end in refreshData, which finishes both animations itself. Pull-to-refresh
        // clears the list first; load-more keeps it and appends the next page.
        binding!!.refreshLayout.setEnableRefresh(true)
        binding!!.refreshLayout.setEnableLoadMore(true)
        binding!!.refreshLayout.setOnRefreshListener { refreshLayout -> refreshRecords(this, refreshLayout) }
        binding!!.refreshLayout.setOnLoadMoreListener { refreshLayout -> loadMoreRecords(this, refreshLayout) }
        binding!!.refreshLayout.setRefreshHeader(MaterialHeader(requireContext()))
        // With auto load-more off, paging happens only through an explicit pull-up.
        binding!!.refreshLayout.setEnableAutoLoadMore(false)
        binding!!.refreshLayout.setEnableOverScrollDrag(false)
    }

    // 显示预期弹窗
    private fun showBudgetDialog() {
        // The budget always targets the month current when the dialog opens. dateYM keys the
        // stored record, and the dialog gets the year and the month without a leading zero, e.g.
        // "07" becomes 7.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        val now = System.currentTimeMillis()
        val dateYM = simpleDateFormat.format(Date(now))
        val arr = Regex("-").split(dateYM, 2)
        var month = arr[1]
        if (arr[1].startsWith("0")) {
            month = arr[1].substring(1, arr[1].length)
        }
        val year = arr[0].toInt()
        val monthValue = month.toInt()
        // saveBudget receives the dateYM and now captured here. A budget saved later is still
        // filed under the month the dialog opened for.
        budgetDialog.showForMonth(year, monthValue, requireActivity()) { budget ->
            saveBudget(dateYM, now, this, budget)
        }
        budgetDialog.show()
    }

    // 显示分类选择弹窗
    fun showCategoryPicker() {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        val now = System.currentTimeMillis()
        val month = simpleDateFormat.format(Date(now))
        // Adding income needs a budget for the current month. With none (getBudget ≤ 0) the budget
        // dialog opens instead and the picker stays closed.
        if (accountDao!!.getBudget(month, 0) <= 0) {
            showBudgetDialog()
            Toast.makeText(requireContext(), "需要先设置总预期噢~", Toast.LENGTH_LONG).show()
        } else {
            // The list starts from the bundled asset. A non-empty AppSettings.mineClassifys
            // replaces it entirely, and a parse failure yields an empty list rather than the
            // asset's.
            var classifyJson = AssetUtil.readAsset("kaClassify.json")
            var list: ArrayList<KClassify> =
                Gson().fromJson(classifyJson, object : TypeToken<ArrayList<KClassify>>() {}.type)
            if (AppSettings.mineClassifys.isNotEmpty()) {
                classifyJson = AppSettings.mineClassifys
                list = try {
                    CommonUtils.gson
                        .fromJson(classifyJson, object : TypeToken<ArrayList<KClassify>>() {}.type)

                } catch (e: Exception) {
                    ArrayList()
                }
            } else {
                // Only the asset list gets the two hard-coded names marked isMine; a saved list is
                // used exactly as stored.
                for (kModel in list) {
                    if (kModel.kcName == "微信" || kModel.kcName == "支付宝") {
                        kModel.isMine = true
                        list[list.indexOf(kModel)] = kModel
                    }
                }
            }
            categoryDialog.setData(list, object :
                MemoBGAddView.OnConfirmListener {
                override fun onConfirm(
                    amount: Int,
                    accountUse: String,
                    classifyName: String,
                    classifyId: String
                ) {
                    // The entered text goes through TextChecker before anything is saved. An empty
                    // or null msgContent, or an error callback, shows the failure toast and writes
                    // nothing.
                    TextChecker.check(accountUse, object :
                        TextChecker.MessageCallback {
                        override fun onMessageResult(
                            msgContent: String?,
                            linkUrl: String?,
                            errorMsg: String?
                        ) {
                            if (TextUtils.isEmpty(msgContent)) {
                                Toast.makeText(requireContext(), "保存失败~", Toast.LENGTH_LONG).show()
                                return
                            }
                            // This route saves through saveAccountWithType, which also redraws the
                            // chart and may grant the daily task bonus. The add button's route
                            // uses saveAccount instead.
                            saveAccountWithType(accountUse, classifyName, classifyId, amount, month, now)
                        }

                        override fun onMessageError(error: String?) {
                            Toast.makeText(requireContext(), "保存失败~", Toast.LENGTH_LONG).show()
                        }
                    })
                }
            })
            categoryDialog.show()
        }
    }

    // 刷新当前月份的数据
    override fun refreshData() {
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        val currentTime = SimpleDateFormat("yyyy-MM", Locale.CHINA).format(
            Date(System.currentTimeMillis())
        )

        //  预期
        val budget = accountDao!!.getBudget(currentTime, 0)
        // tvMonth shows the same "yyyy-MM" key used by every query in this method.
        binding!!.tvMonth.text = currentTime
        val decimalFormat = DecimalFormat("0.00")
        // The budget is shown in units of 100, e.g. 500000 displays as "5000.00元".
        binding!!.tvBudget.text = decimalFormat.format(budget * 1.0 / 100) + "元"
        // A positive budget disables the set button, so this button can set a budget only once per
        // month. The add and import gates still open the dialog while no budget exists.
        if (budget > 0) {
            binding!!.btnSetBudget.text = "已设置"
            binding!!.btnSetBudget.isClickable = false
            binding!!.btnSetBudget.isEnabled = false
        } else {
            binding!!.btnSetBudget.text = "设置"
            binding!!.btnSetBudget.isClickable = true
            binding!!.btnSetBudget.isEnabled = true
        }

        // 总金额
        val current = accountDao!!.sumByMonthAndType(currentTime, 0) * 1.0 / 100
        val totalFormat = DecimalFormat("0.00")
        binding!!.tvTotalAmount.text = totalFormat.format(current) + "元"
        // Both animations are finished here, whichever gesture triggered the call.
        binding!!.refreshLayout.finishRefresh()
        binding!!.refreshLayout.finishLoadMore()
        // An empty list means a first load: rows 0–49 replace the list and the adapter is
        // attached. Otherwise the next 50 rows are appended starting at the current size, e.g. 50
        // loaded gives offset 50.
        if (accountAdapter!!.accounts.size == 0) {
            val accountList = accountDao!!.listByMonthPage(
                0, 50, currentTime, 0
            )
            val layoutManager = GridLayoutManager(requireContext(), 1)
            accountAdapter!!.accounts = accountList
            binding!!.rvAccounts.layoutManager = layoutManager
            binding!!.rvAccounts.adapter = accountAdapter
        } else {
            val accountList = accountDao!!.listByMonthPage(
                accountAdapter!!.accounts.size, 50, currentTime, 0
            )
            accountAdapter!!.addAccounts(accountList)
        }

        if (accountAdapter!!.accounts.size == 0) {
            binding!!.btnAdd.visibility = View.GONE
        } else {
            binding!!.btnAdd.visibility = View.GONE
        }
    }

    // 刷新图表，配置图表属性
    fun refreshCharts() {
        // setupChart must run first, because it caches the xAxis and rightAxis that setChartData
        // dereferences.
        setupChart()
        loadChartData()
    }

    // 加载本月与上月的图表数据
    fun loadChartData() {
        // The LinkedHashMap's insertion order fixes the dataset order. Last month comes first and
        // takes the first color; this month comes second.
        val dataMap = LinkedHashMap<String, List<Double>>()
        var mineBankList = ArrayList<String>()
        // The x labels are the category names in mineBankSelected. getMonthlyTotals parses the
        // same setting, so labels and values line up index by index.
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            // 从JSON数据恢复List<String>
            val json = AppSettings.mineBankSelected
            mineBankList = try {
                CommonUtils.gson.fromJson(
                    json,
                    object : TypeToken<ArrayList<String>>() {}.type
                )
            } catch (e: Exception) {
                ArrayList()
            }
        }
        // Two colors for two datasets. setChartData indexes colors by dataset position, so adding
        // a map entry would need another color.
        val colors = arrayListOf(Color.parseColor("#8ADE40"), Color.parseColor("#D2A723"))
        val simpleDateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        val now = System.currentTimeMillis()
        val curDateYM = simpleDateFormat.format(Date(now))
        val arr = Regex("-").split(curDateYM, 2)
        var month = arr[1]
        if (arr[1].startsWith("0")) {
            month = arr[1].substring(1, arr[1].length)
        }
        var year = arr[0]
        // 一月的上个月是去年十二月
        if (month == "1") {
            year = (arr[0].toInt() - 1).toString()
            month = "12"
        }
        // This is the same previous-month rule as in setupChart, with January mapping to December
        // of the year before.
        val last = if (year != arr[0]) 12 else month.toInt() - 1
        val lastMonthTotals = getMonthlyTotals(year + "-" + (if (last < 10) "0$last" else last.toString()))
        val currentMonthTotals = getMonthlyTotals(curDateYM)
        dataMap["上月"] = lastMonthTotals
        dataMap["本月"] = currentMonthTotals
        setChartData(mineBankList, dataMap, colors)
    }

    // 获取每个已选分类在指定月份的总金额（元）
    private fun getMonthlyTotals(month: String): ArrayList<Double> {
        // Returns one value per category name in mineBankSelected, in stored order. An empty
        // setting or a parse failure yields an empty list.
        val monthlyTotals = ArrayList<Double>()
        val decimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
        val accountList = ArrayList<KAccount>()
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            // 从JSON数据恢复List<String>
            val json = AppSettings.mineBankSelected
            var mineBankList = try {
                CommonUtils.gson.fromJson<List<String>>(
                    json,
                    object : TypeToken<ArrayList<String>>() {}.type
                )
            } catch (e: Exception) {
                ArrayList()
            }
            for (i in mineBankList) {
                val value: Double =
                    accountDao!!.sumByNameMonthAndType(i, month, 0) * 1.0 / 100
                val decimalValue = decimalFormat.format(value).toDouble()
                monthlyTotals.add(decimalValue)
            }
        }
        return monthlyTotals
    }

    /**
     * Builds one BarDataSet per map entry, with value i placed at x = i for the i-th category,
     * then groups the sets. colors needs at least as many items as dataLists has entries, or
     * colors[index] throws.
     */
    fun setChartData(xValues: List<String>, dataLists: LinkedHashMap<String, List<Double>>, colors: List<Int>) {
        val barDataSets = ArrayList<BarDataSet>()

        var index = 0
        for ((key, dataList) in dataLists) {
            val barEntries = ArrayList<BarEntry>()
            for (i in dataList.indices) {
                barEntries.add(BarEntry(i * 1.0f, dataList[i].toFloat()))
            }

            val dataSet = BarDataSet(barEntries, key)
            dataSet.setColor(colors[index])
            dataSet.setBarBorderWidth(1f)
            dataSet.setValueTextSize(8f)
            dataSet.setFormSize(6.5f)
            barDataSets.add(dataSet)
            index++
        }

        // 设置X轴标签
        xAxis!!.setValueFormatter(ListAxisLabelFormatter(xValues))
        // 关闭右侧边标签
        rightAxis!!.setValueFormatter(EmptyAxisLabelFormatter())

        // With two datasets, each group spans 2 × (0.2 bar + 0.2 space) + 0.2 group space = 1.0.
        // Group k therefore covers x from k to k+1 starting at 0, which matches an axis maximum
        // equal to the label count.
        val barData = BarData(barDataSets)
        // 设置每个柱子的宽度
        barData.setBarWidth(0.2f)

        // 设置组间间隔和基线位置
        barData.groupBars(0f, 0.2f, 0.2f)

        // 设置数据
        binding!!.recordsBarchart.setData(barData)

        // 设置X轴范围
        xAxis!!.setYOffset(0f)
        xAxis!!.setAxisMinimum(0.05f)
        // With 3 categories the axis runs from 0.05 to 3. Centered labels put each name in the
        // middle of its group.
        xAxis!!.setAxisMaximum(xValues.size * 1.0f) // 最大值，根据数据量调整
        xAxis!!.setCenterAxisLabels(true)

    }

    // 刷新用户信息
    fun refreshUserInfo() {
        // When logged in, the stored user's id is fetched again from Bmob and the views are filled
        // in done. When logged out, placeholders are set at once.
        if (BmobUser.isLogin()) {
            val user = BmobUser.getCurrentUser(User::class.java)
            BmobQuery<User>().getObject(user.objectId, object :
                QueryListener<User>() {
                override fun done(userR: User?, e: BmobException?) {
                    if (e == null && userR != null) {
                        // Any exception inside the callback is swallowed, so a missing binding or
                        // a bad field ends the update with no message.
                        try {
                            ImageLoader.loadImage(binding!!.ivAvatar, userR.uavatar, 360)
                            binding!!.tvUserName.text = userR.uname
                            binding!!.tvCoin.text = userR.coin.toString() + " QF豆"
                            binding!!.btnAdd.visibility = View.GONE
                            val current = userR.rmb * 1.0 / 100
                            val decimalFormat = DecimalFormat("0.00")
                            decimalFormat.format(current)
                            binding!!.tvRmb.text = userR.rmb.toString()
                            binding!!.tvVideoAdNum.text = userR.videoAdNum.toString() + " 个"
                            updateUserInfo(1)
                        } catch (e2: Exception) {
                        }
                    }
                }
            })
        } else {
            ImageLoader.loadImage(binding!!.ivAvatar, R.mipmap.mine_logo, 360)
            binding!!.btnAdd.visibility = View.GONE
            binding!!.tvUserName.text = "登录"
            binding!!.tvCoin.text = "0 QF豆"
            binding!!.tvRmb.text = "0"
            binding!!.tvVideoAdNum.text = "0 个"
        }
    }

    fun updateUserInfo(i: Int) {
        // When logged out, this only ends both refresh animations.
        if (!BmobUser.isLogin()) {
            binding!!.refreshLayout.finishRefresh()
            binding!!.refreshLayout.finishLoadMore()
        } else {
            val bmobUser = BmobUser.getCurrentUser(User::class.java)
        }
    }

    /**
     * Gives exchangeCoins' network callback access to the nullable binding.
     */
    fun getBinding(): FragmentHomeBinding? {
        return binding
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 20002 is the request code both file-picker paths use. Only a RESULT_OK reply starts the
        // import.
        if (requestCode == 20002) {
            if (resultCode == Activity.RESULT_OK) {
                progressDialog.setCanceledOnTouchOutside(false)
                progressDialog.setCancelable(false)
                progressDialog.setMessage("请稍候...")
                progressDialog.show()
                // Posting 10 ms later moves the import into a later main-thread message, after
                // show() has returned. data!! relies on a RESULT_OK reply carrying an Intent.
                binding!!.recordsBarchart.postDelayed({ handleImportResult(data!!, this) }, 10L)
            }
        }
    }

    // 保存账目
    private fun saveAccount(
        kaUse: String?,
        kcName: String?,
        kcObjectId: String?,
        money: Int,
        month: String,
        time: Long
    ) {
        // Inserts a record without setType, refreshes the first page and the total for month, and
        // keeps mineBankSelected in step. It neither redraws the chart nor touches the daily task.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        val kaccount = KAccount()
        kaccount.kaUse = kaUse
        kaccount.kcName = kcName
        kaccount.kcObjectId = kcObjectId
        kaccount.kaMemoDesc = ""
        kaccount.kaAmount = money
        // month and time come from when the picker opened, while date is taken now. The two can
        // name different days if the dialog stays open past midnight.
        kaccount.dateMonth = month
        kaccount.date = date
        kaccount.createTime = time
        accountDao!!.insert(kaccount)
        // 将银行信息单独存起来
        var mineBankList = ArrayList<String?>()
        // mineBankSelected stores the distinct category names as a JSON array. It supplies the
        // chart's x labels, so a new name adds a chart column.
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            // 从JSON数据恢复List<String>
            val json = AppSettings.mineBankSelected
            mineBankList = try {
                CommonUtils.gson.fromJson(
                    json,
                    object : TypeToken<ArrayList<String?>?>() {}.type
                )
            } catch (e: Exception) {
                ArrayList()
            }
        }
        // The contains check keeps names unique, and the list type also admits a null kcName.
        if (!mineBankList.contains(kcName)) {
            // 添加新字符串进去
            mineBankList.add(kcName)
        }
        AppSettings.mineBankSelected = CommonUtils.gson.toJson(mineBankList)
        val accountList = accountDao!!.listByMonthPage(
            0, 50, month, 0
        )
        // Replacing the list with page 0 resets the paging cursor to that page's size.
        accountAdapter!!.accounts = accountList
        val moneyAll = accountDao!!.sumByMonthAndType(month, 0) * 1.0 / 100
        val decimalFormat = DecimalFormat("0.00")
        binding!!.tvTotalAmount.text = decimalFormat.format(moneyAll) + "元"
        categoryDialog.dismiss()
        // The success message appears only from the ad callbacks, 10 ms after onAdShow or
        // onAdVideoComplete. If neither fires, no message is shown.
        App.instance.helper.showInterstitial(requireActivity(), object : NativeAdListener {
            override fun onAdShow() {
                binding!!.refreshLayout.postDelayed({
                    // Settings.canDrawOverlays exists only from API 23, hence the version check.
                    // Without overlay permission there, a plain Toast is used; otherwise
                    // showFloatToast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            requireContext()
                        )
                    ) {
                        Toast.makeText(
                            requireContext(),
                            "收入项目添加成功~", Toast.LENGTH_LONG
                        ).show()
                    } else {
                        SocialLoginHelper.showFloatToast(requireContext(), "收入项目添加成功~")
                    }
                }, 10)

            }

            override fun onAdVideoComplete() {
                binding!!.refreshLayout.postDelayed({
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            requireContext()
                        )
                    ) {
                        Toast.makeText(
                            requireContext(),
                            "收入项目添加成功~", Toast.LENGTH_LONG
                        ).show()
                    } else {
                        SocialLoginHelper.showFloatToast(requireContext(), "收入项目添加成功~")
                    }
                }, 10)

            }
        })
    }

    // 保存账目信息
    private fun saveAccountWithType(
        kaUse: String?,
        kcName: String?,
        kcObjectId: String?,
        money: Int,
        month: String,
        time: Long
    ) {
        // Same write as saveAccount plus setType(0). It then redraws the chart for chartMode,
        // reloads the list and total, and may award the daily task bonus before the interstitial.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        val kaccount = KAccount()
        kaccount.setType(0)
        kaccount.kaUse = kaUse
        kaccount.kcName = kcName
        kaccount.kcObjectId = kcObjectId
        kaccount.kaMemoDesc = ""
        kaccount.kaAmount = money
        kaccount.dateMonth = month
        kaccount.date = date
        kaccount.createTime = time
        accountDao!!.insert(kaccount)
        // 将银行信息单独存起来
        var mineBankList = ArrayList<String?>()
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            // 从JSON数据恢复List<String>
            val json = AppSettings.mineBankSelected
            mineBankList = try {
                CommonUtils.gson.fromJson(
                    json,
                    object : TypeToken<ArrayList<String?>?>() {}.type
                )
            } catch (e: Exception) {
                ArrayList()
            }
        }
        if (!mineBankList.contains(kcName)) {
            // 添加新字符串进去
            mineBankList.add(kcName)
        }
        AppSettings.mineBankSelected = CommonUtils.gson.toJson(mineBankList)
        // The redraw follows the active tab. Modes 0 and 1 draw for today through the helpers, and
        // 2 rebuilds the month comparison.
        when (chartMode) {
            0 -> {
                val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
                dailyChartHelper.updateChart(today, accountDao!!, binding!!.recordsBarchart)
            }

            1 -> {
                // 切换到当周的图表
                val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
                weeklyChartHelper.drawWeeklyChart(today, binding!!.recordsBarchart, accountDao!!)
            }

            2 -> refreshCharts()
        }
        // 更新列表
        val accountList = accountDao!!.listByMonthPage(
            0, 50, month, 0
        )
        // This resets the paging cursor to the first page, as in saveAccount.
        accountAdapter!!.accounts = accountList
        val moneyAll = accountDao!!.sumByMonthAndType(month, 0) * 1.0 / 100
        val decimalFormat = DecimalFormat("0.00")
        binding!!.tvTotalAmount.text = decimalFormat.format(moneyAll) + "元"
        categoryDialog.dismiss()

        // 完成收入任务，领取奖励
        val task = taskDao!!.findByTag("D")[0]
        // The bonus is granted once per day. isToday(updateTime) stays false until the first save
        // of the day stamps updateTime on the first row found for tag "D".
        if (!DateUtils.isToday(task.updateTime)) {
            // 今天首次完成任务
            task.currentTimes = task.currentTimes + 1
            task.updateTime = System.currentTimeMillis()
            taskDao!!.update(task)
            // Bonus table: 30 by default, 150 when curSpeedTime > 0, 230 during an unexpired
            // mineVipTime, and 350 for both. For example, an active mineVipTime with curSpeedTime
            // 0 gives 230.
            var maxBonus = 30
            if (AppSettings.curSpeedTime > 0) {
                maxBonus = 150
            }
            val currentTimeM = System.currentTimeMillis()
            // mineVipTime acts as a millisecond deadline. It must be positive and not yet passed.
            if (AppSettings.mineVipTime > 0 && currentTimeM <= AppSettings.mineVipTime) {
                // 会员期内的奖励
                maxBonus = 230
                if (AppSettings.curSpeedTime > 0) {
                    maxBonus = 350
                }
            }
            // The bonus is added to the local AppSettings.videoCoinNum; the Bmob user's rmb is not
            // changed here.
            AppSettings.videoCoinNum = AppSettings.videoCoinNum + maxBonus
            showBonusDialog(maxBonus)
        }

        App.instance.helper.showInterstitial(requireActivity(), object : NativeAdListener {
            override fun onAdShow() {
                binding!!.refreshLayout.postDelayed({
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            requireContext()
                        )
                    ) {
                        Toast.makeText(
                            requireContext(),
                            "收入项目添加成功~", Toast.LENGTH_LONG
                        ).show()
                    } else {
                        SocialLoginHelper.showFloatToast(
                            requireContext(),
                            "收入项目添加成功~"
                        )
                    }
                    val time = System.currentTimeMillis()
                    // elapsed is the number of milliseconds since AppSettings.gdtActionCustomEIN.
                    // The event fires only once, because addAccount must be empty and is set right
                    // after, and only when that stamp is positive and not in the future.
                    val elapsed = time - AppSettings.gdtActionCustomEIN
                    // 上报事件
                    if (SocialLoginHelper.channel == "yingyongbaoyxyy" && AppSettings.addAccount.isEmpty()
                        && elapsed >= 0 && AppSettings.gdtActionCustomEIN > 0
                    ) {
                        tracking.EventTracker.track("CUSTOM", org.json.JSONObject())
                        AppSettings.addAccount = "account-success"
                    }
                }, 10)

            }

            override fun onAdVideoComplete() {
                binding!!.refreshLayout.postDelayed({
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            requireContext()
                        )
                    ) {
                        Toast.makeText(
                            requireContext(),
                            "收入项目添加成功~", Toast.LENGTH_LONG
                        ).show()
                    } else {
                        SocialLoginHelper.showFloatToast(requireContext(), "收入项目添加成功~")
                    }
                }, 10)

            }
        })
    }

    // 任务奖励对话框，可领取QF豆奖励
    private fun showBonusDialog(bonus: Int) {
        // Reuses confirmDialog; its only button closes the dialog through dismissTaskDialog.
        confirmDialog.showAd(
            requireActivity(),
            "收入任务提醒",
            "恭喜您完成添加收入任务，可获得" + bonus + "QF豆",
            "好的",
            { dismissTaskDialog() }
        )
        confirmDialog.show()
    }

    private fun dismissTaskDialog() {
        this.confirmDialog.dismiss()
    }

    /**
     * This unregister pairs with the register in onCreateContentView. Without it EventBus would
     * keep a reference to the destroyed fragment and keep delivering events to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 取消事件注册
        EventBus.getDefault().unregister(this)

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onLazyLoadFinished() {
    }

    // 处理微信登录事件
    @Subscribe
    fun wxLoginEvent(wxLoginEvent: AppLoginEvent) {
        // Type -1 only hides the loading state, 0 also reloads the profile, and 1 logs out of
        // Bmob, clears appUserWXOId and resets the header views. Other types are ignored.
        when (wxLoginEvent.type) {
            -1 -> hideLoading()

            0 -> {
                hideLoading()
                refreshUserInfo()
            }

            1 -> {
                BmobUser.logOut()
                AppSettings.appUserWXOId = ""
                binding!!.btnAdd.visibility = View.GONE
                binding!!.tvUserName.text = "登录"
                binding!!.tvCoin.text = "0 QF豆"
                binding!!.tvRmb.text = "0"
                binding!!.tvVideoAdNum.text = "0 个"
                updateLoginState(1)
            }
        }
    }

    /**
     * Click, refresh and dialog handlers take the fragment as a parameter and keep nothing between
     * calls. The ad listeners they create capture that fragment reference.
     */
    companion object {

        private fun onImportClick(fragment: IncomeFragment, view: View) {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
            val now = System.currentTimeMillis()
            val month = simpleDateFormat.format(Date(now))
            // Import has the same budget gate as adding income, and shows the same budget dialog
            // and toast.
            if (fragment.accountDao!!.getBudget(month, 0) <= 0) {
                fragment.showBudgetDialog()
                Toast.makeText(fragment.requireContext(), "需要先设置总预期噢~", Toast.LENGTH_LONG).show()
            } else {
                // The check result is stored in SocialLoginHelper.storagePermissionGranted before
                // choosing a path. Both paths use the same confirmDialog, once to offer the picker
                // and once to ask for permission.
                SocialLoginHelper.storagePermissionGranted = ContextCompat.checkSelfPermission(
                    fragment.requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
                if (SocialLoginHelper.storagePermissionGranted) {
                    fragment.confirmDialog.showAd(
                        fragment.requireActivity(),
                        "记账导入",
                        "是否从外部导入记账数据？",
                        "同意"
                    ) {
                        openFilePicker(
                            fragment
                        )
                    }
                    fragment.confirmDialog.show()
                } else {
                    // 没有取得存储权限
                    fragment.confirmDialog.showAd(
                        fragment.requireActivity(),
                        "记账导入",
                        "该功能需要获取存储权限，是否允许？", "同意"
                    ) { requestStoragePermission(fragment) }
                    fragment.confirmDialog.show()
                }
            }
        }

        private fun openFilePicker(fragment: IncomeFragment) {
            fragment.confirmDialog.dismiss()
            // 定义 URI
            val uri = "content://com.android.externalstorage.documents/document/primary:Download"
            val intent: Intent
            val downloadUri = Uri.parse(uri)
            val uriDefault = Uri.parse(Environment.getExternalStorageDirectory().path + "/Download/")
            // EXTRA_INITIAL_URI exists from API 26. There it points the picker at the primary
            // Download folder; earlier versions get a plain path as the intent data.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "application/*"
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, downloadUri)
            } else {
                intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "application/*"
                intent.setDataAndType(uriDefault, "application/*")
            }
            fragment.startActivityForResult(intent, 20002)
        }

        private fun requestStoragePermission(fragment: IncomeFragment) {
            fragment.confirmDialog.dismiss()
            // RxPermissions emits one combined boolean, true only when both permissions are
            // granted.
            fragment.permissionRequester.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe { granted ->
                onPermissionResult(
                    fragment,
                    granted
                )
            }
        }

        /**
         * A grant opens the same picker intent as openFilePicker; requestStoragePermission has
         * already closed the dialog. A denial only stores false.
         */
        private fun onPermissionResult(fragment: IncomeFragment, granted: Boolean) {
            SocialLoginHelper.storagePermissionGranted = granted
            if (granted) {
                // 定义 URI
                val uri =
                    "content://com.android.externalstorage.documents/document/primary:Download"
                val intent: Intent
                val downloadUri = Uri.parse(uri)
                val uriDefault =
                    Uri.parse(Environment.getExternalStorageDirectory().path + "/Download/")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "application/*"
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, downloadUri)
                } else {
                    intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "application/*"
                    intent.setDataAndType(uriDefault, "application/*")
                }
                fragment.startActivityForResult(intent, 20002)
            }
        }

        /**
         * Each tab handler sets chartMode first, so later writes redraw the same chart. It then
         * restyles the three tabs and draws for today.
         */
        private fun selectDailyTab(fragment: IncomeFragment, view: View) {
            fragment.chartMode = 0
            fragment.binding!!.tabDay.setBackgroundResource(R.drawable.shape_item_selected)
            fragment.binding!!.tabWeek.setBackgroundResource(R.drawable.shape_item_stroke)
            fragment.binding!!.tabMonth.setBackgroundResource(R.drawable.shape_item_stroke)
            fragment.binding!!.tabDay.setTextColor(Color.parseColor("#ffffff"))
            fragment.binding!!.tabWeek.setTextColor(Color.parseColor("#000000"))
            fragment.binding!!.tabMonth.setTextColor(Color.parseColor("#000000"))
            val date =
                SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(
                    Date()
                )
            fragment.dailyChartHelper.updateChart(date, fragment.accountDao!!, fragment.binding!!.recordsBarchart)
        }

        /**
         * Clearing the list first sends refreshData down its first-page branch.
         */
        private fun refreshRecords(fragment: IncomeFragment, refreshLayout: RefreshLayout) {
            // 刷新数据
            fragment.accountAdapter!!.accounts.clear()
            fragment.refreshData()
        }

        /**
         * The list is kept, so refreshData appends the page starting at its current size.
         */
        private fun loadMoreRecords(fragment: IncomeFragment, refreshLayout: RefreshLayout) {
            fragment.refreshData()
        }

        private fun handleImportResult(intent: Intent, fragment: IncomeFragment) {
            val uri = intent.data
            val uriPath = uri!!.path
            // The literal text "null" is rejected as well as a null path, and then the whole
            // import is skipped.
            if (uriPath != null && uriPath != "null") {
                val file = File(uriPath)
                // 选择文件后的处理逻辑
                val result = ExcelTransfer().importAccounts(
                    fragment.requireContext(),
                    uri,
                    file.absolutePath,
                    0
                )
                // Result codes: -1 is empty content, 0 and 1 are rejected content, 2 is success,
                // and any other value shows nothing.
                when (result) {
                    -1 -> {
                        Toast.makeText(fragment.requireContext(), "导入失败，数据内容不能为空噢，请检测内容后重新导入~", Toast.LENGTH_LONG)
                            .show()
                    }

                    0, 1 -> {
                        Toast.makeText(fragment.requireContext(), "导入失败，数据内容不合规则噢~", Toast.LENGTH_LONG)
                            .show()
                    }

                    2 -> {
                        Toast.makeText(fragment.requireContext(), "导入成功", Toast.LENGTH_LONG)
                            .show()
                        // 导入完成，渲染UI，更新图表等信息
                        fragment.accountAdapter!!.accounts.clear()
                        // After a successful import, the list restarts from page one and the chart
                        // for chartMode is redrawn, the same dispatch as in saveAccountWithType.
                        fragment.refreshData()
                        when (fragment.chartMode) {
                            0 -> {
                                val date =
                                    SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
                                fragment.dailyChartHelper.updateChart(
                                    date,
                                    fragment.accountDao!!,
                                    fragment.binding!!.recordsBarchart
                                )
                            }

                            1 -> {
                                // 切换到当周的图表
                                val date =
                                    SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
                                fragment.weeklyChartHelper.drawWeeklyChart(
                                    date,
                                    fragment.binding!!.recordsBarchart,
                                    fragment.accountDao!!
                                )
                            }

                            2 -> fragment.refreshCharts()
                        }
                    }

                    else -> {}
                }
                // Dismissed for every result code inside the path branch.
                fragment.progressDialog.dismiss()
            }
        }

        private fun saveBudget(
            month: String, now: Long, fragment: IncomeFragment,
            budget: Int
        ) {
            val kBudget = Kbudget()
            kBudget.budgetValue = budget
            kBudget.setType(0)
            kBudget.month = month
            // createTime is stored in seconds here, e.g. 12345 ms becomes 12. Records keep their
            // time in milliseconds.
            kBudget.createTime = now / 1000
            fragment.accountDao!!.insertBudget(kBudget)
            // The label shows the stored budget read back from the DAO, not the typed value,
            // scaled by 100 as elsewhere.
            val savedBudget =
                fragment.accountDao!!.getBudget(month, 0) * 1.0 / 100
            val decimalFormat = DecimalFormat("0.00")
            fragment.binding!!.tvBudget.text = decimalFormat.format(savedBudget) + "元"
            // refreshData also disables the set button. The list is not cleared, so it takes the
            // append branch.
            fragment.refreshData()
            fragment.budgetDialog.dismiss()
            // As with records, the confirmation appears only from the ad callbacks, 10 ms after
            // each one.
            App.instance.helper.showInterstitial(fragment.requireActivity(), object :
                NativeAdListener {
                private fun showTipOnAdShow() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            fragment.requireContext()
                        )
                    ) {
                        Toast.makeText(fragment.requireContext(), "预期设置成功~", Toast.LENGTH_LONG)
                            .show()
                    } else {
                        SocialLoginHelper.showFloatToast(fragment.requireContext(), "预期设置成功~")
                    }
                }

                private fun showTipOnVideoComplete() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                            fragment.requireContext()
                        )
                    ) {
                        Toast.makeText(fragment.requireContext(), "预期设置成功~", Toast.LENGTH_LONG)
                            .show()
                    } else {
                        SocialLoginHelper.showFloatToast(fragment.requireContext(), "预期设置成功~")
                    }
                }

                override fun onAdShow() {
                    fragment.binding!!.refreshLayout.postDelayed({
                        showTipOnAdShow()

                    }, 10)

                }

                override fun onAdVideoComplete() {
                    fragment.binding!!.refreshLayout.postDelayed({
                        showTipOnVideoComplete()

                    }, 10)

                }
            })
        }

        private fun deleteAccount(fragment: IncomeFragment, view: View, position: Int) {
            // The prompt shows the amount, e.g. kaAmount 2550 displays as "25.50元". Deletion waits
            // for the confirm button.
            val amount = fragment.accountAdapter!!.accounts[position].kaAmount * 1.0 / 100
            val amountText = DecimalFormat("0.00").format(amount) + "元"
            fragment.confirmDialog.showAd(
                fragment.requireActivity(),
                "记账提醒",
                "是否移除当前收入项目(" + amountText + ")？",
                "同意"
            ) { removeAccount(fragment, position) }
            fragment.confirmDialog.show()
        }

        private fun removeAccount(fragment: IncomeFragment, position: Int) {
            fragment.confirmDialog.dismiss()
            // position comes from the original tap and is read again at confirm time, so the list
            // must not change in between.
            val account = fragment.accountAdapter!!.accounts[position]
            fragment.accountDao!!.delete(account, 0)
            fragment.accountAdapter!!.accounts.removeAt(position)
            fragment.accountAdapter!!.accounts = fragment.accountAdapter!!.accounts
            // 是否还有同分类的账目
            var hasSameName = false
            // A name leaves mineBankSelected only if no loaded record still uses it and it is not
            // one of the two built-in names. Only pages already loaded are checked.
            for (item in fragment.accountAdapter!!.accounts) {
                if (account.kcName == item.kcName) {
                    hasSameName = true
                    break
                }
            }
            var mineBankList = ArrayList<String>()
            if (AppSettings.mineBankSelected.isNotEmpty()) {
                // 从JSON数据恢复List<String>
                val json = AppSettings.mineBankSelected
                mineBankList = try {
                    CommonUtils.gson.fromJson(
                        json,
                        object : TypeToken<ArrayList<String>>() {}.type
                    )
                } catch (e: Exception) {
                    ArrayList()
                }
                if (!hasSameName && account.kcName != "微信" && account.kcName != "支付宝") {
                    mineBankList.remove(account.kcName)
                }
            }
            // The list is written back even when the setting was empty, which stores an empty JSON
            // array.
            AppSettings.mineBankSelected = CommonUtils.gson.toJson(mineBankList)
            // The total is recomputed for the current month, whatever month the removed record
            // belonged to.
            val month = SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Date(System.currentTimeMillis()))
            val moneyAll = fragment.accountDao!!.sumByMonthAndType(month, 0) * 1.0 / 100
            val decimalFormat = DecimalFormat("0.00")
            fragment.binding!!.tvTotalAmount.text = decimalFormat.format(moneyAll) + "元"
            when (fragment.chartMode) {
                0 -> {
                    val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
                    fragment.dailyChartHelper.updateChart(
                        date,
                        fragment.accountDao!!,
                        fragment.binding!!.recordsBarchart
                    )
                }

                1 -> {
                    // 切换到当周的图表
                    val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
                    fragment.weeklyChartHelper.drawWeeklyChart(
                        date,
                        fragment.binding!!.recordsBarchart,
                        fragment.accountDao!!
                    )
                }

                2 -> fragment.refreshCharts()
            }
            App.instance.helper.showInterstitial(fragment.requireActivity(), object : NativeAdListener {
                override fun onAdShow() {
                    fragment.binding!!.refreshLayout.postDelayed({
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                                fragment.requireContext()
                            )
                        ) {
                            Toast.makeText(
                                fragment.requireContext(),
                                "收入项目移除成功~",
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            SocialLoginHelper.showFloatToast(
                                fragment.requireContext(),
                                "收入项目移除成功~"
                            )
                        }
                    }, 10)
                }

                override fun onAdVideoComplete() {
                    fragment.binding!!.refreshLayout.postDelayed({
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                                fragment.requireContext()
                            )
                        ) {
                            Toast.makeText(
                                fragment.requireContext(),
                                "收入项目移除成功~",
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            SocialLoginHelper.showFloatToast(
                                fragment.requireContext(),
                                "收入项目移除成功~"
                            )
                        }
                    }, 10)
                }
            })
        }

        private fun selectWeeklyTab(fragment: IncomeFragment, view: View) {
            fragment.chartMode = 1
            fragment.binding!!.tabDay.setBackgroundResource(R.drawable.shape_item_stroke)
            fragment.binding!!.tabWeek.setBackgroundResource(R.drawable.shape_item_selected)
            fragment.binding!!.tabMonth.setBackgroundResource(R.drawable.shape_item_stroke)
            fragment.binding!!.tabDay.setTextColor(Color.parseColor("#000000"))
            fragment.binding!!.tabWeek.setTextColor(Color.parseColor("#ffffff"))
            fragment.binding!!.tabMonth.setTextColor(Color.parseColor("#000000"))
            // 切换到当周的图表
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
            fragment.weeklyChartHelper.drawWeeklyChart(date, fragment.binding!!.recordsBarchart, fragment.accountDao!!)
        }

        /**
         * The month view redraws through refreshCharts, which also recomputes the y-axis maximum.
         */
        private fun selectMonthlyTab(fragment: IncomeFragment, view: View) {
            fragment.chartMode = 2
            fragment.binding!!.tabDay.setBackgroundResource(R.drawable.shape_item_stroke)
            fragment.binding!!.tabWeek.setBackgroundResource(R.drawable.shape_item_stroke)
            fragment.binding!!.tabMonth.setBackgroundResource(R.drawable.shape_item_selected)
            fragment.binding!!.tabDay.setTextColor(Color.parseColor("#000000"))
            fragment.binding!!.tabWeek.setTextColor(Color.parseColor("#000000"))
            fragment.binding!!.tabMonth.setTextColor(Color.parseColor("#ffffff"))
            fragment.refreshCharts()
        }

        private fun openRangeAccounts(fragment: IncomeFragment, view: View) {
            // 区间账目
            val intent = Intent(
                fragment.requireContext(),
                RangeNRDateAccountsActivity::class.java
            )
            fragment.startActivity(intent)
        }

        /**
         * Same budget gate and category list as showCategoryPicker. A confirmed entry goes to
         * saveAccount, which neither redraws the chart nor awards the task bonus.
         */
        private fun onAddAccountButtonClick(fragment: IncomeFragment, view: View) {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)
            val now = System.currentTimeMillis()
            val month = simpleDateFormat.format(Date(now))
            if (fragment.accountDao!!.getBudget(month, 0) <= 0) {
                fragment.showBudgetDialog()
                Toast.makeText(fragment.requireContext(), "需要先设置总预期噢~", Toast.LENGTH_LONG).show()
            } else {
                var classifyJson = AssetUtil.readAsset("kaClassify.json")
                var list: ArrayList<KClassify> =
                    Gson().fromJson(classifyJson, object : TypeToken<ArrayList<KClassify>>() {}.type)
                if (AppSettings.mineClassifys.isNotEmpty()) {
                    classifyJson = AppSettings.mineClassifys
                    list = try {
                        CommonUtils.gson
                            .fromJson(classifyJson, object : TypeToken<ArrayList<KClassify>>() {}.type)
                    } catch (e: Exception) {
                        ArrayList()
                    }
                } else {
                    for (kModel in list) {
                        if (kModel.kcName == "微信" || kModel.kcName == "支付宝") {
                            kModel.isMine = true
                            list[list.indexOf(kModel)] = kModel
                        }
                    }
                }
                fragment.categoryDialog.setData(list, object :
                    MemoBGAddView.OnConfirmListener {
                    override fun onConfirm(
                        amount: Int,
                        accountUse: String,
                        classifyName: String,
                        classifyId: String
                    ) {
                        TextChecker.check(accountUse, object :
                            TextChecker.MessageCallback {
                            override fun onMessageResult(
                                msgContent: String?,
                                linkUrl: String?,
                                errorMsg: String?
                            ) {
                                if (TextUtils.isEmpty(msgContent)) {
                                    Toast.makeText(
                                        fragment.requireContext(),
                                        "保存失败~",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    return
                                }
                                fragment.saveAccount(
                                    accountUse,
                                    classifyName,
                                    classifyId,
                                    amount,
                                    month,
                                    now
                                )
                            }

                            override fun onMessageError(error: String?) {
                                Toast.makeText(fragment.requireContext(), "保存失败~", Toast.LENGTH_LONG)
                                    .show()
                            }
                        })
                    }
                })
                fragment.categoryDialog.show()
            }
        }

        /**
         * Taps while logged in do nothing.
         */
        private fun onLoginClick(fragment: IncomeFragment, view: View) {
            // 登录
            if (!BmobUser.isLogin()) {
                fragment.loginDialog.bindActions(fragment.requireActivity())
                fragment.loginDialog.show()
            }
        }

        private fun onProfileLoginClick(fragment: IncomeFragment, view: View) {
            // 登录
            if (!BmobUser.isLogin()) {
                fragment.loginDialog.bindActions(fragment.requireActivity())
                fragment.loginDialog.show()
            }
        }

        private fun openAbout(fragment: IncomeFragment, view: View) {
            // 关于
            val intent = Intent(
                fragment.requireContext(),
                AboutActivity::class.java
            )
            fragment.startActivity(intent)
        }

        private fun openCalculator(fragment: IncomeFragment, view: View) {
            // 计算器
            val intent = Intent(
                fragment.requireContext(),
                CalculatorActivity::class.java
            )
            fragment.startActivity(intent)
        }

        private fun onBudgetClick(fragment: IncomeFragment, view: View) {
            // 预算
            fragment.showBudgetDialog()
        }

        private fun openOtherAccounts(fragment: IncomeFragment, view: View) {
            // 其他账目
            val intent = Intent(
                fragment.requireContext(),
                OtherNRDateAccountsActivity::class.java
            )
            fragment.startActivity(intent)
        }

        private fun onCategoryButtonClick(fragment: IncomeFragment, view: View) {
            // 显示分类选择对话框
            fragment.showCategoryPicker()
        }

        private fun onExchangeClick(fragment: IncomeFragment, view: View) {
            if (!BmobUser.isLogin()) {
                fragment.loginDialog.bindActions(fragment.requireActivity())
                fragment.loginDialog.show()
                return
            }
            val user = BmobUser.getCurrentUser(User::class.java)
            // rmb is read from the locally stored current user, not fetched again.
            if (user.rmb < 30) {
                Toast.makeText(fragment.requireContext(), "QF豆满30才能兑换噢", Toast.LENGTH_SHORT)
                    .show()
            } else {
                val remainder = IntArray(1)
                // Exchange runs at 30 to 1. count = rmb / 30 and the remainder is kept, e.g. rmb
                // 95 gives 3 with 5 left.
                remainder[0] = user.rmb % 30
                val count = user.rmb / 30
                val tipsJson = AssetUtil.readAsset("rewardTips.json")
                val list = Gson().fromJson<ArrayList<RewardTipBean>>(
                    tipsJson,
                    object :
                        TypeToken<ArrayList<RewardTipBean>?>() {}.type
                )
                // nextInt(30) picks 0 to 29, so rewardTips.json must hold at least 30 tips or
                // list[randomInt] throws.
                val random = Random()
                val randomInt =
                    random.nextInt(30)
                val tip = "是否要兑换" + count + "个免视频广告?(30:1)"
                fragment.rewardDialog
                    .showContent(
                        fragment.requireActivity(),
                        list[randomInt].rewardTipsName,
                        tip,
                        2,
                        "兑换"
                    ) { exchangeCoins(user, remainder, count, fragment) }
                fragment.rewardDialog
                    .show()
            }
        }

        /**
         * remainder and count are computed before the dialog opens, and are applied to the User
         * object before update. If the update fails, only a log line is written and the local
         * object keeps the new values.
         */
        private fun exchangeCoins(user: User, remainder: IntArray, count: Int, fragment: IncomeFragment) {
            user.rmb = remainder[0]
            user.videoAdNum = user.videoAdNum + count
            user.update(object : UpdateListener() {
                override fun done(e: BmobException?) {
                    fragment.rewardDialog.dismiss()
                    if (e == null) {
                        // 修改成功
                        fragment.getBinding()!!.tvCoin.text = remainder[0].toString() + " QF豆"
                        Toast.makeText(fragment.requireContext(), "兑换成功了~", Toast.LENGTH_LONG).show()
                        val current = user.rmb * 1.0 / 100 // 转换为元
                        val decimalFormat = DecimalFormat("0.00")
                        decimalFormat.format(current)
                        fragment.getBinding()!!.tvRmb.text = user.rmb.toString()
                        fragment.getBinding()!!.tvVideoAdNum.text = user.videoAdNum.toString() + " 个"
                    } else {
                        Log.i("MFRMB", "DDD:::" + e.message)
                    }
                }
            })
        }
    }

    /**
     * Each token captures a full generic list type so Gson can rebuild typed lists despite
     * erasure.
     */
    class StringListTypeToken : TypeToken<ArrayList<String>>()
    class KClassifyListTypeToken : TypeToken<ArrayList<KClassify>>()
    class StringListTypeToken2 : TypeToken<ArrayList<String>>()
    class StringListTypeToken3 : TypeToken<ArrayList<String>>()
    class StringListTypeToken4 : TypeToken<ArrayList<String>>()
    /**
     * The internal constructor limits instances to this module. The anonymous tokens in the
     * methods above do the same job inline.
     */
    class KClassifyListTypeToken2 internal constructor() : TypeToken<ArrayList<KClassify>>()

    /**
     * Holds the record fields until TextChecker reports, then hands them on only when the result
     * is "0".
     */
    class SaveRecordCallback(
        private val fragment: IncomeFragment,
        private val accountUse: String,
        private val classifyName: String,
        private val classifyId: String,
        private val type: Int,
        private val dateYM: String,
        private val timestamp: Long
    ) : TextChecker.SaveCallback {
        override fun onSaveResult(msg: String) {
            // "0" is the success result; any other string is shown to the user as the message.
            if ("0" == msg) {
                fragment.saveAccount(accountUse, classifyName, classifyId, type, dateYM, timestamp)
            } else {
                Toast.makeText(fragment.requireContext(), msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Same "0" test, but both outcomes run 10 ms later via the content view's queue; binding must
     * still be non-null when the result arrives.
     */
    class DelayedSaveCallback(
        private val fragment: IncomeFragment,
        private val accountUse: String,
        private val classifyName: String,
        private val classifyId: String,
        private val type: Int,
        private val dateYM: String,
        private val timestamp: Long
    ) : TextChecker.SaveCallback {
        override fun onSaveResult(msg: String) {
            if ("0" == msg) {
                // Both branches touch the fragment 10 ms later, so it must still be attached then;
                // requireContext throws otherwise.
                fragment.binding!!.contentView.postDelayed({ saveRecordDelayed(fragment, accountUse, classifyName, classifyId, type, dateYM, timestamp) }, 10)
            } else {
                fragment.binding!!.contentView.postDelayed({ showErrorDelayed(fragment, msg) }, 10)
            }
        }

        private fun saveRecordDelayed(
            fragment: IncomeFragment,
            accountUse: String,
            classifyName: String,
            classifyId: String,
            type: Int,
            dateYM: String,
            timestamp: Long
        ) {
            // The dialog is shown before saving; the error path dismisses it instead.
            fragment.categoryDialog.show()
            fragment.saveAccountWithType(accountUse, classifyName, classifyId, type, dateYM, timestamp)
        }

        private fun showErrorDelayed(fragment: IncomeFragment, msg: String) {
            Toast.makeText(fragment.requireContext(), msg, Toast.LENGTH_LONG).show()
            fragment.categoryDialog.dismiss()
        }
    }

    // 坐标轴标签：始终为空
    internal class EmptyAxisLabelFormatter : ValueFormatter() {
        /**
         * Set on the right y axis, so that axis prints blank labels while the left axis keeps its
         * numbers.
         */
        override fun getFormattedValue(value: Float): String {
            return ""
        }
    }

    // 坐标轴标签：按位置取列表中的文字，越界时为空
    internal class ListAxisLabelFormatter(private val labels: List<String>) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            // Float indices are truncated: with 3 labels, 2.7 gives labels[2], while 3.0 or -0.5
            // gives "".
            if (value < 0f || value >= labels.size) {
                return ""
            }
            return labels[abs(value).toInt() % labels.size]
        }
    }

}
