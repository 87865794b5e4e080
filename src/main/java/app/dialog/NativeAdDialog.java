/*
 * A dialog that shows a title, a message, an action button and a native feed ad. showAd sets the
 * texts and click handlers at once, while the ad request is posted to run later using the
 * container's width. When the ad renders, its view replaces whatever the container holds. The
 * close icon dismisses; the action button only calls the callback and leaves the dialog open.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.symevik.ninerecord.App;
import com.symevik.ninerecord.R;

import ad.listener.NativeAdListener;

import app.base.BaseDialog;

public class NativeAdDialog extends BaseDialog {

    private TextView actionButton;
    private ImageView closeButton;
    private FrameLayout adContainer;
    private TextView messageText;
    private TextView titleText;

    public NativeAdDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        adContainer = findViewById(R.id.native_ad_frame);
        actionButton = findViewById(R.id.native_confirm);
        closeButton = findViewById(R.id.native_close);
        messageText = findViewById(R.id.native_text);
        titleText = findViewById(R.id.native_title);
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_native_ad;
    }

    public interface ActionCallback {
        void onAction();
    }

    /**
     * Call after initView, since the container, texts and buttons must already be looked up. Each
     * call starts a new ad load, and the title, message and action label are set right away,
     * before any ad arrives.
     */
    public void showAd(Activity activity, String title, String message, String confirmText, ActionCallback callback) {
        // A view's width is 0 until it has been laid out, so the request waits about 10 ms on the
        // container's handler before reading getWidth().
        adContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                App.Companion.getInstance().getHelper().loadFeedAd(activity, adContainer.getWidth(), new NativeAdListener() {
                    @Override
                    public void onAdLoaded(@NonNull GMNativeAd ad) {
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdClick() {
                        // A click on the ad empties the container, which removes the ad view from
                        // the dialog.
                        adContainer.removeAllViews();
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onRenderSuccess(@NonNull GMNativeAd ad) {
                        // Removing first keeps only one ad view in the frame if rendering is
                        // reported more than once.
                        adContainer.removeAllViews();
                        adContainer.addView(ad.getExpressView());
                    }

                    @Override
                    public void onAdVideoComplete() {

                    }
                });
            }
        }, 10);

        messageText.setText(message);
        titleText.setText(title);
        actionButton.setText(confirmText);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAction();
            }
        });

    }

}
