// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// the SDK's start settings. The stand-in has no use for them.
package com.bytedance.msdk.api.v2;

import org.json.JSONObject;

public class GMAdConfig {
    public static class Builder {
        public Builder setAppId(String appId) { return this; }
        public Builder setAppName(String appName) { return this; }
        public Builder setDebug(boolean debug) { return this; }
        public Builder setPrivacyConfig(GMPrivacyConfig privacyConfig) { return this; }
        public Builder setCustomLocalConfig(JSONObject localConfig) { return this; }
        public GMAdConfig build() { return new GMAdConfig(); }
    }
}
