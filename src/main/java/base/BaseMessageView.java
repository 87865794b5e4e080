/*
 * Maps BaseDialog's layout and view-binding hooks onto another pair of names. Subclasses implement
 * getLayoutResId and bindViews. The overrides of getLayoutId and initView only forward to them
 * with the same savedInstanceState, so BaseDialog decides when each one runs.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.base.BaseDialog;

/**
 * A BaseDialog whose layout and view binding come under the names getLayoutResId and bindViews.
 */
public abstract class BaseMessageView extends BaseDialog {

    public BaseMessageView(Context context) {
        super(context);
    }

    protected abstract int getLayoutResId(@Nullable Bundle savedInstanceState);

    protected abstract void bindViews(@Nullable Bundle savedInstanceState, View view);

    /**
     * Defaults to zero. Nothing in this class reads it, so a subclass overrides it only for its
     * own use.
     */
    protected int getTextViewCount() {
        return 0;
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return getLayoutResId(savedInstanceState);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState, View view) {
        bindViews(savedInstanceState, view);
    }
}
