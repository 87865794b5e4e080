/*
 * A dialog built from R.layout.dialog_stats whose initView looks up four value text views, first
 * to fourth. It adds no other behaviour.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symevik.ninerecord.R;

import app.base.BaseDialog;

public class StatsDialog extends BaseDialog {

    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fourthText;

    public StatsDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        firstText=findViewById(R.id.first_value);
        secondText=findViewById(R.id.second_value);
        thirdText=findViewById(R.id.third_value);
        fourthText =findViewById(R.id.fourth_value);
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_stats;
    }
}
