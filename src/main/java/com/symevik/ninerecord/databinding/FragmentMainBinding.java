/*
 * Binds fragment_main, whose root is a ConstraintLayout, so bind casts to that type and getRoot
 * returns it. bind looks up the two pages, the HorizontalScrollView and three button views, then
 * hands them to a private constructor that only stores them.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.symevik.ninerecord.R;

/** View binding of res/layout/fragment_main.xml. */
public final class FragmentMainBinding {
    private final ConstraintLayout rootView;
    public final View firstPage;
    public final View secondPage;
    /**
     * The two pages are plain Views. Only this field carries the HorizontalScrollView type and its
     * scrolling calls such as smoothScrollTo.
     */
    public final HorizontalScrollView scrollView;
    public final View pickerButton;
    public final View aboutButton;
    public final View calculatorButton;

    private FragmentMainBinding(ConstraintLayout rootView, View firstPage, View secondPage, HorizontalScrollView scrollView,
                                View pickerButton, View aboutButton, View calculatorButton) {
        this.rootView = rootView;
        this.firstPage = firstPage;
        this.secondPage = secondPage;
        this.scrollView = scrollView;
        this.pickerButton = pickerButton;
        this.aboutButton = aboutButton;
        this.calculatorButton = calculatorButton;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_main, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Java evaluates the cast first, so a root that is not a ConstraintLayout throws before any
     * lookup runs.
     */
    public static FragmentMainBinding bind(View root) {
        return new FragmentMainBinding((ConstraintLayout) root, root.findViewById(R.id.first_page),
                root.findViewById(R.id.second_page), root.findViewById(R.id.scroll_view),
                root.findViewById(R.id.picker_button), root.findViewById(R.id.about_button),
                root.findViewById(R.id.calculator_button));
    }
}
