/*
 * Drives a RecyclerView that mixes redeemable reward rows, recommended-product cards and filler
 * rows, and picks each row's layout from its numeric rai_type string. Binding a reward row
 * attaches a click handler that checks the click throttle and the login, then opens a shared
 * dialog. Each dialog ends in requestWriteOff, which sends the signed redeem request, notifies app
 * listeners on success, opens a follow-up screen for some types and finishes the host activity.
 * Product cards (type 101) share a "show cover" flag across the list: a long-press clears it on
 * the other cards it scans and sets it on the pressed card. The query methods read that flag. The
 * host should call setItemSize, setAddress and setOnItemClickListener before rows bind, or those
 * rows use the earlier values.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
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
import com.ixlaria.zhangnong.entity.enums.EnumActivityType;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumExchangeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.requestEntity.WriteOffRCRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AddressItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.HomeRecommendItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.HomeRecommendTagItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.RaiItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;
import com.ixlaria.zhangnong.ui.activity.CouponActivity;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.OrderListActivity;
import com.ixlaria.zhangnong.ui.view.ExchangeDialog;
import com.ixlaria.zhangnong.ui.view.FlowLayout;
import com.ixlaria.zhangnong.ui.view.ToastDialog;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.DensityUtil;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.LoginManager;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RaiAdapter extends RecyclerView.Adapter {

    /**
     * Backing list read by position in every callback; setItems and prependItems change it and
     * notify the view, so the positions RecyclerView holds stay consistent.
     */
    private List<RaiItem> items = new ArrayList<>();
    /**
     * Side length in pixels given to both the width and the height of the image in coupon, goods
     * and product rows; it stays 0 until setItemSize is called.
     */
    private int itemSize;
    /**
     * Host activity used for resources, toasts, Glide, starting screens, and finished after a
     * successful redeem of a handled type.
     */
    private Activity activity;
    /**
     * Last address passed to setAddress, possibly null; it is pushed into the exchange dialog
     * again each time a goods row is clicked.
     */
    private AddressItem address;
    /**
     * Receives buy-button taps from product cards; while it is null, those taps only clear the
     * card's cover.
     */
    private OnItemClickListener itemClickListener;

    /**
     * One exchange dialog and one toast dialog are reused by every row, so each click overwrites
     * the previous row's callback or request entity before showing.
     */
    private ExchangeDialog exchangeDialog;
    private ToastDialog toastDialog;

    /**
     * Both dialogs are created here so they exist before any row binds or setAddress runs.
     */
    public RaiAdapter(Activity activity) {
        this.activity = activity;
        exchangeDialog = new ExchangeDialog(activity);
        toastDialog = new ToastDialog(this.activity);
    }
    
    //创建圆角矩形背景
    private GradientDrawable createRoundedBackground(int backgroundColor, int strokeColor, float strokeWidthDp, float cornerRadiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);// 设置背景填充色
        // Stroke width and corner radius arrive in dp and are converted to pixels for this
        // activity; product tags pass 0.3dp and 5dp.
        drawable.setStroke(DensityUtil.dpToPx(activity, strokeWidthDp), strokeColor); // 设置边框颜色
        drawable.setCornerRadius(DensityUtil.dpToPx(activity, cornerRadiusDp)); // 设置圆角半径
        return drawable;
    }

    //请求活动销码操作
    private void requestWriteOff(final WriteOffRCRequestEntity requestEntity) {
        // A null request sends nothing and shows no message.
        if (requestEntity == null) {
            return;
        }
        //生成请求参数
        String requestPlainText = requestEntity.toJsonString();
        // The key is the SHA-256 of a fixed app string followed by the request JSON. The same
        // final keyBytes decrypt the reply in onNext, so each reply is read with the key of its
        // own request.
        final byte[] keyBytes = CryptoUtils.sha256("APP_SECRET_PLACEHOLDER".concat(requestPlainText));
        // buildRequestParams turns the key and the plaintext into the body text, which is posted
        // as JSON.
        String requestData = CryptoUtils.buildRequestParams(keyBytes, requestPlainText);
        RequestBody requestBody = RequestBody.create(MediaType.
                parse("application/json; charset=utf-8"), requestData);
        // The call runs on the io scheduler and delivers on the main thread, because onNext shows
        // toasts and starts activities.
        RetrofitClient.getInstance().createService(ApiService.class).
                writeOffRc(requestBody).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        // The reply is decrypted with the request's key. Empty decrypted text, an
                        // unparsed entity or a non-success code each go to handleFailure and stop
                        // there.
                        String responseData = CryptoUtils.decrypt(keyBytes, response);
                        if (TextUtils.isEmpty(responseData)) {
                            handleFailure(responseData);
                            return;
                        }
                        BaseResponseEntity responseEntity = GsonUtils.
                                fromJson(responseData, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            handleFailure(responseData);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(responseData);
                            return;
                        }
                        //验证成功
                        Toast.makeText(activity, R.string.exchange_successfully, Toast.LENGTH_SHORT).show();
                        // rai_type was copied from a row that passed the digit check in
                        // onBindViewHolder, so it parses here.
                        int type = Integer.parseInt(requestEntity.getRai_type());
                        Intent intent;
                         // On success each handled type sends its update event and then finishes
                         // the host activity. An unlisted type returns early, so the host stays
                         // open and no navigation happens.
                         switch (EnumExchangeType.getType(type)) {
                            case COUPON_TYPE:
                                AppState.notifyMessageListeners(EnumUpdateType.UPDATE_COUPON_COUNT_DATA.getValue());
                                intent = new Intent(activity, CouponActivity.class);
                                activity.startActivity(intent);
                                break;
                            // Goods redemption opens the order list with "page_index" 2 to choose
                            // its tab.
                            case GOODS_TYPE:
                                AppState.notifyMessageListeners(EnumUpdateType.UPDATE_MINE_PAGE_ORDER_COUNT.getValue());
                                intent = new Intent(activity, OrderListActivity.class);
                                intent.putExtra("page_index", 2);
                                 activity.startActivity(intent);
                                break;
                            // VIP and bean redemptions open no new screen; they only send the
                            // coupon-count update before the activity finishes.
                            case VIP_TYPE:
                            case BEAN_TYPE:
                                AppState.notifyMessageListeners(EnumUpdateType.UPDATE_COUPON_COUNT_DATA.getValue());
                                break;
                            default:
                                return;
                         }
                        // Reached only after one of the handled cases has run.
                        activity.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the stream are logged, then handled as a failure with an
                        // empty reply, so the toast uses the generic text unless parsing yields a
                        // message.
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The raw decrypted text is parsed again to get the server's msg. If there is
                    // one, it is shown; otherwise the connection-error string is shown.
                    private void handleFailure(String response) {
                        Logger.w("requestWriteOffRC onFailed:" + response);
                        BaseResponseEntity entity = GsonUtils.fromJson(response, BaseResponseEntity.class);
                        Toast toast = entity != null && !TextUtils.isEmpty(entity.getMsg()) ?
                                Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT) :
                                Toast.makeText(activity, R.string.internet_connection_error, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
    }

    //清除首页推荐滚动内容选中状态
    public void clearShowCover() {
        // Clears the cover on the first type-101 card that shows it and rebinds only that row. The
        // scan stops at the first row whose type is empty or not all digits, so cards after such a
        // row are not reached.
        if (items.isEmpty()) {
            return;
        }
        int index;
        HomeRecommendItem recommendItem;
        for (RaiItem raiItem : items) {
            if (TextUtils.isEmpty(raiItem.getRai_type())) {
                return;
            }
            if (!StringUtils.isDigits(raiItem.getRai_type())) {
                return;
            }
            if (Integer.parseInt(raiItem.getRai_type()) != 101) {
                continue;
            }
            recommendItem = raiItem.getRecommendItem();
            if (recommendItem != null && recommendItem.isShowCover()) {
                // The position comes from indexOf so that notifyItemChanged rebinds just this row,
                // which then hides its mask.
                index = items.indexOf(raiItem);
                recommendItem.setShowCover(false);
                notifyItemChanged(index);
                return;
            }
        }
    }

    /**
     * Does not notify the view; only rows bound afterwards pick up the new size.
     */
    public void setItemSize(int itemSize) { this.itemSize = itemSize; }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * The address is pushed into the dialog at once, so a dialog that is already showing updates
     * too.
     */
    public void setAddress(AddressItem address) {
        this.address = address;
        if (exchangeDialog != null) {
            exchangeDialog.showAddress(this.address);
        }
    }

    /**
     * Inserts the given items at the top, then puts a synthetic type-104 row above them. For
     * example, [A, B] with [X] prepended becomes [blank, X, A, B]. Null or empty input adds
     * nothing, not even the blank row.
     */
    public void prependItems(List<RaiItem> mItems) {
        if (mItems == null) {
            return;
        }
        if (mItems.isEmpty()) {
            return;
        }
        items.addAll(0, mItems);
        RaiItem raiItem = new RaiItem();
        raiItem.setRai_type(String.valueOf(104));
        // The blank row binds nothing and spans the full width through onViewAttachedToWindow.
        items.add(0, raiItem);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list. Null or empty input leaves it empty, and the view is notified in
     * every case.
     */
    public void setItems(List<RaiItem> mItems) {
        if (!items.isEmpty()) {
            items.clear();
        }
        if (mItems != null && !mItems.isEmpty()) {
            items.addAll(mItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the same scan as clearShowCover. It returns false at the first malformed type, even if
     * a later card shows its cover.
     */
    public boolean hasShowCover() {
        if (items.isEmpty()) {
            return false;
        }
        for (RaiItem raiItem : items) {
            if (TextUtils.isEmpty(raiItem.getRai_type())) {
                return false;
            }
            if (!StringUtils.isDigits(raiItem.getRai_type())) {
                return false;
            }
            if (Integer.parseInt(raiItem.getRai_type()) != 101) {
                continue;
            }
            if (raiItem.getRecommendItem() != null && raiItem.getRecommendItem().isShowCover()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first type-101 card whose cover is shown. It returns 0 when there
     * is none, when the list is empty, or when a malformed type comes first. A covered card at
     * index 0 gives the same value, so callers check hasShowCover to tell the cases apart.
     */
    public int getShowCoverPosition() {
        if (items.isEmpty()) {
            return 0;
        }
        RaiItem raiItem;
        for (int i = 0; i < items.size(); i++) {
            raiItem = items.get(i);
            if (TextUtils.isEmpty(raiItem.getRai_type())) {
                return 0;
            }
            if (!StringUtils.isDigits(raiItem.getRai_type())) {
                return 0;
            }
            if (Integer.parseInt(raiItem.getRai_type()) != 101) {
                continue;
            }
            HomeRecommendItem recommendItem = raiItem.getRecommendItem();
            if (recommendItem != null && recommendItem.isShowCover()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the parsed rai_type, so "101" gives 101. Empty or non-digit text gives
        // -1, which onCreateViewHolder sends to the title layout.
        String raiType = items.get(position).getRai_type();
        if (TextUtils.isEmpty(raiType)) {
            return -1;
        }
        if (!StringUtils.isDigits(raiType)) {
            return -1;
        }
        return Integer.parseInt(raiType);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // A null item or a malformed type binds nothing, so a recycled holder keeps its last
        // content.
        final RaiItem raiItem = items.get(position);
        if (raiItem == null) {
            return;
        }
        if (TextUtils.isEmpty(raiItem.getRai_type())) {
            return;
        }
        if (!StringUtils.isDigits(raiItem.getRai_type())) {
            return;
        }
        // Only reward cases 1 to 4 assign these two; every other branch returns before they are
        // attached after the switch.
        TextView actionView;
        View.OnClickListener clickListener;
        // The holder's type is the value getItemViewType returned for this row, so each cast below
        // matches the holder that onCreateViewHolder built for it.
        switch (holder.getItemViewType()) {
            case 1:
            {
                CouponViewHolder viewHolder = (CouponViewHolder) holder;
                ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
                // The image is forced square at itemSize on each side.
                layoutParams.height = itemSize;
                layoutParams.width = itemSize;
                // Prefixing "" turns a null image into the text "null". A field holding
                // comma-separated URLs loads only the first; for example "a.jpg,b.jpg" loads
                // "a.jpg".
                String imageUrl = "" + raiItem.getImg();
                imageUrl = imageUrl.contains(",") ? imageUrl.split(",")[0] : imageUrl;
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.mipmap.adapter_small_holder);
                Glide.with(activity).load(imageUrl).apply(requestOptions).into(viewHolder.imageView);
                viewHolder.titleView.setText(raiItem.getTitle());
                viewHolder.describeView.setText(raiItem.getDescribe());
                actionView = viewHolder.clickView;
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isAllowClick throttles repeated taps. Without user info, a login prompt
                        // is shown and nothing else happens.
                        if (!ClickUtils.isAllowClick()) {
                            return;
                        }
                        if (AppState.getUserInfo() == null) {
                            Toast.makeText(activity, R.string.please_login_first, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //弹出兑换提示框
                        String message = activity.getResources().getString(R.string.exchange_coupon_tips);
                        toastDialog.setMessage(message);
                        // The request is built in onCancel while onConfirm is empty, so which
                        // dialog button redeems depends on how ToastDialog maps its buttons to
                        // these two callbacks.
                        toastDialog.setConfirmCallback(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() { }

                            @Override
                            public void onCancel() {
                                WriteOffRCRequestEntity requestEntity = new WriteOffRCRequestEntity();
                                requestEntity.setCdkey(raiItem.getCdkey());
                                requestEntity.setRai_type(raiItem.getRai_type());
                                requestEntity.setRedeem_id(raiItem.getId());
                                // User info is read again when the callback fires, not at bind
                                // time; user_id is stored as text and parsed to an int here.
                                requestEntity.setUser_id(Integer.parseInt(AppState.getUserInfo().getUser_id()));
                                requestEntity.setToken(AppState.getUserInfo().getToken());
                                requestWriteOff(requestEntity);
                            }
                        });
                        toastDialog.show();
                    }
                };
            }
                break;
            case 2:
            {
                // Goods rows use the exchange dialog instead of a plain confirmation, because
                // redeeming goods also shows the reward and the delivery address.
                GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
                ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
                layoutParams.height = itemSize;
                layoutParams.width = itemSize;
                String imageUrl = "" + raiItem.getImg();
                imageUrl = imageUrl.contains(",") ? imageUrl.split(",")[0] : imageUrl;
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.mipmap.adapter_small_holder);
                Glide.with(activity).load(imageUrl).apply(requestOptions).into(viewHolder.imageView);
                viewHolder.titleView.setText(raiItem.getTitle());
                viewHolder.describeView.setText(raiItem.getDescribe());
                actionView = viewHolder.clickView;
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isAllowClick()) {
                            return;
                        }
                        if (AppState.getUserInfo() == null) {
                            Toast.makeText(activity, R.string.please_login_first, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        WriteOffRCRequestEntity requestEntity = new WriteOffRCRequestEntity();
                        requestEntity.setCdkey(raiItem.getCdkey());
                        requestEntity.setRai_type(raiItem.getRai_type());
                        requestEntity.setRedeem_id(raiItem.getId());
                        requestEntity.setUser_id(Integer.parseInt(AppState.getUserInfo().getUser_id()));
                        requestEntity.setToken(AppState.getUserInfo().getToken());
                        exchangeDialog.showRewardItem(raiItem);
                        // The request entity is built before the dialog opens and comes back
                        // through onSubmit, which sends it.
                        exchangeDialog.setRequestEntity(requestEntity);
                        // The address may still be null if setAddress has not been called.
                        exchangeDialog.showAddress(address);
                        exchangeDialog.setListener(new ExchangeDialog.OnSubmitListener() {
                            @Override
                            public void onSubmit(WriteOffRCRequestEntity requestEntity) {
                                requestWriteOff(requestEntity);
                            }
                        });
                        exchangeDialog.show();
                    }
                };
            }
                break;
            case 3:
            {
                // Same flow as coupons, with the VIP tip text. The cast holds because
                // onCreateViewHolder returns a TitleViewHolder for the VIP code and for any type
                // it does not list.
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                viewHolder.titleView.setText(raiItem.getTitle());
                viewHolder.describeView.setText(raiItem.getDescribe());
                actionView = viewHolder.clickView;
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isAllowClick()) {
                            return;
                        }
                        if (AppState.getUserInfo() == null) {
                            Toast.makeText(activity, R.string.please_login_first, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //弹出兑换提示框
                        String message = activity.getResources().getString(R.string.exchange_open_vip_tips);
                        toastDialog.setMessage(message);
                        toastDialog.setConfirmCallback(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() { }

                            @Override
                            public void onCancel() {
                                WriteOffRCRequestEntity requestEntity = new WriteOffRCRequestEntity();
                                requestEntity.setCdkey(raiItem.getCdkey());
                                requestEntity.setRai_type(raiItem.getRai_type());
                                requestEntity.setRedeem_id(raiItem.getId());
                                requestEntity.setUser_id(Integer.parseInt(AppState.getUserInfo().getUser_id()));
                                requestEntity.setToken(AppState.getUserInfo().getToken());
                                requestWriteOff(requestEntity);
                            }
                        });
                        toastDialog.show();
                    }
                };
            }
                break;
            case 4:
            {
                // Type 4 also binds to the title holder, which onCreateViewHolder returns for
                // every type it does not list, and shows the bean tip text.
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                viewHolder.titleView.setText(raiItem.getTitle());
                viewHolder.describeView.setText(raiItem.getDescribe());
                actionView = viewHolder.clickView;
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isAllowClick()) {
                            return;
                        }
                        if (AppState.getUserInfo() == null) {
                            Toast.makeText(activity, R.string.please_login_first, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //弹出兑换提示框
                        String message = activity.getResources().getString(R.string.exchange_change_bean_tips);
                        toastDialog.setMessage(message);
                        toastDialog.setConfirmCallback(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() { }

                            @Override
                            public void onCancel() {
                                WriteOffRCRequestEntity requestEntity = new WriteOffRCRequestEntity();
                                requestEntity.setCdkey(raiItem.getCdkey());
                                requestEntity.setRai_type(raiItem.getRai_type());
                                requestEntity.setRedeem_id(raiItem.getId());
                                requestEntity.setUser_id(Integer.parseInt(AppState.getUserInfo().getUser_id()));
                                requestEntity.setToken(AppState.getUserInfo().getToken());
                                requestWriteOff(requestEntity);
                            }
                        });
                        toastDialog.show();
                    }
                };
            }
                break;
            case 101:
            {
                // A product row without its recommend item binds nothing.
                final HomeRecommendItem recommendItem = raiItem.getRecommendItem();
                if (recommendItem == null) {
                    return;
                }
                final RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
                ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
                layoutParams.height = itemSize;
                layoutParams.width = itemSize;

                String imageUrl = recommendItem.getThumbnail();
                // A null thumbnail stays null. Otherwise only the first comma-separated URL is
                // used.
                imageUrl = imageUrl != null && imageUrl.contains(",") ? imageUrl.split(",")[0] : imageUrl;
                // Glide.with rejects a destroyed activity, so the image is loaded only while the
                // activity is alive.
                if (CacheUtils.isContextAlive(activity)) {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.mipmap.adapter_small_holder);
                    Glide.with(activity).load(imageUrl).apply(requestOptions).into(viewHolder.imageView);
                }

                // The final copy is captured by the listeners; it becomes the share image and the
                // tag handed to the click listener.
                final String image = imageUrl;
                // Tapping the card opens the product detail web page with a ShareItem built from
                // this card, then clears whichever cover is shown.
                viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isAllowClick()) {
                            return;
                        }
                        //跳转商品详情页
                        ShareItem shareItem = new ShareItem();
                        shareItem.setImageUrl(image);
                        shareItem.setCanShare(true);
                        shareItem.setShopId(String.valueOf(recommendItem.getShop_id()));
                        shareItem.setGoodsId(String.valueOf(recommendItem.getId()));
                        shareItem.setShareTitle(recommendItem.getName());
                        shareItem.setShareContent(recommendItem.getType_name());
                        // The share link is the detail page with the product id as its query
                        // value.
                        shareItem.setShareUrl("http://mall.example/h5/#/products/detail?id=" + recommendItem.getId());
                        Intent intent = new Intent(activity, GoodsDetailWebViewActivity.class);
                        intent.putExtra("share_entity", shareItem);
                        activity.startActivity(intent);
                        clearShowCover();
                    }
                });
                viewHolder.nameView.setText(recommendItem.getName());
                // The price goes through StringUtils.formatPrice before it is placed in the
                // unit-price format string.
                String price = StringUtils.formatPrice(String.valueOf(recommendItem.getSpecsPrice()));
                viewHolder.priceView.setText(activity.getResources().getString(R.string.format_unit_price, price));
                //商品简介
                viewHolder.introView.setText(recommendItem.getIntroduction());
                //商品标签
                List<HomeRecommendTagItem> tagItemList = recommendItem.getTags();
                List<HomeRecommendTagItem> finalList = new ArrayList<>();
                // Holders are recycled, so the tag layout is made visible and emptied on every
                // bind before tags are added again.
                viewHolder.tagLayout.setVisibility(View.VISIBLE);
                viewHolder.tagLayout.removeAllViews();
                // When rule_state is "1" and act_type is digits with a known activity name, a red
                // activity tag goes first. The server's tags follow it; for example a known act
                // type with tags [t1, t2] gives [act, t1, t2].
                if (TextUtils.equals("1", recommendItem.getRule_state())) {
                   //规则状态为1时展示活动类型标签
                    String type = recommendItem.getAct_type();
                    if (!TextUtils.isEmpty(type)) {
                       if (StringUtils.isDigits(type)) {
                            int mType = Integer.parseInt(type);
                            String actName = EnumActivityType.getName(mType);
                            if (!TextUtils.isEmpty(actName)) {
                                //商品活动产品
                                HomeRecommendTagItem tagItem = new HomeRecommendTagItem();
                                tagItem.setColorCode("#fc3c47");
                                tagItem.setTag_name(actName);
                                finalList.add(0, tagItem);
                            }
                        }
                    }
                }
                if (tagItemList != null) {
                    if (!tagItemList.isEmpty()) {
                        finalList.addAll(tagItemList);
                    }
                }
                // With no tags at all the layout is hidden. If every tag has an empty name, it
                // stays visible but empty.
                if (finalList.isEmpty()) {
                    viewHolder.tagLayout.setVisibility(View.GONE);
                }
                else {
                    for (HomeRecommendTagItem tagItem : finalList)  {
                        if (TextUtils.isEmpty(tagItem.getTag_name())) {
                            //标签内容为空时跳过
                            continue;
                        }
                        // Each tag view is inflated against the layout without attaching, then
                        // added after styling so that it gets the layout's params.
                        final TextView tagView = (TextView)LayoutInflater.from(activity).
                                inflate(R.layout.shop_item_tag_view, viewHolder.tagLayout, false);
                        tagView.setText(tagItem.getTag_name());
                        // In the mourning theme, every tag uses the red drawable and the primary color,
                        // and any colorCode is ignored. Otherwise only tags with a
                        // colorCode get a style: white fill, a 0.3dp border and 5dp corners in
                        // that color.
                        if (AppState.isMourningMode()) {
                            Drawable tagDrawable = activity.getResources().getDrawable(R.drawable.shape_red_tag_view);
                            tagView.setBackground(tagDrawable);
                            int tagColor = activity.getResources().getColor(R.color.colorPrimary);
                            tagView.setTextColor(tagColor);
                        } else {
                            String colorCode = tagItem.getColorCode();
                            if (!TextUtils.isEmpty(colorCode)) {
                                //产品标签自己配置颜色
                                int backgroundColor = Color.parseColor("#ffffff");
                                // Color.parseColor throws IllegalArgumentException for a code it
                                // cannot parse; such a tag keeps the default style.
                                try {
                                    int strokeColor = Color.parseColor(colorCode);
                                    tagView.setTextColor(strokeColor);
                                    GradientDrawable drawable = createRoundedBackground(backgroundColor, strokeColor, 0.3f, 5.0f);
                                    tagView.setBackground(drawable);
                                } catch (IllegalArgumentException ignored) {
                                }
                            }
                        }
                        viewHolder.tagLayout.addView(tagView);
                    }
                }
                // Only is_ems equal to 1 shows the label; otherwise it is hidden, though its text
                // is still set.
                if (recommendItem.getIs_ems() == 1) {
                    viewHolder.emsView.setVisibility(View.VISIBLE);
                    viewHolder.emsView.setText(activity.getResources().getString(R.string.long_support_ems));
                }
                else {
                    viewHolder.emsView.setVisibility(View.GONE);
                    viewHolder.emsView.setText(activity.getResources().getString(R.string.is_cold_too));
                }
                //商品产地信息
                String location = recommendItem.getProduction_province().concat("-").
                        concat(recommendItem.getProduction_city());
                // The origin is shown as province and city joined by a hyphen, such as "A-B".
                viewHolder.locationView.setText(location);
                // The sold count is virtual_num turned into text and placed in the goods_sold
                // format string.
                String sold = activity.getResources().getString(R.string.goods_sold, recommendItem.getVirtual_num() + "");
                viewHolder.soldView.setText(sold);
                // The mask follows the item's flag, so a rebind after a flag change shows or hides
                // it.
                if (recommendItem.isShowCover()) {
                    //需要显示蒙层
                    viewHolder.coverMask.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.coverMask.setVisibility(View.GONE);
                }
                // A long-press clears the flag on covered cards up to the first malformed type,
                // sets it on this card and refreshes everything. Returning true consumes the
                // press, so no click follows.
                viewHolder.itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        HomeRecommendItem mItem;
                        for (RaiItem mRaiItem : items) {
                            if (TextUtils.isEmpty(mRaiItem.getRai_type())) {
                                break;
                            }
                            if (!StringUtils.isDigits(mRaiItem.getRai_type())) {
                                break;
                            }
                            if (Integer.parseInt(mRaiItem.getRai_type()) != 101) {
                                continue;
                            }
                            mItem = mRaiItem.getRecommendItem();
                            if (mItem != null && mItem.isShowCover()) {
                                mItem.setShowCover(false);
                            }
                        }
                        recommendItem.setShowCover(true);
                        notifyDataSetChanged();
                        return true;
                    }
                });
                // Tapping the mask clears the flag and hides only this row's mask, without
                // notifying the adapter.
                viewHolder.coverMask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recommendItem.setShowCover(false);
                        viewHolder.coverMask.setVisibility(View.GONE);
                    }
                });
                // The buy button checks in order: login, which starts one-key login for the home
                // page; network availability; then the click throttle. Only then does it clear the
                // cover.
                viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppState.getUserInfo() == null) {
                            //用户未登录
                            LoginManager.getInstance().preLoginOneKey(activity,
                                    true, EnumWebType.HOME_TYPE.getCode());
                            return;
                        }
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            Toast.makeText(activity, R.string.network_not_available, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!ClickUtils.isAllowClick()) {
                            return;
                        }
                        recommendItem.setShowCover(false);
                        viewHolder.coverMask.setVisibility(View.GONE);
                        if (itemClickListener != null) {
                            // The listener receives actionView tagged with the image URL, along
                            // with the product item.
                            viewHolder.actionView.setTag(image);
                            itemClickListener.onItemClick(viewHolder.actionView, recommendItem);
                        }
                    }
                });
            }
                // Product rows set their own listeners, so they return here and skip the shared
                // attach below.
                return;
            // Types 102, 103 and 104 get no data; their layouts are shown as inflated.
            case 102:
            case 103:
            case 104:
                return;
            default:
                return;
        }
        // Attaches the listener built by reward cases 1 to 4 to that row's action view.
        actionView.setOnClickListener(clickListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reward codes come from EnumExchangeType, and 101 to 104 are literal codes. Any other
        // type, including -1, falls through to the title layout.
        if (viewType == EnumExchangeType.COUPON_TYPE.getCode()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_item_coupon, parent, false);
            return new CouponViewHolder(itemView);
        }
        if (viewType == EnumExchangeType.GOODS_TYPE.getCode()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_item_goods, parent, false);
            return new GoodsViewHolder(itemView);
        }
        if (viewType == EnumExchangeType.VIP_TYPE.getCode()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_item_title, parent, false);
            return new TitleViewHolder(itemView);
        }
        if (viewType == 101) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_item_home, parent, false);
            return new RecommendViewHolder(itemView);
        }
        if (viewType == 102) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_item_two_texts, parent, false);
            return new TwoTextViewHolder(itemView);
        }
        if (viewType == 103) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_item_text_only, parent, false);
            return new TextOnlyViewHolder(itemView);
        }
        if (viewType == 104) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_item_blank, parent, false);
            return new BlankViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_item_title, parent, false);
        return new TitleViewHolder(itemView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Rows of type 102, 103 and 104 span every column of a staggered grid. Other layout
        // managers leave their params unchanged.
        int position = holder.getLayoutPosition();
        if (getItemViewType(position) == 102
                || getItemViewType(position) == 103
                || getItemViewType(position) == 104) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams sgm = (StaggeredGridLayoutManager.LayoutParams) lp;
                sgm.setFullSpan(true);
            }
        }
    }

    /**
     * Called by a product card's buy button with the tagged action view and the card's item.
     */
    public interface OnItemClickListener {
        void onItemClick(View view,HomeRecommendItem recommendItem);
    }

    /**
     * Holds the image, text and action views of a coupon row; the action view gets the redeem
     * click listener.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView titleView;
        TextView describeView;
        TextView clickView;

        CouponViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.shop_item_root);
            imageView = itemView.findViewById(R.id.shop_item_image);
            titleView = itemView.findViewById(R.id.shop_item_name);
            describeView = itemView.findViewById(R.id.shop_item_describe);
            clickView = itemView.findViewById(R.id.shop_item_click);
        }
    }

    /**
     * Goods rows use a separate describe id from coupon rows; the other views share ids.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView titleView;
        TextView describeView;
        TextView clickView;

        GoodsViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.shop_item_root);
            imageView = itemView.findViewById(R.id.shop_item_image);
            titleView = itemView.findViewById(R.id.shop_item_name);
            describeView = itemView.findViewById(R.id.shop_goods_describe);
            clickView = itemView.findViewById(R.id.shop_item_click);
        }
    }

    /**
     * Serves the VIP and bean rows and every type that onCreateViewHolder does not list.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView describeView;
        TextView clickView;

        TitleViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.shop_item_root);
            titleView = itemView.findViewById(R.id.shop_item_name);
            describeView = itemView.findViewById(R.id.shop_item_describe);
            clickView = itemView.findViewById(R.id.shop_item_click);
        }
    }

    /**
     * Holds the product card's views. actionView is not filled by binding; it is passed to the
     * click listener as a carrier for the image URL tag.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {

        View itemRoot;

        View coverMask;
        View buyButton;
        TextView actionView;

        ImageView imageView;
        TextView nameView;
        TextView introView;   //商品描述
        FlowLayout tagLayout;

        TextView emsView;
        TextView priceView;
        TextView locationView;
        TextView soldView;

        RecommendViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.shop_item_root);
            coverMask = itemView.findViewById(R.id.shop_recommend_mask);
            buyButton = itemView.findViewById(R.id.shop_recommend_buy_button);
            actionView = itemView.findViewById(R.id.shop_recommend_action);
            imageView = itemView.findViewById(R.id.shop_item_image);
            nameView = itemView.findViewById(R.id.shop_item_name);
            introView = itemView.findViewById(R.id.shop_recommend_intro);
            tagLayout = itemView.findViewById(R.id.shop_recommend_tag_layout);
            emsView = itemView.findViewById(R.id.shop_recommend_ems);
            priceView = itemView.findViewById(R.id.shop_recommend_price);
            locationView = itemView.findViewById(R.id.shop_recommend_location);
            soldView = itemView.findViewById(R.id.shop_recommend_sold);
        }
    }

    /**
     * Keeps no fields, and onBindViewHolder returns early for type 102, so the layout shows only
     * its static content.
     */
    class TwoTextViewHolder extends RecyclerView.ViewHolder {

        TwoTextViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.shop_item_root);
            TextView titleView = itemView.findViewById(R.id.shop_two_texts_intro);
            TextView introView = itemView.findViewById(R.id.shop_two_texts_describe);
        }
    }

    /**
     * Keeps no fields, and type 103 binds nothing, so the layout shows as inflated.
     */
    class TextOnlyViewHolder extends RecyclerView.ViewHolder {

        TextOnlyViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.shop_item_root);
            TextView titleView = itemView.findViewById(R.id.shop_item_name);
        }
    }

    /**
     * Holds the full-width spacer row that prependItems inserts as type 104.
     */
    class BlankViewHolder extends RecyclerView.ViewHolder {

        BlankViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.shop_item_root);
        }
    }
}
