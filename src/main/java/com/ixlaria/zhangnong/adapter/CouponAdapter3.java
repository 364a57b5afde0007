/*
 * Shows coupons in two layouts and lets a logged-in user claim one through a signed network
 * request. getItemViewType returns each coupon's card type. onCreateViewHolder inflates the
 * product layout only for view type 1 and a grid layout with up to three images for every other
 * type, and onBindViewHolder fills either holder and wires its status button. An unclaimed
 * coupon's button calls requestGetCard, which uses the shared requesting flag so only one claim
 * runs at a time. Success marks the item received and redraws the list, and failures go through
 * handleGetCardFailure, which clears the flag and shows a toast.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumCouponType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.GetCardRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ShopCouponResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AllCouponItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProductTypeItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.activity.ActivityCenterWebActivity;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.RecommendListActivity;
import com.ixlaria.zhangnong.ui.view.GrayscaleTransformation;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CouponAdapter3 extends RecyclerView.Adapter {
    /**
     * Backing list owned by the adapter; appendItems and replaceItems copy the caller's entries
     * into it rather than keeping the caller's list.
     */
    private List<AllCouponItem> items = new ArrayList<>();
    private Context context;

    /**
     * True while a claim request is in flight. requestGetCard sets it, and it is cleared on
     * success or in handleGetCardFailure, so taps on any coupon are ignored until the pending
     * claim ends.
     */
    private boolean requesting = false;

    public CouponAdapter3(Context context) {
        this.context = context;
    }

    /**
     * Adds a page to the end; a null or empty page is ignored and causes no redraw.
     */
    public void appendItems(List<AllCouponItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the list, and redraws even when the new list is null or empty so the
     * screen ends up blank.
     */
    public void replaceItems(List<AllCouponItem> items) {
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

    @Override
    public int getItemViewType(int position) {
        // The card type doubles as the view type, so onCreateViewHolder and onBindViewHolder both
        // branch on it.
        return items.get(position).getCard_type();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        //bind item here
        final AllCouponItem allCouponItem = items.get(position);
        if (allCouponItem == null) {
            return;
        }
        // The cast relies on onCreateViewHolder having inflated a ProductCouponHolder for this
        // view type; the else branch assumes a CouponHolder.
        if (holder.getItemViewType() == EnumCouponType.PRODUCT_TYPE.getCode()) {
            ProductCouponHolder productCouponHolder = (ProductCouponHolder) holder;

            String start = DateUtils.formatDotDate(allCouponItem.getStart_time());
            String end = DateUtils.formatDotDate(allCouponItem.getEnd_time());
            // Validity period shown as the two formatted dates joined by a dash.
            String time = start.concat("-").concat(end);
            productCouponHolder.timeView.setText(time);

            // Holders are recycled, so the status button and check icon are reset here before the
            // received state below sets them again.
            productCouponHolder.statusView.setVisibility(View.VISIBLE);
            //隐藏钩
            productCouponHolder.statusIcon.setVisibility(View.GONE);

            // Picks the label text and background for each card type; enum values without their
            // own case get the default label.
            switch (EnumCouponType.getType(allCouponItem.getCard_type())) {
                case NEWCOMER_TYPE:
                case GENERAL_TYPE:
                    // Newcomer and general coupons share one case and are told apart by card type
                    // 0, which gets the newcomer text.
                    if (allCouponItem.getCard_type() == 0) {
                        productCouponHolder.labelView.setText(this.context.getResources().getString(R.string.newcomer_coupon_str));
                    } else {
                        productCouponHolder.labelView.setText(this.context.getResources().getString(R.string.general_coupon_str));
                    }

                    productCouponHolder.labelView.setBackgroundResource(R.drawable.btn_yellow_shape);
                    break;
                case PRODUCT_TYPE:
                    productCouponHolder.labelView.setText(this.context.getResources().getString(R.string.product_coupon_str));
                    productCouponHolder.labelView.setBackgroundResource(R.drawable.label4_bg_shape);
                    break;
                case KIND_TYPE:
                    productCouponHolder.labelView.setText(this.context.getResources().getString(R.string.kind_coupon_str));
                    productCouponHolder.labelView.setBackgroundResource(R.drawable.label3_bg_shape);
                    break;

                case ACTIVITY_TYPE:
                    productCouponHolder.labelView.setText(this.context.getResources().getString(R.string.activity_coupon_str));
                    productCouponHolder.labelView.setBackgroundResource(R.drawable.btn_yellow_shape);
                    productCouponHolder.statusView.setTextColor(this.context.getResources().getColor(R.color.white));
                    productCouponHolder.root.setBackgroundResource(R.mipmap.coupon_item_bg);
                    break;

                default:
                    productCouponHolder.labelView.setText(this.context.getResources().getString(R.string.commissioner_coupon_str));
                    productCouponHolder.labelView.setBackgroundResource(R.drawable.btn_yellow_shape);
                    productCouponHolder.statusView.setTextColor(this.context.getResources().getColor(R.color.white));
                    productCouponHolder.root.setBackgroundResource(R.mipmap.coupon_item_bg);
                    break;
            }

            //自定义缩进
            productCouponHolder.labelView.measure(0, 0);
            // Measuring with 0 specs (unspecified) gives the label's natural width before layout,
            // and the right padding is added on top. For example, a 120px label with 8px right
            // padding indents only the note's first line by 128px so it starts beside the label,
            // while later lines start at 0.
            int indent = productCouponHolder.labelView.getMeasuredWidth()
                    + productCouponHolder.labelView.getPaddingRight();
            SpannableString spannableString = new SpannableString(allCouponItem.getNote());
            spannableString.setSpan(new LeadingMarginSpan.Standard(indent, 0),
                    0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            productCouponHolder.noteView.setText(spannableString);

            //-------多张图处理---start------
            String imgs = "" + allCouponItem.getImg();
            // Only the first image of a comma-separated list is shown, e.g. "a.jpg,b.jpg" loads
            // "a.jpg"; a value without a comma is used as is.
            if (imgs.contains(",")) {
                String[] stringArr = imgs.split(",");
                int i = 0;
                imgs = stringArr[i];
            }
            // Options are rebuilt on each bind, so the transform below applies only while mourning
            // mode is on at bind time.
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.shop_default);
            // The grayscale transform is added only in the mourning (grayscale) theme.
            if (AppState.isMourningMode()) {
                options.transform(new GrayscaleTransformation());
            }

            Glide.with(this.context)
                    .load(imgs)
                    .apply(options)
                    .into(productCouponHolder.image);
            //-------多张图处理---end------

            if (allCouponItem.isReceive()) {
                // Claimed coupon: the button turns into a green buy shortcut with the check icon
                // and the claimed background.
                productCouponHolder.statusView.setText(this.context.getResources().getString(R.string.to_buy_str));
                productCouponHolder.statusView.setTextColor(this.context.getResources().getColor(R.color.white));
                productCouponHolder.statusView.setBackgroundResource(R.drawable.btn_green_shape);

                //显示钩
                productCouponHolder.statusIcon.setVisibility(View.VISIBLE);
                productCouponHolder.statusIcon.setImageResource(R.mipmap.buy_ok_icon);

                productCouponHolder.root.setBackgroundResource(R.mipmap.product_coupon_bg);

                // The listener is replaced on every bind, so it captures the item currently bound
                // to this recycled holder.
                productCouponHolder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isClickAllowed()) {
                            return;
                        }
                        // Coupons without a positive product id have no detail page to open, so
                        // the tap does nothing.
                        if (allCouponItem.getProd_id() <= 0) {
                            return;
                        }
                        String url = "http://shop.example/h5/#/products/detail?id=" + allCouponItem.getProd_id();

                        // The product detail page opens in the web view activity with sharing
                        // turned off.
                        ShareItem shareItem = new ShareItem();
                        shareItem.setShareUrl(url);
                        shareItem.setCanShare(false);

                        Intent intent = new Intent(context, GoodsDetailWebViewActivity.class);
                        intent.putExtra("share_entity", shareItem);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Unclaimed coupon: the button asks the user to claim it.
                productCouponHolder.statusView.setText(this.context.getResources().getString(R.string.get_coupon_str));
                productCouponHolder.statusView.setTextColor(this.context.getResources().getColor(R.color.ShowOrders));
                productCouponHolder.statusView.setBackgroundResource(R.drawable.btn_yellow_shape);
                productCouponHolder.root.setBackgroundResource(R.mipmap.product_coupon_bg2);

                productCouponHolder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-out users only get a login prompt. requestGetCard reads the user
                        // info without checking it, so this guard has to stay before that call.
                        if (AppState.getUserInfo() == null) {
                            Toast.makeText(context, R.string.login_get_coupon_str, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!ClickUtils.isClickAllowed()) {
                            return;
                        }

                        requestGetCard(allCouponItem);
                    }
                });
            }

            // A zero threshold is shown as "0" without going through formatPrice; the second
            // format argument is always empty.
            if (allCouponItem.getLimit_price() == 0) {
                productCouponHolder.limitPriceView.setText(this.context.getResources()
                        .getString(R.string.full_ununited_str, "0", ""));
            } else {
                String limitPrice = StringUtils.formatPrice(allCouponItem.getLimit_price() + "");
                productCouponHolder.limitPriceView.setText(this.context.getResources()
                        .getString(R.string.full_ununited_str, limitPrice, ""));
            }

            // The discount is shown as its raw value, without price formatting.
            productCouponHolder.discountView.setText(String.valueOf(allCouponItem.getDiscount()));
        } else {
            CouponHolder couponHolder = (CouponHolder) holder;
            couponHolder.statusView.setVisibility(View.VISIBLE);
            //隐藏钩
            couponHolder.statusIcon.setVisibility(View.GONE);

            // All three grid images are hidden first so a recycled holder keeps no images from its
            // previous coupon; the branches below show only the slots that get a URL.
            couponHolder.image1.setVisibility(View.GONE);
            couponHolder.image2.setVisibility(View.GONE);
            couponHolder.image3.setVisibility(View.GONE);

            //-------多张图处理---start------
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.shop_default);
            if (AppState.isMourningMode()) {
                options.transform(new GrayscaleTransformation());
            }
            // A null image is treated as empty, which leaves every grid image hidden.
            String imgs = allCouponItem.getImg() == null ? "" : "" + allCouponItem.getImg();
            if (imgs.contains(",")) {
                String[] stringArr = imgs.split(",");
                // Up to three comma-separated images fill the grid in order, and further entries
                // are skipped. For "a,b,c,d" images a, b and c are shown. For "a," String.split
                // drops the trailing empty entry, so only image1 is shown.
                for (int i = 0; i < stringArr.length; i++) {
                    if (i == 0) {
                        couponHolder.image1.setVisibility(View.VISIBLE);
                        Glide.with(this.context)
                                .load(stringArr[i])
                                .apply(options)
                                .into(couponHolder.image1);
                    }

                    if (i == 1) {
                        couponHolder.image2.setVisibility(View.VISIBLE);
                        Glide.with(this.context)
                                .load(stringArr[i])
                                .apply(options)
                                .into(couponHolder.image2);
                    }
                    if (i == 2) {
                        couponHolder.image3.setVisibility(View.VISIBLE);
                        Glide.with(this.context)
                                .load(stringArr[i])
                                .apply(options)
                                .into(couponHolder.image3);
                    }
                }
            } else {
                //-------多张图处理---end------
                if (TextUtils.isEmpty(imgs)) {
                    couponHolder.image1.setVisibility(View.GONE);
                    couponHolder.image2.setVisibility(View.GONE);
                    couponHolder.image3.setVisibility(View.GONE);
                } else {
                    // A single URL uses only the first slot.
                    couponHolder.image1.setVisibility(View.VISIBLE);
                    couponHolder.image2.setVisibility(View.GONE);
                    couponHolder.image3.setVisibility(View.GONE);
                    Glide.with(this.context)
                            .load(imgs)
                            .apply(options)
                            .into(couponHolder.image1);
                }
            }

            // Grid items have no label, so the note is set without an indent span.
            couponHolder.noteView.setText(allCouponItem.getNote());
            if (allCouponItem.isReceive()) {
                couponHolder.statusView.setText(this.context.getResources().getString(R.string.to_buy_str));
                couponHolder.statusView.setTextColor(this.context.getResources().getColor(R.color.white));
                couponHolder.statusView.setBackgroundResource(R.drawable.btn_green_shape);
                //显示钩
                couponHolder.statusIcon.setVisibility(View.VISIBLE);
                couponHolder.statusIcon.setImageResource(R.mipmap.buy_ok_icon);

                couponHolder.root.setBackgroundResource(R.mipmap.product_coupon_bg);

                // As in the product layout, the listener is replaced on each bind to match the
                // recycled holder's current item.
                couponHolder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isClickAllowed()) {
                            return;
                        }

                        // The view type is read at click time to choose the destination. Kind
                        // coupons open the recommend list filtered by their classify id, activity
                        // coupons open the activity center web page, and all other types open the
                        // unfiltered recommend list.
                        int type = holder.getItemViewType();
                        Intent intent;
                        Serializable serializable;
                        // The extra key defaults to "type_tag" for the recommend list; only the
                        // activity branch switches it to "share_entity".
                        String field = "type_tag";

                        if (type == EnumCouponType.KIND_TYPE.getCode()) {
                            ProductTypeItem item = new ProductTypeItem();
                            item.setAllType(false);
                            item.setCouponCenter(true);
                            item.setClassify_id(allCouponItem.getClassify_id());

                            intent = new Intent(context, RecommendListActivity.class);
                            serializable = item;
                        } else if (holder.getItemViewType() == EnumCouponType.ACTIVITY_TYPE.getCode()) {
                            ShareItem shareItem = new ShareItem();
                            shareItem.setShareUrl("http://shop.example/h5/#/activity/index");
                            shareItem.setCanShare(false);

                            intent = new Intent(context, ActivityCenterWebActivity.class);
                            serializable = shareItem;
                            field = "share_entity";
                        } else {
                            ProductTypeItem item = new ProductTypeItem();
                            item.setAllType(true);

                            intent = new Intent(context, RecommendListActivity.class);
                            serializable = item;
                        }

                        intent.putExtra(field, serializable);
                        context.startActivity(intent);
                    }
                });
            } else {
                couponHolder.statusView.setText(this.context.getResources().getString(R.string.get_coupon_str));
                couponHolder.statusView.setBackgroundResource(R.drawable.btn_yellow_shape);
                couponHolder.statusView.setTextColor(this.context.getResources().getColor(R.color.ShowOrders));
                couponHolder.root.setBackgroundResource(R.mipmap.product_coupon_bg2);

                couponHolder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same login check as the product layout; it must run before
                        // requestGetCard, which needs the user info.
                        if (AppState.getUserInfo() == null) {
                            Toast.makeText(context, R.string.login_get_coupon_str, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!ClickUtils.isClickAllowed()) {
                            return;
                        }

                        requestGetCard(allCouponItem);
                    }
                });
            }

            // Same threshold formatting as the product layout: zero shows "0", anything else goes
            // through formatPrice.
            if (allCouponItem.getLimit_price() == 0) {
                couponHolder.limitPriceView.setText(this.context.getResources()
                        .getString(R.string.full_ununited_str, "0", ""));
            } else {
                String limitPrice = StringUtils.formatPrice(allCouponItem.getLimit_price() + "");
                couponHolder.limitPriceView.setText(this.context.getResources()
                        .getString(R.string.full_ununited_str, limitPrice, ""));
            }

            couponHolder.discountView.setText(String.valueOf(allCouponItem.getDiscount()));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        //inflate your layout and pass it to view holder
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_coupon_item, viewGroup, false);
            return new ProductCouponHolder(view);

        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.coupon_grid_item_layout, viewGroup, false);
            return new CouponHolder(view);
        }
    }

    /**
     * Builds the claim request from the coupon and the logged-in user, signs it, and sends it on
     * an IO thread, handling the reply on the main thread. It needs non-null user info, which both
     * click handlers check before calling.
     */
    private void requestGetCard(final AllCouponItem couponItem) {
        if (couponItem == null) {
            return;
        }
        // Drops the call while an earlier claim is still pending.
        if (requesting) {
            return;
        }
        requesting = true;
        GetCardRequestEntity entity = new GetCardRequestEntity();
        entity.setCard_id(couponItem.getId() + "");
        entity.setUser_id(AppState.getUserInfo().getUser_id());
        entity.setToken(AppState.getUserInfo().getToken());
        entity.setCard_type(couponItem.getCard_type() + "");

        String json = entity.toJsonString();
        String key = "YOUR_SIGN_KEY";
        // The SHA-256 digest of the key followed by the JSON goes into the request parameters and
        // later decrypts the reply, so it is kept final for the observer.
        final byte[] digest = CryptoUtils.sha256(key.concat(json));
        String params = CryptoUtils.buildRequestParams(digest, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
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
                        String plain = CryptoUtils.decrypt(digest, s);
                        ShopCouponResponseEntity entity = GsonUtils.fromJson(plain, ShopCouponResponseEntity.class);
                        // A reply that fails to parse, or that carries any code other than
                        // success, is handled as a failure with the decrypted text.
                        if (entity == null || entity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleGetCardFailure(plain);
                        } else {
                            // Tells registered listeners to refresh the coupon count, then marks
                            // the item received and redraws so its button becomes the buy
                            // shortcut.
                            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_COUPON_COUNT_DATA.getValue());

                            couponItem.setReceive(true);
                            notifyDataSetChanged();
                            // Cleared last on the success path; the failure path clears it in
                            // handleGetCardFailure.
                            requesting = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "demoapp");
                        // Network and stream errors pass no reply text, but still go through the
                        // path that clears requesting and shows a toast.
                        handleGetCardFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Clears requesting first so the user can retry, then parses the reply as a base response. An
     * unparseable reply shows the token failure text. An expired code shows the server message or
     * the login expired text and notifies listeners of the expired login. Any other code shows the
     * server message or the token failure text.
     */
    private void handleGetCardFailure(String plain) {
        Logger.w("requestGetCard onFailed:" + plain);
        requesting = false;
        BaseResponseEntity resp = GsonUtils.fromJson(plain, BaseResponseEntity.class);
        if (resp == null) {
            Toast.makeText(this.context, R.string.token_failure_str, Toast.LENGTH_SHORT).show();
        } else {
            if (resp.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                if (!TextUtils.isEmpty(resp.getMsg())) {
                    Toast.makeText(this.context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.context, R.string.login_expired_str, Toast.LENGTH_SHORT).show();
                }

                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
            } else {
                if (!TextUtils.isEmpty(resp.getMsg())) {
                    Toast.makeText(this.context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.context, R.string.token_failure_str, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Holder for the product layout: one image, a type label whose measured width sets the note
     * indent, a time range, and the shared coupon fields.
     */
    class ProductCouponHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView labelView;
        TextView timeView;
        TextView noteView;
        TextView limitPriceView;
        TextView discountView;
        TextView statusView;
        ImageView statusIcon; //用户是否领取了优惠券

        private View root;

        ProductCouponHolder(View view) {
            super(view);

            root = view.findViewById(R.id.coupon_item_root_view);
            image = view.findViewById(R.id.coupon_image);
            labelView = view.findViewById(R.id.coupon_user_type_view);
            noteView = view.findViewById(R.id.coupon_note_view);
            timeView = view.findViewById(R.id.coupon_time_view);
            discountView = view.findViewById(R.id.coupon_discount_view);
            limitPriceView = view.findViewById(R.id.coupon_limit_price_view);
            statusView = view.findViewById(R.id.coupon_status_view);
            statusIcon = view.findViewById(R.id.buy_ok_icon);
        }
    }

    /**
     * Holder for the grid layout, with three image slots and no label or time views.
     */
    class CouponHolder extends RecyclerView.ViewHolder {
        ImageView image1;
        ImageView image2;
        ImageView image3;

        TextView noteView;
        TextView limitPriceView;
        TextView discountView;
        TextView statusView;
        ImageView statusIcon; //用户是否领取了优惠券

        private View root;

        public CouponHolder(View view) {
            super(view);

            root = view.findViewById(R.id.coupon_item_root_view);
            noteView = view.findViewById(R.id.coupon_note_view);
            image1 = view.findViewById(R.id.grid_image_1);
            image2 = view.findViewById(R.id.grid_image_2);
            image3 = view.findViewById(R.id.grid_image_3);

            discountView = view.findViewById(R.id.coupon_discount_view);
            limitPriceView = view.findViewById(R.id.coupon_limit_price_view);
            statusView = view.findViewById(R.id.coupon_status_view);
            statusIcon = view.findViewById(R.id.buy_ok_icon);
        }
    }
}
