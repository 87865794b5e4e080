/*
 * Finishes the user update started by RedPacketActivity.grantRandomCoins. On success it credits
 * the coins locally and looks up the InviteFriend rows of the inviter named in the launching
 * intent, handing them to InviterQueryListener. On failure it only closes the loading dialog and
 * logs, and error 211 also restarts the WeChat login.
 */
package com.symevik.ninerecord.ui.activitys

import android.util.Log
import app.chart.AppSettings
import app.chart.SocialLoginHelper
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.UpdateListener
import com.symevik.ninerecord.bean.InviteFriend
import com.symevik.ninerecord.bean.User

internal class CoinUpdateListener(
    private val activity: RedPacketActivity,
    private val rewardCoins: Int
) : UpdateListener() {
    override fun done(e: BmobException?) {
        if (e == null) {
            // Coins are credited before the inviter query runs, so they stay even if that query
            // later finds nothing.
            AppSettings.videoCoinNum = AppSettings.videoCoinNum + rewardCoins
            activity.loadingDialog.dismiss()
            val inviterId = activity.intent.getStringExtra("inviterId")
            val user = User()
            user.objectId = (inviterId)
            val query = BmobQuery<InviteFriend?>()
            //用此方式可以构造一个BmobPointer对象。只需要设置objectId就行
            query.addWhereEqualTo("inviter", user)
            query.include("inviter")
            query.findObjects(InviterQueryListener(rewardCoins, activity))
        } else {
            if (e.errorCode == 211) {
                SocialLoginHelper.loginWeixin(activity)
            }
            activity.loadingDialog.dismiss()
            Log.i("bmob", "登陆-失败：" + e.message)
        }
    }
}
