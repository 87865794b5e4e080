/*
 * Holds typed references to the views of activity_about, each found once by id when the binding is
 * built. Callers either inflate, which loads the layout and can add it to a parent, or call bind
 * on an already inflated root. Both paths end in the private constructor, which runs every lookup.
 * The root must be a LinearLayout because bind casts it.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevik.ninerecord.R;

/** Binding of activity_about, the About screen's rows. */
public final class ActivityAboutBinding {
    private final LinearLayout rootView;
    public final View statusBarView;
    public final TextView versionText;
    public final View backView;
    public final View icpRecordView;
    public final View classifyItem;
    public final View exportExcelItem;
    public final View logoutItem;
    public final View appVersionLinkItem;
    public final View wxAppIdLinkItem;
    public final View deleteAccountItem;
    public final View feedbackItem;

    private ActivityAboutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null when the layout has no view with this id, so a field ends up
        // null instead of failing here.
        statusBarView = rootView.findViewById(R.id.status_bar_view);
        versionText = rootView.findViewById(R.id.version_text);
        backView = rootView.findViewById(R.id.back_view);
        icpRecordView = rootView.findViewById(R.id.icp_record_view);
        classifyItem = rootView.findViewById(R.id.classify_item);
        exportExcelItem = rootView.findViewById(R.id.export_excel_item);
        logoutItem = rootView.findViewById(R.id.logout_item);
        appVersionLinkItem = rootView.findViewById(R.id.app_version_link_item);
        wxAppIdLinkItem = rootView.findViewById(R.id.wx_app_id_link_item);
        deleteAccountItem = rootView.findViewById(R.id.delete_account_item);
        feedbackItem = rootView.findViewById(R.id.feedback_item);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false, so the parent only supplies layout params. The addView
        // below does the attaching, and only when attachToParent is true, which then requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityAboutBinding bind(View rootView) {
        return new ActivityAboutBinding((LinearLayout) rootView);
    }
}
