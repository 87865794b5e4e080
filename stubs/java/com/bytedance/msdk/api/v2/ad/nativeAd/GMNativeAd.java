// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// one native express ad: its view is a placeholder as wide as asked (or its parent); render() reports it rendered,
// then shown. It offers no "not interested" choices.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.GMDislikeCallback;

public class GMNativeAd {
    private final View expressView;
    private GMNativeExpressAdListener listener;

    GMNativeAd(Context context, int width) {
        expressView = UIUtils.placeholderView(context, "信息流广告", Color.rgb(0xE0, 0x8A, 0x1E));
        int height = (int) (90 * context.getResources().getDisplayMetrics().density);
        expressView.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public boolean hasDislike() {
        return false;
    }

    /**
     * Empty in this stub, where GroMore opens the ad's dislike dialog.
     */
    public void getDislikeDialog(Activity activity) {
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void render() {
        if (listener == null) return;
        ViewGroup.LayoutParams size = expressView.getLayoutParams();
        listener.onRenderSuccess(size.width, size.height);
        listener.onAdShow();
    }

    public View getExpressView() {
        return expressView;
    }
}
