/*
 * Shows a list of shops in a RecyclerView. setShops replaces the adapter's list and refreshes
 * every row. onCreateViewHolder inflates a row and caches its child views in a BestShopViewHolder,
 * and onBindViewHolder fills the image, name, star rating and location for one position. Tapping a
 * row opens ShopDetailActivity with the shop id. The context given to the constructor is used for
 * two things: loading images with Glide, which only happens while CacheUtils reports the context
 * alive, and starting the detail screen.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.BestShopItem;
import com.ixlaria.zhangnong.ui.activity.ShopDetailActivity;
import com.ixlaria.zhangnong.util.CacheUtils;

import java.util.ArrayList;
import java.util.List;

public class BestShopAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list, and setShops always fills the same instance.
     */
    private List<BestShopItem> shops = new ArrayList<>();
    private Context context;

    public BestShopAdapter(Context context) {
        this.context = context;
    }

    /**
     * Entries are copied into the adapter's own list, so later changes to the caller's list do not
     * show until setShops is called again. Null or empty input leaves the adapter empty but still
     * refreshes.
     */
    public void setShops(List<BestShopItem> shops) {
        if(!this.shops.isEmpty()) {
            this.shops.clear();
        }

        if(shops != null && !shops.isEmpty()) {
            this.shops.addAll(shops);
        }

        // A full refresh is needed because the old and new contents are not compared item by item.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Null entries in the list are skipped, so such a row keeps whatever its recycled views
        // last showed.
        if(shops.isEmpty()) {
            return;
        }

        final BestShopItem shop = shops.get(position);
        if(shop == null) {
            return;
        }

        BestShopViewHolder shopHolder = (BestShopViewHolder) holder;

        // When the context is no longer alive, the Glide load is skipped and the image view keeps
        // its previous content.
        if(CacheUtils.isContextAlive(context)) {

            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.common_default_icon);

            Glide.with(context)
                    .load(shop.getImg())
                    .apply(options)
                    .into(shopHolder.shopImage);
        }

        shopHolder.shopName.setText(shop.getName());
        shopHolder.ratingBar.setRating(shop.getStar());

        String city = shop.getShop_city();
        String district = shop.getShop_district();
        // Example: city "X" with district "Y" shows "X | Y". An empty or null district shows the
        // city alone.
        if(TextUtils.isEmpty(district)) {

            shopHolder.location.setText(city);

        } else {

            String region = city.concat(" | ").concat(district);

            shopHolder.location.setText(region);
        }

        // The listener is replaced on every bind, so a recycled row always opens the shop it
        // currently shows.
        shopHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ShopDetailActivity.class);
                // Appending "" turns the id into a string, so id 42 is sent as "42" under the key
                // "shop_id".
                intent.putExtra("shop_id", shop.getId() + "");

                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.best_shop_item, parent, false);

        return new BestShopViewHolder(view);
    }

    /**
     * Looks up the row's views once per inflation, so binding does not search the layout again.
     */
    class BestShopViewHolder extends RecyclerView.ViewHolder {

        View container;
        ImageView shopImage;
        TextView shopName;
        TextView location;
        RatingBar ratingBar;

        public BestShopViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            shopImage = itemView.findViewById(R.id.image);
            shopName = itemView.findViewById(R.id.shop_name);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            location = itemView.findViewById(R.id.location);
        }
    }
}
