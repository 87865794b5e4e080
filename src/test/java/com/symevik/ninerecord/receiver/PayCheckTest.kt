/*
 * Posts built notifications to the PayCheckReceiver listener and drives the quick entry activity
 * that the launcher's static shortcut opens. It also triggers NRShortcutReceiver through a pin
 * request, then checks what each step leaves in AccountDao, AppSettings and toasts. Every
 * MediaPlayer is reported as half-second media and collected when created, so a test can read the
 * newest one's state. The quick entry test starts a TextCheckServer, because it expects the
 * blocked purpose text to be refused.
 */
package com.symevik.ninerecord.receiver

import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.media.MediaPlayer
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.chart.AppSettings
import app.database.AccountDao
import app.prefs.SPUtils
import com.symevik.ninerecord.App
import com.symevik.ninerecord.R
import com.symevik.ninerecord.ui.activitys.PayCheckAccountActivity
import com.symevik.ninerecord.ui.activitys.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.xmlpull.v1.XmlPullParser
import java.time.Duration

/** Records from payment notifications, the quick entry screen of the launcher shortcut, and the shortcut callback. */
@RunWith(RobolectricTestRunner::class)
class PayCheckTest {
    /**
     * Read on each use, because Robolectric creates a new application for every test.
     */
    private val app: App get() = RuntimeEnvironment.getApplication() as App
    private val players = mutableListOf<MediaPlayer>()

