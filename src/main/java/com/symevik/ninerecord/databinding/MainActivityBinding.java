/*
 * Holds the inflated main_activity layout's root LinearLayout with four views found by id, so
 * callers need no findViewById of their own. Both inflate overloads end in bind, which does every
 * lookup once, and the final fields keep those views from then on.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symevik.ninerecord.R;

/** View binding of res/layout/main_activity.xml. */
public final class MainActivityBinding {
    private final LinearLayout rootView;
    public final View mainIcon;
    public final View cardTab;
    public final View mineTab;
    public final View mainTab;

    private MainActivityBinding(LinearLayout rootView, View mainIcon, View cardTab, View mineTab, View mainTab) {
        this.rootView = rootView;
        this.mainIcon = mainIcon;
        this.cardTab = cardTab;
        this.mineTab = mineTab;
        this.mainTab = mainTab;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MainActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. The root is added through addView just
        // after, and only when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.main_activity, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static MainActivityBinding bind(View root) {
        return new MainActivityBinding((LinearLayout) root, root.findViewById(R.id.main_icon),
                root.findViewById(R.id.card_tab), root.findViewById(R.id.mine_tab), root.findViewById(R.id.main_tab));
    }
}
