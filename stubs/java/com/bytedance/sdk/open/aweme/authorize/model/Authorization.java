// Stand-in for the Douyin sign-in SDK (com.bytedance.sdk.open), a sign-in service that is not served and not rebuilt:
// a sign-in request (the permissions asked, and a value handed back unchanged) and its answer (the auth code).
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static class Request {
        public String scope;
        public String state;
    }

    public static class Response extends BaseResp {
        public String authCode;
        public String state;
    }
}
