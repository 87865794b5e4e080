package ad.listener

/**
 * All methods are abstract, so implementers must handle a failed reward video, its showing (with the shown ad's
 * pre-eCPM) and its close (whether the reward was earned).
 */
interface SplashAdCallback {
    fun onRewardFail()
    fun onRewardShow(ecpm: String)
    fun onRewardClose(rewardVerified: Boolean)
}
