/*
 * Builds each dialog's content while it is constructed: a window without a title, the view from
 * createView set as content and stretched to full width, then initView. These hooks run from
 * BaseDialog's constructor, before a subclass's own field initializers, so a field that initView
 * assigns must carry no initializer or it is reset afterwards.
 */
package app.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the app's dialogs. The constructor builds the view (createView, by default the layout of getLayoutId),
 * sets it as content and runs initView, so callers can bind data before show().
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // The window feature has to be requested before setContentView adds content, because the
        // platform refuses it afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // No state exists at construction, so both hooks always get a null Bundle here.
        View view = createView(null);
        setContentView(view);
        // The platform's dialog theme gives no minimum width, and a WRAP_CONTENT window shrinks to its shortest line.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView(null, view);
    }

    /** The layout createView inflates. Dialogs that build their view in code override createView instead. */
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return 0;
    }

    /**
     * Inflating with no parent drops the root's layout params, which is why the constructor sizes
     * the window itself.
     */
    protected View createView(@Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(context).inflate(getLayoutId(savedInstanceState), null);
    }

    /** Looks up and wires the views; runs once, from the constructor. */
    protected void initView(@Nullable Bundle savedInstanceState, View view) {
    }
}
