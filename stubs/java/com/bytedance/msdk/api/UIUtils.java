// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), an ad service that is not served and not rebuilt:
// screen sizes, and the placeholder view every stand-in ad shows.
package com.bytedance.msdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class UIUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** A plain coloured box with a word on it: what the stand-in shows in place of an ad. */
    public static TextView placeholderView(Context context, String label, int color) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        return view;
    }
}
