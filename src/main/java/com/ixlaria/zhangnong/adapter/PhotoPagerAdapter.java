/*
 * Pages a list of image URLs as zoomable photo views and reports a tap on any photo through
 * OnPhotoClickListener. instantiateItem creates each page's PhotoView, loads it with Glide, adds
 * it to the pager's container and returns it as its own key. isViewFromObject then matches that
 * key by identity, and destroyItem removes the view.
 */
package com.ixlaria.zhangnong.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    public interface OnPhotoClickListener{
        void onPhotoClick();
    }

    private Context context;
    private List<String> imageUrls = new ArrayList<>();
    private OnPhotoClickListener listener;

    /**
     * The URLs are copied into the adapter's own list; null or empty gives zero pages.
     */
    public PhotoPagerAdapter(Context context, List<String> imageUrls){
        this.context = context;
        this.imageUrls.clear();
        if (imageUrls != null && !imageUrls.isEmpty()){
            this.imageUrls.addAll(imageUrls);
        }
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        Glide.with(context).load(imageUrls.get(position)).into(photoView);
        container.addView(photoView);

        // The listener is read at tap time, so one set after the page exists still gets the click.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onPhotoClick();
                }
            }
        });

        return photoView;
    }
}
