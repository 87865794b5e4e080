/*
 * Wraps the mediation ad SDK behind one shared holder: init builds the SDK configuration from live
 * privacy flags and a bundled JSON asset, and each public show or load method picks a slot ID by
 * distribution channel, builds a slot, then either loads straight away or registers a config
 * callback that runs the same load once the SDK reports its configuration loaded. Results reach
 * the caller only through the listener or callback object it passes in, and several gates (a VIP
 * expiry time, an interstitial call counter, a 30-second feed throttle) can answer the caller
 * without touching the SDK. The two rewarded-video paths share the holder's mutable rewardVerified
 * flag, which their inner listeners set and the verified path reports on close.
 */
package ad.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMLocation;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.symevik.ninerecord.App;

import app.chart.AppSettings;
import app.chart.SocialLoginHelper;
import app.util.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdHolder {
    /**
     * Tag for the interstitial, feed and rewarded logs; the splash callbacks log under their own
     * literal tag instead.
     */
    private final String logTag = "CSJAdMHolder-TT_AD_SDK:";

    /**
     * Wall-clock millis of the last feed ad the SDK reported as shown; 0 means none yet, so the
     * first loadFeedAd call always passes the 30-second throttle.
     */
    private long lastNativeShowTime = 0;

    /**
     * The privacy config answers each SDK query live from SocialLoginHelper rather than from a
     * snapshot, so permission changes after init are seen on the next query; Android ID and MAC
     * address are always refused and no location object is ever supplied.
     */
    private GMAdConfig buildAdConfig(Context context) {
        final GMPrivacyConfig privacyConfig = new GMPrivacyConfig() {
            @Override
            public boolean isCanUseLocation() {
                // Location consent follows the recorded-permission flag from SocialLoginHelper.
                return SocialLoginHelper.Companion.getRecordPermissionGranted();
            }

            @Override
            public Location getLocation() {
                return null;
            }

            @Override
            public boolean isCanUsePhoneState() {
                return SocialLoginHelper.Companion.getPhoneGranted();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return false;
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return SocialLoginHelper.Companion.getStoragePermissionGranted();
            }

            @Override
            public boolean isCanUseMacAddress() {
                return false;
            }

            @Override
            public GMLocation getTTLocation() {
                return null;
            }
        };
        // Unparseable asset content, including the empty text readAssetFile returns when it cannot
        // open the file, throws here, so the catch leaves localConfig null and the builder
        // receives null.
        JSONObject localConfig;
        try {
            localConfig = new JSONObject(readAssetFile("androidlocalconfig.json", context));
        } catch (JSONException e) {
            localConfig = null;
            e.printStackTrace();
        }
        return new GMAdConfig.Builder()
                .setAppId("YOUR_APP_ID")
                .setAppName("\u9014\u4e5d\u8bb0")
                .setDebug(false)
                .setPrivacyConfig(privacyConfig)
                .setCustomLocalConfig(localConfig)
                .build();
    }

    /**
     * Hands the SDK a freshly built config; buildAdConfig reads the asset on every call, so each
     * init re-reads it.
     */
    private void initSdk(Context context) {
        GMMediationAdSdk.initialize(context, buildAdConfig(context));
    }

    /**
     * The public constructor allows extra instances, each with its own throttle timestamp and
     * reward flag, separate from the one getInstance returns.
     */
    public AdHolder() {
    }

    public static AdHolder getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Lazy-holder idiom: the JVM initializes this class, and so creates the shared AdHolder, only
     * on the first getInstance call, and class initialization is thread-safe.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static AdHolder instance = new AdHolder();

        public static AdHolder getInstance() {
            return instance;
        }
    }

    /**
     * Line terminators are dropped as lines are appended, so a file of "{", "\"a\":1" and "}" on
     * three lines comes back as {"a":1}; this is harmless for JSON but joins any multi-line text
     * without separators.
     */
    public static String readAssetFile(String file, Context context) {
        AssetManager assetManager = context.getAssets();
        BufferedReader reader;
        StringBuilder body = new StringBuilder();

        try (InputStream is = assetManager.open(file)) {
            reader = new BufferedReader(new InputStreamReader(is));
            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                body.append(nextLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    public void init(Context context) {
        initSdk(context);
    }

    /**
     * Shows the interstitial as soon as the SDK caches it. Load failure and show failure both
     * report onAdVideoComplete, a show reports onAdShow and a close reports onAdClose. If the ad
     * is cached but not ready, the caller's listener is never called.
     */
    private void loadInterstitial(Activity activity, GMInterstitialFullAd interstitialAd, GMAdSlotInterstitialFull adSlot, NativeAdListener nativeAdListener) {
        interstitialAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullAdLoad() {
                Log.i(logTag, "on onInterstitialFullAdLoad:::");
            }

            @Override
            public void onInterstitialFullCached() {
                if (interstitialAd.isReady()) {
                    // The show listener is attached before showAd so that the first show callbacks
                    // are not missed.
                    interstitialAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
                        @Override
                        public void onInterstitialFullShow() {
                            Log.i(logTag, "on onInterstitialFullShow:::");
                            nativeAdListener.onAdShow();
                        }

                        @Override
                        public void onInterstitialFullShowFail(@NonNull AdError adError) {
                            Log.i(logTag, "on onInterstitialFullShow Fail:::" + adError.code + " DDD:::" + adError.message);
                            nativeAdListener.onAdVideoComplete();
                        }

                        @Override
                        public void onInterstitialFullClick() {
                            Log.i(logTag, "on onInterstitialFullClick:::");
                        }

                        @Override
                        public void onInterstitialFullClosed() {
                            Log.i(logTag, "on onInterstitialFullClosed:::");
                            nativeAdListener.onAdClose();
                        }

                        @Override
                        public void onRewardVerify(@NonNull RewardItem rewardItem) {
                            Log.i(logTag, "on onRewardVerify:::");
                        }

                        @Override
                        public void onAdOpened() {
                            Log.i(logTag, "on onAdOpened:::");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            Log.i(logTag, "on onAdLeftApplication:::");
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.i(logTag, "on onVideoComplete:::");
                        }

                        @Override
                        public void onVideoError() {
                            Log.i(logTag, "on onVideoError:::");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.i(logTag, "on onSkippedVideo:::");
                        }
                    });
                    interstitialAd.showAd(activity);
                }
            }

            @Override
            public void onInterstitialFullLoadFail(@NonNull AdError adError) {
                Log.i(logTag, "on loadInterstitialAd Fail:::" + adError.code + " DDD:::" + adError.message);
                nativeAdListener.onAdVideoComplete();
            }

        });
    }


    /**
     * Only every fourth call reaches the SDK: with the stored counter at 0, calls one to three
     * raise it to 1, 2 and 3 and report onAdVideoComplete at once, and the fourth sees 3, resets
     * it to 0 and loads an ad.
     */
    public void showInterstitial(Activity activity, NativeAdListener nativeAdListener) {
        long timeNow = System.currentTimeMillis();
        // A VIP time of 0 means no VIP; a positive timestamp still in the future suppresses the ad
        // and reports onAdClose, while a past timestamp lets the request through.
        if (AppSettings.INSTANCE.getMineVipTime() > 0 && timeNow <= AppSettings.INSTANCE.getMineVipTime()) {
            nativeAdListener.onAdClose();
            return;
        }

        if (AppSettings.INSTANCE.getInterstitialTimes() < 3) {
            AppSettings.INSTANCE.setInterstitialTimes(AppSettings.INSTANCE.getInterstitialTimes() + 1);
            nativeAdListener.onAdVideoComplete();
            return;
        }

        // The counter is reset before loading, so a failed load still starts a new cycle of three
        // skipped calls.
        AppSettings.INSTANCE.setInterstitialTimes(0);

        // One distribution channel gets its own slot ID; every other channel shares the second
        // one.
        String interstitialAdSlotID = SocialLoginHelper.Companion.getChannel().equals("huawei") ? "102359182" : "102348665";

        GMInterstitialFullAd interstitialAd = new GMInterstitialFullAd(activity, interstitialAdSlotID);
        GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setImageAdSize(600, 600)
                .setVolume(0F)
                .setRewardName("金币")
                .setRewardAmount(1)
                .setOrientation(1)
                .build();

        // Deferred path: if the SDK config has not loaded yet, this callback runs the same load
        // once it has, with the activity and listener captured here.
        GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                loadInterstitial(activity, interstitialAd, adSlot, nativeAdListener);
            }
        };

        if (GMMediationAdSdk.configLoadSuccess()) {
            loadInterstitial(activity, interstitialAd, adSlot, nativeAdListener);
        } else {
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Loads and renders one feed ad. Both early exits, the throttle and an active VIP period,
     * report onAdClick without contacting the SDK.
     */
    public void loadFeedAd(Activity activity, int width, NativeAdListener nativeAdListener) {
        long timeNow = System.currentTimeMillis();
        // The throttle counts from the last shown ad, not the last request: an ad shown at t
        // blocks calls until t + 30000 ms, e.g. a call at t + 20000 is refused. Two calls made
        // before any ad shows both go through.
        if (timeNow - lastNativeShowTime < 30 * 1000) {
            nativeAdListener.onAdClick();
            return;
        }

        if (AppSettings.INSTANCE.getMineVipTime() > 0 && timeNow <= AppSettings.INSTANCE.getMineVipTime()) {
            nativeAdListener.onAdClick();
            return;
        }

        String nativeAdSlotID = SocialLoginHelper.Companion.getChannel().equals("huawei") ? "102359417" : "102342472";
        GMUnifiedNativeAd nativeAdLoader = new GMUnifiedNativeAd(activity, nativeAdSlotID);
        // The requested image width comes from CommonUtils.getAdWidth applied to the caller's
        // width, and only one ad is requested.
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setImageAdSize(CommonUtils.Companion.getAdWidth(App.Companion.getInstance(), width), 0)
                .setAdCount(1)
                .build();

        GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                renderNativeAd(activity, nativeAdLoader, adSlot, nativeAdListener);
            }
        };
        if (GMMediationAdSdk.configLoadSuccess()) {
            renderNativeAd(activity, nativeAdLoader, adSlot, nativeAdListener);
        } else {
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Uses only the first ad returned. Render success hands it to the caller through
     * onRenderSuccess, a show hands it again through onAdLoaded and restarts the throttle, and
     * load or render failures only log, so the caller's listener hears nothing from them.
     */
    void renderNativeAd(Activity activity, GMUnifiedNativeAd nativeAdLoader, GMAdSlotNative adSlot, NativeAdListener nativeAdListener) {
        nativeAdLoader.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // A null or empty result logs and returns without calling the listener.
                if (ads == null || ads.isEmpty()) {
                    Log.e(logTag, "on FeedAdLoaded: ad is null!");
                    return;
                }

                GMNativeAd nativeAd = ads.get(0);
                if (nativeAd.hasDislike()) {
                    nativeAd.getDislikeDialog(activity);
                    // Choosing any dislike reason is reported to the caller as onAdClick; show,
                    // cancel and refuse are ignored.
                    nativeAd.setDislikeCallback(activity, new GMDislikeCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int position, String value) {
                            nativeAdListener.onAdClick();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onRefuse() {

                        }

                    });
                }

                // The express listener must be attached before render() so the render and show
                // callbacks reach it.
                nativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
                    @Override
                    public void onRenderSuccess(float width, float height) {
                        Log.i(logTag, "on onRenderSuccess:::");
                        nativeAdListener.onRenderSuccess(nativeAd);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.i(logTag, "on onRenderFail:::" + msg);
                    }

                    @Override
                    public void onAdShow() {
                        Log.i(logTag, "on onAdShow:::");
                        nativeAdListener.onAdLoaded(nativeAd);
                        // The throttle timestamp is taken when the SDK reports the ad shown, on
                        // the SDK's callback thread, not when it was requested.
                        lastNativeShowTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onAdClick() {

                    }
                });
                // Rendering is started only after both listeners are in place.
                nativeAd.render();

            }

            @Override
            public void onAdLoadedFail(AdError error) {

            }
        });
    }

    /**
     * Unlike the interstitial, feed and splash paths there is no VIP gate here; the
     * RewardVideoLoader it uses always reports the close as rewarded.
     */
    public void showRewardVideo(Activity activity, SplashAdCallback callback) {
        String rewardID = SocialLoginHelper.Companion.getChannel().equals("huawei") ? "102358995" : "102343101";
        GMRewardAd rewardAd = new GMRewardAd(activity, rewardID);
        GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setRewardName("金币")
                .setRewardAmount(1)
                .setOrientation(1)
                .build();


        GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                loadRewardVideo(activity, rewardAd, adSlotRewardVideo, callback);
            }
        };
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadRewardVideo(activity, rewardAd, adSlotRewardVideo, callback);
        } else {
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Same slot and flow as showRewardVideo, but VerifiedRewardVideoLoader reports the close with
     * the shared rewardVerified flag instead of a fixed true.
     */
    public void showVerifiedRewardVideo(Activity activity, SplashAdCallback callback) {
        String rewardID = SocialLoginHelper.Companion.getChannel().equals("huawei") ? "102358995" : "102343101";
        GMRewardAd rewardAd = new GMRewardAd(activity, rewardID);
        GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setRewardName("金币")
                .setRewardAmount(1)
                .setOrientation(1)
                .build();

        GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                loadVerifiedRewardVideo(activity, rewardAd, adSlotRewardVideo, callback);
            }
        };
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadVerifiedRewardVideo(activity, rewardAd, adSlotRewardVideo, callback);
        } else {
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Shared by every rewarded request on this holder and by both loader types; each show resets
     * it to false, and later events set it.
     */
    boolean rewardVerified = false;

    /**
     * Each load gets a new loader object carrying the activity, callback and ad it will need when
     * the SDK calls back.
     */
    void loadRewardVideo(Activity activity, GMRewardAd rewardAd, GMAdSlotRewardVideo adSlotRewardVideo, SplashAdCallback callback) {
        rewardAd.loadAd(adSlotRewardVideo, new RewardVideoLoader(activity, callback, rewardAd));
    }

    void loadVerifiedRewardVideo(Activity activity, GMRewardAd rewardAd, GMAdSlotRewardVideo adSlotRewardVideo, SplashAdCallback callback) {
        rewardAd.loadAd(adSlotRewardVideo, new VerifiedRewardVideoLoader(activity, callback, rewardAd));
    }

    /**
     * A VIP period skips the splash and reports onAdDismiss at once. Otherwise the slot asks for
     * an image the size of the screen with a 5000 ms load timeout.
     */
    public void showSplashAd(final FrameLayout splashContainer, Activity activity, SplashActionListener actionListener) {
        long timeNow = System.currentTimeMillis();
        if (AppSettings.INSTANCE.getMineVipTime() > 0 && timeNow <= AppSettings.INSTANCE.getMineVipTime()) {
            actionListener.onAdDismiss();
            return;
        }

        String adSlotID = SocialLoginHelper.Companion.getChannel().equals("huawei") ? "102358994" : "102342194";
        GMSplashAd splashAd = new GMSplashAd(activity, adSlotID);
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(UIUtils.getScreenWidth(activity), UIUtils.getScreenHeight(activity))
                .setSplashPreLoad(true)
                .setMuted(false)
                .setVolume(0F)
                .setTimeOut(5000)
                .build();

        GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
            @Override
            public void configLoad() {
                showSplash(splashContainer, splashAd, adSlot, actionListener);
            }
        };
        if (GMMediationAdSdk.configLoadSuccess()) {
            showSplash(splashContainer, splashAd, adSlot, actionListener);
        } else {
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * The container becomes visible only after a successful load; load failure and load timeout
     * hide it and report onTimeout, show failure and dismissal hide it and report onAdDismiss, and
     * a skip hides it and reports onAdSkip.
     */
    private void showSplash(final FrameLayout splashContainer, GMSplashAd splashAd, GMAdSlotSplash adSlot, SplashActionListener actionListener) {
        splashAd.loadAd(adSlot, null, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                Log.i("KFAGMA", "Splash-ad::onSplashAdLoadSuccess:");
                splashContainer.setVisibility(View.VISIBLE);
                splashAd.showAd(splashContainer);
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                Log.i("KFAGMA", "Splash-ad::AdLoadFail:" + adError.message + " :::" + adError.code);
                splashContainer.setVisibility(View.GONE);
                actionListener.onTimeout();
            }

            @Override
            public void onAdLoadTimeout() {
                Log.i("KFAGMA", "Splash-ad::onAdLoadTimeout:");
                splashContainer.setVisibility(View.GONE);
                actionListener.onTimeout();
            }
        });
        // Clicks and shows are ignored; every other callback hides the container before telling
        // the caller, so the caller never has to hide it.
        splashAd.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdShowFail(@NonNull AdError adError) {
                Log.i("KFAGMA", "Splash-ad::onAdShowFail:" + adError.message + " :::" + adError.code);
                splashContainer.setVisibility(View.GONE);
                actionListener.onAdDismiss();
            }

            @Override
            public void onAdDismiss() {
                splashContainer.setVisibility(View.GONE);
                actionListener.onAdDismiss();
            }

            @Override
            public void onAdSkip() {
                splashContainer.setVisibility(View.GONE);
                actionListener.onAdSkip();
            }
        });
    }

    /**
     * Inner, non-static class so that its listener can write the enclosing holder's rewardVerified
     * flag. It shows the ad as soon as it is cached, and its close callback always reports a
     * reward.
     */
    class RewardVideoLoader implements GMRewardedAdLoadCallback {
        final Activity activity;
        final SplashAdCallback callback;
        final GMRewardAd rewardAd;

        RewardVideoLoader(Activity activity, SplashAdCallback callback, GMRewardAd rewardAd) {
            this.activity = activity;
            this.callback = callback;
            this.rewardAd = rewardAd;
        }

        @Override
        public void onRewardVideoLoadFail(AdError adError) {
            // The flag is reset, a short failure toast is shown on the given activity and the
            // caller gets onRewardFail; nothing was shown, so there is no ad to destroy.
            rewardVerified = false;
            Toast.makeText(activity, "抱歉，广告加载失败，请稍候再试...", Toast.LENGTH_SHORT).show();
            callback.onRewardFail();
        }

        @Override
        public void onRewardVideoAdLoad() {

        }

        @Override
        public void onRewardVideoCached() {
            // The listener is attached before showRewardAd so the show callback is delivered to
            // it.
            rewardAd.setRewardAdListener(new RewardVideoListener());
            rewardAd.showRewardAd(activity);
        }

        class RewardVideoListener implements GMRewardedAdListener {
            @Override
            public void onRewardClick() {

            }

            @Override
            public void onRewardedAdShow() {
                // Each show resets the flag and reports the pre-ECPM value the SDK holds for the
                // shown ad.
                rewardVerified = false;
                GMAdEcpmInfo ecpmInfo = rewardAd.getShowEcpm();
                callback.onRewardShow(ecpmInfo.getPreEcpm());
            }

            @Override
            public void onRewardedAdShowFail(@NonNull AdError adError) {
                // Show failure and video error both clear the flag, destroy the ad, report
                // onRewardFail and show a failure toast.
                rewardVerified = false;
                rewardAd.destroy();
                callback.onRewardFail();
                Toast.makeText(activity, "抱歉，广告展示失败，请稍候再试...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardVerify(@NonNull RewardItem rewardItem) {

            }

            @Override
            public void onSkippedVideo() {
                // Skipping and completing set the flag, but this path's close callback does not
                // read it.
                rewardVerified = true;
            }

            @Override
            public void onVideoComplete() {
                rewardVerified = true;
            }

            @Override
            public void onVideoError() {
                rewardVerified = false;
                rewardAd.destroy();
                callback.onRewardFail();
                Toast.makeText(activity, "抱歉，广告加载失败，请稍候再试...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedAdClosed() {
                // The caller is told of the close before the ad is destroyed.
                callback.onRewardClose(true);
                rewardAd.destroy();
            }

        }
    }

    /**
     * Same load and show flow as RewardVideoLoader, except that its listener's close reports the
     * rewardVerified flag as built up by the verify, complete and skip events during that show.
     */
    class VerifiedRewardVideoLoader implements GMRewardedAdLoadCallback {
        final Activity activity;
        final SplashAdCallback callback;
        final GMRewardAd rewardAd;

        VerifiedRewardVideoLoader(Activity activity, SplashAdCallback callback, GMRewardAd rewardAd) {
            this.activity = activity;
            this.callback = callback;
            this.rewardAd = rewardAd;
        }


        @Override
        public void onRewardVideoLoadFail(AdError adError) {
            rewardVerified = false;
            Toast.makeText(activity, "抱歉，广告加载失败，请稍候再试...", Toast.LENGTH_SHORT).show();
            callback.onRewardFail();
        }

        @Override
        public void onRewardVideoAdLoad() {

        }

        @Override
        public void onRewardVideoCached() {
            rewardAd.setRewardAdListener(new VerifiedRewardVideoListener());
            rewardAd.showRewardAd(activity);
        }

        class VerifiedRewardVideoListener implements GMRewardedAdListener {
            @Override
            public void onRewardClick() {

            }

            @Override
            public void onRewardedAdShow() {
                rewardVerified = false;
                GMAdEcpmInfo ecpmInfo = rewardAd.getShowEcpm();
                callback.onRewardShow(ecpmInfo.getPreEcpm());
            }

            @Override
            public void onRewardedAdShowFail(@NonNull AdError adError) {
                // Sets the flag true, then destroys the ad and reports onRewardFail; no toast is
                // shown on this path.
                rewardVerified = true;
                rewardAd.destroy();
                callback.onRewardFail();
            }

            @Override
            public void onRewardVerify(@NonNull RewardItem rewardItem) {
                // The SDK's reward verification marks the reward as earned.
                rewardVerified = true;
            }

            @Override
            public void onSkippedVideo() {
                // A skip never clears a reward already earned: a true flag returns early, and
                // otherwise the flag is already false.
                if (rewardVerified) {
                    return;
                }
                rewardVerified = false;
            }

            @Override
            public void onVideoComplete() {
                rewardVerified = true;
            }

            @Override
            public void onVideoError() {
                // Like a show failure, a video error sets the flag true, then destroys the ad and
                // reports onRewardFail.
                rewardVerified = true;
                rewardAd.destroy();
                callback.onRewardFail();
            }

            @Override
            public void onRewardedAdClosed() {
                // Reports whatever the flag holds at close, e.g. show (false), complete (true),
                // close passes true, while show then close with no verify or completion passes
                // false.
                callback.onRewardClose(rewardVerified);
                rewardAd.destroy();
            }

        }
    }


}
