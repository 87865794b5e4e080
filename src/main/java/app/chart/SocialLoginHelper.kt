/*
 * Holds app-wide helpers and flags in one companion object. Sign-in requests go out to WeChat or
 * Douyin and are answered in separate entry activities; afterwards nameNewUser fills in a missing
 * user name and posts AppLoginEvent so the screens reload. Every WeChat request passes through
 * wxApi, which registers the app id first. The other helpers style clickable text, show a timed
 * overlay toast and check whether a package is installed.
 */
package app.chart

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.word.view.WordsClickListener
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.UpdateListener
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.symevik.ninerecord.App
import com.symevik.ninerecord.bean.User
import com.tencent.mm.WeChatApp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import event.AppLoginEvent
import org.greenrobot.eventbus.EventBus

/**
 * Sign-in, sharing, the build's channel and links, and the permission flags cached at the start. Everything is in the
 * companion: Kotlin reaches it directly (SocialLoginHelper.channel), Java as SocialLoginHelper.Companion.
 */
class SocialLoginHelper {
    companion object Companion {
        private const val WX_APP_ID = "YOUR_WX_APP_ID"

        /** The build channel: "huawei" switches the ad slots, "yingyongbaoyxyy" turns on the channel tracking. */
        val channel = "yingyongbaoyxyy"

        /** The version shown on the About screen and sent with the device info. */
        val appVersion = "1.0"

        // Permissions granted, read at the start and after each request; the ad SDK's privacy settings read them.
        var recordPermissionGranted = false

        /**
         * Like the other permission flags, this stays false until something outside this object
         * sets it; nothing here writes them.
         */
        var phoneGranted = false

        /** WRITE_EXTERNAL_STORAGE granted. */
        var storagePermissionGranted = false

        /** The non-VIP background bookkeeping quota before any is used. */
        fun defaultBgAccountCount() = 10

        fun getUserAgreementUrl() = "https://ninerecord.example/user-agreement.html"

        fun getPrivacyPolicyUrl() = "https://ninerecord.example/privacy-policy.html"

        /** The WeChat app id. */
        fun getWxAppId() = WX_APP_ID

        /**
         * What the next WeChat share is for (0 the share task, 1 an invite, 2 the sign-in share); the share's answer
         * reports it back as AppShareEvent.type.
         */
        var shareScene = 0

        /**
         * Only an unknown package is caught, so any other lookup failure still propagates; flags 0
         * ask for no extra package details.
         */
        fun isAppInstalled(context: Context, packageName: String) = try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

        /**
         * Every WeChat request below goes through here, so registerApp runs with WX_APP_ID right
         * before each sendReq.
         */
        private fun wxApi(context: Context) = App.getOrCreateWxApi(context).apply { registerApp(WX_APP_ID) }

        /** Asks WeChat to sign the user in. */
        fun loginWeixin(context: Context) {
            // state comes back with WeChat's answer, so the answer can be matched to this request.
            val req = SendAuth.Req().apply {
                scope = "snsapi_userinfo"
                state = "ninerecord_login"
            }
            // WeChat answers to the app's wxapi.WXEntryActivity, which logs the user in; without WeChat on the device
            // its stand-in answers.
            if (!wxApi(context).sendReq(req)) WeChatApp.answer(context, req)
        }

        /** Names the signed-in user after the account when the user has no name yet, then the screens reload the user. */
        fun nameNewUser(nickname: String) {
            // Expects a signed-in user, because the result is used at once without a check.
            val user = BmobUser.getCurrentUser(User::class.java)
            // A user who already has a name keeps it, and the reload event goes out right away
            // without a save.
            if (!user.uname.isNullOrEmpty()) return EventBus.getDefault().post(AppLoginEvent(0))
            user.uname = nickname
            // done posts the same event whether or not e reports a failed save, so the screens
            // reload in both cases.
            user.update(object : UpdateListener() {
                override fun done(e: BmobException?) = EventBus.getDefault().post(AppLoginEvent(0))
            })
        }

        /** Asks Douyin to sign the user in; the answer arrives in douyinapi.DouYinEntryActivity. */
        fun loginDouyin(activity: Activity) {
            // Douyin's answer goes to its entry activity, not back here; state plays the same
            // matching role as in loginWeixin.
            DouYinOpenApiFactory.create(activity).authorize(Authorization.Request().apply {
                scope = "user_info"
                state = "ninerecord_login"
            })
        }

        /** Shares text to a WeChat chat. */
        fun shareTextToWeixin(context: Context, text: String, description: String) {
            wxApi(context).sendReq(SendMessageToWX.Req().apply {
                // A millisecond stamp gives each share a different transaction id, so an answer
                // can be tied to its share.
                transaction = "share" + System.currentTimeMillis()
                message = WXMediaMessage(WXTextObject(text)).also { it.description = description }
                // WXSceneSession sends the text to a chat rather than to Moments or favourites.
                scene = SendMessageToWX.Req.WXSceneSession
            })
        }

        /** Makes characters [start, end) of builder a link in the given colour and shows builder in target. */
        fun setClickableWords(
            text: String, start: Int, end: Int, color: String, target: TextView,
            builder: SpannableStringBuilder, listener: WordsClickListener
        ) {
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = listener.onClick()

                // The method sets only the colour and does not call super, which drops
                // ClickableSpan's default underline and link colour. color is parsed on every
                // draw, so an unparseable string throws at that point.
                override fun updateDrawState(paint: TextPaint) {
                    paint.color = Color.parseColor(color)
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The text is set after the span is added so that target shows the styled builder.
            // Calling this again with the same builder lays a further span on top.
            target.text = builder
            // Without LinkMovementMethod, a TextView does not pass taps on to a ClickableSpan.
            target.movementMethod = LinkMovementMethod.getInstance()
        }

        /** A toast drawn over other apps for two seconds; callers check the overlay permission first. */
        @Suppress("DEPRECATION")
        fun showFloatToast(context: Context, message: String) {
            // The application context lets the toast outlive the calling activity, since an
            // overlay window needs no activity token.
            val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val view = TextView(context.applicationContext).apply {
                text = message
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.parseColor("#CC333333"))
                setPadding(32, 16, 32, 16)
            }
            // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE serves
            // older releases.
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE
            // Because it is neither focusable nor touchable, the toast lets key input and taps
            // pass through to whatever lies beneath.
            windowManager.addView(view, WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT
            ).apply { gravity = Gravity.CENTER })
            // The view is removed 2000 ms later through its own message queue. Each call adds a
            // separate window, so several toasts can overlap.
            view.postDelayed({ windowManager.removeView(view) }, 2000)
        }
    }
}
