/*
 * A dialog form that gathers a category, an amount, a purpose and optionally a month's budget, and
 * hands them to a Listener in cents. setData binds the categories and the listener and clears the
 * form. The grid's click handler keeps a single KClassify selected. submit checks the input in a
 * fixed order and shows a toast for the first problem it finds. Closing, even from the close
 * controls, is left to the listener.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symevik.ninerecord.R;
import com.symevik.ninerecord.bean.KClassify;

import java.util.ArrayList;
import java.util.Calendar;

import app.adapter.ClassifyAdapter;
import app.base.BaseDialog;
import app.chart.AppSettings;

/**
 * Account entry form: a category grid, an amount and a purpose, and with a year and month (setData(year, month, ...))
 * also that month's budget. Amounts reach the listeners in cents, only for input that passed the checks below. After an
 * accepted entry the screens clear the form with reset; after a refused one they show it again with show, input kept.
 */
public class MemoBGAddView extends BaseDialog {
    private EditText amountInput, purposeInput, budgetInput;
    private TextView confirmButton;
    private RecyclerView categoryList;
    private ClassifyAdapter categoryAdapter;
    /**
     * The tapped category, or null. It is the same object as the list entry, so its selected flag
     * drives the grid's highlight.
     */
    private KClassify selected;
    /**
     * Set by setData; a year of 0 skips the budget entirely.
     */
    private int year, month;
    /**
     * Null until setData runs, and until then the close controls just dismiss.
     */
    private Listener listener;

    public MemoBGAddView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.dialog_expense;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        amountInput = findViewById(R.id.amount_input);
        purposeInput = findViewById(R.id.purpose_input);
        budgetInput = findViewById(R.id.budget_input);
        confirmButton = findViewById(R.id.expense_confirm);
        categoryList = findViewById(R.id.category_list);
        categoryAdapter = new ClassifyAdapter(getContext());
        categoryList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        categoryList.setAdapter(categoryAdapter);
        // Shared by the close icon and the area around the card.
        View.OnClickListener close = v -> {
            if (listener != null) listener.close();
            else dismiss();
        };
        findViewById(R.id.expense_close).setOnClickListener(close);
        findViewById(R.id.cancelArea).setOnClickListener(close);
    }

    public interface OnConfirmListener {
        void onConfirm(int amount, String accountUse, String classifyName, String classifyId);
    }

    public interface Listener {
        /** budgetValue is the month's budget in cents, 0 when none was entered. */
        void onSubmit(int amount, int budgetValue, String accountUse, String classifyName, String classifyId);

        void close();
    }

    /**
     * Binds the form without a budget: year 0 hides the budget field, the budget value is dropped,
     * and close dismisses.
     */
    public void setData(ArrayList<KClassify> list, OnConfirmListener l) {
        setData(0, 0, list, new Listener() {
            public void onSubmit(int amount, int budgetValue, String use, String name, String id) {
                l.onConfirm(amount, use, name, id);
            }

            public void close() {
                dismiss();
            }
        });
    }

    /** Binds a fresh form; month is 1-based, year 0 leaves the budget out of the form. */
    public void setData(int year, int month, ArrayList<? extends KClassify> list, Listener l) {
        this.year = year;
        this.month = month;
        this.listener = l;
        budgetInput.setVisibility(year > 0 ? View.VISIBLE : View.GONE);
        // Copies the list but shares its KClassify objects, so clearing their flags also clears
        // them in the caller's list.
        ArrayList<KClassify> items = new ArrayList<>(list);
        for (KClassify k : items) k.setSelected(false);
        categoryAdapter.setClassifies(items);
        // Clears the input and any selection left from an earlier binding before the new click
        // handler is installed.
        reset();
        // Unsets the old choice first so that only one item stays marked, then redraws the whole
        // grid.
        categoryAdapter.setOnClassifyClickListener((v, position) -> {
            if (selected != null) selected.setSelected(false);
            selected = items.get(position);
            selected.setSelected(true);
            categoryAdapter.notifyDataSetChanged();
        });
        confirmButton.setOnClickListener(v -> submit());
    }

    private void submit() {
        String use = purposeInput.getText().toString().trim();
        String amountText = amountInput.getText().toString().trim();
        String budgetText = budgetInput.getText().toString().trim();
        // The checks run category, purpose, amount, then budget. Only the first failure is
        // reported, and nothing is sent.
        if (selected == null) {
            toast("请选择项目分类噢~");
            return;
        }
        if (use.isEmpty()) {
            toast("请输入项目用途~");
            return;
        }
        // cents gives -1 for malformed text and 0 for "0" or "0.00"; the next check refuses both.
        int amount = cents(amountText);
        if (amount <= 0) {
            toast("请输入项目金额(两位小数)~");
            return;
        }
        int budget = 0;
        // An empty budget field is allowed and sends 0.
        if (year > 0 && !budgetText.isEmpty()) {
            budget = cents(budgetText);
            // 10000000 cents is 100000 yuan, so the largest accepted budget is 99999.99.
            if (budget <= 0 || budget >= 10000000) {
                toast("请输入月预算(两位小数)，月预算小于十万噢~");
                return;
            }
            Calendar cal = Calendar.getInstance();
            // month is 1-based while Calendar months are 0-based. Day 1 exists in every month, so
            // the date cannot roll into the next month.
            cal.set(year, month - 1, 1);
            // The budget's yuan per day of that month must exceed AppSettings' day-costs amount.
            // For example, 300000 cents over a 30-day month is 100 a day, which is refused when
            // that amount is 100 or more.
            if (budget * 0.01 / cal.getActualMaximum(Calendar.DAY_OF_MONTH) <= AppSettings.INSTANCE.getDayCostsAmount()) {
                toast("日均花费过低，请输入合理预算噢~");
                return;
            }
        }
        // The form stays filled after sending; the screens call reset or show as they decide.
        listener.onSubmit(amount, budget, use, selected.getKcName(), selected.getObjectId());
    }

    /** Yuan with at most two decimals to cents; -1 when the text is no such amount. */
    private static int cents(String text) {
        // Accepts up to seven whole digits and one or two decimals, with no sign: "12.5" passes,
        // while "12.345", "-3" and ".5" do not.
        if (!text.matches("\\d{1,7}(\\.\\d{1,2})?")) return -1;
        // Rounding removes binary error: "0.29" times 100 is 28.999... and rounds to 29. The
        // largest match, 9999999.99, gives 999999999, which fits an int.
        return (int) Math.round(Double.parseDouble(text) * 100);
    }

    private void toast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }

    /** Clears the form after an accepted entry. */
    public void reset() {
        amountInput.setText("");
        purposeInput.setText("");
        budgetInput.setText("");
        // Unmarks the chosen object itself, because the adapter reads that flag.
        if (selected != null) selected.setSelected(false);
        selected = null;
        categoryAdapter.notifyDataSetChanged();
    }
}
