package ad.listener

/**
 * All methods are abstract, so implementers must handle start, error and cache readiness.
 */
interface SplashAdCallback {
    fun onStart()
    fun onError(errorMsg: String)
    fun onCacheReady(isAdLoaded: Boolean)
}
