/*
 * Shows a memo reminder as a full-screen overlay window. initData reads a KMemo as JSON from the
 * intent extra "memoJson" and, if it parses, hands it to showMemoWidget. That method may start the
 * memo's tip sound, adds the overlay through the WindowManager, fills in title, content and time,
 * refreshes the memo widget and broadcasts a widget update. The overlay's close view removes it
 * and finishes the activity, and onDestroy cleans up whatever is still attached or allocated.
 */
package com.symevik.ninerecord.ui.activitys

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.symevik.ninerecord.R
import com.symevik.ninerecord.base.base.NBaseMVPActivity
import com.symevik.ninerecord.bean.KMemo
import app.database.MemoWidgetUpdater
import com.symevik.ninerecord.databinding.MemoBGAddActivityBinding
import app.dialog.MemoBGAddView
import app.word.search.WordSearcher
import app.util.CommonUtils

class MemoBGAddActivity : NBaseMVPActivity<WordSearcher, Any>() {
    override fun initView() {
        setPresenter(WordSearcher())
    }




    protected lateinit var binding: MemoBGAddActivityBinding
    /**
     * One player per activity, reused through reset() in showMemoWidget and released on close
     * while playing or in onDestroy.
     */
    val player = MediaPlayer()
    private var overlay: View? = null
    fun showMemoWidget(kMemo: KMemo){
        val widgetUpdater = MemoWidgetUpdater(this)
        // With a null or empty path no sound plays, but the overlay is still shown.
        if (kMemo.tipMusicPath != null && kMemo.tipMusicPath.isNotEmpty()) {
            player.reset()
            player.setDataSource(this, Uri.parse(kMemo.tipMusicPath))
            // Playback starts from the prepared callback rather than here, since prepareAsync
            // returns before the source is ready.
            player.prepareAsync()
            player.setOnPreparedListener { player.start() }
        }
        val inflater = LayoutInflater.from(this)
        // Inflated with no parent, so the root's own layout params are dropped; size and placement
        // come from the WindowManager params below.
        val overlayView = inflater.inflate(R.layout.mempowidget, null)
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val params = WindowManager.LayoutParams()
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.gravity=Gravity.TOP
        // A transparent pixel format lets areas the layout does not paint show what lies behind
        // the window.
        params.format = PixelFormat.TRANSPARENT
        wm.addView(overlayView, params)
        // Kept so onDestroy can remove the window if the close view was never tapped.
        overlay = overlayView
        // Each `!!` throws if the inflated layout lacks that id.
        val tvTitle = overlayView.findViewById<TextView>(R.id.tv_title)!!
        val tvContent = overlayView.findViewById<TextView>(R.id.tv_content)!!
        val tvTipTime = overlayView.findViewById<TextView>(R.id.tv_tiptime)!!
        val tvClose =  overlayView.findViewById<TextView>(R.id.tv_close)!!
        tvTitle.text = kMemo.memoTitle
        tvContent.text = kMemo.cont
        tvTipTime.text = kMemo.time
        tvClose.setOnClickListener {
            wm.removeView(overlayView)
            // Only a playing player is stopped and released here; otherwise the release is left to
            // onDestroy, which finish() below leads to.
            if (player.isPlaying) {
                player.stop()
                player.release()
            }
            finish()
            // 关闭播放窗口
        }

        widgetUpdater.update(kMemo)

        // An implicit broadcast carrying only the widget update action, with no extras and no
        // target component.
        val intent = Intent("android.appwidget.action.APPWIDGET_UPDATE")
        sendBroadcast(intent)
    }
    private val popupHelper by lazy {
        MemoBGAddView(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        binding = MemoBGAddActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // A missing extra becomes an empty string, so no overlay is shown and the activity stays
        // on its own layout.
        val memoJson = intent.getStringExtra("memoJson")?: ""
        Log.i("MBGAA","DDD:memoJson:${memoJson}")
        if (memoJson.isNotEmpty()) {
            var memo: KMemo ?= null;
            // Malformed JSON is swallowed and memo stays null, which also skips the overlay.
            try {
                memo = CommonUtils.gson.fromJson(memoJson, KMemo::class.java)
            }catch (e:java.lang.Exception){

            }
            if (memo != null) showMemoWidget(memo)
        }


    }

    /** Left without the close button (back key, or destroyed), the overlay and the player go with the screen. */
    override fun onDestroy() {
        super.onDestroy()
        overlay?.let { if (it.parent != null) windowManager.removeView(it) }
        player.release()
    }
}
