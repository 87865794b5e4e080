/*
 * Binds the splash layout: a FrameLayout root and the splashContainer FrameLayout inside it, both
 * fixed when bind runs. The inflate overloads route into bind, which casts the root and looks up
 * the container in one step.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symevik.ninerecord.R;

/** View binding of res/layout/splash.xml. */
public final class SplashBinding {
    private final FrameLayout rootView;
    public final FrameLayout splashContainer;

    private SplashBinding(FrameLayout rootView, FrameLayout splashContainer) {
        this.rootView = rootView;
        this.splashContainer = splashContainer;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static SplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.splash, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static SplashBinding bind(View root) {
        // Both casts are checked as bind runs, so a layout whose root or container is not a
        // FrameLayout fails here rather than at first use.
        return new SplashBinding((FrameLayout) root, root.findViewById(R.id.splash_container));
    }
}
