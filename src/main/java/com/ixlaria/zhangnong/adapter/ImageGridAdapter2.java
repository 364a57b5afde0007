/*
 * Backs a grid of picked images in which entries of default type render as an add tile and the
 * rest render a bitmap with a delete control. Callers feed images through addItem, which rejects
 * duplicates, slots each new image ahead of the last entry and drops the first default entry once
 * more than six entries exist; getNonDefaultItems hands back just the images. getView wires each
 * tile: the add tile calls the registered CompleteCallback, delete calls removeItem and may append
 * a new entry, and tapping an image opens ImagePreviewFragment over every image's path or URL.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.bean.ImageItemEntity;
import com.ixlaria.zhangnong.net.CompleteCallback;
import com.ixlaria.zhangnong.ui.view.ImagePreviewFragment;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter2 extends BaseAdapter {

    private List<ImageItemEntity> items = new ArrayList<>();
    private Activity activity;
    /**
     * Attached only to add tiles bound after it is set, so set it before the grid first renders.
     */
    private CompleteCallback addListener;

    public ImageGridAdapter2(Activity activity){
        this.activity = activity;
    }

    /**
     * Builds a new list of the non-default entries in grid order without touching the adapter's
     * list; it is empty when only default entries, or nothing, are held.
     */
    public List<ImageItemEntity> getNonDefaultItems() {
        List<ImageItemEntity> nonDefaultItems = new ArrayList<>();
        for (ImageItemEntity entity : items) {
            if (!entity.isDefaultType()) {
                nonDefaultItems.add(entity);
            }
        }
        return nonDefaultItems;
    }

    public void setAddListener(CompleteCallback addListener) {
        this.addListener = addListener;
    }

    public void addItem(ImageItemEntity item) {
        if (item == null) {
            return;
        }
        // 防止重复数据
        if (items.contains(item)) {
            return;
        }
        // An image goes in front of whatever entry is currently last; a default entry, or anything
        // added to an empty list, goes at the end. Example: [A, add] plus B gives [A, B, add].
        if (!item.isDefaultType()) {
            if (items.size() > 0) {
                // 默认最后一项为增加item，则要添加到它之前
                items.add(items.size() - 1, item);
            } else {
                items.add(item);
            }
        } else {
            items.add(item);
        }
        // 已达上限
        if (items.size() > 6) {
            // With more than six entries the first default entry is dropped, so five images plus
            // the add tile (six) become six images and no add tile when one more image arrives.
            // Breaking right after remove keeps the for-each from advancing its iterator, which
            // would throw ConcurrentModificationException.
            for (ImageItemEntity entity : items) {
                if (entity.isDefaultType()) {
                    items.remove(entity);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void removeItem(ImageItemEntity item) {
        if (items.isEmpty() || item == null) {
            return;
        }
        // Removes the first entry equal to item; an item not in the list changes nothing but the
        // grid is still refreshed.
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImageItemEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"CheckResult", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageViewHolder viewHolder;
        final ImageItemEntity item = items.get(position);
        if (convertView == null) {
            viewHolder = new ImageViewHolder();
            // Inflated with no parent, so the layout root's own layout params are not applied; the
            // holder is kept in the view's tag so recycled views skip the findViewById lookups.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_file_item,
                    null);
            viewHolder.addButton = convertView.findViewById(R.id.btn_add_file);
            viewHolder.imageView = convertView.findViewById(R.id.iv_file_image);
            viewHolder.deleteButton = convertView.findViewById(R.id.iv_file_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageViewHolder) convertView.getTag();
        }
        // 开始加入图片添加按钮
        if (item.isDefaultType()) {
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.addButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setVisibility(View.GONE);
            // With no listener set, the button keeps whatever click listener a recycled view
            // already had.
            if (addListener != null) {
                viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addListener.onComplete();
                    }
                });
            }
        }
        // 真正的图片显示
        else {
            viewHolder.addButton.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageBitmap(item.getImage());
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // removeItem already refreshes the grid; this block then appends a new
                    // ImageItemEntity when more than four entries remain and none is default.
                    // Example: six images, delete one, five remain with no default entry, so one
                    // is appended for six entries again.
                    removeItem(item);
                    if (items.size() > 4) {
                        boolean hasDefaultType = false;
                        for (ImageItemEntity item : items) {
                            if (item.isDefaultType()) {
                                hasDefaultType = true;
                                break;
                            }
                        }
                        if (!hasDefaultType) {
                            items.add(new ImageItemEntity());
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            // 放大图片查看
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses each image's local file path, falling back to its URL when the path is
                    // empty. The grid position is sent as the start index, which matches an index
                    // in urls only while every image comes before any default entry.
                    ArrayList<String> urls = new ArrayList<>();
                    for (ImageItemEntity item : items) {
                        if (!item.isDefaultType()) {
                            urls.add(TextUtils.isEmpty(item.getFilePath()) ? item.getFileUrl() : item.getFilePath());
                        }
                    }
                    if (!urls.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("currentPostion", position);
                        bundle.putStringArrayList("imageList", urls);
                        DialogFragment imageFragment = new ImagePreviewFragment();
                        imageFragment.setArguments(bundle);
                        imageFragment.show(activity.getFragmentManager(), "");
                    }
                }
            });
        }
        return convertView;
    }

    class ImageViewHolder {
        View addButton;
        ImageView imageView;
        View deleteButton;
    }
}
