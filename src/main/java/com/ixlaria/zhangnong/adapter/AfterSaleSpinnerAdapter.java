/*
 * Feeds a Spinner with after-sale choice entries. The closed spinner and the open drop-down list
 * use two different row layouts, and both show each entry's name. setItems fills the one list that
 * every other method reads by position.
 */
package com.ixlaria.zhangnong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.bean.AfterSaleSpinerItemEntity;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private Context context;
    /**
     * Starts empty and is only ever cleared and refilled, never replaced, so getCount returns 0
     * before setItems runs.
     */
    private List<AfterSaleSpinerItemEntity> items = new ArrayList<>();

    public AfterSaleSpinnerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into the adapter's own list rather than keeping the caller's list. Null
     * or empty input leaves no entries, and the spinner is notified in every case.
     */
    public void setItems(List<AfterSaleSpinerItemEntity> items) {
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not used here.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_broker_classify_two_drop_down_layout, parent, false);

        TextView label = itemView.findViewById(R.id.drop_down_label);
        label.setText(items.get(position).getName());

        return itemView;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows list order, not a particular entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only newly inflated views get a holder, so a reused convertView must come from this
        // method for the cast below to work.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_broker_classify_two_layout, parent, false);
            SpinnerItemHolder holder = new SpinnerItemHolder(convertView);
            convertView.setTag(holder);
        }

        SpinnerItemHolder holder = (SpinnerItemHolder)convertView.getTag();
        holder.label.setText(items.get(position).getName());

        return convertView;
    }

    class SpinnerItemHolder {
        TextView label;

        public SpinnerItemHolder(View itemView) {
            label = itemView.findViewById(R.id.label);
        }
    }
}
