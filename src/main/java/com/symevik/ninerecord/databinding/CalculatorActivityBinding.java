/*
 * Binds calculator_activity's back view, expression and result texts, and keypad RecyclerView.
 * Here bind does every findViewById and passes the results to a private constructor that only
 * stores them. The root is cast to LinearLayout first.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symevik.ninerecord.R;

/** View binding of res/layout/calculator_activity.xml. */
public final class CalculatorActivityBinding {
    private final LinearLayout rootView;
    public final View back;
    public final TextView expressionText;
    public final TextView resultText;
    public final RecyclerView keypad;

    private CalculatorActivityBinding(LinearLayout rootView, View back, TextView expressionText, TextView resultText,
                                      RecyclerView keypad) {
        this.rootView = rootView;
        this.back = back;
        this.expressionText = expressionText;
        this.resultText = resultText;
        this.keypad = keypad;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CalculatorActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CalculatorActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.calculator_activity, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Each lookup's type is inferred from its parameter, so keypad must be a RecyclerView and the
     * two texts TextViews, or bind throws. A missing id arrives as null.
     */
    public static CalculatorActivityBinding bind(View root) {
        return new CalculatorActivityBinding((LinearLayout) root, root.findViewById(R.id.back),
                root.findViewById(R.id.expression_text), root.findViewById(R.id.result_text),
                root.findViewById(R.id.keypad));
    }
}
