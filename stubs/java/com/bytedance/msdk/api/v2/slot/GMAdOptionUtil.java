// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// the per-network options of an ad request. The stand-in has no networks to hand them to.
package com.bytedance.msdk.api.v2.slot;

public class GMAdOptionUtil {
    public static class Option {
    }

    public static class Builder {
        public Option build() { return new Option(); }
    }

    public static Builder getGMAdSlotBaiduOption() { return new Builder(); }

    public static Builder getGMAdSlotGDTOption() { return new Builder(); }

    public static Option getAdmobNativeAdOptions() { return new Option(); }
}
