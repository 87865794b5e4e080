/*
 * A dialog that shows a title, a message, a feed ad and, in one state, a reward button. initView
 * looks up the views and makes the close text dismiss the dialog. showRewardAd then posts an ad
 * load sized to the container width, sets the title, and chooses the message and button setup from
 * state.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.symevik.ninerecord.App;
import com.symevik.ninerecord.R;

import ad.listener.NativeAdListener;

import app.chart.AppSettings;

import app.base.BaseDialog;

public class RewardAdDialog extends BaseDialog {

    private TextView closeButton;
    private TextView titleText;
    private FrameLayout adContainer;
    private TextView messageText;
    private TextView rewardButton;

    public RewardAdDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        titleText = findViewById(R.id.reward_title);
        messageText = findViewById(R.id.reward_text);
        rewardButton = findViewById(R.id.reward_confirm);
        closeButton = findViewById(R.id.reward_close);
        adContainer = findViewById(R.id.reward_ad_frame);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_reward_ad;
    }

    public interface RewardCallback {
        void onReward();
    }

    /**
     * Must run after initView. The reward button only calls the callback and never dismisses;
     * closing is left to the close text wired in initView.
     */
    public void showRewardAd(Activity activity, String title, String message, int state, int stageNum, RewardCallback callback) {
        // Posting defers the load until after this method returns, so the texts are set before the
        // ad is requested. getWidth() reads 0 if the container has not been laid out yet.
        adContainer.post(new Runnable() {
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
                        adContainer.removeAllViews();
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onRenderSuccess(@NonNull GMNativeAd ad) {
                        // Clearing first leaves just one ad view if rendering is reported more
                        // than once; a click on the ad also empties the frame.
                        adContainer.removeAllViews();
                        adContainer.addView(ad.getExpressView());
                    }

                    @Override
                    public void onAdVideoComplete() {
                    }
                });
            }
        });

        titleText.setText(title);
        // States 0 and 1 behave the same: they show the message and hide the reward button. State
        // 2 shows the message and the button. Any other value sets neither, so both keep whatever
        // they held before.
        switch (state) {
            case 0:
                messageText.setText(message);
                rewardButton.setVisibility(View.GONE);
                break;
            case 1:
                messageText.setText(message);
                rewardButton.setVisibility(View.GONE);
                break;
            case 2:
                messageText.setText(message);
                rewardButton.setVisibility(View.VISIBLE);
                // A positive count from AppSettings is inserted into the label; for example, 3
                // gives the fixed prefix, then 3, then the suffix. Zero or less uses the other
                // fixed label.
                if (AppSettings.INSTANCE.getVideoAdNum() > 0) {
                    rewardButton.setText("免广告" + AppSettings.INSTANCE.getVideoAdNum() + "个");
                } else {
                    rewardButton.setText("去观看");
                }
                rewardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onReward();
                    }
                });
                break;
        }
    }

}
