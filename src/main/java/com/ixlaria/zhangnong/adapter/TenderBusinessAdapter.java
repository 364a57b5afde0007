/*
 * Lists tender businesses, with a single placeholder row when the list is empty. getItemCount and
 * getItemViewType both branch on emptiness. An empty list reports one item of type 0, inflated
 * from the empty layout. A non-empty list reports its own size, with every row of type 1. Tapping
 * a business row opens PurchaseInfoActivity with that TenderBusinessBean under "tender_business".
 */
package com.ixlaria.zhangnong.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.bean.TenderBusinessBean;
import com.ixlaria.zhangnong.ui.activity.PurchaseInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class TenderBusinessAdapter extends RecyclerView.Adapter {

    private Context context;

    public TenderBusinessAdapter(Context context){
        this.context = context;
    }

    private List<TenderBusinessBean> items = new ArrayList<>();

    /**
     * Copies entries into the adapter's own list; a null or empty argument leaves it empty, which
     * switches the view to the placeholder row.
     */
    public void setItems(List<TenderBusinessBean> list){
        if(!items.isEmpty())items.clear();
        if(list != null && !list.isEmpty())items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports one row on an empty list so the placeholder is shown.
        if(items.isEmpty())return 1;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on the position.
        if(items.isEmpty()){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder has nothing to bind, and returning here also keeps its EmptyViewHolder
        // from reaching the BusinessViewHolder cast below.
        if(items.isEmpty())return;
        final TenderBusinessBean business = items.get(position);
        if(business == null)return;
        BusinessViewHolder businessViewHolder = (BusinessViewHolder) holder;
        businessViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PurchaseInfoActivity.class);
                intent.putExtra("tender_business", business);
                context.startActivity(intent);
            }
        });
        // Every business row shows the same fixed default image.
        businessViewHolder.image.setImageResource(R.drawable.purchase_supply_default);
        businessViewHolder.nameText.setText(business.getName());
        businessViewHolder.addressText.setText(business.getAddress());
        businessViewHolder.timeText.setText(business.getTime());
        // The money value is placed into the text_price template as given, with no formatting
        // applied.
        businessViewHolder.moneyText.setText(context.getResources().getString(R.string.text_price, business.getMoney()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Falls back to the parent's context when the adapter was built with a null one, since the
        // bind and click code read the context field later.
        if(context == null)context = parent.getContext();
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_tender_business_empty, parent, false);
            EmptyViewHolder emptyViewHolder = new EmptyViewHolder(view);
            return emptyViewHolder;
        }else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_tender_business, parent, false);
            BusinessViewHolder businessViewHolder = new BusinessViewHolder(view);
            return businessViewHolder;
        }
    }

    class BusinessViewHolder extends RecyclerView.ViewHolder{
        View container;
        ImageView image;
        TextView nameText;
        TextView addressText;
        TextView timeText;
        TextView moneyText;

        public BusinessViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            image = itemView.findViewById(R.id.iv_image);
            nameText = itemView.findViewById(R.id.tv_business_name);
            addressText = itemView.findViewById(R.id.tv_address);
            timeText = itemView.findViewById(R.id.tv_time);
            moneyText = itemView.findViewById(R.id.tv_money);
        }
    }

    /**
     * Backs the placeholder row; it reads no data from the list.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder{

        private EmptyViewHolder(View itemView) {
            super(itemView);
            TextView emptyText = itemView.findViewById(R.id.tv_empty_text);
        }
    }
}
