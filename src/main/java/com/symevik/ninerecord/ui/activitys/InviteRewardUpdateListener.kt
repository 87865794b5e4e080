/*
 * Last step of the friend-help chain. Once the inviter's InviteFriend row is saved, it shows the
 * reward amount in the shared bindDialog, whose button closes both the dialog and the activity. A
 * failed save shows nothing.
 */
package com.symevik.ninerecord.ui.activitys

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.UpdateListener

internal class InviteRewardUpdateListener(
    private val rewardCoins: Int,
    private val activity: RedPacketActivity
) : UpdateListener() {
    override fun done(e: BmobException?) {
        if (e == null) {
            val message = "完成好友助力，恭喜您获取金币" + rewardCoins
            activity.bindDialog.showAd(
                activity, "助力奖励",
                message, "好的"
            ) {
                activity.bindDialog.dismiss()
                activity.finish()
            }
            activity.bindDialog.show()
        }
    }
}
