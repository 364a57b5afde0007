/*
 * Feeds a RecyclerView with image keys, one cell per key, each cell inflated from the banner item
 * layout and filled by Glide. Callers either append single keys with addItem or replace the whole
 * list with setItems. Both end in notifyDataSetChanged, so every visible cell is rebound. The
 * Context given at construction is kept and used for each Glide load.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.util.CacheUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {

    /**
     * 显示图片的key
     */
    private List<String> items = new ArrayList<>();
    private Context context;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null keys and keys already present are dropped, so adding the same key twice still leaves a
     * single cell.
     */
    public void addItem(String item) {
        if (item == null) {
            return;
        }
        if (items.contains(item)) {
            return;
        }
        items.add(item);
        notifyDataSetChanged();
    }

    public void setItems(List<String> items) {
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
    @SuppressLint("CheckResult")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            return;
        }
        String key = items.get(position);
        // An empty key returns before any load, leaving the recycled cell's ImageView as it was.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        // The Glide request is built and started only when CacheUtils.isContextAlive accepts the
        // stored context; otherwise the cell gets no new image.
        if (CacheUtils.isContextAlive(context)) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.mipmap.banner_default_img);
            // Glide decodes at the image's own pixel size. PREFER_RGB_565 uses 2 bytes per pixel
            // instead of the 4 of ARGB_8888, giving up alpha to halve bitmap memory.
            requestOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            requestOptions.format(DecodeFormat.PREFER_RGB_565);
            Glide.with(context).load(key).apply(requestOptions).into(viewHolder.imageView);
        }
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .front_view_banner_item, viewGroup, false);
        return new ImageViewHolder(view);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_banner_iv);
        }
    }
}
