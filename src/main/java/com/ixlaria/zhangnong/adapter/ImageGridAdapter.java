/*
 * Keeps a grid of picked images plus an "add" tile: a default-type entry that calls the listener
 * when tapped. New images are inserted just before the last entry, which keeps the tile at the
 * end. When more than 6 entries exist the tile is dropped; for example, adding a sixth image to
 * five images plus the tile gives 7 entries, so the tile is removed. Deleting an image puts the
 * tile back when 5 or more entries remain and none is a tile. Tapping an image opens a preview of
 * all the non-default images.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.bean.ImageItemEntity;
import com.ixlaria.zhangnong.net.CompleteCallback;
import com.ixlaria.zhangnong.ui.view.ImagePreviewFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<ImageItemEntity> images = new ArrayList<>();

    public ImageGridAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing on an empty list; otherwise it leaves a single fresh default entry, the add
     * tile.
     */
    public void resetToDefault() {
        if(images.isEmpty()) {
            return;
        }
        images.clear();
        ImageItemEntity def = new ImageItemEntity();
        images.add(0, def);
        notifyDataSetChanged();
    }

    private CompleteCallback listener;
    public void setListener(CompleteCallback callback) {
        this.listener = callback;
    }

    public void addImage(final ImageItemEntity item) {
        if(item == null) {
            return;
        }
        // contains goes by the entity's equals, so adding an entry already present is ignored.
        if(images.contains(item)) {
            return;
        }
        // A default entry, or any entry added to an empty list, is appended. Any other image goes
        // before the last entry, where the add tile sits.
        if (item.isDefaultType() || images.size() <= 0) {
            images.add(item);
        }else {
            images.add(images.size() - 1, item);
        }
        if(images.size() > 6){ //超过6项时移除默认图片
           Iterator<ImageItemEntity> iterator = images.iterator();
           while(iterator.hasNext()) {
               ImageItemEntity temp = iterator.next();
               if(temp.isDefaultType()) {
                   iterator.remove();
                   break;
               }
           }
        }
        notifyDataSetChanged();
    }

    public List<ImageItemEntity> getImages() {
        return images;
    }

    public void removeImage(ImageItemEntity entity) {
        if(images.isEmpty()) {
            return;
        }
        if(entity != null) {
            images.remove(entity);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (images.isEmpty()) {
            return;
        }
        final ImageItemEntity item = images.get(position);
        if (item == null) {
            return;
        }
        ImageHolder holder = (ImageHolder) viewHolder;
        // Clears a listener left by a recycled holder, because a default tile with no listener set
        // would otherwise keep the old one.
        holder.image.setOnClickListener(null);
        if (item.isDefaultType()) {
            holder.deleteButton.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.upload_image);
            if (listener != null) {
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onComplete();
                    }
                });
            }
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(item.getImage());
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImage(item);
                    // After the removal, if 5 or more entries are left and none is a tile, a tile
                    // is appended. For example, six images minus one leaves five, so the tile
                    // returns as the sixth entry.
                    if (images.size() >= 5) {
                        boolean hasDefaultItem = false;
                        for (ImageItemEntity temp : images) {
                            if(temp.isDefaultType()) {
                                hasDefaultItem = true;
                                break;
                            }
                        }
                        if (!hasDefaultItem) {
                            images.add(new ImageItemEntity());
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Preview paths skip the add tile and use the local file path, falling back to
                    // the URL when the path is empty.
                    ArrayList<String> paths = new ArrayList<>();
                    for (ImageItemEntity entity : images) {
                        if (entity.isDefaultType()) {
                            continue;
                        }
                        paths.add(TextUtils.isEmpty(entity.getFilePath())
                                ? entity.getFileUrl()
                                : entity.getFilePath());
                    }
                    if (!paths.isEmpty()) {
                        Bundle args = new Bundle();
                        args.putInt("currentPostion", position);
                        args.putStringArrayList("imageList", paths);
                        DialogFragment fragment = new ImagePreviewFragment();
                        fragment.setArguments(args);
                        fragment.show(activity.getFragmentManager(), "");
                    }
                }
            });
        }
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grid_image_item, parent, false);
        return new ImageHolder(view);
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View deleteButton;
        public ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.reUploadImage);
            deleteButton = itemView.findViewById(R.id.deleteReUploadImage);
        }
    }

}
