/*
 * A dialog built from R.layout.dialog_image_ad whose initView looks up an image, a caption and a
 * frame for ads. The class sets no content and no click handlers, so all it adds to the base
 * dialog is the layout and these lookups.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symevik.ninerecord.R;

import app.base.BaseDialog;

public class ImageAdDialog extends BaseDialog {
    private ImageView imageView;
    private TextView captionText;
    private FrameLayout adContainer;

    public ImageAdDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        imageView=findViewById(R.id.image);
        adContainer=findViewById(R.id.ad_frame);
        captionText=findViewById(R.id.caption);
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_image_ad;
    }
}
