// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// a splash ad that reports loaded on the next turn of the main loop (the code sets its splash listener after asking
// for the load) and, shown, puts a placeholder in the container, then reports shown and dismissed at once.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd {
    private final Activity activity;
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    /**
     * The slot and networkRequestInfo are ignored, and onSplashAdLoadFail and onAdLoadTimeout
     * never come, whatever setTimeOut asked.
     */
    public void loadAd(GMAdSlotSplash adSlot, Object networkRequestInfo, GMSplashAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onSplashAdLoadSuccess);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void showAd(ViewGroup container) {
        container.removeAllViews();
        container.addView(UIUtils.placeholderView(activity, "开屏广告", Color.rgb(0x3F, 0x6F, 0xD8)),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener == null) return;
        listener.onAdShow();
        listener.onAdDismiss();
    }
}
