/*
 * Shows gift products as RecyclerView rows with an image, a name indented past a badge, a
 * specification and a quantity, and opens a web detail screen when a row is tapped. setItems fills
 * the adapter's own list and triggers a full refresh. onCreateViewHolder inflates each row and
 * caches its views in a GiftViewHolder, and onBindViewHolder fills them from the product at that
 * position. The stored Activity serves as the Glide context, resolves string resources and starts
 * the detail screen.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.util.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter {

    /**
     * Used for Glide loads, for string resources and as the context that starts the detail screen.
     */
    private Activity activity;
    /**
     * Owned by the adapter: setItems copies entries in with addAll, so later structural changes to
     * the caller's list do not change the rows.
     */
    private List<CartProductItem> items = new ArrayList<>();

    public GiftAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces every row. A null or empty argument leaves the adapter empty, and the full refresh
     * still runs so old rows disappear.
     */
    public void setItems(List<CartProductItem> items) {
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
        // A null entry still counts in getItemCount but binds nothing.
        final CartProductItem product = items.get(position);
        if (product == null) {
            return;
        }
        GiftViewHolder giftHolder = (GiftViewHolder) holder;
        String url = product.getGiftSpecsImg();
        String giftImg = url;
        // The image field may hold several comma-separated images, and only the first is shown;
        // for example "a.jpg,b.jpg" loads "a.jpg". A value without a comma is used whole.
        if (!TextUtils.isEmpty(url) && url.contains(",")) {
            giftImg = url.split(",")[0];
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.pic_goods_default);
        Glide.with(activity).load(giftImg).apply(options).into(giftHolder.image);

        // Indent the name so it starts after the badge
        giftHolder.badgeView.setVisibility(View.VISIBLE);
        // measure(0, 0) asks for an unspecified size, so the badge reports its natural width even
        // before layout. For example, a measured width of 40 px and right padding of 6 px give a
        // margin of 46 px.
        giftHolder.badgeView.measure(0, 0);
        int margin = giftHolder.badgeView.getMeasuredWidth() + giftHolder.badgeView.getPaddingRight();
        SpannableString ss = new SpannableString(product.getProdName());
        // The first argument indents only the first line; wrapped lines use the second argument,
        // 0, and start flush.
        LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(margin, 0);
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        giftHolder.nameView.setText(ss);
        // An empty specification still sets the text with an empty argument, so a recycled row
        // does not keep an earlier product's specification.
        if (!TextUtils.isEmpty(product.getGiftSpecsName())) {
            giftHolder.specsView.setText(activity.getResources().getString(R.string.product_specs, product.getGiftSpecsName()));
        }
        else {
            giftHolder.specsView.setText(activity.getResources().getString(R.string.product_specs, ""));
        }
        giftHolder.numView.setText(activity.getResources().getString(R.string.product_num, String.valueOf(product.getGiftNum())));
        // Each bind sets a new listener that replaces the old one and captures this row's product.
        giftHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap goes on only when ClickUtils.isFastClick() returns true; otherwise it is
                // ignored.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                ShareItem shareItem = new ShareItem();
                // The full image string is passed on here, not just the first image shown in the
                // row.
                shareItem.setImageUrl(product.getGiftSpecsImg());
                shareItem.setCanShare(true);
                shareItem.setGift(true);
                shareItem.setShopId(String.valueOf(product.getShop_id()));
                shareItem.setGoodsId(String.valueOf(product.getRule_prod()));
                shareItem.setShareTitle(product.getGiftSpecsName());
                // The link carries the rule_prod value as the id plus a gift flag; for example,
                // rule_prod 12 ends the link with "id=12&isGift=true".
                shareItem.setShareUrl("http://mall.example/h5/#/products/detail?id=" + product.getRule_prod() + "&isGift=true");
                Intent intent = new Intent(activity, GoodsDetailWebViewActivity.class);
                // The detail activity has to read the item under the same "share_entity" key.
                intent.putExtra("share_entity", shareItem);
                activity.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orderdetail_product, parent, false);
        return new GiftAdapter.GiftViewHolder(v);
    }

    /**
     * Looks up each child view once per holder, so binding does not call findViewById again.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView image;
        ImageView badgeView;
        TextView nameView;
        TextView specsView;
        TextView numView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            image = itemView.findViewById(R.id.pic);
            badgeView = itemView.findViewById(R.id.badge);
            nameView = itemView.findViewById(R.id.goods_name);
            specsView = itemView.findViewById(R.id.goods_specs);
            numView = itemView.findViewById(R.id.goods_num);
        }
    }

}
