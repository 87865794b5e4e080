/*
 * A dialog whose views are built in code rather than inflated. createView makes a vertical root
 * that holds a bordered options column. The constructor then fills that column with one text
 * button per option, separated by one-pixel dividers, and adds a cancel button below it. Each
 * button carries its index as a tag, the cancel button -1, and the single onClick reads that tag,
 * reports real options to the builder's listener and cancels the dialog.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symevik.ninerecord.R;

import app.base.BaseDialog;

public class OptionsDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Static, so each new dialog overwrites it with the large-font dimension in pixels.
     * createButton applies it with COMPLEX_UNIT_PX, so the value is not scaled a second time.
     */
    private static int buttonTextSize = 20;
    private Builder builder;
    private int textColor;
    private int accentColor;
    private int buttonHeight;
    private int dividerColor;

    private LinearLayout rootLayout, optionsLayout;

    /**
     * addOptions and addCancelButton write into optionsLayout and rootLayout, and addOptions reads
     * dividerColor, all of which createView sets. They must exist by the time these two calls run.
     */
    public OptionsDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        buttonHeight = context.getResources().getDimensionPixelSize(R.dimen.sh_dialog_button_height);
        buttonTextSize = context.getResources().getDimensionPixelSize(R.dimen.sh_dialog_font_large);
        textColor = builder.textColor;
        accentColor = builder.accentColor;
        addOptions(builder.options);
        addCancelButton();
    }

    /**
     * Every button gets this dialog as its click listener and the given tag as the position that
     * onClick later reads back.
     */
    private TextView createButton(int textColor, String text, int tag) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        textView.setTextColor(textColor);
        textView.setText(text);
        textView.setTag(tag);
        textView.setOnClickListener(this);
        textView.setBackgroundResource(R.color.sh_dialog_blur_color);
        return textView;
    }

    /**
     * Skipped when the builder's cancelable flag is false; the flag starts true. The button goes
     * into rootLayout below the options column with huge margins on all four sides. Its tag of -1
     * makes onClick cancel without calling the listener.
     */
    private void addCancelButton() {
        if (!builder.cancelable)
            return;
        TextView button = createButton(Color.parseColor("#0179FF"), "取消", -1);
        button.setBackgroundResource(R.drawable.rectangle_white_border);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                buttonHeight
        );
        params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_huge);
        params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_huge);
        params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_huge);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_huge);
        rootLayout.addView(button, params);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {

    }

    /**
     * A null or empty array adds nothing. For three options, the column gets button 0, divider,
     * button 1, divider, button 2: one divider fewer than buttons, and none after the last.
     */
    private void addOptions(String[] options) {
        if (options == null || options.length == 0)
            return;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                buttonHeight
        );
        params.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                1
        );
        for (int i = 0; i < options.length; i++) {
            TextView textView = createButton(Color.parseColor("#0179FF"), options[i], i);
            optionsLayout.addView(textView, params);

            //分隔线
            if (i != options.length - 1) {
                View divider = new View(context);
                divider.setBackgroundColor(dividerColor);
                optionsLayout.addView(divider, dividerParams);
            }
        }
    }

    @Override
    protected View createView(Bundle savedInstanceState) {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(context.getResources().getColor(R.color.sh_dialog_blur_color));
        dividerColor = context.getResources().getColor(R.color.sh_divider);

        optionsLayout = new LinearLayout(context);
        optionsLayout.setBackgroundResource(R.drawable.rectangle_white_border);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_huge);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_huge);
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        optionsLayout.setLayoutParams(params);
        rootLayout.addView(optionsLayout);
        return rootLayout;
    }

    @Override
    public void onClick(View v) {
        // The listener is skipped when it is unset or the tag is the cancel button's -1. cancel()
        // runs in every case, so any tap closes the dialog.
        int position = (Integer) v.getTag();
        if (builder.listener != null && position != -1) {
            builder.listener.onOptionClick(this, position);
        }
        cancel();
    }

    public interface OnOptionClickListener {
        void onOptionClick(OptionsDialog optionsDialog, int position);
    }

    /**
     * build passes this builder itself to the dialog. The constructor reads options, colours and
     * cancelable once, but onClick reads listener only at tap time.
     */
    public static class Builder {
        private String[] options;
        private OnOptionClickListener listener;
        private boolean cancelable = true;
        private Context context;
        private int textColor, accentColor;

        public Builder(Context context) {
            this.context = context;
            textColor = Color.parseColor("#8A2BE2");
            accentColor = Color.parseColor("#8A2BE2");
        }

        public OptionsDialog build() {
            return new OptionsDialog(context, this);
        }

        public Builder setOptions(String[] options) {
            this.options = options;
            return this;
        }

        public Builder setListener(OnOptionClickListener listener) {
            this.listener = listener;
            return this;
        }

    }
}
