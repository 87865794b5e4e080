// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// a rewarded video that loads at once and, shown, plays to its end, has its reward verified and closes at once
// (show, video complete, reward verified, closed), or, while a test has set skip, is skipped and closes unrewarded.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd {
    public static boolean skip;
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
    }

    /**
     * The slot is ignored, and both load callbacks run before loadAd returns, unlike GroMore,
     * which loads over the network and reports later.
     */
    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        callback.onRewardVideoAdLoad();
        callback.onRewardVideoCached();
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        GMRewardedAdListener l = listener;
        if (l == null) return;
        l.onRewardedAdShow();
        if (skip) {
            l.onSkippedVideo();
        } else {
            l.onVideoComplete();
            l.onRewardVerify(new RewardItem());
        }
        l.onRewardedAdClosed();
    }

    public GMAdEcpmInfo getShowEcpm() {
        return new GMAdEcpmInfo();
    }

    public void destroy() {
        listener = null;
    }
}
