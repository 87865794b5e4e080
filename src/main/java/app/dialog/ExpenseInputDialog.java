/*
 * Collects a monthly expense figure, checks its format and size, converts it to an integer count
 * of hundredths, and passes it to an ExpenseListener only when the implied daily amount beats the
 * stored daily cost setting. initView binds the views that showForMonth later uses. showForMonth
 * works out the month's day count, schedules a native feed ad into the container, and sets the
 * close, cancel and confirm handlers. Each rejected input shows a toast and the dialog stays open.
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

public class ExpenseInputDialog extends BaseDialog {
    private ImageView closeButton;
    private EditText expenseInput;
    private TextView confirmButton;
    private FrameLayout adContainer;
    private View cancelArea;
    public ExpenseInputDialog(@NonNull Context context) {
        super(context);
    }
    /**
     * Takes a 1-based month, hence month-1. Rolling day 1 back by one wraps inside the same month
     * to its last day, so month 4 gives 30 and February of a leap year gives 29.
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
        return R.layout.dialog_expense_budget;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState, View root) {
        adContainer = findViewById(R.id.adContainer);
        cancelArea = findViewById(R.id.cancel_area);
        closeButton = findViewById(R.id.btn_close);
        confirmButton = findViewById(R.id.btn_confirm);
        expenseInput = findViewById(R.id.budget_input);
    }


    /**
     * Requires the views from initView. A second call posts another ad load and replaces the click
     * handlers. The day count computed here is the one every confirm click uses.
     */
    public void showForMonth(int year,int month,Activity activity, ExpenseListener listener){
        int days = daysInMonth(year, month);
        // The width is read 10 ms later inside the runnable, because a view not yet laid out
        // reports width 0 and the ad is sized from that width.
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
                        // Clearing first means repeated renders never stack more than one ad in
                        // the container.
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
                String inputText = expenseInput.getText().toString();
                if(inputText.isEmpty()){
                    Toast.makeText(getContext(), "请输入预算内容~", Toast.LENGTH_LONG).show();
                    return;
                }
                // Parsing happens before the format checks, so only text Double accepts is checked
                // further. The amount is multiplied by 100 into hundredths.
                double amountCents;
                try {
                    amountCents = Double.parseDouble(inputText) * 100;
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "请输入正确的月预算噢~", Toast.LENGTH_LONG).show();
                    return;
                }
                // Splitting with limit 2 cuts at the first dot only. More than two fraction digits
                // is refused, and so is a whole part over five characters, so 99999.99 passes
                // while 100000 fails.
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
                // Pattern 0 rounds to a whole number without grouping separators, which lets
                // parseInt read it, and a product slightly under 1234 still comes out as 1234.
                DecimalFormat decimal = new DecimalFormat("0");
                int newAmount = Integer.parseInt(decimal.format(amountCents));
                // Hundredths become whole units per day. For example, 600 typed in a 30-day month
                // gives newAmount 60000 and dailyAmount 20.0.
                double dailyAmount = newAmount * 0.01 / days;
                NumberFormat nf = new DecimalFormat("0.00");
                String message =  "日均支出约" + nf.format(dailyAmount) + "元，请输入合理预算噢~";
               // Strictly greater: a daily amount equal to the stored setting is refused with the
               // toast. The listener gets the hundredths value.
               if (dailyAmount > AppSettings.INSTANCE.getDayCostsAmount()) {
                   listener.onConfirm(newAmount);
               } else {
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
               }

            }

        });

    }

    /**
     * Receives an accepted amount in hundredths of the typed unit.
     */
    public interface ExpenseListener {
        void onConfirm(int amount);
    }
}
