/*
 * Shows KClassify entries as rows of a name plus a selection icon that switches between two
 * drawables according to isSelected. setClassifies, or its alias setData, keeps the caller's list
 * and redraws every row. getClassifies and getData return that same list, so a caller can flip an
 * entry's selection in place and rebind. Every tap on a row's root goes, with its view and
 * position, to the listener set through setOnClassifyIconClickListener, with no filtering.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symevik.ninerecord.R;
import com.symevik.ninerecord.bean.KClassify;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ClassifyIconAdapter  extends RecyclerView.Adapter<ClassifyIconAdapter.ClassifyIconHolder>{
    ArrayList<KClassify> classifies = new ArrayList<>();
    Context context;
    DecimalFormat formatter;
    private OnClassifyIconClickListener listener;

    public ClassifyIconAdapter(Context context){
        this.context = context;
        formatter = new DecimalFormat("0.00");
    }

    public ArrayList<KClassify> getClassifies(){
        return classifies;
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyIconHolder holder, @SuppressLint("RecyclerView") int position) {
        KClassify classify = classifies.get(position);
        holder.name.setText(classify.getKcName());
        // The if/else sets the icon on every bind, so a recycled row shows the current entry's
        // state rather than the previous one.
        if (classify.isSelected()){
            holder.icon.setImageResource(R.drawable.icon_bill_select_yz);
        }else {
            holder.icon.setImageResource(R.drawable.icon_bill_select_g);
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one this row was last bound with.
                listener.onClassifyIconClick(holder.root,position);
            }
        });
    }

    @NonNull
    @Override
    public ClassifyIconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so RecyclerView assigns default layout parameters to the row.
        View view = View.inflate(context, R.layout.item_classify_activity_record_icon,null);
        return new ClassifyIconHolder(view);
    }

    public void setClassifies(ArrayList<KClassify> classifies) {
        this.classifies = classifies;
        notifyDataSetChanged();
    }

    /** The names "my books" (MineClassifyActivity) calls the list by. */
    public ArrayList<KClassify> getData() {
        return getClassifies();
    }

    public void setData(ArrayList<KClassify> classifies) {
        setClassifies(classifies);
    }

    @Override
    public int getItemCount() {
        // Equals the list size, and 0 for an empty list.
        return (classifies.size() > 0) ? classifies.size() : 0;
    }

    public void setOnClassifyIconClickListener(OnClassifyIconClickListener listener) {
        this.listener = listener;
    }

    public interface OnClassifyIconClickListener{
        void onClassifyIconClick(View view, int position);
    }

    public class ClassifyIconHolder extends RecyclerView.ViewHolder{
        RelativeLayout root;
        ImageView icon;
        TextView name;
        public ClassifyIconHolder(@NonNull View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.container_root);
            this.icon = itemView.findViewById(R.id.image_select);
            this.name = itemView.findViewById(R.id.text_country);
        }
    }
}
