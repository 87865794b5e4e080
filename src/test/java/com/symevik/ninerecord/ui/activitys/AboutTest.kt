/*
 * Walks to the About screen from app start: splash hands on to MainActivity, whose About button
 * opens AboutActivity, and each activity is built from the intent its predecessor started. The
 * tests cover feedback sent through Bmob, including an offline failure, the link rows and the
 * export row, and book choice with and without VIP time. They also cover sign-in, logout and
 * deletion, checked against Bmob's current user and MainActivity's labels. main is kept so that
 * label changes caused from About can be read back.
 */
package com.symevik.ninerecord.ui.activitys

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chart.AppSettings
import app.chart.SocialLoginHelper
import app.util.AssetUtil
import app.util.CommonUtils
import cn.bmob.v3.Bmob
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.symevik.ninerecord.R
import com.symevik.ninerecord.bean.FeedbackTCommon
import com.symevik.ninerecord.bean.KClassify
import com.symevik.ninerecord.bean.User
import com.symevik.ninerecord.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The About screen's jobs: feedback, "my books", sign-in through the WeChat stand-in, logout and deletion. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {

    /**
     * Set by openAbout. Reading it earlier throws.
     */
    private lateinit var main: MainActivity

    /**
     * Runs what is due without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** From the app's start (consent given on an earlier run): splash, the main screen, its About button. */
    private fun openAbout(): Activity {
        // "agree" is the stored consent, so no consent prompt stops the walk.
        AppSettings.agreeProtocol = "agree"
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Five seconds cover the splash screen's delayed hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        main = next(splash, MainActivity::class.java)
        idle()
        tap(main, R.id.about_button)
        return next(main, AboutActivity::class.java)
    }

    /** Starts the activity the given one has just started, as Android would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // nextStartedActivity removes the intent from the queue. The non-null type fails the test
        // at once when nothing was started.
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun tap(activity: Activity, id: Int) {
        // performClick runs the listener at once, and idle then runs what it posted.
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    private fun tapInDialog(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()
        idle()
    }

    private fun savedFeedback(text: String): List<FeedbackTCommon> {
        var found: List<FeedbackTCommon>? = null
        // Bmob delivers the result on the main thread, so idle() must run before the list is read.
        // The !! fails if it never arrived.
        BmobQuery<FeedbackTCommon>().addWhereEqualTo("feedbackCont", text).findObjects(object : FindListener<FeedbackTCommon>() {
            override fun done(list: MutableList<FeedbackTCommon>?, e: BmobException?) {
                found = list
            }
        })
        idle()
        return found!!
    }

    @Test
    fun feedbackWithTextIsSavedAndEmptyFeedbackIsRefused() {
        val about = openAbout()
        assertTrue(about.findViewById<TextView>(R.id.version_text)!!.text.endsWith(":" + SocialLoginHelper.appVersion))
        tap(about, R.id.feedback_item)
        // Submitting with empty input gives only a toast.
        tapInDialog(R.id.submit)
        assertEquals("反馈内容不能为空噢~", ShadowToast.getTextOfLatestToast())
        val input = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.feedback_content)!!
        input.setText("导出按钮太小")
        // with no network the feedback stays in the dialog to be sent again
        Bmob.offline = true
        tapInDialog(R.id.submit)
        // Reset straight after the tap, so the next submit goes through.
        Bmob.offline = false
        assertEquals("反馈提交失败，请稍后再试", ShadowToast.getTextOfLatestToast())
        // The failed send leaves the text in place to retry.
        assertEquals("导出按钮太小", input.text.toString())
        tapInDialog(R.id.submit)
        assertEquals("反馈提交成功~", ShadowToast.getTextOfLatestToast())
        // Exactly one row, so the offline attempt saved nothing.
        assertEquals(1, savedFeedback("导出按钮太小").size)
    }

    @Test
    fun linkRowsAndExportRowOpenTheirPages() {
        val about = openAbout()
        val opened = listOf(R.id.icp_record_view, R.id.app_version_link_item, R.id.wx_app_id_link_item).map {
            tap(about, it)
            // Each row must start a VIEW intent. The addresses are collected in tap order.
            shadowOf(about).nextStartedActivity.let { intent -> assertEquals(Intent.ACTION_VIEW, intent.action); intent.dataString }
        }
        assertEquals(listOf("https://beian.miit.gov.cn/", SocialLoginHelper.getUserAgreementUrl(),
            SocialLoginHelper.getPrivacyPolicyUrl()), opened)
        tap(about, R.id.export_excel_item)
        next(about, RangeNRDateExcelActivity::class.java)
    }

    private fun myBooks(about: Activity): MineClassifyActivity {
        tap(about, R.id.classify_item)
        return next(about, MineClassifyActivity::class.java)
    }

    private fun tapBook(books: Activity, position: Int) {
        val list = books.findViewById<RecyclerView>(R.id.rv_classify)!!
        list.measure(0, 0)
        // A tall layout makes view holders for positions 2 and 3.
        list.layout(0, 0, 1080, 3000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * mineClassifys holds a JSON array of KClassify. This keeps the chosen names in stored order.
     */
    private fun chosen() = CommonUtils.gson.fromJson(AppSettings.mineClassifys, Array<KClassify>::class.java)
        .filter { it.isMine }.map { it.kcName }

    @Test
    fun myBooksKeepThreeWithoutVipAndMoreWithIt() {
        // 0 means no VIP time.
        AppSettings.mineVipTime = 0L
        val about = openAbout()
        var books = myBooks(about)
        tapBook(books, 2)
        // Without VIP, this second pick is refused with a toast and not chosen.
        tapBook(books, 3)
        assertEquals("非VIP只能选择一个银行分类噢~", ShadowToast.getTextOfLatestToast())
        tap(books, R.id.save)
        assertTrue(books.isFinishing)
        // Saving keeps only the three accepted choices.
        assertEquals(listOf("微信", "支付宝", "现金"), chosen())

        // A day ahead counts as VIP, so position 3 is accepted now.
        AppSettings.mineVipTime = System.currentTimeMillis() + 86_400_000L
        books = myBooks(about)
        tapBook(books, 3)
        tap(books, R.id.save)
        assertEquals(listOf("微信", "支付宝", "现金", "银行卡"), chosen())
        // Set back to 0 after the check.
        AppSettings.mineVipTime = 0L
    }

    private fun signInWithWeChat(about: Activity) {
        // With no user signed in, this row opens the sign-in dialog, whose first option opens
        // WXEntryActivity.
        tap(about, R.id.logout_item)
        tapInDialog(R.id.first_option)
        next(about, WXEntryActivity::class.java)
        idle()
    }

    /** The ledger card's name label: the signed-in user's name, "登录" when no one is signed in. */
    private fun userLabel() = main.findViewById<TextView>(R.id.tv_user_name)!!.text.toString()

    @Test
    fun signInThenLogoutAndDeletionLeaveNoUser() {
        var about = openAbout()
        // Starts signed out, so the sign-in dialog is offered.
        BmobUser.logOut()
        signInWithWeChat(about)
        val user = BmobUser.getCurrentUser(User::class.java)
        assertNotNull(user)
        assertTrue(user.uname.startsWith("微信用户"))
        // MainActivity's label follows the new user without being reopened.
        assertEquals(user.uname, userLabel())
        tap(main, R.id.mine_tab)
        assertEquals(user.uname, main.findViewById<TextView>(R.id.nickname_text)!!.text.toString())
        // Back to the main tab, where userLabel reads from.
        tap(main, R.id.main_tab)

        tap(about, R.id.logout_item)
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title)!!.text.toString()
        // The logout dialog's title is one of the entries of rewardTips.json.
        assertTrue(AssetUtil.readAsset("rewardTips.json").contains("\"$title\""))
        tapInDialog(R.id.action)
        assertNull(BmobUser.getCurrentUser(User::class.java))
        // The label goes back to "登录" once no user is signed in.
        assertEquals("登录", userLabel())

        tap(main, R.id.about_button)
        about = next(main, AboutActivity::class.java)
        signInWithWeChat(about)
        // A second sign-in returns the same account.
        assertEquals(user.objectId, BmobUser.getCurrentUser(User::class.java).objectId)
        tap(about, R.id.delete_account_item)
        tapInDialog(R.id.action)
        assertNull(BmobUser.getCurrentUser(User::class.java))
    }
}
