/*
 * Binds activity_range_date_accounts_disburse: status bar, a SmartRefreshLayout, back and query
 * buttons, a sum text, a calendar, a RecyclerView with an empty view, start, end and month texts,
 * a BarChart and a FrameLayout container. The private constructor looks each id up once from the
 * LinearLayout root that bind casts. inflate only loads the layout and optionally adds it to a
 * parent before binding.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.haibin.calendarview.CalendarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.symevik.ninerecord.R;

/** Binding of activity_range_date_accounts_disburse.xml. */
public final class ActivityRangeDateAccountsDisburseBinding {
    private final LinearLayout rootView;
    public final View statusBar;
    /**
     * Typed as SmartRefreshLayout from the refresh library, so refresh_layout must hold that class
     * or the inferred cast throws.
     */
    public final SmartRefreshLayout refreshLayout;
    public final TextView emptyView;
    public final TextView backButton;
    public final TextView queryButton;
    public final TextView accountSumText;
    public final CalendarView calendarView;
    public final RecyclerView recyclerView;
    public final TextView startDateText;
    public final TextView endDateText;
    public final TextView monthText;
    public final BarChart barChart;
    /**
     * Kept as FrameLayout so callers can add child views into it. The id must hold a FrameLayout.
     */
    public final FrameLayout adLayout;

    private ActivityRangeDateAccountsDisburseBinding(LinearLayout rootView) {
        this.rootView = rootView;
        statusBar = rootView.findViewById(R.id.status_bar);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        emptyView = rootView.findViewById(R.id.empty_view);
        backButton = rootView.findViewById(R.id.back_button);
        queryButton = rootView.findViewById(R.id.query_button);
        accountSumText = rootView.findViewById(R.id.account_sum_text);
        calendarView = rootView.findViewById(R.id.calendar_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Start and end are two separate TextViews. This binding holds no range value, so whatever
        // sets them must keep them consistent.
        startDateText = rootView.findViewById(R.id.start_date_text);
        endDateText = rootView.findViewById(R.id.end_date_text);
        monthText = rootView.findViewById(R.id.month_text);
        barChart = rootView.findViewById(R.id.bar_chart);
        adLayout = rootView.findViewById(R.id.ad_layout);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityRangeDateAccountsDisburseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityRangeDateAccountsDisburseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_range_date_accounts_disburse, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Only a LinearLayout root can be bound. Any other root throws on this cast before any lookup
     * runs.
     */
    public static ActivityRangeDateAccountsDisburseBinding bind(View rootView) {
        return new ActivityRangeDateAccountsDisburseBinding((LinearLayout) rootView);
    }
}
