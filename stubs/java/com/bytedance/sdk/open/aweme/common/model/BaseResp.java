// Stand-in for the Douyin sign-in SDK (com.bytedance.sdk.open), a sign-in service that is not served and not rebuilt:
// an answer from Douyin; error code 0 is success.
package com.bytedance.sdk.open.aweme.common.model;

public class BaseResp {
    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
