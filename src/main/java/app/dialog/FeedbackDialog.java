/*
 * A feedback dialog. bindSubmit makes the close icon and the cancel area dismiss, and makes the
 * submit button hand the typed text to a FeedbackListener. Empty text is refused with a toast.
 * Submitting neither dismisses nor clears, so the caller does that through dismiss and clearInput.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.symevik.ninerecord.R;

import app.base.BaseDialog;

public class FeedbackDialog extends BaseDialog {
    private View cancelArea;
    private ImageView closeButton;
    private TextView submitButton;
    private EditText feedbackInput;

    public FeedbackDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        cancelArea = findViewById(R.id.cancel_area);
        closeButton = findViewById(R.id.feedback_close);
        submitButton = findViewById(R.id.submit);
        feedbackInput = findViewById(R.id.feedback_content);
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_feedback;
    }

    public interface FeedbackListener {
        void onFeedback(String feedback);
    }

    public void clearInput() {
        feedbackInput.setText("");
    }

    /**
     * Must run after initView, which looks up the four views used here. Each view keeps only the
     * last listener set, so calling this again replaces the handlers.
     */
    public void bindSubmit(FeedbackListener listener) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 取消区域点击事件
        cancelArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = feedbackInput.getText().toString();
                // Only the exact empty string is refused; text made only of spaces or line breaks
                // is passed on unchanged.
                if (content.isEmpty()) {
                    Toast.makeText(getContext(), "反馈内容不能为空噢~", Toast.LENGTH_LONG).show();
                    return;
                }

                listener.onFeedback(content);
            }
        });

    }
}
