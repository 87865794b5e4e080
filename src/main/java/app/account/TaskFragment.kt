/*
 * Runs the rewards screen: a weekly check-in grid, a list of coin tasks kept in TaskDao, the coin
 * balance, the ad-free count, the VIP expiry and a boost progress bar. Nearly all lasting state
 * lives in AppSettings. The fragment reads it back in createView, refreshData and onResume, and
 * writes it when reward-video callbacks, EventBus share and login events, or activity results
 * arrive. Two CountDown timers drive the watch-video cooldown label and the two-hour boost bar.
 * Export and import pass an encrypted, pipe-delimited snapshot of that state through
 * ExcelTransfer. createView registers with EventBus and onDestroy unregisters, so events are only
 * delivered between those two calls.
 */
package app.account

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import cn.bmob.v3.listener.QueryListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions
import com.symevik.ninerecord.App
import com.symevik.ninerecord.R
import ad.listener.SplashAdCallback
import app.adapter.SignAdapter
import app.adapter.TaskAdapter
import app.chart.AesUtils
import app.chart.AppSettings
import com.symevik.ninerecord.app.chart.ChartStyler
import app.chart.ExcelTransfer
import app.chart.SocialLoginHelper
import app.database.TaskDao
import app.dialog.BudgetInputDialog
import app.dialog.CountdownAgreeDialog
import app.dialog.MessageDialog
import app.dialog.MessageDialog2
import app.dialog.NativeAdDialog
import app.dialog.OptionDialog
import app.dialog.PermissionGuideDialog
import app.util.AssetUtil
import app.util.CountDown
import app.util.DateUtils
import app.util.ImageLoader
import app.util.OemPermissionHelper
import app.word.search.WordSearcher
import base.BaseFragment
import com.symevik.ninerecord.bean.InviteFriend
import com.symevik.ninerecord.bean.MineSign
import com.symevik.ninerecord.bean.MineTask
import com.symevik.ninerecord.bean.RewardTipBean
import com.symevik.ninerecord.bean.User
import event.AppLoginEvent
import event.AppShareEvent
import com.symevik.ninerecord.ui.activitys.AboutActivity
import com.symevik.ninerecord.ui.activitys.CalculatorActivity
import com.symevik.ninerecord.ui.activitys.MainActivity
import com.symevik.ninerecord.ui.activitys.NumbersPKActivity
import ui.textview.MessageTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.symevik.ninerecord.databinding.TaskBinding
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Random
import java.util.TimeZone

class TaskFragment : BaseFragment<WordSearcher?, Any?>() {
    /**
     * Assigned once in createView and never cleared here; every binding!! below assumes createView
     * has already run.
     */
    private var binding: TaskBinding? = null
    /**
     * Built in createView; refreshTaskList gives it its list and click handler, and the cooldown
     * timer swaps the item at index 3 on every tick.
     */
    var taskAdapter: TaskAdapter? = null
    private var signAdapter: SignAdapter? = null
    /**
     * Set by onSignItemClick; onSignAdWatched and the type 2 branch of wxShareEvent dereference it
     * with !!, so they need a sign item to have been tapped first.
     */
    private var currentSign: MineSign? = null
    /**
     * Position of the last tapped sign cell, used to refresh only that cell after an ad is
     * counted.
     */
    private var signIndex = 0
    var taskDao: TaskDao? = null
    /**
     * Set only when the store intent launched without throwing; onResume reads it once and clears
     * it, so the rating reward is checked at most once per return.
     */
    private var fromMarket = false
    /**
     * Ticks once a second while the watch-video cooldown (AppSettings.speedADCountTime) runs; at
     * most one instance is kept.
     */
    var countDownTimer: CountDown? = null
    private var boostTimer: CountDown? = null
    /**
     * 1000 * 60 * 60 * 2 = 7,200,000 ms, a two-hour boost; held as a Float because the progress
     * bar takes float max and value.
     */
    private var boostDuration = 1000 * 60 * 60 * 2f
    /**
     * Set when the user agrees to watch a boost ad; while true, refreshData stops before redrawing
     * the boost bar. Only addBoostProgress clears it, and only when the 15th point starts the
     * boost.
     */
    var boostPending = false
    /**
     * True while the VIP dialog opened from autoRecordButton is pending; onResume asks that dialog
     * to refresh its status until its callback clears the flag.
     */
    var vipPending = false

    /**
     * The dialogs are built on first use with requireContext, so they must not be touched before
     * the fragment is attached. confirmDialog serves almost every yes/no prompt here, and each
     * showAd call replaces its title, message and action.
     */
    private val storageTipDialog by lazy { MessageDialog(requireContext()) }
    private val rewardDialog by lazy { MessageDialog2(requireContext()) }
    private val progressDialog by lazy { MessageTextView(requireContext()) }
    private val confirmDialog by lazy { NativeAdDialog(requireContext()) }
    private val videoAdDialog by lazy { CountdownAgreeDialog(requireContext()) }
    private val resultDialog by lazy { BudgetInputDialog(requireContext()) }
    private val vipDialog by lazy { PermissionGuideDialog(requireContext()) }
    private val infoDialog by lazy { OptionDialog(requireContext()) }
    /**
     * Lazy because RxPermissions needs the host activity, which exists only after attach.
     */
    private val rxPermissions by lazy { RxPermissions(requireActivity()) }
    /**
     * Hands BaseFragment a single page title, which is empty.
     */
    override fun getPages(): Array<String> {
        return arrayOf("")
    }

    /**
     * The order matters: EventBus is registered first so share and login events can reach this
     * fragment. The two adapters and taskDao are created before fillSignList and refreshTaskList,
     * which use them through !!.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        EventBus.getDefault().register(this)
        binding = TaskBinding.inflate(inflater, container, false)
        val view = binding!!.root
        taskAdapter = TaskAdapter(requireContext())
        signAdapter = SignAdapter(requireContext())
        taskDao = TaskDao(requireContext())

        // The bar is styled before refreshTaskList sets its max and value.
        ChartStyler.style(binding!!.speedProgress)
        fillSignList()
        setupExtras()
        refreshTaskList()

        // Listeners are bound only after binding exists and the lists are populated.
        bindClickListeners()

        // Applies screen adaptation to the host activity; the false argument is passed through to
        // AssetUtil unchanged.
        AssetUtil.adaptScreen(requireActivity(), false)
        return view
    }

    /**
     * True when this app's package name is in the system list of enabled notification-listener
     * packages, i.e. notification access has been granted.
     */
    fun isNotificationAccessEnabled(context: Context): Boolean {
        val listeners = NotificationManagerCompat.getEnabledListenerPackages(context)
        return listeners.contains(context.packageName)
    }

