/*
 * Wraps the inflated memo_b_g_add_activity layout, whose root must be a FrameLayout. No child
 * views are looked up, so the binding only hands back that root; both inflate overloads funnel
 * into bind, which just casts.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symevik.ninerecord.R;

/** View binding of res/layout/memo_b_g_add_activity.xml. */
public final class MemoBGAddActivityBinding {
    private final FrameLayout rootView;

    private MemoBGAddActivityBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static MemoBGAddActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MemoBGAddActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.memo_b_g_add_activity, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static MemoBGAddActivityBinding bind(View root) {
        // The cast throws ClassCastException when the view passed in is not a FrameLayout.
        return new MemoBGAddActivityBinding((FrameLayout) root);
    }
}
