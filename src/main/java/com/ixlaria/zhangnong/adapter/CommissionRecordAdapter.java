/*
 * Lists commission records with paged loading. setRecords replaces the rows, addRecords appends a
 * further page, and both refresh the whole list. Each row shows the event name, the creation time
 * and an amount whose sign and colour depend on the record's ioe value.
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
import com.ixlaria.zhangnong.entity.responseEntity.item.CommissionRecordItem;
import com.ixlaria.zhangnong.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommissionRecordAdapter extends RecyclerView.Adapter {

    private List<CommissionRecordItem> records = new ArrayList<>();
    private Context context;

    public CommissionRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends after the existing rows. Null or empty data returns early without a refresh, whereas
     * setRecords still clears and refreshes.
     */
    public void addRecords(List<CommissionRecordItem> data) {

        if (data == null || data.isEmpty()) {
            return;
        }

        records.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Replaces the contents. Passing null or an empty list empties the adapter.
     */
    public void setRecords(List<CommissionRecordItem> data) {

        if (!records.isEmpty()) {
            records.clear();
        }

        if (data != null && !data.isEmpty()) {
            records.addAll(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CommissionRecordItem item = records.get(position);

        if (item == null) {
            return;
        }

        CommissionRecordViewHolder viewHolder = (CommissionRecordViewHolder) holder;

        viewHolder.createTime.setText(item.getCreate_time());

        // The amount goes through String.valueOf and then StringUtils.formatPrice, and the sign is
        // added afterwards.
        String value = StringUtils.formatPrice(String.valueOf(item.getAmount()));

        //ioe等于1为收入，否则为支出

        if (item.getIoe() == 1) {
            // Example: if formatPrice returns P, ioe 1 shows "+P" in orange. Any other ioe value,
            // 0 included, shows "-P" in red.
            value = "+" + value;
            viewHolder.amount.setTextColor(context.getResources().getColor(R.color.coupon_orange_color));
        } else {
            value = "-" + value;
            viewHolder.amount.setTextColor(context.getResources().getColor(R.color.coupon_red_color));
        }

        viewHolder.amount.setText(value);

        viewHolder.eventName.setText(item.getEvent());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commission_record_item, parent, false);

        return new CommissionRecordViewHolder(view);
    }

    /**
     * Caches the three text views a row binds, looked up once when the row is created.
     */
    class CommissionRecordViewHolder extends RecyclerView.ViewHolder {

        TextView eventName;
        TextView createTime;
        TextView amount;

        CommissionRecordViewHolder(View itemView) {
            super(itemView);

            itemView.findViewById(R.id.line);

            eventName = itemView.findViewById(R.id.event_name);
            createTime = itemView.findViewById(R.id.date);
            amount = itemView.findViewById(R.id.price);
        }
    }
}
