/*
 * Manages a grid of picked images followed by an "add" tile, which is an entity whose
 * isDefaultType() is true. Tapping the tile calls the CompleteCallback given to setListener.
 * addItem inserts real images in front of the tile and drops the tile once the list grows past six
 * entries; each image's delete button removes it and puts the tile back when five or more entries
 * remain. URL images load through Glide, and each successful load is saved to a timestamped JPEG
 * whose path is written back into the entity. getItems hands out the live list.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.bean.ImageItemEntity;
import com.ixlaria.zhangnong.net.CompleteCallback;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter {

    /**
     * getItems returns this same list, so a caller that changes it must notify the adapter itself.
     */
    private List<ImageItemEntity> items = new ArrayList<>();
    private Context context;

    public ImageSelectAdapter(Context context) {
        this.context = context;
    }

    public List<ImageItemEntity> getItems() {
        return items;
    }

    /**
     * A BitmapDrawable yields its own bitmap. Any other drawable is drawn at its intrinsic size
     * onto a new bitmap: ARGB_8888 when the drawable is not opaque, and RGB_565, which has no
     * alpha channel, when it is.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void setListener(CompleteCallback listener) {
        this.listener = listener;
    }

    /**
     * Called when the add tile is tapped. Binding attaches that click only while this is non-null,
     * so set it before the tile is bound.
     */
    private CompleteCallback listener;

    public void addItem(ImageItemEntity entity) {
        if (entity == null) {
            return;
        }
        // Membership uses ImageItemEntity.equals, and an entity already present is ignored.
        if (items.contains(entity)) {
            return;
        }
        // Real images go in front of the trailing "add" placeholder
        if (!entity.isDefaultType() && items.size() > 0) {
            // Assumes the last entry is the add tile; for example, [img1, add] plus img2 becomes
            // [img1, img2, add]. An add tile, or any entity added to an empty list, is appended at
            // the end.
            items.add(items.size() - 1, entity);
        }
        else {
            items.add(entity);
        }

        // Over the limit the "add" placeholder is dropped
        if (items.size() > 6) {
            Iterator<ImageItemEntity> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isDefaultType()) {
                    iterator.remove();
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Removal matches by equals. With a non-null entity and a non-empty list, the refresh runs
     * even when nothing was removed.
     */
    public void removeItem(ImageItemEntity entity) {
        if (entity != null && !items.isEmpty()) {
            items.remove(entity);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            return;
        }
        final ImageItemEntity entity = items.get(position);
        if (entity == null) {
            return;
        }
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        // Clears any click a recycled holder kept from an earlier add tile, so an image row cannot
        // call the listener.
        imageHolder.imageView.setOnClickListener(null);
        if (entity.isDefaultType()) {
            imageHolder.deleteView.setVisibility(View.GONE);
            imageHolder.imageView.setImageResource(R.mipmap.ic_pic_add);
            if (listener != null) {
                imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onComplete();
                    }
                });
            }
        }
        else {
            imageHolder.deleteView.setVisibility(View.VISIBLE);
            if (entity.isUrlType()) {
                // When CacheUtils reports the context as not alive, no load starts and the view
                // keeps what it already had.
                if (CacheUtils.isContextAlive(context)) {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.mipmap.pic_goods_default);
                    Glide.with(context).load(entity.getFileUrl()).apply(options).addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its normal failure handling
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // On each successful load the drawable is saved as "<current
                            // millis>.jpg" in the pictures directory, and the entity's file path
                            // is pointed at that copy. Returning false still lets Glide show the
                            // drawable in the view.
                            Bitmap bitmap = toBitmap(resource);
                            String time = String.valueOf(System.currentTimeMillis());
                            String filename = time.concat(".jpg");
                            File file = new File(ImageUtils.getPicturesDir(), filename);
                            ImageUtils.saveBitmap(bitmap, file, false);
                            entity.setFilePath(file.getPath());
                            return false;
                        }
                    }).into(imageHolder.imageView);
                }
            }
            else {
                // Non-URL images show the Bitmap already held by the entity.
                imageHolder.imageView.setImageBitmap(entity.getImage());
            }

            imageHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // removeItem already refreshes the list; the tile check below works on the
                    // shortened list.
                    removeItem(entity);
                    // Bring the "add" placeholder back once there is room again
                    if (items.size() >= 5) {
                        boolean exists = false;
                        for (ImageItemEntity item : items) {
                            if (item.isDefaultType()) {
                                exists = true;
                                break;
                            }
                        }
                        // For example, six images without the tile minus one leave five with no
                        // default entry, so the tile is appended again. With fewer than five
                        // entries left, nothing is added.
                        if (!exists) {
                            items.add(new ImageItemEntity());
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        // Stores the bound position on the row view as its tag.
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ims, parent, false);
        return new ImageViewHolder(v);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View deleteView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            deleteView = itemView.findViewById(R.id.delete);
        }
    }

}
