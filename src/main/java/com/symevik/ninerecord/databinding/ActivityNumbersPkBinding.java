/*
 * Gives typed access to the views of activity_numbers_pk: a back control, two card views, a turn
 * indicator, an action button, an opponent label, and three sets of five numbered TextViews. The
 * private constructor resolves every field once from the LinearLayout root, and none is reassigned
 * afterwards. inflate loads the layout and passes the root to bind, which casts it and builds the
 * binding.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevik.ninerecord.R;

/** View binding of res/layout/activity_numbers_pk.xml. */
public final class ActivityNumbersPkBinding {
    private final LinearLayout rootView;
    public final View statusBarView;
    /**
     * Typed as TextView, so findViewById's generic return gets a checked cast to that class. If
     * back_view is not a TextView, the constructor throws ClassCastException.
     */
    public final TextView backView;
    public final TextView myCardView;
    public final View enemyCardView;
    public final View turnIndicatorView;
    public final Button actionButton;
    public final TextView enemyLabelText;
    /**
     * There are three parallel sets numbered 1 to 5, each bound to the id with the same suffix,
     * for example myDigitText3 to my_digit_text3. No array groups them, so code that walks a set
     * must name each field.
     */
    public final TextView myDigitText1;
    public final TextView myDigitText2;
    public final TextView myDigitText3;
    public final TextView myDigitText4;
    public final TextView myDigitText5;
    public final TextView enemyDigitText1;
    public final TextView enemyDigitText2;
    public final TextView enemyDigitText3;
    public final TextView enemyDigitText4;
    public final TextView enemyDigitText5;
    public final TextView resultText1;
    public final TextView resultText2;
    public final TextView resultText3;
    public final TextView resultText4;
    public final TextView resultText5;

    private ActivityNumbersPkBinding(LinearLayout rootView) {
        this.rootView = rootView;
        statusBarView = rootView.findViewById(R.id.status_bar_view);
        backView = rootView.findViewById(R.id.back_view);
        myCardView = rootView.findViewById(R.id.my_card_view);
        enemyCardView = rootView.findViewById(R.id.enemy_card_view);
        turnIndicatorView = rootView.findViewById(R.id.turn_indicator_view);
        actionButton = rootView.findViewById(R.id.action_button);
        enemyLabelText = rootView.findViewById(R.id.enemy_label_text);
        myDigitText1 = rootView.findViewById(R.id.my_digit_text1);
        myDigitText2 = rootView.findViewById(R.id.my_digit_text2);
        myDigitText3 = rootView.findViewById(R.id.my_digit_text3);
        myDigitText4 = rootView.findViewById(R.id.my_digit_text4);
        myDigitText5 = rootView.findViewById(R.id.my_digit_text5);
        enemyDigitText1 = rootView.findViewById(R.id.enemy_digit_text1);
        enemyDigitText2 = rootView.findViewById(R.id.enemy_digit_text2);
        enemyDigitText3 = rootView.findViewById(R.id.enemy_digit_text3);
        enemyDigitText4 = rootView.findViewById(R.id.enemy_digit_text4);
        enemyDigitText5 = rootView.findViewById(R.id.enemy_digit_text5);
        resultText1 = rootView.findViewById(R.id.result_text1);
        resultText2 = rootView.findViewById(R.id.result_text2);
        resultText3 = rootView.findViewById(R.id.result_text3);
        resultText4 = rootView.findViewById(R.id.result_text4);
        resultText5 = rootView.findViewById(R.id.result_text5);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityNumbersPkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityNumbersPkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, and addView runs only when attachToParent is true, which needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.activity_numbers_pk, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityNumbersPkBinding bind(View rootView) {
        return new ActivityNumbersPkBinding((LinearLayout) rootView);
    }
}
