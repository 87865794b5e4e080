/*
 * Binds sign-in days from a list the owner supplies through setSigns, working out each row's state
 * on every bind from AppSettings; the MineSign items supply only each day's totals. The listener
 * gets the clicked view and the row position, so it tells video, share and reward apart by view.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symevik.ninerecord.R;
import com.symevik.ninerecord.bean.MineSign;

import java.util.ArrayList;

import app.chart.AppSettings;
import app.util.DateUtils;

/**
 * The task tab's 7-day sign-in grid, one item per day of mineSign.json. Signed days show 已签; the day to sign
 * today offers its videos (st_adLayout, with today's count) and its share (st_share); later days wait. Once every day
 * is signed, the last day offers the VIP reward (st_reward). Clicks on those views go to the listener.
 */
public class SignAdapter extends RecyclerView.Adapter<SignAdapter.SignHolder> {
    /**
     * Starts empty, so there are no rows until setSigns, which keeps the caller's list rather than
     * copying it.
     */
    private ArrayList<MineSign> signs = new ArrayList<>();
    private final Context context;
    private OnSignClickListener listener;

    public SignAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<MineSign> getSigns() {
        return signs;
    }

    public void setSigns(ArrayList<MineSign> signs) {
        this.signs = signs;
        notifyDataSetChanged();
    }

    public void setOnSignClickListener(OnSignClickListener listener) {
        this.listener = listener;
    }

    /** Days signed in the current run: each signed day moves mineSignUpdateTime one day on from mineSignCreateTime. */
    private int signedDays() {
        AppSettings settings = AppSettings.INSTANCE;
        // A create time of zero or less means no run has started, so no day counts as signed.
        if (settings.getMineSignCreateTime() <= 0L) return 0;
        return DateUtils.daysBetween(settings.getMineSignCreateTime(), settings.getMineSignUpdateTime()) + 1;
    }

    @NonNull
    @Override
    public SignHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SignHolder(View.inflate(context, R.layout.item_sign, null));
    }

    @Override
    public void onBindViewHolder(@NonNull SignHolder holder, int position) {
        MineSign sign = signs.get(position);
        AppSettings settings = AppSettings.INSTANCE;
        int signed = signedDays();
        // The next unsigned row is today's only if no sign is recorded today. For example, with 2
        // signed and mineSignTodayTime today, row 2 just waits, while with 0 signed, row 0 is
        // today whatever that time holds.
        boolean today = position == signed && !(signed > 0 && DateUtils.isToday(settings.getMineSignTodayTime()));
        // With 7 items, the reward shows on row 6 only once signed reaches 7.
        boolean reward = position == signs.size() - 1 && signed >= signs.size();
        holder.day.setText("第" + (position + 1) + "天");
        holder.day.setBackgroundColor(Color.parseColor(position < signed ? "#66BB6A" : today ? "#FF8A00" : "#BDBDBD"));
        holder.ad.setText(position < signed ? "已签" : "视频 " + (today ? settings.getMineSignCount() : 0) + "/" + sign.totalAdTimes);
        holder.share.setText("分享 " + (today ? settings.getMineSignShareCount() : 0) + "/" + sign.totalShareTimes);
        holder.share.setVisibility(today ? View.VISIBLE : View.GONE);
        holder.reward.setVisibility(reward ? View.VISIBLE : View.GONE);
        // Only today's row takes a video click, and null clears a listener that a recycled holder
        // may still carry.
        holder.ad.setOnClickListener(today ? v -> listener.onSignClick(v, position) : null);
        // Share and reward always get listeners, but they are GONE unless they apply, so they take
        // no clicks.
        holder.share.setOnClickListener(v -> listener.onSignClick(v, position));
        holder.reward.setOnClickListener(v -> listener.onSignClick(v, position));
    }

    @Override
    public int getItemCount() {
        return signs.size();
    }

    public interface OnSignClickListener {
        void onSignClick(View view, int position);
    }

    static class SignHolder extends RecyclerView.ViewHolder {
        final TextView day, ad, share, reward;

        SignHolder(@NonNull View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.st_day);
            ad = itemView.findViewById(R.id.st_adLayout);
            share = itemView.findViewById(R.id.st_share);
            reward = itemView.findViewById(R.id.st_reward);
        }
    }
}
