/*
 * Shows a list of image sources in a RecyclerView, one ImageView per row, each loaded with Glide
 * over a default placeholder. setImages replaces the list and refreshes. Binding skips the load
 * whenever the constructor's context is no longer alive.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.util.CacheUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter2 extends RecyclerView.Adapter {

    private List<String> images = new ArrayList<>();
    private Context context;

    public ImageListAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Entries are copied into the adapter's own list. Null or empty input empties it and still
     * refreshes.
     */
    public void setImages(List<String> images) {

        if(!this.images.isEmpty()) {
            this.images.clear();
        }

        if(images != null && !images.isEmpty()) {
            this.images.addAll(images);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(images.isEmpty()) {
            return;
        }

        String image = images.get(position);
        // A null entry is skipped, so that row keeps whatever image its recycled view last had.
        if(image == null) {
            return;
        }

        ImageViewHolder imageHolder = (ImageViewHolder) holder;

        // The load is skipped when CacheUtils reports the context gone, so Glide is only started
        // for a live context.
        if(CacheUtils.isContextAlive(context)) {

            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.common_default_icon);

            // The string is handed to Glide as is, so it can be anything Glide's load(String)
            // accepts.
            Glide.with(context)
                    .load(image)
                    .apply(options)
                    .into(imageHolder.imageView);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_item, parent, false);

        return new ImageViewHolder(view);
    }

    /**
     * Caches the single image view, looked up once per inflation.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
        }
    }
}
