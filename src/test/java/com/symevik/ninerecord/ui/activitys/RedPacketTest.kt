/*
 * Plays out friend help between two WeChat users. The first user signs in, which shares an invite
 * text. The second copies that text and returns to the main screen, which opens the red packet
 * screen for the inviter. Helping there pays the helper coins and raises the inviter's invite
 * count. WeChat calls go to a Proxy that records shared texts, and each sign-in is completed by
 * building the entry activity from the intent the app started. Invite rows are read back through a
 * Bmob query, and each red packet screen is torn down after the test.
 */
package com.symevik.ninerecord.ui.activitys

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import app.account.TaskTab
import app.chart.AppSettings
import app.chart.SocialLoginHelper
import cn.bmob.v3.Bmob
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.symevik.ninerecord.App
import com.symevik.ninerecord.R
import com.symevik.ninerecord.bean.InviteFriend
import com.symevik.ninerecord.bean.User
import com.symevik.ninerecord.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.greenrobot.eventbus.EventBus
import event.AppLoginEvent
import java.lang.reflect.Proxy

/** Friend help: an invite that one user shares to WeChat is copied by another, who helps the first. */
@RunWith(RobolectricTestRunner::class)
class RedPacketTest {
    private val tab by lazy { TaskTab() }
    private val app = App.instance

    /** The texts shared to WeChat chats; WeChat itself is not on the device, so sign-ins fall to its stand-in. */
    private val shared = mutableListOf<String>()

    /**
     * These controllers let close take every opened screen through pause, stop and destroy.
     */
    private val screens = mutableListOf<ActivityController<RedPacketActivity>>()

    /** Opens the red packet screen; closed after the test, so that it leaves the event bus. */
    private fun openRedPacket(intent: Intent?) = Robolectric.buildActivity(RedPacketActivity::class.java, intent).setup().also { screens += it }.get()

    @After
    fun close() {
        tab.close()
        screens.forEach { it.pause().stop().destroy() }
    }

    private fun watchWeChatShares() = App.setWxApi(Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
        (args?.firstOrNull() as? SendMessageToWX.Req)?.let { shared += (it.message.mediaObject as WXTextObject).text }
        // A Proxy handler that returns null for a primitive return type throws, so int calls get 0
        // and boolean calls get false.
        if (method.returnType == Int::class.javaPrimitiveType) 0 else if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as IWXAPI)

    /** WeChat's answer to the sign-in asked for reaches the app's entry activity. */
    private fun answerSignIn() {
        // The app asked for sign-in by starting an activity, and that intent is handed to
        // WXEntryActivity as the answer.
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        tab.idle()
    }

    /** Copies the text, then comes back to the main screen, which looks at the clipboard. */
    private fun copyAndReturn(text: String) {
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))
        // Pausing and resuming makes the main screen look at the clipboard again.
        tab.main.pause().resume()
        tab.idleFor(400)
    }

    private fun invitesOf(user: User): List<InviteFriend> {
        var rows: List<InviteFriend> = emptyList()
        BmobQuery<InviteFriend>().addWhereEqualTo("inviter", user).findObjects(object : FindListener<InviteFriend>() {
            override fun done(list: MutableList<InviteFriend>?, e: BmobException?) {
                // The list is assumed non-null, and the tab.idle call below lets the callback run
                // before rows is returned.
                rows = list!!
            }
        })
        tab.idle()
        return rows
    }

    @Test
    fun anInviteCopiedByAnotherUserIsHelpedAndCounted() {
        watchWeChatShares()
        SocialLoginHelper.loginWeixin(tab.main.get())
        answerSignIn()
        val inviter = BmobUser.getCurrentUser(User::class.java)
        val invite = shared.last()
        // The inviter's invite row starts with no helpers.
        assertEquals(0, invitesOf(inviter).first().inviteFriendNum)

        // another user, with another WeChat account: the first one logs out as About's logout does
        EventBus.getDefault().post(AppLoginEvent(1))
        app.getSharedPreferences("wechat_account", Context.MODE_PRIVATE).edit().clear().commit()
        copyAndReturn(invite)
        val opened = shadowOf(tab.main.get()).nextStartedActivity
        // The copied invite opens the red packet screen carrying the inviter's objectId.
        assertEquals(inviter.objectId, opened.getStringExtra("inviterId"))
        val redPacket = openRedPacket(opened)
        val coins = AppSettings.videoCoinNum
        redPacket.findViewById<TextView>(R.id.help_button)!!.performClick()
        tab.idle()
        // Help asks for confirmation and then a sign-in before anything is paid.
        tab.clickInDialog(R.id.native_confirm)
        answerSignIn()

        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.native_text)!!.text.toString()
        val granted = AppSettings.videoCoinNum - coins
        assertEquals("完成好友助力，恭喜您获取金币$granted", message)
        // The grant varies between 50 and 400 coins, and the dialog names the amount.
        assertTrue(granted in 50..400)
        assertEquals(1, invitesOf(inviter).first().inviteFriendNum)

        // signed in, an ordinary text on the clipboard is left alone
        val shown = ShadowDialog.getLatestDialog()
        copyAndReturn("hello")
        assertEquals(null, shadowOf(tab.main.get()).nextStartedActivity)
        // The same dialog instance is still the latest, so no new dialog was shown.
        assertTrue(shown === ShadowDialog.getLatestDialog())

        // the helper is no longer a new user: the next invite is refused
        copyAndReturn(invite)
        assertEquals(null, shadowOf(tab.main.get()).nextStartedActivity)
        assertEquals("您已不是新用户了噢，不能参加该活动~",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.native_text)!!.text.toString())
    }

    @Test
    fun helpPaysOnlyWhatTheServerRecords() {
        // a WeChat id kept from an earlier sign-in, but no session: help signs in first, then pays
        val coins = tab.let { AppSettings.videoCoinNum }
        AppSettings.appUserWXOId = "wx-earlier"
        val redPacket = openRedPacket(null)
        val help = redPacket.findViewById<TextView>(R.id.help_button)!!
        help.performClick()
        tab.idleFor(1500)
        // No coins are paid until the sign-in is answered.
        assertEquals(coins, AppSettings.videoCoinNum)
        answerSignIn()
        val paid = AppSettings.videoCoinNum
        assertTrue(paid - coins in 50..400)

        // with no network the help pays nothing, and says so
        Bmob.offline = true
        help.performClick()
        tab.idleFor(1500)
        // Offline is switched back before the asserts, so a failing assert does not leave later
        // calls offline.
        Bmob.offline = false
        assertEquals(paid, AppSettings.videoCoinNum)
        // A failed help must close the loading dialog and report the failure in a toast.
        assertFalse(redPacket.loadingDialog.isShowing)
        assertEquals("助力失败，请稍后再试", ShadowToast.getTextOfLatestToast())
    }
}
