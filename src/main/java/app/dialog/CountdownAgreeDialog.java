/*
 * Shows a title and text with an agree button that stays locked while a shared deadline, kept in
 * AppSettings, lies in the future. show schedules a native feed ad, fills in the text, then either
 * applies the caller's button text or starts a countdown against that deadline. Agreeing moves the
 * deadline one minute ahead before notifying the listener and dismissing, so any dialog opened in
 * that minute starts locked. startCountdown owns the single timer held in countdownTimer.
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
import app.chart.AppSettings;
import app.util.CountDown;
import app.base.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class CountdownAgreeDialog extends BaseDialog {
    private FrameLayout adContainer;
    private TextView agreeButton;
    private ImageView closeButton;
    private TextView contentView;
    private TextView titleView;
    /**
     * At most one timer at a time, because startCountdown discards the previous one before
     * creating the next.
     */
    CountDown countdownTimer;

    public CountdownAgreeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_countdown_agree;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState, View root) {
        adContainer = findViewById(R.id.agree_ad_container);
        agreeButton = findViewById(R.id.agreeButton);
        closeButton = findViewById(R.id.agree_close);
        contentView = findViewById(R.id.agree_content);
        titleView = findViewById(R.id.agree_title);
    }
    /**
     * Any running timer is cancelled and its onFinish invoked before it is dropped. A new timer
     * with 1000 ms ticks then runs for the time left until the stored deadline.
     */
    void startCountdown(){
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer.onFinish();
            countdownTimer = null;
        }
        long millisLeft = AppSettings.INSTANCE.getSpeedADCountTime() - System.currentTimeMillis();//毫秒
        this.countdownTimer = new CountDown(millisLeft, 1000,new CountDown.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // With the formatter in UTC, the millisecond count is shown as a duration rather
                // than a local clock time, so 59000 ms shows 00:59. Only minutes and seconds are
                // printed, so an hour or more wraps, and 3661000 ms shows 01:01.
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
                TimeZone utc = TimeZone.getTimeZone("GMT+00:00");
                formatter.setTimeZone(utc);
                String countTime = formatter.format(millisUntilFinished);
                String[] splitTime = countTime.split(":");
                String min = splitTime[0];
                String sec = splitTime[1];
                // With under one second left the text reads 00:00, so the button unlocks on that
                // tick rather than waiting for onFinish.
                if(min.equals("00") && sec.equals("00")){
                    agreeButton.setEnabled(true);
                    agreeButton.setClickable(true);
                    agreeButton.setText("同意");
                }else{
                    agreeButton.setEnabled(false);
                    agreeButton.setClickable(false);
                    agreeButton.setText(countTime);
                }
            }

            @Override
            public void onFinish() {
                // On finish the label is always the fixed 同意 text, not the agreeButtonText passed
                // to show.
                agreeButton.setEnabled(true);
                agreeButton.setClickable(true);
                agreeButton.setText("同意");
            }
        });
        countdownTimer.start();
    }

    public interface AgreeListener{
        void onAgree();
        void close();
    }

    /**
     * Needs the views bound in initView. The ad width is read 10 ms later, since a view not yet
     * laid out reports width 0.
     */
    public void show(Activity activity, String title, String content, String agreeButtonText, AgreeListener listener){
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
                        adContainer.removeAllViews();
                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onRenderSuccess(@NonNull GMNativeAd ad) {
                        adContainer.removeAllViews();
                        adContainer.addView( ad.getExpressView());
                    }

                    @Override
                    public void onAdVideoComplete() {

                    }
                });
            }
        },10);
        contentView.setText(content);
        titleView.setText(title);
        long deadline = AppSettings.INSTANCE.getSpeedADCountTime();
        long millisLeft = deadline - System.currentTimeMillis();
        // The caller's button text is applied only when the deadline has passed. Otherwise the
        // countdown runs against the stored deadline, so a new dialog keeps the lock too.
        if(millisLeft <= 0){
            agreeButton.setText(agreeButtonText);
        }else{
            startCountdown();
        }
        closeButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                listener.close();
                dismiss();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One minute from now, stored before startCountdown so the new timer reads it. The
                // timer keeps running after dismiss, and the saved deadline is what locks the next
                // dialog shown.
                long deadline = System.currentTimeMillis() + 1000 * 60;
                AppSettings.INSTANCE.setSpeedADCountTime(deadline);
                startCountdown();
                listener.onAgree();
                dismiss();
            }
        });
    }
}
