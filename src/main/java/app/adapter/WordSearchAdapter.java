/*
 * Shows WordSerch results as cards with the split input, the merged result and a horizontal list
 * of pinyin readings. Each bind builds a fresh LinearLayoutManager and PinyinAdapter from getPyybs
 * for that card's nested list, or clears the adapter when the word has no readings. setWords keeps
 * the caller's list and redraws all cards. A tap on a card's container goes to the listener from
 * setOnWordClickListener, and is dropped while none is set.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symevik.ninerecord.R;
import com.symevik.ninerecord.bean.WordSerch;

import java.util.ArrayList;

public class WordSearchAdapter extends RecyclerView.Adapter<WordSearchAdapter.WordHolder>{
    ArrayList<WordSerch> words = new ArrayList<>();
    Context context;
    private OnWordClickListener listener;

    public WordSearchAdapter(Context context){
        this.context = context;
    }

    public ArrayList<WordSerch> getWords(){
        return words;
    }

    @Override
    public void onBindViewHolder(@NonNull WordHolder holder, @SuppressLint("RecyclerView") int position) {
        WordSerch word = words.get(position);
        // The labels go in front of the words and texts fields: 拆字内容 for the split input and 合字结果
        // for the merged result.
        holder.splitText.setText("拆字内容：" + word.words);
        holder.mergeText.setText("合字结果：" + word.texts);
        // The nested list is only set up when the word has pinyin entries, and emptied otherwise
        // so a recycled row drops the readings of the word it showed before.
        if (word.getPyybs().size() > 0){
            // Horizontal and not reversed, so the readings run left to right in list order.
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            // A new adapter on each bind means the nested list always holds exactly this word's
            // readings.
            PinyinAdapter pinyinAdapter =new PinyinAdapter(context);
            pinyinAdapter.setPinyins(word.getPyybs());
            holder.pinyinList.setLayoutManager(manager);
            holder.pinyinList.setAdapter(pinyinAdapter);
        } else {
            holder.pinyinList.setAdapter(null);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the null check, taps made before a listener is registered are simply
                // ignored.
                if (listener != null) listener.onWordClick(holder.container,position);
            }
        });
    }

    @NonNull
    @Override
    public WordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_word_search_word,null);
        return new WordHolder(view);
    }

    public void setWords(ArrayList<WordSerch> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Equals the list size, and 0 for an empty list.
        return (words.size() > 0) ? words.size() : 0;
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    public interface OnWordClickListener{
        void onWordClick(View view, int position);
    }

    public class WordHolder extends RecyclerView.ViewHolder{
        TextView splitText,mergeText;
        TextView container;
        RecyclerView pinyinList;
        public WordHolder(@NonNull View itemView) {
            super(itemView);
            this.splitText = itemView.findViewById(R.id.split_text);
            this.mergeText = itemView.findViewById(R.id.merge_text);
            this.pinyinList = itemView.findViewById(R.id.pinyin_list);
            this.container = itemView.findViewById(R.id.word_container);
        }
    }
}
