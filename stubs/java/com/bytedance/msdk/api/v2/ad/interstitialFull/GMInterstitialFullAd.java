// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// a full-screen ad that loads at once and, shown, plays through and closes at once (show, video complete, closed).
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd {
    private GMInterstitialFullAdListener listener;
    private boolean ready;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
    }

    /**
     * The slot is ignored, and both load callbacks run before loadAd returns, unlike GroMore,
     * which loads over the network and reports later.
     */
    public void loadAd(GMAdSlotInterstitialFull adSlot, GMInterstitialFullAdLoadCallback callback) {
        ready = true;
        callback.onInterstitialFullAdLoad();
        callback.onInterstitialFullCached();
    }

    public boolean isReady() {
        return ready;
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        GMInterstitialFullAdListener l = listener;
        ready = false;
        if (l == null) return;
        l.onInterstitialFullShow();
        l.onVideoComplete();
        l.onInterstitialFullClosed();
    }
}
