/*
 * Base activity that registers every screen on EventBus, lets screens be finished by class or all
 * at once, and checks the clipboard for an encrypted invitation on resume. onCreate registers the
 * activity, builds the handler, then calls initView and initData in that order. onResume posts a
 * delayed message that triggers checkClipboard. The clipboard text is decrypted and split into
 * seven fields, and characters from the first six are joined and compared with a fixed marker. On
 * a match, the seventh field goes to RedPacketActivity as the inviter id. For logged-in users the
 * user record is fetched first, and those whose isNewUser is 1 get a notice dialog instead.
 */
package com.symevik.ninerecord.base.base

import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import app.chart.AesUtils
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.QueryListener
import com.symevik.ninerecord.bean.User
import com.symevik.ninerecord.ui.activitys.RedPacketActivity
import com.symevik.ninerecord.ui.activitys.SplashActivity
import app.dialog.NativeAdDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.util.AssetUtil
import app.util.CommonUtils
import java.lang.ref.WeakReference

/**
 * Activity基类：注册事件总线，并在恢复时检测剪切板中的邀请码
 */
abstract class YXBaseActivity : AppCompatActivity() {

    private lateinit var mHandler: ActivityHandler
    private var clipboardManager: ClipboardManager? = null
    /**
     * Created on first use and reused for every notice.
     */
    private val noticeDialog: NativeAdDialog by lazy { NativeAdDialog(this) }

    /**
     * Posting an instance finishes every registered activity through the second onReceiveFinish.
     */
    class FinishAllEvent

    abstract fun initView()

    abstract fun initData(bundle: Bundle?)

    /**
     * The outer catch swallows any exception, such as a failed decryption, fewer than seven
     * fields, or a field too short for its substring, so a malformed clip does nothing.
     */
    private fun checkClipboard() {
        try {
            if (!BmobUser.isLogin()) {
                clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager!!.primaryClip?.let {
                    val aesUtils = AesUtils()
                    val clipboardText = it.getItemAt(0).text.toString()
                    if (clipboardText.isNotEmpty()) {
                        val decodeStr = aesUtils.decrypt(
                            clipboardText,
                            "YOUR_AES_KEY_16B"
                        )
                        // With limit 7, any further pipes stay inside the seventh field, so the
                        // inviter id keeps them; fewer than seven fields makes list[6] throw.
                        val list = decodeStr.split("\\|".toRegex(), limit = 7)
                        // 从各段中取出字符拼成邀请标识
                        val p1 = list[0].substring(3, 4)
                        val p2 = list[1].substring(3, 4)
                        val p3 = list[2].substring(5, list[2].length)
                        val p4 = list[3].substring(0, 1)
                        val p5 = list[4].substring(4, 5)
                        val p6 = list[5]
                        val oid = list[6]
                        if ("$p1$p2$p3$p4$p5$p6" == "tjjnrinvite") {
                            val intent = Intent(this, RedPacketActivity::class.java)
                            intent.putExtra("inviterId", oid)
                            startActivity(intent)
                        }

                    }
                }
            } else {

                // The current user's record is reread from Bmob so isNewUser comes from the
                // server. The clipboard is read only inside the callback after a successful query;
                // a failed query does nothing.
                val bmobUser = BmobUser.getCurrentUser(User::class.java)
                BmobQuery<User>().getObject(bmobUser.objectId, object : QueryListener<User>() {
                    override fun done(user: User, e: BmobException?) {
                        // This inner catch is needed because the callback runs later, outside the
                        // outer try.
                        if (e == null) try {
                            clipboardManager =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            clipboardManager!!.primaryClip?.let {
                                val aesUtils = AesUtils()
                                val clipboardText = it.getItemAt(0).text.toString()
                                if (clipboardText.isNotEmpty()) {
                                        val decodeStr = aesUtils.decrypt(
                                            clipboardText,
                                            "YOUR_AES_KEY_16B"
                                        )
                                        val list =
                                            decodeStr.split("\\|".toRegex(), limit = 7)
                                        // 从各段中取出字符拼成邀请标识
                                        val p1 = list[0].substring(3, 4)
                                        val p2 = list[1].substring(3, 4)
                                        val p3 = list[2].substring(
                                            5,
                                            list[2].length
                                        )
                                        val p4 = list[3].substring(0, 1)
                                        val p5 = list[4].substring(4, 5)
                                        val p6 = list[5]
                                        val oid = list[6]

                                        if ("$p1$p2$p3$p4$p5$p6" == "tjjnrinvite") {
                                    // 不是新用户，弹出提示框
                                    if (user.isNewUser == 1) {

                                        CommonUtils.showToast("", this@YXBaseActivity)
                                        noticeDialog.showAd(
                                            this@YXBaseActivity,
                                            "好友助力",
                                            "您已不是新用户了噢，不能参加该活动~",
                                            "好的"
                                        ) { noticeDialog.dismiss() }
                                        noticeDialog.show()

                                    } else {
                                            val intent = Intent(
                                                this@YXBaseActivity,
                                                RedPacketActivity::class.java
                                            )
                                            intent.putExtra("inviterId", oid)
                                            startActivity(intent)
                                        }
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                        }
                    }
                })

            }
        } catch (e: Exception) {

        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // The handler must exist before onResume posts to it, and onCreate always runs first.
        mHandler = ActivityHandler(this)
        // initView runs before initData, which receives the saved state bundle.
        initView()
        initData(savedInstanceState)
        AssetUtil.adaptScreen(this, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreate so the bus drops the destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
    }

    @Subscribe
    fun onReceiveFinish(clazz: Class<Any>) {

        // Simple class names are compared, not the classes, so any activity whose simpleName
        // matches the posted class finishes.
        if (this::class.java.simpleName == clazz.simpleName) {

            finish()
        }
    }

    @Subscribe
    fun onReceiveFinish(finishAll: FinishAllEvent) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Splash and red packet screens skip the check, so opening RedPacketActivity after a match
        // starts no new check from that screen.
        if (this is SplashActivity || this is RedPacketActivity) {

            return
        }
        // 延迟300ms检测剪切板
        mHandler.sendEmptyMessageDelayed(1, 300)
    }

    // 收到消息后检测剪切板中的邀请码
    private class ActivityHandler(baseActivity: YXBaseActivity) : Handler() {
        private val activityRef: WeakReference<YXBaseActivity> =
            WeakReference<YXBaseActivity>(baseActivity)

        private var activity: YXBaseActivity? = activityRef.get()

        /**
         * Only what == 1, the code posted from onResume, triggers the check.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                activity!!.checkClipboard()
            }
        }


    }


}