    init {
        // MediaInfo(500, 0) gives any data source a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    }

    /**
     * Zero seconds runs only what is already due, without moving the clock.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun post(listener: PayCheckReceiver, pkg: String, title: String, ticker: String) {
        val n = Notification.Builder(app, "pay").setContentTitle(title).setTicker(ticker).build()
        // The first argument is the posting package, which is what the listener uses to tell the
        // payment apps apart.
        listener.onNotificationPosted(StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0L))
    }

    /**
     * Amounts come back as whole hundredths, so "0.29" is 29 and "12.34" is 1234.
     */
    private fun rows(type: Int) = AccountDao(app).listByType(type)

    @Test
    fun paymentNotificationsLeaveRecordsWithASound() {
        val listener = Robolectric.setupService(PayCheckReceiver::class.java)
        post(listener, "com.tencent.mm", "微信支付", "微信支付: 微信支付收款0.29元")
        post(listener, "com.eg.android.AlipayGphone", "交易提醒", "你有一笔12.34元的支出")
        post(listener, "com.eg.android.AlipayGphone", "你已成功收款1.50元", "")
        // A set, because the order of rows is not fixed. Each of the two packages maps to its own
        // kcName and kcObjectId.
        assertEquals(setOf(Triple("微信", "1", 29), Triple("支付宝", "2", 150)), rows(0).map { Triple(it.kcName, it.kcObjectId, it.kaAmount) }.toSet())
        assertEquals(listOf(Triple("支付宝", "2", 1234)), rows(1).map { Triple(it.kcName, it.kcObjectId, it.kaAmount) })
        assertEquals("自动记账-无", rows(1)[0].kaUse)
        // A record from the second package also adds its book to the selected banks.
        assertTrue(AppSettings.mineBankSelected.contains("支付宝"))
        // Two seconds let the delayed sound start on the newest player.
        idle(2)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.last()).state)
    }

    @Test
    fun otherAppsAndTextsWithoutAnAmountLeaveNone() {
        val listener = Robolectric.setupService(PayCheckReceiver::class.java)
        // The same text from another package is ignored.
        post(listener, "com.example.chat", "微信支付", "微信支付收款5.00元")
        // Text without an amount leaves no row, and neither does an empty ticker.
        post(listener, "com.tencent.mm", "微信支付", "微信支付: 账单已出")
        post(listener, "com.eg.android.AlipayGphone", "交易提醒", "")
        assertTrue(rows(0).isEmpty() && rows(1).isEmpty())
    }

    /** The intent of the launcher's static shortcut, read from the launcher activity's android.app.shortcuts. */
    private fun shortcutIntent(): Intent {
        // The shortcuts XML is named by meta-data on SplashActivity, which holds its resource id.
        val info = app.packageManager.getActivityInfo(ComponentName(app, SplashActivity::class.java), PackageManager.GET_META_DATA)
        val xml = app.resources.getXml(info.metaData.getInt("android.app.shortcuts"))
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            // Walks parser events until the first intent tag and reads its android: attributes.
            if (xml.eventType == XmlPullParser.START_TAG && xml.name == "intent") {
                val ns = "http://schemas.android.com/apk/res/android"
                return Intent(xml.getAttributeValue(ns, "action"))
                    .setClassName(xml.getAttributeValue(ns, "targetPackage"), xml.getAttributeValue(ns, "targetClass"))
            }
        }
        throw AssertionError("no shortcut intent")
    }

    @Test
    fun quickEntryFromTheShortcutSavesARecordAndRefusesBadInput() {
        val server = TextCheckServer.start(0)
        AppSettings.txtAuditBaseUrl = "http://127.0.0.1:${server.port()}/"
        // Starts at 3, so that the decrease to 2 after the one saved record is visible.
        AppSettings.bgAccountCount = 3
        val intent = shortcutIntent()
        assertEquals(PayCheckAccountActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(PayCheckAccountActivity::class.java, intent).setup().get()
        val d = PayCheckAccountActivity.getDialogOf(activity)
        val list = d.findViewById<RecyclerView>(R.id.category_list)!!
        // RecyclerView creates view holders only once it is measured and laid out. Without this
        // call, position 0 has no holder.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // Picks the first category. The saved row below names it.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.container)!!.performClick()
        val amount = d.findViewById<EditText>(R.id.amount_input)!!
        // Fills the purpose and amount and taps confirm. It then waits up to 3 real seconds,
        // because the check runs off the main thread, while no row exists and the amount still has
        // text. A cleared amount is how a refusal shows.
        fun enter(use: String, yuan: String) {
            d.findViewById<EditText>(R.id.purpose_input)!!.setText(use)
            amount.setText(yuan)
            d.findViewById<View>(R.id.expense_confirm)!!.performClick()
            val end = System.currentTimeMillis() + 3000
            while (System.currentTimeMillis() < end && rows(0).isEmpty() && amount.text.isNotEmpty()) { Thread.sleep(10); idle() }
        }
        // finally stops the server even when an assertion fails.
        try {
        // An empty amount is refused with a toast before any check.
        enter("午饭", "")
        assertEquals("请输入项目金额(两位小数)~", ShadowToast.getTextOfLatestToast())
        // The blocked purpose clears the amount, saves nothing, and leaves the dialog open.
        enter("网络赌博充值", "8.5")
        assertEquals("", amount.text.toString())
        assertTrue(rows(0).isEmpty() && d.isShowing)
        // an overlay handed to the screen goes once the record is saved
        val overlay = View(activity).also { activity.windowManager.addView(it, WindowManager.LayoutParams()) }
        // The activity takes ownership of removing this view once a record is saved.
        activity.setOverlayView(overlay)
        // 8.5 is stored as 850.
        enter("午饭", "8.5")
        assertFalse(overlay.isAttachedToWindow)
        assertEquals(listOf(Triple("午饭", "微信", 850)), rows(0).map { Triple(it.kaUse, it.kcName, it.kaAmount) })
        assertEquals(2, AppSettings.bgAccountCount)
        // The dialog closes and the activity finishes only after the one second allowed here.
        idle(1)
        assertFalse(d.isShowing)
        assertTrue(activity.isFinishing)
        } finally { server.stop() }
    }

    @Test
    fun pinnedShortcutCallbackMarksTheFlags() {
        // FLAG_IMMUTABLE is needed for a PendingIntent on current Android releases. Its intent
        // targets NRShortcutReceiver directly.
        val callback = PendingIntent.getBroadcast(app, 0, Intent(app, NRShortcutReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)
        val shortcut = ShortcutInfo.Builder(app, "paycheck_account").setShortLabel("记一笔").setIntent(shortcutIntent()).build()
        app.getSystemService(ShortcutManager::class.java)!!.requestPinShortcut(shortcut, callback.intentSender)
        // The callback broadcast reaches the receiver only once the main looper is idled.
        idle()
        assertTrue(AppSettings.shortcutFlag && SPUtils.getBoolean(app, "shortcutQXFlag", false))
        assertEquals("添加了~", ShadowToast.getTextOfLatestToast())
    }
}
