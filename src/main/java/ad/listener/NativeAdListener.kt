/*
 * Receives native ad lifecycle events; every method has an empty default body, so implementers
 * override only the events they need.
 */
package ad.listener

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd

interface NativeAdListener {
    fun onAdLoaded(ad: GMNativeAd) { }
    fun onRenderSuccess(ad: GMNativeAd) { }
    fun onAdShow() { }
    fun onAdClick() { }
    fun onAdClose() { }
    fun onAdVideoComplete() { }
}
