/*
 * Lets the user export bookkeeping records to an .xlsx file. The export covers either all records
 * or those in a date range picked on the calendar, and can be limited to all, income or
 * disbursement entries. Calendar range callbacks fill the start and end strings and the yyyyMM
 * month fields. The export button checks storage permission, then exportAccounts uses the
 * membership time, those month fields and the remaining ad-free count to decide whether a rewarded
 * video comes before the system create-document picker. Every path opens that picker with request
 * code 20001, and onActivityResult then runs onExportDocumentPicked, which sums amounts, gathers
 * records and passes them to ExcelTransfer before closing the screen.
 */
package com.symevik.ninerecord.ui.activitys

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.symevik.ninerecord.App
import com.symevik.ninerecord.R
import com.symevik.ninerecord.base.base.NBaseMVPActivity
import com.symevik.ninerecord.bean.KAccount
import core.AppFlags
import app.chart.AppSettings
import app.chart.ExcelTransfer
import app.database.AccountDao
import com.symevik.ninerecord.databinding.ActivityRangeNrDateExcelBinding
import app.dialog.NativeAdDialog
import ad.listener.SplashAdCallback
import app.word.search.WordSearcher
import app.util.CommonUtils
import app.util.DateUtils
import ui.textview.MessageTextView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Its presenter is a WordSearcher set in initView. initData registers this activity as the
 * calendar's range, month-change and intercept listener.
 */
