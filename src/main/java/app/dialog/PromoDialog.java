/*
 * A dialog built from R.layout.dialog_promo; initView looks up a title text and an image view by
 * their ids, and the class sets no content itself.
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

public class PromoDialog extends BaseDialog {

    private TextView titleText;
    private ImageView imageView;

    public PromoDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        titleText = findViewById(R.id.title);
        imageView = findViewById(R.id.iamge);
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_promo;
    }
}
