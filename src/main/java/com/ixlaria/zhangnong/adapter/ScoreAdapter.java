/*
 * Lists score records in a RecyclerView, one row per ScoreItem showing its type, formatted update
 * time and number. setScores replaces the whole list and refreshes, and onBindViewHolder fills
 * each ScoreViewHolder from the entry at its position.
 */
package com.ixlaria.zhangnong.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.ScoreItem;
import com.ixlaria.zhangnong.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends RecyclerView.Adapter {

    private List<ScoreItem> scores = new ArrayList<>();
    private Context context;

    public ScoreAdapter(Context context) {
        this.context = context;
    }

    /**
     * Old entries are cleared first, and a null or empty argument leaves the list empty. The
     * entries are copied into the adapter's own list, so adding to or removing from the caller's
     * list later does not change what is shown.
     */
    public void setScores(List<ScoreItem> scores) {
        if (!this.scores.isEmpty()) {
            this.scores.clear();
        }
        if (scores != null && !scores.isEmpty()) {
            this.scores.addAll(scores);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return scores.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For a null entry the holder's texts stay as they were, which on a recycled holder are
        // the values of the last row it showed.
        if (scores.isEmpty()) {
            return;
        }
        ScoreItem item = scores.get(position);
        if (item == null) {
            return;
        }
        ScoreViewHolder _holder = (ScoreViewHolder) holder;
        _holder.typeView.setText(item.getType());
        _holder.timeView.setText(DateUtils.formatDateTime(item.getUpdate_time()));
        // The number is turned into a string and placed into the score-number string resource.
        _holder.numView.setText(context.getResources().getString(R.string.msg_score_item_num,
                item.getNum() + ""));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_score_view, parent, false);
        return new ScoreViewHolder(itemView);
    }

    class ScoreViewHolder extends RecyclerView.ViewHolder {
        TextView typeView;
        TextView timeView;
        TextView numView;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(R.id.tv_score_type);
            timeView = itemView.findViewById(R.id.tv_score_time);
            numView = itemView.findViewById(R.id.tv_score_number);
        }
    }
}
