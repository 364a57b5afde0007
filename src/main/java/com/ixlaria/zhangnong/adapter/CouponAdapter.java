/*
 * Shows coupons in a RecyclerView and reports taps on usable ones to an IntCallback, passing the
 * tapped position. For each row, EnumCouponType.getType of the card type picks the label, label
 * background and card background. Binding then fills the note, minimum-spend text, dot-formatted
 * date range and discount. It shows either the selected mark or the unavailable icon. getCoupons
 * exposes the adapter's live list, so a caller can change items such as their selected flag and
 * then refresh. setCoupons replaces the contents.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.enums.EnumCouponType;
import com.ixlaria.zhangnong.entity.responseEntity.item.CouponItem;
import com.ixlaria.zhangnong.net.IntCallback;
import com.ixlaria.zhangnong.util.DateUtils;
import com.ixlaria.zhangnong.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter {

    private List<CouponItem> coupons = new ArrayList<>();
    /**
     * Holds a single callback; setting it again replaces the previous one.
     */
    private IntCallback listener;
    private Context context;

    public CouponAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show on the next
     * bind.
     */
    public List<CouponItem> getCoupons() {
        return coupons;
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener; both store the one callback field.
     */
    public void setOnItemClickListener(IntCallback listener) {
        setListener(listener);
    }

    /**
     * Entries are copied into the adapter's list. Null or empty input empties it, and the view is
     * still refreshed.
     */
    public void setCoupons(List<CouponItem> coupons) {
        if(!this.coupons.isEmpty()) {
            this.coupons.clear();
        }

        if(coupons != null && !coupons.isEmpty()) {
            this.coupons.addAll(coupons);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {

        CouponItem couponItem = coupons.get(position);
        if(couponItem == null) {
            return;
        }

        CouponViewHolder couponHolder = (CouponViewHolder) holder;

        // Both views are reset first because rows are recycled. statusIcon becomes visible again
        // below only for coupons that cannot be used.
        couponHolder.typeTag.setVisibility(View.GONE);
        couponHolder.statusIcon.setVisibility(View.GONE);

        // NEWCOMER_TYPE falls through into GENERAL_TYPE. The shared branch then separates them by
        // the raw card type: 0 gets the newcomer label, and any other value mapped here gets the
        // general label.
        switch(EnumCouponType.getType(couponItem.getCard_type())) {

            case NEWCOMER_TYPE:

            case GENERAL_TYPE:

                if(couponItem.getCard_type() == 0) {

                    couponHolder.typeName.setText(context.getResources()
                            .getString(R.string.newcomer_coupon));

                } else {

                    couponHolder.typeName.setText(context.getResources()
                            .getString(R.string.general_coupon));
                }

                // Each branch sets three things together: the label background, the typeTag text
                // colour and the card background.
                couponHolder.typeName.setBackgroundResource(R.drawable.general_tag_logo);

                couponHolder.typeTag.setTextColor(context.getResources()
                        .getColor(R.color.coupon_orange_color));

                couponHolder.container.setBackgroundResource(R.mipmap.general_region_logo);
                break;

            case PRODUCT_TYPE:

                couponHolder.typeName.setText(context.getResources()
                        .getString(R.string.product_coupon));

                couponHolder.typeName.setBackgroundResource(R.drawable.product_tag_logo);

                couponHolder.typeTag.setTextColor(context.getResources()
                        .getColor(R.color.coupon_red_color));

                couponHolder.container.setBackgroundResource(R.mipmap.product_region_logo);
                break;

            case KIND_TYPE:

                couponHolder.typeName.setText(context.getResources()
                        .getString(R.string.kind_coupon));

                couponHolder.typeName.setBackgroundResource(R.drawable.kind_tag_logo);

                couponHolder.typeTag.setTextColor(context.getResources()
                        .getColor(R.color.coupon_green_color));

                couponHolder.container.setBackgroundResource(R.mipmap.kind_region_logo);
                break;

            // Activity coupons reuse the general label background, orange colour and general card
            // background, and differ only in the label text.
            case ACTIVITY_TYPE:

                couponHolder.typeName.setText(context.getResources()
                        .getString(R.string.activity_coupon));

                couponHolder.typeName.setBackgroundResource(R.drawable.general_tag_logo);

                couponHolder.typeTag.setTextColor(context.getResources()
                        .getColor(R.color.coupon_orange_color));

                couponHolder.container.setBackgroundResource(R.mipmap.general_region_logo);
                break;

            // Any card type the enum maps to none of the cases above gets the unknown label with
            // the general styling.
            default:

                couponHolder.typeName.setText(context.getResources()
                        .getString(R.string.unknown_coupon));

                couponHolder.typeName.setBackgroundResource(R.drawable.general_tag_logo);

                couponHolder.typeTag.setTextColor(context.getResources()
                        .getColor(R.color.coupon_orange_color));

                couponHolder.container.setBackgroundResource(R.mipmap.general_region_logo);
                break;
        }

        couponHolder.note.setText(couponItem.getNote());

        // A zero limit passes "0" straight into the string instead of going through formatPrice.
        // Both branches fill coupon_limt_thr with the amount and an empty second argument.
        if(couponItem.getLimit_price() == 0) {

            couponHolder.limitPrice.setText(context.getResources()
            .getString(R.string.coupon_limt_thr, "0", ""));

        } else {

            // Appending "" turns the numeric limit into a string for formatPrice.
            String price = StringUtils.formatPrice(couponItem.getLimit_price() + "");

            couponHolder.limitPrice.setText(context.getResources()
                    .getString(R.string.coupon_limt_thr, price, ""));
        }

        String startTime = DateUtils.formatDotDate(couponItem.getStart_time());

        String endTime = DateUtils.formatDotDate(couponItem.getEnd_time());

        // Example: if formatDotDate returns S and E, the row reads "S-E".
        couponHolder.dateRange.setText(startTime.concat("-").concat(endTime));

        couponHolder.discount.setText(String.valueOf(couponItem.getDiscount()));

        // The selected mark can only appear on usable coupons. Unusable ones always hide it and
        // show the unavailable icon instead.
        if(couponItem.isCanUse()) {

            couponHolder.statusIcon.setVisibility(View.GONE);

            if(couponItem.isSelect()) {

                couponHolder.selectedIcon.setVisibility(View.VISIBLE);

            } else {

                couponHolder.selectedIcon.setVisibility(View.GONE);
            }

        } else {

            couponHolder.selectedIcon.setVisibility(View.GONE);

            couponHolder.statusIcon.setVisibility(View.VISIBLE);
            couponHolder.statusIcon.setImageResource(R.mipmap.coupon_unvalid_logo);
        }

        // The listener field is read at tap time, so a callback set after binding still receives
        // the event.
        couponHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unusable coupons show a short toast and never reach the callback.
                if(!couponItem.isCanUse()) {

                    Toast.makeText(context, R.string.coupon_unavailable, Toast.LENGTH_SHORT).show();

                } else {

                    if(listener != null) {
                        // Reports the position captured at bind time, which is why the lint
                        // warning on the parameter is suppressed. setCoupons rebinds every row,
                        // which refreshes these positions.
                        listener.onResult(position);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simple_coupon_item, parent, false);

        return new CouponViewHolder(view);
    }

    /**
     * typeName is bound to the view with id type_tag, while typeTag is bound to my_coupon_tag.
     * Keep that pairing in mind when editing either.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {

        TextView dateRange;
        TextView note;
        TextView discount;
        TextView typeTag;
        TextView typeName;
        TextView limitPrice;
        ImageView statusIcon;
        ImageView selectedIcon;

        private View container;

        public CouponViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.coupon_container);

            typeName = itemView.findViewById(R.id.type_tag);
            note = itemView.findViewById(R.id.name);

            dateRange = itemView.findViewById(R.id.date);
            discount = itemView.findViewById(R.id.price);
            limitPrice = itemView.findViewById(R.id.limit_price);
            typeTag = itemView.findViewById(R.id.my_coupon_tag);
            statusIcon = itemView.findViewById(R.id.status);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
        }
    }
}
