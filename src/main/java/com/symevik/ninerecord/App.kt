/*
 * Application subclass that publishes itself through a static instance, installs app-wide
 * pull-to-refresh header and footer factories, and caches an ad holder and a WeChat API handle.
 * The instance is set at the start of onCreate, so the companion accessors work only after the
 * application has been created; reading the lateinit property earlier throws. The ad holder is
 * fetched from AdHolder.getInstance on first use and kept in a field. The WeChat handle lives in a
 * companion field, so all callers share one handle.
 */
package com.symevik.ninerecord

import android.annotation.SuppressLint
import android.content.Context
import ad.listener.AdHolder
import androidx.multidex.MultiDexApplication
import app.chart.SocialLoginHelper
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class App : MultiDexApplication() {

    /**
     * Stays null until getHelper first runs; peekHelper returns it without creating it.
     */
    private var holder: AdHolder? = null

    /** The ad holder, as Kotlin callers read it. */
    @get:JvmName("helper")
    val helper: AdHolder get() = getHelper()

    @SuppressLint("MissingPermission")
    override fun onCreate() {
        super.onCreate()
        // Set before anything else so the companion getters can reach the application once
        // onCreate has started.
        instance = this
        //动态添加默认的Header构建器（全局设置主题色）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { _, layout ->
            layout.setPrimaryColorsId(R.color.global_background_blue,android.R.color.white)
            // The creator lambdas run each time a refresh layout needs a header or footer, so
            // every layout gets a new view built on the application context.
            MaterialHeader(this)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { _, _ ->
            ClassicsFooter(this)
        }
    }

    fun peekHelper(): AdHolder? {
        return holder
    }

    /**
     * Only the first call asks AdHolder.getInstance; later calls return the cached holder.
     */
    fun getHelper(): AdHolder {
        var helper = holder
        if (helper != null) {
            return helper
        }

        helper = AdHolder.getInstance()
        this.holder = helper
        return helper!!
    }

    companion object Companion {
        @get:JvmName("instance")
        lateinit var instance: App
            private set
        private var wxApi: IWXAPI? = null
        fun getWxApi(): IWXAPI? {
            return wxApi
        }

        fun setWxApi(value: IWXAPI?) {
            wxApi = value
        }

        fun getInstance(): App {
            return instance
        }

        fun requireInstance(): App {
            return instance
        }

        /** 获取或创建 WXAPI（不做其他操作） */
        fun getOrCreateWxApi(context: Context): IWXAPI {
            // A handle is created only when none is stored, so later calls reuse the first handle
            // whatever context they pass.
            val wxApi = getWxApi()
            // 避免重复创建
            if (wxApi == null) {
                App.setWxApi(
                    WXAPIFactory.createWXAPI(
                        context,
                        SocialLoginHelper.getWxAppId(),
                    )
                )
            }
            return getWxApi()!!
        }
    }
}
