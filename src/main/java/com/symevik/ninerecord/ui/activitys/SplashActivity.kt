/*
 * Runs the launch screen. On a first start it shows a policy dialog, and only after the user
 * agrees, which is stored in AppSettings.agreeProtocol, does it run the setup in initAndStart;
 * later starts skip the dialog. initAndStart saves the current permission states into
 * SocialLoginHelper, sets up the backend, ad, tracking and analytics libraries, then shows a
 * splash ad after a 200 ms delay. The ad's skip, dismiss and timeout callbacks each call goToMain,
 * which opens MainActivity and finishes this screen.
 */
package com.symevik.ninerecord.ui.activitys

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import ad.listener.SplashActionListener
import checker.TextChecker
import app.chart.AppSettings
import app.chart.AppUtils
import app.chart.SocialLoginHelper
import app.dialog.PolicyDialog
import sdk.ChannelSdk
import app.util.CommonUtils
import cn.bmob.v3.Bmob
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.listener.OnGetOaidListener
import com.symevik.ninerecord.App
import com.symevik.ninerecord.base.base.YXBaseActivity
import tracking.ChannelType
import tracking.DeviceIdSupplier
import tracking.EventTracker
import com.symevik.ninerecord.databinding.SplashBinding
import org.json.JSONObject
import java.net.URLEncoder

class SplashActivity : YXBaseActivity() {

    protected lateinit var binding: SplashBinding

    private val rxPermissions: RxPermissions by lazy { RxPermissions(this) }
    /**
     * Lazy, so the dialog is built only on the path where agreement has not been stored yet.
     */
    private val privacyDialog by lazy { PolicyDialog(this) }

    private fun showSplashAd(context: SplashActivity){
        // The ad draws into binding.splashContainer, so binding must already be inflated; leaving
        // this screen depends on one of these three callbacks firing.
        App.instance.helper.showSplashAd(binding.splashContainer, context, object :SplashActionListener{

            override fun onAdSkip() {
                goToMain()
            }

            override fun onAdDismiss() {
                goToMain()
            }

            override fun onTimeout() {
                goToMain()
            }
        })
    }

