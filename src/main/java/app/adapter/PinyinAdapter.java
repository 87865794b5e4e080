/*
 * Renders a WordSerch list as plain text rows, each showing the entry's pyyb field, with no click
 * handling. WordSearchAdapter creates one for each word to fill that word's horizontal nested
 * list. setPinyins keeps the given list and redraws every row.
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
import com.symevik.ninerecord.bean.WordSerch;

import java.util.ArrayList;

public class PinyinAdapter  extends RecyclerView.Adapter<PinyinAdapter.PinyinHolder>{
    ArrayList<WordSerch> pinyins = new ArrayList<>();
    Context context;

    public PinyinAdapter(Context context){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull PinyinHolder holder, @SuppressLint("RecyclerView") int position) {
        WordSerch word = pinyins.get(position);
        // Reads the pyyb field directly rather than through a getter.
        holder.pinyinText.setText(word.pyyb);
    }

    @NonNull
    @Override
    public PinyinHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_word_search_pinyin,null);
        return new PinyinHolder(view);
    }

    public void setPinyins(ArrayList<WordSerch> pinyins) {
        this.pinyins = pinyins;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Gives 0 for an empty list, so the nested list then shows nothing.
        return (pinyins.size() > 0) ? pinyins.size() : 0;
    }

    public class PinyinHolder extends RecyclerView.ViewHolder{
        TextView pinyinText;
        public PinyinHolder(@NonNull View itemView) {
            super(itemView);
            this.pinyinText = itemView.findViewById(R.id.pinyin_text);
        }
    }

}