class RangeNRDateExcelActivity : NBaseMVPActivity<WordSearcher?, Any?>(),
    CalendarView.OnCalendarRangeSelectListener,
    CalendarView.OnMonthChangeListener, CalendarView.OnCalendarInterceptListener,
    CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener {
    /**
     * Assigned in initData before any listener is attached, so every click and calendar callback
     * can use it.
     */
    protected lateinit var binding: ActivityRangeNrDateExcelBinding
    /**
     * Created in initData. The export steps dereference it with !!, so they rely on initData
     * having run first.
     */
    private var accountDao: AccountDao? = null
    /**
     * Year and month of the range start as yyyyMM; for example 2024-05-03 gives 202405.
     * exportAccounts compares it with curMonth to choose the ad-free case.
     */
    private var startMonth = 0
    /**
     * yyyyMM of the range end. A new start tap resets it to 0, so crossMonth stays true until an
     * end day is picked.
     */
    private var endMonth = 0
    private var isRangeMode = false
    private var crossMonth = false
    private var curMonth = 0
    /**
     * 0 exports all records, 1 income only and 2 disbursement only. The three type buttons set it,
     * and onExportDocumentPicked reads it when the file is written.
     */
    private var exportType = 0
    /**
     * mStartTime and mEndTime hold yyyy-MM-dd for the confirm message. The DateTime pair holds the
     * yyyy-MM-dd HH:mm:ss query bounds, and an empty string means that side has not been picked
     * yet.
     */
    private var mStartTime: String = ""
    private var mEndTime: String = ""
    private var mStartDateTime: String = ""
    private var mEndDateTime: String = ""
    /**
     * First page number passed to the paged DAO query in allPages.
     */
    private var mFirstPage = 1

    /**
     * progressDialog is the non-cancellable progress dialog. confirmDialog is used for the
     * confirmation prompts.
     */
    private val progressDialog by lazy {
        MessageTextView(this)
    }
    private val confirmDialog by lazy {
        NativeAdDialog(this)
    }
    /**
     * Created on the first export tap that lacks permission. It is used to request read and write
     * storage permission together.
     */
    private val rxPermissions by lazy {
        RxPermissions(this)
    }
    /**
     * Flips between whole-data export (select1) and range export (select2). The icon always
     * mirrors isRangeMode.
     */
    private fun toggleRangeMode() {
        if (!isRangeMode) {
            binding.rangeToggle.setImageResource(R.drawable.select2)
            isRangeMode = true
        } else {
            binding.rangeToggle.setImageResource(R.drawable.select1)
            isRangeMode = false
        }
    }

    override fun initView() {
        setPresenter(WordSearcher())
    }
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The layout must be inflated and set as the content view before any binding access below.
        binding = ActivityRangeNrDateExcelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The light status bar flag gives dark status bar icons. headerView is then sized to the
        // status bar height so the content starts below it.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        params.height = CommonUtils.getStatusBarHeight(this)
        binding.headerView.layoutParams = params
        binding.backButton.setOnClickListener {
            finish()
        }
        accountDao = AccountDao(this)
        val date =
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        // Year and month as yyyyMM ("2024-05-20" gives 202405), the form startMonth and endMonth
        // take from the calendar.
        curMonth = Regex("-").split(date, 3).let { it[0].toInt() * 100 + it[1].toInt() }
        // The default is to export every type, with the three icons set to match.
        exportType = 0
        binding.allIcon.setImageResource(R.drawable.select2)
        binding.incomeIcon.setImageResource(R.drawable.select1)
        binding.disburseIcon.setImageResource(R.drawable.select1)


        // Membership counts as active when mineVipTime is set and has not passed yet. Members get
        // the plain tip. Others get a tip saying that only exports inside the current month skip
        // the ad.
        val unix = System.currentTimeMillis()
        val settings = AppSettings
        if (settings.mineVipTime > 0 && unix <= settings.mineVipTime) {
            binding.tipText.text = "注：选中筛选时间表示导出该范围记账数据，否则导出所有数据。"
        } else {
            binding.tipText.text = "注：本月内导出记账数据免广告，其他时间范围需要观看广告噢！" +
                    "\n选中筛选时间表示导出该范围记账数据，否则导出所有数据。"
        }
        binding.rangeToggle.setOnClickListener {
            toggleRangeMode()
        }

        binding.exportButton.setOnClickListener {
            // The flag is refreshed from the real permission state on every tap rather than taken
            // from an earlier value.
            AppFlags.storagePermissionGranted =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED
            if (!AppFlags.storagePermissionGranted) {
                // Without write permission the user first confirms this prompt, and only then is
                // the system permission request made.
                confirmDialog.showAd(
                    this,
                    "导出记账权限",
                    "该功能需要获取存储权限，是否允许？",
                    "同意"
                ) {
                    confirmDialog.dismiss()
                    AppFlags.storagePermissionGranted =
                        ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) ==
                                PackageManager.PERMISSION_GRANTED
                    // RxPermissions emits one Boolean that is true only when both permissions are
                    // granted, and only then does export start. A denial just stores false in the
                    // flag.
                    rxPermissions.request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                        .subscribe {
                            AppFlags.storagePermissionGranted = it
                            if (it) {
                                exportAccounts()
                            }
                        }
                }
                confirmDialog.show()
            } else {
                exportAccounts()
            }

        }

        binding.allButton.setOnClickListener {
            exportType = 0
            binding.allIcon.setImageResource(R.drawable.select2)
            binding.incomeIcon.setImageResource(R.drawable.select1)
            binding.disburseIcon.setImageResource(R.drawable.select1)
        }

        binding.incomeButton.setOnClickListener {
            exportType = 1
            binding.allIcon.setImageResource(R.drawable.select1)
            binding.incomeIcon.setImageResource(R.drawable.select2)
            binding.disburseIcon.setImageResource(R.drawable.select1)
        }
        binding.disburseButton.setOnClickListener {
            exportType = 2
            binding.allIcon.setImageResource(R.drawable.select1)
            binding.incomeIcon.setImageResource(R.drawable.select1)
            binding.disburseIcon.setImageResource(R.drawable.select2)
        }
        binding.calendarView.setOnCalendarRangeSelectListener(this)
        binding.calendarView.setOnMonthChangeListener(this)
        binding.calendarView.setOnCalendarInterceptListener(this)
        // Selectable days run from 2023-04-01 to today, so the user cannot pick a future day.
        binding.calendarView.setRange(
            2023,
            4,
            1,
            binding.calendarView.curYear,
            binding.calendarView.curMonth,
            binding.calendarView.curDay
        )
        // Posted so that the scroll runs after the calendar has been laid out.
        binding.calendarView.post { binding.calendarView.scrollToCurrent() }
    }

    // android.intent.action.CREATE_DOCUMENT
    private fun exportAccounts() {
        // This method only picks and shows the right confirm dialog. The file itself is written
        // later, after the picker returns through onActivityResult.
        val unix = System.currentTimeMillis()
        // In range mode only the picked range is exported. Otherwise every record is exported and the calendar
        // selection is ignored.
        if (!isRangeMode) {
            // Members get a plain confirm that goes straight to the picker, with no ad and no
            // credit spent.
            val settings = AppSettings
            if (settings.mineVipTime > 0 && unix <= settings.mineVipTime) {
                confirmDialog.showAd(this@RangeNRDateExcelActivity, "导出记账",
                    "是否导出所有记账数据？", "导出") {
                    confirmDialog.dismiss()
                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                    intent.type = "application/*"
                    intent.putExtra(Intent.EXTRA_TITLE, "途九记记账.xlsx")
                    startActivityForResult(intent, 20001)
                }
                confirmDialog.show()
            } else {
                val settings = AppSettings
                // Non-members see how many ad-free exports remain; for example videoAdNum 3 gives
                // 导出(免广告3个). With 0 credits the button says an ad will be watched.
                var buttonText = "导出(看广告)"
                if (settings.videoAdNum > 0) {
                    buttonText = "导出(免广告" + settings.videoAdNum + "个)"
                }

                confirmDialog.showAd(this@RangeNRDateExcelActivity, "导出记账",
                    "是否导出所有记账数据？", buttonText) {
                    runExportWithAd()
                }
                confirmDialog.show()
            }
        } else {
            // A new start tap clears mEndDateTime, so a range with only a start picked stops here.
            if (mStartDateTime.isEmpty()) {
                Toast.makeText(this, "请选择开始时间~", Toast.LENGTH_LONG).show()

            } else if (mEndDateTime.isEmpty()) {
                Toast.makeText(this, "请选择结束时间~", Toast.LENGTH_LONG).show()

            } else {
                val startTime: Long = DateUtils.toTimeMillis(mStartDateTime)
                val endTime: Long = DateUtils.toTimeMillis(mEndDateTime)
                // Because mEndDateTime is already the day after the end day, picking one day for both
                // start and end still gives a positive diff of one day and passes this check.
                val diff = endTime - startTime

                if (diff <= 0) {
                    Toast.makeText(this, "请选择合理的时间噢~", Toast.LENGTH_LONG).show()

                } else {
                    val settings = AppSettings
                    // The message uses the display strings, e.g. 2024-05-01~2024-05-09, and not
                    // the shifted end bound held in mEndDateTime.
                    var message = "是否导出" + mStartTime + "~" + mEndTime + "的记账数据？"
                    if (settings.mineVipTime > 0 && unix <= settings.mineVipTime) {
                        confirmDialog.showAd(this@RangeNRDateExcelActivity, "导出记账",
                            message, "导出") {
                            startCreateDocumentForRange()
                        }
                        confirmDialog.show()
                    } else {
                        // The ad-free branch for non-VIP users needs the whole selection to lie in
                        // one month (yyyyMM), no earlier than curMonth. The calendar never allows
                        // days after today, so this means the current month.
                        if (!crossMonth && startMonth >= curMonth) {
                            confirmDialog.showAd(this@RangeNRDateExcelActivity, "导出记账",
                                message,"导出") {
                                startCreateDocument()
                            }
                            confirmDialog.show()
                        } else {
                            val settings = AppSettings
                            var buttonText = "导出(看广告)"
                            if (settings.videoAdNum > 0) {
                                buttonText = "导出(免广告" + settings.videoAdNum + "个)"
                            }
                            confirmDialog.showAd(this@RangeNRDateExcelActivity, "导出记账",
                                message, buttonText) {
                                runAdExport(this)
                            }
                            confirmDialog.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a non-cancellable progress dialog. It then either spends one ad-free credit and opens
     * the picker at once, or plays a rewarded video whose callbacks open the picker. This
     * range-mode path behaves the same way as runExportWithAd.
     */
    private fun runAdExport(activity: RangeNRDateExcelActivity) {
        activity.progressDialog.setCanceledOnTouchOutside(false)
        activity.progressDialog.setCancelable(false)
        activity.progressDialog.setMessage("请稍候...")
        activity.progressDialog.show()

        val settings = AppSettings
        if (settings.videoAdNum > 0) {
            activity.confirmDialog.dismiss()
            activity.progressDialog.dismiss()
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            intent.type = "application/*"
            intent.putExtra(Intent.EXTRA_TITLE, "途九记记账.xlsx")
            activity.startActivityForResult(intent, 20001)

            // One ad-free credit is spent per export in this branch, e.g. 3 becomes 2, whether or
            // not a file is chosen afterwards.
            settings.videoAdNum = settings.videoAdNum - 1
        } else {
            App.instance.helper.showVerifiedRewardVideo(activity, object : SplashAdCallback {
                // When the video fails, both dialogs are dismissed and the picker still opens, so
                // the export continues without a reward.
                override fun onRewardFail() {
                    activity.confirmDialog.dismiss()
                    activity.progressDialog.dismiss()
                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                    intent.type = "application/*"
                    intent.putExtra(Intent.EXTRA_TITLE, "途九记记账.xlsx")
                    activity.startActivityForResult(intent, 20001)
                }

                // While the video plays this only closes the dialogs. The picker waits for
                // onRewardClose.
                override fun onRewardShow(ecpm: String) {
                    activity.confirmDialog.dismiss()
                    activity.progressDialog.dismiss()
                }

                // Opens the picker once the video closes, whatever the value of rewardVerified.
                override fun onRewardClose(rewardVerified: Boolean) {
                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                    intent.type = "application/*"
                    intent.putExtra(Intent.EXTRA_TITLE, "途九记记账.xlsx")
                    activity.startActivityForResult(intent, 20001)
                }
            })
        }
    }

    /**
     * Used for whole-data exports by non-members and follows the same credit-or-video flow as
     * runAdExport.
     */
    private fun runExportWithAd() {
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        progressDialog.setMessage("请稍候...")
        progressDialog.show()

        val settings = AppSettings
        if (settings.videoAdNum > 0) {
            confirmDialog.dismiss()
            progressDialog.dismiss()
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            intent.type = "application/*"
            intent.putExtra(Intent.EXTRA_TITLE, "途九记记账.xlsx")
            startActivityForResult(intent, 20001)

            settings.videoAdNum = settings.videoAdNum - 1
        } else {
            App.instance.helper.showVerifiedRewardVideo(this, object : SplashAdCallback {
                override fun onRewardFail() {
                    confirmDialog.dismiss()
                    progressDialog.dismiss()
                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                    intent.type = "application/*"
                    intent.putExtra(Intent.EXTRA_TITLE, "途九记记账.xlsx")
                    startActivityForResult(intent, 20001)
                }

                override fun onRewardShow(ecpm: String) {
                    confirmDialog.dismiss()
                    progressDialog.dismiss()
                }

                override fun onRewardClose(rewardVerified: Boolean) {
                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                    intent.type = "application/*"
                    intent.putExtra(Intent.EXTRA_TITLE, "途九记记账.xlsx")
                    startActivityForResult(intent, 20001)
                }
            })
        }
    }

    /**
     * Closes the confirm dialog and opens the picker with no ad. It is used for a non-member range
     * that lies inside the current month.
     */
    private fun startCreateDocument() {
        confirmDialog.dismiss()
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.type = "application/*"
        intent.putExtra(Intent.EXTRA_TITLE, "途九记记账.xlsx")
        startActivityForResult(intent, 20001)
    }

    /**
     * The same picker launch, used by members exporting a range.
     */
    private fun startCreateDocumentForRange() {
        confirmDialog.dismiss()
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.type = "application/*"
        intent.putExtra(Intent.EXTRA_TITLE, "途九记记账.xlsx")
        startActivityForResult(intent, 20001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns a result other than RESULT_OK, so nothing is written and the
        // screen stays open.
        if (requestCode == 20001 && resultCode == Activity.RESULT_OK) {
            // 导出系统文件后回调
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.setCancelable(false)
            progressDialog.setMessage("请稍候...")
            progressDialog.show()
            // The export is posted to run about 10 ms later on the main thread, so this callback
            // returns and the progress dialog is shown first. data is forced non-null here.
            binding.backButton.postDelayed({ onExportDocumentPicked(data!!) }, 10)

        }
    }

    /**
     * Writes the workbook to the picked uri, then dismisses the progress dialog and finishes the
     * activity. DAO sums are divided by 100 and rounded to two decimal places through
     * DecimalFormat.
     */
    private fun onExportDocumentPicked(data: Intent) {
        val uri = data.data ?: return
        val transfer = ExcelTransfer()
        if (!isRangeMode) {
            if (exportType == 0) {
                // The whole-data balance is income minus disbursement, each divided by 100 and
                // rounded first. Income 12345 and disbursement 10010 give 123.45 - 100.1. The last
                // argument, -1, matches the code that allPages uses for every type.
                var incomeSum = accountDao!!.sumByType(0)
                var disburseSum = accountDao!!.sumByType(1)
                val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
                val balance = df.format(incomeSum * 1.0 / 100).toDouble() - df.format(disburseSum * 1.0 / 100).toDouble()
                transfer.exportAccounts(this, uri, balance.toString(), -1)

            } else if (exportType == 1) {
                // The income-only export passes the income total, e.g. 5005 becomes 50.05, with
                // type code 0. The disbursement branch below does the same with code 1.
                var incomeSum = accountDao!!.sumByType(0)
                val balance = incomeSum * 1.0 / 100
                val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
                val roundedBalance = df.format(balance).toDouble()
                transfer.exportAccounts(this, uri, roundedBalance.toString(), 0)
            } else if (exportType == 2) {
                var disburseSum = accountDao!!.sumByType(1)
                val balance = disburseSum * 1.0 / 100
                val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
                val roundedBalance = df.format(balance).toDouble()
                transfer.exportAccounts(this, uri, roundedBalance.toString(), 1)
            }
        } else {
            // Range mode reads the same bounds that exportAccounts checked. The sums use the
            // string bounds, and the record list uses their millisecond values.
            val startTime: Long = DateUtils.toTimeMillis(mStartDateTime)
            val endTime: Long = DateUtils.toTimeMillis(mEndDateTime)

            var allAccounts: ArrayList<KAccount>
            var rangeBalance: Double
            if (exportType == 0) {
                allAccounts =
                    allPages(startTime, endTime, -1) // 全部
                var incomeSum = accountDao!!.sumByTimeRange(mStartDateTime, mEndDateTime, 0)
                var disburseSum = accountDao!!.sumByTimeRange(mStartDateTime, mEndDateTime, 1)
                val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
                rangeBalance = df.format(incomeSum * 1.0 / 100).toDouble() - df.format(disburseSum * 1.0 / 100).toDouble()
            } else if (exportType == 1) {
                allAccounts =
                    allPages(startTime, endTime, 0)
                var incomeSum = accountDao!!.sumByTimeRange(mStartDateTime, mEndDateTime, 0)
                val balance = incomeSum * 1.0 / 100
                val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
                rangeBalance = df.format(balance).toDouble()
            } else if (exportType == 2) {
                allAccounts =
                    allPages(startTime, endTime, 1)
                var disburseSum = accountDao!!.sumByTimeRange(mStartDateTime, mEndDateTime, 1)
                val balance = disburseSum * 1.0 / 100
                val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.CHINA))
                rangeBalance = df.format(balance).toDouble()
            } else {
                rangeBalance = 0.0
                allAccounts = ArrayList()
            }

            // Unlike the whole-data path, the range path gathers the records here and passes the
            // list to ExcelTransfer together with the balance string.
            transfer.exportAccountsDetailed(this, uri, allAccounts, rangeBalance.toString())
        }
        progressDialog.dismiss()
        finish()
    }

    /** Every record of the range, page after page (the DAO gives 10 a page from page mFirstPage = 1). */
    private fun allPages(startTime: Long, endTime: Long, type: Int): ArrayList<KAccount> {
        // do-while, so the first page is always queried. The loop stops at the first empty page,
        // so the DAO is called once more than there are filled pages; for example 23 records read
        // pages 1 to 4.
        val all = ArrayList<KAccount>()
        var page = mFirstPage
        do {
            val accounts = accountDao!!.listByTimeRangePage(page++, startTime, endTime, type)
            all.addAll(accounts)
        } while (accounts.isNotEmpty())
        return all
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onMonthChange(year: Int, month: Int) {
        // The month is padded to two digits: 2024 and 5 give 2024-05, and 2024 and 11 give
        // 2024-11.
        binding.monthText.text = (year.toString() + "-" + if (month < 10) "0$month" else month.toString() + "")
    }

    override fun onYearChange(month: Int) {
    }

    override fun onCalendarOutOfRange(calendar: Calendar) {
    }

    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
    }

    override fun onCalendarSelectOutOfRange(calendar: Calendar) {
    }

    override fun onSelectOutOfRange(calendar: Calendar, isOutOfMinRange: Boolean) {
    }

    /**
     * Returning false means no in-range day is intercepted, so any of them can be picked.
     */
    override fun onCalendarIntercept(calendar: Calendar): Boolean {
        return false
    }

    /**
     * Shows the day and whether it was a tap on an intercepted day or a day marked invalid.
     */
    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
        Toast.makeText(
            this,
            calendar.toString() + (if (isClick) "拦截不可点击" else "拦截设定为无效日期"),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * A call with isEnd false starts a new range and clears the end. A call with isEnd true sets
     * the end. crossMonth is recomputed after either call.
     */
    override fun onCalendarRangeSelect(calendar: Calendar?, isEnd: Boolean) {
        if (!isEnd) {
            startMonth = calendar!!.year * 100 + calendar.month
            endMonth = 0
            // Month and day are zero-padded so the strings keep the yyyy-MM-dd HH:mm:ss form that
            // DateUtils.toTimeMillis and the DAO receive.
            var monthStr = calendar.month.toString() + ""
            if (calendar.month < 10) {
                monthStr = "0" + calendar.month.toString() + ""
            }
            var dayStr = calendar.day.toString() + ""
            if (calendar.day < 10) {
                dayStr = "0" + calendar.day.toString() + ""
            }
            var year = calendar.year.toString() + ""
            binding.startText.text = "开始时间：$year-$monthStr-$dayStr"
            binding.endText.text = "结束时间：——"
            // The start bound is midnight at the start of the picked day.
            mStartDateTime = "$year-$monthStr-$dayStr 00:00:00"
            mStartTime = "$year-$monthStr-$dayStr"
            mEndDateTime = ""
        } else {
            // yyyyMM of the end day. When both days lie in one month, e.g. 202405 and 202405,
            // crossMonth becomes false.
            endMonth = calendar!!.year * 100 + calendar.month
            var monthStr = calendar.month.toString() + ""
            if (calendar.month < 10) {
                monthStr = "0" + calendar.month.toString() + ""
            }
            var nextDay = calendar.day + 1
            var nextDayStr = nextDay.toString() + ""
            if (nextDay < 10) {
                nextDayStr = "0" + nextDay.toString() + ""
            }
            var dayStr = calendar.day.toString() + ""
            if (calendar.day < 10) {
                dayStr = "0" + calendar.day.toString() + ""
            }
            var year = calendar.year.toString() + ""
            binding.endText.text = "结束时间：$year-$monthStr-$dayStr"
            mEndTime = "$year-$monthStr-$dayStr"
            // The stored end bound is midnight after the picked day, so records on the end day
            // fall inside the range. For example, end day 9 gives "…-09" for display and "…-10
            // 00:00:00" as the bound.
            mEndDateTime = "$year-$monthStr-$nextDayStr 00:00:00"
        }
        // crossMonth is true when the start and end months (yyyyMM) differ. exportAccounts uses this
        // together with startMonth to decide whether an ad is needed.
        crossMonth = startMonth != endMonth
    }
}
