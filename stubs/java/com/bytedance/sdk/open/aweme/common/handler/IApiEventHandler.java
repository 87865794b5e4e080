// Stand-in for the Douyin sign-in SDK (com.bytedance.sdk.open), a sign-in service that is not served and not rebuilt:
// what the entry activity is told: Douyin's answer, or an intent that holds none.
package com.bytedance.sdk.open.aweme.common.handler;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public interface IApiEventHandler {
    void onResp(BaseResp resp);

    void onErrorIntent(Intent intent);
}
