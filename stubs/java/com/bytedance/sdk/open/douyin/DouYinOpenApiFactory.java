// Stand-in for the Douyin sign-in SDK (com.bytedance.sdk.open), a sign-in service that is not served and not rebuilt:
// makes the API object an activity signs in through.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi(activity);
    }
}
