/*
 * Binds the views of k_wallpaper_activity: statusBarView, btnBack, tvSelectLocal, the videoPlayer
 * FrameLayout and btnSetWallpaper. bind casts the root to LinearLayout, runs every lookup itself,
 * and passes the results to a private constructor that only stores them.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevik.ninerecord.R;

/** View binding of res/layout/k_wallpaper_activity.xml. */
public final class KWallpaperActivityBinding {
    private final LinearLayout rootView;
    public final View statusBarView;
    public final View btnBack;
    public final TextView tvSelectLocal;
    /**
     * Kept as FrameLayout, so callers can place a child view inside it. The id must hold a
     * FrameLayout or the inferred cast in bind throws.
     */
    public final FrameLayout videoPlayer;
    public final View btnSetWallpaper;

    private KWallpaperActivityBinding(LinearLayout rootView, View statusBarView, View btnBack, TextView tvSelectLocal,
                                      FrameLayout videoPlayer, View btnSetWallpaper) {
        this.rootView = rootView;
        this.statusBarView = statusBarView;
        this.btnBack = btnBack;
        this.tvSelectLocal = tvSelectLocal;
        this.videoPlayer = videoPlayer;
        this.btnSetWallpaper = btnSetWallpaper;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static KWallpaperActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KWallpaperActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.k_wallpaper_activity, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static KWallpaperActivityBinding bind(View root) {
        // Lookups use the root that was passed in, so this works equally on a freshly inflated
        // view or on one inflated elsewhere, as long as it is a LinearLayout.
        return new KWallpaperActivityBinding((LinearLayout) root, root.findViewById(R.id.status_bar_view),
                root.findViewById(R.id.btn_back), root.findViewById(R.id.tv_select_local),
                root.findViewById(R.id.video_player), root.findViewById(R.id.btn_set_wallpaper));
    }
}
