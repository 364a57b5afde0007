/*
 * Runs a checkout page for the cart items whose ids arrive in the "product_list" extra. It loads
 * the order preview through goPay, then chains into getOrderCard to pick the best usable coupon,
 * and on submit creates the order and starts Alipay or WeChat payment, or leaves the order unpaid
 * for type 3. Each network call signs its JSON body with a SHA-256 key built from a fixed prefix
 * plus that same JSON, and decrypts the reply with that key. The fields discount, payableAmount,
 * beansRatio, userBeans, usedBeans and couponId are shared by goPay, the coupon paths, the beans
 * dialog and onActivityResult. Most of these recompute the total with calcPayableTotal and then
 * refresh the beans label and the shown price.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.GiftAdapter;
import com.ixlaria.zhangnong.adapter.OrderShopAdapter;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.core.WxPayManager;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.bean.AliPayResultEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AddressListRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.AliPayRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.GoPayRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.OrderCardRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.OrderSubmitOfWaitRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.WxPayRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AddressListResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AliPayResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.CouponResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.GoPayResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.OrderSubmitResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.WxPayResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AddressItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.CouponItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.GiftItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderCouponParmItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderProductItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.MessageCallback;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.AutoRedirectDialog;
import com.ixlaria.zhangnong.ui.view.BeansRuleDialog;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.ui.view.UseBeansDialog;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @function 商品支付
 */
public class OrderPayDetailActivity extends BaseSwipeBackActivity {
    private View btnBack;
    private TextView tvTitle;
    private View layoutAliPay;
    private RadioButton rbAliPay;
    private View layoutWxPay;
    private RadioButton rbWxPay;
    private View layoutOtherPay;
    private RadioButton rbOtherPay;
    private int payType = 1;//1=支付宝，2=微信支付，3=其他
    private View btnSubmit;
    private TextView tvTip;
    private View layoutNoAddress;
    private View layoutAddress;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private OrderShopAdapter goodsAdapter;
    private View layoutGift;
    private GiftAdapter giftAdapter;
    private EditText etRemark;
    private View layoutDiscount;
    private TextView tvDiscount;
    private View btnCoupon;
    private TextView tvCoupon;
    private View btnUseBeans;
    private TextView tvBeans;
    private View btnBeansRule;
    private TextView tvTotalPrice;
    /**
     * Raw id list from the intent extra, passed unchanged as id_in to both the goPay load and the
     * order submit request.
     */
    private String productIds;
    /**
     * Created in initData and reused for every beans choice; its selection comes back through the
     * listener set in initView.
     */
    private UseBeansDialog useBeansDialog;
    private BeansRuleDialog beansRuleDialog;
    /**
     * Shown after a successful Alipay result or when the error listener receives "0".
     */
    private AutoRedirectDialog redirectDialog;
    /**
     * True while a goPay request is in flight; requestGoPay returns early while it is set, and
     * both its onNext and its onFailed clear it.
     */
    private boolean requestingGoPay = false;
    /**
     * Set by the submit click just before submitOrder. Failure paths in submitOrder, requestAliPay
     * and requestWxPay clear it, and so does a successful hand-off to a payment SDK, so taps in
     * between are ignored.
     */
    private boolean submitting = false;
    /**
     * Recounted on each coupon lookup reply; it is shown in the "use coupon" label when the coupon
     * chooser returns no coupon.
     */
    private int couponCount;//有用优惠券数量
    /**
     * Card id of the applied coupon, where the empty string means none; it is sent as card_id on
     * submit and as select_coupon to the chooser.
     */
    private String couponId = "";
    private double userBeans;//账户可用豆币
    /**
     * Used as a percentage: payableAmount * beansRatio / 100 is the beans cap, e.g. 200.0 payable
     * at ratio 10 gives 20.0.
     */
    private double beansRatio;//豆币抵现比例
    /**
     * Total after the goPay discount and any coupon, clamped at zero on the coupon paths; the
     * beans deduction is only displayed and is never subtracted from this field.
     */
    private double payableAmount;//应付金额
    /**
     * Order-level discount from the goPay reply; calcPayableTotal subtracts it, so it must be set
     * before the total is recomputed.
     */
    private double discount;//优惠
    /**
     * Beans picked in the dialog, sent truncated to an int on submit; reset to 0 whenever the
     * coupon changes, because the allowed cap depends on the payable total.
     */
    private double usedBeans;
    /**
     * Kept so onDestroy can remove the same instance from AppState's listener list.
     */
    private MessageCallback payResultListener;

