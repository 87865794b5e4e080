/*
 * Routes reward ad events to the task fragment. Failure or display closes its progress dialog, and
 * close passes the verification flag on.
 */
package app.account

import ad.listener.SplashAdCallback

class RewardAdCallback(private val fragment: TaskFragment) : SplashAdCallback{
    override fun onRewardFail() {
        fragment.progressDialogOf().dismiss()
    }

    override fun onRewardShow(ecpm: String) {
        fragment.progressDialogOf().dismiss()
    }

    override fun onRewardClose(rewardVerified: Boolean) {
        fragment.handleSpeedAdResult(rewardVerified)
    }
}
