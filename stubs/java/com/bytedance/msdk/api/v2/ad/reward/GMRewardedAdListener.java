// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// told what a rewarded video does once shown.
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

public interface GMRewardedAdListener {
    void onRewardClick();
    void onRewardedAdShow();
    void onRewardedAdShowFail(AdError adError);
    void onRewardVerify(RewardItem rewardItem);
    void onSkippedVideo();
    void onVideoComplete();
    void onVideoError();
    void onRewardedAdClosed();
}
