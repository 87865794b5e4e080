// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// native express ads, loaded at once, as many as the request asks.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;

import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd {
    private final Activity activity;

    public GMUnifiedNativeAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    /**
     * This stub loads synchronously and never calls onAdLoadedFail, unlike GroMore, which loads
     * over the network.
     */
    public void loadAd(GMAdSlotNative adSlot, GMNativeAdLoadCallback callback) {
        List<GMNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < adSlot.adCount; i++) ads.add(new GMNativeAd(activity, adSlot.width));
        callback.onAdLoaded(ads);
    }
}