    /**
     * Redraws every section from AppSettings and the task table; it is called whenever the screen
     * has to catch up with state changed elsewhere.
     */
    override fun refreshData() {
        refreshTaskList()
        // 邀请好友
        if (AppSettings.appUserWXOId.isNotEmpty()) {
            queryInviteFriends()
        }
        // VIP
        val curTime = System.currentTimeMillis()
        // The condition reduces to mineVipTime > 0 and now <= mineVipTime. For example,
        // mineVipTime = 0 means there is no VIP, so "——" is shown with the off background.
        if (AppSettings.mineVipTime > 0L && (AppSettings.mineVipTime <= 0L || curTime <= AppSettings.mineVipTime)) {
            val date = DateUtils.formatDate(
                AppSettings.mineVipTime, "yyyy-MM-dd"
            )
            // The expiry is shown as "至" followed by the yyyy-MM-dd date of mineVipTime.
            binding!!.vipDateText.text = ("至$date")
            binding!!.vipButton.setBackgroundResource(R.drawable.shape_vip_on)
        } else {
            binding!!.vipDateText.text = "——"
            binding!!.vipButton.setBackgroundResource(R.drawable.shape_vip_off)
        }
        //QF豆
        binding!!.coinText.text = ("QF豆：" + AppSettings.videoCoinNum)
        //免视频广告次数
        binding!!.adCountText.text = (" " + AppSettings.videoAdNum + " 个")
        //广告倒计时
        startAdCountdown()
        refreshPermissionButton()
        // 加速器
        if (boostPending) {
            return
        }
        // With 1 to 14 points collected, the bar shows points out of 15 and any stored boost end
        // time is cleared. For example, 6 points draws 6/15.
        if (AppSettings.curSpeedCount in 1..14) {
            AppSettings.curSpeedTime = 0L
            binding!!.speedProgress.reset()
            binding!!.speedProgress.setMaxValue(15f)
            binding!!.speedProgress.setValue((AppSettings.curSpeedCount * 1f))
        }
        // A running boost, or a full 15 points, switches the bar to remaining milliseconds out of
        // 7,200,000. For example, one hour left draws 3,600,000, half full. If the time has
        // already passed, timeLeft is negative and startBoostCountdown resets the bar to 0/15.
        if ((AppSettings.curSpeedTime > 0L) || AppSettings.curSpeedCount >= 15) {
            AppSettings.curSpeedCount = 0
            binding!!.speedProgress.reset()
            val timeLeft = AppSettings.curSpeedTime - System.currentTimeMillis()
            binding!!.speedProgress.setMaxValue(boostDuration)
            binding!!.speedProgress.setValue((timeLeft * 1f))
            startBoostCountdown()
        }
    }

    /**
     * Builds the check-in row from the mineSign.json asset, with one grid column per entry so
     * every day sits in a single row. It then decides whether the weekly cycle or only today's
     * counters must be reset.
     */
    fun fillSignList() {
        val json = AssetUtil.readAsset("mineSign.json")
        val listType: Type = object : TypeToken<ArrayList<MineSign>>() {}.type
        val signList = Gson().fromJson<ArrayList<MineSign>>(json, listType)
        val layoutManager = GridLayoutManager(requireContext(), signList.size)
        signAdapter!!.setSigns(signList)
        var createDayStart: Long
        var updateDayStart: Long
        // Both the cycle start and the last activity time must be set. Otherwise the day starts
        // stay 0 and no reset check runs.
        if ((AppSettings.mineSignCreateTime > 0L) && (AppSettings.mineSignTagTime > 0L)) {
            val createTimeFormat = DateUtils.formatDate(
                AppSettings.mineSignCreateTime, "yyyy-MM-dd"
            )
            // Each timestamp is formatted to yyyy-MM-dd, split into year, month and day, rebuilt
            // with " 00:00:00" and parsed back, which gives the midnight that starts that day.
            val createDates = Regex("-").split(createTimeFormat, 3)
            val createTimeZero = createDates[0] + "-" + createDates[1] + "-" + createDates[2] + " 00:00:00"
            createDayStart = DateUtils.toTimeMillis(createTimeZero).toLong()
            val updateDate = DateUtils.formatDate(
                AppSettings.mineSignUpdateTime, "yyyy-MM-dd"
            )
            val updateDates = Regex("-").split(updateDate, 3)
            val curTimeZero = updateDates[0] + "-" + updateDates[1] + "-" + updateDates[2] + " 00:00:00"
            updateDayStart = DateUtils.toTimeMillis(curTimeZero).toLong()
        } else {
            updateDayStart = 0L
            createDayStart = 0L
        }
        if (updateDayStart > 0L) {
            // The +1 makes the count inclusive. For example, a cycle created on a Monday with its
            // last update on the following Sunday has daysBetween 6, so dif is 7.
            val dif = DateUtils.daysBetween(createDayStart, updateDayStart) + 1
            // A finished 7-day cycle whose last full day is not today wipes all sign state and
            // rebuilds the grid. The recursive call cannot loop, because the zeroed create and tag
            // times send it into the 0L branch.
            if (dif == 7 && !DateUtils.isToday(AppSettings.mineSignTodayTime)) {
                AppSettings.mineSignCount = 0
                AppSettings.mineSignShareCount = 0
                AppSettings.mineSignCreateTime = 0L
                AppSettings.mineSignUpdateTime = 0L
                AppSettings.mineSignTagTime = 0L
                signAdapter = SignAdapter(requireContext())
                fillSignList()
            } else if (dif > 0 && !DateUtils.isToday(AppSettings.mineSignTagTime) && !AppSettings.signImportFlag) {
                AppSettings.mineSignCount = 0
                AppSettings.mineSignShareCount = 0
            }
        }

        // The listener is attached after the adapter is bound, and it is attached again each time
        // the grid is rebuilt with a fresh SignAdapter.
        binding!!.signList.layoutManager = layoutManager
        binding!!.signList.adapter = signAdapter
        signAdapter!!.setOnSignClickListener { view, position -> onSignItemClick(view, position) }
    }

    /**
     * Stores which sign was tapped, then branches on the id of the clicked child view: the ad
     * area, the VIP reward or the share button. Each opens confirmDialog with its own follow-up
     * action.
     */
    private fun onSignItemClick(view: View, position: Int) {
        signIndex = position
        currentSign = signAdapter!!.signs[position]
        when (view.id) {
            R.id.st_adLayout -> {
                confirmDialog.showAd(requireActivity(), "签到提示", "是否完成签到视频？", "同意"
                ) { showSignAdVideo() }
                confirmDialog.show()
            }

            R.id.st_reward -> {
                confirmDialog.showAd(requireActivity(), "签到提示", "是否领取7天VIP？", "领取"
                ) { claimVipReward() }
                confirmDialog.show()
            }

            R.id.st_share -> {
                confirmDialog.showAd(requireActivity(), "签到提示", "是否完成签到分享？", "同意"
                ) { showSignShareReward() }
                confirmDialog.show()
            }

            else -> {}
        }
    }

    /**
     * A non-cancelable progress dialog covers the wait until the ad either fails or shows.
     * Progress is counted only when onRewardClose reports a verified reward; an unverified close
     * just shows a toast.
     */
    private fun showSignAdVideo() {
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        progressDialog.setMessage("请稍候...")
        progressDialog.show()
        App.instance.helper.showRewardVideo(requireActivity(), object : SplashAdCallback {
            override fun onRewardFail() {
                confirmDialog.dismiss()
                progressDialog.dismiss()
            }

            override fun onRewardShow(ecpm: String) {
                confirmDialog.dismiss()
                progressDialog.dismiss()
            }

            override fun onRewardClose(rewardVerified: Boolean) {
                if (!rewardVerified) {
                    Toast.makeText(requireContext(), "抱歉，需要观看完整视频才能加签到数值噢~", Toast.LENGTH_SHORT).show()
                    return
                }
                onSignAdWatched()
            }
        })
    }

