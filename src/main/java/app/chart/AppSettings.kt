/*
 * Exposes app settings as properties on a singleton object, each backed by one SPUtils key. Every
 * getter calls SPUtils with App.instance, the key and a default, and every setter writes the new
 * value under the same key. Nothing is held in the object itself, so each access goes through
 * SPUtils. A few keys are read-only here, one is written only through a function, and the last
 * three properties are aliases that share keys with earlier ones.
 */
package app.chart

import app.prefs.SPUtils
import com.symevik.ninerecord.App

object AppSettings{
    var addAccount : String
        get() = SPUtils.getString(App.instance,"addAccount","")
        set(value) {
            SPUtils.putString(App.instance,"addAccount",value)
        }

    var mineClassifys : String
        get() = SPUtils.getString(App.instance,"mineClassifys","")
        set(value) {
            SPUtils.putString(App.instance,"mineClassifys",value)
        }

    /**
     * A JSON array of account names that AccountBarChart parses with Gson. With no stored value it
     * reads as a two-name array, so the chart shows two bars by default. A stored string that
     * doesn't parse as a string array makes the chart fall back to no accounts.
     */
    var mineBankSelected : String
        get() = SPUtils.getString(App.instance,"mineBankSelected","[\"微信\",\"支付宝\"]")
        set(value) {
            SPUtils.putString(App.instance,"mineBankSelected",value)
        }

    /**
     * vipExpireTime below reads and writes this same key.
     */
    var mineVipTime : Long
        get() = SPUtils.getLong(App.instance,"mineVipTime",0L)
        set(value) {
            SPUtils.putLong(App.instance,"mineVipTime",value)
        }

    var mineSignCount : Int
        get() = SPUtils.getInt(App.instance,"mineSignCount",0)
        set(value) {
            SPUtils.putInt(App.instance,"mineSignCount",value)
        }

    var mineSignTodayTime : Long
        get() = SPUtils.getLong(App.instance,"mineSignTodayTime",0L)
        set(value) {
            SPUtils.putLong(App.instance,"mineSignTodayTime",value)
        }

    var mineSignAdCount : Int
        get() = SPUtils.getInt(App.instance,"mineSignAdCount",0)
        set(value) {
            SPUtils.putInt(App.instance,"mineSignAdCount",value)
        }

    var mineSignShareCount : Int
        get() = SPUtils.getInt(App.instance,"mineSignShareCount",0)
        set(value) {
            SPUtils.putInt(App.instance,"mineSignShareCount",value)
        }


    var mineSignCreateTime : Long
        get() = SPUtils.getLong(App.instance,"mineSignCreateTime",0L)
        set(value) {
            SPUtils.putLong(App.instance,"mineSignCreateTime",value)
        }

    var mineSignUpdateTime : Long
        get() = SPUtils.getLong(App.instance,"mineSignUpdateTime",0L)
        set(value) {
            SPUtils.putLong(App.instance,"mineSignUpdateTime",value)
        }

    var mineSignTagTime : Long
        get() = SPUtils.getLong(App.instance,"mineSignTagTime",0L)
        set(value) {
            SPUtils.putLong(App.instance,"mineSignTagTime",value)
        }

    /**
     * A missing key reads as 10, whereas the other counters here default to 0.
     */
    var videoAdNum : Int
        get() = SPUtils.getInt(App.instance,"videoAdNum",10)
        set(value) {
            SPUtils.putInt(App.instance,"videoAdNum",value)
        }

    var videoCoinNum : Int
        get() = SPUtils.getInt(App.instance,"videoCoinNum",0)
        set(value) {
            SPUtils.putInt(App.instance,"videoCoinNum",value)
        }

    var interstitialTimes : Int
        get() = SPUtils.getInt(App.instance,"interstitialTimes",0)
        set(value) {
            SPUtils.putInt(App.instance,"interstitialTimes",value)
        }

    /**
     * Read-only here. While the key is unset, each read returns the current clock time, so the
     * value changes from one read to the next.
     */
    val curTime: Long
        get() = SPUtils.getLong(App.instance,"curTime", System.currentTimeMillis())

    var curCountTime : Long
        get() = SPUtils.getLong(App.instance,"curCountTime",0L)
        set(value) {
            SPUtils.putLong(App.instance,"curCountTime",value)
        }

    /**
     * vipTime below reads and writes this same key.
     */
    var curSpeedTime : Long
        get() = SPUtils.getLong(App.instance,"curSpeedTime",0L)
        set(value) {
            SPUtils.putLong(App.instance,"curSpeedTime",value)
        }

