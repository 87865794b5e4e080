/*
 * Shows a titled message with a close control, an extra action button for one type value, and a
 * native feed ad. initView binds the views and wires close to dismiss once. showContent posts the
 * ad load, sets the title, then picks the content layout by type.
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
import app.base.BaseDialog;

public class MessageDialog2 extends BaseDialog {
    private TextView titleView;
    private TextView messageView;
    private TextView actionView;
    private TextView closeView;
    private FrameLayout adContainer;

    public MessageDialog2(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_message1;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState, View root) {
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.content);
        actionView = findViewById(R.id.action);
        closeView = findViewById(R.id.action1);
        adContainer = findViewById(R.id.message_ad_container);
        // Wired here rather than in showContent, so close works however many times content is
        // shown.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface ActionListener{
        void onAction();
    }
    public void showContent(Activity activity, String title, String message, int type, String actionText, ActionListener listener){
        // The width is read inside the posted runnable rather than now, since a view not yet laid
        // out reports width 0.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                App.Companion.getInstance().peekHelper().loadFeedAd(activity, adContainer.getWidth(), new NativeAdListener() {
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
                        // Clearing first leaves at most one rendered ad in the container.
                        adContainer.removeAllViews();
                        adContainer.addView( ad.getExpressView());
                    }

                    @Override
                    public void onAdVideoComplete() {

                    }
                });
            }
        });
        titleView.setText(title);
        // Types 0 and 1 show only the message and hide the action, while 2 also shows the action
        // with actionText. Any other value sets neither the message nor the action view, so both
        // keep whatever they held.
        switch (type) {
            case 0:
                messageView.setText(message);
                actionView.setVisibility(View.GONE);
                break;
            case 1:
                messageView.setText(message);
                actionView.setVisibility(View.GONE);
                break;
            case 2:
                messageView.setText(message);
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(actionText);
                // The action only notifies the listener, and the dialog stays open until it is
                // closed.
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAction();
                    }
                });

        }
    }
}
