/*
 * Shows a list of KAccount entries as rows with a name, a use text and an amount in 元, taken from
 * an integer stored in hundredths. The list is either replaced by setAccounts, which keeps the
 * caller's list object, or extended by addAccounts; both redraw every row through
 * notifyDataSetChanged. A tap on a row's action text goes, with the row position, to the listener
 * from setOnAccountClickListener, which has to be set before rows are tapped. getDataList,
 * setNewData, addData and setOnItemClickListener forward to these same operations.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symevik.ninerecord.R;
import com.symevik.ninerecord.bean.KAccount;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountHolder>{
    /**
     * Starts empty; once setAccounts swaps in the caller's list, addAccounts appends into that
     * same list object.
     */
    ArrayList<KAccount> accounts = new ArrayList<>();
    Context context;
    /**
     * The pattern "0.00" always prints two decimals, so 12.5 becomes "12.50".
     */
    DecimalFormat formatter;
    private OnAccountClickListener listener;

    public AccountAdapter(Context context){
        this.context = context;
        formatter = new DecimalFormat("0.00");
    }

    public void addAccounts(ArrayList<KAccount> accounts){
        this.accounts.addAll(accounts);
        notifyDataSetChanged();
    }

    public ArrayList<KAccount> getAccounts(){
        return accounts;
    }

    @Override
    public void onBindViewHolder(@NonNull AccountHolder holder, @SuppressLint("RecyclerView") int position) {
        KAccount account = accounts.get(position);
        holder.title.setText(account.getKcName());
        holder.usage.setText(account.getKaUse());
        // amount is stored in hundredths; decimals are shown only when there is a remainder
        int kaAmount = account.getKaAmount();
        // Example: 1200 gives remainder 0 and shows "12元", while 1234 shows "12.34元" and -150
        // "-1.50元".
        int cents = kaAmount % 100;
        String text = (kaAmount / 100) + "元";
        if (cents != 0){
            // Multiplying by 1.0 first makes the division floating point, so 1234 yields 12.34
            // instead of the integer 12.
            double yuan = 1.0 * kaAmount / 100;
            String formatted = formatter.format(yuan);
            text = formatted + "元";
        }
        holder.amount.setText(text);
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position this row was bound with; the lint warning about keeping
                // that position is suppressed on the parameter.
                listener.onAccountClick(holder.action,position);
            }
        });
    }

    @NonNull
    @Override
    public AccountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout parameters on the item's root are not applied and
        // RecyclerView assigns default ones.
        View view = View.inflate(context, R.layout.item_account_activity_record,null);
        return new AccountHolder(view);
    }

    @Override
    public int getItemCount() {
        // Equals the list size, and 0 for an empty list.
        return (accounts.size() > 0) ? accounts.size() : 0;
    }

    public void setAccounts(ArrayList<KAccount> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    public void setOnAccountClickListener(OnAccountClickListener listener) {
        this.listener = listener;
    }

    /** The names the expense card (HomeFragment) calls these by. */
    public ArrayList<KAccount> getDataList() {
        return accounts;
    }

    public void setNewData(ArrayList<KAccount> accounts) {
        setAccounts(accounts);
    }

    public void addData(ArrayList<KAccount> accounts) {
        addAccounts(accounts);
    }

    public void setOnItemClickListener(OnAccountClickListener listener) {
        setOnAccountClickListener(listener);
    }

    public interface OnAccountClickListener{
        void onAccountClick(View view, int position);
    }

    public class AccountHolder extends RecyclerView.ViewHolder{
        TextView title,usage,amount,action;
        public AccountHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.text_account_title);
            this.usage = itemView.findViewById(R.id.text_account_usage);
            this.amount = itemView.findViewById(R.id.text_account_amount);
            this.action = itemView.findViewById(R.id.text_account_mine);
        }
    }

}
