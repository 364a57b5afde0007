/*
 * Runs the order confirmation and checkout screen: it loads line items from a cart settlement or a
 * direct-purchase settlement, shows them with gifts and threshold discounts, picks the best usable
 * coupon, lets the user spend beans, checks every product against the shipping address, then
 * submits the order and starts Alipay, WeChat Pay or a third option that sends no payment request.
 * Data moves from the settlement reply into cartAdapter. calculateTotalPrice then sets payAmount,
 * requestCoupons and requestOrderCard take the chosen coupon off it, and updateBeansText and the
 * bean dialog work from the result. payAmount, usedBeans, selectedCardId, requesting and
 * submitting are shared by click handlers, activity results and network callbacks, which all run
 * on the main thread. initData must bind the views before initView and initListener use them.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.CartGroupAdapter;
import com.ixlaria.zhangnong.adapter.GiftAdapter;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.core.WxPayManager;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.bean.AliPayResultEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumProvinceSendType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AddressListRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.AliPayRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.DirectSettlementRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.OrderCardRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.OrderShoppingCartRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.OrderSubmitRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.WxPayRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AddressListResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AliPayResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.CouponResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.OrderShoppingCartResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.OrderSubmitResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.WxPayResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AddressItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.CouponItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.MyCartItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderCouponParmItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderProductInfoParmItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.SpecsItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.MessageCallback;
import com.ixlaria.zhangnong.net.StringCallback;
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
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Overrides the BaseSwipeBackActivity hooks initParams, getLayoutId, initData, initView and
 * initListener. The activity, progressDialog and bindUntilEvent members used throughout come from
 * that base class.
 */
public class CartPayDetailActivity extends BaseSwipeBackActivity {

    private RadioButton wxPayRadio;
    private View balanceLayout;
    private RadioButton balancePayRadio;
    private TextView tipText;
    private TextView submitButton;
    /**
     * Kept so onDestroy can remove the exact instance that initListener registered with AppState.
     */
    private MessageCallback payResultListener;
    private TextView priceText;
    private CartGroupAdapter cartAdapter;
    private UseBeansDialog useBeansDialog;

    // 可用余币数量
    private double beansBalance;
    //  使用余币数量
    private double usedBeans;
    // 支付金额
    private double payAmount;
    // 可用卡券数量
    private int couponCount;
    private BeansRuleDialog beansRuleDialog;
    // 余币计算比例
    private double beansRatio;
    /**
     * Shown when an Alipay reply has status 9000, or when the AppState listener receives the
     * message "0".
     */
    private AutoRedirectDialog payResultDialog;


    private View backButton;
    private TextView titleText;
    private View addressEmptyLayout;
    private View addressLayout;
    private View addressSelectLayout;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private View giftLayout;
    private GiftAdapter giftAdapter;
    private View couponLayout;
    private TextView couponDiscountText;
    private View couponChooseLayout;
    private TextView couponText;
    private View beansLayout;
    private TextView beansText;
    private View beansRuleLayout;
    private View aliPayLayout;
    private RadioButton aliPayRadio;
    private View wxPayLayout;
    // 支付方式 1：支付宝， 2：微信
    private int payType = 1;

    // 正在请求数据
    private boolean requesting = false;
    // 正在提交订单
    private boolean submitting = false;

