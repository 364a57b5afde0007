/*
 * Shows the user's coupons as cards in a RecyclerView, styled by card type and by use status.
 * setCoupons replaces and addCoupons appends to one backing list, and each triggers a full redraw.
 * onCreateViewHolder inflates the coupon card layout and onBindViewHolder fills it from the item
 * at that position. Unused coupons get an action button whose click opens a product list, the
 * activity center or a product detail page, depending on the card type.
 */
package com.ixlaria.zhangnong.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.enums.EnumCouponType;
import com.ixlaria.zhangnong.entity.enums.EnumCouponUseType;
import com.ixlaria.zhangnong.entity.responseEntity.item.CouponItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProductTypeItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.ui.activity.ActivityCenterWebActivity;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.RecommendListActivity;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.DateUtils;
import com.ixlaria.zhangnong.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponAdapter2 extends RecyclerView.Adapter {

    /**
     * Backing list owned by the adapter; callers' items are copied in with addAll, so later
     * changes to a caller's list do not change what is shown.
     */
    private List<CouponItem> coupons = new ArrayList<>();
    /**
     * Used to read strings, colors and drawables while binding, and to start activities from the
     * action button.
     */
    private Context context;

    public CouponAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Appends to the current list. A null or empty argument is ignored and no redraw happens.
     */
    public void addCoupons(List<CouponItem> coupons) {
        if (coupons == null || coupons.isEmpty()) {
            return;
        }

        this.coupons.addAll(coupons);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list. A null or empty argument still clears the list and redraws, so the
     * list shows as empty.
     */
    public void setCoupons(List<CouponItem> coupons) {
        if (!this.coupons.isEmpty()) {
            this.coupons.clear();
        }

        if (coupons != null && !coupons.isEmpty()) {
            this.coupons.addAll(coupons);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // A bind call while the list is empty does nothing.
        if (coupons.isEmpty()) {
            return;
        }

        final CouponItem couponItem = coupons.get(i);
        if (couponItem == null) {
            return;
        }

        // The cast holds because onCreateViewHolder only ever creates CouponViewHolder.
        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;
        // Holders are recycled, so both optional views are hidden first; only the status switch
        // below shows them again.
        couponViewHolder.actionText.setVisibility(View.GONE);
        couponViewHolder.statusImage.setVisibility(View.GONE);
        // Cash background by default; only the PRODUCT and KIND branches replace it.
        int rootResId = R.mipmap.bg_cash_coupon;
        switch(EnumCouponType.getType(couponItem.getCard_type())) {
            case NEWCOMER_TYPE:
            case GENERAL_TYPE: {
                // Newcomer and general coupons share this branch: a raw card type of 0 gets the
                // "new" label and any other code here gets the cash label.
                couponViewHolder.typeText.setText(couponItem.getCard_type() == 0 ? context.getResources().getString(R.string.text_coupon_type_new) : context.getResources().getString(R.string.text_coupon_type_cash));
                couponViewHolder.typeText.setBackgroundResource(R.drawable.bg_cash_coupon_type);
                couponViewHolder.actionText.setTextColor(context.getResources().getColor(R.color.textYellow));
                break;
            }

            case PRODUCT_TYPE: {
                rootResId = R.mipmap.bg_actual_coupon;
                couponViewHolder.typeText.setText(context.getResources().getString(R.string.text_coupon_type_actual));
                couponViewHolder.typeText.setBackgroundResource(R.drawable.bg_actual_coupon_type);
                couponViewHolder.actionText.setTextColor(context.getResources().getColor(R.color.textOrange));
                break;
            }

            case KIND_TYPE: {
                rootResId = R.mipmap.bg_discount_coupon;
                couponViewHolder.typeText.setText(context.getResources().getString(R.string.text_coupon_type_discount));
                couponViewHolder.typeText.setBackgroundResource(R.drawable.bg_discount_coupon_type);
                couponViewHolder.actionText.setTextColor(context.getResources().getColor(R.color.textGreen));
                break;
            }

            case ACTIVITY_TYPE: {
                couponViewHolder.typeText.setText(context.getResources().getString(R.string.text_coupon_type_activity));
                couponViewHolder.typeText.setBackgroundResource(R.drawable.bg_cash_coupon_type);
                couponViewHolder.actionText.setTextColor(context.getResources().getColor(R.color.textYellow));
                break;
            }

            default:
                couponViewHolder.typeText.setText(context.getResources().getString(R.string.text_coupon_type_unknown));
                couponViewHolder.typeText.setBackgroundResource(R.drawable.bg_cash_coupon_type);
                couponViewHolder.actionText.setTextColor(context.getResources().getColor(R.color.textYellow));
                break;
        }

        // Applied before the status switch so that used and expired coupons can override it with
        // the failure background.
        couponViewHolder.rootView.setBackgroundResource(rootResId);
        // Used and expired coupons are greyed out with a stamp image; unused ones show the action
        // text; any other status keeps both views hidden from the reset above.
        switch (EnumCouponUseType.getType(couponItem.getStatus())) {
            case USED_TYPE: {
                couponViewHolder.actionText.setVisibility(View.GONE);
                couponViewHolder.statusImage.setVisibility(View.VISIBLE);
                couponViewHolder.rootView.setBackgroundResource(R.mipmap.bg_failure_coupon);
                couponViewHolder.typeText.setBackgroundResource(R.drawable.bg_failure_coupon_type);
                couponViewHolder.statusImage.setImageResource(R.mipmap.bg_used_coupon);
                break;
            }

            case EXPIRED_TYPE: {
                couponViewHolder.actionText.setVisibility(View.GONE);
                couponViewHolder.statusImage.setVisibility(View.VISIBLE);
                couponViewHolder.rootView.setBackgroundResource(R.mipmap.bg_failure_coupon);
                couponViewHolder.typeText.setBackgroundResource(R.drawable.bg_failure_coupon_type);
                couponViewHolder.statusImage.setImageResource(R.mipmap.bg_expired_coupon);
                break;
            }

            case UNUSED_TYPE: {
                couponViewHolder.actionText.setVisibility(View.VISIBLE);
                couponViewHolder.actionText.setText(context.getResources().getString(R.string.text_coupon_action_unused));
                // The listener captures the final couponItem, so each click acts on the coupon
                // bound at that moment.
                couponViewHolder.actionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks rejected by ClickUtils.isClickAllowed are dropped.
                        if (!ClickUtils.isClickAllowed()) {
                            return;
                        }

                        // Open the page that matches the coupon type.
                        Serializable dataEntity;
                        Class clazz;
                        String tagName;

                        // General and newcomer coupons open the recommend list for all product
                        // types under the "type_tag" extra.
                        if (couponItem.getCard_type() == EnumCouponType.GENERAL_TYPE.getCode() || couponItem.getCard_type() == EnumCouponType.NEWCOMER_TYPE.getCode()) {
                            ProductTypeItem productTypeItem = new ProductTypeItem();
                            productTypeItem.setAllType(true);

                            dataEntity = productTypeItem;
                            clazz = RecommendListActivity.class;
                            tagName = "type_tag";
                        } else if (couponItem.getCard_type() == EnumCouponType.KIND_TYPE.getCode()) {
                            ProductTypeItem productTypeItem = new ProductTypeItem();
                            productTypeItem.setAllType(false);
                            productTypeItem.setCouponCenter(true);
                            productTypeItem.setClassify_id(couponItem.getClassify_id());

                            dataEntity = productTypeItem;
                            clazz = RecommendListActivity.class;
                            tagName = "type_tag";
                        } else if (couponItem.getCard_type() == EnumCouponType.ACTIVITY_TYPE.getCode()) {
                            ShareItem shareItem = new ShareItem();
                            shareItem.setShareUrl("http://farmshop.example/h5/#/activity/index");
                            shareItem.setCanShare(false);

                            dataEntity = shareItem;
                            clazz = ActivityCenterWebActivity.class;
                            tagName = "share_entity";
                        } else {
                            if (TextUtils.isEmpty(couponItem.getProd_id())) {
                                return;
                            }

                            String id;
                            String productId = couponItem.getProd_id();
                            // Only the first id of a comma-separated list is used, e.g. "12,34"
                            // gives "12", while "12" is used as is.
                            int index = productId.indexOf(",");
                            if (index == -1) {
                                id = productId;
                            } else {
                                String[] ids = productId.split(",");
                                id = ids[0];
                            }

                            String url = "http://farmshop.example/h5/#/products/detail?id=" + id;
                            ShareItem shareItem = new ShareItem();
                            shareItem.setShareUrl(url);
                            shareItem.setCanShare(false);

                            // This path launches directly and returns, because it does not fill
                            // clazz and tagName for the shared launch below.
                            Intent intent = new Intent(context, GoodsDetailWebViewActivity.class);
                            intent.putExtra("share_entity", shareItem);
                            context.startActivity(intent);
                            return;
                        }

                        // Shared launch for the three branches above, each of which set the target
                        // class, the extra key and the payload.
                        Intent intent = new Intent(context, clazz);
                        intent.putExtra(tagName, dataEntity);
                        context.startActivity(intent);
                    }
                });
                break;
            }

            default:
                break;
        }

        couponViewHolder.noteText.setText(couponItem.getNote());
        // A limit price of 0 is shown as "0" without going through formatPrice; the second format
        // argument is always empty.
        if (couponItem.getLimit_price() == 0) {
            couponViewHolder.limitPriceText.setText(context.getResources().getString(R.string.text_coupon_price_limit_format, "0", ""));
        } else {
            String limitPrice = StringUtils.formatPrice(couponItem.getLimit_price() + "");
            couponViewHolder.limitPriceText.setText(context.getResources().getString(R.string.text_coupon_price_limit_format, limitPrice, ""));
        }

        // Shows "start-end", with each end formatted by DateUtils.formatDotDate.
        couponViewHolder.dateText.setText(DateUtils.formatDotDate(couponItem.getStart_time()).concat("-").concat(DateUtils.formatDotDate(couponItem.getEnd_time())));
        couponViewHolder.discountText.setText(couponItem.getDiscount() + "");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_coupon_item, viewGroup, false);
        return new CouponViewHolder(itemView);
    }

    /**
     * Caches the card's child views once per inflated layout, so binding does no repeated lookups.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        TextView typeText;
        TextView noteText;
        TextView dateText;
        TextView discountText;
        TextView limitPriceText;
        TextView actionText;
        ImageView statusImage;

        public CouponViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.layout_coupon_item_root);
            typeText = itemView.findViewById(R.id.layout_coupon_item_type_text);
            noteText = itemView.findViewById(R.id.layout_coupon_item_note_text);
            dateText = itemView.findViewById(R.id.layout_coupon_item_date_text);
            discountText = itemView.findViewById(R.id.layout_coupon_item_discount_text);

            limitPriceText = itemView.findViewById(R.id.layout_coupon_item_limit_price_text);
            actionText = itemView.findViewById(R.id.layout_coupon_item_action_text);
            statusImage = itemView.findViewById(R.id.layout_coupon_item_status_image);
        }
    }
}
