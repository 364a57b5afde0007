/*
 * Shows first-level category names in a RecyclerView, styling rows by each item's select flag.
 * Selected rows get bold 14sp text on the selected background; other rows get normal 13sp text on
 * the plain background. Tapping a row reports its position as a string to the listener, sets the
 * flag on that row only, and redraws. selectItem lets outside code set the flags by parent id
 * instead. setItems replaces the list.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.FristClassifyItem;
import com.ixlaria.zhangnong.net.IndexStringCallback;

import java.util.ArrayList;
import java.util.List;

public class FirstClassifyAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FristClassifyItem> items = new ArrayList<>();
    private IndexStringCallback listener;

    public FirstClassifyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the adapter's own list, not a copy; a caller that changes it must call a notify
     * method for the rows to update.
     */
    public List<FristClassifyItem> getItems() {
        return items;
    }

    public void setListener(IndexStringCallback listener) {
        this.listener = listener;
    }

    /**
     * Sets the flag on every item whose parent id equals the model's and clears it on the rest, so
     * rows sharing a parent id are all marked. A null model or an empty list changes nothing and
     * skips the redraw.
     */
    public void selectItem(FristClassifyItem model) {
        if (model == null) {
            return;
        }
        if (items != null && !items.isEmpty()) {
            for (FristClassifyItem item : items) {
                item.setSelect(item.getParent_id() == model.getParent_id());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Clears first, then copies non-empty input; null leaves the list empty. Always redraws.
     */
    public void setItems(List<FristClassifyItem> items) {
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Guards items.get against an empty list; a null entry returns early and leaves the
        // recycled row as it was.
        if (items.isEmpty()) {
            return;
        }
        FristClassifyItem item = items.get(position);
        if (item == null) {
            return;
        }
        FirstClassifyViewHolder firstClassifyViewHolder = (FirstClassifyViewHolder) holder;
        firstClassifyViewHolder.name.setText(item.getName());
        // Both branches set typeface, size, colour and background, so a recycled holder never
        // keeps the previous row's style.
        if (item.isSelect()) {
            firstClassifyViewHolder.selectedIndicator.setVisibility(View.INVISIBLE);
            firstClassifyViewHolder.name.setTextColor(context.getResources().getColor(R.color.information_label_color));
            firstClassifyViewHolder.name.setTypeface(Typeface.DEFAULT_BOLD);
            firstClassifyViewHolder.name.setTextSize(14f);
            firstClassifyViewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.first_classify_item_background_color_selected));
        } else {
            firstClassifyViewHolder.selectedIndicator.setVisibility(View.INVISIBLE);
            firstClassifyViewHolder.name.setTypeface(Typeface.DEFAULT);
            firstClassifyViewHolder.name.setTextSize(13f);
            firstClassifyViewHolder.name.setTextColor(context.getResources().getColor(R.color.information_label_color));
            firstClassifyViewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.first_classify_item_background_color));
        }

        // The listener captures the position this row had when it was bound.
        firstClassifyViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position goes out as a decimal string; a tap on the third row sends "2".
                    listener.onSelectText("" + position);
                }
                // Clears every other row before the redraw, so after a tap only the tapped row is
                // selected, even if selectItem had marked several.
                for (int i = 0; i < items.size(); i++) {
                    if (i == position) {
                        items.get(i).setSelect(true);
                    } else {
                        items.get(i).setSelect(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_first_classify_layout, parent, false);
        return new FirstClassifyViewHolder(view);
    }

    /**
     * Looks up the container, indicator and label once per inflated row.
     */
    class FirstClassifyViewHolder extends RecyclerView.ViewHolder {
        View container;
        View selectedIndicator;
        TextView name;
        public FirstClassifyViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            selectedIndicator = itemView.findViewById(R.id.selected_indicator);
            name = itemView.findViewById(R.id.name);
        }
    }
}
