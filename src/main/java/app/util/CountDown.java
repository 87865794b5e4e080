/*
 * Forwards CountDownTimer's callbacks to a TickListener, so callers can use a timer without
 * subclassing it. Nothing runs until start() is called.
 */
package app.util;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that hands its ticks and its end to a listener.
 */
public class CountDown extends CountDownTimer {

    public interface TickListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final TickListener listener;

    /**
     * listener must not be null, because each callback calls it directly.
     */
    public CountDown(long millisInFuture, long countDownInterval, TickListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }
}
