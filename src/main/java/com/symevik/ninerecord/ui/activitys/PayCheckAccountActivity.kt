/*
 * Shows an expense entry dialog over a plain screen and checks the entered use text through
 * TextChecker. Once the text is approved, it saves the expense to AccountDao, plays a sound and
 * closes. Data flows from the dialog's onSubmit to TextChecker, then to ExpenseSaveCallback, then
 * to recordAccount. That callback lives outside the class, so it reaches the private dialog and
 * recordAccount through the companion functions. initData must run first, since it creates the
 * player, the window manager and amountEdit.
 */
package com.symevik.ninerecord.ui.activitys

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import app.chart.AppSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.symevik.ninerecord.R
import com.symevik.ninerecord.base.base.NBaseMVPActivity
import com.symevik.ninerecord.bean.KAccount
import com.symevik.ninerecord.bean.KClassify
import app.database.AccountDao
import com.symevik.ninerecord.databinding.MemoBGAddActivityBinding
import app.dialog.MemoBGAddView
import checker.TextChecker
import app.word.search.WordSearcher
import app.util.AssetUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PayCheckAccountActivity : NBaseMVPActivity<WordSearcher?, Any?>() {
    /**
     * Looked up from the dialog in initData; clearAmount asserts it is non-null, so it must not be
     * called earlier.
     */
    private var amountEdit: EditText? = null
    private var windowManager: WindowManager? = null
    /**
     * Set from outside; recordAccount removes it from the window manager once an expense is saved.
     */
    private var overlayView: View? = null
    private var player: MediaPlayer? = null
    private var currentIndex = -1
    private var classifyList = ArrayList<KClassify>()

    protected lateinit var binding: MemoBGAddActivityBinding


    fun setOverlayView(view: View?) {
        overlayView = view
    }

    fun clearAmount() {
        amountEdit!!.setText("")
    }

    /**
     * Saves one expense. For users without active VIP time, it also uses up one remaining
     * bgAccountCount entry, never going below zero.
     */
    private fun recordAccount(desc: String, classifyName: String, classifyId: String,
                              kaAmount: Int, dateMonth: String, createTime: Long) {
        // The day string is taken at save time, while createTime is the timestamp fixed when the
        // screen opened.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        val kAccount = KAccount()
        kAccount.kaUse = desc
        kAccount.setKcName(classifyName)
        kAccount.setKcObjectId(classifyId)
        kAccount.setKaMemoDesc("")
        kAccount.setKaAmount(kaAmount)
        kAccount.setDateMonth(dateMonth)
        kAccount.setDate(today)
        kAccount.createTime = createTime
        AccountDao(this).insert(kAccount)
        val nowsd = System.currentTimeMillis()
        // VIP counts as inactive when mineVipTime is zero or less, or is already below the current
        // millis.
        if (AppSettings.mineVipTime <= 0 || nowsd > AppSettings.mineVipTime) {
            if (AppSettings.bgAccountCount > 0) {
                AppSettings.bgAccountCount = AppSettings.bgAccountCount - 1
            }

        }
        overlayView?.let { windowManager?.removeView(it) }
        // The activity finishes only when the sound ends, not right after the insert.
        player!!.start()
        player!!.setOnCompletionListener {
            dialog.dismiss()
            dialog.reset()
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        binding = MemoBGAddActivityBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        player = MediaPlayer.create(this, R.raw.account)
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val sdf = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        // 获取当前日期
        val dateMonth = sdf.format(Date()).toString()
        // 获取当前月份
        val parts = Regex("-").split(dateMonth, 2)
        // A leading zero is stripped before setData calls toInt; e.g. month part "07" becomes "7".
        var month = parts[1]
        if (parts[1].startsWith("0")) {
            month = parts[1].substring(1, parts[1].length)
        }
        val year = parts[0]
        // Captured once, so every save from this screen carries the time the screen was opened.
        val date = System.currentTimeMillis()

// 获取kaClassify.json文件中的内容
        val jsonStr = AssetUtil.readAsset("kaClassify.json")
        val gson = Gson()
        val type = object : TypeToken<ArrayList<KClassify?>?>() {}.type
        var classifies: ArrayList<KClassify?> = gson.fromJson(jsonStr, type)

        dialog.setData(year.toInt(), month.toInt(), classifies, object : MemoBGAddView.Listener {
            override fun onSubmit(
                amount: Int,
                budgetValue: Int,
                accountUse: String,
                classifyName: String,
                classifyId: String
            ) {
                // Submitting saves nothing directly; saving waits for TextChecker to report back
                // to ExpenseSaveCallback.
                TextChecker.check(
                    accountUse, ExpenseSaveCallback(
                        this@PayCheckAccountActivity,
                        budgetValue,
                        dateMonth,
                        date,
                        accountUse,
                        classifyName,
                        classifyId,
                        amount
                    )
                )
            }

            override fun close() {
                dialog.dismiss()
                dialog.reset()
                finish()
            }
        })
        amountEdit = dialog.findViewById(R.id.amount_input)
        dialog.show()


    }

    override fun initView() {
        mPresenter = WordSearcher()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the MediaPlayer created in initData; a null player is skipped.
        player?.release()
    }


    /**
     * Created on first use, which is inside initData, and shared with ExpenseSaveCallback through
     * getDialogOf.
     */
    private val dialog: MemoBGAddView by lazy { MemoBGAddView(this) }

    companion object {

        fun saveAccount(
            activity: PayCheckAccountActivity, desc: String, classifyName: String,
            classifyId: String, kaAmount: Int, dateMonth: String, createTime: Long
        ) {
            activity.recordAccount(desc, classifyName, classifyId, kaAmount, dateMonth, createTime)
        }

        fun getDialogOf(activity: PayCheckAccountActivity): MemoBGAddView {
            return activity.dialog
        }
    }

}
