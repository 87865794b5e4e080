/*
 * Watches posted notifications from two payment apps, recognises money received or paid from their
 * title and ticker text, and stores each amount as a KAccount. onNotificationPosted picks the case
 * and parses the amount, recordPayment finds the channel's classify id in a bundled asset, and
 * saveAccountRecord inserts the record and updates a JSON list of names in AppSettings.
 * mediaPlayer is shared: each matched notification replaces it with the sound for its case, which
 * ReceiverHandler plays two seconds later.
 */
package com.symevik.ninerecord.receiver

import android.app.Notification
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log

import com.google.gson.Gson
import com.symevik.ninerecord.R
import com.symevik.ninerecord.bean.KAccount
import com.symevik.ninerecord.bean.KClassify

import app.database.AccountDao
import app.chart.AppSettings
import app.util.AssetUtil
import app.util.CommonUtils

import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class PayCheckReceiver : NotificationListenerService() {
    private var mediaPlayer: MediaPlayer?=null
    private lateinit var mHandler: ReceiverHandler
    /**
     * Both dates come from the clock at call time: date is formatted here as yyyy-MM-dd, while
     * dateMonth arrives from recordPayment. The memo is always empty.
     */
    private fun saveAccountRecord(type : Int, kaUse : String, kcName : String, kcObjectId : String, kaAmount : Int, dateMonth: String, createTime: Long) {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val date = dateFormat.format(Date())
        val account = KAccount()
        account.type = type
        account.kaUse = kaUse
        account.kcName = kcName
        account.kcObjectId = kcObjectId
        account.kaMemoDesc = ""
        account.kaAmount = kaAmount
        account.dateMonth = dateMonth
        account.date = date
        account.createTime = createTime
        AccountDao(this).insert(account)
        // mineBankSelected keeps each name once; a stored value that fails to parse is replaced by
        // a list holding only this kcName.
        var mineBankSelected = arrayListOf<String>()
        if (AppSettings.mineBankSelected.isNotEmpty()) {
            val listType = StringListTypeToken().type
            try {
                mineBankSelected =
                    CommonUtils.gson.fromJson(AppSettings.mineBankSelected, listType)
            } catch (e: Exception) {
                mineBankSelected = arrayListOf()
            }
        }
        if (!mineBankSelected.contains(kcName)) {
            mineBankSelected.add(kcName)
        }
        val mineBankSelectedJson = CommonUtils.gson.toJson(mineBankSelected)
        AppSettings.mineBankSelected = mineBankSelectedJson
    }

    private fun startPlayer() {
        // mediaPlayer is non-null after onCreate, and this plays whichever player the latest
        // matched notification created.
        mediaPlayer!!.start()
        mediaPlayer!!.setOnCompletionListener { }
    }

    /**
     * accountType is 0 for money received and 1 for money paid; kaAmount is in hundredths of a
     * yuan.
     */
    private fun recordPayment(accountType: Int, bankName: String, kaAmount: Int) {
        val dateMonth = SimpleDateFormat("yyyy-MM", Locale.CHINA)
            .format(Date())
        val createTime = System.currentTimeMillis()
        val classifyJson = AssetUtil.readAsset("kaClassify.json")
        val classifyList: ArrayList<*>
        val gson = Gson()
        val typeToken = KClassifyListTypeToken()
        val listType = typeToken.type
        classifyList = gson.fromJson(classifyJson, listType)
        var j = 0
        val classifyListSize = classifyList.size
        var objectId = ""
        // Linear search for the first KClassify whose kcName equals bankName; with no match,
        // objectId stays empty.
        while (j < classifyListSize) {
            val item = classifyList[j] as KClassify
            if (bankName == item.kcName) {
                objectId = item.objectId
                break
            }
            j++
        }
        saveAccountRecord(
            accountType,
            "自动记账-无",
            bankName,
            objectId,
            kaAmount,
            dateMonth,
            createTime
        )
    }

    override fun onCreate() {
        super.onCreate()
        mediaPlayer = MediaPlayer.create(this, R.raw.mm_smszhidao)
        // The handler is created here so that it binds to the looper of the thread that runs
        // onCreate.
        mHandler = ReceiverHandler(this)
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        super.onNotificationPosted(sbn)
        if (sbn != null) {
            val packageName = sbn.packageName
            val tickerTxt =
                if (sbn.notification.tickerText != null) sbn.notification.tickerText.toString() else ""
            // A missing title becomes the text null through the template, which matches none of
            // the cases.
            val titleStr = "${sbn.notification.extras[Notification.EXTRA_TITLE]}"
            val text = sbn.notification.extras[Notification.EXTRA_TEXT]
            Log.i("setValue", "packageName ${packageName}:UU:tickerTxt = ${tickerTxt}:UU:title = ${titleStr}:UU:text = $text")
            // The cases are checked in order and at most one runs; received and paid differ by
            // whether the 收款 marker appears in the title or ticker text.
            val weiXinReceived = packageName == "com.tencent.mm" && titleStr == "微信支付" && Regex("收款").containsMatchIn(tickerTxt)
            val alipayReceived = packageName == "com.eg.android.AlipayGphone" && Regex("收款").containsMatchIn(titleStr)
            val weiXinPayed = packageName == "com.tencent.mm" && titleStr == "微信支付" && !Regex("收款").containsMatchIn(tickerTxt)
            val alipayPayed = packageName == "com.eg.android.AlipayGphone" && titleStr == "交易提醒" && !Regex("收款").containsMatchIn(tickerTxt)
            // Amounts are recorded in hundredths of a yuan
            try { // a text without an amount in the expected form records nothing
            if (weiXinReceived) {
                mediaPlayer = MediaPlayer.create(this, R.raw.mm_smszhidao)
                val df = DecimalFormat("0")
                // The amount is the text between the first 款 and the first 元; for 0.57, the
                // product 56.99999999999999 is rounded by DecimalFormat to 57.
                val amountText = tickerTxt.substring(tickerTxt.indexOf("款", 0, false) + 1, tickerTxt.indexOf("元", 0, false))
                val amountCents = df.format(amountText.toDouble() * 100)
                recordPayment(0, "微信", amountCents.toInt())
                // Message 1 makes ReceiverHandler start the player two seconds later.
                mHandler.sendEmptyMessageDelayed(1, 2000)
            }else if (alipayReceived) {
                mediaPlayer = MediaPlayer.create(this, R.raw.mm_smszhidao)
                val df = DecimalFormat("0")
                val amountText = titleStr.substring(titleStr.indexOf("款", 0, false) + 1, titleStr.indexOf("元", 0, false))
                val amountCents = df.format(amountText.toDouble() * 100)
                recordPayment(0, "支付宝", amountCents.toInt())
                mHandler.sendEmptyMessageDelayed(1, 2000)
            }else if (weiXinPayed) {
                mediaPlayer = MediaPlayer.create(this, R.raw.mm_tydzhidao)
                val df = DecimalFormat("0")
                // Here the amount runs from just after the first ¥ to the end of the ticker text.
                val amountText = tickerTxt.substring(tickerTxt.indexOf("¥", 0, false) + 1, tickerTxt.length)
                val amountCents = df.format(amountText.toDouble() * 100)
                recordPayment(1, "微信", amountCents.toInt())
                mHandler.sendEmptyMessageDelayed(1, 2000)
            }else if (alipayPayed) {
                mediaPlayer = MediaPlayer.create(this, R.raw.mm_tydzhidao)
                val df = DecimalFormat("0")
                // Here the amount lies between the first 笔 and the first 元 of the ticker text.
                val amountText = tickerTxt.substring(tickerTxt.indexOf("笔", 0, false) + 1, tickerTxt.indexOf("元", 0, false))
                val amountCents = df.format(amountText.toDouble() * 100)
                recordPayment(1, "支付宝", amountCents.toInt())
                mHandler.sendEmptyMessageDelayed(1, 2000)
            }
            } catch (e: RuntimeException) { Log.w("setValue", "no amount in $titleStr / $tickerTxt", e) }
        }
    }

    /**
     * Plays the sound for message 1; other message codes are ignored.
     */
    private class ReceiverHandler(payCheckReceiver: PayCheckReceiver) : Handler() {
        private val receiverRef: WeakReference<PayCheckReceiver> = WeakReference(payCheckReceiver)
        private var receiver: PayCheckReceiver? = receiverRef.get()

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                receiver!!.startPlayer()
            }
        }

    }
}
