/*
 * Gives typed access to the range_nr_date_accounts layout. Its LinearLayout root holds a
 * SmartRefreshLayout, a CalendarView, a RecyclerView, an MPAndroidChart BarChart, date and total
 * TextViews and an ad FrameLayout. inflate creates the views, bind casts the root, and the private
 * constructor resolves every field once by id. The fields are final, so a binding always points at
 * the views of the one inflation that made it.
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

/** Binding of range_nr_date_accounts.xml. */
public final class RangeNrDateAccountsBinding {
    private final LinearLayout rootView;
    public final View topLayout;
    public final SmartRefreshLayout refreshLayout;
    public final TextView emptyView;
    public final TextView backButton;
    public final TextView queryButton;
    public final TextView totalText;
    public final CalendarView calendarView;
    public final RecyclerView recyclerView;
    public final TextView startDateText;
    public final TextView endDateText;
    public final TextView monthText;
    public final BarChart chart;
    public final FrameLayout adLayout;

    /**
     * Each findViewById result is cast to its field's declared type on assignment. A view of
     * another class under one of these ids makes construction throw ClassCastException.
     */
    private RangeNrDateAccountsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        topLayout = rootView.findViewById(R.id.top_layout);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        emptyView = rootView.findViewById(R.id.empty_view);
        backButton = rootView.findViewById(R.id.back_button);
        queryButton = rootView.findViewById(R.id.query_button);
        totalText = rootView.findViewById(R.id.total_text);
        calendarView = rootView.findViewById(R.id.calendar_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        startDateText = rootView.findViewById(R.id.start_date_text);
        endDateText = rootView.findViewById(R.id.end_date_text);
        monthText = rootView.findViewById(R.id.month_text);
        chart = rootView.findViewById(R.id.chart);
        adLayout = rootView.findViewById(R.id.ad_layout);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static RangeNrDateAccountsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A given parent only lends its layout params during inflation; the root joins it through
     * addView, and only when attachToParent is true.
     */
    public static RangeNrDateAccountsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.range_nr_date_accounts, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static RangeNrDateAccountsBinding bind(View rootView) {
        return new RangeNrDateAccountsBinding((LinearLayout) rootView);
    }
}
