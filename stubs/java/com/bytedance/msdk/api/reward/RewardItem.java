// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// the reward a rewarded ad grants.
package com.bytedance.msdk.api.reward;

public class RewardItem {
}
