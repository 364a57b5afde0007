/*
 * Renders a logistics trace as a vertical timeline in which the first entry, the last entry and
 * the entries between them each use their own layout. getItemViewType picks the layout and
 * onCreateViewHolder inflates it. onBindViewHolder highlights the first entry with the ico_1 dot
 * and colorWrite text, and draws every later entry with ico_2 and main_textColor_deep. Each row's
 * text comes from the item's getContext and getFtime. setItems replaces the whole list and redraws
 * it.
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
import com.ixlaria.zhangnong.entity.responseEntity.item.LogisticsItem;

import java.util.ArrayList;
import java.util.List;

public class LogisticsAdapter extends RecyclerView.Adapter {

    private List<LogisticsItem> items = new ArrayList<>();
    private Context context;

    public LogisticsAdapter(Context context) {
        this.context = context;
    }


    public void setItems(List<LogisticsItem> items) {
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a single entry gets type 0 and never 2. With three
        // entries the types are 0, 1, 2; with two they are 0, 2.
        if (position == 0) {
            return 0;
        }
        if (position == items.size() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            return;
        }
        LogisticsItem item = items.get(position);
        // A null entry returns early, so its recycled row keeps whatever text it last showed.
        if (item == null) {
            return;
        }
        LogisticsViewHolder viewHolder;
        if (position == 0) {
            viewHolder = (LogisticsViewHolder) holder;
            // The connecting line of the top row is hidden when no second row follows it, and
            // shown again when one does.
            if (items.size() == 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            viewHolder.dot.setBackground(context.getResources().getDrawable(R.drawable.ico_1));
            viewHolder.content.setTextColor(context.getResources().getColor(R.color.colorWrite));
            viewHolder.time.setTextColor(context.getResources().getColor(R.color.colorWrite));
        } else {
            // Rows after the first share one style whether they use the middle or the bottom
            // layout.
            viewHolder = (LogisticsViewHolder) holder;
            viewHolder.dot.setBackground(context.getResources().getDrawable(R.drawable.ico_2));
            viewHolder.content.setTextColor(context.getResources().getColor(R.color.main_textColor_deep));
            viewHolder.time.setTextColor(context.getResources().getColor(R.color.main_textColor_deep));
        }
        viewHolder.content.setText(item.getContext());
        viewHolder.time.setText(item.getFtime());

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // View type 0 inflates the top layout, 2 the bottom layout, and any other value the middle
        // one.
        if (i == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.
                    item_logistic_top, viewGroup, false);
            return new LogisticsViewHolder(view);
        } else if (i == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.
                    item_logistic_bottom, viewGroup, false);
            return new LogisticsViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.
                    item_logistic_mid, viewGroup, false);
            return new LogisticsViewHolder(view);
        }

    }


    class LogisticsViewHolder extends RecyclerView.ViewHolder {

        View line;
        TextView dot;
        TextView content;
        TextView time;

        /**
         * The same four ids are looked up in whichever layout was inflated, so the top, middle and
         * bottom layouts each need views with these ids.
         */
        public LogisticsViewHolder(View view) {
            super(view);
            line = view.findViewById(R.id.logistic_top_line);
            dot = view.findViewById(R.id.logistic_top_dot);
            content = view.findViewById(R.id.logistic_top_content);
            time = view.findViewById(R.id.logistic_top_time);
        }
    }
}
