// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// the price of the ad shown; the stand-in's ads are worth nothing.
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    public String getPreEcpm() {
        return "0";
    }
}
