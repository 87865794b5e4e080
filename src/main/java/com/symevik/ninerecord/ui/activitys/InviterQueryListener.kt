/*
 * Takes the InviteFriend rows found for the inviter and raises the first row's invite count by
 * one, up to a ceiling of 20. It then saves that row, and InviteRewardUpdateListener shows the
 * reward.
 */
package com.symevik.ninerecord.ui.activitys

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.symevik.ninerecord.bean.InviteFriend

internal class InviterQueryListener(
    private val rewardCoins: Int,
    private val activity: RedPacketActivity
) : FindListener<InviteFriend?>() {
    override fun done(inviteFriendArray: MutableList<InviteFriend?>?, e: BmobException?) {
        // An error or an empty result ends the chain silently, so no reward dialog appears.
        if (e == null && !inviteFriendArray.isNullOrEmpty()) {
            var inviteCount: Int = inviteFriendArray!!.get(0)!!.inviteFriendNum
            // e.g. 19 becomes 20, while 20 stays 20 but is still saved and still rewarded.
            if (inviteCount < 20) {
                inviteCount = inviteFriendArray.get(0)!!.inviteFriendNum + 1
            }
            inviteFriendArray.get(0)!!.inviteFriendNum = inviteCount

            //更新次数
            inviteFriendArray.get(0)!!.update(
                InviteRewardUpdateListener(rewardCoins, activity)
            )
        }
    }
}
