/*
 * Lists MineTask entries as reward cards. Each card has a title styled by its tag, a two-part
 * description of coin reward and prompt, and an action button whose look and tap behaviour depend
 * on the task type. Type -2 is a newcomer task whose footer disappears once its count reaches the
 * total, -1 is always active, and 0 is a daily task that counts as complete only if
 * DateUtils.isToday accepts its update time. The click handler applies the same type and
 * completion test again at tap time, so a finished daily task shows a toast instead of reaching
 * the listener from setOnTaskClickListener. setTasks keeps the caller's list and redraws every
 * card.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symevik.ninerecord.R;
import com.symevik.ninerecord.bean.MineTask;
import com.symevik.ninerecord.widget.RMultiTextView;

import app.util.DateUtils;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskHolder>{
    ArrayList<MineTask> tasks = new ArrayList<>();
    Context context;
    private OnTaskClickListener listener;

    public TaskAdapter(Context context){
        this.context = context;
    }

    public ArrayList<MineTask> getTasks(){
        return tasks;
    }

    @Override
    public void onBindViewHolder(@NonNull TaskHolder holder, @SuppressLint("RecyclerView") int position) {
        MineTask mineTask = tasks.get(position);
        // getTag is used as a drawable resource id and getTagV as the title text.
        holder.title.setBackgroundResource(mineTask.getTag());
        holder.title.setText(mineTask.getTagV());
        int type = mineTask.getType();
        // Only a done newcomer task hides the footer, so a recycled row shows it again first.
        holder.footer.setVisibility(View.VISIBLE);
        switch (type){
            case -2:
                // The first text is the coin count with 金币 appended, so 50 gives "50金币", and the
                // second text puts 新人 in front of the prompt.
                holder.description.setTexts(mineTask.getCoin() + "金币","新人：" + mineTask.getToast());
                // currentTimes 1 of totalTimes 1 hides the footer, while 0 of 1 keeps it and gives
                // the button the active style.
                if (mineTask.currentTimes >= mineTask.totalTimes){
                    holder.footer.setVisibility(View.GONE);
                }else {
                    holder.footer.setVisibility(View.VISIBLE);
                    holder.button.setTextColor(Color.parseColor("#ffffff"));
                    holder.button.setBackgroundResource(R.drawable.bg_orange_solid);
                }
                break;
            case -1:
                holder.button.setTextColor(Color.parseColor("#ffffff"));
                holder.button.setBackgroundResource(R.drawable.bg_orange_solid);
                holder.description.setTexts(mineTask.getCoin() + "金币",mineTask.getToast());
                break;
            case 0:
                holder.description.setTexts(mineTask.getCoin() + "金币","每日：" + mineTask.getToast());
                // a daily task counts as done only when its quota was reached today
                if (mineTask.currentTimes >= mineTask.totalTimes && DateUtils.isToday(mineTask.updateTime)){
                    holder.button.setTextColor(Color.parseColor("#945923"));
                    holder.button.setBackgroundResource(R.drawable.bg_orange_bottomcorner2);
                }else {
                    holder.button.setTextColor(Color.parseColor("#ffffff"));
                    holder.button.setBackgroundResource(R.drawable.bg_orange_solid);
                }
                break;
        }
        holder.button.setText(mineTask.getBtn());
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read again from the task when tapped, not taken from the bind.
                int type = mineTask.getType();
                // A type other than -2, -1 or 0 matches no case, so its taps are ignored.
                switch (type){
                    // Types -2 and -1 forward every tap without a completion check.
                    case -2: case -1:
                        listener.onTaskClick(holder.button,position);
                        break;
                    case 0:
                        // This is the same test as in the bind, so a row that looks done always
                        // gives the toast asking the user to come back tomorrow.
                        if (mineTask.currentTimes >= mineTask.totalTimes && DateUtils.isToday(mineTask.updateTime)){
                            Toast.makeText(context,"今日任务完成了，请明日再来噢~", Toast.LENGTH_LONG).show();
                        }else {
                            listener.onTaskClick(holder.button,position);
                        }
                        break;
                }
            }
        });
    }

    @NonNull
    @Override
    public TaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so RecyclerView assigns default layout parameters to the card.
        View view = View.inflate(context, R.layout.item_task_activity_amount,null);
        return new TaskHolder(view);
    }

    public void setTasks(ArrayList<MineTask> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (tasks.size() > 0) ? tasks.size() : 0;
    }

    public void setOnTaskClickListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    public interface OnTaskClickListener{
        void onTaskClick(View view, int position);
    }

    public class TaskHolder extends RecyclerView.ViewHolder{
        TextView title,button;
        RMultiTextView description;
        LinearLayout footer;
        public TaskHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.text_title);
            this.description = itemView.findViewById(R.id.text_words);
            this.button = itemView.findViewById(R.id.text_mine_task);
            this.footer = itemView.findViewById(R.id.container_divider);
        }
    }
}
