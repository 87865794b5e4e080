/*
 * A dialog with two login options and a cancel area. bindActions must be called after initView has
 * found the three views; it wires them to the given activity.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.symevik.ninerecord.R;

import app.chart.SocialLoginHelper;

import app.base.BaseDialog;

public class OptionDialog extends BaseDialog {
    private LinearLayout firstOptionLayout, secondOptionLayout;
    private View cancelArea;

    public OptionDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        firstOptionLayout = findViewById(R.id.first_option);
        secondOptionLayout = findViewById(R.id.second_option);
        cancelArea = findViewById(R.id.cancel_btn);
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_option;
    }

    /**
     * Each option calls its own SocialLoginHelper login method with the activity and then
     * dismisses; the cancel area only dismisses. Nothing reports back to the caller which option
     * was tapped.
     */
    public void bindActions(Activity activity) {
        firstOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialLoginHelper.Companion.loginWeixin(activity);
                dismiss();
            }
        });
        cancelArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        secondOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialLoginHelper.Companion.loginDouyin(activity);
                dismiss();
            }
        });
    }
}
