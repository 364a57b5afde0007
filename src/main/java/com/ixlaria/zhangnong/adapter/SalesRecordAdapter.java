/*
 * Lists sales records with paged loading. setRecords replaces the rows, addRecords appends a
 * further page, and each is followed by a full refresh. A row shows the time, product name, specs,
 * quantity text, and the formatted total and refund. A commission line appears only when the
 * current user's account type is 2. AppState is read on every bind, so rebound rows follow the
 * user info current at that moment.
 */
package com.ixlaria.zhangnong.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.SalesRecordItem;
import com.ixlaria.zhangnong.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SalesRecordAdapter extends RecyclerView.Adapter {

    /**
     * Final, so the same list instance is cleared and refilled and never replaced.
     */
    private final List<SalesRecordItem> records = new ArrayList<>();
    private final Context context;

    public SalesRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends a page after the existing rows. Null or empty data returns early without a refresh.
     */
    public void addRecords(List<SalesRecordItem> data) {

        if (data == null || data.isEmpty()) {
            return;
        }

        records.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Replaces the rows. Null or empty data leaves the adapter empty but still refreshes.
     */
    public void setRecords(List<SalesRecordItem> data) {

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

        SalesRecordItem record = records.get(position);
        if (record == null) {
            return;
        }

        SalesRecordViewHolder viewHolder = (SalesRecordViewHolder) holder;

        viewHolder.createTime.setText(record.getCreate_time());
        viewHolder.productName.setText(record.getProd_name());
        viewHolder.specs.setText(record.getSpecs());
        // The raw amount is passed as the format argument of the buy_amount string resource.
        viewHolder.amount.setText(context.getResources().getString(R.string.buy_amount, record.getAmount()));

        // Money values go through String.valueOf and then StringUtils.formatPrice, so their
        // display format is decided there.
        String total = StringUtils.formatPrice(String.valueOf(record.getTotal()));
        viewHolder.total.setText(total);

        String refund = StringUtils.formatPrice(String.valueOf(record.getRefund()));
        viewHolder.refund.setText(refund);

        // AppState.getUserInfo() must return non-null at bind time. The container is shown or
        // hidden explicitly on every bind because rows are recycled.
        if (AppState.getUserInfo().getAccountType() == 2) {

            viewHolder.commissionContainer.setVisibility(View.VISIBLE);

            String commission = StringUtils.formatPrice(String.valueOf(record.getCommission()));
            // Example: if formatPrice returns C, the text is the commission resource filled with
            // C.
            viewHolder.commissionText.setText(context.getResources()
                    .getString(R.string.commission, commission));

        } else {

            viewHolder.commissionContainer.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_record_item, parent, false);

        return new SalesRecordViewHolder(view);
    }

    /**
     * Caches the row's views, including the commission container that binding toggles.
     */
    class SalesRecordViewHolder extends RecyclerView.ViewHolder {

        View commissionContainer;
        TextView commissionText;

        TextView amount;
        TextView total;
        TextView refund;
        TextView specs;
        TextView productName;
        TextView createTime;

        SalesRecordViewHolder(View itemView) {
            super(itemView);

            itemView.findViewById(R.id.line);

            productName = itemView.findViewById(R.id.name);
            specs = itemView.findViewById(R.id.specs);
            amount = itemView.findViewById(R.id.amount);
            createTime = itemView.findViewById(R.id.date);
            total = itemView.findViewById(R.id.total);

            refund = itemView.findViewById(R.id.refund);

            commissionContainer = itemView.findViewById(R.id.commission_container);

            commissionText = itemView.findViewById(R.id.commission_text);
        }
    }
}
