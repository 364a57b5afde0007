/*
 * Shows recommended products with an image, name, price, location and sales count, and opens a
 * shareable product detail page when an item is tapped. appendItems and replaceItems fill the
 * items list and redraw the whole list. onBindViewHolder fills a RecommendHolder and builds the
 * ShareItem that the detail activity receives.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.ixlaria.zhangnong.entity.responseEntity.item.RecommendItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {
    private List<RecommendItem> items = new ArrayList<>();
    private Context context;

    public RecommendAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds a page to the end; a null or empty page is ignored and causes no redraw.
     */
    public void appendItems(List<RecommendItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the list, and redraws even when the new list is null or empty.
     */
    public void replaceItems(List<RecommendItem> items) {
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
        //bind item here
        if (items.isEmpty()) {
            return;
        }

        final RecommendItem recommendItem = items.get(position);
        if (recommendItem == null) {
            return;
        }

        RecommendHolder recommendHolder = (RecommendHolder) holder;
        //------多张图---start------
        String imageUrl = recommendItem.getCarousel_img();
        // Only the first of a comma-separated image list is shown and later shared, e.g.
        // "a.jpg,b.jpg" uses "a.jpg".
        if (imageUrl.contains(",")) {
            String[] stringArr = imageUrl.split(",");
            imageUrl = stringArr[0];
        }
        // Image loading starts only while CacheUtils reports the context alive; otherwise the
        // image view keeps whatever it last showed.
        if (CacheUtils.isContextAlive(this.context)) {
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.shop_default);
            Glide.with(this.context)
                    .load(imageUrl)
                    .apply(options)
                    .into(recommendHolder.image);
        }
        //------多张图---end------

        recommendHolder.nameView.setText(recommendItem.getName());
        recommendHolder.priceView.setText(this.context.getResources().getString(R.string.unit_price_str, recommendItem.getPrice() + ""));
        // Location is the province and city joined by one space.
        recommendHolder.locationView.setText(this.context.getResources().getString(R.string.release_location_str,
                recommendItem.getProduction_province() + " " + recommendItem.getProduction_city()));
        // The sales count comes from the virtual number field.
        recommendHolder.salesView.setText(this.context.getResources().getString(R.string.has_sold_str, recommendItem.getVirtual_num() + ""));

        // Final copy of imageUrl, which is reassigned above and so cannot be captured by the
        // anonymous listener, since Java only lets it capture effectively final locals.
        final String shareImageUrl = imageUrl;
        recommendHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isClickAllowed()) {
                    return;
                }

                // The detail page gets a shareable item that carries the displayed image, the shop
                // and goods ids, the name as title and the type name as content.
                ShareItem shareItem = new ShareItem();
                shareItem.setImageUrl(shareImageUrl);
                shareItem.setCanShare(true);
                shareItem.setShopId(String.valueOf(recommendItem.getShop_id()));
                shareItem.setGoodsId(String.valueOf(recommendItem.getId()));
                shareItem.setShareTitle(recommendItem.getName());
                shareItem.setShareContent(recommendItem.getType_name());
                shareItem.setShareUrl("http://shop.example/h5/#/products/detail?id=" + recommendItem.getId());

                Intent intent = new Intent(context, GoodsDetailWebViewActivity.class);
                intent.putExtra("share_entity", shareItem);
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //inflate your layout and pass it to view holder
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_recommend_item, viewGroup, false);
        // Every view type gets the same layout and holder.
        return new RecommendHolder(view);
    }

    class RecommendHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameView;
        TextView priceView;
        TextView locationView;
        TextView salesView;
        View root;   //根view

        public RecommendHolder(View view) {
            super(view);

            root = view.findViewById(R.id.recommend_item_root_view);
            image = view.findViewById(R.id.recommend_image);
            nameView = view.findViewById(R.id.recommend_name_view);
            priceView = view.findViewById(R.id.recommend_price_view);
            locationView = view.findViewById(R.id.recommend_location_view);
            salesView = view.findViewById(R.id.recommend_sales_view);
        }
    }
}
