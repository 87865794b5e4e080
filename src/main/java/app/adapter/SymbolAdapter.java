/*
 * Builds a keypad from a list of string labels. Each key shows its label and gets one of three
 * looks, chosen by the exact label text. setSymbols keeps the caller's list and redraws every key.
 * A tap passes the key view and position to the listener from setOnSymbolClickListener, which can
 * read the label back through getSymbols.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symevik.ninerecord.R;

import java.util.ArrayList;

public class SymbolAdapter extends RecyclerView.Adapter<SymbolAdapter.SymbolHolder>{
    ArrayList<String> symbols = new ArrayList<>();
    Context context;
    private OnSymbolClickListener listener;

    public SymbolAdapter(Context context){
        this.context = context;
    }

    public ArrayList<String> getSymbols() {
        return symbols;
    }

    @Override
    public void onBindViewHolder(@NonNull SymbolHolder holder, @SuppressLint("RecyclerView") int position) {

        String symbol = symbols.get(position);

        holder.label.setText(symbol);

        // The match is exact and case-sensitive, so "x" and "÷" get the operator look but "X" or
        // "*" fall to the default case.
        switch (symbol){
            case "(":case ")": case "-":case "C":case "+":case "DEL":case "x":case "÷":
                holder.label.setBackgroundResource(R.drawable.bg_white_solid_dark_stroke);
                holder.label.setTextColor(Color.parseColor("#FF7900"));
                break;
            // "=" is the only label given the solid background with white text.
            case "=":
                holder.label.setBackgroundResource(R.drawable.bg_teal_solid);
                holder.label.setTextColor(Color.parseColor("#ffffff"));
                break;
            // Every other label, such as "7", keeps the outlined background with black text.
            default:
                holder.label.setBackgroundResource(R.drawable.bg_white_solid_dark_stroke);
                holder.label.setTextColor(Color.parseColor("#000000"));
                break;
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one this key was bound with.
                listener.onSymbolClick(holder.container,position);
            }
        });
    }

    @NonNull
    @Override
    public SymbolHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so RecyclerView assigns default layout parameters to the key.
        View view = View.inflate(context, R.layout.item_classify_view_symbol,null);
        return new SymbolHolder(view);
    }

    public void setSymbols(ArrayList<String> symbols) {
        this.symbols = symbols;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (symbols.size() > 0) ? symbols.size() :0;
    }

    public void setOnSymbolClickListener(OnSymbolClickListener listener) {
        this.listener = listener;
    }

    public interface OnSymbolClickListener{
        void onSymbolClick(View view, int position);
    }

    public class SymbolHolder extends RecyclerView.ViewHolder{
        TextView label;
        FrameLayout container;
        public SymbolHolder(@NonNull View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.view_symbol_label);
            this.container = itemView.findViewById(R.id.symbol_container);
        }
    }
}
