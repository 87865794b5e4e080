/*
 * Collects one expense entry: a category chosen from a grid, an amount and a purpose. They are
 * checked when confirm is tapped and passed to a SubmitListener, with the amount in whole cents.
 * bindCategories fills a four-column grid from the given list, wires the close, cancel-area and
 * confirm clicks, and keeps the chosen category in selectedIndex, selectedName and
 * selectedObjectId. It reads views that initView looks up, so it must run after initView;
 * resetForm later clears the inputs and the selection.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ClassifyAdapter;

import com.symevik.ninerecord.R;
import com.symevik.ninerecord.bean.KClassify;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.base.BaseDialog;

public class ExpenseDialog extends BaseDialog {
    /**
     * Adapter position of the highlighted category, or -1 when none is highlighted. The click
     * handler uses it to unhighlight the previous cell before it marks the new one.
     */
    private int selectedIndex = -1;
    /**
     * Starts empty and is replaced, not copied, by the list given to bindCategories.
     */
    ArrayList<KClassify> categories = new ArrayList<>();
    ClassifyAdapter categoryAdapter = new ClassifyAdapter(getContext());
    private ImageView closeButton;
    private View cancelArea;
    private EditText budgetInput, amountInput, purposeInput;
    private TextView titleText;
    String selectedName;
    String selectedObjectId;
    private TextView confirmButton;
    int sortOrder = 0;
    private RecyclerView categoryList;
    private LinearLayout contentPanel;

    public ExpenseDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        titleText = findViewById(R.id.expense_title);
        cancelArea = findViewById(R.id.cancelArea);
        closeButton = findViewById(R.id.expense_close);
        confirmButton = findViewById(R.id.expense_confirm);
        amountInput = findViewById(R.id.amount_input);
        purposeInput = findViewById(R.id.purpose_input);
        categoryList = findViewById(R.id.category_list);
        contentPanel = findViewById(R.id.content_panel);
        budgetInput = findViewById(R.id.budget_input);
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_expense;
    }

    public interface SubmitListener {
        void onSubmit(int amount, String purpose, String name, String objectId);
    }

    public void clearPurpose() {
        purposeInput.setText("");
    }

    /**
     * The whole reset is posted to confirmButton with a 20 ms delay and runs on the main thread.
     * Right after this call, the inputs and selection still hold their old values. Name and object
     * id become empty strings here.
     */
    public void resetForm() {
        confirmButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedIndex = -1;
                selectedName = "";
                selectedObjectId = "";
                amountInput.setText("");
                budgetInput.setText("");
                purposeInput.setText("");
                budgetInput.setHint("请输入月预算(两位小数)，月预算小于十万噢");
                amountInput.setHint("请输入项目金额(两位小数)");
                purposeInput.setHint("请输入项目用途");
                // This rebinds the grid to the categories field, the list passed to bindCategories.
                categoryAdapter.setClassifies(categories);
            }
        }, 20);
    }


    /**
     * Because a View keeps only one OnClickListener, calling this again replaces the close,
     * cancel-area and confirm handlers instead of adding more.
     */
    public void bindCategories(ArrayList<KClassify> names, SubmitListener listener) {
        int columnCount = 4;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        categories = names;
        categoryAdapter.setClassifies(names);
        categoryList.setLayoutManager(layoutManager);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setOnClassifyClickListener(new ClassifyAdapter.OnClassifyClickListener() {
            @Override
            public void onClassifyClick(View view, int position) {
                // The previous pick loses its highlight before the new one gets it. Tapping the
                // same cell twice clears it and then sets it again, so it stays selected.
                if (selectedIndex != -1) {
                    categoryAdapter.getClassifies().get(selectedIndex).setSelected(false);
                    categoryAdapter.notifyItemChanged(selectedIndex);
                }
                KClassify classify = categoryAdapter.getClassifies().get(position);
                classify.setSelected(true);
                categoryAdapter.notifyItemChanged(position);
                selectedIndex = position;
                selectedName = classify.getKcName();
                selectedObjectId = classify.getObjectId();

            }
        });

        // 取消按钮点击事件
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 取消区域点击事件
        cancelArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 确认按钮点击事件
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure with a toast: empty
                // purpose, empty amount, unparsable amount, more than two decimals, too large for
                // int cents, no category. For example, "12.5" passes, becomes 1250.0, formats as
                // "1250" and is submitted as 1250.
                String amountStr = amountInput.getText().toString();
                String purposeStr = purposeInput.getText().toString();
                if (purposeStr.isEmpty()) {
                    Toast.makeText(getContext(), "请输入支出项目用途~", Toast.LENGTH_LONG).show();
                    return;
                }
                if (amountStr.isEmpty()) {
                    Toast.makeText(getContext(), "请输入支出项目金额~", Toast.LENGTH_LONG).show();
                    return;
                }
                //数据准备
                double amountCents;
                try {
                    amountCents = Double.parseDouble(amountStr) * 100;
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "请输入正确的支出项目金额~", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the text after the first dot is counted. "3.456" has a three-character tail
                // and is refused, while "3.4" and "3." pass.
                String[] parts = amountStr.split("\\.", 2);
                if (parts.length == 2 && parts[1].length() > 2) {
                    Toast.makeText(getContext(), "金额需要保留两位小数噢~", Toast.LENGTH_LONG).show();
                    return;
                }
                // Pattern "0" rounds to a whole number, which absorbs double error: 0.29 * 100 is
                // 28.999999999999996 and formats as "29". Amounts of 21474836.48 and above exceed
                // int and are refused.
                DecimalFormat df = new DecimalFormat("0");
                int amount;
                try {
                    amount = Integer.parseInt(df.format(amountCents));
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "请输入正确的支出项目金额~", Toast.LENGTH_LONG).show();
                    return;
                }
                // Name and id stay null until a category is clicked: the listener takes them non-null.
                if (selectedName == null) {
                    Toast.makeText(getContext(), "请选择支出分类~", Toast.LENGTH_LONG).show();
                    return;
                }
                // Nothing here dismisses the dialog or clears the inputs. The listener gets the
                // amount in cents, the raw purpose text, and the selected category's name and
                // object id.
                listener.onSubmit(amount, purposeStr, selectedName, selectedObjectId);
            }
        });
    }
}
