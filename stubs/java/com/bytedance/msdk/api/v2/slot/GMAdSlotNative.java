// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// a native (express) ad request: how wide the ad is, and how many ads.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotNative {
    public int width;
    public int adCount = 1;

    public static class Builder {
        private final GMAdSlotNative slot = new GMAdSlotNative();

        public Builder setGMAdSlotBaiduOption(GMAdOptionUtil.Option option) { return this; }
        public Builder setAdmobNativeAdOptions(GMAdOptionUtil.Option option) { return this; }
        /**
         * Keeps only the width; the height is dropped, and GMNativeAd uses 90 dp.
         */
        public Builder setImageAdSize(int width, int height) { slot.width = width; return this; }
        public Builder setAdCount(int count) { slot.adCount = count; return this; }
        public GMAdSlotNative build() { return slot; }
    }
}
