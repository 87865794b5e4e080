/*
 * Builds one SpannableString from two texts joined by a space and sets it, styling only the
 * characters of the first text.
 */
package com.symevik.ninerecord.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A task's description line: the reward (first text, bold orange) followed by the task's wording.
 */
public class RMultiTextView extends TextView {

    public RMultiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTexts(String first, String second) {
        SpannableString text = new SpannableString(first + " " + second);
        // Both spans cover 0 to first.length(), so for "+10" and "Sign in" only "+10" is styled
        // and the space after it is not.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8A00")), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