    fun initAndStart(){
        // Permission states are read once here into SocialLoginHelper flags; permissions granted
        // or revoked later do not change these values.
        SocialLoginHelper.recordPermissionGranted = (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
        SocialLoginHelper.storagePermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        SocialLoginHelper.phoneGranted = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        // 初始化bmob
        Bmob.initialize(this, "YOUR_BMOB_APP_ID")
        // 广告初始化
        App.instance.helper.init(this)

        val currentTimeMillis = System.currentTimeMillis()
        // A token is fetched once the current time reaches the stored txtAuditTokenEIN, so a
        // stored 0 or any past time triggers a fetch.
        if (currentTimeMillis >= AppSettings.txtAuditTokenEIN){
            TextChecker.fetchToken(null)
        }

        if (SocialLoginHelper.channel == "yingyongbaoyxyy"){
            if (AppSettings.gdtActionCustomEIN <= 0){
                // Set only while unset (zero or below): now plus 3*24*60*60*1000 = 259,200,000 ms,
                // which fits in Int before it is added to the Long time.
                AppSettings.gdtActionCustomEIN = System.currentTimeMillis()+3*24*60*60*1000
            }
            ChannelSdk.init(applicationContext)
            EventTracker.init(this, "YOUR_GDT_USER_ACTION_SET_ID","YOUR_GDT_APP_SECRET_KEY", ChannelType.CHANNEL_TENCENT,"nineRecordGdt")
            // The oaid arrives through a callback; deviceId starts as that oaid and may be
            // replaced by the fallbacks below.
            UMConfigure.getOaid(this, object : OnGetOaidListener{
                override fun onGetOaid(oaid: String?) {
                    var deviceId = oaid
                    EventTracker.setDeviceIdSupplier(object : DeviceIdSupplier() {

                        override fun isTrackingLimited(): Boolean = false

                        // Below Android 10 (Q), a non-empty IMEI from slot 0 replaces the oaid; on
                        // Q and above, or when reading the IMEI throws, ANDROID_ID is used only if
                        // oaid was null. deviceId is a captured var, so this returns whatever it
                        // holds when called.
                        override fun getDeviceId(): String {
                            try {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                                    //Android 10 以下使用IMEI
                                    val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                                    val imei = telephonyManager.getImei(0)
                                    if (imei.isNotEmpty()){
                                        deviceId = imei
                                    }
                                }else if (null == oaid) {//在oaid为null的情况下，使用AndroidId
                                    deviceId = android.provider.Settings.System.getString(contentResolver, android.provider.Settings.Secure.ANDROID_ID);
                                }
                            }catch (e : Exception){
                                if (null == oaid) {//在oaid为null的情况下，使用AndroidId
                                    deviceId = android.provider.Settings.System.getString(contentResolver, android.provider.Settings.Secure.ANDROID_ID);
                                }
                            }
                            return deviceId!!
                        }

                    })

                    // Fallback for the hashed id below when no oaid was returned.
                    if (null == oaid) {//在oaid为null的情况下，使用AndroidId
                        deviceId = android.provider.Settings.System.getString(contentResolver, android.provider.Settings.Secure.ANDROID_ID);
                    }

                    // Builds
                    // "channel;version;(Android<release>;<hardware>;<brand>;<product>;<model>)",
                    // so the id changes with channel, app version or OS release.
                    val deviceInfo = SocialLoginHelper.channel + ";" + SocialLoginHelper.appVersion +
                            ";" + "(Android" + android.os.Build.VERSION.RELEASE + ";" + android.os.Build.HARDWARE + ";" +
                            android.os.Build.BRAND + ";" + android.os.Build.PRODUCT + ";" + android.os.Build.MODEL + ")"
                    val value = deviceInfo + AppUtils.getAppSignature(this@SplashActivity) + deviceId

                    // Device info, app signature and device id are joined, URL-encoded as UTF-8,
                    // then MD5-hashed before being sent as the app id.
                    EventTracker.trackAppOnlyId(CommonUtils.md5(URLEncoder.encode(value, "UTF-8")));
                }
            })
            // START_APP is sent with length_of_stay 1 only when agreement is stored and the
            // channel matches.
            if (AppSettings.agreeProtocol.isNotEmpty() && SocialLoginHelper.channel == "yingyongbaoyxyy"){
                val params = JSONObject();
                //停留时间
                params.put("length_of_stay", 1)
                EventTracker.track("START_APP", params)
            }
        }

        // preInit runs before init, and both use the same key and channel.
        UMConfigure.preInit(this,"YOUR_UMENG_APP_KEY", SocialLoginHelper.channel)
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY", SocialLoginHelper.channel,2,"")
        // 页面统计
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        // Posting with a 200 ms delay to the container's queue runs the ad call on the main thread
        // after the view has been laid out.
        binding.splashContainer.postDelayed({
            showSplashAd(this)
        }, 200)
    }

    fun goToMain(){
        // finish() after starting MainActivity removes the splash screen from the back stack, so
        // Back does not return here.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Binding is set before either branch, because showSplashAd, reached through initAndStart,
        // reads binding.splashContainer.
        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Any non-empty stored value counts as agreement; onAgree stores "agree", so the next
        // launch goes straight to initAndStart.
        if (AppSettings.agreeProtocol.isNotEmpty()){
            initAndStart()
        }else{
            privacyDialog.bindAgreement(this, object : PolicyDialog.PolicyListener{
                override fun onAgree() {
                    AppSettings.agreeProtocol = "agree"
                    initAndStart()
                }

                override fun close() {
                    // Closing without agreeing ends the activity before any of the libraries are
                    // set up.
                    finish()
                }

            })
            privacyDialog.show()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    companion object

}
