/*
 * Binds the task layout, whose root is a NestedScrollView. It exposes the booster bar
 * (SpeedProgressView), the sign and task lists, the VIP, coin, ad-count and nickname texts, the
 * avatar and a set of button TextViews. inflate builds the tree, bind casts the root, and the
 * private constructor looks every view up once. The fields are final, so the binding stays tied to
 * the views of its own inflation.
 */
package com.symevik.ninerecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.symevik.ninerecord.widget.SpeedProgressView;

import com.symevik.ninerecord.R;

/** View binding of res/layout/task.xml. */
public final class TaskBinding {
    private final NestedScrollView rootView;
    /**
     * Typed as the app's own bar so callers can use setMaxValue and setValue instead of the plain
     * integer progress.
     */
    public final SpeedProgressView speedProgress;
    public final RecyclerView signList;
    public final RecyclerView taskList;
    public final TextView vipDateText;
    public final TextView coinText;
    public final TextView adCountText;
    public final TextView nicknameText;
    public final ImageView avatarImage;
    public final TextView vipButton;
    public final TextView autoRecordButton;
    public final TextView tipView;
    public final TextView importButton;
    public final TextView exportButton;
    public final TextView aboutButton;
    public final TextView exchangeButton;

    /**
     * Each lookup searches the scroll view's subtree and is cast to its field's type. A mismatched
     * view class throws here, and an absent id leaves the field null.
     */
    private TaskBinding(NestedScrollView rootView) {
        this.rootView = rootView;
        speedProgress = rootView.findViewById(R.id.speed_progress);
        signList = rootView.findViewById(R.id.sign_list);
        taskList = rootView.findViewById(R.id.task_list);
        vipDateText = rootView.findViewById(R.id.vip_date_text);
        coinText = rootView.findViewById(R.id.coin_text);
        adCountText = rootView.findViewById(R.id.ad_count_text);
        nicknameText = rootView.findViewById(R.id.nickname_text);
        avatarImage = rootView.findViewById(R.id.avatar_image);
        vipButton = rootView.findViewById(R.id.vip_button);
        autoRecordButton = rootView.findViewById(R.id.auto_record_button);
        tipView = rootView.findViewById(R.id.tip_view);
        importButton = rootView.findViewById(R.id.import_button);
        exportButton = rootView.findViewById(R.id.export_button);
        aboutButton = rootView.findViewById(R.id.about_button);
        exchangeButton = rootView.findViewById(R.id.exchange_button);
    }

    public NestedScrollView getRoot() {
        return rootView;
    }

    public static TaskBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating against the parent gives the root that parent's layout params; the root is added
     * to the parent only when attachToParent is true.
     */
    public static TaskBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.task, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static TaskBinding bind(View rootView) {
        return new TaskBinding((NestedScrollView) rootView);
    }
}