    /**
     * Adds one watched ad to today's count. When the count reaches the tapped sign's totalAdTimes,
     * it records one signed day.
     */
    private fun onSignAdWatched() {
        val adCount = AppSettings.mineSignCount + 1
        val curTime = AppSettings.curTime
        // 当日视频次数达到要求后记为签到一天
        if (adCount >= currentSign!!.totalAdTimes) {
            AppSettings.mineSignDayCount = AppSettings.mineSignDayCount + 1
            // The first signed day sets both cycle times to AppSettings.curTime. Later days move
            // mineSignUpdateTime forward by exactly one calendar day from its previous value, not
            // to now. For example, Mon 10:00 becomes Tue 10:00, which keeps the day count in
            // fillSignList consecutive.
            if (AppSettings.mineSignCreateTime <= 0L) {
                AppSettings.mineSignCreateTime = curTime
                AppSettings.mineSignUpdateTime = curTime
            } else {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = AppSettings.mineSignUpdateTime
                calendar.add(Calendar.DATE, 1)
                AppSettings.mineSignUpdateTime = calendar.time.time
            }
            AppSettings.mineSignTodayTime = curTime
        }
        // Clearing the import flag lets fillSignList resume its daily counter resets, and the tag
        // time marks today as active.
        AppSettings.signImportFlag = false
        AppSettings.mineSignTagTime = curTime
        AppSettings.mineSignCount = adCount
        signAdapter!!.notifyItemChanged(signIndex)
    }

    /**
     * Sets shareScene to 2 before sharing. The type 2 branch of wxShareEvent is the one that
     * counts sign-in shares.
     */
    private fun showSignShareReward() {
        confirmDialog.dismiss()
        SocialLoginHelper.shareScene = 2
        SocialLoginHelper.shareTextToWeixin(
            requireContext(),
            "连续签到7天可获取7天VIP，心动快来试试吧",
            "VIP可以无限使用后台记账，免除非任务模块的广告，任务获得额外奖励，心动快来试试吧"
        )
    }

    /**
     * Adds 7 days (604,800,000 ms) to whichever is later, now or the current expiry, so unused VIP
     * time is kept. For example, an expiry 3 days away becomes 10 days away. The screen update is
     * posted 300 ms later.
     */
    private fun claimVipReward() {
        confirmDialog.dismiss()
        val vipTime = AppSettings.mineVipTime
        AppSettings.mineVipTime = maxOf(System.currentTimeMillis(), vipTime) + 1000L * 60 * 60 * 24 * 7
        val vipDate = DateUtils.formatDate(
            AppSettings.mineVipTime, "yyyy-MM-dd"
        )
        binding!!.vipDateText.postDelayed({ this.applyVipReward(vipDate) }, 300)
    }

    /**
     * Claiming the reward ends the weekly cycle: all sign state is zeroed and the grid is rebuilt
     * with a fresh adapter before the congratulation prompt is shown.
     */
    private fun applyVipReward(vipDate: String?) {
        binding!!.vipDateText.text = ("至$vipDate")
        binding!!.vipButton.setBackgroundResource(R.drawable.shape_vip_on)
        AppSettings.mineSignCount = 0
        AppSettings.mineSignShareCount = 0
        AppSettings.mineSignCreateTime = 0L
        AppSettings.mineSignUpdateTime = 0L
        AppSettings.mineSignTagTime = 0L
        signAdapter = SignAdapter(requireContext())
        fillSignList()
        confirmDialog.showAd(requireActivity(), "签到提醒", "恭喜您获得7天VIP！", "好的"
        ) { this.dismissVipDialog() }
        confirmDialog.show()
    }

    private fun dismissVipDialog() {
        confirmDialog.dismiss()
    }

    /**
     * Called from createView; its body is empty.
     */
    protected fun setupExtras(
    ) {
    }

    /**
     * Seeds the task table on first run, resets daily tasks whose last update was on an earlier
     * day, then binds the list and redraws the VIP, coin and boost sections.
     */
    protected fun refreshTaskList() {
        taskAdapter!!.setOnTaskClickListener { view, position -> onTaskItemClick(view, position) }
        val list = taskDao!!.findAll()
        // An empty table means first run. The list receives five tasks in the order S, C, D, W, N,
        // so the watch task sits at index 3, which the cooldown code below replaces by position.
        if (list.size == 0) {
            val currentTime = System.currentTimeMillis()
            val shareTask = MineTask(180, "分享好友可获得180QF豆", "分享",
                R.drawable.icon_task_s, "S", 1, 0, 0, currentTime, 0L)
            MineTask(220, "去应用市场评分可获得220QF豆", "评分",
                R.drawable.icon_task_m, "M", 1, 0, 0, currentTime, 0L)
            val calcTask = MineTask(20, "使用计算器计算1次可获得20QF豆",
                "计算器", R.drawable.icon_task_c, "C", 1, 0, 0, currentTime, 0L)
            val incomeTask = MineTask(30, "在记账添加收入1次可获得30QF豆",
                "记账收入", R.drawable.icon_task_d, "D", 1, 0, 0, currentTime, 0L)
            MineTask(140, "在备忘添加备忘1次可获得140QF豆",
                "添加备忘", R.drawable.icon_task_a, "A", 1, 0, 0, currentTime, 0L)
            val watchTask = MineTask(50, "观看视频广告可获得50QF豆",
                "观看", R.drawable.icon_task_w, "W", -1, 0, -1, currentTime, 0L)
            val pkTask = MineTask(120, "数字PK3次可获得120QF豆",
                "数字PK(0/3)", R.drawable.icon_task_n, "N", 3, 0, 0, currentTime, 0L)
            MineTask(2000, "每兑换VIP1次可获得2000QF豆", "兑换", R.drawable.icon_task_v,
                "V", 1, 0, -1, currentTime, 0L)
            MineTask(2000, "邀请20新用户可获得2000QF豆", "邀请(0/20)",
                R.drawable.icon_task_i, "I", 20, 0, -2, currentTime, 0L)
            list.add(shareTask)
            list.add(calcTask)
            list.add(incomeTask)
            list.add(watchTask)
            list.add(pkTask)
            taskDao!!.insertAll(list)
        } else {
            // 每日任务过了当天就重置
            val calcTask = taskDao!!.findByTag("C")[0]
            val calcUpdateTime = calcTask.updateTime
            if (calcUpdateTime > 0L && !DateUtils.isToday(calcUpdateTime)) {
                calcTask.setCurrentTimes(0)
                calcTask.setUpdateTime(0L)
                taskDao!!.update(calcTask)
            }
            val incomeTask = taskDao!!.findByTag("D")[0]
            val incomeUpdateTime = incomeTask.updateTime
            if (incomeUpdateTime > 0L && !DateUtils.isToday(incomeUpdateTime)) {
                incomeTask.setCurrentTimes(0)
                incomeTask.setUpdateTime(0L)
                taskDao!!.update(incomeTask)
            }
            val pkTask = taskDao!!.findByTag("N")[0]
            // The PK task is reset only after some progress, and its button label goes back to
            // "数字PK(0/3)" as well.
            if (pkTask.currentTimes > 0) {
                val pkUpdateTime = pkTask.updateTime
                if (pkUpdateTime > 0L && !DateUtils.isToday(pkUpdateTime)) {
                    pkTask.setBtn("数字PK(0/3)")
                    pkTask.setCurrentTimes(0)
                    pkTask.setUpdateTime(0L)
                    taskDao!!.update(pkTask)
                }
            }
        }
        // An expired cooldown, or none at all (0), restores the watch task's "观看" label in the
        // table and at index 3 of the list.
        if (AppSettings.speedADCountTime - System.currentTimeMillis() <= 0L) {
            val tasksW = taskDao!!.findByTag("W")
            tasksW[0].btn = "观看"
            taskDao!!.update(tasksW[0])
            list[3] = tasksW[0]
        }
        // One column, so the tasks show as a vertical list.
        val manager = GridLayoutManager(requireContext(), 1)
        taskAdapter!!.setTasks(list)
        binding!!.taskList.layoutManager = manager
        binding!!.taskList.adapter = taskAdapter
        loadUserInfo()
        val curTime = System.currentTimeMillis()
        // Same VIP, coin and boost drawing as refreshData, repeated here because this method also
        // runs from createView, onResume and the reward handlers.
        if (AppSettings.mineVipTime > 0L && (AppSettings.mineVipTime <= 0L || curTime <= AppSettings.mineVipTime)) {
            val date = DateUtils.formatDate(
                AppSettings.mineVipTime, "yyyy-MM-dd"
            )
            binding!!.vipDateText.text = ("至$date")
            binding!!.vipButton.setBackgroundResource(R.drawable.shape_vip_on)
        } else {
            binding!!.vipDateText.text = "——"
            binding!!.vipButton.setBackgroundResource(R.drawable.shape_vip_off)
        }
        binding!!.coinText.text = ("QF豆：" + AppSettings.videoCoinNum)
        binding!!.adCountText.text = (" " + AppSettings.videoAdNum + " 个")
        if (AppSettings.curSpeedCount in 1..14) {
            AppSettings.curSpeedTime = 0L
            binding!!.speedProgress.reset()
            binding!!.speedProgress.setMaxValue(15f)
            binding!!.speedProgress.setValue((AppSettings.curSpeedCount * 1f))
        }
        if ((AppSettings.curSpeedTime > 0L) || AppSettings.curSpeedCount >= 15) {
            AppSettings.curSpeedCount = 0
            binding!!.speedProgress.reset()
            val timeLeft = AppSettings.curSpeedTime - System.currentTimeMillis()
            binding!!.speedProgress.setMaxValue(boostDuration)
            binding!!.speedProgress.setValue((timeLeft * 1f))
            startBoostCountdown()
        }
    }

