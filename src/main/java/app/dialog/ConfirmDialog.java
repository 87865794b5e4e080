/*
 * A confirmation dialog built from R.layout.dialog_confirm: initView finds the confirm and close
 * views, and bindButtons then gives them click handlers, so bindButtons has to run after initView.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symevik.ninerecord.R;

import app.base.BaseDialog;

public class ConfirmDialog extends BaseDialog {

    private TextView confirmButton;
    private ImageView closeButton;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        confirmButton = findViewById(R.id.confirm);
        closeButton = findViewById(R.id.close);
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_confirm;
    }

    /**
     * Close only dismisses. Confirm calls onConfirm first and dismisses afterwards, so the
     * callback runs while the dialog is still showing. The listener is captured by the handler and
     * is read only when confirm is tapped.
     */
    public void bindButtons(ConfirmListener listener) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();
            }
        });
    }

}
