/*
 * Shows the agreement text with two clickable spans and agree and refuse buttons. bindAgreement
 * takes the text from R.string.content and has SocialLoginHelper attach two spans. One span opens
 * the user agreement URL and the other the privacy policy URL, both through ACTION_VIEW. It then
 * wires the buttons to the PolicyListener, and it must run after initView.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symevik.ninerecord.R;

import app.chart.SocialLoginHelper;
import app.word.view.WordsClickListener;

import app.base.BaseDialog;

public class PolicyDialog extends BaseDialog {

    private TextView refuseButton;
    private TextView agreeButton;
    private TextView contentText;
    private TextView contentView;

    public PolicyDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        agreeButton = findViewById(R.id.agree);
        refuseButton = findViewById(R.id.refuse);
        contentText = findViewById(R.id.content_text);
        contentView = findViewById(R.id.content);
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_policy;
    }

    public interface PolicyListener {
        void onAgree();

        void close();
    }

    public void bindAgreement(Context context, PolicyListener listener) {
        // Scrolling is set on contentView, while the clickable spans go through contentText; these
        // are two separate views.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        String text = context.getString(R.string.content);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(text);

        // The number pairs 16, 22 and 23, 29 are passed along with the text, so they depend on the
        // wording of R.string.content and need checking whenever that string changes.
        SocialLoginHelper.Companion.setClickableWords(text, 16, 22, "#ffc800", contentText, stringBuilder, new WordsClickListener() {
            @Override
            public void onClick() {
                String url = SocialLoginHelper.Companion.getUserAgreementUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }
        });
        SocialLoginHelper.Companion.setClickableWords(text, 23, 29, "#ffc800", contentText, stringBuilder, new WordsClickListener() {
            @Override
            public void onClick() {
                String url = SocialLoginHelper.Companion.getPrivacyPolicyUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }
        });

        // Both buttons call the listener before dismissing, so it runs while the dialog is still
        // showing: refuse calls close(), agree calls onAgree().
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.close();
                dismiss();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAgree();
                dismiss();
            }
        });
    }

}
