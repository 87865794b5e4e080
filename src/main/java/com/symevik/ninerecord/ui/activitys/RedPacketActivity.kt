/*
 * Runs the friend-help reward screen. The help button, or a login event of type 0, calls
 * grantRandomCoins, which starts a chain of Bmob callbacks. First the current user is updated,
 * then CoinUpdateListener credits coins and finds the inviter's rows, then InviterQueryListener
 * raises the invite count. Finally, InviteRewardUpdateListener shows the reward and finishes the
 * activity. The same random reward value travels through every step, and loadingDialog and
 * bindDialog are internal so those listeners can close or reuse them.
 */
package com.symevik.ninerecord.ui.activitys

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import app.chart.AppSettings
import app.chart.SocialLoginHelper
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.QueryListener
import com.symevik.ninerecord.base.base.NBaseMVPActivity
import com.symevik.ninerecord.bean.User
import com.symevik.ninerecord.databinding.RedPacketActivityBinding
import app.dialog.GifDialog
import app.dialog.NativeAdDialog
import app.dialog.OptionsDialog
import event.AppLoginEvent
import org.greenrobot.eventbus.Subscribe
import app.word.search.WordSearcher
import ui.textview.MessageTextView
import app.util.CommonUtils

class RedPacketActivity : NBaseMVPActivity<WordSearcher?, Any?>() {

    /**
     * Used both for the WeChat binding prompt and for the final reward message, each time refilled
     * through showAd.
     */
    internal val bindDialog: NativeAdDialog by lazy {
        NativeAdDialog(this@RedPacketActivity)
    }


    private val videoLoadingDialog: GifDialog by lazy {
        GifDialog(this@RedPacketActivity)
    }

    private val optionsDialog: OptionsDialog by lazy {
        OptionsDialog.Builder(this@RedPacketActivity)
            .setOptions(arrayOf("广告 +3", "看视频 +50"))
            .setListener { _, _ -> }
            .build()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only events of type 0 grant a reward; other types are ignored.
     */
    @Subscribe
    override fun wxLoginEvent(appLoginEvent: AppLoginEvent) {
        if (appLoginEvent.type == 0) {
            grantRandomCoins()
        }
    }

    protected lateinit var binding: RedPacketActivityBinding
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        binding = RedPacketActivityBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        CommonUtils.copyToClipboard("", this@RedPacketActivity)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val statusBarParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The placeholder takes the real status bar height so the content starts below it.
        statusBarParams.height = CommonUtils.getStatusBarHeight(this)
        binding.statusBar.layoutParams = statusBarParams
        binding.back.setOnClickListener(View.OnClickListener { finish() })

        binding.helpButton.setOnClickListener(View.OnClickListener {
            // When the stored WeChat id is empty, the user gets a bind dialog instead of a reward.
            if (AppSettings.appUserWXOId.length > 0) {
                loadingDialog.setCanceledOnTouchOutside(false)
                loadingDialog.setCancelable(false)
                loadingDialog.setMessage("请稍候...")
                loadingDialog.show()
                // The reward is granted 1.5 seconds later on the main thread, while a
                // non-cancelable loading dialog blocks the screen.
                binding.back.postDelayed(
                    { grantRandomCoins() },
                    1500
                )
            } else {
                bindDialog.showAd(this@RedPacketActivity, "好友助力",
                    "好友助力需要绑定微信噢~", "绑定", {
                        bindDialog.dismiss()
                        SocialLoginHelper.loginWeixin(this@RedPacketActivity)
                    })
                bindDialog.show()
            }
        })

    }

    fun grantRandomCoins() {
        // Inclusive range: any whole number from 50 to 400.
        val rewardCoins = (50..400).random()
        if (BmobUser.isLogin()) {
            val currentUser = BmobUser.getCurrentUser(
                User::class.java
            )
            val userQuery = BmobQuery<User>()
            // The user is fetched fresh from the server by objectId rather than taken from the
            // cached current user.
            userQuery.getObject(currentUser.objectId, object : QueryListener<User>() {
                override fun done(user: User?, e: BmobException?) {
                    if (e == null) {
                        // Setting isNewUser to 1 is the update whose success triggers the coin
                        // credit in CoinUpdateListener.
                        user!!.isNewUser = 1
                        user.update(
                            CoinUpdateListener(
                                this@RedPacketActivity,
                                rewardCoins
                            )
                        )
                    } else {
                        Log.i("CUWAI", "DDD:userJ-e-coin:" + e.message)
                        loadingDialog.dismiss()
                        Toast.makeText(this@RedPacketActivity, "助力失败，请稍后再试", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        } else {
            // Without a session, the loading dialog is closed and WeChat login starts instead of a
            // reward.
            loadingDialog.dismiss()
            SocialLoginHelper.loginWeixin(this@RedPacketActivity)
        }
    }

    override fun initView() {
        mPresenter = WordSearcher()
    }


    /**
     * Shown by the help button and dismissed by CoinUpdateListener or by the failure paths here.
     */
    internal val loadingDialog: MessageTextView by lazy {
        MessageTextView(this@RedPacketActivity)
    }
}
