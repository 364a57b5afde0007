/*
 * Renders the products of an order as rows with a thumbnail, name, optional specification, price,
 * quantity and remark. Rows with status -1 are drawn in a lighter grey. Local products and
 * specification types "2" and "3" get a tag icon, and the name's first line is indented by the
 * icon's width so the text starts beside it. Tapping a row, throttled by ClickUtils.isFastClick,
 * builds a ShareItem for that product and opens GoodsDetailWebViewActivity with it.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.enums.EnumProductType;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {

    private final Context context;

    public OrderAdapter(Context context) {
        this.context = context;
    }

    private List<OrderItem> items = new ArrayList<>();

    /**
     * Adopts the given list as the backing list instead of copying it, so a later setItems clears
     * and refills that same list object.
     */
    OrderAdapter(Context context, List<OrderItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<OrderItem> list) {
        if (!items.isEmpty()) items.clear();
        if (list != null && !list.isEmpty()) items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) return;
        final OrderItem item = items.get(position);
        if (item == null) return;
        OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
        String imgUrl = item.getImg();
        // The image field can hold several comma-separated URLs, and only the first is shown and
        // shared: "a.jpg,b.jpg" gives "a.jpg".
        if(imgUrl.contains(",")){
            imgUrl = imgUrl.split(",")[0];
        }
        // Glide loads only while CacheUtils reports the context alive; otherwise the image view
        // keeps whatever it showed before.
        if(CacheUtils.isContextAlive(context)){
            //使用占位图方式填充默认图
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.loading_default);
            Glide.with(context).load(imgUrl).apply(options).into(orderViewHolder.image);
        }
        // Every colour is set in both branches so a recycled row does not keep the grey used for
        // status -1.
        if(item.getStatus() == -1){
            orderViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.gray_light2));
            orderViewHolder.specsText.setTextColor(context.getResources().getColor(R.color.gray_light2));
            orderViewHolder.numText.setTextColor(context.getResources().getColor(R.color.gray_light2));
        }else {
            orderViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.gray_dark2));
            orderViewHolder.specsText.setTextColor(context.getResources().getColor(R.color.gray_dark));
            orderViewHolder.numText.setTextColor(context.getResources().getColor(R.color.gray_dark));
        }
        orderViewHolder.priceText.setTextColor(context.getResources()
                .getColor(item.getStatus() == -1 ? R.color.gray_light2 : R.color.gray_dark2));
        // Local products reuse the drawable captured from the layout in the holder's constructor,
        // because an earlier bind may have replaced the icon with ic_positive or ic_gift.
        if (TextUtils.equals(item.getP_type(), EnumProductType.LOCAL_PRODUCT_TYPE.getValue())) {
            orderViewHolder.tagIcon.setVisibility(View.VISIBLE);
            orderViewHolder.tagIcon.setImageDrawable(orderViewHolder.localTagDrawable);
            // measure(0, 0) passes an unspecified spec so the icon reports its natural width
            // before layout; the indent is that width plus right padding, e.g. 40 px wide with 8
            // px padding gives 48 px.
            orderViewHolder.tagIcon.measure(0, 0);
            int indent = orderViewHolder.tagIcon.getMeasuredWidth()
                    + orderViewHolder.tagIcon.getPaddingRight();
            SpannableString spanString = new SpannableString(item.getProduct_name());
            // Margins of (indent, 0) indent only the first paragraph line, so the name starts
            // beside the icon and later lines wrap at full width.
            LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(indent, 0);
            spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            orderViewHolder.nameText.setText(spanString);
        }else if (TextUtils.equals(item.getSpecsType(), "2")) {
            orderViewHolder.tagIcon.setVisibility(View.VISIBLE);
            orderViewHolder.tagIcon.setImageResource(R.drawable.ic_positive);
            orderViewHolder.tagIcon.measure(0, 0);
            int indent = orderViewHolder.tagIcon.getMeasuredWidth()
                    + orderViewHolder.tagIcon.getPaddingRight();
            SpannableString spanString = new SpannableString(item.getProduct_name());
            LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(indent, 0);
            spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            orderViewHolder.nameText.setText(spanString);
        }else if (TextUtils.equals(item.getSpecsType(), "3")) {
            orderViewHolder.tagIcon.setVisibility(View.VISIBLE);
            orderViewHolder.tagIcon.setImageResource(R.drawable.ic_gift);
            orderViewHolder.tagIcon.measure(0, 0);
            int indent = orderViewHolder.tagIcon.getMeasuredWidth()
                    + orderViewHolder.tagIcon.getPaddingRight();
            SpannableString spanString = new SpannableString(item.getProduct_name());
            LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(indent, 0);
            spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            orderViewHolder.nameText.setText(spanString);
        } else {
            orderViewHolder.tagIcon.setVisibility(View.GONE);
            orderViewHolder.nameText.setText(item.getProduct_name());
        }
        if (TextUtils.isEmpty(item.getSpecsName())) {
            orderViewHolder.specsText.setVisibility(View.GONE);
        } else {
            orderViewHolder.specsText.setVisibility(View.VISIBLE);
            orderViewHolder.specsText.setText(context.getResources()
                    .getString(R.string.text_specs, item.getSpecsName()));
        }
        String price = StringUtils.formatPrice(item.getThen_price() + "");
        orderViewHolder.priceText.setText(context.getResources().getString(R.string.text_price, price));
        orderViewHolder.numText.setText(context.getResources().getString(R.string.x_num, item.getNum() + ""));
        // A final copy of the first image URL, needed because the anonymous listener cannot
        // capture the reassigned imgUrl.
        final String shareImageUrl = imgUrl;
        orderViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result from isFastClick means the tap is ignored.
                if(!ClickUtils.isFastClick())return;
                ShareItem shareItem = new ShareItem();
                shareItem.setImageUrl(shareImageUrl);
                shareItem.setCanShare(true);
                shareItem.setShopId(item.getShop_id() + "");
                shareItem.setGoodsId(item.getProduct_id() + "");
                shareItem.setShareTitle(item.getProduct_name());
                // Only specification type "3" marks the shared item as a gift.
                if (TextUtils.equals(item.getSpecsType(), "3")) {
                    shareItem.setGift(true);
                }
                //构建H5分享链接
                String shareUrl = "http://shop.example/h5/#/products/detail?id=" + item.getProduct_id();
                shareItem.setShareUrl(shareUrl);
                Intent intent = new Intent(context, GoodsDetailWebViewActivity.class);
                intent.putExtra("share_entity", shareItem);
                context.startActivity(intent);
            }
        });
        // The remark is written even when empty so a recycled row cannot show an earlier order's
        // remark; the whole remark block is then hidden when there is nothing to show.
        orderViewHolder.remarkEdit.setText(item.getRemark());
        if(TextUtils.isEmpty(item.getRemark())){
            orderViewHolder.remarkLayout.setVisibility(View.GONE);
        }else {
            orderViewHolder.remarkLayout.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_order, parent, false);
        OrderViewHolder holder = new OrderViewHolder(view);
        return holder;
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        View container;
        ImageView image;
        TextView specsText;
        ImageView tagIcon;
        Drawable localTagDrawable;
        TextView nameText;
        TextView priceText;
        TextView numText;
        View remarkLayout;
        EditText remarkEdit;

        OrderViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            image = itemView.findViewById(R.id.iv_image);
            specsText = itemView.findViewById(R.id.tv_specs);
            tagIcon = itemView.findViewById(R.id.iv_tag);
            // Captured before any bind changes the icon, so it keeps the layout's own tag image
            // for local products.
            localTagDrawable = tagIcon.getDrawable();
            nameText = itemView.findViewById(R.id.tv_name);
            priceText = itemView.findViewById(R.id.tv_price);
            numText = itemView.findViewById(R.id.tv_num);
            remarkLayout = itemView.findViewById(R.id.layout_remark);
            remarkEdit = itemView.findViewById(R.id.et_remark);
        }
    }

}
