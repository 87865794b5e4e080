/*
 * Binds word_search_result: a LinearLayout root with a status bar view, back and search TextViews,
 * the input EditText, an ad FrameLayout and the result RecyclerView. bind finds every view first
 * and passes them all to the private constructor, which only stores them, so a binding is complete
 * once it exists.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symevik.ninerecord.R;

/**
 * Every view field is final and public; only the root is reached through getRoot.
 */
public final class WordSearchResultBinding {
    private final LinearLayout rootView;
    public final View statusBarView;
    public final TextView backButton;
    public final EditText inputEdit;
    public final TextView searchButton;
    public final FrameLayout adContainer;
    public final RecyclerView resultList;

    private WordSearchResultBinding(LinearLayout rootView, View statusBarView, TextView backButton, EditText inputEdit,
                                    TextView searchButton, FrameLayout adContainer, RecyclerView resultList) {
        this.rootView = rootView;
        this.statusBarView = statusBarView;
        this.backButton = backButton;
        this.inputEdit = inputEdit;
        this.searchButton = searchButton;
        this.adContainer = adContainer;
        this.resultList = resultList;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static WordSearchResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WordSearchResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.word_search_result, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static WordSearchResultBinding bind(View root) {
        // Each findViewById call takes its type from the matching constructor parameter. A view of
        // the wrong class under one of these ids fails with ClassCastException inside bind.
        return new WordSearchResultBinding((LinearLayout) root, root.findViewById(R.id.status_bar_view),
                root.findViewById(R.id.back_button), root.findViewById(R.id.input_edit),
                root.findViewById(R.id.search_button), root.findViewById(R.id.ad_container),
                root.findViewById(R.id.result_list));
    }
}
