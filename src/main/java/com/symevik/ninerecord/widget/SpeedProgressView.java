/*
 * Maps a float value onto the ProgressBar's integer progress in 1000 steps. It keeps the raw value
 * so that a later change of maximum can redraw it.
 */
package com.symevik.ninerecord.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The task tab's booster bar: a horizontal bar whose value runs from 0 to a float maximum (15 booster points while
 * they are collected, the booster's two hours in ms while it runs).
 */
public class SpeedProgressView extends ProgressBar {
    private float maxValue = 15f;
    private float value;

    public SpeedProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
        setMax(1000);
    }

    public void reset() {
        setValue(0f);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public void setValue(float value) {
        this.value = value;
        // Progress is value / maxValue × 1000, clamped to 0..1000: 7.5 of 15 gives 500, and a
        // maximum of zero or below shows an empty bar.
        setProgress(maxValue > 0 ? (int) Math.min(1000f, Math.max(0f, value / maxValue * 1000f)) : 0);
    }
}
