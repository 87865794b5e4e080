/*
 * Binds the views of activity_other_date_accounts_disburse into final fields: a header with back
 * button and title, a calendar, month and day total texts, a record RecyclerView with an empty
 * tip, and a BarChart. bind casts the root to LinearLayout, and the private constructor resolves
 * each id once. inflate only loads the layout before calling bind, so every binding stays tied to
 * the one root it was made from.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.haibin.calendarview.CalendarView;
import com.symevik.ninerecord.R;

/** Binding of activity_other_date_accounts_disburse.xml. */
public final class ActivityOtherDateAccountsDisburseBinding {
    private final LinearLayout rootView;
    public final View headerContainer;
    public final TextView backButton;
    public final TextView statsTitleText;
    public final CalendarView calendarView;
    public final TextView monthTotalText;
    public final TextView dayTotalText;
    public final TextView monthTitleText;
    public final RecyclerView recordRecyclerView;
    public final TextView emptyTipText;
    public final BarChart barChart;

    private ActivityOtherDateAccountsDisburseBinding(LinearLayout rootView) {
        this.rootView = rootView;
        headerContainer = rootView.findViewById(R.id.header_container);
        backButton = rootView.findViewById(R.id.back_button);
        statsTitleText = rootView.findViewById(R.id.stats_title_text);
        // This is the calendar library's CalendarView, not android.widget.CalendarView. If the
        // view at calendar_view is of another class, the inferred cast throws ClassCastException.
        calendarView = rootView.findViewById(R.id.calendar_view);
        monthTotalText = rootView.findViewById(R.id.month_total_text);
        dayTotalText = rootView.findViewById(R.id.day_total_text);
        monthTitleText = rootView.findViewById(R.id.month_title_text);
        recordRecyclerView = rootView.findViewById(R.id.record_recycler_view);
        // Kept beside the list as a separate view. Nothing here shows or hides either one, so the
        // screen decides which is visible.
        emptyTipText = rootView.findViewById(R.id.empty_tip_text);
        barChart = rootView.findViewById(R.id.bar_chart);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityOtherDateAccountsDisburseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityOtherDateAccountsDisburseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Any parent only lends layout params here. inflate(inflater) passes none, so it returns a
        // detached root.
        View root = inflater.inflate(R.layout.activity_other_date_accounts_disburse, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityOtherDateAccountsDisburseBinding bind(View rootView) {
        return new ActivityOtherDateAccountsDisburseBinding((LinearLayout) rootView);
    }
}