    // 来源 1：购物车，2：立即购买
    private int payFrom = 1;
    // 当前选中的卡券ID
    private String selectedCardId = "";


    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cart_pay_detail;
    }

    @Override
    protected void initView() {
        // Uses titleText and priceText, which initData assigns, so the base class must call
        // initData before initView.
        titleText.setText(R.string.order_confirm);
        // Shows ¥ 0.00 until a settlement reply arrives.
        showPriceText("0.00");

        // 获取地址列表
        requestAddressList();

        // 获取请求参数
        Intent intent = getIntent();
        // The address request above is sent before the intent is checked, so the default address
        // loads even when no product list came in. A missing intent or an empty product_list
        // leaves the page with no items and no settlement request.
        if (intent == null) {
            return;
        }
        String json = intent.getStringExtra("product_list");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // A missing pay_from defaults to 1, the cart path. Every other value, not only 2, takes
        // the direct-purchase branch, which stores 2.
        payFrom = intent.getIntExtra("pay_from", 1);
        if (payFrom == 1) {
            // The product_list JSON is parsed into the request type for the chosen path. A null
            // parse result stops here, and no settlement request is sent.
            OrderShoppingCartRequestEntity requestEntity = GsonUtils.fromJson(json, OrderShoppingCartRequestEntity.class);
            if (requestEntity == null) {
                return;
            }
            // 获取商品列表
            requestOrderShoppingCart(requestEntity);
        } else {
            payFrom = 2;
            DirectSettlementRequestEntity requestEntity = GsonUtils.fromJson(json, DirectSettlementRequestEntity.class);
            if (requestEntity == null) {
                return;
            }
            // 直接购买结算
            requestDirectSettlement(requestEntity);
        }
    }

    /**
     * Binds every view and creates the adapters and dialogs that initView, initListener and the
     * network callbacks dereference, so this has to run before them. It also sets the status bar
     * style.
     */
    @Override
    protected void initData() {
        // 设置状态栏字体黑色
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        } else {
            // Fallback when dark status bar text is not supported. On Lollipop and later the bar
            // takes the colour stored as text in the color_white string resource, parsed by
            // Color.parseColor, which throws if that text is not a colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.parseColor(activity.getResources().getString(R.string.color_white)));
            }
        }

        backButton = findViewById(R.id.back_button);
        titleText = findViewById(R.id.title_text);

        aliPayLayout = findViewById(R.id.ali_pay_layout);
        aliPayRadio = findViewById(R.id.ali_pay_radio);
        wxPayLayout = findViewById(R.id.wx_pay_layout);
        wxPayRadio = findViewById(R.id.wx_pay_radio);
        balanceLayout = findViewById(R.id.balance_layout);
        balancePayRadio = findViewById(R.id.balance_pay_radio);
        submitButton = findViewById(R.id.submit_button);
        tipText = findViewById(R.id.tip_text);
        addressEmptyLayout = findViewById(R.id.address_empty_layout);
        addressLayout = findViewById(R.id.address_layout);
        addressSelectLayout = findViewById(R.id.address_select_layout);
        nameText = findViewById(R.id.name_text);
        phoneText = findViewById(R.id.phone_text);
        addressText = findViewById(R.id.address_text);

        RecyclerView productListView = findViewById(R.id.product_list_view);
        productListView.setNestedScrollingEnabled(false);
        giftLayout = findViewById(R.id.gift_layout);
        RecyclerView giftListView = findViewById(R.id.gift_list_view);
        giftListView.setNestedScrollingEnabled(false);
        couponLayout = findViewById(R.id.coupon_layout);
        couponDiscountText = findViewById(R.id.coupon_discount_text);
        couponChooseLayout = findViewById(R.id.coupon_choose_layout);
        couponText = findViewById(R.id.coupon_text);
        beansLayout = findViewById(R.id.beans_layout);
        beansText = findViewById(R.id.beans_text);
        beansRuleLayout = findViewById(R.id.beans_rule_layout);
        priceText = findViewById(R.id.price_text);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity);
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        productListView.setLayoutManager(layoutManager1);
        productListView.addItemDecoration(new SpaceItemDecoration(activity, 0, 0, 10, 0));
        // cartAdapter holds the settlement groups. Its items are the single source for the price,
        // coupon query, order submission and delivery checks in this class.
        cartAdapter = new CartGroupAdapter(activity);
        productListView.setAdapter(cartAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(activity);
        layoutManager2.setOrientation(RecyclerView.VERTICAL);
        giftListView.setLayoutManager(layoutManager2);
        giftListView.addItemDecoration(new SpaceItemDecoration(activity, 0, 0, 10, 0));
        // Filled by updateGiftList with the products that carry a gift rule.
        giftAdapter = new GiftAdapter(activity);
        giftListView.setAdapter(giftAdapter);

        useBeansDialog = new UseBeansDialog(activity);
        beansRuleDialog = new BeansRuleDialog(activity);
        // 自动跳转dialog
        payResultDialog = new AutoRedirectDialog(activity);
    }

    /**
     * Every clickable view shares clickListener, which dispatches on the view id. This needs
     * initData to have run, because it uses the adapters, dialogs and views created there.
     */
    @Override
    protected void initListener() {
        backButton.setOnClickListener(clickListener);
        aliPayLayout.setOnClickListener(clickListener);
        wxPayLayout.setOnClickListener(clickListener);
        balanceLayout.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        aliPayRadio.setOnClickListener(clickListener);
        wxPayRadio.setOnClickListener(clickListener);
        balancePayRadio.setOnClickListener(clickListener);
        addressLayout.setOnClickListener(clickListener);
        addressSelectLayout.setOnClickListener(clickListener);
        couponChooseLayout.setOnClickListener(clickListener);
        beansLayout.setOnClickListener(clickListener);
        beansRuleLayout.setOnClickListener(clickListener);

        // When the adapter reports a change through its StringCallback, coupons are queried again
        // for the current items and the delivery warnings are recomputed. The result string itself
        // is ignored.
        cartAdapter.setCallback(new StringCallback() {
            @Override
            public void onResult(String result) {
                requestCoupons(cartAdapter.getItems());
                refreshDeliveryWarning();
            }
        });

        // Registers a listener with AppState and keeps it in payResultListener so it can be
        // removed in onDestroy. A message of "0" opens the result dialog; any other message closes
        // this screen.
        AppState.setErrorListener(payResultListener = new MessageCallback() {
            @Override
            public void onMessage(String message) {
                if (TextUtils.equals(message, "0")) {
                    payResultDialog.show();
                } else {
                    finish();
                }
            }
        });

        // Handles the bean count chosen in UseBeansDialog. Fewer than 1000 beans, or a cap
        // (payAmount * beansRatio / 100) below 10, discards the choice and shows the plain
        // payAmount. Otherwise the count is stored and the shown price drops by beans / 100.
        useBeansDialog.setBeansSelectListener(new UseBeansDialog.BeansSelectListener() {
            @Override
            public void onBeansSelected(int beansCount) {
                if (beansCount < 1000) {
                    usedBeans = 0;
                    beansText.setTextColor(activity.getResources().getColor(R.color.assist_text));
                    beansText.setText(R.string.can_use_beans);
                    String price = StringUtils.formatPrice(String.valueOf(payAmount));
                    showPriceText(price);
                    return;
                }
                // 使用余币小于10，提示余币使用金额不应小于10元
                if (payAmount * (beansRatio / 100) < 10) {
                    // Reached when the cap is under 10. For example, payAmount 80 with beansRatio
                    // 10 gives 80 * 0.1 = 8, so the choice is discarded and the warning text is
                    // shown in the key-light colour.
                    usedBeans = 0;
                    beansText.setTextColor(activity.getResources().getColor(R.color.color_key_light));
                    beansText.setText(R.string.beans_can_not_less_than_10);
                    String price = StringUtils.formatPrice(String.valueOf(payAmount));
                    showPriceText(price);
                    return;
                }
                usedBeans = beansCount;
                // Example: 1500 beans give 15.0, so with payAmount 200 the shown price is 185.0.
                // payAmount itself stays 200.
                double useBeansAmount = usedBeans / 100;
                beansText.setTextColor(activity.getResources().getColor(R.color.color_key));
                beansText.setText(activity.getResources().getString(R.string.coupon_discount_moery, String.valueOf(useBeansAmount)));
                double price = payAmount - useBeansAmount;
                showPayAmount(price);
            }
        });
    }

    /**
     * Passed to WxPayManager.payWithAlipay. Only messages with what == 1 are handled, and their
     * obj must be a String holding the raw result that AliPayResultEntity parses.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The cart and order data listeners are notified before the status is read, so
                // they are told for success, pending, cancel and failure alike.
                case 1:
                    // 通知更新购物车
                    AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_DATA.getValue());
                    // 通知更新订单列表
                    AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ORDER_DATA.getValue());
                    // msg.obj is cast straight to String, so any other object type would throw
                    // ClassCastException.
                    AliPayResultEntity payResult = new AliPayResultEntity((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only status 9000 broadcasts the coupon count update and keeps the
                        // activity open with the result dialog. Every other status shows a toast
                        // (8000 pending, 6001 cancelled, anything else failed) and then finishes.
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_COUPON_COUNT_DATA.getValue());
                        // 显示支付结果弹窗
                        payResultDialog.show();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // 支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, R.string.pay_confirming, Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付
                            if (TextUtils.equals(resultStatus, "6001")) {
                                Toast.makeText(activity, R.string.pay_cancel, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.pay_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            List<MyCartItem> itemList;
            switch (v.getId()) {
                case R.id.back_button:
                    finish();
                    break;
                case R.id.coupon_choose_layout: {
                    // 判断订单信息是否为空
                    itemList = cartAdapter.getItems();
                    // Nothing opens without items or a logged-in user. The product entries built
                    // below match the ones requestCoupons builds, so the chooser queries the same
                    // set.
                    if (itemList.isEmpty()) {
                        return;
                    }
                    if (AppState.getUserInfo() == null) {
                        return;
                    }
                    OrderCardRequestEntity orderRequest = new OrderCardRequestEntity();
                    orderRequest.setToken(AppState.getUserInfo().getToken());
                    orderRequest.setUser_id(AppState.getUserInfo().getUser_id());
                    List<OrderCouponParmItem> productInfoParmList = new ArrayList<>();
                    for (MyCartItem myCartItem : itemList) {
                        List<CartProductItem> productList = myCartItem.getProductInfo();
                        if (productList == null || productList.isEmpty()) {
                            continue;
                        }

                        for (CartProductItem item : productList) {
                            OrderCouponParmItem productInfoParmItem = new OrderCouponParmItem();
                            // cart_num must be an integer string, because Integer.parseInt throws
                            // NumberFormatException otherwise. The same holds wherever cart_num is
                            // parsed in this class.
                            productInfoParmItem.setNum(Integer.parseInt(item.getCart_num()));
                            productInfoParmItem.setProduct_id(item.getId() + "");
                            productInfoParmItem.setSpecsId(item.getSpecs_id());
                            productInfoParmItem.setShop_id(item.getShop_id() + "");
                            productInfoParmItem.setClassify_id(item.getType_id());
                            productInfoParmList.add(productInfoParmItem);
                        }
                    }
                    orderRequest.setProduct_info(productInfoParmList);
                    intent = new Intent(activity, ChooseCouponActivity.class);
                    // The chooser receives the request as JSON under coupon_tag, plus the current
                    // card id. Its answer comes back in onActivityResult under request code 1004.
                    intent.putExtra("coupon_tag", orderRequest.toJsonString());
                    intent.putExtra("select_coupon", selectedCardId);
                    startActivityForResult(intent, 1004);
                    break;
                }
                // Opens the bean dialog only with a balance of at least 1000 and a cap (payAmount
                // * beansRatio / 100) of at least 10. These are the same limits updateBeansText
                // displays, so the row does nothing while it shows a warning.
                case R.id.beans_layout:
                    // 判断可用余币是否小于1000
                    if (beansBalance < 1000) {
                        return;
                    }
                    // 判断可使用余币是否小于10
                    if (payAmount * (beansRatio / 100) < 10) {
                        return;
                    }
                    // 使用多少余币
                    useBeansDialog.setBeansData(beansBalance, payAmount * (beansRatio / 100), usedBeans);
                    // The dialog gets the balance, the cap and the current usedBeans, then the
                    // ratio. Its choice returns through onBeansSelected in initListener.
                    useBeansDialog.setBeansRatio(beansRatio);
                    useBeansDialog.show();
                    break;
                // Opens the rule dialog only when the ratio is positive, passing the ratio as its
                // count.
                case R.id.beans_rule_layout:
                    // 判断余币兑换比例是否大于0
                    if (beansRatio <= 0) {
                        return;
                    }
                    beansRuleDialog.setBeansCount(beansRatio);
                    beansRuleDialog.show();
                    break;
                case R.id.wx_pay_layout:
                case R.id.wx_pay_radio:
                    // 选择微信支付
                    selectPayType(2);
                    break;
                // 3 selects the balance option. requestOrderSubmit shows what it does after the
                // order is created.
                case R.id.balance_layout:
                case R.id.balance_pay_radio:
                    selectPayType(3);
                    break;
                case R.id.ali_pay_layout:
                case R.id.ali_pay_radio:
                    // 选择支付宝支付
                    selectPayType(1);
                    break;
                // Checks run in this order: fast-click filter, WeChat capability (only for payType
                // 2), non-empty name, phone and address, digits-only phone, logged-in user, then
                // the submitting flag. Only after all of them pass is submitting set and the order
                // built.
                case R.id.submit_button: {
                    // 判断快速点击
                    if (!ClickUtils.isFastClick()) {
                        return;
                    }
                    if (payType == 2) {
                        // 判断微信是否安装
                        int wxSdkVersion = WxPayManager.getInstance(activity).getWxApi().getWXAppSupportAPI();
                        // A getWXAppSupportAPI value below this fixed threshold is treated as an
                        // unusable WeChat install. Submission stops with a toast, and submitting
                        // is never set.
                        if (wxSdkVersion < 570425345) {
                            Toast.makeText(activity, "没有安装微信或者安装的版本过低！！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Name, phone and address are read back from the text views that showAddress
                    // fills, so an address must have been loaded or chosen first.
                    String name = nameText.getText().toString();
                    String phone = phoneText.getText().toString();
                    String address = addressText.getText().toString();
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
                        Toast.makeText(activity, R.string.address_can_not_be_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!StringUtils.isDigits(phone)) {
                        Toast.makeText(activity, R.string.address_phone_format_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (AppState.getUserInfo() == null) {
                        return;
                    }
                    if (submitting) {
                        return;
                    }
                    submitting = true;
                    // Beans are sent as an int through Double.intValue, which truncates; for
                    // example 1500.0 becomes 1500. usedBeans is 0 unless the bean dialog accepted
                    // a choice after the last recalculation.
                    Double useBeansDouble = usedBeans;
                    OrderSubmitRequestEntity orderRequest = new OrderSubmitRequestEntity();
                    orderRequest.setToken(AppState.getUserInfo().getToken());
                    orderRequest.setUser_id(AppState.getUserInfo().getUser_id());
                    orderRequest.setName(name);
                    orderRequest.setPhone(phone);
                    orderRequest.setAddress(address);
                    // submitType is 1 for cart checkout and 2 for direct purchase, taken from
                    // payFrom.
                    orderRequest.setSubmitType(payFrom + "");
                    orderRequest.setCard_id(selectedCardId);
                    orderRequest.setBeans(useBeansDouble.intValue());
                    if (!cartAdapter.getItems().isEmpty()) {
                        List<OrderProductInfoParmItem> productInfoParmList = new ArrayList<>();
                        for (MyCartItem myCartItem : cartAdapter.getItems()) {
                            List<CartProductItem> productList = myCartItem.getProductInfo();
                            if (productList == null || productList.isEmpty()) {
                                continue;
                            }

                            for (CartProductItem item : productList) {
                                OrderProductInfoParmItem productInfoParmItem = new OrderProductInfoParmItem();
                                productInfoParmItem.setProduct_id(item.getId());
                                productInfoParmItem.setRemark(item.getRemark());
                                productInfoParmItem.setSpecsId(item.getSpecs_id());
                                productInfoParmItem.setNum(Integer.parseInt(item.getCart_num()));
                                productInfoParmItem.setSource_id(item.getSource_id());
                                productInfoParmList.add(productInfoParmItem);
                            }
                        }
                        // The request is sent only when at least one product entry was built. Here
                        // the products are sent as a JSON string, while the coupon query sends
                        // them as a list.
                        if (!productInfoParmList.isEmpty()) {
                            orderRequest.setProduct_info(GsonUtils.toJson(productInfoParmList));
                            // 提交订单，请求发起支付
                            requestOrderSubmit(orderRequest);
                        }
                    } else {
                        // Empty cart: nothing is sent and submitting is released so submit can be
                        // tried again.
                        Toast.makeText(activity, R.string.shop_cart_null, Toast.LENGTH_SHORT).show();
                        submitting = false;
                    }
                    break;
                }
                // Opens the address list in pick mode (back_item true, delete hidden). The chosen
                // AddressItem returns under request code 1005.
                case R.id.address_layout:
                case R.id.address_select_layout:
                    // 选择收货地址
                    intent = new Intent(activity, AddressListActivity.class);
                    // 返回实体
                    intent.putExtra("back_item", true);
                    // 不显示item的删除按钮
                    intent.putExtra("show_delete", false);
                    startActivityForResult(intent, 1005);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Branches on the request code used with startActivityForResult: 1004 for the coupon chooser
     * and 1005 for the address list. A null data Intent ends handling for either.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1004:
                // 选择优惠券 返回数据
                if (data == null) {
                    return;
                }

                double newCouponDiscount;
                CouponItem couponItem = (CouponItem) data.getSerializableExtra("coupon_tag");
                // Picking the card that is already selected returns early, leaving the price and
                // bean state unchanged.
                if (couponItem != null) {
                    if (TextUtils.equals(selectedCardId, couponItem.getCard_id())) {
                        return;
                    }
                    selectedCardId = couponItem.getCard_id();
                    newCouponDiscount = couponItem.getDiscount();
                    couponText.setText(activity.getResources().getString(R.string.coupon_discount_moery, "" + newCouponDiscount));
                    couponText.setTextColor(activity.getResources().getColor(R.color.color_key));
                } else {
                    // A null coupon_tag means the user chose no coupon. The selection is cleared
                    // and the text shows couponCount available coupons.
                    selectedCardId = "";
                    newCouponDiscount = 0;
                    couponText.setText(activity.getResources().getString(R.string.available_discount_coupon, String.valueOf(couponCount)));
                    couponText.setTextColor(activity.getResources().getColor(R.color.assist_text));
                }
                // 重新计算总价
                double price = calculateTotalPrice(cartAdapter.getItems()) - newCouponDiscount;
                // The price is rebuilt from the items, minus the coupon, and floored at 0: items
                // of 50 with a 60 coupon give -10, which is stored as 0. Any bean use is dropped
                // because the bean cap depends on payAmount.
                if (price <= 0) {
                    price = 0;
                }
                payAmount = price;
                usedBeans = 0;
                updateBeansText();
                showPayAmount(payAmount);
                break;
            case 1005:
                // 选择收货地址 返回数据
                if (data == null) {
                    return;
                }
                AddressItem addressItem = (AddressItem) data.getSerializableExtra("address_item");
                // Only a non-null AddressItem replaces the shown address. showAddress then reruns
                // the delivery check against it.
                if (addressItem != null) {
                    addressEmptyLayout.setVisibility(View.GONE);
                    showAddress(addressItem);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the same listener instance that initListener registered, so AppState no longer
        // holds this activity's callback.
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
     * 选择支付方式
     */
    private void selectPayType(int type) {
        // All three radios are cleared first so exactly one ends up checked. Any type other than 2
        // or 3 falls back to Alipay, 1.
        aliPayRadio.setChecked(false);
        wxPayRadio.setChecked(false);
        balancePayRadio.setChecked(false);
        switch (type) {
            case 2:
                wxPayRadio.setChecked(true);
                payType = 2;
                break;
            case 3:
                balancePayRadio.setChecked(true);
                payType = 3;
                break;
            default:
                aliPayRadio.setChecked(true);
                payType = 1;
                break;
        }
    }

    /**
     * 请求 支付宝 支付
     */
    private void requestAlipay(AliPayRequestEntity requestEntity) {
        // Each early exit clears submitting, which the submit click set before the order request.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
            submitting = false;
            return;
        }
        if (requestEntity == null) {
            submitting = false;
            return;
        }
        // Every request method in this class derives its key the same way. The key string plus the
        // request JSON goes through CryptoUtils.sha256, and the result both builds the request
        // body and decrypts the reply, so the observer captures it as final.
        String json = requestEntity.toJsonString();
        String key = "YOUR_APP_SECRET";
        final byte[] secretKey = CryptoUtils.sha256(key + json);
        final String params = CryptoUtils.buildRequestParams(secretKey, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        // Runs on the io scheduler and delivers on the main thread. bindUntilEvent ends the stream
        // when the activity reaches DESTROY; every request method here uses the same chain.
        RetrofitClient.getInstance().createService(ApiService.class)
                .alipay(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        Logger.w("requestAlipay onSuccess");
                        // A null parse result or a code other than SUCCEED_TYPE both go to
                        // onFailed with the decrypted text.
                        String json = CryptoUtils.decrypt(secretKey, body);
                        AliPayResponseEntity responseEntity = GsonUtils.fromJson(json, AliPayResponseEntity.class);
                        if (responseEntity == null) {
                            onFailed(json);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(json);
                            return;
                        }

                        // 发起支付宝支付
                        WxPayManager.getInstance(activity).payWithAlipay(activity, responseEntity.getPayOrder(), payHandler);
                        // payHandler was passed to payWithAlipay so the result can reach
                        // handleMessage. submitting is released once the SDK call has been made.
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

                    // Failure only logs, releases submitting and shows pay_error. The order
                    // created by requestOrderSubmit is not changed here.
                    private void onFailed(String message) {
                        Logger.w("requestAlipay onFailed:" + message);
                        submitting = false;
                        Toast.makeText(activity, R.string.pay_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取地址列表
     */
    private void requestAddressList() {
        // Dereferences AppState.getUserInfo() directly, so a logged-in user is a precondition.
        AddressListRequestEntity requestEntity = new AddressListRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        String json = requestEntity.toJsonString();
        String key = "YOUR_APP_SECRET";
        final byte[] secretKey = CryptoUtils.sha256(key + json);
        final String params = CryptoUtils.buildRequestParams(secretKey, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        RetrofitClient.getInstance().createService(ApiService.class)
                .getAddressList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        Logger.w("requestAddressList onSuccess");
                        String json = CryptoUtils.decrypt(secretKey, body);
                        AddressListResponseEntity responseEntity = GsonUtils.fromJson(json, AddressListResponseEntity.class);
                        if (responseEntity == null) {
                            onFailed(json);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(json);
                            return;
                        }

                        // 显示地址
                        if (responseEntity.getList() == null || responseEntity.getList().isEmpty()) {
                            // Only the first address in the list is shown. An empty list or a null
                            // first entry leaves the address views as they are.
                            return;
                        }
                        AddressItem addressItem = responseEntity.getList().get(0);
                        if (addressItem == null) {
                            return;
                        }
                        addressEmptyLayout.setVisibility(View.GONE);
                        showAddress(addressItem);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Address failures are only logged. The user can still pick an address through
                    // the address layouts.
                    private void onFailed(String message) {
                        Logger.w("requestAddressList onFailed:" + message);
                    }
                });
    }

    /**
     * 获取商品列表
     */
    private void requestOrderShoppingCart(OrderShoppingCartRequestEntity requestEntity) {
        // No network or a null entity returns before the progress dialog appears. A settlement
        // already in flight makes this call a no-op.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestEntity == null) {
            return;
        }
        if (requesting) {
            return;
        }

        // This dialog is dismissed by onFailed, or on success further down the chain by
        // requestCoupons and requestOrderCard.
        progressDialog.show();
        requesting = true;
        String json = requestEntity.toJsonString();
        String key = "YOUR_APP_SECRET";
        final byte[] secretKey = CryptoUtils.sha256(key + json);
        final String params = CryptoUtils.buildRequestParams(secretKey, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        RetrofitClient.getInstance().createService(ApiService.class)
                .orderShoppingCart(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        Logger.w("requestOrderShoppingCart onSuccess");
                        requesting = false;
                        String json = CryptoUtils.decrypt(secretKey, body);
                        OrderShoppingCartResponseEntity responseEntity = GsonUtils.fromJson(json, OrderShoppingCartResponseEntity.class);
                        if (responseEntity == null) {
                            onFailed(json);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(json);
                            return;
                        }

                        // The order of steps matters. The ratio is stored first,
                        // calculateTotalPrice then sets payAmount, updateBeansText reads both, and
                        // requestCoupons may lower payAmount again once a coupon is chosen.
                        beansRatio = responseEntity.getV_ratio();
                        // 显示商品列表
                        cartAdapter.setItems(responseEntity.getSettlementList());
                        // 计算总价 并更新优惠规则
                        double price = calculateTotalPrice(responseEntity.getSettlementList());
                        showPayAmount(price);
                        // 更新余币
                        beansBalance = responseEntity.getU_beans();
                        updateBeansText();
                        // 查询可用优惠券
                        requestCoupons(responseEntity.getSettlementList());
                        // Runs after the items are set, because refreshDeliveryWarning reads
                        // cartAdapter.getItems().
                        refreshDeliveryWarning();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Unlike direct settlement, a failure here shows no toast. It only dismisses
                    // the dialog and clears requesting.
                    private void onFailed(String message) {
                        Logger.w("requestOrderShoppingCart onFailed:" + message);
                        progressDialog.dismiss();
                        requesting = false;
                    }
                });
    }

    /**
     * 请求 商品 结算
     */
    private void requestDirectSettlement(DirectSettlementRequestEntity requestEntity) {
        // Same guards as the cart settlement: no network, a null entity or a request already in
        // flight returns before the dialog is shown.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestEntity == null) {
            return;
        }
        if (requesting) {
            return;
        }

        progressDialog.show();
        requesting = true;
        String json = requestEntity.toJsonString();
        String key = "YOUR_APP_SECRET";
        final byte[] secretKey = CryptoUtils.sha256(key + json);
        final String params = CryptoUtils.buildRequestParams(secretKey, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        RetrofitClient.getInstance().createService(ApiService.class)
                .directSettlement(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        requesting = false;
                        String json = CryptoUtils.decrypt(secretKey, body);
                        OrderShoppingCartResponseEntity responseEntity = GsonUtils.fromJson(json, OrderShoppingCartResponseEntity.class);
                        if (responseEntity == null) {
                            onFailed(json);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(json);
                            return;
                        }

                        beansRatio = responseEntity.getV_ratio();
                        // Direct-purchase products get their bottom layout hidden before they
                        // reach the adapter. After that, the flow matches the cart settlement.
                        List<MyCartItem> itemList = responseEntity.getSettlementList();
                        if (itemList != null && !itemList.isEmpty()) {
                            for (MyCartItem cartItem : itemList) {
                                for (CartProductItem cartProductItem : cartItem.getProductInfo()) {
                                    // 隐藏底部布局
                                    cartProductItem.setShowBottomLayout(false);
                                }
                            }
                        }


                        // 显示商品列表
                        cartAdapter.setItems(itemList);
                        // 计算总价 并更新优惠规则
                        double price = calculateTotalPrice(itemList);
                        showPayAmount(price);
                        // 更新余币
                        beansBalance = responseEntity.getU_beans();
                        updateBeansText();
                        // 查询可用优惠券
                        requestCoupons(itemList);
                        refreshDeliveryWarning();
                        Logger.w("requestDirectSettlement onSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // An EXPIRED_TYPE code shows the server msg or expired_login, broadcasts
                    // LOGIN_EXPIRED_UPDATE_DATA and returns. Any other parsed code shows its msg
                    // or request_error, and text that does not parse shows request_error.
                    private void onFailed(String message) {
                        requesting = false;
                        progressDialog.dismiss();
                        Logger.w("requestDirectSettlement onFailed:" + message);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(message, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                Toast toast;
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.expired_login, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                // 通知登录过期
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                                return;
                            }
                            Toast toast;
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);

                            } else {
                                toast = Toast.makeText(activity, R.string.request_error, Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(activity, R.string.request_error, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * Flags each product whose delivery rules reject the shown address and enables submit only
     * when none is flagged. With no address text nothing changes. With no items, submit is
     * disabled with the empty-cart tip.
     */
    private void refreshDeliveryWarning() {
        String addressInfo = addressText.getText().toString();
        if (TextUtils.isEmpty(addressInfo)) {
            return;
        }
        List<MyCartItem> itemList = cartAdapter.getItems();
        if (itemList == null || itemList.isEmpty()) {
            submitButton.setBackground(activity.getResources().getDrawable(R.drawable.button_observe_background));
            submitButton.setEnabled(false);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(R.string.shop_cart_null);
            return;
        }
        // The address is split on single spaces. The number of segments chooses between exact
        // segment matching and substring matching below.
        String[] infoArray = addressInfo.split(" ");

        boolean enabled = true;
        for (MyCartItem myCartItem : itemList) {
            List<CartProductItem> productList = myCartItem.getProductInfo();
            if (productList == null || productList.isEmpty()) {
                continue;
            }

            for (CartProductItem item : productList) {
                // city and district start true, so a product with no city or district entries
                // passes those levels. province starts false and needs a match.
                boolean province = false;
                boolean city = true;
                boolean district = true;

                // 匹配省信息
                String provinceString = item.getProvince() + "";
                if (!TextUtils.isEmpty(provinceString)) {
                    String[] provinceArray;
                    if (provinceString.contains(",")) {
                        provinceArray = provinceString.split(",");
                    } else {
                        provinceArray = new String[]{provinceString};
                    }
                    // Province entries are comma-separated, and the address must start with one of
                    // them. Example: entries A,B and the address "B C D" match on B.
                    for (String province1 : provinceArray) {
                        // 判断地址和省份名称是否匹配
                        if (addressInfo.startsWith(province1)) {
                            // 匹配上省信息
                            province = true;
                            break;
                        }
                    }
                }
                // Province type IS means the lists name where the product ships, so province, city
                // and district must all match. Any other type treats the province list as excluded
                // regions: a match flags the item and disables submit, and city and district are
                // not checked.
                if (TextUtils.equals(EnumProvinceSendType.IS.getValue(), item.getProvince_type())) {
                    // 可配送省份

                    // 匹配市信息
                    if (province) {
                        String cityString = item.getCity() + "";
                        if (!TextUtils.isEmpty(cityString)) {
                            String[] cityArray;
                            if (cityString.contains(",")) {
                                cityArray = cityString.split(",");
                            } else {
                                cityArray = new String[]{cityString};
                            }
                            // With three segments or fewer, cities and districts are matched as
                            // substrings anywhere in the address, and districts only after a city
                            // matched. Example: for "P C D", a city entry C matches through
                            // contains.
                            if (infoArray.length <= 3) {
                                // 地址分段不足时，按包含关系匹配市、区
                                boolean isContainCity = false;
                                for (String city1 : cityArray) {
                                    if (addressInfo.contains(city1)) {
                                        isContainCity = true;
                                        break;
                                    }
                                }
                                city = isContainCity;
                                if (isContainCity) {
                                    String districtString = item.getDistrict() + "";
                                    if (!TextUtils.isEmpty(districtString)) {
                                        String[] districtArray;
                                        if (districtString.contains(",")) {
                                            districtArray = districtString.split(",");
                                        } else {
                                            districtArray = new String[]{districtString};
                                        }
                                        boolean isContainDistrict = false;
                                        for (String district1 : districtArray) {
                                            if (addressInfo.contains(district1)) {
                                                isContainDistrict = true;
                                                break;
                                            }
                                        }
                                        // 匹配区信息
                                        district = isContainDistrict;
                                    }
                                }
                            } else {
                                // 地址按空格分段，第二段为市，第三段为区
                                // 匹配市信息
                                city = matchCity(infoArray[1], cityArray);
                                // With more than three segments, segment 1 must equal a city entry
                                // and segment 2 a district entry. For "P C D street", C is checked
                                // against the cities and D against the districts.
                                if (city) {
                                    String districtString = item.getDistrict() + "";
                                    if (!TextUtils.isEmpty(districtString)) {
                                        String[] districtArray;
                                        if (districtString.contains(",")) {
                                            districtArray = districtString.split(",");
                                        } else {
                                            districtArray = new String[]{districtString};
                                        }
                                        // 匹配区信息
                                        district = matchDistrict(infoArray[2], districtArray);
                                    }
                                }
                            }
                        }
                    }
                    // A product with ship-to lists is clear only when all three levels passed. One
                    // failing product disables submit for the whole order.
                    if (province && city && district) {
                        item.setShowWarning(false);
                    } else {
                        item.setShowWarning(true);
                        enabled = false;
                    }
                } else {
                    // 不可配送省份
                    if (province) {
                        enabled = false;
                        item.setShowWarning(true);
                    } else {
                        item.setShowWarning(false);
                    }
                }
            }
        }
        // The adapter is refreshed after the flags change so the per-item warnings redraw.
        setSubmitEnabled(enabled);
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * An empty segment never matches, and a null or empty list accepts any segment. Otherwise the
     * segment must equal one entry exactly, with no trimming or substring test.
     */
    private boolean matchCity(String city, String[] cityArray) {
        if (TextUtils.isEmpty(city)) {
            return false;
        }
        if (cityArray == null || cityArray.length < 1) {
            return true;
        }
        boolean matchOnce = false;
        for (String city1 : cityArray) {
            if (TextUtils.equals(city1, city)) {
                matchOnce = true;
                break;
            }
        }
        return matchOnce;
    }

    /**
     * Same rules as matchCity, applied to the district segment.
     */
    private boolean matchDistrict(String district, String[] districtArray) {
        if (TextUtils.isEmpty(district)) {
            return false;
        }
        if (districtArray == null || districtArray.length < 1) {
            return true;
        }
        boolean matchOnce = false;
        for (String district1 : districtArray) {
            if (TextUtils.equals(district1, district)) {
                matchOnce = true;
                break;
            }
        }
        return matchOnce;
    }

    /**
     * 查询可用优惠券
     */
    private void requestCoupons(List<MyCartItem> itemList) {
        // Builds one coupon-query entry per product across all groups. A null or empty item list
        // closes the progress dialog and returns. Groups that yield no products close it too.
        if (itemList == null || itemList.isEmpty()) {
            progressDialog.dismiss();
            return;
        }
        OrderCardRequestEntity orderRequest = new OrderCardRequestEntity();
        // Dereferences getUserInfo() directly, so a logged-in user is required here as well.
        orderRequest.setToken(AppState.getUserInfo().getToken());
        orderRequest.setUser_id(AppState.getUserInfo().getUser_id());
        List<OrderCouponParmItem> productInfoParmList = new ArrayList<>();
        for (MyCartItem myCartItem : itemList) {
            List<CartProductItem> productList = myCartItem.getProductInfo();
            if (productList == null || productList.isEmpty()) {
                continue;
            }

            for (CartProductItem item : productList) {
                OrderCouponParmItem productInfoParmItem = new OrderCouponParmItem();
                productInfoParmItem.setNum(Integer.parseInt(item.getCart_num()));
                productInfoParmItem.setProduct_id(item.getId() + "");
                productInfoParmItem.setSpecsId(item.getSpecs_id());
                productInfoParmItem.setShop_id(item.getShop_id() + "");
                productInfoParmItem.setClassify_id(item.getType_id());
                productInfoParmList.add(productInfoParmItem);
            }
        }
        if (productInfoParmList.isEmpty()) {
            progressDialog.dismiss();
            return;
        }
        orderRequest.setProduct_info(productInfoParmList);
        // From here on, requestOrderCard is responsible for dismissing the progress dialog.
        requestOrderCard(orderRequest);
    }

    /**
     * 查询可用优惠券 返回 结果
     */
    private void requestOrderCard(OrderCardRequestEntity requestEntity) {
        // Each early exit resets the coupon, which recomputes payAmount from the items, and closes
        // the dialog.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            resetCoupon();
            progressDialog.dismiss();
            Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestEntity == null) {
            resetCoupon();
            progressDialog.dismiss();
            return;
        }
        String json = requestEntity.toJsonString();
        String key = "YOUR_APP_SECRET";
        final byte[] secretKey = CryptoUtils.sha256(key + json);
        final String params = CryptoUtils.buildRequestParams(secretKey, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        RetrofitClient.getInstance().createService(ApiService.class)
                .getOrderCard(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        String json = CryptoUtils.decrypt(secretKey, body);
                        CouponResponseEntity responseEntity = GsonUtils.fromJson(json, CouponResponseEntity.class);
                        if (responseEntity == null) {
                            onFailed(json);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(json);
                            return;
                        }

                        // 统计可用优惠券个数
                        CouponItem selectedCouponItem = null;
                        // couponCount is recounted on every reply, counting only coupons marked
                        // isCanUse. The best coupon is chosen in the same pass.
                        couponCount = 0;
                        if (responseEntity.getList() != null && !responseEntity.getList().isEmpty()) {
                            for (CouponItem couponItem : responseEntity.getList()) {
                                if (couponItem.isCanUse()) {
                                    couponCount++;
                                    // 自动选择最优优惠卷
                                    if (selectedCouponItem == null) {
                                        selectedCouponItem = couponItem;
                                        continue;
                                    }

                                    // 判断有哪张卡券优惠金额最大
                                    if (selectedCouponItem.getDiscount() < couponItem.getDiscount()) {
                                        selectedCouponItem = couponItem;
                                    } else if (selectedCouponItem.getDiscount() == couponItem.getDiscount()) {
                                        // 卡券类型相同时选最先到期的，否则优先选 card_type 为 1 的
                                        if ((selectedCouponItem.getCard_type() == 1 && couponItem.getCard_type() == 1) || (selectedCouponItem.getCard_type() != 1 && couponItem.getCard_type() != 1)) {
                                            // Within the same type class, the earlier end_time
                                            // wins; for example end 500 replaces end 900. Equal
                                            // end times keep the coupon seen first.
                                            if (selectedCouponItem.getEnd_time() > couponItem.getEnd_time()) {
                                                selectedCouponItem = couponItem;
                                            }
                                        } else if (selectedCouponItem.getCard_type() != 1) {
                                            // Example: usable coupons worth 10 (type 2), 10 (type
                                            // 1) and 8 arrive in that order. The first is taken,
                                            // the second replaces it here because it is type 1,
                                            // and 8 is lower, so the type 1 coupon is chosen.
                                            selectedCouponItem = couponItem;
                                        }
                                    }
                                }
                            }
                        }
                        // The chosen coupon replaces any manual choice, since every reply selects
                        // again. The price is the items total minus the discount, floored at 0.
                        if (selectedCouponItem != null) {
                            selectedCardId = selectedCouponItem.getCard_id();
                            double newCouponDiscount = selectedCouponItem.getDiscount();
                            couponText.setText(activity.getResources().getString(R.string.coupon_discount_moery, "" + newCouponDiscount));
                            couponText.setTextColor(activity.getResources().getColor(R.color.color_key));

                            // 重新计算总价
                            double price = calculateTotalPrice(cartAdapter.getItems()) - newCouponDiscount;
                            if (price <= 0) {
                                price = 0;
                            }
                            payAmount = price;
                            showPayAmount(payAmount);
                            updateBeansText();
                        } else {
                            resetCoupon();
                        }

                        // Closes the progress dialog that a settlement request opened.
                        progressDialog.dismiss();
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

                    private void onFailed(String message) {
                        // 请求失败，重置优惠券
                        couponCount = 0;
                        resetCoupon();
                        progressDialog.dismiss();
                        // Shows the server msg when the text parses and carries one; otherwise
                        // get_coupon_error.
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(message, BaseResponseEntity.class);
                        Toast toast;
                        if (responseEntity != null && !TextUtils.isEmpty(responseEntity.getMsg())) {
                            toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(activity, R.string.get_coupon_error, Toast.LENGTH_SHORT);
                        }
                        toast.show();
                        Logger.w("requestOrderCard onFailed:" + message);
                    }
                });
    }

    private void showPriceText(String price) {
        // Example: price "12.50" builds "¥ 12.50", length 7. The 22dp size and bold spans cover
        // 2..7, the digits. The red span starts at 7 - 5 - 2 = 0, so it also covers the symbol and
        // the space.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("¥ " + price);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(22, true), spannableStringBuilder.length() - price.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), spannableStringBuilder.length() - price.length() - 2, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), spannableStringBuilder.length() - price.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceText.setText(spannableStringBuilder);
    }

    /**
     * 请求 下单
     */
    private void requestOrderSubmit(OrderSubmitRequestEntity requestEntity) {
        // Every guard clears submitting. An empty product_info string also stops the request.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
            submitting = false;
            return;
        }
        if (requestEntity == null) {
            submitting = false;
            return;
        }
        if (TextUtils.isEmpty(requestEntity.getProduct_info())) {
            submitting = false;
            return;
        }
        String json = requestEntity.toJsonString();
        String key = "YOUR_APP_SECRET";
        final byte[] secretKey = CryptoUtils.sha256(key + json);
        final String params = CryptoUtils.buildRequestParams(secretKey, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        RetrofitClient.getInstance().createService(ApiService.class)
                .submitOrder(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        String json = CryptoUtils.decrypt(secretKey, body);
                        OrderSubmitResponseEntity responseEntity = GsonUtils.fromJson(json, OrderSubmitResponseEntity.class);
                        if (responseEntity == null) {
                            onFailed(json);
                            return;
                        }
                        // NOT_SEND_TYPE is checked before the success code. It disables submit and
                        // shows a toast without going through onFailed.
                        if (responseEntity.getCode() == EnumCodeType.NOT_SEND_TYPE.getCode()) {
                            setSubmitEnabled(false);
                            Toast.makeText(activity, "包含不发货商品", Toast.LENGTH_SHORT).show();
                            submitting = false;
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(json);
                            return;
                        }

                        // 请求 支付
                        switch (payType) {
                            // Payment requests reuse the user id and token from the order request,
                            // together with the order_id that the server returned.
                            case 1:
                                // 支付宝支付
                                AliPayRequestEntity alipayRequest = new AliPayRequestEntity();
                                alipayRequest.setUser_id(requestEntity.getUser_id());
                                alipayRequest.setToken(requestEntity.getToken());
                                alipayRequest.setOrder_id(responseEntity.getOrder_id());
                                requestAlipay(alipayRequest);
                                break;
                            case 2:
                                // 微信支付
                                WxPayRequestEntity wxpayRequest = new WxPayRequestEntity();
                                wxpayRequest.setUser_id(requestEntity.getUser_id());
                                wxpayRequest.setToken(requestEntity.getToken());
                                wxpayRequest.setOrder_id(responseEntity.getOrder_id());
                                requestWxPay(wxpayRequest);
                                break;
                            // Pay type 3 makes no payment request: the order waits to be paid
                            // from the order list, and the page closes.
                            case 3:
                                // The cart and order listeners are told about the new order before
                                // the page closes. submitting stays set because the activity
                                // finishes.
                                AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_DATA.getValue());
                                AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ORDER_DATA.getValue());
                                Toast.makeText(activity, R.string.todo_pay_intime, Toast.LENGTH_SHORT).show();
                                finish();
                                break;
                            // An unknown payType leaves the created order without a payment
                            // request and only releases submitting.
                            default:
                                submitting = false;
                                break;
                        }
                        Logger.w("requestOrderSubmit onSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Mirrors the settlement failure handling, with order_error as the fallback
                    // text. It always clears submitting first and, unlike the settlement handler,
                    // does not return early on expiry.
                    private void onFailed(String message) {
                        submitting = false;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(message, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                Toast toast;
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.expired_login, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                // 通知登录过期
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                Toast toast;
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.order_error, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(activity, R.string.order_error, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        Logger.w("requestOrderSubmit onFailed:" + message);
                    }
                });
    }

    /**
     * 请求 微信 支付
     */
    private void requestWxPay(WxPayRequestEntity requestEntity) {
        // Same guards and key derivation as requestAlipay; each early exit clears submitting.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
            submitting = false;
            return;
        }
        if (requestEntity == null) {
            submitting = false;
            return;
        }
        String json = requestEntity.toJsonString();
        String key = "YOUR_APP_SECRET";
        final byte[] secretKey = CryptoUtils.sha256(key + json);
        final String params = CryptoUtils.buildRequestParams(secretKey, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        RetrofitClient.getInstance().createService(ApiService.class)
                .wxPay(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        Logger.w("requestWxpay onSuccess");
                        String json = CryptoUtils.decrypt(secretKey, body);
                        WxPayResponseEntity responseEntity = GsonUtils.fromJson(json, WxPayResponseEntity.class);
                        if (responseEntity == null) {
                            onFailed(json);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(json);
                            return;
                        }

                        // 发起微信支付
                        WxPayManager.getInstance(activity).payWithWeChat(activity, responseEntity.getPayOrder());
                        // Unlike the Alipay path, no handler is passed, so payHandler is not
                        // involved. submitting is cleared after the SDK call.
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

                    private void onFailed(String message) {
                        Logger.w("requestWxpay onFailed:" + message);
                        submitting = false;
                        Toast.makeText(activity, R.string.pay_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fills the three text views that submit reads, then reruns the delivery check against the new
     * address. A null item is ignored.
     */
    private void showAddress(AddressItem addressItem) {
        if (addressItem == null) {
            return;
        }

        nameText.setText(addressItem.getName());
        phoneText.setText(addressItem.getPhone());
        addressText.setText(addressItem.getAddress());
        refreshDeliveryWarning();
    }

    /**
     * 重置 优惠券
     */
    private void resetCoupon() {
        // Clears the coupon selection and rebuilds payAmount from the items with no coupon. Bean
        // use is dropped because its cap depends on payAmount.
        selectedCardId = "";
        couponText.setText(activity.getResources().getString(R.string.coupon_discount_moery, "0.00"));
        couponText.setTextColor(activity.getResources().getColor(R.color.color_hint));
        payAmount = calculateTotalPrice(cartAdapter.getItems());
        usedBeans = 0;
        updateBeansText();
        showPayAmount(payAmount);
    }

    /**
     * Example: balance 2000, payAmount 150 and ratio 10 give 15, so can_use_beans shows. payAmount
     * 80 gives 8, so the at-least-10 warning shows. A balance of 800 shows beans_need_more with
     * 800.
     */
    private void updateBeansText() {
        if (beansBalance >= 1000) {
            double canUseBeans = payAmount * (beansRatio / 100);
            if (canUseBeans >= 10) {
                beansText.setTextColor(activity.getResources().getColor(R.color.assist_text));
                beansText.setText(R.string.can_use_beans);
            } else {
                beansText.setTextColor(activity.getResources().getColor(R.color.color_key_light));
                beansText.setText(R.string.beans_can_not_less_than_10);
            }
        } else {
            Double balanceDouble = beansBalance;
            beansText.setTextColor(activity.getResources().getColor(R.color.assist_text));
            beansText.setText(activity.getResources().getString(R.string.beans_need_more, String.valueOf(balanceDouble.intValue())));
        }
    }

    /**
     * 实付
     */
    private void showPayAmount(double price) {
        // Formats with StringUtils.formatPrice, then styles through showPriceText. The bean dialog
        // path passes a price that already has the beans taken off.
        String text = StringUtils.formatPrice(String.valueOf(price));
        showPriceText(text);
    }

    /**
     * 设置 支付按钮 背景
     */
    private void setSubmitEnabled(boolean enabled) {
        // Disabling always shows the delivery_not_support tip. The empty-cart case in
        // refreshDeliveryWarning sets its own tip instead of calling this.
        if (enabled) {
            // 可以支付
            submitButton.setBackground(activity.getResources().getDrawable(R.drawable.button_background));
            submitButton.setEnabled(true);
            tipText.setVisibility(View.GONE);
        } else {
            // 不可以支付
            submitButton.setBackground(activity.getResources().getDrawable(R.drawable.button_observe_background));
            submitButton.setEnabled(false);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(R.string.delivery_not_support);
        }
    }

    /**
     * 计算 商品总价 并更新 优惠规则
     */
    private synchronized double calculateTotalPrice(List<MyCartItem> itemList) {
        // The gift list is rebuilt first, even for an empty list, which hides the gift section.
        // payAmount is set to the returned total, so callers that subtract a coupon must assign
        // payAmount again afterwards.
        updateGiftList(itemList);
        if (itemList == null || itemList.isEmpty()) {
            return 0D;
        }
        // ruleMap groups products by rule_id. Only products with a rule_id above 0 and rule_state
        // "1" take part.
        ConcurrentHashMap<Integer, List<CartProductItem>> ruleMap = new ConcurrentHashMap<>();
        double totalPrice = 0D;
        for (MyCartItem myCartItem : itemList) {
            List<CartProductItem> productList = myCartItem.getProductInfo();
            if (productList == null || productList.isEmpty()) {
                continue;
            }

            // 转换为同步集合类型
            CopyOnWriteArrayList<CartProductItem> mList = new CopyOnWriteArrayList<>(productList);
            // Iterates a CopyOnWriteArrayList copy of the group's products, so changes to the
            // adapter's list during this pass do not affect it.
            for (CartProductItem item : mList) {
                // 计算总价
                int cartNum = Integer.parseInt(item.getCart_num());
                // The line total is specsPrice times cart_num, for example 12.5 x 3 = 37.5. It is
                // added before any rule discount is taken off.
                double specPrice = item.getSpecsPrice();
                totalPrice += specPrice * cartNum;

                // 判断当前状态
                if (item.getRule_id() > 0 && TextUtils.equals(item.getRule_state(), "1")) {
                    // 处理 满减规则
                    List<CartProductItem> cartProductItemList = ruleMap.get(item.getRule_id());
                    // Products sharing a rule id are collected into one list in ruleMap, so the
                    // threshold test below sees their combined subtotal.
                    if (cartProductItemList != null) {
                        // 相同满减规则的商品合并计算
                        cartProductItemList.add(item);
                        continue;
                    }
                    // The first product with a new rule id starts that rule's list.
                    cartProductItemList = new ArrayList<>();
                    cartProductItemList.add(item);
                    ruleMap.put(item.getRule_id(), cartProductItemList);
                }
            }
        }

        // 计算满减
        if (ruleMap.size() >= 1) {
            // Each rule group compares its combined subtotal with the condition. When the
            // condition is met, the discount is taken off once per rule, not once per product.
            double totalRemission = 0;
            Iterator<List<CartProductItem>> iterator = ruleMap.values().iterator();
            while (iterator.hasNext()) {
                double conditionTotalPrice = 0;
                double newRuleRemission = 0;
                double isNeedCondition = 0;
                List<CartProductItem> itemList1 = iterator.next();
                for (CartProductItem item : itemList1) {
                    conditionTotalPrice = item.getCondition();
                    newRuleRemission = item.getDiscount();
                    int cartNum = Integer.parseInt(item.getCart_num());
                    double specPrice = item.getSpecsPrice();
                    isNeedCondition += specPrice * cartNum;
                }
                // Worked example: the rule's stored product costs 30 with cart_num 4, giving a
                // subtotal of 120. With a condition of 100 and a discount of 20, 120 >= 100, so 20
                // is added to totalRemission and taken off totalPrice. With cart_num 3 the
                // subtotal is 90 and no discount applies. Condition and discount are read from the
                // last product in the list.
                if (isNeedCondition >= conditionTotalPrice) {
                    totalRemission += newRuleRemission;
                    totalPrice -= newRuleRemission;
                }
            }
            // The threshold-discount row appears only when at least one rule applied, and it shows
            // the summed discount.
            if (totalRemission > 0) {
                // 显示满减活动
                couponLayout.setVisibility(View.VISIBLE);
                couponDiscountText.setText(activity.getResources().getString(R.string.coupon_discount_moery, String.valueOf(totalRemission)));
                couponDiscountText.setTextColor(activity.getResources().getColor(R.color.color_key));
            } else {
                couponLayout.setVisibility(View.GONE);
                couponDiscountText.setText("");
                couponDiscountText.setTextColor(activity.getResources().getColor(R.color.color_hint));
            }
        } else {
            couponLayout.setVisibility(View.GONE);
            couponDiscountText.setText("");
            couponDiscountText.setTextColor(activity.getResources().getColor(R.color.color_hint));
        }

        payAmount = totalPrice;
        return totalPrice;
    }

    private void updateGiftList(List<MyCartItem> itemList) {
        // A null or empty list hides the gift section and leaves the gift adapter's items
        // unchanged.
        if (itemList == null || itemList.isEmpty()) {
            giftLayout.setVisibility(View.GONE);
            return;
        }
        List<CartProductItem> giftList = new ArrayList<>();

        for (MyCartItem myCartItem : itemList) {
            List<CartProductItem> productList = myCartItem.getProductInfo();
            // 数据为空
            if (productList == null || productList.isEmpty()) {
                continue;
            }
            for (CartProductItem item : productList) {
                // 判断 rule_prod >= 1，赠品商品
                if (item.getRule_prod() < 1) {
                    continue;
                }
                // A gift item missing its count or name is completed from the specs entry with the
                // same rule_prod; without such an entry, it is left out of the gift list. Items
                // that already have both are added as they are.
                if (item.getGiftNum() <= 0 || TextUtils.isEmpty(item.getProdName())) {
                    // 判断给 gift 对象赋值，找不到对应规格则不加入赠品列表
                    boolean found = false;
                    for (SpecsItem specsItem : item.getSpecsList()) {
                        if (specsItem.getRule_prod() == item.getRule_prod()) {
                            item.setProdName(specsItem.getProdName());
                            item.setGiftSpecsName(specsItem.getGiftSpecsName());
                            item.setGiftSpecsImg(specsItem.getGiftSpecsImg());
                            item.setGiftNum(specsItem.getGiftNum());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        continue;
                    }
                }

                // 添加到 赠品列表
                giftList.add(item);
            }
        }

        if (!giftList.isEmpty()) {
            giftLayout.setVisibility(View.VISIBLE);
        } else {
            giftLayout.setVisibility(View.GONE);
        }
        // The adapter always receives the new list, even when it is empty.
        giftAdapter.setItems(giftList);
    }
}