    /**
     * Dispatches on the tapped task's tag. Rewards for sharing, rating and inviting do not come
     * from here: they arrive later through wxShareEvent, onResume and queryInviteFriends.
     */
    private fun onTaskItemClick(view: View, position: Int) {
        val type = taskAdapter!!.tasks[position].tagV
        when (type) {
            "A" -> (requireActivity() as MainActivity).showMemoTab()
            "I" -> if (AppSettings.appUserWXOId.isNotEmpty()) {
                progressDialog.setCanceledOnTouchOutside(false)
                progressDialog.setCancelable(false)
                progressDialog.setMessage("请稍候...")
                progressDialog.show()
                binding!!.coinText.postDelayed({ shareInvite() }, 1500)
            } else {
                confirmDialog.showAd(requireActivity(), "新人任务", "新人任务需要绑定微信噢~", "绑定"
                ) { startWechatLogin() }
                confirmDialog.show()
            }
            "S" -> if (SocialLoginHelper.isAppInstalled(requireContext(), "com.tencent.mm")) {
                SocialLoginHelper.shareScene = 0
                SocialLoginHelper.shareTextToWeixin(
                    requireContext(),
                    "记账数据支持导入导出，按日期查询分类统计金额，心动快来试试吧",
                    "记账数据支持导入导出，按日期查询分类统计金额，心动快来试试吧"
                )
            } else {
                Toast.makeText(requireContext(), "您的手机没有安装微信噢~", Toast.LENGTH_SHORT).show()
            }
            "C" -> startActivity(Intent(context, CalculatorActivity::class.java))
            "D" -> (requireActivity() as MainActivity).showAccountTab()
            "M" -> {
                try {
                    // A missing store app makes startActivity throw, so fromMarket stays false and
                    // no rating reward is checked on resume.
                    val uri = Uri.parse("market://details?id=" + requireContext().packageName)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    fromMarket = true
                } catch (e: Exception) {
                    Toast.makeText(requireContext(), "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
            }
            "N" -> {
                val intent = Intent(context, NumbersPKActivity::class.java)
                intent.putExtra("type", "sys")
                startActivity(intent)
            }
            "V" -> {}
            "W" -> {
                // A tap while the cooldown runs does nothing.
                if (AppSettings.speedADCountTime - System.currentTimeMillis() > 0L) {
                    return
                }
                progressDialog.setCanceledOnTouchOutside(false)
                progressDialog.setCancelable(false)
                progressDialog.setMessage("请稍候...")
                progressDialog.show()
                // The 120,000 ms (two-minute) cooldown is stored before the ad plays, so a failed
                // or unverified ad still starts it.
                AppSettings.speedADCountTime = System.currentTimeMillis() + 120000L

                App.instance.helper.showVerifiedRewardVideo(requireActivity(), object : SplashAdCallback {
                    override fun onRewardFail() {
                        progressDialog.dismiss()
                    }

                    override fun onRewardShow(ecpm: String) {
                        progressDialog.dismiss()
                    }

                    override fun onRewardClose(rewardVerified: Boolean) {
                        if (rewardVerified) grantAdReward()
                    }
                })
            }
        }
    }

    /**
     * The reward depends on two flags: 50 coins normally, 170 while boosted, 250 with active VIP
     * and 370 with both. startAdCountdown then shows the cooldown on the watch task.
     */
    private fun grantAdReward() {
        val currentTime = System.currentTimeMillis()
        // 加速中和VIP可获得更多QF豆
        var reward = if (AppSettings.curSpeedTime > 0L) 170 else 50
        if (AppSettings.mineVipTime > 0L && currentTime <= AppSettings.mineVipTime) {
            reward = if (AppSettings.curSpeedTime > 0L) 370 else 250
        }
        AppSettings.videoCoinNum = AppSettings.videoCoinNum + reward
        binding!!.coinText.text = "QF豆：" + AppSettings.videoCoinNum
        startAdCountdown()
        confirmDialog.showAd(requireActivity(), "观看提醒", "观看成功，获得" + reward + "个QF豆", "好的"
        ) { dismissVideoDialog() }
        confirmDialog.show()
    }

    private fun dismissVideoDialog() {
        confirmDialog.dismiss()
    }

    /**
     * Converts coins into ad-free passes at 30 to 1. For example, 95 coins gives canCount 3 and
     * remainder 5.
     */
    fun exchangeCoins() {
        val coinScore = AppSettings.videoCoinNum
        if (coinScore < 30) {
            Toast.makeText(requireContext(), "QF豆满30才能兑换噢", Toast.LENGTH_SHORT).show()
            return
        }
        var remainder = coinScore % 30
        val canCount = coinScore / 30

        val json = AssetUtil.readAsset("rewardTips.json")
        val listType: Type = object : TypeToken<ArrayList<RewardTipBean>>() {}.type
        val tips = Gson().fromJson<ArrayList<RewardTipBean>>(json, listType)
        // The tip index is drawn from 0 to 29, so rewardTips.json must hold at least 30 entries.
        val position = Random().nextInt(30)
        val content = "是否要兑换$canCount" + "个免视频广告?(30:1)"
        // remainder and canCount are captured when the dialog opens, and onExchangeSuccess writes
        // those values as they are when the user confirms.
        rewardDialog.showContent(
            requireActivity(), tips[position].rewardTipsName, content, 2, "兑换"
        ) { onExchangeSuccess(remainder, canCount) }
        rewardDialog.show()
    }

    /**
     * Adds canCount to videoAdNum and sets the coin balance to the remainder, updating both labels
     * before the settings.
     */
    private fun onExchangeSuccess(remainder: Int, canCount: Int) {
        Toast.makeText(requireContext(), "兑换成功了~", Toast.LENGTH_LONG).show()
        binding!!.coinText.text = "$remainder QF豆"
        val newTotal = AppSettings.videoAdNum + canCount
        binding!!.adCountText.text = newTotal.toString() + " 个"
        AppSettings.videoAdNum = newTotal
        AppSettings.videoCoinNum = remainder
        rewardDialog.dismiss()
    }

    /**
     * Returns when no cooldown is stored. Otherwise it replaces any running timer so that only one
     * ever ticks.
     */
    fun startAdCountdown() {
        if (AppSettings.speedADCountTime <= 0L) {
            return
        }
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer!!.onFinish()
            countDownTimer = null
        }
        // The watch task is read once; every tick edits and saves that same object.
        val tasksW = taskDao!!.findByTag("W")
        val endTime = AppSettings.speedADCountTime - System.currentTimeMillis()
        countDownTimer = CountDown(endTime, 1000L, object : CountDown.TickListener {
            override fun onTick(millisUntilFinished: Long) {
                // GMT formatting makes the remaining milliseconds read as a duration. For example,
                // 75,000 ms becomes "01:15".
                val formatter = SimpleDateFormat("mm:ss", Locale.getDefault())
                formatter.timeZone = TimeZone.getTimeZone("GMT+00:00")
                val time = formatter.format(millisUntilFinished)
                val parts = time.split(":")
                val minute = parts[0]
                val second = parts[1]
                // "00:00" means under one second is left: the timer stops, the cooldown is cleared
                // and the label goes back to "观看".
                if ((minute == "00") && (second == "00")) {
                    if (countDownTimer != null) {
                        countDownTimer!!.cancel()
                        countDownTimer!!.onFinish()
                        countDownTimer = null
                    }
                    AppSettings.speedADCountTime = 0L
                    tasksW[0].btn = "观看"
                } else {
                    // The stored end time is rewritten as now plus remaining, so a later restart
                    // resumes from the same point.
                    AppSettings.speedADCountTime =
                        (System.currentTimeMillis() + millisUntilFinished)
                    tasksW[0].btn = time
                }
                taskDao!!.update(tasksW[0])
                // The ticking label replaces index 3 of the adapter's list, the position the
                // seeded order gives the watch task.
                val newList = taskAdapter!!.tasks
                newList[3] = tasksW[0]
                taskAdapter!!.setTasks(newList)
                taskAdapter!!.notifyItemChanged(3)
            }

            override fun onFinish() {
            }
        })
        countDownTimer!!.start()
    }

    /**
     * Replaces any running boost timer. A boost end time that has already passed resets the bar to
     * 0/15 and zeroes both boost settings.
     */
    fun startBoostCountdown() {
        if (boostTimer != null) {
            boostTimer!!.cancel()
            boostTimer!!.onFinish()
            boostTimer = null
        }
        val endTime = AppSettings.curSpeedTime - System.currentTimeMillis()
        if (endTime <= 0L) {
            binding!!.speedProgress.setMaxValue(15f)
            AppSettings.curSpeedCount = 0
            AppSettings.curSpeedTime = 0L
            binding!!.speedProgress.setValue(0f)
            return
        }
        // During a boost, the point count is zero and the bar shows remaining ms out of 7,200,000.
        // For example, 90 minutes left is 5,400,000, three quarters full.
        AppSettings.curSpeedCount = 0
        val newTime = (System.currentTimeMillis() + boostDuration)
        binding!!.speedProgress.setMaxValue(boostDuration)
        binding!!.speedProgress.setValue((endTime * 1f))

        boostTimer = CountDown(endTime, 1000L, object : CountDown.TickListener {
            override fun onTick(millisUntilFinished: Long) {
                val formatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
                formatter.timeZone = TimeZone.getTimeZone("GMT+00:00")
                val time = formatter.format(millisUntilFinished)
                val parts = time.split(":")
                val hour = parts[0]
                val minute = parts[1]
                val second = parts[2]
                // When the HH:mm:ss reading reaches 00:00:00, the boost ends and the bar returns
                // to point mode, 0 out of 15.
                if ((hour == "00") && (minute == "00") && (second == "00")) {
                    binding!!.speedProgress.setMaxValue(15f)
                    AppSettings.curSpeedCount = 0
                    AppSettings.curSpeedTime = 0L
                    binding!!.speedProgress.setValue(0f)
                } else {
                    binding!!.speedProgress.setValue(millisUntilFinished.toFloat())
                }
            }

            override fun onFinish() {
            }
        })
        boostTimer!!.start()
    }

    /**
     * A verified ad adds one boost point. The 15th point instead starts a two-hour boost:
     * curSpeedTime becomes now + 7,200,000 and startBoostCountdown redraws the bar from it.
     */
    private fun addBoostProgress(watched: Boolean) {
        if (watched) {
            AppSettings.curSpeedCount = AppSettings.curSpeedCount + 1
            binding!!.speedProgress.reset()
            binding!!.speedProgress.setValue(AppSettings.curSpeedCount * 1f)
            if (AppSettings.curSpeedCount < 15) {
                Toast.makeText(requireContext(), "恭喜您获的加速值1枚，您离开启加速器越来越近了噢~", Toast.LENGTH_SHORT).show()
            } else {
                // 集满15个加速值后开启加速器
                AppSettings.curSpeedCount = 0
                binding!!.speedProgress.reset()
                val endTime = System.currentTimeMillis() + boostDuration
                binding!!.speedProgress.setMaxValue(boostDuration)
                binding!!.speedProgress.setValue(1f * endTime)
                AppSettings.curSpeedTime = endTime.toLong()
                startBoostCountdown()
                boostPending = false
            }
            return
        }
        Toast.makeText(requireContext(), "抱歉，需要观看完整视频才能获取加速值噢~", Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows the auto-record button as disabled only when notification access is granted, overlay
     * drawing is allowed (always true below API 23) and liveWallpaperUrl is set. Otherwise the
     * button stays enabled.
     */
    private fun refreshPermissionButton() {
        val hasPermission = isNotificationAccessEnabled(requireContext())
        val sdkInt = Build.VERSION.SDK_INT
        val overlayDenied = sdkInt >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(requireContext())
        // Brand-specific helper checks run for some device brands; their return values do not
        // enter the decision below.
        when (Build.BRAND) {
            "huawei" -> {}
            "xiaomi" -> OemPermissionHelper.checkXiaomi(context)
            "OPPO", "oppo" -> if (sdkInt >= Build.VERSION_CODES.M) {
                Settings.canDrawOverlays(context)
            }
            "vivo" -> OemPermissionHelper.checkVivo(context)
        }
        if (hasPermission && !overlayDenied && AppSettings.liveWallpaperUrl.isNotEmpty()) {
            binding!!.autoRecordButton.setBackgroundResource(R.drawable.shape_bg_permission_disable)
            binding!!.autoRecordButton.isEnabled = false
            binding!!.autoRecordButton.isClickable = false
        } else {
            binding!!.autoRecordButton.setBackgroundResource(R.drawable.shape_bg_permission)
            binding!!.autoRecordButton.isEnabled = true
            binding!!.autoRecordButton.isClickable = true
        }
    }

    /**
     * Export, step one: asks whether storage permission may be requested.
     */
    private fun showExportPermissionDialog() {
        confirmDialog.showAd(
            requireActivity(), "导出任务权限", "该功能需要获取存储权限，是否允许？", "同意"
        ) { requestExportPermission() }
        confirmDialog.show()
    }

    /**
     * Records the current grant, shows the rationale dialog 20 ms later and requests both storage
     * permissions. RxPermissions emits true only when every requested permission is granted.
     */
    private fun requestExportPermission() {
        confirmDialog.dismiss()
        SocialLoginHelper.storagePermissionGranted =
            ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        binding!!.tipView.postDelayed({ this.showStorageRationaleDialog() }, 20)
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { granted -> this.onStoragePermissionResult(granted) }
    }

    /**
     * Shared by the export and import flows; the permission result handlers close it.
     */
    private fun showStorageRationaleDialog() {
        storageTipDialog.setContent(
            "存储权限说明", "我们需要您的存储权限，将用于导入任务、备份任务、设置壁纸。"
        )
        storageTipDialog.show()
    }

    /**
     * A grant leads on to the export confirmation; a denial just leaves the rationale closed.
     */
    private fun onStoragePermissionResult(granted: Boolean) {
        SocialLoginHelper.storagePermissionGranted = granted
        if (storageTipDialog.isShowing) {
            storageTipDialog.dismiss()
        }
        if (granted) {
            onExportPermissionGranted()
        }
    }

    private fun onExportPermissionGranted() {
        confirmDialog.showAd(requireActivity(), "导出任务", "是否导出任务数据？", "同意"
        ) { exportTasks() }
        confirmDialog.show()
    }

    /**
     * Opens the system document creator with a suggested .xlsx name under request code 20001. The
     * progress dialog stays up until onActivityResult dismisses it.
     */
    private fun exportTasks() {
        confirmDialog.dismiss()
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        progressDialog.setMessage("请稍候...")
        progressDialog.show()
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.type = "application/*"
        intent.putExtra(Intent.EXTRA_TITLE, "途九记任务.xlsx")
        startActivityForResult(intent, 20001)
    }

    /**
     * Unlike the export path, the rationale dialog here appears only when storage permission is
     * not yet held.
     */
    private fun requestImportStoragePermission() {
        confirmDialog.dismiss()
        SocialLoginHelper.storagePermissionGranted =
            ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        if (!SocialLoginHelper.storagePermissionGranted) {
            binding!!.tipView.postDelayed({ this.showStorageRationaleDialog() }, 20)
        }
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { granted -> this.onImportPermissionResult(granted) }
    }

    /**
     * A grant leads on to the import confirmation.
     */
    private fun onImportPermissionResult(granted: Boolean) {
        SocialLoginHelper.storagePermissionGranted = granted
        if (storageTipDialog.isShowing) {
            storageTipDialog.dismiss()
        }
        if (granted) {
            confirmDialog.showAd(requireActivity(), "导入任务", "是否从外部导入任务数据？", "同意"
            ) { importTasks() }
            confirmDialog.show()
        }
    }

    /**
     * A type 0 login event continues into shareInvite, which shares the invite link for the
     * now-known user.
     */
    @Subscribe
    fun wxLoginEvent(wxLoginEvent: AppLoginEvent) {
        if (wxLoginEvent.type == 0) {
            shareInvite()
        }
    }

    @Subscribe
    fun wxShareEvent(appShareEvent: AppShareEvent) {
        if (appShareEvent.type == 0) {
            var coin = 180
            val currentTime = System.currentTimeMillis()
            if (AppSettings.curSpeedTime > 0L) {
                coin = 300
            }
            if (AppSettings.mineVipTime > 0L && currentTime <= AppSettings.mineVipTime) {
                coin = if (AppSettings.curSpeedTime > 0L) 500 else 380
            }
            AppSettings.videoCoinNum = AppSettings.videoCoinNum + coin
            binding!!.coinText.text = "QF豆：" + AppSettings.videoCoinNum

            val tasks = taskDao!!.findByTag("S")
            if (tasks.size > 0) {
                tasks[0].currentTimes = 1
                tasks[0].updateTime = System.currentTimeMillis()
                taskDao!!.update(tasks[0])
            }
            refreshTaskList()
            confirmDialog.showAd(requireActivity(), "分享提醒", "分享成功，获得" + coin + "个QF豆", "好的"
            ) { dismissShareDialog() }
            confirmDialog.show()
        } else if (appShareEvent.type == 2) {
            val shareCount = AppSettings.mineSignShareCount + 1
            if (AppSettings.mineSignCount >= currentSign!!.totalAdTimes && shareCount >= currentSign!!.totalShareTimes) {
                if (AppSettings.mineSignCreateTime <= 0L) {
                    AppSettings.mineSignCreateTime = AppSettings.curTime
                }
                AppSettings.mineSignUpdateTime = AppSettings.curTime
            }
            AppSettings.mineSignTagTime = AppSettings.curTime
            AppSettings.mineSignShareCount = shareCount
        }
    }

    private fun dismissShareDialog() {
        confirmDialog.dismiss()
    }

    /**
     * Wires every button on the screen; import and export check the storage permission again on
     * each tap, since it can change outside the app.
     */
    protected fun bindClickListeners() {
        binding!!.aboutButton.setOnClickListener { view: View? -> this.openAbout() }
        binding!!.autoRecordButton.setOnClickListener {
            // Auto-record is VIP-only. Opening the VIP dialog sets vipPending, and the dialog's
            // callback clears it and redraws the permission button.
            val curTime = System.currentTimeMillis()
            if (AppSettings.mineVipTime > 0L && ((AppSettings.mineVipTime <= 0L) || (curTime <= AppSettings.mineVipTime))) {
                vipPending = true
                vipDialog.bindClicks(requireActivity()) {
                    vipPending = false
                    refreshPermissionButton()
                }
                vipDialog.show()
            } else {
                Toast.makeText(requireContext(), "您现在不是VIP噢，无法使用此功能~", Toast.LENGTH_LONG).show()
            }
        }
        binding!!.exchangeButton.setOnClickListener { view: View -> this.exchangeCoins() }
        binding!!.vipButton.setOnClickListener { view: View -> this.onVipClick() }
        binding!!.tipView.setOnClickListener { view: View -> this.onBannerClick(view) }
        binding!!.importButton.setOnClickListener {
            SocialLoginHelper.storagePermissionGranted =
                ContextCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            if (SocialLoginHelper.storagePermissionGranted) {
                confirmDialog.showAd(requireActivity(), "导入任务", "是否从外部导入任务数据？", "同意"
                ) { importTasks() }
                confirmDialog.show()
            } else {
                confirmDialog.showAd(
                    requireActivity(), "导入任务权限", "该功能需要获取存储权限，是否允许？", "同意"
                ) { requestImportStoragePermission() }
                confirmDialog.show()
            }
        }
        binding!!.exportButton.setOnClickListener {
            SocialLoginHelper.storagePermissionGranted =
                ContextCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            if (SocialLoginHelper.storagePermissionGranted) {
                onExportPermissionGranted()
                return@setOnClickListener
            }
            showExportPermissionDialog()
        }
        binding!!.speedProgress.setOnClickListener { view: View -> this.onSpeedUpClick(view) }
    }

    /**
     * Wired to tipView; the body is empty.
     */
    private fun onBannerClick(view: View) {
    }

    private fun openAbout() {
        startActivity(Intent(requireContext(), AboutActivity::class.java))
    }

    /**
     * When logged in, the fresh user record is fetched from Bmob by objectId, and the avatar and
     * name are set in the async callback only if the fetch succeeds. Otherwise the default avatar
     * and the stored nickname are shown.
     */
    fun loadUserInfo() {
        if (BmobUser.isLogin()) {
            val current: User = BmobUser.getCurrentUser(User::class.java)
            BmobQuery<User>().getObject(current.objectId, object : QueryListener<User>() {
                override fun done(userR: User?, e: BmobException?) {
                    if (e == null && userR != null) {
                        ImageLoader.loadImage(binding!!.avatarImage, userR.uavatar, 360)
                        binding!!.nicknameText.text = userR.uname
                    }
                }
            })
        } else {
            ImageLoader.loadImage(binding!!.avatarImage, R.drawable.avatar_default, 360)
            binding!!.nicknameText.text = AppSettings.appUserNickname
        }
    }

    /**
     * Wired to vipButton; the body is empty.
     */
    private fun onVipClick() {
    }

    /**
     * Opens the system content picker for an application file under request code 20002. From API
     * 26 the picker starts in the primary Download folder through EXTRA_INITIAL_URI; older
     * versions get a file-path Uri as data instead.
     */
    private fun importTasks() {
        confirmDialog.dismiss()
        val downloadDir = Uri.parse(("content://com.android.externalstorage.documents/document/primary:Download"))
        val downloadPathUri = Uri.parse((Environment.getExternalStorageDirectory().path + "/Download/"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "application/*"
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, downloadDir)
            startActivityForResult(intent, 20002)
        } else {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "application/*"
            intent.setDataAndType(downloadPathUri, "application/*")
            startActivityForResult(intent, 20002)
        }
    }

    /**
     * Exposes the nullable binding to callers outside the fragment.
     */
    fun getBinding(): TaskBinding? {
        return binding
    }

    /**
     * Closes the progress dialog opened in onTaskItemClick and runs two invite queries for the
     * current user: the first only logs errors, the second reports to InviteCheckListener. It then
     * encrypts an invite payload ending in the user's objectId and shares it with shareScene 1.
     */
    private fun shareInvite() {
        progressDialog.dismiss()
        val user: User = BmobUser.getCurrentUser(User::class.java)
        val query = BmobQuery<InviteFriend>()
        query.addWhereEqualTo("inviter", user)
        query.include("inviter")
        query.findObjects(object : FindListener<InviteFriend>() {
            override fun done(list: MutableList<InviteFriend>?, e: BmobException?) {
                if (e != null) {
                    Log.e("BMOB", e.toString())
                }
            }
        })
        query.findObjects(InviteCheckListener(user))
        // 分享加密后的邀请信息
        val info = "asptom|cntjew|sdhjgj|nehask|coperf|invite|" + user.objectId
        val encodedInvite = AesUtils().encrypt(info, "YOUR_AES_KEY_16B")
        SocialLoginHelper.shareScene = 1
        SocialLoginHelper.shareTextToWeixin(
            requireContext(),
            encodedInvite,
            "记账数据支持导入导出，按日期查询分类统计金额，心动快来试试吧"
        )
    }

    /**
     * Reads inviteFriendNum from the first matching record. The invite task is updated, 50 ms
     * later, only when its updateTime is not today, so a completed day is not paid twice.
     */
    private fun queryInviteFriends() {
        val user: User = BmobUser.getCurrentUser(User::class.java)
        val query = BmobQuery<InviteFriend>()
        query.addWhereEqualTo("inviter", user)
        query.include("inviter")
        query.findObjects(object : FindListener<InviteFriend>() {
            override fun done(list: MutableList<InviteFriend>?, e: BmobException?) {
                if (e == null) {
                    if (list!!.size <= 0) {
                        return
                    }
                    val inviteFriendNum = list[0].inviteFriendNum
                    val inviteFriendMineTasks = taskDao!!.findByTag("I")
                    if (inviteFriendMineTasks.size > 0 && !DateUtils.isToday(inviteFriendMineTasks[0].updateTime)) {
                        binding!!.vipDateText.postDelayed({ updateInviteTask(inviteFriendMineTasks, inviteFriendNum) }, 50)
                    }
                } else {
                    Log.e("BMOB", e.toString())
                }
            }
        })
    }

    /**
     * Writes the invite count into the task and its "(n/20)" label. At 20 or more it pays 2000
     * coins, 2120 while boosted, 2200 with VIP or 2320 with both, and stamps updateTime, which
     * stops queryInviteFriends from updating it again that day.
     */
    private fun updateInviteTask(inviteFriendMineTasks: ArrayList<MineTask>, currentTimes: Int) {
        inviteFriendMineTasks[0].currentTimes = currentTimes
        inviteFriendMineTasks[0].btn = "邀请($currentTimes/20)"
        if (currentTimes >= 20) {
            var coin = 2000
            val currentTime = System.currentTimeMillis()
            if (AppSettings.curSpeedTime > 0L) {
                coin = 2120
            }
            if (AppSettings.mineVipTime > 0L && currentTime <= AppSettings.mineVipTime) {
                coin = if (AppSettings.curSpeedTime > 0L) 2320 else 2200
            }
            AppSettings.videoCoinNum = AppSettings.videoCoinNum + coin
            inviteFriendMineTasks[0].updateTime = System.currentTimeMillis()
            confirmDialog.showAd(requireActivity(), "新用户任务提醒", "恭喜您完成新用户任务，可获得" + coin + "QF豆", "好的"
            ) { confirmDialog.dismiss() }
            confirmDialog.show()
        }
        taskDao!!.update(inviteFriendMineTasks[0])
        taskDao!!.findByTag("I")
        binding!!.coinText.text = "QF豆：" + AppSettings.videoCoinNum
        refreshTaskList()
    }

    /**
     * Closes the bind prompt and starts the login through SocialLoginHelper.loginWeixin.
     */
    private fun startWechatLogin() {
        confirmDialog.dismiss()
        SocialLoginHelper.loginWeixin(requireContext())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Export result: the C, D, W and N tasks are read (each must exist) so their progress can
        // be written into the snapshot.
        if (requestCode == 20001 && resultCode == Activity.RESULT_OK) {
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.setCancelable(false)
            progressDialog.setMessage("请稍候...")
            progressDialog.show()

            val calcTask = taskDao!!.findByTag("C")[0]
            val incomeTask = taskDao!!.findByTag("D")[0]
            val watchTask = taskDao!!.findByTag("W")[0]
            val pkTask = taskDao!!.findByTag("N")[0]
            // 导出内容：VIP、QF豆、免广告次数、任务进度、加速器和签到状态
            val info =
                ("asptom|cntjew|sdhjgj|nehask|coperf|" + AppSettings.mineVipTime + "|" + AppSettings.videoCoinNum + "|" + AppSettings.videoAdNum + "|0/0/0/0|0/0/0/0|" + calcTask.currentTimes + "/" + calcTask.totalTimes + "/" + calcTask.createTime + "/" + calcTask.updateTime + "|" + incomeTask.currentTimes + "/" + incomeTask.totalTimes + "/" + incomeTask.createTime + "/" + incomeTask.updateTime + "|0/0/0/0|" + pkTask.currentTimes + "/" + pkTask.totalTimes + "/" + pkTask.createTime + "/" + pkTask.updateTime + "|0/0/0/0|" + AppSettings.curSpeedCount + "|" + AppSettings.curSpeedTime + "|" + AppSettings.mineSignCount + "/" + AppSettings.mineSignShareCount + "/" + AppSettings.mineSignCreateTime + "/" + AppSettings.mineSignUpdateTime + "/" + AppSettings.mineSignTodayTime)
            val result = AesUtils().encrypt(info, "YOUR_AES_KEY_16B")

            // The snapshot is written to the chosen document 10 ms later. A result without a Uri
            // returns before that write.
            binding!!.importButton.postDelayed({
                val uri = data!!.data ?: return@postDelayed
                val excelTransfer = ExcelTransfer()
                excelTransfer.exportTask(requireContext(), uri, result)
                progressDialog.dismiss()
            }, 10)
        } else if (requestCode == 20002 && resultCode == Activity.RESULT_OK) {
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.setCancelable(false)
            progressDialog.setMessage("请稍候...")
            progressDialog.show()
            binding!!.importButton.postDelayed({
                val uri = data!!.data!!
                val path = uri.path
                if (path != null && path != "null") {
                    val excelTransfer = ExcelTransfer()
                    val result = excelTransfer.importTasks(requireContext(), uri, path)
                    when (result) {
                        -1 -> Toast.makeText(requireContext(), "导入失败，数据内容不对噢，请检测内容后重新导入~", Toast.LENGTH_LONG).show()
                        0 -> Toast.makeText(requireContext(), "导入失败，数据内容不合规则噢~", Toast.LENGTH_LONG).show()
                        1 -> Toast.makeText(requireContext(), "导入失败，数据内容不合规则噢~", Toast.LENGTH_LONG).show()
                        // On success, every section is rebuilt from AppSettings and the task
                        // table, as refreshData does, plus a fresh sign grid.
                        2 -> {
                            Toast.makeText(requireContext(), "导入成功", Toast.LENGTH_LONG).show()
                            val curTime = System.currentTimeMillis()
                            if (AppSettings.mineVipTime > 0L && ((AppSettings.mineVipTime <= 0L) || (curTime <= AppSettings.mineVipTime))) {
                                val date = DateUtils.formatDate(
                                    AppSettings.mineVipTime, "yyyy-MM-dd"
                                )
                                binding!!.vipDateText.text = ("至$date")
                                binding!!.vipButton.setBackgroundResource(R.drawable.shape_vip_on)
                            } else {
                                binding!!.vipDateText.text = "——"
                                binding!!.vipButton.setBackgroundResource(R.drawable.shape_vip_off)
                            }
                            binding!!.coinText.text = "QF豆：" + AppSettings.videoCoinNum
                            binding!!.adCountText.text = " " + AppSettings.videoAdNum + " 个"
                            refreshTaskList()
                            signAdapter = SignAdapter(requireContext())
                            fillSignList()
                            if (AppSettings.curSpeedCount in 1..14) {
                                AppSettings.curSpeedTime = 0L
                                binding!!.speedProgress.reset()
                                binding!!.speedProgress.setMaxValue(15f)
                                binding!!.speedProgress.setValue((AppSettings.curSpeedCount * 1f))
                            }
                            if ((AppSettings.curSpeedTime > 0L) || AppSettings.curSpeedCount >= 15) {
                                AppSettings.curSpeedCount = 0
                                binding!!.speedProgress.reset()
                                val timeLeft = AppSettings.curSpeedTime - System.currentTimeMillis()
                                binding!!.speedProgress.setMaxValue(boostDuration)
                                binding!!.speedProgress.setValue((timeLeft * 1f))
                                startBoostCountdown()
                            }
                        }
                    }
                    progressDialog.dismiss()
                }
            }, 10)
        } else if (requestCode == 20001) {
            progressDialog.dismiss()
        }
    }

    /**
     * Stops both timers so no tick touches the binding afterwards, and drops the EventBus
     * registration made in createView.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (boostTimer != null) {
            boostTimer!!.cancel()
            boostTimer!!.onFinish()
            boostTimer = null
        }
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer!!.onFinish()
            countDownTimer = null
        }
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Returning from the VIP flow, the store or other screens lands here. It refreshes the VIP
     * dialog, pays the rating task once per day, updates the invite progress, then redraws the
     * tasks and the permission button.
     */
    override fun onResume() {
        super.onResume()
        if (vipPending) {
            vipDialog.refreshStatus()
        }
        if (fromMarket) {
            fromMarket = false
            val marketTasks = taskDao!!.findByTag("M")
            if (marketTasks.size > 0 && !DateUtils.isToday(marketTasks[0].updateTime)) {
                binding!!.vipDateText.postDelayed({ this.handleMarketScoreDone(marketTasks) }, 300)
            }
        }
        if (AppSettings.appUserWXOId.isNotEmpty()) {
            queryInviteFriends()
        }
        refreshTaskList()
        refreshPermissionButton()
    }

    /**
     * Counts one rating and stamps today, so onResume does not pay again that day. The reward is
     * 220 coins, 340 while boosted, 420 with VIP or 540 with both.
     */
    private fun handleMarketScoreDone(marketScoreTasks: ArrayList<MineTask>) {
        marketScoreTasks[0].currentTimes = (marketScoreTasks[0].currentTimes + 1)
        marketScoreTasks[0].updateTime = System.currentTimeMillis()
        taskDao!!.update(marketScoreTasks[0])
        val curTime = System.currentTimeMillis()
        var coin: Int
        coin = if (AppSettings.curSpeedTime > 0L) 340 else 220
        if (AppSettings.mineVipTime > 0L && (curTime <= AppSettings.mineVipTime)) coin =
            if (AppSettings.curSpeedTime > 0L) 540 else 420
        AppSettings.videoCoinNum = (AppSettings.videoCoinNum + coin)
        binding!!.coinText.text = "QF豆：" + AppSettings.videoCoinNum
        refreshTaskList()
        confirmDialog.showAd(requireActivity(), "应用市场评分提醒", "恭喜您完成市场评分任务，可获得" + coin + "QF豆", "好的"
        ) { this.dismissMarketDialog() }
        confirmDialog.show()
    }

    /**
     * During a boost only a toast appears. Otherwise agreeing sets boostPending, shows a progress
     * dialog that closes when the ad fails or shows, and passes the verified flag to
     * addBoostProgress.
     */
    private fun onSpeedUpClick(view: View) {
        val speedTime = AppSettings.curSpeedTime
        if (speedTime > 0L) {
            Toast.makeText(requireContext(), "您当前正在加速中，任务奖励可额外获取120QF豆噢~", Toast.LENGTH_LONG).show()
        } else {
            videoAdDialog.show(
                requireActivity(),
                "加速器提醒",
                "是否观看视频获取加速器进度？",
                "同意",
                object : CountdownAgreeDialog.AgreeListener {
                    override fun close() {
                    }

                    override fun onAgree() {
                        boostPending = true
                        progressDialog.setCanceledOnTouchOutside(false)
                        progressDialog.setCancelable(false)
                        progressDialog.setMessage("请稍候...")
                        progressDialog.show()

                        val completeAd: SplashAdCallback = object : SplashAdCallback {
                            override fun onRewardFail() {
                                progressDialog.dismiss()
                            }

                            override fun onRewardShow(ecpm: String) {
                                progressDialog.dismiss()
                            }

                            override fun onRewardClose(rewardVerified: Boolean) {
                                addBoostProgress(rewardVerified)
                            }
                        }
                        App.instance.helper.showRewardVideo(requireActivity(), completeAd)
                    }
                })
            videoAdDialog.show()
        }
    }

    /**
     * Gives outside callers the shared progress dialog.
     */
    fun progressDialogOf() = progressDialog

    /**
     * Lets outside callers feed a boost-ad result into the same point and boost logic that
     * onSpeedUpClick uses.
     */
    fun handleSpeedAdResult(watched: Boolean) = addBoostProgress(watched)

    private fun dismissMarketDialog() {
        confirmDialog.dismiss()
    }

    companion object
}