    var curSpeedCount : Int
        get() = SPUtils.getInt(App.instance,"curSpeedCount",0)
        set(value) {
            SPUtils.putInt(App.instance,"curSpeedCount",value)
        }

    /**
     * The default argument is evaluated on every read, even when the key is already set, because
     * it is computed before SPUtils is called.
     */
    var bgAccountCount : Int
        get() = SPUtils.getInt(App.instance,"bgAccountCount",SocialLoginHelper.defaultBgAccountCount())
        set(value) {
            SPUtils.putInt(App.instance,"bgAccountCount",value)
        }

    var shortcutFlag : Boolean
        get() = SPUtils.getBoolean(App.instance,"shortcutFlag",false)
        set(value) {
            SPUtils.putBoolean(App.instance,"shortcutFlag",value)
        }

    var signImportFlag : Boolean
        get() = SPUtils.getBoolean(App.instance,"signImportFlag",false)
        set(value) {
            SPUtils.putBoolean(App.instance,"signImportFlag",value)
        }

    /**
     * Writes the "shortcutQXFlag" key, which no property in this object reads.
     */
    fun setShortcutQXFlag(flag:Boolean){
        SPUtils.putBoolean(App.instance,"shortcutQXFlag",flag)
    }

    var speedADCountTime : Long
        get() = SPUtils.getLong(App.instance,"speedADCountTime",0L)
        set(value) {
            SPUtils.putLong(App.instance,"speedADCountTime",value)
        }

    /**
     * Read-only here, and reads as 40 when unset.
     */
    val dayCostsAmount: Int
        get() = SPUtils.getInt(App.instance,"dayCostsAmount",40)

    val appUserNickname: String
        get() = SPUtils.getString(App.instance,"appUserNickname","")

    var appUserWXOId: String
        get() = SPUtils.getString(App.instance,"appUserWXOId","")
        set(value) {
            SPUtils.putString(App.instance,"appUserWXOId",value)
        }


    var agreeProtocol: String
        get() = SPUtils.getString(App.instance,"agreeProtocol","")
        set(value) {
            SPUtils.putString(App.instance,"agreeProtocol",value)
        }

    var liveWallpaperUrl: String
        get() = SPUtils.getString(App.instance,"liveWallpaperUrl","")
        set(value) {
            SPUtils.putString(App.instance,"liveWallpaperUrl",value)
        }

    /**
     * Reads as empty when unset. setTxtAuditToken below is the only writer here and uses the same
     * key.
     */
    val txtAuditToken: String?
        get() = SPUtils.getString(App.instance,"txtAuditToken","")

    fun setTxtAuditToken(txtAuditToken: String){
        SPUtils.putString(App.instance,"txtAuditToken",txtAuditToken)
    }

    var txtAuditTokenEIN: Long
        get() = SPUtils.getLong(App.instance,"txtAuditTokenEIN",0L)
        set(value) {
            SPUtils.putLong(App.instance,"txtAuditTokenEIN",value)
        }

    /** The text-check service that checker.TextChecker asks; the default is this machine's replacement server. */
    var txtAuditBaseUrl: String
        get() = SPUtils.getString(App.instance,"txtAuditBaseUrl","http://127.0.0.1:8091/")
        set(value) {
            SPUtils.putString(App.instance,"txtAuditBaseUrl",value)
        }

    /** The character/dictionary service that app.word.search.WordSearcher asks; the default is this machine's replacement server. */
    var wordSearchBaseUrl: String
        get() = SPUtils.getString(App.instance,"wordSearchBaseUrl","http://127.0.0.1:8092/")
        set(value) {
            SPUtils.putString(App.instance,"wordSearchBaseUrl",value)
        }

    var gdtActionCustomEIN: Long
        get() = SPUtils.getLong(App.instance,"gdtActionCustomEIN",0L)
        set(value) {
            SPUtils.putLong(App.instance,"gdtActionCustomEIN",value)
        }

    var mineSignDayCount : Int
        get() = SPUtils.getInt(App.instance,"mineSignDayCount",0)
        set(value) {
            SPUtils.putInt(App.instance,"mineSignDayCount",value)
        }

    // The same settings under the other names some screens read and write them by.
    var vipExpireTime by ::mineVipTime
    /**
     * Delegates to the curSpeedTime property and so shares the "curSpeedTime" key; it holds a
     * separate value from vipExpireTime.
     */
    var vipTime by ::curSpeedTime
    /**
     * Delegation goes through videoCoinNum's getter and setter, so setting beans to 5 stores 5
     * under "videoCoinNum".
     */
    var beans by ::videoCoinNum
}
