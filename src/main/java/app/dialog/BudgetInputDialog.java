/*
 * Collects a monthly budget, checks its format and size, converts it to an integer count of
 * hundredths, and passes it to a BudgetListener only when the implied daily amount beats the
 * stored daily cost setting. initView binds the views that showForMonth later wires up.
 * showForMonth works out the month's day count, schedules a native feed ad into the container, and
 * installs the close, cancel and confirm handlers. Each rejected input shows a toast and leaves
 * the dialog open.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.symevik.ninerecord.App;
import com.symevik.ninerecord.R;

import ad.listener.NativeAdListener;
import app.chart.AppSettings;
import app.base.BaseDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

public class BudgetInputDialog extends BaseDialog {
    private ImageView closeButton;
    private EditText budgetInput;
    private TextView confirmButton;
    private FrameLayout adContainer;
    private View cancelArea;
    public BudgetInputDialog(@NonNull Context context) {
        super(context);
    }
    /**
     * Month is 1-based, hence month-1. Rolling back one day from day 1 wraps within the same month
     * to its last day without changing the month, so April (4) gives 30 and February of a leap
     * year gives 29.
     */
    private int daysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        //设置年份
        cal.set(Calendar.YEAR,year);
        //设置月份
        cal.set(Calendar.MONTH, month-1);
        //设置日历中月份的第1天
        cal.set(Calendar.DAY_OF_MONTH, 1);
        //回滚到当月最后一天
        cal.roll(Calendar.DAY_OF_MONTH,-1);
        return cal.get(Calendar.DAY_OF_MONTH);
    }
    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_budget;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState, View root) {
        adContainer = findViewById(R.id.adContainer);
        cancelArea = findViewById(R.id.cancel_area);
        closeButton = findViewById(R.id.btn_close);
        confirmButton = findViewById(R.id.btn_confirm);
        budgetInput = findViewById(R.id.budget_input);
    }


    /**
     * Needs the views bound in initView. Calling it again posts another ad load and replaces the
     * three click handlers. The day count is fixed here for the later confirm clicks.
     */
    public void showForMonth(int year,int month,Activity activity, BudgetListener listener){
        int days = daysInMonth(year, month);
        // The width is read inside this runnable, 10 ms later, rather than now, because a view not
        // yet laid out reports width 0 and the ad is sized from it.
        adContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                App.Companion.getInstance().getHelper().loadFeedAd(activity, adContainer.getWidth(), new NativeAdListener() {
                    @Override
                    public void onAdLoaded(@NonNull GMNativeAd ad) {

                    }

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdClick() {
                        adContainer.removeAllViews();
                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onRenderSuccess(@NonNull GMNativeAd ad) {
                        // Clearing first keeps at most one rendered ad in the container if renders
                        // arrive more than once.
                        adContainer.removeAllViews();
                        adContainer.addView( ad.getExpressView());
                    }

                    @Override
                    public void onAdVideoComplete() {

                    }
                });
            }
        },10);
        closeButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputText = budgetInput.getText().toString();
                if(inputText.isEmpty()){
                    Toast.makeText(getContext(), "请输入预算内容~", Toast.LENGTH_LONG).show();
                    return;
                }
                // Parsed before the format checks, so text that Double rejects never reaches them.
                // The value is the typed amount times 100.
                double amountCents;
                try {
                    amountCents = Double.parseDouble(inputText) * 100;
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "请输入正确的月预算噢~", Toast.LENGTH_LONG).show();
                    return;
                }
                // Limit 2 splits only at the first dot. A fraction over two digits is refused, as
                // is a whole part over five characters, so 12345.67 passes and 123456 fails.
                if(inputText.contains(".")){
                    String[] split = inputText.split("\\.", 2);
                    String afterDot = split[1];
                    if(afterDot.length() > 2){
                        Toast.makeText(getContext(), "月预算需要保留两位小数噢~", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(split[0].length() > 5){
                        Toast.makeText(getContext(), "月预算要小于十万噢~", Toast.LENGTH_LONG).show();
                        return;
                    }
                }else{
                    if(inputText.length() > 5){
                        Toast.makeText(getContext(), "月预算要小于十万噢~", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Pattern 0 rounds to a whole number with no grouping, so parseInt can read the
                // result, and a product landing slightly below 1234 still becomes 1234.
                DecimalFormat decimal = new DecimalFormat("0");
                int newAmount = Integer.parseInt(decimal.format(amountCents));
                // Hundredths back to whole units per day: 3000 typed in a 30-day month gives
                // newAmount 300000 and dailyAmount 100.0.
                double dailyAmount = newAmount * 0.01 / days;
                NumberFormat nf = new DecimalFormat("0.00");
                String message =  "日均花费约" + nf.format(dailyAmount) + "元，请输入合理预算噢~";
               // The comparison is strict, so a daily amount equal to the stored setting gets the
               // toast. The listener receives hundredths, not the typed text.
               if (dailyAmount > AppSettings.INSTANCE.getDayCostsAmount()) {
                   listener.onConfirm(newAmount);
               } else {
                   Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
               }

            }

        });

    }

    /**
     * Callback for an accepted budget. The amount is in hundredths of the typed unit.
     */
    public interface BudgetListener {
        void onConfirm(int amount);
    }
}
