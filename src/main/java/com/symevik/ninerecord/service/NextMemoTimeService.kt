/*
 * Runs a background service that once a second loads today's memos and, for each memo whose time
 * equals the current whole second, plays an alarm, shows a full-screen overlay with the memo and
 * sends a widget-update broadcast. onStartCommand posts the first message to MemoHandler, which
 * calls checkTodayMemos, and that call posts the same message again for the next second. When the
 * alarm ends, the memo's own tip sound plays if it has a path. Confirming the overlay removes it
 * and pauses and rewinds both players, and onDestroy drops the pending message, which ends the
 * loop.
 */
package com.symevik.ninerecord.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.symevik.ninerecord.R
import com.symevik.ninerecord.bean.KMemo
import app.database.MemoWidgetUpdater
import app.dialog.StatsDialog
import app.util.DateUtils
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NextMemoTimeService : Service() {

    private val statsDialog by lazy { StatsDialog(this@NextMemoTimeService) }
    private var kMemoDao: MemoWidgetUpdater? = null
    private lateinit var mHandler: MemoHandler
    private var memos = arrayListOf<KMemo>()
    private var alarmPlayer: MediaPlayer? = null
    var tipPlayer: MediaPlayer? = null
        private set

    fun checkTodayMemos() {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val currentDate = dateFormat.format(Date())
        val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        // Formatting without milliseconds cuts the time to a whole second: at 12:00:00.730 this
        // gives 12:00:00.000, and nextCheck comes out as uptime plus 270 ms.
        val currentTime = DateUtils.toTimeMillis(timeFormat.format(Date()))
        // The next check is due when the next second begins, however long this one takes.
        val nextCheck = currentTime + 1000 - System.currentTimeMillis() + SystemClock.uptimeMillis()
        try {
            memos = kMemoDao!!.getKMemosByDate(currentDate)
            for (memo in memos) {
                val memoTime = DateUtils.toTimeMillis(memo.time)
                // Only an exact match fires, so a memo fires only when a check falls within its
                // second.
                if (memoTime == currentTime) {
                    alarmPlayer!!.start()
                    // A player keeps one completion listener, so when several memos share a
                    // second, the tip that plays after the alarm is the last one's.
                    alarmPlayer!!.setOnCompletionListener { mp -> playTipMusic(memo, this, mp) }
                    showMemo(memo)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Check again at the start of the next second, so no second is skipped
        mHandler.sendEmptyMessageAtTime(1, nextCheck)
    }

    private fun playTipMusic(kMemo: KMemo, service: NextMemoTimeService, mp: MediaPlayer) {
        // A null or empty path plays nothing after the alarm.
        if (kMemo.tipMusicPath != null && kMemo.tipMusicPath!!.isNotEmpty()) {
            // The reset clears any source left from an earlier tip, so a new one can be set.
            service.tipPlayer!!.reset()
            service.tipPlayer!!.setDataSource(service, Uri.parse(kMemo.tipMusicPath))
            service.tipPlayer!!.prepareAsync()
            service.tipPlayer!!.setOnPreparedListener { mp -> service.tipPlayer!!.start() }
        }
    }

    fun showMemo(kMemo: KMemo) {
        // Below API 26 no overlay is shown, but the memo is still passed to the updater and the
        // broadcast is still sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val popupView = LayoutInflater.from(this).inflate(R.layout.layout_floating_window, null)
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val params = WindowManager.LayoutParams()
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.TOP
            params.format = PixelFormat.TRANSPARENT
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            // The view is added before its fields are filled, and it stays until confirm is
            // tapped.
            wm.addView(popupView, params)
            val memoTitle = popupView.findViewById<TextView>(R.id.memo_title)!!
            val tip = popupView.findViewById<TextView>(R.id.tipMsg)!!
            val tipDate = popupView.findViewById<TextView>(R.id.tip_date)!!
            val confirm = popupView.findViewById<TextView>(R.id.confirm)!!
            memoTitle.text = kMemo.memoTitle
            tip.text = kMemo.cont
            tipDate.text = kMemo.time
            confirm.setOnClickListener { v ->
                dismissPopup(wm, popupView, this, v)
            }
        }
        kMemoDao!!.update(kMemo)
        sendBroadcast(Intent("android.appwidget.action.APPWIDGET_UPDATE"))
    }

    private fun dismissPopup(wm: WindowManager, popupView: View, service: NextMemoTimeService, v: View) {
        wm.removeView(popupView)
        service.alarmPlayer?.let {
            // A player still playing is paused and rewound, not released: the next due memo uses it again.
            if (it.isPlaying) {
                it.pause()
                it.seekTo(0)
            }
        }
        service.tipPlayer?.let {
            if (it.isPlaying) {
                it.pause()
                it.seekTo(0)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        mHandler = MemoHandler(this)
        kMemoDao = MemoWidgetUpdater(this)
        // create() returns a player that is already prepared, so checkTodayMemos can call start()
        // on it directly.
        alarmPlayer = MediaPlayer.create(this, R.raw.memo_alarm)
        // This player starts empty and gets a data source only in playTipMusic.
        tipPlayer = MediaPlayer()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing what = 1 and then all messages stops the once-a-second loop.
        mHandler.removeMessages(1)
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The first start command schedules a check, which then reschedules itself; later starts
        // find it pending and add none.
        if (!mHandler.hasMessages(1)) mHandler.sendEmptyMessageDelayed(1, 1000)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Handler() binds to the looper of the thread that builds it, which is onCreate's thread.
     * Messages with what = 1 run the memo check on that thread.
     */
    private class MemoHandler(service: NextMemoTimeService) : Handler() {
        private val serviceRef = WeakReference(service)
        private var service: NextMemoTimeService? = serviceRef.get()
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                service!!.checkTodayMemos()
            }
        }
    }
}
