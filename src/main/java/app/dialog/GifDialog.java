/*
 * A dialog that shows R.layout.dialog_gif and, in initView, looks up its GifImageView from the GIF
 * library. It adds no other behaviour of its own.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.symevik.ninerecord.R;

import app.base.BaseDialog;
import pl.droidsonroids.gif.GifImageView;

public class GifDialog extends BaseDialog {
    private GifImageView gifView;

    public GifDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        gifView=findViewById(R.id.gif);
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_gif;
    }
}
