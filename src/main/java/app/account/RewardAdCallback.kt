package app.account

import ad.listener.SplashAdCallback

class RewardAdCallback(private val fragment: TaskFragment) : SplashAdCallback{
    /**
     * The progress dialog is dismissed whether the ad starts or fails.
     */
    override fun onSplashStart() {
        fragment.progressDialogOf().dismiss()
    }

    override fun onSplashError(ecpm: String) {
        fragment.progressDialogOf().dismiss()
    }

    override fun onSplashCacheReady(isReady: Boolean) {
        fragment.handleSpeedAdResult(isReady)
    }
}