    /**
     * One listener serves every clickable view and dispatches on the view id; the request codes
     * 1004 and 1005 used here must match the cases handled in onActivityResult.
     */
    private View.OnClickListener clickListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent itx;
            switch (v.getId()) {
                case R.id.btn_submit:
                    // A quick repeat tap is dropped when ClickUtils.isClickable returns false,
                    // before any validation runs.
                    if (!ClickUtils.isClickable())
                        return;
                    // For WeChat the installed app's supported API level is compared with a fixed
                    // minimum; below it a toast is shown and no order is created at all.
                    if (payType == 2 && WxPayManager.getInstance(activity).getWxApi().getWXAppSupportAPI() < 0x22000001) {
                        Toast.makeText(activity, "没有安装微信或者安装的版本过低！！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The receiver fields are read back from the TextViews, which goPay, the
                        // default address request or the address picker fill, so an empty view
                        // means no address was ever set.
                        String receiver = tvName.getText().toString();
                        String phone = tvPhone.getText().toString();
                        String address = tvAddress.getText().toString();
                        if (TextUtils.isEmpty(receiver) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
                            Toast.makeText(activity, R.string.hint_empty_address, Toast.LENGTH_SHORT).show();
                        } else {
                            // The phone must pass StringUtils.isDigits; otherwise a phone error
                            // toast is shown and nothing is sent.
                            if (StringUtils.isDigits(phone)) {
                                String remark = etRemark.getText().toString().trim();
                                // Without a logged-in user the tap is silently ignored and the
                                // guard stays untouched.
                                if (AppState.getUserInfo() != null) {
                                    // The submitting guard is checked and set here rather than in
                                    // submitOrder, so only one order request can be in flight from
                                    // this button.
                                    if (submitting)
                                        return;
                                    submitting = true;
                                    // The chosen beans are sent as an int, so 1500.0 becomes 1500
                                    // and any fraction is dropped.
                                    Double parmBeans = usedBeans;
                                    OrderSubmitOfWaitRequestEntity requestEntity = new OrderSubmitOfWaitRequestEntity();
                                    requestEntity.setToken(AppState.getUserInfo().getToken());
                                    requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                                    requestEntity.setName(receiver);
                                    requestEntity.setPhone(phone);
                                    requestEntity.setAddress(address);
                                    requestEntity.setId_in(productIds);
                                    requestEntity.setCard_id(couponId);
                                    requestEntity.setRemark(remark);
                                    requestEntity.setBeans(parmBeans.intValue());
                                    submitOrder(requestEntity);
                                }
                            } else {
                                Toast.makeText(activity, R.string.hint_phone_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                // Tapping either the row or its radio button selects the same pay type.
                case R.id.layout_wx_pay:
                case R.id.btn_wx_pay:
                    selectPayType(2);
                    break;
                case R.id.layout_ali_pay:
                case R.id.btn_ali_pay:
                    selectPayType(1);
                    break;
                case R.id.layout_other_pay:
                case R.id.btn_other_pay:
                    selectPayType(3);
                    break;
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.layout_address:
                case R.id.btn_address:
                    // The address list opens in pick mode through back_item; the chosen
                    // AddressItem comes back under request code 1005.
                    itx = new Intent(activity, AddressListActivity.class);
                    itx.putExtra("back_item", true);
                    startActivityForResult(itx, 1005);
                    break;
                case R.id.btn_coupon:
                    // With no loaded order lines there is nothing to price coupons against, so the
                    // chooser is not opened.
                    List<OrderProductItem> orderProductList = goodsAdapter.getItems();
                    if (orderProductList.isEmpty())
                        return;
                    if (AppState.getUserInfo() != null) {
                        OrderCardRequestEntity cardRequestEntity = new OrderCardRequestEntity();
                        cardRequestEntity.setToken(AppState.getUserInfo().getToken());
                        cardRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                        List<OrderCouponParmItem> couponParmItemList = new ArrayList<>();
                        // Flattens every shop's order lines into one coupon parameter list, one
                        // entry per line with quantity, product, shop, spec and type ids; the
                        // goPay reply builds the same list for requestOrderCard.
                        for (OrderProductItem productItem : orderProductList) {
                            List<OrderItem> list = productItem.getProducts();
                            if (list != null && !list.isEmpty()) {
                                for (OrderItem oi : list) {
                                    OrderCouponParmItem couponParmItem = new OrderCouponParmItem();
                                    couponParmItem.setNum(oi.getNum());
                                    couponParmItem.setProduct_id("" + oi.getProduct_id());
                                    couponParmItem.setShop_id("" + oi.getShop_id());
                                    couponParmItem.setSpecsId(oi.getSpecsId());
                                    couponParmItem.setClassify_id(oi.getType_id());
                                    couponParmItemList.add(couponParmItem);
                                }
                            }
                        }
                        cardRequestEntity.setProduct_info(couponParmItemList);
                        itx = new Intent(activity, ChooseCouponActivity.class);
                        // The chooser gets the full request JSON plus the current card id, so it
                        // can query coupons itself and mark the applied one; its pick returns
                        // under 1004.
                        itx.putExtra("coupon_tag", cardRequestEntity.toJsonString());
                        itx.putExtra("select_coupon", couponId);
                        startActivityForResult(itx, 1004);
                    }
                    break;
                case R.id.btn_use_beans:
                    // The dialog opens only when the user has at least 1000 beans and the cap
                    // payableAmount * beansRatio / 100 is at least 10; e.g. 200.0 payable at ratio
                    // 10 gives 20.0 and opens it, while 50.0 gives 5.0 and the tap does nothing.
                    // refreshBeans uses the same thresholds.
                    if (userBeans >= 1000 && (payableAmount * (beansRatio / 100)) >= 10) {
                        useBeansDialog.setBeansData(userBeans, payableAmount * (beansRatio / 100), usedBeans);
                        useBeansDialog.setRatio(beansRatio);
                        useBeansDialog.show();
                    }
                    break;
                case R.id.btn_beans_rule:
                    // A ratio of zero or less means beans cannot be used, so the rule dialog stays
                    // closed.
                    if (beansRatio <= 0)
                        return;
                    beansRuleDialog.setBeansCount(beansRatio);
                    beansRuleDialog.show();
                    break;
            }
        }
    });

    /**
     * Formats the amount with StringUtils.formatPrice and renders it through showPriceText; it
     * never changes payableAmount, so callers may show a value that differs from the stored total.
     */
    private void showPayableAmount(double amount) {
        String payAmount = StringUtils.formatPrice(String.valueOf(amount));
        showPriceText(payAmount);
    }

    /**
     * Unchecks all three radio buttons first so exactly one stays checked, then stores the
     * matching payType; any value other than 1, 2 or 3 falls back to Alipay.
     */
    private void selectPayType(int type) {
        rbAliPay.setChecked(false);
        rbWxPay.setChecked(false);
        rbOtherPay.setChecked(false);
        switch (type) {
            case 1:
                rbAliPay.setChecked(true);
                payType = 1;
                break;
            case 2:
                rbWxPay.setChecked(true);
                payType = 2;
                break;
            case 3:
                rbOtherPay.setChecked(true);
                payType = 3;
                break;
            default:
                rbAliPay.setChecked(true);
                payType = 1;
                break;
        }
    }

    /**
     * 通过支付宝支付
     */
    private void requestAliPay(AliPayRequestEntity requestEntity) {
        // Called only from submitOrder after the order exists, so each early return must clear
        // submitting, or the guard in the submit click would keep rejecting taps.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.hint_no_net_work, Toast.LENGTH_SHORT).show();
            submitting = false;
            return;
        }
        if (requestEntity == null) {
            submitting = false;
            return;
        }
        String sPr = requestEntity.toJsonString();
        // The key is the SHA-256 of a fixed prefix joined to this exact JSON; the same bytes build
        // the signed body and later decrypt the reply, so they stay local to this call.
        byte[] secretbyte = CryptoUtils.sha256("APP_SECRET_PLACEHOLDER".concat(sPr));
        String data = CryptoUtils.buildRequestParams(secretbyte, sPr);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        RetrofitClient.getInstance().createService(ApiService.class)
                .alipay(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(OrderPayDetailActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        //支付操作
                        Logger.w("requestAlipay onSuccess");
                        // The reply is decrypted with the key of this very request before it is
                        // parsed.
                        String data = CryptoUtils.decrypt(secretbyte, s);
                        AliPayResponseEntity responseEntity = GsonUtils.fromJson(data, AliPayResponseEntity.class);
                        if (responseEntity == null) {
                            onFailed(data);
                            return;
                        }
                        // Any code other than SUCCEED_TYPE is handled the same way as a reply that
                        // could not be parsed.
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(data);
                            return;
                        }
                        // Hands the pay order to the Alipay SDK through WxPayManager together with
                        // payHandler, which later receives the outcome as message 1; submitting is
                        // cleared right after the hand-off.
                        WxPayManager.getInstance(activity).payWithAlipay(activity, responseEntity.getPayOrder(), payHandler);
                        submitting = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // Network or stream errors pass an empty string, which onFailed only logs.
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Every Alipay failure shows the same order-fail toast; the server text is
                    // only logged.
                    private void onFailed(String errorMsg) {
                        Logger.w("requestAlipay onFailed:" + errorMsg);
                        submitting = false;
                        Toast.makeText(activity, R.string.hint_order_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 购物车结算
     */
    private void requestGoPay(GoPayRequestEntity requestEntity) {
        // Loads the order preview; the loading dialog shown below is closed by onFailed, by an
        // empty order list, by the default address request, or later by requestOrderCard, which a
        // non-empty reply chains into.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.hint_no_net_work, Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestEntity == null)
            return;
        // A second load while one is running is dropped; the flag is cleared in onNext and in
        // onFailed.
        if (requestingGoPay)
            return;
        loadingDialog.showDialog();
        requestingGoPay = true;
        String sPr = requestEntity.toJsonString();
        byte[] secretbyte = CryptoUtils.sha256("APP_SECRET_PLACEHOLDER".concat(sPr));
        String data = CryptoUtils.buildRequestParams(secretbyte, sPr);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        RetrofitClient.getInstance().createService(ApiService.class)
                .goPay(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(OrderPayDetailActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestGoPay onSuccess");
                        // The flag is cleared before parsing, so even a rejected reply allows
                        // another load.
                        requestingGoPay = false;
                        //请求成功
                        String data = CryptoUtils.decrypt(secretbyte, s);
                        GoPayResponseEntity responseEntity = GsonUtils.fromJson(data, GoPayResponseEntity.class);
                        if (responseEntity == null) {
                            onFailed(data);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(data);
                            return;
                        }
                        //展示
                        discount = responseEntity.getDiscount();
                        // A positive discount shows the discount row in the price colour; zero or
                        // less hides the row and restores the default text colour.
                        if (discount > 0) {
                            layoutDiscount.setVisibility(View.VISIBLE);
                            tvDiscount.setText(activity.getResources().getString(R.string.label_couponPrice, String.valueOf(discount)));
                            tvDiscount.setTextColor(activity.getResources().getColor(R.color.order_price));
                        } else {
                            layoutDiscount.setVisibility(View.GONE);
                            tvDiscount.setText("");
                            tvDiscount.setTextColor(activity.getResources().getColor(R.color.text_default));
                        }

                        // The ratio is stored before refreshBeans runs below, because the beans
                        // cap depends on it.
                        beansRatio = responseEntity.getV_ratio();

                        //商品列表
                        goodsAdapter.setItems(responseEntity.getOrderList());
                        //合计费用
                        payableAmount = calcPayableTotal();
                        showPayableAmount(payableAmount);
                        //刷新豆币的最大可用数
                        userBeans = responseEntity.getU_beans();
                        // userBeans is updated just before this call, so the label reflects both
                        // the new balance and the new payable total.
                        refreshBeans();

                        //留言
                        if (!TextUtils.isEmpty(responseEntity.getRemark())) {
                            // A remark kept by the server for these items is restored into the
                            // input; an empty one leaves the field as typed.
                            etRemark.setText(responseEntity.getRemark());
                        }
                        //地址
                        if (!TextUtils.isEmpty(responseEntity.getName()) && !TextUtils.isEmpty(responseEntity.getPhone()) &&
                                !TextUtils.isEmpty(responseEntity.getAddress())) {
                            // The server address is used only when name, phone and address are all
                            // non-empty; otherwise the first entry of the user's address list is
                            // requested instead.
                            tvName.setText(responseEntity.getName());
                            tvPhone.setText(responseEntity.getPhone());
                            tvAddress.setText(responseEntity.getAddress());
                            layoutNoAddress.setVisibility(View.GONE);
                        } else {
                            requestAddressList();
                        }

                        // With no order lines the gift and discount rows are hidden and no coupon
                        // lookup follows, so the loading dialog is closed here.
                        if (responseEntity.getOrderList() == null || responseEntity.getOrderList().isEmpty()) {
                            layoutGift.setVisibility(View.GONE);
                            layoutDiscount.setVisibility(View.GONE);
                            loadingDialog.dismissDialog();
                        } else {
                            //赠品列表
                            List<CartProductItem> giftList = new ArrayList<>();
                            if (responseEntity.getGiftList() != null && !responseEntity.getGiftList().isEmpty()) {
                                for (GiftItem giftItem : responseEntity.getGiftList()) {
                                    CartProductItem productItem = new CartProductItem();
                                    productItem.setGiftNum(giftItem.getGiftNum());
                                    productItem.setGiftSpecsImg(giftItem.getGiftSpecsImg());
                                    productItem.setGiftSpecsName(giftItem.getGiftSpecsName());
                                    productItem.setProdName(giftItem.getProdName());
                                    productItem.setRule_prod(giftItem.getProdId());
                                    // Every gift row takes the shop id of the first order entry,
                                    // which exists because the list was checked non-empty above.
                                    productItem.setShop_id(responseEntity.getOrderList().get(0).getShop_id());
                                    giftList.add(productItem);
                                }
                            }
                            // The gift section is shown only when at least one gift was converted.
                            if (!giftList.isEmpty()) {
                                giftAdapter.setItems(giftList);
                                layoutGift.setVisibility(View.VISIBLE);
                            } else {
                                layoutGift.setVisibility(View.GONE);
                            }
                            // Builds the same per-line coupon parameters as the coupon button,
                            // from this reply's order list, and chains into requestOrderCard,
                            // which picks a coupon and closes the loading dialog.
                            OrderCardRequestEntity cardRequestEntity = new OrderCardRequestEntity();
                            cardRequestEntity.setToken(AppState.getUserInfo().getToken());
                            cardRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                            List<OrderCouponParmItem> couponParmItemList = new ArrayList<>();
                            for (OrderProductItem productItem : responseEntity.getOrderList()) {
                                List<OrderItem> list = productItem.getProducts();
                                if (list != null && !list.isEmpty()) {
                                    for (OrderItem oi : list) {
                                        OrderCouponParmItem couponParmItem = new OrderCouponParmItem();
                                        couponParmItem.setNum(oi.getNum());
                                        couponParmItem.setProduct_id("" + oi.getProduct_id());
                                        couponParmItem.setShop_id("" + oi.getShop_id());
                                        couponParmItem.setSpecsId(oi.getSpecsId());
                                        couponParmItem.setClassify_id(oi.getType_id());
                                        couponParmItemList.add(couponParmItem);
                                    }
                                }
                            }
                            cardRequestEntity.setProduct_info(couponParmItemList);
                            requestOrderCard(cardRequestEntity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Parses the raw reply as a BaseResponseEntity to find a code and message. An
                    // expired login shows the server or default message and notifies listeners
                    // with LOGIN_EXPIRED_UPDATE_DATA; other errors show the server message or a
                    // retry hint.
                    private void onFailed(String errorMsg) {
                        Logger.w("requestGoPay onFailed:" + errorMsg);
                        loadingDialog.dismissDialog();
                        requestingGoPay = false;
                        BaseResponseEntity baseEntity = GsonUtils.fromJson(errorMsg, BaseResponseEntity.class);
                        if (baseEntity == null) {
                            Toast.makeText(activity, R.string.hint_fail_try_again, Toast.LENGTH_SHORT).show();
                        } else {
                            if (baseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(baseEntity.getMsg())) {
                                    Toast.makeText(activity, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.hint_expired, Toast.LENGTH_SHORT).show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                                return;
                            } else if (!TextUtils.isEmpty(baseEntity.getMsg())) {
                                Toast.makeText(activity, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.hint_fail_try_again, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 获取优惠券列表
     */
    private void requestOrderCard(OrderCardRequestEntity requestEntity) {
        // The early exits still call resetCoupon, so the page shows a total without a coupon, and
        // they close the loading dialog that goPay opened.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            resetCoupon();
            loadingDialog.dismissDialog();
            Toast.makeText(activity, R.string.hint_no_net_work, Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestEntity == null) {
            resetCoupon();
            loadingDialog.dismissDialog();
            return;
        }
        String sPr = requestEntity.toJsonString();
        byte[] secretbyte = CryptoUtils.sha256("APP_SECRET_PLACEHOLDER".concat(sPr));
        String data = CryptoUtils.buildRequestParams(secretbyte, sPr);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        RetrofitClient.getInstance().createService(ApiService.class)
                .getOrderCard(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(OrderPayDetailActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        //请求成功
                        String data = CryptoUtils.decrypt(secretbyte, s);
                        CouponResponseEntity responseEntity = GsonUtils.fromJson(data, CouponResponseEntity.class);
                        if (responseEntity == null) {
                            onFailed(data);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(data);
                            return;
                        }
                        //展示
                        couponCount = 0;
                        // Holds the best usable coupon found so far; it stays null when no entry
                        // passes isCanUse.
                        CouponItem usedCoupon = null;
                        // A missing or empty list clears any coupon and leaves couponCount at 0.
                        if (responseEntity.getList() == null || responseEntity.getList().isEmpty()) {
                            resetCoupon();
                        } else {
                            // Only coupons reporting isCanUse are counted and compared, so
                            // couponCount counts usable coupons only.
                            for (CouponItem couponItem : responseEntity.getList()) {
                                if (couponItem.isCanUse()) {
                                    couponCount++;
                                    // A candidate replaces the current pick when its discount is
                                    // larger. On equal discount a card_type 1 coupon beats any
                                    // other type, and within the same group the earlier end_time
                                    // wins; on a full tie the first one stays. E.g. A (5.0, type
                                    // 2, ends 200) then B (5.0, type 1, ends 300) picks B, and a
                                    // later C (5.0, type 1, ends 250) replaces B.
                                    if (usedCoupon == null || usedCoupon.getDiscount() < couponItem.getDiscount() ||
                                            (usedCoupon.getDiscount() == couponItem.getDiscount()) &&
                                                    ((usedCoupon.getCard_type() == 1 && couponItem.getCard_type() == 1) ? usedCoupon.getEnd_time() > couponItem.getEnd_time() :
                                                            (usedCoupon.getCard_type() == 1 || couponItem.getCard_type() == 1) ? usedCoupon.getCard_type() != 1 : usedCoupon.getEnd_time() > couponItem.getEnd_time())) {
                                        usedCoupon = couponItem;
                                    }
                                }
                            }
                            if (usedCoupon != null) {
                                // Applies the pick: the card id is kept for submit, and the
                                // payable total becomes calcPayableTotal minus the coupon
                                // discount, clamped at 0, e.g. 27.0 - 30.0 gives 0.
                                couponId = usedCoupon.getCard_id();
                                double coupon = usedCoupon.getDiscount();
                                String couponName = coupon + "";
                                tvCoupon.setText(activity.getResources().getString(R.string.label_couponPrice, couponName));
                                tvCoupon.setTextColor(activity.getResources().getColor(R.color.order_price));

                                double payAmount = calcPayableTotal() - coupon;
                                payableAmount = payAmount > 0 ? payAmount : 0;
                                // Only the beans label is refreshed against the new total here;
                                // usedBeans keeps its value on this path.
                                refreshBeans();
                                showPayableAmount(payableAmount);
                            } else {
                                resetCoupon();
                            }
                        }
                        // The dialog from requestGoPay is closed after every successfully decoded
                        // reply, with or without a coupon.
                        loadingDialog.dismissDialog();
                        Logger.w("requestOrderCard onSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // A failed lookup drops any coupon and resets couponCount, and through
                    // resetCoupon also usedBeans, then shows the server message or a no-coupon
                    // hint.
                    private void onFailed(String errorMsg) {
                        couponCount = 0;
                        resetCoupon();
                        loadingDialog.dismissDialog();
                        BaseResponseEntity baseEntity = GsonUtils.fromJson(errorMsg, BaseResponseEntity.class);
                        if (baseEntity == null || TextUtils.isEmpty(baseEntity.getMsg())) {
                            Toast.makeText(activity, R.string.hint_no_coupon, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        Logger.w("requestOrderCard onFailed:" + errorMsg);
                    }
                });
    }

    /**
     * Receives the Alipay result that payWithAlipay posts with what 1 and a result string in obj;
     * messages with any other code are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The cart and order lists are told to refresh before the status is checked,
                    // because the order was already created whatever the payment outcome.
                    AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_DATA.getValue());
                    AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ORDER_DATA.getValue());
                    AliPayResultEntity alipayResultEntity = new AliPayResultEntity((String) msg.obj);
                    String resultStatus = alipayResultEntity.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success keeps the page open behind the redirect dialog; every other
                        // status shows its toast and then closes the page.
                        redirectDialog.show();
                    } else {
                        // Status 8000 shows the pay_result_ensure message instead of the failure
                        // one, and like the others it still closes the page.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, R.string.pay_result_ensure, Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // 用户中途取消
                            Toast.makeText(activity, R.string.pay_result_cancel, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, R.string.pay_fail_tips, Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                    break;
                }
            }
        }
    };

    /**
     * 提交订单
     */
    private void submitOrder(OrderSubmitOfWaitRequestEntity requestEntity) {
        // Sends the order with receiver, product ids, coupon id, remark and beans. On success the
        // stored payType decides the next step, and it is read when the reply arrives, so changing
        // the selection while the request runs changes the outcome.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            submitting = false;
            Toast.makeText(activity, R.string.hint_no_net_work, Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestEntity == null) {
            submitting = false;
            return;
        }
        String sPr = requestEntity.toJsonString();
        byte[] secretbyte = CryptoUtils.sha256("APP_SECRET_PLACEHOLDER".concat(sPr));
        String data = CryptoUtils.buildRequestParams(secretbyte, sPr);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        RetrofitClient.getInstance().createService(ApiService.class)
                .submitOrderOfWait(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(OrderPayDetailActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestOrderSubmitOfWait onSuccess");
                        //提交成功
                        String data = CryptoUtils.decrypt(secretbyte, s);
                        OrderSubmitResponseEntity responseEntity = GsonUtils.fromJson(data, OrderSubmitResponseEntity.class);
                        if (responseEntity == null) {
                            onFailed(data);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(data);
                            return;
                        }

                        // The new order_id is passed on with the same user id and token; for types
                        // 1 and 2 submitting stays set until their own pay request finishes.
                        switch (payType) {
                            case 1:
                                //通过支付宝支付
                                AliPayRequestEntity aliPayRequestEntity = new AliPayRequestEntity();
                                aliPayRequestEntity.setUser_id(requestEntity.getUser_id());
                                aliPayRequestEntity.setToken(requestEntity.getToken());
                                aliPayRequestEntity.setOrder_id(responseEntity.getOrder_id());
                                requestAliPay(aliPayRequestEntity);
                                break;
                            case 2:
                                //微信支付
                                WxPayRequestEntity wxPayRequestEntity = new WxPayRequestEntity();
                                wxPayRequestEntity.setUser_id(requestEntity.getUser_id());
                                wxPayRequestEntity.setToken(requestEntity.getToken());
                                wxPayRequestEntity.setOrder_id(responseEntity.getOrder_id());
                                requestWxPay(wxPayRequestEntity);
                                break;
                            // Type 3 starts no payment request: the order waits to be paid
                            // from the order list, and the page closes.
                            case 3:
                                // Both lists are told to refresh before the page closes, and
                                // submitting is not cleared because the activity finishes.
                                AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_DATA.getValue());
                                AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ORDER_DATA.getValue());
                                Toast.makeText(activity, R.string.todo_pay_intime, Toast.LENGTH_SHORT).show();
                                finish();
                                break;
                            default:
                                // An unknown pay type clears the guard so the user can submit
                                // again.
                                submitting = false;
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Same decoding as the goPay failure path, but with the subscribe-fail hint;
                    // the expired-login branch notifies listeners and returns without another
                    // toast.
                    private void onFailed(String errorMsg) {
                        Logger.w("requestOrderSubmitOfWait onFailed:" + errorMsg);
                        submitting = false;
                        BaseResponseEntity baseEntity = GsonUtils.fromJson(errorMsg, BaseResponseEntity.class);
                        if (baseEntity == null) {
                            Toast.makeText(activity, R.string.hint_subscribe_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            if (baseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(baseEntity.getMsg())) {
                                    Toast.makeText(activity, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.hint_expired, Toast.LENGTH_SHORT).show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                                return;
                            } else if (!TextUtils.isEmpty(baseEntity.getMsg())) {
                                Toast.makeText(activity, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.hint_subscribe_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Mirrors requestAliPay but hands the pay order to payWithWeChat, which receives no handler,
     * so payHandler never sees this result; early returns clear submitting for the same reason.
     */
    private void requestWxPay(WxPayRequestEntity requestEntity) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.hint_no_net_work, Toast.LENGTH_SHORT).show();
            submitting = false;
            return;
        }
        if (requestEntity == null) {
            submitting = false;
            return;
        }
        String sPr = requestEntity.toJsonString();
        byte[] secretbyte = CryptoUtils.sha256("APP_SECRET_PLACEHOLDER".concat(sPr));
        String data = CryptoUtils.buildRequestParams(secretbyte, sPr);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        RetrofitClient.getInstance().createService(ApiService.class)
                .wxPay(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(OrderPayDetailActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        //支付操作
                        Logger.w("requestWxpay onSuccess");
                        String data = CryptoUtils.decrypt(secretbyte, s);
                        WxPayResponseEntity responseEntity = GsonUtils.fromJson(data, WxPayResponseEntity.class);
                        if (responseEntity == null) {
                            onFailed(data);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(data);
                            return;
                        }
                        // submitting is cleared as soon as the WeChat request is handed off.
                        WxPayManager.getInstance(activity).payWithWeChat(activity, responseEntity.getPayOrder());
                        submitting = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void onFailed(String errorMsg) {
                        Logger.w("requestWxpay onFailed:" + errorMsg);
                        submitting = false;
                        Toast.makeText(activity, R.string.hint_order_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fills the three receiver views that the submit click later reads back; hiding the no-address
     * layout is left to the callers.
     */
    private void showAddress(AddressItem addressItem) {
        tvName.setText(addressItem.getName());
        tvPhone.setText(addressItem.getPhone());
        tvAddress.setText(addressItem.getAddress());
    }

    /**
     * Prefixes the price with the currency sign and a space and styles it; for "12.50" the text "¥
     * 12.50" has length 7, the 22 dp size and bold cover indexes 2 to 7, and red covers 0 to 7
     * including the sign.
     */
    private void showPriceText(String price) {
        String oldContent = "¥ " + price;
        SpannableStringBuilder builder = new SpannableStringBuilder(oldContent);
        AbsoluteSizeSpan sizeSpan_money = new AbsoluteSizeSpan(22, true);
        builder.setSpan(sizeSpan_money, builder.length() - price.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.RED), builder.length() - price.length() - 2, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), builder.length() - price.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTotalPrice.setText(builder);
    }

    /**
     * Sums then_price * num over every line of every shop in the adapter, then subtracts the goPay
     * discount; with no items it returns 0 without subtracting. The result is not clamped here, so
     * a discount above the sum gives a negative value.
     */
    private double calcPayableTotal() {
        double price = 0;
        List<OrderProductItem> orderProductList = goodsAdapter.getItems();
        if (orderProductList == null || orderProductList.isEmpty())
            return price;
        for (OrderProductItem productItem : orderProductList) {
            List<OrderItem> list = productItem.getProducts();
            if (list != null && !list.isEmpty()) {
                for (OrderItem oi : list) {
                    price += oi.getThen_price() * oi.getNum();
                }
            }
        }
        return price - discount;
    }

    /**
     * 获取默认地址
     */
    private void requestAddressList() {
        // Takes the first entry of the user's address list as the default; the loading dialog is
        // closed here only when the list has entries, and in onFailed.
        AddressListRequestEntity requestEntity = new AddressListRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        String sPr = requestEntity.toJsonString();
        byte[] secretbyte = CryptoUtils.sha256("APP_SECRET_PLACEHOLDER".concat(sPr));
        String data = CryptoUtils.buildRequestParams(secretbyte, sPr);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        RetrofitClient.getInstance().createService(ApiService.class)
                .getAddressList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(OrderPayDetailActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        //请求成功
                        Logger.w("requestAddressList onSuccess");
                        String data = CryptoUtils.decrypt(secretbyte, s);
                        AddressListResponseEntity responseEntity = GsonUtils.fromJson(data, AddressListResponseEntity.class);
                        if (responseEntity == null) {
                            onFailed(data);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(data);
                            return;
                        }
                        //展示
                        if (responseEntity.getList() != null && !responseEntity.getList().isEmpty()) {
                            // A null first entry leaves the address views empty, so the submit
                            // click will still ask for an address.
                            AddressItem current = responseEntity.getList().get(0);
                            if (current != null) {
                                layoutNoAddress.setVisibility(View.GONE);
                                showAddress(current);
                            }
                            loadingDialog.dismissDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void onFailed(String errorMsg) {
                        loadingDialog.dismissDialog();
                        Logger.w("requestAddressList onFailed:" + errorMsg);
                    }
                });
    }

    /**
     * With 1000 or more beans the label depends on the cap payableAmount * beansRatio / 100: 10 or
     * more shows the red money label, less shows the grey default. With fewer beans it shows the
     * balance truncated to an int, e.g. 850.7 shows 850. Only the label changes; usedBeans is left
     * as is.
     */
    private void refreshBeans() {
        if (userBeans >= 1000) {
            double useBeans = payableAmount * (beansRatio / 100);
            if (useBeans >= 10) {
                tvBeans.setTextColor(activity.getResources().getColor(R.color.red));
                tvBeans.setText(R.string.label_beans_default_money);
            } else {
                tvBeans.setTextColor(activity.getResources().getColor(R.color.tip));
                tvBeans.setText(R.string.label_beans_default);
            }
        } else {
            Double userBeansTag = userBeans;
            tvBeans.setTextColor(activity.getResources().getColor(R.color.red));
            tvBeans.setText(activity.getResources().getString(R.string.label_beans_beans, String.valueOf(userBeansTag.intValue())));
        }
    }

    /**
     * Clears the coupon and shows 0.00, recomputes the total from calcPayableTotal without
     * clamping, and drops any beans choice before refreshing the beans label and the price.
     */
    private void resetCoupon() {
        couponId = "";
        tvCoupon.setText(activity.getResources().getString(R.string.label_couponPrice, "0.00"));
        tvCoupon.setTextColor(activity.getResources().getColor(R.color.text_default));
        payableAmount = calcPayableTotal();
        usedBeans = 0;
        refreshBeans();
        showPayableAmount(payableAmount);
    }

    @Override
    protected void initParams() {
        // Registers the page with the app-wide ActivityManager before the views are set up.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay_detail;
    }

    /**
     * Starts the page: shows 0.00 until goPay answers, reads the product id list and loads the
     * order. It returns without loading when the list is empty or no user is logged in, leaving
     * the initial values shown. It uses views bound in initData.
     */
    @Override
    protected void initListener() {
        tvTitle.setText(R.string.title_product_pay);
        showPriceText("0.00");
        tvCoupon.setText(activity.getResources().getString(R.string.label_couponPrice, "0.00"));
        tvCoupon.setTextColor(activity.getResources().getColor(R.color.text_default));
        productIds = getIntent().getStringExtra("product_list");
        if (TextUtils.isEmpty(productIds))
            return;
        if (AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.hint_expired, Toast.LENGTH_SHORT).show();
            return;
        }
        GoPayRequestEntity goPayRequestEntity = new GoPayRequestEntity();
        goPayRequestEntity.setId_in(productIds);
        goPayRequestEntity.setToken(AppState.getUserInfo().getToken());
        goPayRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestGoPay(goPayRequestEntity);
    }

    /**
     * Binds views, sets up both lists and creates the three dialogs; initView and initListener
     * both use these fields, so this must run before them.
     */
    @Override
    protected void initData() {
        // Dark status-bar text is used where ImmersionBar supports it; otherwise, on Lollipop and
        // above, the bar is coloured from the status_bar_color string resource.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(activity.getResources().getString(R.string.status_bar_color)));
        }

        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        layoutAliPay = findViewById(R.id.layout_ali_pay);
        rbAliPay = findViewById(R.id.btn_ali_pay);
        layoutWxPay = findViewById(R.id.layout_wx_pay);
        rbWxPay = findViewById(R.id.btn_wx_pay);
        layoutOtherPay = findViewById(R.id.layout_other_pay);
        rbOtherPay = findViewById(R.id.btn_other_pay);
        btnSubmit = findViewById(R.id.btn_submit);
        tvTip = findViewById(R.id.tv_tip);
        tvTip.setVisibility(View.GONE);
        layoutNoAddress = findViewById(R.id.layout_no_address);
        layoutAddress = findViewById(R.id.layout_address);
        ImageView ivArrow = findViewById(R.id.iv_arrow);
        ivArrow.setVisibility(View.GONE);
        findViewById(R.id.btn_address);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddress = findViewById(R.id.tv_address);
        RecyclerView rvOrder = findViewById(R.id.rv_order);
        rvOrder.setNestedScrollingEnabled(false);
        layoutGift = findViewById(R.id.layout_gift);
        RecyclerView rvGift = findViewById(R.id.rv_gift);
        rvGift.setNestedScrollingEnabled(false);
        etRemark = findViewById(R.id.et_remark);
        layoutDiscount = findViewById(R.id.layout_discount);
        tvDiscount = findViewById(R.id.tv_discount);
        btnCoupon = findViewById(R.id.btn_coupon);
        tvCoupon = findViewById(R.id.tv_coupon);
        btnUseBeans = findViewById(R.id.btn_use_beans);
        tvBeans = findViewById(R.id.tv_beans);
        btnBeansRule = findViewById(R.id.btn_beans_rule);
        tvTotalPrice = findViewById(R.id.tv_total_price);

        LinearLayoutManager orderLayoutManager = new LinearLayoutManager(activity);
        orderLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvOrder.setLayoutManager(orderLayoutManager);
        // Adds the same 10-unit spacing decoration to the order list and, below, to the gift list.
        SpaceItemDecoration orderDecoration = new SpaceItemDecoration(activity, 0f, 0f, 10f, 0f);
        rvOrder.addItemDecoration(orderDecoration);
        goodsAdapter = new OrderShopAdapter(activity);
        rvOrder.setAdapter(goodsAdapter);

        LinearLayoutManager giftLayoutManager = new LinearLayoutManager(activity);
        giftLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvGift.setLayoutManager(giftLayoutManager);
        SpaceItemDecoration giftDecoration = new SpaceItemDecoration(activity, 0f, 0f, 10f, 0f);
        rvGift.addItemDecoration(giftDecoration);
        giftAdapter = new GiftAdapter(activity);
        rvGift.setAdapter(giftAdapter);

        useBeansDialog = new UseBeansDialog(activity);
        beansRuleDialog = new BeansRuleDialog(activity);
        redirectDialog = new AutoRedirectDialog(activity);
    }

    /**
     * Wires every clickable view to the shared clickListener, then registers the error listener
     * and the beans selection callback.
     */
    @Override
    protected void initView() {
        btnBack.setOnClickListener(clickListener);
        layoutWxPay.setOnClickListener(clickListener);
        layoutAliPay.setOnClickListener(clickListener);
        layoutOtherPay.setOnClickListener(clickListener);
        btnSubmit.setOnClickListener(clickListener);
        rbAliPay.setOnClickListener(clickListener);
        rbWxPay.setOnClickListener(clickListener);
        rbOtherPay.setOnClickListener(clickListener);
        layoutAddress.setOnClickListener(clickListener);
        btnCoupon.setOnClickListener(clickListener);
        btnUseBeans.setOnClickListener(clickListener);
        btnBeansRule.setOnClickListener(clickListener);
        // The listener is stored in payResultListener so onDestroy can remove it; a message of "0"
        // shows the redirect dialog and any other message closes the page.
        AppState.setErrorListener(payResultListener = new MessageCallback() {
            @Override
            public void onMessage(String msg) {
                if (TextUtils.equals(msg, "0")) {//显示
                    redirectDialog.show();
                } else {
                    finish();
                }
            }
        });

        useBeansDialog.setOnBeansSelectListener(new UseBeansDialog.BeansSelectListener() {
            @Override
            public void onBeansSelected(int beans) {
                // Below 1000 beans, or when the cap is under 10, the choice is dropped and the
                // undiscounted payable amount is shown. Otherwise beans convert at 100 per unit,
                // e.g. 1500 becomes 15.0, and the shown total is payableAmount minus that;
                // payableAmount itself stays unchanged, so a later coupon change starts from the
                // pre-beans total.
                if (beans < 1000) {
                    usedBeans = 0;
                    String price = StringUtils.formatPrice(String.valueOf(payableAmount));
                    tvBeans.setTextColor(activity.getResources().getColor(R.color.red));
                    tvBeans.setText(R.string.label_beans_default_money);
                    showPriceText(price);
                } else {
                    if (payableAmount * (beansRatio / 100) < 10) {
                        usedBeans = 0;
                        String price = StringUtils.formatPrice(String.valueOf(payableAmount));
                        tvBeans.setTextColor(activity.getResources().getColor(R.color.tip));
                        tvBeans.setText(R.string.label_beans_default);
                        showPriceText(price);
                    } else {
                        usedBeans = beans;
                        double beansMoney = usedBeans / 100;
                        tvBeans.setTextColor(activity.getResources().getColor(R.color.order_price));
                        tvBeans.setText(activity.getResources().getString(R.string.label_couponPrice, String.valueOf(beansMoney)));

                        beansMoney = payableAmount - beansMoney;
                        showPayableAmount(beansMoney);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the listener registered in initView so AppState no longer holds it once the page
        // is destroyed.
        AppState.getErrorListeners().remove(payResultListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * resultCode is not checked; only a non-null data Intent decides whether anything changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1005:
                if (data != null) {
                    AddressItem current = (AddressItem) data.getSerializableExtra("address_item");
                    if (current != null) {
                        layoutNoAddress.setVisibility(View.GONE);
                        showAddress(current);
                    }
                }
                break;
            case 1004:
                if (data != null) {
                    // Picking the coupon that is already applied returns early and keeps the
                    // current beans choice; a different coupon, or none, recomputes the total and
                    // then resets usedBeans.
                    CouponItem couponItem = (CouponItem) data.getSerializableExtra("coupon_tag");
                    if (couponItem != null) {
                        if (TextUtils.equals(couponId, couponItem.getCard_id())) {
                            return;
                        }
                        couponId = couponItem.getCard_id();
                        double coupon = couponItem.getDiscount();
                        String couponName = coupon + "";
                        tvCoupon.setText(activity.getResources().getString(R.string.label_couponPrice, couponName));
                        tvCoupon.setTextColor(activity.getResources().getColor(R.color.order_price));

                        // Same rule as the automatic pick: coupon discount subtracted from
                        // calcPayableTotal and clamped at 0, e.g. 27.0 - 5.0 gives 22.0.
                        double price = calcPayableTotal() - coupon;
                        payableAmount = price > 0 ? price : 0;
                    } else {
                        // A null coupon means none was chosen: the label shows how many usable
                        // coupons the last lookup found.
                        couponId = "";
                        tvCoupon.setText(activity.getResources().getString(R.string.label_useCoupon, String.valueOf(couponCount)));
                        tvCoupon.setTextColor(activity.getResources().getColor(R.color.red));
                        double price = calcPayableTotal();
                        payableAmount = price > 0 ? price : 0;
                    }
                    usedBeans = 0;
                    refreshBeans();
                    showPayableAmount(payableAmount);
                }
                break;
        }
    }
}
