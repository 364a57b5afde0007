/*
 * Shows a single order's details and offers the actions that fit its status. requestOrderDetail
 * fetches the order and stores it in orderDetails. When the order has products, it chains to
 * requestLogisticsInfo for the first product, and that call ends in bindOrderDetail.
 * bindOrderDetail fills the status header, rebuilds the bottom buttons, and fills the consignee,
 * prices, product list, timestamps and evaluation. Every request follows the same steps: serialize
 * the request entity to JSON, derive a key from a salt plus that JSON, send the encrypted body on
 * the io thread, then decrypt and check the code on the main thread while bound to the activity's
 * lifecycle. The to-pay countdown, the two in-flight flags and orderDetails are shared by the
 * click handlers, buyAgain and showClosedState. updateListener reloads the order when an
 * evaluation or receipt-confirmed broadcast arrives.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.GiftAdapter;
import com.ixlaria.zhangnong.adapter.ImagePreviewAdapter;
import com.ixlaria.zhangnong.adapter.OrderAdapter;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.bean.BuyAgainItemEntity;
import com.ixlaria.zhangnong.entity.bean.ImMessageAfterSalesEntity;
import com.ixlaria.zhangnong.entity.bean.ImMessageOrderEntity;
import com.ixlaria.zhangnong.entity.bean.SoldOutItemEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumOrderType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.BuyAgainRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.ConfirmReceiptRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.DeleteOrderRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.LogisticsInfoRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.OrderDetailsRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.ServiceAccountRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.LogisticsInfoResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.OrderDetailsResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ServiceAccoutResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.GiftItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.LogisticsItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderDetailProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderItem;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.DensityUtil;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.DateUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.CircleImageView;
import com.ixlaria.zhangnong.ui.view.SoldOutToastDialog;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.ui.view.TScrollView;
import com.ixlaria.zhangnong.ui.view.ToastDialog;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OrderDetailActivity extends BaseSwipeBackActivity{
    /**
     * Clicking this view goes through clickListener, which finishes the activity.
     */
    private View backBtn;
    /**
     * The scroll listener uses this view's measured height, minus the toolbar height, as the
     * scroll offset at which the toolbar becomes fully opaque.
     */
    private View headerView;
    private TScrollView scrollView;
    /**
     * titleText starts transparent and fades in with scrolling. toPayText holds the status line
     * that bindOrderDetail and showClosedState write.
     */
    private TextView titleText,toPayText;
    private Toolbar toolBar;
    /**
     * Taken from the "order_id" intent extra. Depending on the "order_status" extra, it is sent as
     * either order_id or id, both on first load and on refresh. showClosedState also reports it as
     * the last changed order.
     */
    private String orderId="";

    private ImageView backView;
    /**
     * Created once in initData; bindOrderDetail replaces its items with the gifts mapped into
     * CartProductItem rows.
     */
    private GiftAdapter giftAdapter;

    /**
     * Blocks a second buy-again request while one is in flight. It is set before the request is
     * sent and cleared on success or in that request's handleError.
     */
    private boolean buyAgainRequesting = false;



    /**
     * Hidden in initData. It is shown for the to-pay countdown and for the closed-order message.
     */
    private TextView countDownText;


    private TextView logisticsTimeText;
    private TextView consigneeName,consigneePhone,consigneeAddress,shopNameText;
    private RecyclerView orderProductList;
    private TextView orderNoText;
    private TextView orderTimeText;
    /**
     * These two rows are hidden by bindOrderDetail when the order has no send time or no received
     * time. They are also hidden for the to-pay and to-send statuses.
     */
    private View shippingTimeView;
    private TextView shippingTimeText;
    private View takeGoodsTimeView;
    private TextView takeGoodsTimeText;

    private ImageView countDownIcon;

    private TextView logisticsContext;
    private TextView productTotalText;
    private TextView giftCardText;
    private TextView saleText;
    private TextView payAmountText;
    private TextView refundNoticeText;
    /**
     * Holds the status-specific action buttons. bindOrderDetail and showClosedState call
     * removeAllViews before adding buttons, so the order in which views are added is the order
     * shown.
     */
    private LinearLayout confirmContainer;
    private TextView copyNumView, serviceView;

    /**
     * Shows the latest logistics entry. Its visibility is set by requestLogisticsInfo and may then
     * be hidden again by bindOrderDetail. Clicking it opens the logistics detail screen.
     */
    private View logisticsContainer;
    /**
     * The last successful order detail response; it stays null until the first success. It is read
     * by the click handlers, confirm receipt and the service chat, and showClosedState overwrites
     * its status.
     */
    private OrderDetailsResponseEntity orderDetails;

    /**
     * Keeps at most one timer running: startCountDown cancels the old one before creating another,
     * and onDestroy cancels the current one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Blocks repeated customer-service lookups. It is cleared on a null request body, on success,
     * on a missing order and in handleError.
     */
    private boolean getServiceAccountRequesting = false;

    /**
     * Wraps the gift list; it is visible only when the response carries a non-empty gift list.
     */
    private View giftView;

    /** 评价区域 */
    private View evaluateView;
    /**
     * The evaluation widgets below are filled only when the order status is user-commented.
     */
    private CircleImageView headView;
    private TextView nickNameText, evaluateTimeText, evaluateContentText,replyContentText;
    private RatingBar evaluateRatingBar;
    private RecyclerView evaluateImageList;
    /**
     * Built once in initData. It is attached to evaluateImageList only when the evaluation has
     * images.
     */
    private ImagePreviewAdapter imageAdapter;

    /**
     * Holds the toolbar opacity from 0 (transparent) to 255 (opaque), recomputed on every scroll
     * event.
     */
    private int scrollAlpha = 0;

    /**
     * Flattens the response into one OrderItem per product for OrderAdapter. Order-level fields
     * are copied into every item. A null response or a null product list gives an empty list, so
     * the adapter always receives a non-null list. For example, two products give two items that
     * share shop_id and order_id but carry their own id, num and price.
     */
    private List<OrderItem> convertToOrderItemList(OrderDetailsResponseEntity responseEntity){

        List<OrderItem> orderItems = new ArrayList<>();

        if(responseEntity != null && responseEntity.getProds() != null){

            for(OrderDetailProductItem item : responseEntity.getProds()){

                OrderItem orderItem = new OrderItem();
                // These order-level values come from the response, not the product, so every row
                // of the same order carries the same card, delivery, status and shop values.
                orderItem.setCard_id(responseEntity.getCard_id());
                orderItem.setDelivery_id(responseEntity.getDelivery_id());
                // Concatenating with an empty string turns the numeric ids into text, because
                // OrderItem stores them as strings.
                orderItem.setOrder_id((responseEntity.getOrder_id() + ""));
                orderItem.setOrder_status(responseEntity.getOrder_status());
                orderItem.setShop_id(responseEntity.getShop_id());
                orderItem.setShop_name(responseEntity.getShop_name());
                orderItem.setUser_id("" + responseEntity.getUser_id());
                // user_card_shop_id is filled from the shop id, the same value set by setShop_id
                // above.
                orderItem.setUser_card_shop_id("" + responseEntity.getShop_id());


                orderItem.setStatus(item.getStatus());
                orderItem.setId(item.getId());
                orderItem.setImg(item.getCarousel_img());
                orderItem.setNum(item.getNum());
                // The product row's own id doubles as its order item number, as text, e.g. id 345
                // becomes "345".
                orderItem.setOrder_item_no(String.valueOf(item.getId()));
                orderItem.setProduct_id(item.getProduct_id());
                orderItem.setProduct_name(item.getProduct_name());
                orderItem.setSpecsId(item.getSpecsId());
                orderItem.setThen_price(item.getThen_price());
                orderItem.setSpecsName(item.getSpecs_name());

                orderItem.setSpecsType(item.getSpecsType());
                orderItem.setP_type(item.getP_type());
                orderItem.setRemark(item.getRemark());

                orderItems.add(orderItem);

            }

        }


        return orderItems;
    }

    /**
     * SRC_ATOP draws the color only over the icon's opaque pixels, so the icon keeps its shape.
     * The alpha of the color also applies, which is how the icon fades from white to black while
     * scrolling.
     */
    private void tintBackIcon(int color){
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        backView.setColorFilter(porterDuffColorFilter);
    }

    /**
     * 查询物流信息
     */
    private void requestLogisticsInfo(long productId){

        // Without a network the order is still bound from the data already fetched; only the
        // logistics line is missing.
        if(!NetworkUtils.isNetworkAvailable(activity)){
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
            bindOrderDetail(orderDetails);
            progressDialog.dismiss();
            return;
        }


        // With no logged-in user there is no token to send, so the page is bound without logistics
        // and the dialog is closed.
        if(AppState.getUserInfo() == null){
            Toast.makeText(activity,R.string.re_login,Toast.LENGTH_SHORT).show();
            bindOrderDetail(orderDetails);
            progressDialog.dismiss();
            return;
        }

        LogisticsInfoRequestEntity requestEntity = new LogisticsInfoRequestEntity();
        requestEntity.setId(productId);
        requestEntity.setToken(AppState.getUserInfo().getToken());
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());

        //组装请求参数
        String originalText = requestEntity.toJsonString();
        // The key is the hash of the salt followed by the exact request JSON. The same bytes then
        // build the request and decrypt the reply, so originalText must not change between these
        // steps.
        String key = "YOUR_INTERFACE_SALT".concat(originalText);
        byte[] aesKey = CryptoUtils.sha256(key);
        String requestParam = CryptoUtils.buildRequestParams(aesKey , originalText);
        // The encrypted parameter string is posted as the JSON body, with a UTF-8 content type.
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParam);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        Observable<String> observable = apiService.getLogisticsInfo(body);

        // The network work runs on the io scheduler and the callbacks run on the main thread.
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so no
        // view is touched afterwards.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String s) {

                        // The log says success as soon as any reply arrives; the code checks below
                        // still decide the outcome.
                        Logger.w("requestLogisticsInfo onSuccess");

                        //解密
                        String responseJson = CryptoUtils.decrypt(aesKey, s);

                        //解析
                        LogisticsInfoResponseEntity responseEntity = GsonUtils.fromJson(responseJson, LogisticsInfoResponseEntity.class);

                        // A reply that fails to parse or carries a non-success code is treated
                        // like a network error: logistics are hidden and the page is still bound.
                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {//请求失败
                            handleError(responseJson);
                            return;
                        }

                        // An empty or missing logistics list counts as a failure too, because
                        // there is no entry to show.
                        if (responseEntity.getLogistics_msg() == null || responseEntity.getLogistics_msg().isEmpty()) {//请求失败
                            handleError(responseJson);
                            return;
                        }


                        // Only the first entry of the list is shown, as the single summary line
                        // above the order details.
                        LogisticsItem logisticsItem = responseEntity.getLogistics_msg().get(0);

                        if(logisticsItem == null){
                            logisticsContext.setText("");
                            logisticsTimeText.setText("");
                            logisticsContainer.setVisibility(View.GONE);
                        }else {
                            // getContext is the entry's text field, shown as the logistics
                            // message.
                            logisticsContext.setText(logisticsItem.getContext());
                            logisticsTimeText.setText(logisticsItem.getFtime());
                            logisticsContainer.setVisibility(View.VISIBLE);
                        }

                        // Binding happens after the logistics views are set. bindOrderDetail may
                        // still hide logisticsContainer for the to-pay or to-send status, or when
                        // the delivery id is empty, which overrides the VISIBLE set above.
                        bindOrderDetail(orderDetails);
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onError(Throwable throwable) {

                        Logger.e(throwable, "zhangnong");

                        handleError("");

                    }

                    @Override
                    public void onComplete() {

                    }

                    // Unlike the other handlers, this one shows no toast. A logistics failure only
                    // hides the logistics block and still binds the order.
                    private void handleError(String result) {

                        Logger.w("requestLogisticsInfo onFailed:" + result);

                        progressDialog.dismiss();

                        logisticsContext.setText("");
                        logisticsTimeText.setText("");
                        logisticsContainer.setVisibility(View.GONE);

                        bindOrderDetail(orderDetails);
                    }


                });
    }


    /**
     * 再次购买
     */
    private void requestBuyAgain(final BuyAgainRequestEntity requestEntity){

        if(!NetworkUtils.isNetworkAvailable(activity)){
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }


        if(AppState.getUserInfo() == null){
            Toast.makeText(activity,R.string.re_login,Toast.LENGTH_SHORT).show();
            return;
        }

        if(requestEntity == null){
            return;
        }

        // A second tap while a request is in flight is ignored silently.
        if(buyAgainRequesting){
            return;
        }

        buyAgainRequesting = true;

        //组装请求参数
        String originalText = requestEntity.toJsonString();
        String key = "YOUR_INTERFACE_SALT".concat(originalText);
        byte[] aesKey = CryptoUtils.sha256(key);
        String requestParam = CryptoUtils.buildRequestParams(aesKey , originalText);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParam);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        Observable<String> observable = apiService.buyAgain(body);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String s) {

                        //解密
                        String responseJson = CryptoUtils.decrypt(aesKey, s);

                        //解析
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(responseJson, BaseResponseEntity.class);

                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {//请求失败
                            handleError(responseJson);
                            return;
                        }

                        // The flag is cleared only on success here; every failure path clears it
                        // inside handleError.
                        buyAgainRequesting = false;

                        //获取需要放入购物车的商品
                        List<BuyAgainItemEntity> buyAgainItemEntities = requestEntity.getProds();

                        // Collections.reverse reorders the request's own product list in place, so
                        // the cart receives the products in reverse order. For example, [A, B, C]
                        // is added as C, B, A, each stamped with the time it was added.
                        Collections.reverse(buyAgainItemEntities);

                        for(BuyAgainItemEntity entity : buyAgainItemEntities){
                            CartProductItem cartProductItem = new CartProductItem();
                            cartProductItem.setId(entity.getProduct_id());//getProduct_id获取商品id
                            // Each re-added product is marked as selected in the cart.
                            cartProductItem.setSelect(true);
                            cartProductItem.setSpecs_id(entity.getSpecsId());
                            // Both specs setters receive the same value, so either field can be
                            // read later.
                            cartProductItem.setSpecsId(entity.getSpecsId());

                            cartProductItem.setLastUpdateTime(System.currentTimeMillis());
                            // AppState keeps the cart, and the broadcast below tells cart
                            // listeners to reload it.
                            AppState.addCartItem(cartProductItem);

                        }

                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_DATA.getValue());

                        Intent intent = new Intent(activity,CartActivity.class);
                        activity.startActivity(intent);

                        Logger.w("requestBuyAgain onSuccess");

                    }

                    @Override
                    public void onError(Throwable throwable) {

                        Logger.e(throwable, "zhangnong");

                        handleError("");

                    }

                    @Override
                    public void onComplete() {

                    }

                    // Shared failure path. An expired-login code shows the server message, or a
                    // re-login prompt, and broadcasts LOGIN_EXPIRED_UPDATE_DATA. Any other parsed
                    // code shows the server message or a generic error. When the text does not
                    // parse to an entity, for example the empty string passed from onError, the
                    // generic error toast is shown.
                    private void handleError(String result) {

                        buyAgainRequesting = false;

                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);

                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) { //验证过期
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.re_login, Toast.LENGTH_SHORT).show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            }else {
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.error_user_center, Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            Toast.makeText(activity, R.string.error_user_center, Toast.LENGTH_SHORT).show();
                        }

                        Logger.w("requestBuyAgain onFailed:" + result);

                    }


                });
    }

    /**
     * 删除订单
     */
    private void requestDeleteOrder(final DeleteOrderRequestEntity requestEntity){

        if(!NetworkUtils.isNetworkAvailable(activity)){
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if(requestEntity == null){
            return;
        }

        //组装请求参数
        String originalText = requestEntity.toJsonString();
        String key = "YOUR_INTERFACE_SALT".concat(originalText);
        byte[] aesKey = CryptoUtils.sha256(key);
        String requestParam = CryptoUtils.buildRequestParams(aesKey , originalText);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParam);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        Observable<String> observable = apiService.deleteOrder(body);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String s) {

                        //解密
                        String responseJson = CryptoUtils.decrypt(aesKey, s);

                        //解析
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(responseJson, BaseResponseEntity.class);

                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {//请求失败
                            handleError(responseJson);
                            return;
                        }

                        // requestEntity.getId() is the comma-joined product id string built by the
                        // caller, stored as the last changed order so that order-list listeners
                        // can react to it.
                        AppState.setLastChangedOrderId(requestEntity.getId());
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ORDER_DATA.getValue());

                        // The deleted order can no longer be shown, so the activity finishes right
                        // after the broadcasts.
                        finish();

                        Logger.w("requestDeleteOrder onSuccess");

                    }

                    @Override
                    public void onError(Throwable throwable) {

                        Logger.e(throwable, "zhangnong");

                        handleError("");

                    }

                    @Override
                    public void onComplete() {

                    }

                    // Same expired-login and message fallback as the other handlers; the generic
                    // message here is the remove-order failure text.
                    private void handleError(String result) {
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);

                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) { //验证过期
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.re_login, Toast.LENGTH_SHORT).show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            }else {
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.remove_order_failed, Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            Toast.makeText(activity, R.string.remove_order_failed, Toast.LENGTH_SHORT).show();
                        }

                        Logger.w("requestDeleteOrder onFailed:" + result);

                    }


                });
    }

    /**
     * 获取订单详情
     */
    private void requestOrderDetail(final OrderDetailsRequestEntity requestEntity){
        if(!NetworkUtils.isNetworkAvailable(activity)){
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if(requestEntity == null){
            return;
        }

        // Shown only after the network and null checks pass, so an early return leaves no dialog
        // open.
        progressDialog.show();

        //组装请求参数
        String originalText = requestEntity.toJsonString();
        String key = "YOUR_INTERFACE_SALT".concat(originalText);
        byte[] aesKey = CryptoUtils.sha256(key);
        String requestParam = CryptoUtils.buildRequestParams(aesKey , originalText);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParam);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        Observable<String> observable = apiService.getOrderDetails(body);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String s) {

                        //解密
                        String responseJson = CryptoUtils.decrypt(aesKey, s);

                        //解析
                        OrderDetailsResponseEntity responseEntity = GsonUtils.fromJson(responseJson, OrderDetailsResponseEntity.class);

                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {//请求失败
                            handleError(responseJson);
                            return;
                        }

                        // The field is replaced before binding, so click handlers that read
                        // orderDetails see the new data from this point on.
                        orderDetails = responseEntity;

                        //获取该笔订单物流信息
                        if(orderDetails.getProds() != null && !orderDetails.getProds().isEmpty()){
                            // Logistics are looked up by the first product's id. That call does
                            // the bind and dismisses the dialog, so neither step happens here on
                            // this branch.
                            requestLogisticsInfo(orderDetails.getProds().get(0).getId());
                        }else {
                            // With no products there is nothing to look up, so the order is bound
                            // straight away.
                            bindOrderDetail(orderDetails);
                            progressDialog.dismiss();
                        }

                        Logger.w("requestOrderDetail onSuccess");

                    }

                    @Override
                    public void onError(Throwable throwable) {

                        Logger.e(throwable, "zhangnong");

                        handleError("");

                    }

                    @Override
                    public void onComplete() {

                    }

                    // The dialog is dismissed first so that it closes even if a later step throws.
                    // The page stays on its previous contents because nothing is bound here.
                    private void handleError(String result) {
                        progressDialog.dismiss();

                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);

                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) { //验证过期
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.re_login, Toast.LENGTH_SHORT).show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            }else {
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.request_order_detail_failed, Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            Toast.makeText(activity, R.string.request_order_detail_failed, Toast.LENGTH_SHORT).show();
                        }

                        Logger.w("requestOrderDetail onFailed:" + result);

                    }


                });

    }

    /**
     * 获取客服账号
     */
    private void requestServiceAccount(ServiceAccountRequestEntity bodyEntity){
        if(bodyEntity == null) {
            getServiceAccountRequesting = false;
            return;
        }

        if(getServiceAccountRequesting){
            return;
        }

        // The dialog is shown before the flag is set; both are undone together on every exit path
        // of the observer.
        progressDialog.show();

        getServiceAccountRequesting = true;

        String originalText = bodyEntity.toJsonString();
        String key = "YOUR_INTERFACE_SALT".concat(originalText);
        byte[] aesKey = CryptoUtils.sha256(key);
        String requestParam = CryptoUtils.buildRequestParams(aesKey , originalText);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParam);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        Observable<String> observable = apiService.getServiceAccount(body);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String s) {

                        Logger.w("requestServiceAccount onSuccess");

                        String responseJson = CryptoUtils.decrypt(aesKey , s);
                        // An empty decrypted text goes to handleError, whose failed parse leads to
                        // the generic toast.
                        if (TextUtils.isEmpty(responseJson)) {
                            handleError(responseJson);
                            return;
                        }

                        ServiceAccoutResponseEntity responseEntity = GsonUtils.fromJson(responseJson, ServiceAccoutResponseEntity.class);
                        if (responseEntity == null) {
                            handleError(responseJson);

                            return;
                        }

                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleError(responseJson);

                            return;
                        }


                        // The chat needs the order's products, number and status, so a missing
                        // order stops here with a failure toast after clearing the flag and
                        // dialog.
                        if(orderDetails == null){
                            getServiceAccountRequesting = false;
                            progressDialog.dismiss();
                            Toast.makeText(activity, R.string.get_service_account_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //创建ImMessageOrderEntity对象
                        ImMessageOrderEntity imMessageOrderEntity = new ImMessageOrderEntity();
                        // The product list from the cached order is handed to the chat order
                        // message as it is.
                        imMessageOrderEntity.setProds(orderDetails.getProds());
                        imMessageOrderEntity.setOrder_no(orderDetails.getOrder_no());
                        // This status may already have been changed to closed by showClosedState
                        // if the countdown ran out while the page was open.
                        imMessageOrderEntity.setOrder_status(orderDetails.getOrder_status());


                        // The peer id is the account returned by the server. The conversation type
                        // is C2C, a one-to-one chat.
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setChatName("客服");
                        chatInfo.setId(responseEntity.getServiceAccount());
                        chatInfo.setTopChat(false);
                        chatInfo.setType(TIMConversationType.C2C);
                        Intent intent = new Intent(activity,ChatActivity.class);
                        // NEW_TASK is added to the intent that ChatActivity is started with.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // ChatActivity receives the chat target under "chat_info" and the order
                        // card under "order_message".
                        intent.putExtra("chat_info",chatInfo);
                        intent.putExtra("order_message",imMessageOrderEntity);
                        activity.startActivity(intent);

                        getServiceAccountRequesting = false;

                        progressDialog.dismiss();


                    }

                    @Override
                    public void onError(Throwable t) {


                        Logger.e(t, "zhangnong");

                        handleError("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Always dismisses the dialog and clears the flag first. It then shows the
                    // server message, a re-login prompt plus a login-expired broadcast for the
                    // expired code, or the default failure text when nothing usable parsed.
                    private void handleError(String result) {
                        progressDialog.dismiss();

                        getServiceAccountRequesting = false;

                        Logger.w("requestServiceAccount onFailed:" + result);

                        String defaultError = activity.getResources().getString(R.string.get_service_account_failed);

                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);

                        if (responseEntity == null) {

                            Toast.makeText(activity, defaultError, Toast.LENGTH_SHORT).show();
                            return;

                        }
                        if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.re_login, Toast.LENGTH_SHORT).show();
                            }
                            AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                        }else{

                            // The server message wins when it is non-empty; otherwise the default
                            // text read from resources is used.
                            String msg = "";

                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                msg = responseEntity.getMsg();
                            }else {
                                msg = defaultError;
                            }

                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }


    /**
     * 添加再次购买按钮
     */
    private void addBuyAgainButton(final OrderDetailsResponseEntity orderDetail, boolean hasMargin, boolean isAlive){
        if(orderDetail.getProds() == null || orderDetail.getProds().isEmpty()){
            return;
        }
        // Only the first product's specsType is checked, so a mixed order follows its first item.
        if(TextUtils.equals(orderDetail.getProds().get(0).getSpecsType(),"2")){
            return;
        }
        if(EnumOrderType.getType(orderDetail.getOrder_status()) == EnumOrderType.TO_PAY_TYPE){
            return;
        }
        // Converting 10dp and 5dp to pixels here keeps the button size the same across screen
        // densities. The same two values are used for margins and padding.
        int horizontalMargin = DensityUtil.dp2px(activity,10);
        int verticalMargin = DensityUtil.dp2px(activity,5);

        TextView buyAgainBtn = new TextView(activity);
        LinearLayout.LayoutParams buyAgainLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(hasMargin){
            buyAgainLayoutParams.setMargins(0,0,horizontalMargin,0);
        }
        buyAgainBtn.setLayoutParams(buyAgainLayoutParams);
        if(isAlive){
            buyAgainBtn.setBackgroundResource(R.drawable.red_line_bg);
            buyAgainBtn.setTextColor(activity.getResources().getColor(R.color.red));
        }else {
            buyAgainBtn.setBackgroundResource(R.drawable.red_solid_bg);
            buyAgainBtn.setTextColor(activity.getResources().getColor(R.color.white));
        }

        buyAgainBtn.setText(R.string.buy_again);
        buyAgainBtn.setPadding(horizontalMargin,verticalMargin,horizontalMargin,verticalMargin);
        buyAgainBtn.setTextSize(14);

        buyAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login check is done at click time, not at bind time, because the session can
                // expire while the page is open.
                if(AppState.getUserInfo() == null){
                    Toast.makeText(activity,R.string.re_login,Toast.LENGTH_SHORT).show();
                    return;
                }

                // The listener holds the orderDetail passed to this call, not the field, so it
                // keeps using the order from that bind.
                buyAgain(orderDetail);

            }
        });

        // The button is appended, so callers must call this method at the position where the
        // button should appear among the others.
        confirmContainer.addView(buyAgainBtn);
    }

    /**
     * Puts the order number on the system clipboard as plain text and confirms with a toast. An
     * empty or null number does nothing. The toast appears only when the clipboard service was
     * obtained.
     */
    private void copyToClipboard(String orderNo){
        if(TextUtils.isEmpty(orderNo)){
            return;
        }

        ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", orderNo);
        if(cmb != null){
            cmb.setPrimaryClip(mClipData);
            Toast.makeText(activity, R.string.order_no_copy_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * timeStamp is the number of milliseconds left, not a point in time. The timer ticks once per
     * second, and when it ends showClosedState switches the page to the closed layout. Any earlier
     * timer is cancelled first, so repeated binds never leave two timers writing to countDownText.
     */
    private void startCountDown(long timeStamp){

        if(countDownTimer != null){
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(timeStamp, 1000) {

            @Override
            public void onFinish() {

                showClosedState();
            }

            @Override
            public void onTick(long millisUntilFinished) {

                // For example, 5,025,000 ms is 5025 s. Seconds = 5025 % 60 = 45, minutes = 83 % 60
                // = 23, hours = 5025 / 3600 = 1.
                int seconds = (int) (millisUntilFinished / 1000 % 60);
                int minutes = (int) (millisUntilFinished / 1000 / 60 % 60);
                int hours   = (int) (millisUntilFinished / 1000 / 3600);

                // Values below 10 get a leading zero, so the example shows "01", "23" and "45".
                // Hours are not wrapped at 24, so 100 hours prints as "100".
                String secondText = (seconds > 9)?(String.valueOf(seconds)):("0" + String.valueOf(seconds));
                String minuteText = (minutes > 9)?(String.valueOf(minutes)):("0" + String.valueOf(minutes));
                String hourText = (hours > 9)?(String.valueOf(hours)):("0" + String.valueOf(hours));

                // count_down_format receives hours, minutes and seconds as three string arguments.
                countDownText.setText(activity.getResources().getString(R.string.count_down_format,hourText,minuteText,secondText));

            }
        };

        countDownTimer.start();
    }

    @SuppressLint("CheckResult")
    private void bindOrderDetail(final OrderDetailsResponseEntity orderDetail){
        if(orderDetail == null){

            //隐藏赠品
            giftView.setVisibility(View.GONE);

            return;
        }

        //绑定赠品
        if (orderDetail.getGiftList() != null && !orderDetail.getGiftList().isEmpty()){

            List<CartProductItem> giftItemList = new ArrayList<>();

            for(GiftItem giftItem : orderDetail.getGiftList()){

                CartProductItem cartProductItem = new CartProductItem();
                cartProductItem.setGiftNum(giftItem.getGiftNum());
                cartProductItem.setGiftSpecsImg(giftItem.getGiftSpecsImg());
                cartProductItem.setGiftSpecsName(giftItem.getGiftSpecsName());
                cartProductItem.setProdName(giftItem.getProdName());
                cartProductItem.setRule_prod(giftItem.getProdId());
                cartProductItem.setShop_id(orderDetail.getShop_id());

                giftItemList.add(cartProductItem);

            }
            giftAdapter.setItems(giftItemList);
            giftView.setVisibility(View.VISIBLE);
        }else {
            //隐藏赠品
            giftView.setVisibility(View.GONE);
        }


        // Old buttons are removed so a reload never duplicates them. The 10dp and 5dp sizes are
        // reused by every button built below.
        confirmContainer.removeAllViews();
        int horizontalMargin = DensityUtil.dp2px(activity,10);
        int verticalMargin = DensityUtil.dp2px(activity,5);

        //设置状态
        switch (EnumOrderType.getType(orderDetail.getOrder_status())){
            case TO_PAY_TYPE://待付款

                // Everything in this case, the countdown and both buttons, depends on there being
                // products. With an empty list the page shows no to-pay buttons.
                if(orderDetail.getProds() != null && !orderDetail.getProds().isEmpty()){
                    //判断商品是否都是失效状态
                    boolean allInvalid = true;
                    // Product status -1 marks an unusable product. allInvalid stays true only when
                    // every product has that status; the first valid one ends the loop.
                    for(OrderDetailProductItem item : orderDetail.getProds()){
                        if(item.getStatus() != -1){
                            allInvalid = false;
                            break;
                        }
                    }
                    // An order whose products are all unusable gets a different message, no
                    // countdown and no pay button, and its cancel button is relabelled as remove.
                    if(allInvalid){
                        toPayText.setText(activity.getResources().getString(R.string.yikkyzzzkkxj));
                    }else {
                        toPayText.setText(activity.getResources().getString(R.string.todo_pay_intime));


                        //倒计时
                        DateUtils.fetchNetworkTime(new DateUtils.TimeCallback() {
                            @Override
                            public void onResult(long currentTime) {

                                if(currentTime > 0){//获取网络时间成功

                                    countDownText.setVisibility(View.VISIBLE);

                                    // The payment window is 30 minutes from create_time: 1000 * 60
                                    // * 30 = 1,800,000 ms, which fits in an int before being added
                                    // to the long. For example, an order created 10 minutes before
                                    // currentTime leaves 1,200,000 ms, which is 00:20:00.
                                    long restTime = orderDetail.getCreate_time() + 1000 * 60 * 30 - currentTime;
                                    if (restTime > 0) {//开启倒计时
                                        startCountDown(restTime);
                                    }else {//直接变为已关闭状态
                                        // A deadline that has already passed switches straight to
                                        // the closed layout, without starting a timer.
                                        showClosedState();
                                    }

                                }else {


                                    long currentMills = System.currentTimeMillis();
                                    // If the device clock is not after create_time, no meaningful
                                    // remaining time can be computed from it, so the countdown
                                    // stays hidden.
                                    if(currentMills - orderDetail.getCreate_time() <= 0){//系统时间小于商品创建时间或相等
                                        countDownText.setVisibility(View.GONE);

                                        return;
                                    }

                                    countDownText.setVisibility(View.VISIBLE);

                                    long restTime = orderDetail.getCreate_time() + 1000 * 60 * 30 - currentMills;
                                    if (restTime > 0) {//开启倒计时
                                        startCountDown(restTime);
                                    }else {//直接变为已关闭状态
                                        showClosedState();
                                    }

                                }

                            }
                        });

                    }


                    countDownIcon.setImageResource(R.mipmap.payment);

                    // The same button either cancels or removes, depending on allInvalid. Both
                    // labels lead to the same delete request below; only the dialog text differs.
                    TextView cancelBtn = new TextView(activity);
                    LinearLayout.LayoutParams cancelLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    cancelLayoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
                    cancelBtn.setLayoutParams(cancelLayoutParams);
                    cancelBtn.setBackgroundResource(R.drawable.red_line_bg);
                    cancelBtn.setPadding(horizontalMargin,verticalMargin,horizontalMargin, verticalMargin);
                    cancelBtn.setText(allInvalid?R.string.remove_order:R.string.cancel_order);
                    cancelBtn.setTextSize(14);
                    cancelBtn.setTextColor(activity.getResources().getColor(R.color.red));

                    // A final copy is needed because the anonymous listener cannot capture the
                    // non-final allInvalid.
                    final boolean finalAllInvalid = allInvalid;
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(AppState.getUserInfo() == null){
                                Toast.makeText(activity,R.string.re_login,Toast.LENGTH_SHORT).show();
                                return;
                            }

                            final ToastDialog toastDialog = new ToastDialog(activity);
                            toastDialog.setMessage(finalAllInvalid?activity.getResources().getString(R.string.remove_this_order):activity.getResources().getString(R.string.cancel_this_order));
                            // In this ToastDialog callback, the delete request is sent from
                            // onCancel, and onConfirm does nothing.
                            toastDialog.setCallback(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {

                                    if(orderDetail.getProds() != null && !orderDetail.getProds().isEmpty()){

                                        //组装商品id
                                        StringBuilder stringBuilder = new StringBuilder();
                                        for(int i=0;i<orderDetail.getProds().size();i++){

                                            stringBuilder.append(orderDetail.getProds().get(i).getId());

                                            if(i<orderDetail.getProds().size() - 1){
                                                stringBuilder.append(",");
                                            }

                                        }


                                        //组装请求参数
                                        //请求删除订单
                                        DeleteOrderRequestEntity requestEntity = new DeleteOrderRequestEntity();
                                        requestEntity.setId(stringBuilder.toString());
                                        // Token and user id are filled only when a user is logged
                                        // in. The click handler already returned earlier for a
                                        // missing user.
                                        if(AppState.getUserInfo() != null) {
                                            requestEntity.setToken(AppState.getUserInfo().getToken());
                                            requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                                        }

                                        requestDeleteOrder(requestEntity);

                                    }

                                }
                            });
                            toastDialog.show();


                        }
                    });
                    confirmContainer.addView(cancelBtn);

                    // Paying makes sense only when at least one product is still valid, so an
                    // all-invalid order gets the remove button alone.
                    if(!allInvalid){
                        TextView payBtn = new TextView(activity);
                        LinearLayout.LayoutParams payLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        payBtn.setLayoutParams(payLayoutParams);
                        payBtn.setBackgroundResource(R.drawable.red_solid_bg);
                        payBtn.setPadding(horizontalMargin,verticalMargin,horizontalMargin,verticalMargin);
                        payBtn.setText(R.string.pay);
                        payBtn.setTextSize(14);
                        payBtn.setTextColor(activity.getResources().getColor(R.color.white));
                        payBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if(AppState.getUserInfo() == null){
                                    Toast.makeText(activity,R.string.re_login,Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The pay screen receives the same comma-joined product id string
                                // under "product_list".
                                if(orderDetail.getProds() != null && !orderDetail.getProds().isEmpty()){

                                    //组装商品id
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for(int i=0;i<orderDetail.getProds().size();i++){

                                        stringBuilder.append(orderDetail.getProds().get(i).getId());

                                        if(i<orderDetail.getProds().size() - 1){
                                            stringBuilder.append(",");
                                        }

                                    }

                                    Intent intent = new Intent(activity, OrderPayDetailActivity.class);
                                    intent.putExtra("product_list", stringBuilder.toString());
                                    activity.startActivity(intent);
                                }

                            }
                        });
                        confirmContainer.addView(payBtn);
                    }
                }


                break;
            // In this to-send case, a first product with specsType "2" or "3", or a missing
            // product list, hides the action bar. The break inside the if exits the switch, so no
            // after-sale or buy-again button is added.
            case TO_SEND_TYPE://待发货
                toPayText.setText(R.string.goods_no_send);
                countDownIcon.setImageResource(R.mipmap.payment);


                if(orderDetail.getProds() != null && !orderDetail.getProds().isEmpty()){
                    if(TextUtils.equals(orderDetail.getProds().get(0).getSpecsType(),"2")){
                        actionBarView.setVisibility(View.GONE);
                        break;
                    }

                    if(TextUtils.equals(orderDetail.getProds().get(0).getSpecsType(),"3")){//隐藏
                        actionBarView.setVisibility(View.GONE);
                        break;
                    }
                }else {
                    actionBarView.setVisibility(View.GONE);
                    break;
                }



                // The after-sale button gets a 10dp right margin because the buy-again button may
                // follow it.
                TextView afterSaleBtn = new TextView(activity);
                LinearLayout.LayoutParams afterSaleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                afterSaleLayoutParams.setMargins(0,0,horizontalMargin,0);
                afterSaleBtn.setLayoutParams(afterSaleLayoutParams);
                afterSaleBtn.setBackgroundResource(R.drawable.red_line_bg);
                afterSaleBtn.setPadding(horizontalMargin,verticalMargin,horizontalMargin,verticalMargin);
                afterSaleBtn.setText(R.string.apply_after_sales);
                afterSaleBtn.setTextSize(14);
                afterSaleBtn.setTextColor(activity.getResources().getColor(R.color.red));

                afterSaleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(AppState.getUserInfo() == null){
                            Toast.makeText(activity,R.string.re_login,Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The after-sale message describes only the first product of the order,
                        // with its ids narrowed to int for ImMessageAfterSalesEntity.
                        if(orderDetail.getProds() != null && !orderDetail.getProds().isEmpty()){
                            //传递产品的对象
                            OrderDetailProductItem productItem = orderDetail.getProds().get(0);
                            if(productItem == null){
                                return;
                            }
                            ImMessageAfterSalesEntity imMessageAfterSalesEntity = new ImMessageAfterSalesEntity();
                            imMessageAfterSalesEntity.setOrder_item_id((int)productItem.getId());
                            imMessageAfterSalesEntity.setOrder_title(activity.getResources().getString(R.string.after_sales_title));
                            // after_sales_desc is formatted with the order number. The same number
                            // also fills order_item_no.
                            imMessageAfterSalesEntity.setOrder_desc(activity.getResources().getString(R.string.after_sales_desc,orderDetail.getOrder_no()));
                            imMessageAfterSalesEntity.setOrder_item_no(orderDetail.getOrder_no());
                            imMessageAfterSalesEntity.setNum(productItem.getNum());
                            imMessageAfterSalesEntity.setProduct_id((int)productItem.getProduct_id());
                            imMessageAfterSalesEntity.setProduct_name(productItem.getProduct_name());
                            imMessageAfterSalesEntity.setSpecsId(productItem.getSpecsId());
                            imMessageAfterSalesEntity.setSpecs_name(productItem.getSpecs_name());
                            imMessageAfterSalesEntity.setImg(productItem.getCarousel_img());
                            imMessageAfterSalesEntity.setPrice(productItem.getThen_price());

                            Intent intent = new Intent(activity, AfterSaleServiceActivity.class);
                            // AfterSaleServiceActivity receives the message as a JSON string under
                            // "after_sales_message", not as a Parcelable.
                            intent.putExtra("after_sales_message", imMessageAfterSalesEntity.toJsonString());
                            activity.startActivity(intent);


                    }

                }
            });

                confirmContainer.addView(afterSaleBtn);



                // Placed after the after-sale button with no margin and in the solid style, as the
                // last button in this row.
                addBuyAgainButton(orderDetail, false, false);

                break;
            // In this to-receive case, the buttons are added in this order: check logistics, then
            // buy again (unless specsType is "3"), then confirm receipt. An empty product list
            // hides the action bar instead.
            case TO_RECEIVE_TYPE://待收货
                toPayText.setText(R.string.goods_no_get);
                countDownIcon.setImageResource(R.mipmap.payment);

                if(orderDetail.getProds() != null && !orderDetail.getProds().isEmpty()){

                    TextView checkLogisticsBtn = new TextView(activity);
                    LinearLayout.LayoutParams checkLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    checkLayoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
                    checkLogisticsBtn.setLayoutParams(checkLayoutParams);
                    checkLogisticsBtn.setBackgroundResource(R.drawable.red_line_bg);
                    checkLogisticsBtn.setPadding(horizontalMargin,verticalMargin,horizontalMargin,verticalMargin);
                    checkLogisticsBtn.setText(R.string.check_logistics);
                    checkLogisticsBtn.setTextSize(14);
                    checkLogisticsBtn.setTextColor(activity.getResources().getColor(R.color.red));

                    checkLogisticsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(AppState.getUserInfo() == null){
                                Toast.makeText(activity,R.string.re_login,Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if(orderDetail.getProds() == null || orderDetail.getProds().isEmpty()){
                                return;
                            }

                            //跳转至物流详情
                            String orderID = orderDetail.getProds().get(0).getId() + "";
                            Intent intent = new Intent(activity, LogisticsInfoActivity.class);
                            intent.putExtra("order_id", orderID);

                            activity.startActivity(intent);

                        }
                    });

                    confirmContainer.addView(checkLogisticsBtn);

                    if(!TextUtils.equals(orderDetail.getProds().get(0).getSpecsType(),"3")){
                        // Outlined style with a right margin, because the confirm button follows.
                        addBuyAgainButton(orderDetail, true, true);
                    }

                    TextView confirmBtn = new TextView(activity);
                    LinearLayout.LayoutParams confirmLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    confirmBtn.setLayoutParams(confirmLayoutParams);
                    confirmBtn.setBackgroundResource(R.drawable.red_solid_bg);
                    confirmBtn.setPadding(horizontalMargin,verticalMargin,horizontalMargin,verticalMargin);
                    confirmBtn.setText(R.string.confirm_receipt);
                    confirmBtn.setTextSize(14);
                    confirmBtn.setTextColor(activity.getResources().getColor(R.color.white));

                    confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(AppState.getUserInfo() == null){
                                Toast.makeText(activity,R.string.re_login,Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // This reads the field, not the captured parameter, because
                            // requestConfirmReceipt works from the field as well.
                            if(orderDetails == null){
                                return;
                            }

                            final ToastDialog toastDialog = new ToastDialog(activity);
                            toastDialog.setMessage(activity.getResources().getString(R.string.comfirm_get_goods));
                            // Here too the request is sent from onCancel, and onConfirm does
                            // nothing.
                            toastDialog.setCallback(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {

                                    requestConfirmReceipt();

                                }
                            });
                            toastDialog.show();
                        }
                    });

                    confirmContainer.addView(confirmBtn);
                }else {
                    actionBarView.setVisibility(View.GONE);
                }
                break;
            // In this to-evaluate case, buy again (unless specsType is "3") is followed by the
            // evaluate button. EvaluateActivity receives the first product's id as text under
            // "order_id".
            case TO_COMMENT_TYPE://待评价
                toPayText.setText(R.string.go_to_dapingjia);
                countDownIcon.setImageResource(R.mipmap.payment);

                if(orderDetail.getProds() != null && !orderDetail.getProds().isEmpty()){

                    if(!TextUtils.equals(orderDetail.getProds().get(0).getSpecsType(),"3")){
                        addBuyAgainButton(orderDetail, true, true);
                    }

                    TextView commodityEvaluationBtn = new TextView(activity);
                    LinearLayout.LayoutParams evaluationLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    commodityEvaluationBtn.setLayoutParams(evaluationLayoutParams);
                    commodityEvaluationBtn.setBackgroundResource(R.drawable.red_solid_bg);
                    commodityEvaluationBtn.setPadding(horizontalMargin,verticalMargin,horizontalMargin,verticalMargin);
                    commodityEvaluationBtn.setText(R.string.commodity_evaluation);
                    commodityEvaluationBtn.setTextSize(14);
                    commodityEvaluationBtn.setTextColor(activity.getResources().getColor(R.color.white));

                    commodityEvaluationBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(AppState.getUserInfo() == null){
                                Toast.makeText(activity,R.string.re_login,Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if(orderDetail.getProds() == null || orderDetail.getProds().isEmpty()){
                                return;
                            }

                            String orderID = orderDetail.getProds().get(0).getId() + "";
                            Intent intent = new Intent(activity, EvaluateActivity.class);
                            intent.putExtra("order_id", orderID);

                            activity.startActivity(intent);

                        }
                    });

                    confirmContainer.addView(commodityEvaluationBtn);
                }else {
                    actionBarView.setVisibility(View.GONE);
                }
                break;
            // In this already-evaluated case, the bar is hidden when there are no products or when
            // specsType is "2". Otherwise a lone solid buy-again button is added unless specsType
            // is "3". The evaluation block is filled further down.
            case USER_COMMENTED_TYPE://已评价
                toPayText.setText(R.string.yipingjia);
                countDownIcon.setImageResource(R.mipmap.eval);

                if(orderDetail.getProds() == null || orderDetail.getProds().isEmpty()){
                    actionBarView.setVisibility(View.GONE);
                    break;
                }


                if(TextUtils.equals(orderDetail.getProds().get(0).getSpecsType(),"2")){
                    actionBarView.setVisibility(View.GONE);
                    break;
                }

                if(!TextUtils.equals(orderDetail.getProds().get(0).getSpecsType(),"3")){
                    addBuyAgainButton(orderDetail, false, false);
                }
                break;
            // Type 2 shows the return text and any other type shows the refund-only text. State 2
            // appends the success text; any other state appends the processing text. With no
            // after-sale data, only the processing text is shown. This status never has buttons.
            case AFTER_SALE_TYPE://售后处理
                if (orderDetail.getAfterSale() == null) {
                    toPayText.setText(R.string.after_sale_noatice_1);
                }else {

                    //类型
                    String typeText = "";
                    if(orderDetail.getAfterSale().getType() == 2){//退货
                        typeText = activity.getResources().getString(R.string.tuihuo);
                    }else {
                        typeText = activity.getResources().getString(R.string.refund_only);
                    }

                    //状态
                    String stateText = "";
                    if(orderDetail.getAfterSale().getState() == 2){//处理成功
                        stateText = activity.getResources().getString(R.string.sale_after_state_success);
                    }else{
                        stateText = activity.getResources().getString(R.string.after_sale_noatice_1);
                    }

                    toPayText.setText(typeText + stateText);
                }

                actionBarView.setVisibility(View.GONE);
                break;
            // The closed text is shown at once. A remove button is added, followed by buy again
            // unless the first product's specsType is "3".
            case CLOSE_TYPE://已关闭
                toPayText.setText(R.string.order_is_svzzxb);
                countDownIcon.setImageResource(R.mipmap.close_order);
                countDownText.setText(R.string.this_order_already_closed);
                countDownText.setVisibility(View.VISIBLE);

                if(orderDetail.getProds() != null && !orderDetail.getProds().isEmpty()){

                    OrderDetailProductItem item = orderDetail.getProds().get(0);

                    TextView deleteBtn = new TextView(activity);
                    LinearLayout.LayoutParams deleteLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The remove button gets side margins only when a buy-again button will follow
                    // it, matching the check below.
                    if(!TextUtils.equals(item.getSpecsType(),"3")){
                        deleteLayoutParams.setMargins(horizontalMargin, 0, horizontalMargin,0);
                    }
                    deleteBtn.setLayoutParams(deleteLayoutParams);
                    deleteBtn.setBackgroundResource(R.drawable.red_line_bg);
                    deleteBtn.setPadding(horizontalMargin,verticalMargin,horizontalMargin,verticalMargin);
                    deleteBtn.setText(R.string.remove_order);
                    deleteBtn.setTextSize(14);
                    deleteBtn.setTextColor(activity.getResources().getColor(R.color.red));

                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(AppState.getUserInfo() == null){
                                Toast.makeText(activity,R.string.re_login,Toast.LENGTH_SHORT).show();
                                return;
                            }

                            final ToastDialog toastDialog = new ToastDialog(activity);
                            toastDialog.setMessage(activity.getResources().getString(R.string.remove_this_order));
                            toastDialog.setCallback(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {


                                }

                                @Override
                                public void onCancel() {

                                    if(orderDetail.getProds() != null && !orderDetail.getProds().isEmpty()){

                                        //组装商品id
                                        StringBuilder stringBuilder = new StringBuilder();
                                        for(int i=0;i<orderDetail.getProds().size();i++){

                                            stringBuilder.append(orderDetail.getProds().get(i).getId());

                                            if(i<orderDetail.getProds().size() - 1){
                                                stringBuilder.append(",");
                                            }

                                        }


                                        //请求删除订单
                                        DeleteOrderRequestEntity requestEntity = new DeleteOrderRequestEntity();
                                        requestEntity.setId(stringBuilder.toString());
                                        if(AppState.getUserInfo() != null) {
                                            requestEntity.setToken(AppState.getUserInfo().getToken());
                                            requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                                        }

                                        requestDeleteOrder(requestEntity);

                                    }

                                }
                            });
                            toastDialog.show();


                        }
                    });

                    // The remove button goes in first, so it appears to the left of the buy-again
                    // button.
                    confirmContainer.addView(deleteBtn);

                    if(!TextUtils.equals(item.getSpecsType(),"3")){
                        //添加再次购买按钮
                        addBuyAgainButton(orderDetail, false, false);
                    }


                }else {
                    actionBarView.setVisibility(View.GONE);
                }

                break;
            // An unrecognised status hides the status line and adds no buttons. actionBarView
            // keeps whatever visibility it had.
            default:
                toPayText.setVisibility(View.GONE);
                break;
        }

        consigneeName.setText(orderDetail.getConsignee_name());
        consigneePhone.setText(orderDetail.getConsignee_phone());
        consigneeAddress.setText(orderDetail.getConsignee_address());
        shopNameText.setText(orderDetail.getShop_name());

        //设置总计
        String sumMoneyText = StringUtils.formatPrice(String.valueOf(orderDetail.getSum_money()));
        productTotalText.setText(activity.getResources().getString(R.string.total_money_format,sumMoneyText));

        //礼品卡
        double cardPrice = orderDetail.getCard_id_discount();
        // The gift card, beans and discount amounts each show "0" when zero or negative, and their
        // formatted value otherwise. For example, a 12.5 discount shows formatPrice("12.5") inside
        // price_format.
        String cardText = "0";
        if(cardPrice > 0){
            cardText = StringUtils.formatPrice(String.valueOf(cardPrice));
        }
        giftCardText.setText(activity.getResources().getString(R.string.price_format,String.valueOf(cardText)));

        double beansPrice = orderDetail.getBeans_price();
        String beansPriceText = "0";
        if(beansPrice > 0){
            beansPriceText = StringUtils.formatPrice(String.valueOf(beansPrice));
        }
        saleText.setText(activity.getResources().getString(R.string.price_format,String.valueOf(beansPriceText)));

        //设置优惠
        double discount = orderDetail.getDiscount();
        String discountText = "0";
        if(discount > 0){
            discountText = StringUtils.formatPrice(String.valueOf(discount));
        }
        refundNoticeText.setText(activity.getResources().getString(R.string.price_format,String.valueOf(discountText)));

        //设置共计
        String orderPriceText = StringUtils.formatPrice(String.valueOf(orderDetail.getTotal_money()));
        setPriceText(orderPriceText);

        // Vertical scrolling is turned off so the list sizes to its content and the enclosing
        // TScrollView does all the scrolling.
        LinearLayoutManager orderLayoutManager = new LinearLayoutManager(activity){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        orderLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderProductList.setLayoutManager(orderLayoutManager);
        //设置分隔线
        if(orderProductList.getAdapter() == null){
            orderProductList.addItemDecoration(new SpaceItemDecoration(activity, 0,0,1,0));
        }
        // A new OrderAdapter is built on every bind and filled with the flattened rows.
        OrderAdapter adapter = new OrderAdapter(activity);
        orderProductList.setAdapter(adapter);

        adapter.setItems(convertToOrderItemList(orderDetail));

        //底部信息
        orderNoText.setText(orderDetail.getOrder_no());
        // The copy button is shown only when there is an order number to copy.
        if(TextUtils.isEmpty(orderDetail.getOrder_no())){
            copyNumView.setVisibility(View.GONE);
        }else {
            copyNumView.setVisibility(View.VISIBLE);
        }
        orderTimeText.setText(DateUtils.formatDateTime(orderDetail.getCreate_time()));

        //待付款和待发货状态不显示发货、收货时间及物流信息
        if(orderDetail.getOrder_status() == EnumOrderType.TO_PAY_TYPE.getCode() || orderDetail.getOrder_status() == EnumOrderType.TO_SEND_TYPE.getCode()){
            shippingTimeView.setVisibility(View.GONE);
            logisticsContainer.setVisibility(View.GONE);
            takeGoodsTimeView.setVisibility(View.GONE);
        }else {

            // With no delivery id, the logistics block is cleared and hidden even if
            // requestLogisticsInfo had just filled it.
            if(TextUtils.isEmpty(orderDetail.getDelivery_id())){
                logisticsContext.setText("");
                logisticsTimeText.setText("");
                logisticsContainer.setVisibility(View.GONE);
            }

            //判断发货时间
            if(orderDetail.getSend_time() > 0){
                shippingTimeText.setText(DateUtils.formatDateTime(orderDetail.getSend_time()));
            }else {
                shippingTimeView.setVisibility(View.GONE);
            }

            if(orderDetail.getReceived_time() > 0){
                takeGoodsTimeText.setText(DateUtils.formatDateTime(orderDetail.getReceived_time()));
            }else {
                takeGoodsTimeView.setVisibility(View.GONE);
            }
        }


        //评价区域
        if(orderDetail.getOrder_status() == EnumOrderType.USER_COMMENTED_TYPE.getCode()){
            evaluateView.setVisibility(View.VISIBLE);

            //头像
            if(CacheUtils.isContextAlive(activity)) {
                RequestOptions options = new RequestOptions();
                options.placeholder( R.mipmap.icon_head_img_default );
                Glide.with(activity).load(orderDetail.getConsumer_head_img()).apply(options).into(headView);
            }

            //名称
            nickNameText.setText(orderDetail.getConsumer_name());

            //评价星级
            int starNumber = orderDetail.getAppraise_star();
            // Ratings above 5 are capped at 5; lower values go to the RatingBar as they are.
            if(starNumber > 5){
                starNumber = 5;
            }
            evaluateRatingBar.setRating(starNumber);


            //评价时间
            String appraiseTime = DateUtils.formatDate(orderDetail.getAppraise_time());

            evaluateTimeText.setText(appraiseTime);


            //评语
            if(!TextUtils.isEmpty(orderDetail.getAppraise_note())){
                evaluateContentText.setText(orderDetail.getAppraise_note());
            }

            //图片
            String imagesText = orderDetail.getAppraise_img();
            // The image field is a comma-separated list. For example, "a.jpg,b.jpg" gives two
            // images and "a.jpg" gives one. String.split drops trailing empty parts, so "a.jpg,"
            // also gives one.
            if(!TextUtils.isEmpty(imagesText)){
                List<String> imageArray = new ArrayList<>();

                if(imagesText.contains(",")){//多张图片
                    Collections.addAll(imageArray,imagesText.split(","));
                }else {//一张图片
                    imageArray.add(imagesText);
                }

                //设置数据源
                imageAdapter.setImages(imageArray);

                //设置适配器
                evaluateImageList.setAdapter(imageAdapter);

            }

            //回复
            if(!TextUtils.isEmpty(orderDetail.getFarmer_reply())){
                replyContentText.setText(orderDetail.getFarmer_reply());
            }

        }


    }


    /**
     * The bottom action bar. It is hidden for statuses or product types that have no actions.
     */
    private View actionBarView;

    /**
     * Builds "¥ " plus the price and styles it. For example, "59.90" gives "¥ 59.90", which is 7
     * characters. The size and bold spans cover 7 - 5 = 2 to 7, so only the digits are 22dp and
     * bold. The red color span starts 2 earlier, at 0, so it also covers the "¥ " prefix.
     */
    private void setPriceText(String priceText){

        String text = "¥ " + priceText;

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        //设置尺寸
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(22, true);
        spannableStringBuilder.setSpan(sizeSpan, spannableStringBuilder.length() - priceText.length(),
                spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        //设置颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        spannableStringBuilder.setSpan(colorSpan, spannableStringBuilder.length() - priceText.length() - 2,
                spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        //字体样式
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableStringBuilder.setSpan(styleSpan, spannableStringBuilder.length() - priceText.length(),
                spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        payAmountText.setText(spannableStringBuilder);
    }

    @Override
    protected void initParams() {
        // Registers the activity with the app's ActivityManager.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initListener() {
        titleText.setText(R.string.order_detail);
        Intent intent = getIntent();
        // The status extra only decides which request field carries the id: to-pay or closed
        // orders send it as order_id, and others send it as id. A missing extra reads as 0.
        orderId = intent.getStringExtra("order_id");
        int orderType = intent.getIntExtra("order_status", 0);


        // Without a logged-in user, nothing is requested and the page stays empty apart from the
        // toast.
        if(AppState.getUserInfo() == null){
            Toast.makeText(activity,R.string.re_login,Toast.LENGTH_SHORT).show();
            return;
        }
        //请求订单详情
        OrderDetailsRequestEntity requestEntity = new OrderDetailsRequestEntity();
        if(orderType == EnumOrderType.TO_PAY_TYPE.getCode() || orderType == EnumOrderType.CLOSE_TYPE.getCode()){
            requestEntity.setOrder_id(orderId);
        }else{
            requestEntity.setId(orderId);
        }

        requestEntity.setToken(AppState.getUserInfo().getToken());
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());

        requestOrderDetail(requestEntity);


    }

    @Override
    protected void initData() {
        // Looks up every view and prepares both static lists. initListener and initView use these
        // fields, so they depend on this method having run.
        backBtn = findViewById(R.id.back_view);
        headerView = findViewById(R.id.header_view);
        titleText = (TextView)findViewById(R.id.title_text);
        toolBar = (Toolbar)findViewById(R.id.toolbar);
        backView = (ImageView)findViewById(R.id.back_icon);
        scrollView = (TScrollView) findViewById(R.id.scroll_view);
        toPayText = (TextView)findViewById(R.id.to_pay_text);
        countDownIcon = (ImageView) findViewById(R.id.count_down_icon);
        countDownText = (TextView)findViewById(R.id.count_down_text);
        countDownText.setVisibility(View.GONE);//默认隐藏倒计时

        consigneeName = (TextView)findViewById(R.id.name_text);
        consigneePhone = (TextView)findViewById(R.id.phone_text);
        consigneeAddress = (TextView)findViewById(R.id.address_text);
        shopNameText = (TextView)findViewById(R.id.shop_name_text);
        orderProductList = (RecyclerView)findViewById(R.id.order_detail_product_list);

        orderTimeText = (TextView)findViewById(R.id.order_created_time_text);
        orderNoText = (TextView)findViewById(R.id.order_no_text);
        copyNumView = (TextView) findViewById(R.id.copy_view);
        shippingTimeView = findViewById(R.id.shipping_time_layout);
        shippingTimeText = (TextView)findViewById(R.id.shipping_time_text);
        logisticsContainer = findViewById(R.id.logistics_container);
        logisticsContext = (TextView)findViewById(R.id.logistics_content);
        logisticsTimeText = (TextView)findViewById(R.id.logistics_time);
        takeGoodsTimeView = findViewById(R.id.take_goods_time_layout);
        takeGoodsTimeText = (TextView)findViewById(R.id.take_goods_time_text);
        productTotalText = (TextView)findViewById(R.id.product_total_text);
        giftCardText = (TextView)findViewById(R.id.gift_card_text);
        saleText = (TextView)findViewById(R.id.sale_text);
        refundNoticeText = (TextView)findViewById(R.id.refund_notice_text);
        payAmountText = (TextView)findViewById(R.id.pay_amount_text);
        serviceView = (TextView)findViewById(R.id.contact_service);

        evaluateView = findViewById(R.id.evaluate_item_layout);
        headView = (CircleImageView) findViewById(R.id.head_image_view);
        nickNameText = (TextView)findViewById(R.id.nick_name_text);
        evaluateTimeText = (TextView ) findViewById(R.id.evaluate_time_text);
        evaluateContentText = (TextView) findViewById(R.id.evaluate_text_view);
        evaluateRatingBar = (RatingBar) findViewById(R.id.rating_bar);
        evaluateImageList = (RecyclerView) findViewById(R.id.image_list);
        replyContentText = (TextView)findViewById(R.id.reply_detail_text);
        // Nested scrolling is turned off on the inner lists so that they do not compete with the
        // outer TScrollView.
        evaluateImageList.setNestedScrollingEnabled(false);

        //设置效果
        LinearLayoutManager evaluateImageLayoutManager = new LinearLayoutManager(activity);
        // Evaluation images are laid out in a horizontal row.
        evaluateImageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        evaluateImageList.setLayoutManager(evaluateImageLayoutManager);
        SpaceItemDecoration divider = new SpaceItemDecoration(activity,  0, 10, 0, 0);
        evaluateImageList.addItemDecoration(divider);

        // The image adapter is created here, but it is attached only in bindOrderDetail when
        // images exist.
        imageAdapter = new ImagePreviewAdapter(activity);

        actionBarView = findViewById(R.id.action_bar_view);
        confirmContainer = (LinearLayout)findViewById(R.id.confirm_container);

        giftView = findViewById(R.id.gift_view);
        RecyclerView giftListView = (RecyclerView)findViewById(R.id.gift_list);
        giftListView.setNestedScrollingEnabled(false);
        //设置效果
        LinearLayoutManager giftLayoutManager = new LinearLayoutManager(activity);
        giftLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        giftListView.setLayoutManager(giftLayoutManager);
        SpaceItemDecoration giftDivider = new SpaceItemDecoration(activity,  0, 0, 10, 0);
        giftListView.addItemDecoration(giftDivider);

        // The gift list gets its adapter once here; bindOrderDetail only replaces its items.
        giftAdapter = new GiftAdapter(activity);
        giftListView.setAdapter(giftAdapter);

        // Color.alpha(0) evaluates to 0, which as a color is fully transparent. The title starts
        // invisible over the header, and the back icon starts white, matching the scroll
        // listener's alpha-0 state.
        titleText.setTextColor(Color.alpha(0));
        tintBackIcon(Color.parseColor("#ffffff"));
    }

    @Override
    protected void initView() {
        // A single clickListener handles the back, copy, logistics and customer-service views by
        // their ids.
        backBtn.setOnClickListener(clickListener);
        copyNumView.setOnClickListener(clickListener);
        logisticsContainer.setOnClickListener(clickListener);
        serviceView.setOnClickListener(clickListener);

        scrollView.setOnScrollListener(new TScrollView.OnScrollListener() {
            @Override
            public void onScroll(TScrollView scrollView, int scrollX, int scrollY, int oldX, int oldY) {

                // The fade runs from 50px to maxOffset. If the header's measured height is
                // negative, 100 is used instead. The middle branch runs only when 50 < scrollY ≤
                // maxOffset, so the divisor is always positive. For example, header 600 and
                // toolbar 150 give maxOffset 450; scrollY 250 gives (200 * 255) / 400 = 127 with
                // integer division.
                int maxOffset = (headerView.getMeasuredHeight() < 0)?(100):(headerView.getMeasuredHeight() - toolBar.getMeasuredHeight());
                int startOffset = 50;

                if(scrollView.getScrollY() <=  startOffset){//透明
                    scrollAlpha = 0;
                }else if(scrollView.getScrollY() > maxOffset) {//不透明
                    scrollAlpha = 255;
                }else {
                    scrollAlpha = ((scrollView.getScrollY() - startOffset) * 255) / (maxOffset - startOffset);
                }

                // At 0 the title is hidden, the icon is white and the toolbar is clear. At 255 the
                // title and icon are black on a white toolbar. In between, the title and icon use
                // the same alpha as the toolbar background.
                if(scrollAlpha <= 0){
                    titleText.setTextColor(Color.alpha(0));

                    tintBackIcon(Color.parseColor("#ffffff"));

                    toolBar.setBackgroundColor(Color.argb(0,255,255,255));
                }else if(scrollAlpha >= 255){
                    titleText.setTextColor(Color.BLACK);
                    tintBackIcon(Color.parseColor("#000000"));
                    toolBar.setBackgroundColor(Color.argb(scrollAlpha,255,255,255));
                }else{

                    titleText.setTextColor(Color.argb(scrollAlpha,0,0,0));


                    tintBackIcon(Color.argb(scrollAlpha,0,0,0));

                    toolBar.setBackgroundColor(Color.argb(scrollAlpha,255,255,255));
                }

            }

        });
        // Registered here and removed in onDestroy, so the listener lives exactly as long as the
        // activity.
        AppState.addMessageListener(updateListener);
    }

    /**
     * 商品购买
     */
    private void buyAgain(final OrderDetailsResponseEntity orderDetail){
        if(orderDetail == null){
            return;
        }

        if(orderDetail.getProds() == null || orderDetail.getProds().isEmpty()){
            return;
        }

        final List<BuyAgainItemEntity> buyAgainList = new ArrayList<>();//可购买商品列表
        final List<SoldOutItemEntity> outOfStocks = new ArrayList<>();//已售罄商品列表




        for(OrderDetailProductItem item : orderDetail.getProds()){

            if(item.getStatus() == -1){//已失效商品
                SoldOutItemEntity soldOutItemEntity = new SoldOutItemEntity();
                soldOutItemEntity.setImg(item.getCarousel_img());
                soldOutItemEntity.setProduct_name(item.getProduct_name());

                outOfStocks.add(soldOutItemEntity);

            }else {
                //再次购买商品信息
                BuyAgainItemEntity buyAgainItemEntity = new BuyAgainItemEntity();
                // The original quantity, product and specs are carried over, so the cart receives
                // the same amounts as the order.
                buyAgainItemEntity.setNum(item.getNum());
                buyAgainItemEntity.setProduct_id(item.getProduct_id());
                buyAgainItemEntity.setSpecsId(item.getSpecsId());

                buyAgainList.add(buyAgainItemEntity);

            }

        }

        if(!outOfStocks.isEmpty()){//存在已失效商品
            //弹出提示框
            SoldOutToastDialog soldOutToastDialog = new SoldOutToastDialog(activity,outOfStocks);

            // When every product is unavailable, the dialog switches to its all-sold-out wording.
            // The count is compared against the field orderDetails.
            if(outOfStocks.size() == orderDetails.getProds().size()){//全是失效商品
                soldOutToastDialog.setAllSoldOut(true);//设置提示语

            }
            soldOutToastDialog.setCallback(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {
                    //再次购买
                    BuyAgainRequestEntity buyAgainRequestEntity = new BuyAgainRequestEntity();
                    if(AppState.getUserInfo() != null) {
                        buyAgainRequestEntity.setToken(AppState.getUserInfo().getToken());
                        buyAgainRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                    }
                    // The list may be empty when every product was unavailable; requestBuyAgain
                    // still sends it.
                    buyAgainRequestEntity.setProds(buyAgainList);
                    requestBuyAgain(buyAgainRequestEntity);

                }
            });
            soldOutToastDialog.show();

        }else {

            //直接购买
            BuyAgainRequestEntity buyAgainRequestEntity = new BuyAgainRequestEntity();
            if(AppState.getUserInfo() != null) {
                buyAgainRequestEntity.setToken(AppState.getUserInfo().getToken());
                buyAgainRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
            }
            buyAgainRequestEntity.setProds(buyAgainList);
            requestBuyAgain(buyAgainRequestEntity);

        }
    }


    /**
     * Confirms receipt of the cached order, using the first product's id as order_id. On success
     * it records that id, broadcasts an order-list update and ORDER_DETAIL_COMFIRM, and opens
     * EvaluateActivity for the same id. This activity's updateListener handles that keyword by
     * reloading the order.
     */
    private void requestConfirmReceipt(){
        if(!NetworkUtils.isNetworkAvailable(activity)){
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if(orderDetails == null){
            return;
        }

        if(orderDetails.getProds() == null || orderDetails.getProds().isEmpty()){
            return;
        }



        // Final so the observer below can read the id after the request is built.
        final ConfirmReceiptRequestEntity requestEntity = new ConfirmReceiptRequestEntity();
        requestEntity.setOrder_id(orderDetails.getProds().get(0).getId() + "");
        // Token and user id are set only for a logged-in user; otherwise the request goes out
        // without them.
        if(AppState.getUserInfo() != null) {
            requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
            requestEntity.setToken(AppState.getUserInfo().getToken());
        }



        //组装请求参数
        String originalText = requestEntity.toJsonString();
        String key = "YOUR_INTERFACE_SALT".concat(originalText);
        byte[] aesKey = CryptoUtils.sha256(key);
        String requestParam = CryptoUtils.buildRequestParams(aesKey , originalText);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParam);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        Observable<String> observable = apiService.confirmReceipt(body);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String s) {

                        Logger.w("requestConfirmReceipt onSuccess");

                        //解密
                        String responseJson = CryptoUtils.decrypt(aesKey, s);

                        //解析
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(responseJson, BaseResponseEntity.class);

                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {//请求失败
                            handleError(responseJson);
                            return;
                        }

                        AppState.setLastChangedOrderId(requestEntity.getOrder_id());
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ORDER_DATA.getValue());
                        // This broadcast uses the keyword that updateListener listens for, so the
                        // page refreshes to the new status behind the evaluate screen.
                        AppState.notifyMessageListeners(EnumUpdateType.ORDER_DETAIL_COMFIRM.getValue());


                        //跳转到评价页面
                        Intent intent = new Intent(activity,EvaluateActivity.class);
                        intent.putExtra("order_id", requestEntity.getOrder_id());
                        activity.startActivity(intent);


                    }

                    @Override
                    public void onError(Throwable throwable) {

                        Logger.e(throwable, "zhangnong");

                        handleError("");

                    }

                    @Override
                    public void onComplete() {

                    }

                    // Logs first, then applies the same expired-login and message fallback; the
                    // default text is the confirm-receipt failure message.
                    private void handleError(String result) {

                        Logger.w("requestConfirmReceipt onFailed:" + result);

                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);

                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) { //验证过期
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.re_login, Toast.LENGTH_SHORT).show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            }else {
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.comfirm_receipt_faile, Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            Toast.makeText(activity, R.string.comfirm_receipt_faile, Toast.LENGTH_SHORT).show();
                        }

                    }


                });

    }


    /**
     * Routes clicks by view id. Ids not listed in the switch do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.back_view://返回
                    finish();
                    break;
                case R.id.contact_service://联系客服
                    // Continues only when ClickUtils.isFastClick() returns true; otherwise the tap
                    // is dropped before any request.
                    if(!ClickUtils.isFastClick()){
                        return;
                    }

                    // Without a user this returns silently, unlike the other cases, which show a
                    // re-login toast.
                    if(AppState.getUserInfo() == null){
                        return;
                    }

                    ServiceAccountRequestEntity bodyEntity = new ServiceAccountRequestEntity();
                    bodyEntity.setToken(AppState.getUserInfo().getToken());
                    bodyEntity.setUser_id(AppState.getUserInfo().getUser_id());

                    requestServiceAccount(bodyEntity);
                    break;
                case R.id.logistics_container://进入物流详情
                    if(AppState.getUserInfo() == null){
                        Toast.makeText(activity,R.string.re_login,Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(orderDetails == null){
                        return;
                    }

                    if(orderDetails.getProds() == null || orderDetails.getProds().isEmpty()){
                        return;
                    }

                    //跳转至物流详情
                    String orderID = orderDetails.getProds().get(0).getId() + "";
                    Intent intent = new Intent(activity, LogisticsInfoActivity.class);
                    intent.putExtra("order_id", orderID);

                    activity.startActivity(intent);

                    break;
                case R.id.copy_view://复制订单号
                    if(orderDetails == null){
                        return;
                    }
                    // Copies the order number from the cached response, not the text shown on
                    // screen.
                    copyToClipboard(orderDetails.getOrder_no());
                    break;
            }
        }
    };

    /** 监听消息 */
    private StringResultListener updateListener = new StringResultListener(){

        @Override
        public void onResult(String keyword) {

            if(TextUtils.equals(EnumUpdateType.ORDER_DETAIL_EVALUATE.getValue(),keyword) ||
                    TextUtils.equals(EnumUpdateType.ORDER_DETAIL_COMFIRM.getValue(),keyword)){//订单评价和确认收货，重新请求订单详情

                if(TextUtils.isEmpty(orderId)){
                    return;
                }

                if(AppState.getUserInfo() == null){
                    return;
                }

                final OrderDetailsRequestEntity requestEntity = new OrderDetailsRequestEntity();
                // The status extra is read again from the launching intent, so the id field is
                // chosen by the same rule as the first load, even if the order's status has
                // changed since then.
                int orderType = getIntent().getIntExtra("order_status", 0);
                if(orderType == EnumOrderType.TO_PAY_TYPE.getCode() || orderType == EnumOrderType.CLOSE_TYPE.getCode()){
                    requestEntity.setOrder_id(orderId);
                }else{
                    requestEntity.setId(orderId);
                }
                requestEntity.setToken(AppState.getUserInfo().getToken());
                requestEntity.setUser_id(AppState.getUserInfo().getUser_id());

                requestOrderDetail(requestEntity);
            }

        }
    };


    @Override
    protected void onDestroy() {
        AppState.removeMessageListener(updateListener);


        if(countDownTimer != null){
            countDownTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Switches the page to the closed layout when the payment countdown ends or has already run
     * out. The buttons are replaced by one solid buy-again button. The cached order is marked
     * closed, so later readers such as the service chat see the new status. Listeners are told to
     * refresh both the order list and the cart.
     */
    private void showClosedState(){

        int horizontalMargin = DensityUtil.dp2px(activity,10);
        int verticalMargin = DensityUtil.dp2px(activity,5);


        // The cancel and pay buttons from the to-pay layout are removed before the single
        // closed-state button is added.
        confirmContainer.removeAllViews();

        toPayText.setText(R.string.order_is_svzzxb);
        countDownIcon.setImageResource(R.mipmap.close_order);
        // Only the text changes here; countDownText keeps the visibility the countdown code gave
        // it.
        countDownText.setText(R.string.this_order_already_closed);

        if(orderDetails != null){
            orderDetails.setOrder_status(EnumOrderType.CLOSE_TYPE.getCode());
        }

        TextView buyAgainBtn = new TextView(activity);
        LinearLayout.LayoutParams buyAgainLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buyAgainBtn.setLayoutParams(buyAgainLayoutParams);
        buyAgainBtn.setBackgroundResource(R.drawable.red_solid_bg);
        buyAgainBtn.setText(R.string.buy_again);
        buyAgainBtn.setPadding(horizontalMargin,verticalMargin,horizontalMargin,verticalMargin);
        buyAgainBtn.setTextSize(14);
        buyAgainBtn.setTextColor(activity.getResources().getColor(R.color.white));

        buyAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the field at click time, so it uses whatever order is cached then. Login
                // is checked later, inside requestBuyAgain.
                buyAgain(orderDetails);


            }
        });

        confirmContainer.addView(buyAgainBtn);

        // The intent's orderId is reported as the changed order, then the order and cart update
        // broadcasts go out in that order.
        AppState.setLastChangedOrderId(orderId);
        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ORDER_DATA.getValue());
        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_DATA.getValue());

    }
}
