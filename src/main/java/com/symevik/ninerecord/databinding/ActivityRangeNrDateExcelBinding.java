/*
 * Binds activity_range_nr_date_excel: a header and back button, a range toggle, three selector
 * buttons with matching icons, an export button, a tip, a calendar and start, end and month texts.
 * bind casts the root to LinearLayout, and the private constructor resolves every id once into
 * final fields. inflate loads the layout and can add it to a parent before binding.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;


import com.haibin.calendarview.CalendarView;
import com.symevik.ninerecord.R;

/** Binding of activity_range_nr_date_excel.xml. */
public final class ActivityRangeNrDateExcelBinding {
    private final LinearLayout rootView;
    public final View headerView;
    public final TextView backButton;
    /**
     * An ImageView, not a button type. Any toggling comes from listeners and state that the caller
     * sets.
     */
    public final ImageView rangeToggle;
    /**
     * The icons and buttons come in matching triples, all, income and disburse. Each icon is an
     * ImageView and each button a LinearLayout, so each id must hold exactly that kind or the
     * constructor throws.
     */
    public final ImageView allIcon;
    public final ImageView incomeIcon;
    public final ImageView disburseIcon;
    public final LinearLayout allButton;
    public final LinearLayout incomeButton;
    public final LinearLayout disburseButton;
    public final TextView exportButton;
    public final TextView tipText;
    public final CalendarView calendarView;
    public final TextView startText;
    public final TextView endText;
    public final TextView monthText;

    private ActivityRangeNrDateExcelBinding(LinearLayout rootView) {
        this.rootView = rootView;
        headerView = rootView.findViewById(R.id.header_view);
        backButton = rootView.findViewById(R.id.back_button);
        rangeToggle = rootView.findViewById(R.id.range_toggle);
        allIcon = rootView.findViewById(R.id.all_icon);
        incomeIcon = rootView.findViewById(R.id.income_icon);
        disburseIcon = rootView.findViewById(R.id.disburse_icon);
        allButton = rootView.findViewById(R.id.all_button);
        incomeButton = rootView.findViewById(R.id.income_button);
        disburseButton = rootView.findViewById(R.id.disburse_button);
        exportButton = rootView.findViewById(R.id.export_button);
        tipText = rootView.findViewById(R.id.tip_text);
        calendarView = rootView.findViewById(R.id.calendar_view);
        startText = rootView.findViewById(R.id.start_text);
        endText = rootView.findViewById(R.id.end_text);
        monthText = rootView.findViewById(R.id.month_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityRangeNrDateExcelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityRangeNrDateExcelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params. The view is attached by addView below, and only on
        // request.
        View root = inflater.inflate(R.layout.activity_range_nr_date_excel, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityRangeNrDateExcelBinding bind(View rootView) {
        return new ActivityRangeNrDateExcelBinding((LinearLayout) rootView);
    }
}
