/*
 * A dialog that shows a title and a message from R.layout.dialog_message.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import com.symevik.ninerecord.R;

import app.base.BaseDialog;

public class MessageDialog extends BaseDialog {

    private TextView messageText;
    private TextView titleText;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        messageText = findViewById(R.id.text);
        titleText = findViewById(R.id.message_title);
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_message;
    }

    /**
     * Writes straight into the views found by initView, so it works only once initView has run. It
     * has no buttons or dismiss logic of its own.
     */
    public void setContent(String title, String message) {
        messageText.setText(message);
        titleText.setText(title);
    }
}
