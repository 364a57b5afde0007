/*
 * Lists shop coupons that can be claimed, keeping only items whose state is 1, and lets a
 * logged-in user claim one. setCoupons and addCoupons filter the incoming list in place, store the
 * rest and redraw; onBindViewHolder styles each card by type and shows either a claim button or a
 * received stamp. A claim click runs requestGetCard, which sends an encrypted request, decrypts
 * the reply with the same key, and on success marks the item received, tells AppState listeners to
 * refresh the coupon count and redraws. A single requesting flag covers all items, so only one
 * claim request is in flight at a time.
 */
package com.ixlaria.zhangnong.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumCouponType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.GetCardRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ShopCouponResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShopCouponItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.DateUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ShopCouponAdapter extends RecyclerView.Adapter {

    /**
     * Holds only items whose state was 1 when added.
     */
    private List<ShopCouponItem> coupons = new ArrayList<>();
    /**
     * Used for resources and toasts, both while binding and in the network callbacks.
     */
    private Context context;

    public ShopCouponAdapter(Context context) {
        this.context = context;
    }

    /**
     * Called only from the action click handler, after it has checked that user info is present.
     */
    private void requestGetCard(ShopCouponItem shopCouponItem) {
        if (shopCouponItem == null) {
            return;
        }

        // Prevent to send request repeatedly.
        if (requesting) {
            return;
        }

        // Set before the request goes out; cleared at the end of a successful onNext or inside
        // handleFailure, so a failed reply also unlocks further claims.
        requesting = true;
        // Ids and card type are sent as strings; user id and token come from the logged-in user in
        // AppState.
        GetCardRequestEntity getCardRequestEntity = new GetCardRequestEntity();
        getCardRequestEntity.setCard_id(shopCouponItem.getId() + "");
        getCardRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        getCardRequestEntity.setToken(AppState.getUserInfo().getToken());
        getCardRequestEntity.setCard_type(shopCouponItem.getCard_type() + "");

        String text = getCardRequestEntity.toJsonString();
        // The key is the SHA-256 of a fixed prefix joined to this request's JSON, so it differs
        // for each request; the observer below captures it to decrypt the reply.
        byte[] key = CryptoUtils.sha256("REQUEST_SECRET_PLACEHOLDER".concat(text));
        String param = CryptoUtils.buildRequestParams(key, text);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);

        // The call runs on the io scheduler and results come back on the main thread, which the
        // toasts and notifyDataSetChanged need.
        RetrofitClient.getInstance().createService(ApiService.class)
                .getCard(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestGetCard onSuccess");

                        // Decrypt the data.
                        String str = CryptoUtils.decrypt(key, s);
                        // A reply that does not parse, or whose code is not the success code, goes
                        // to handleFailure.
                        ShopCouponResponseEntity responseEntity = GsonUtils.fromJson(str, ShopCouponResponseEntity.class);
                        if (responseEntity != null && responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_COUPON_COUNT_DATA.getValue());
                            // Mutates the shared item, so the redraw shows the received stamp in
                            // place of the claim button.
                            shopCouponItem.setReceive(true);
                            notifyDataSetChanged();
                        } else {
                            handleFailure(str);
                            // handleFailure already clears requesting, so this return skips the
                            // reset below.
                            return;
                        }

                        requesting = false;
                    }

                    // Order of checks: an expired-login code shows the server message, or a
                    // default text when it is empty, and broadcasts a login-expired update; any
                    // other non-empty message is shown as is; otherwise a generic network error
                    // toast appears.
                    private void handleFailure(String s) {
                        Logger.w("requestGetCard onFailed:" + s);
                        requesting = false;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(s, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                (TextUtils.isEmpty(responseEntity.getMsg()) ? Toast.makeText(context, R.string.text_login_expired, Toast.LENGTH_SHORT) : Toast.makeText(context, responseEntity.getMsg(), Toast.LENGTH_SHORT)).show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                                return;
                            }else if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                Toast.makeText(context, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError has no reply body to parse, so it hands handleFailure an empty
                        // string.
                        Logger.e(e, "farmshop");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Filters the caller's list in place, so the caller sees the removals. For states [1, 0, 1]
     * the middle item is dropped and two are appended; the view is redrawn even when nothing is
     * left to add.
     */
    public void addCoupons(List<ShopCouponItem> coupons) {
        if (coupons == null || coupons.isEmpty()) {
            return;
        }

        // Remove items whose state is not 1.
        Iterator<ShopCouponItem> couponItemIterator = coupons.iterator();
        // Removal goes through the iterator so that changing the list during the loop does not
        // throw ConcurrentModificationException.
        while(couponItemIterator.hasNext()) {
            ShopCouponItem couponItem = couponItemIterator.next();
            if (couponItem.getState() != 1) {
                couponItemIterator.remove();
            }
        }

        if (!coupons.isEmpty()) {
            this.coupons.addAll(coupons);
        }

        notifyDataSetChanged();
    }

    /**
     * Clears the current items, then filters the caller's list in place and adds what remains;
     * null or empty input leaves the list empty and still redraws.
     */
    public void setCoupons(List<ShopCouponItem> coupons) {
        if (!this.coupons.isEmpty()) {
            this.coupons.clear();
        }

        if (coupons != null && !coupons.isEmpty()) {
            // Remove items whose state is not 1.
            Iterator<ShopCouponItem> couponItemIterator = coupons.iterator();
            while(couponItemIterator.hasNext()) {
                ShopCouponItem couponItem = couponItemIterator.next();
                if (couponItem.getState() != 1) {
                    couponItemIterator.remove();
                }
            }

            if (!coupons.isEmpty()) {
                this.coupons.addAll(coupons);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /**
     * One flag for the whole adapter, so a pending claim on any coupon blocks claims on all the
     * others until it finishes.
     */
    private boolean requesting = false;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Unlike CouponAdapter2 there is no empty-list check; the index is trusted to lie within
        // getItemCount.
        final ShopCouponItem couponItem = coupons.get(i);
        if (couponItem == null) {
            return;
        }

        // Items whose state is not 1 are left unbound.
        if (couponItem.getState() != 1) {
            return;
        }

        // The cast holds because onCreateViewHolder only ever creates ShopCouponViewHolder.
        ShopCouponViewHolder couponViewHolder = (ShopCouponViewHolder) holder;
        // Hidden first because holders are recycled; the received check at the end decides which
        // one to show.
        couponViewHolder.actionText.setVisibility(View.GONE);
        couponViewHolder.statusImage.setVisibility(View.GONE);
        // Cash background by default; only the PRODUCT and KIND branches replace it.
        int rootResId = R.mipmap.bg_cash_coupon;
        switch(EnumCouponType.getType(couponItem.getCard_type())) {
            case NEWCOMER_TYPE:
            case GENERAL_TYPE: {
                // A raw card type of 0 gets the "new" label and any other code in this branch gets
                // the cash label.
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

        // No status override follows, so the background depends only on the card type.
        couponViewHolder.rootView.setBackgroundResource(rootResId);
        couponViewHolder.noteText.setText(couponItem.getNote());
        // A limit price of 0 is shown as "0" without formatPrice; the second format argument is
        // always empty.
        if (couponItem.getLimit_price() == 0) {
            couponViewHolder.limitPriceText.setText(context.getResources().getString(R.string.text_coupon_price_limit_format, "0", ""));
        } else {
            String limitPrice = StringUtils.formatPrice(couponItem.getLimit_price() + "");
            couponViewHolder.limitPriceText.setText(context.getResources().getString(R.string.text_coupon_price_limit_format, limitPrice, ""));
        }

        // Shows "start-end", with each end formatted by DateUtils.formatDotDate.
        couponViewHolder.dateText.setText(DateUtils.formatDotDate(couponItem.getStart_time()).concat("-").concat(DateUtils.formatDotDate(couponItem.getEnd_time())));
        couponViewHolder.discountText.setText(couponItem.getDiscount() + "");

        // A received coupon shows the received stamp and hides the button; otherwise the claim
        // text is shown.
        if (couponItem.isReceive()) {
            couponViewHolder.actionText.setVisibility(View.GONE);
            couponViewHolder.statusImage.setVisibility(View.VISIBLE);
            couponViewHolder.statusImage.setImageResource(R.mipmap.bg_received_coupon);
        } else {
            couponViewHolder.statusImage.setVisibility(View.GONE);
            couponViewHolder.actionText.setVisibility(View.VISIBLE);
            couponViewHolder.actionText.setText(context.getResources().getString(R.string.text_coupon_action_center));
        }

        // A new listener is set on every bind, so a recycled holder always acts on its current
        // item.
        couponViewHolder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check comes before the click throttle, so a tap with no user info only
                // shows the auth-failure toast.
                if (AppState.getUserInfo() == null) {
                    Toast.makeText(context, R.string.text_network_header_auth_failure, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!ClickUtils.isClickAllowed()) {
                    return;
                }

                requestGetCard(couponItem);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Uses the same card layout as CouponAdapter2; attachToRoot is false because RecyclerView
        // attaches the view.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_coupon_item, viewGroup, false);
        return new ShopCouponViewHolder(itemView);
    }

    /**
     * Caches the card's child views once per inflated layout for reuse across binds.
     */
    class ShopCouponViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        TextView typeText;
        TextView noteText;
        TextView dateText;
        TextView discountText;
        TextView limitPriceText;
        TextView actionText;
        ImageView statusImage;

        public ShopCouponViewHolder(View itemView) {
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
