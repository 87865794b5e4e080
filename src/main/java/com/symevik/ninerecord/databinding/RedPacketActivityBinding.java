/*
 * Binds red_packet_activity: the root LinearLayout, a status bar view, the back TextView and a
 * help Button, all resolved by id when the binding is constructed. getRoot returns the same
 * LinearLayout the lookups ran on.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevik.ninerecord.R;

/** View binding of res/layout/red_packet_activity.xml. */
public final class RedPacketActivityBinding {
    private final LinearLayout rootView;
    public final View statusBar;
    public final TextView back;
    public final Button helpButton;

    /**
     * An id missing from the layout leaves its field null instead of failing here.
     */
    private RedPacketActivityBinding(LinearLayout rootView) {
        this.rootView = rootView;
        statusBar = rootView.findViewById(R.id.status_bar);
        back = rootView.findViewById(R.id.back);
        helpButton = rootView.findViewById(R.id.help_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static RedPacketActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RedPacketActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.red_packet_activity, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static RedPacketActivityBinding bind(View rootView) {
        return new RedPacketActivityBinding((LinearLayout) rootView);
    }
}
