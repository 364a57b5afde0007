/*
 * Backs an AdapterView with second-level classify items and reuses row views through a
 * ClassifyViewHolder kept in each view's tag. Each row shows the classify image, loaded with Glide
 * over a default placeholder, and the classify name. Tapping a row builds a ProductTypeItem whose
 * keyword is the classify name and opens RecommendListActivity with it. setClassifies replaces the
 * contents and notifies the view to redraw.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProductTypeItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.SecondClassifyItem;
import com.ixlaria.zhangnong.ui.activity.RecommendListActivity;
import com.ixlaria.zhangnong.util.ClickUtils;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ClassifyAdapter extends BaseAdapter {

    private List<SecondClassifyItem> classifies = new ArrayList<>();

    /**
     * Entries are copied into the adapter's own list. Null or empty input clears it and still
     * notifies.
     */
    public void setClassifies(List<SecondClassifyItem> classifies) {
        if(!this.classifies.isEmpty()) {
            this.classifies.clear();
        }

        if(classifies != null && !classifies.isEmpty()) {
            this.classifies.addAll(classifies);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classifies.size();
    }

    @Override
    public SecondClassifyItem getItem(int position) {
        return classifies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @SuppressLint({"CheckResult", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Reads the item directly by position with no bounds or null guard, so the position must
        // be valid.
        final SecondClassifyItem classify = classifies.get(position);

        ClassifyViewHolder holder;

        View view;

        // With no recycled view, a new row is inflated and its children are stored in a holder set
        // as the view's tag. Recycled views read that holder back, so every tag must be a
        // ClassifyViewHolder.
        if(convertView == null) {

            holder = new ClassifyViewHolder();

            // With a null root, the layout's root layout params are not resolved against the
            // parent.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.classify_item, null);

            holder.container = view.findViewById(R.id.container);
            holder.image = view.findViewById(R.id.classify_img);
            holder.nameText = view.findViewById(R.id.classify_name);

            view.setTag(holder);

        } else {

            view = convertView;

            holder = (ClassifyViewHolder) convertView.getTag();
        }

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.common_default_icon);

        Glide.with(parent.getContext())
                .load(classify.getClassifyImg())
                .apply(options)
                .into(holder.image);

        holder.nameText.setText(classify.getClassifyName());

        // The listener is reset on every call, so a reused row always acts on the item now shown
        // at this position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The screen only opens when ClickUtils.isFastClick returns true. Otherwise the
                // tap is dropped.
                if(!ClickUtils.isFastClick()) {
                    return;
                }

                ProductTypeItem type = new ProductTypeItem();
                type.setKeyword(classify.getClassifyName());

                Intent intent = new Intent(parent.getContext(), RecommendListActivity.class);
                // The whole ProductTypeItem goes into the intent as an extra under "type_tag",
                // with only its keyword set here.
                intent.putExtra("type_tag", type);
                parent.getContext().startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Plain holder with no RecyclerView base; it lives in the row view's tag.
     */
    class ClassifyViewHolder {
        View container;
        GifImageView image;
        TextView nameText;
    }
}
