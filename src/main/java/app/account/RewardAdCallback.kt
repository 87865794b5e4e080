package app.account

import ad.listener.SplashAdCallback

class RewardAdCallback(private val fragment: TaskFragment) : SplashAdCallback{
    /**
     * The progress dialog is dismissed whether the ad starts or fails.
     */
    override fun onStart() {
        fragment.progressDialogOf().dismiss()
    }

    override fun onError(ecpm: String) {
        fragment.progressDialogOf().dismiss()
    }

    override fun onCacheReady(isReady: Boolean) {
        fragment.handleSpeedAdResult(isReady)
    }
}
