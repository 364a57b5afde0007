/*
 * Shows image thumbnails and, on tap, opens an ImagePreviewFragment with the full list and the
 * tapped index. The Activity passed in supplies both the Glide context and the fragment manager.
 * Both the image load and the click listener are set only while CacheUtils reports the activity
 * alive. setImages replaces the list and refreshes.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ui.view.ImagePreviewFragment;
import com.ixlaria.zhangnong.util.CacheUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewAdapter extends RecyclerView.Adapter {

    /**
     * Declared as ArrayList because Bundle.putStringArrayList needs that type when the list goes
     * to the preview.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Holds the preview most recently shown; a fresh one replaces it on each tap.
     */
    private ImagePreviewFragment previewDialog;
    private Activity activity;

    public ImagePreviewAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Entries are copied into the adapter's own list. Null or empty input empties it and still
     * refreshes.
     */
    public void setImages(List<String> imageUrls) {

        if(!this.imageUrls.isEmpty()) {
            this.imageUrls.clear();
        }

        if(imageUrls != null && !imageUrls.isEmpty()) {
            this.imageUrls.addAll(imageUrls);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {

        if(imageUrls.isEmpty()) {
            return;
        }

        String imageUrl = imageUrls.get(position);
        if(imageUrl == null) {
            return;
        }

        ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;

        // When the activity is not alive, this row gets neither an image load nor a click
        // listener.
        if(CacheUtils.isContextAlive(activity)) {

            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.common_default_icon);

            Glide.with(activity)
                    .load(imageUrl)
                    .apply(options)
                    .into(thumbnailHolder.imageView);

            thumbnailHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    // The preview receives the keys "currentPostion" and "imageList", spelled as
                    // written here.
                    bundle.putInt("currentPostion", position);
                    // The adapter's own list is put in the bundle, so the preview gets every URL
                    // along with the tapped position.
                    bundle.putStringArrayList("imageList", imageUrls);

                    if (previewDialog != null) {
                        previewDialog = null;
                    }

                    // Each tap builds a new fragment and shows it under the class's simple name as
                    // the tag.
                    previewDialog = new ImagePreviewFragment();

                    previewDialog.setArguments(bundle);

                    previewDialog.show(activity.getFragmentManager(), ImagePreviewFragment.class.getSimpleName());
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_preview_item, parent, false);

        return new ThumbnailViewHolder(view);
    }

    /**
     * Caches the thumbnail view, looked up once per inflation.
     */
    class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.preview_image);
        }
    }
}
