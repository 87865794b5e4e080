/*
 * Collects the views of fragment_home into final fields, each resolved in the private constructor
 * from the LinearLayout root. Seven ids each feed two fields through chained assignment, so both
 * names in a pair always hold the same reference, or are both null. inflate loads the layout and
 * calls bind, which only casts and constructs.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.symevik.ninerecord.R;

/**
 * Binding of fragment_home, the ledger card of both IncomeFragment (income) and HomeFragment (expense). The two call
 * some views by two names; both names are bound to the one view (e.g. btnRangeDate and btnRangeAccounts).
 */
public final class FragmentHomeBinding {
    private final LinearLayout rootView;
    /**
     * Typed as the charting library's BarChart, so records_barchart must be that class.
     */
    public final BarChart recordsBarchart;
    public final SmartRefreshLayout refreshLayout;
    public final FrameLayout contentView;
    public final TextView tabDay;
    public final TextView tabWeek;
    public final TextView tabMonth;
    public final TextView btnImport;
    public final TextView btnAbout;
    public final TextView btnCalculator;
    public final TextView btnExchange;
    public final TextView tvUserName;
    public final ImageView ivAvatar;
    public final TextView tvMonth;
    public final TextView tvBudget;
    public final TextView tvCoin;
    public final TextView tvRmb;
    public final TextView tvVideoAdNum;
    public final TextView btnRangeDate;
    public final TextView btnRangeAccounts;
    public final TextView btnOtherDate;
    public final TextView btnOtherAccounts;
    public final TextView btnAddRecord;
    public final TextView btnAddIncome;
    public final TextView addItem;
    public final TextView btnAdd;
    public final TextView tvSetBudget;
    public final TextView btnSetBudget;
    public final TextView tvTotal;
    public final TextView tvTotalAmount;
    public final RecyclerView recyclerView;
    public final RecyclerView rvAccounts;

    private FragmentHomeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        recordsBarchart = rootView.findViewById(R.id.records_barchart);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        contentView = rootView.findViewById(R.id.content_view);
        tabDay = rootView.findViewById(R.id.tab_day);
        tabWeek = rootView.findViewById(R.id.tab_week);
        tabMonth = rootView.findViewById(R.id.tab_month);
        btnImport = rootView.findViewById(R.id.btn_import);
        btnAbout = rootView.findViewById(R.id.btn_about);
        btnCalculator = rootView.findViewById(R.id.btn_calculator);
        btnExchange = rootView.findViewById(R.id.btn_exchange);
        tvUserName = rootView.findViewById(R.id.tv_user_name);
        ivAvatar = rootView.findViewById(R.id.iv_avatar);
        tvMonth = rootView.findViewById(R.id.tv_month);
        tvBudget = rootView.findViewById(R.id.tv_budget);
        tvCoin = rootView.findViewById(R.id.tv_coin);
        tvRmb = rootView.findViewById(R.id.tv_rmb);
        tvVideoAdNum = rootView.findViewById(R.id.tv_video_ad_num);
        // Chained assignment runs right to left: findViewById runs once, its result goes to
        // btnRangeAccounts, and the same value then goes to btnRangeDate. Because both names are
        // one view, a click listener set through either name replaces one set through the other.
        btnRangeDate = btnRangeAccounts = rootView.findViewById(R.id.btn_range_date);
        btnOtherDate = btnOtherAccounts = rootView.findViewById(R.id.btn_other_date);
        // Both fields of a pair must accept the one result. Every pair here is TextView except the
        // list, so each paired id must hold that class.
        btnAddRecord = btnAddIncome = rootView.findViewById(R.id.btn_add_record);
        addItem = btnAdd = rootView.findViewById(R.id.add_item);
        tvSetBudget = btnSetBudget = rootView.findViewById(R.id.tv_set_budget);
        tvTotal = tvTotalAmount = rootView.findViewById(R.id.tv_total);
        // This is the only RecyclerView pair, so setting an adapter or layout manager through
        // rvAccounts also changes recyclerView.
        recyclerView = rvAccounts = rootView.findViewById(R.id.recycler_view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With no parent passed, as from inflate(inflater), the root gets no parent layout params
        // and is returned detached.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentHomeBinding bind(View rootView) {
        return new FragmentHomeBinding((LinearLayout) rootView);
    }
}
