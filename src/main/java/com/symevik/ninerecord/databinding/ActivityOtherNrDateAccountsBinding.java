/*
 * Collects the views of activity_other_nr_date_accounts into final fields: status bar, back
 * button, title, a calendar, month total and amount texts, a RecyclerView with an empty tip, and a
 * BarChart. bind casts the root to LinearLayout, and the private constructor performs each lookup
 * once. inflate loads the layout first and then delegates to bind.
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

/** Binding of activity_other_nr_date_accounts.xml. */
public final class ActivityOtherNrDateAccountsBinding {
    private final LinearLayout rootView;
    public final View statusBarView;
    public final TextView backButton;
    public final TextView titleText;
    /**
     * Typed as the calendar library's CalendarView, so calendar_view must hold that class or the
     * constructor throws.
     */
    public final CalendarView calendarView;
    public final TextView monthTotalText;
    public final TextView amountText;
    public final TextView monthText;
    public final RecyclerView recyclerView;
    public final TextView emptyTipText;
    public final BarChart chart;

    private ActivityOtherNrDateAccountsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        statusBarView = rootView.findViewById(R.id.status_bar_view);
        backButton = rootView.findViewById(R.id.back_button);
        titleText = rootView.findViewById(R.id.title_text);
        calendarView = rootView.findViewById(R.id.calendar_view);
        monthTotalText = rootView.findViewById(R.id.month_total_text);
        amountText = rootView.findViewById(R.id.amount_text);
        monthText = rootView.findViewById(R.id.month_text);
        // The list and emptyTipText are independent views. This class never toggles them, so the
        // caller chooses which one shows.
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyTipText = rootView.findViewById(R.id.empty_tip_text);
        // Bound as BarChart, so the id chart must hold the charting library's BarChart.
        chart = rootView.findViewById(R.id.chart);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityOtherNrDateAccountsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityOtherNrDateAccountsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_other_nr_date_accounts, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * The cast runs before any lookup, so a root that is not a LinearLayout throws
     * ClassCastException at once.
     */
    public static ActivityOtherNrDateAccountsBinding bind(View rootView) {
        return new ActivityOtherNrDateAccountsBinding((LinearLayout) rootView);
    }
}
