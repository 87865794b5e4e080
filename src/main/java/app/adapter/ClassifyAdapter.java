/*
 * Lays out KClassify entries as labelled tiles whose text colour and background follow each
 * entry's selected flag, with the left divider hidden on every fourth position. setClassifies
 * keeps the caller's list and redraws all tiles, so toggling selection in that list and calling it
 * again refreshes the look. A tapped tile reaches the listener from setOnClassifyClickListener
 * only when the entry's isMine is true. Otherwise a long toast says the category has not been
 * chosen yet.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symevik.ninerecord.R;
import com.symevik.ninerecord.bean.KClassify;

import java.util.ArrayList;

public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyAdapter.ClassifyHolder>{
    ArrayList<KClassify> classifies = new ArrayList<>();
    Context context;
    private OnClassifyClickListener listener;

    public ClassifyAdapter(Context context){
        this.context = context;
    }

    public ArrayList<KClassify> getClassifies(){
        return classifies;
    }

    @Override
    public void onBindViewHolder(@NonNull ClassifyHolder holder, @SuppressLint("RecyclerView") int position) {
        KClassify classify = classifies.get(position);
        // the first item of every row of four has no divider
        if (position % 4 == 0){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(classify.getKcName());
        // Both branches set the colour and the background, so a recycled tile never keeps the
        // previous entry's selected look.
        if (classify.isSelected()){
            holder.nameView.setTextColor(Color.parseColor("#ffffff"));
            holder.container.setBackgroundResource(R.drawable.bg_teal_rightcorner);
        }else {
            holder.nameView.setTextColor(Color.parseColor("#333333"));
            holder.container.setBackgroundResource(R.drawable.bg_gray_rightcorner);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isMine is read at tap time from the entry captured at bind, not copied when the
                // row was bound.
                if (!classify.isMine()){
                    Toast.makeText(context,"该分类您还未选择噢~", Toast.LENGTH_LONG).show();
                }else {
                    // Only the tile view and the position are passed, so the receiver can find the
                    // entry through getClassifies.
                    listener.onClassifyClick(holder.container,position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ClassifyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so RecyclerView assigns default layout parameters to the tile.
        View view = View.inflate(context, R.layout.item_classify_activity_record,null);
        return new ClassifyHolder(view);
    }

    public void setClassifies(ArrayList<KClassify> classifies) {
        this.classifies = classifies;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Equals the list size, and 0 for an empty list.
        return (classifies.size() > 0) ? classifies.size() : 0;
    }

    public void setOnClassifyClickListener(OnClassifyClickListener listener) {
        this.listener = listener;
    }

    public interface OnClassifyClickListener{
        void onClassifyClick(View view, int position);
    }

    public class ClassifyHolder extends RecyclerView.ViewHolder{
        TextView divider,nameView;
        FrameLayout container;
        public ClassifyHolder(@NonNull View itemView) {
            super(itemView);
            this.divider = itemView.findViewById(R.id.line_left);
            this.nameView = itemView.findViewById(R.id.view_name);
            this.container = itemView.findViewById(R.id.container);
        }
    }

}
