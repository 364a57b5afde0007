/*
 * Shows sold-out products in a RecyclerView, one row each with a product image and name. setItems
 * copies the entries into the adapter's list and redraws. Binding reads that list by position and
 * loads only the first URL when the image field holds several.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.bean.SoldOutItemEntity;
import com.ixlaria.zhangnong.util.CacheUtils;

import java.util.ArrayList;
import java.util.List;

public class SoldOutItemAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts empty and is only cleared and refilled, so getItemCount is 0 until setItems runs.
     */
    private List<SoldOutItemEntity> items = new ArrayList<>();

    public SoldOutItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * The old entries are cleared in every case; null or empty input leaves the list empty.
     */
    public void setItems(List<SoldOutItemEntity> items) {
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

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        SoldOutItemEntity itemEntity = items.get(position);
        // A null entry returns early, leaving the recycled row's previous image and name.
        if (itemEntity == null) {
            return;
        }
        SoldOutViewHolder soldOutViewHolder = (SoldOutViewHolder) holder;
        String url = itemEntity.getImg();
        // The image field may hold several URLs joined by commas; only the first is loaded, so
        // "a.jpg,b.jpg" loads "a.jpg".
        if (url.contains(",")) {
            String[] urls = url.split(",");
            url = urls[0];
        }
        // The image is requested only when CacheUtils.isContextAlive returns true; otherwise the
        // row keeps its previous picture.
        if (CacheUtils.isContextAlive(context)) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.default_head_photo);
            Glide.with(context).load(url).apply(options).into(soldOutViewHolder.image);
        }
        soldOutViewHolder.productName.setText(itemEntity.getProduct_name());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_execl_layout, parent, false);
        return new SoldOutViewHolder(view);
    }

    /**
     * Finds the image and name views once per inflated row so that binds reuse them.
     */
    class SoldOutViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView productName;
        SoldOutViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.item);
            image = itemView.findViewById(R.id.image);
            productName = itemView.findViewById(R.id.product_name);
        }
    }
}
