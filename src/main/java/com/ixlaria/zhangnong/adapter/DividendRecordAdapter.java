/*
 * Lists dividend withdrawal records, each showing a title, a time and an amount drawn in red with
 * a leading minus sign. appendRecords and replaceRecords fill the records list and redraw the
 * whole list, and every position uses the same layout and RecordHolder.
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
import com.ixlaria.zhangnong.entity.responseEntity.item.DividendWithdrawalRecordItem;
import com.ixlaria.zhangnong.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DividendRecordAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List<DividendWithdrawalRecordItem> records = new ArrayList<>();

    public DividendRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Ignores a null or empty page without redrawing.
     */
    public void appendRecords(List<DividendWithdrawalRecordItem> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * Clears the list and redraws even when the new records are null or empty.
     */
    public void replaceRecords(List<DividendWithdrawalRecordItem> records) {
        if (!this.records.isEmpty()) {
            this.records.clear();
        }
        if (records != null && !records.isEmpty()) {
            this.records.addAll(records);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        //bind item here
        DividendWithdrawalRecordItem record = records.get(position);
        if (record == null) {
            return;
        }

        RecordHolder holder = (RecordHolder) viewHolder;
        //提现时间
        holder.timeView.setText(record.getWm_time());

        // Amounts are shown as outgoing: formatPrice is applied to the amount's string form and a
        // minus sign is put in front, so an amount of 50 appears as "-" followed by the formatted
        // 50.
        String originPrice = "-" + StringUtils.formatPrice(String.valueOf(record.getAmount()));
        holder.amountView.setTextColor(context.getResources().getColor(R.color.red_btn_bg));
        holder.amountView.setText(originPrice);

        holder.titleView.setText(record.getTitle());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dividend_record_item, viewGroup, false);
        return new RecordHolder(view);
    }

    class RecordHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView amountView;

        RecordHolder(View itemView) {
            super(itemView);

            itemView.findViewById(R.id.dividend_record_root_view);
            titleView = itemView.findViewById(R.id.record_title_view);
            timeView = itemView.findViewById(R.id.coupon_time_view);
            amountView = itemView.findViewById(R.id.coupon_discount_view);
        }
    }
}
