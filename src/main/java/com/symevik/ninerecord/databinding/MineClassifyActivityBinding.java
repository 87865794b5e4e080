/*
 * Binds mine_classify_activity: a root LinearLayout, a status bar view, back and save views, and
 * the RecyclerView. Either inflate overload leads through bind to the private constructor, which
 * does all the lookups once.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.symevik.ninerecord.R;

/** Binding of mine_classify_activity, the "my books" list. */
public final class MineClassifyActivityBinding {
    private final LinearLayout rootView;
    public final View statusBarView;
    public final View back;
    public final View save;
    public final RecyclerView rvClassify;

    /**
     * Lookups search the root's own subtree, so each id must sit inside it; an id that is not
     * found leaves its field null.
     */
    private MineClassifyActivityBinding(LinearLayout rootView) {
        this.rootView = rootView;
        statusBarView = rootView.findViewById(R.id.status_bar_view);
        back = rootView.findViewById(R.id.back);
        save = rootView.findViewById(R.id.save);
        rvClassify = rootView.findViewById(R.id.rv_classify);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MineClassifyActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MineClassifyActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.mine_classify_activity, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static MineClassifyActivityBinding bind(View rootView) {
        return new MineClassifyActivityBinding((LinearLayout) rootView);
    }
}
