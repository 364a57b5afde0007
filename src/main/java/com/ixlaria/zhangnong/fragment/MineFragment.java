/*
 * Drives the personal page: it shows either a logged-in profile with order badges or a guest login
 * prompt, chosen each time by whether AppState.getUserInfo() returns a user. initView must run
 * before initListener and initData, since both use the views it looks up. The profile and
 * pending-order requests sign their JSON body with a per-request key, decrypt the reply with that
 * same key, and update views on the main thread. Both requests rerun on pull-to-refresh, when the
 * page becomes visible while resumed, and on update messages from AppState, where logout or expiry
 * messages reset the page to guest. The shared flags animationStopped and orderRequesting end the
 * login pulse loop and keep one order-count request in flight.
 */
package com.ixlaria.zhangnong.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.green.DaoSession;
import com.ixlaria.zhangnong.entity.requestEntity.GetInfoByUserIdRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.MyNeedToDoRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.GetInfoByUserIdResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.NeedTodoOrderResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.activity.AddressListActivity;
import com.ixlaria.zhangnong.ui.activity.AfterSaleActivity;
import com.ixlaria.zhangnong.ui.activity.CommissionRecordActivity;
import com.ixlaria.zhangnong.ui.activity.CouponActivity;
import com.ixlaria.zhangnong.ui.activity.ExchangeActivity;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.OrderListActivity;
import com.ixlaria.zhangnong.ui.activity.PersonActivity;
import com.ixlaria.zhangnong.ui.activity.PromotionManagementActivity;
import com.ixlaria.zhangnong.ui.activity.ScanActivity;
import com.ixlaria.zhangnong.ui.activity.SetActivity;
import com.ixlaria.zhangnong.ui.activity.ShareCommissionActivity;
import com.ixlaria.zhangnong.ui.activity.ShopDetailActivity;
import com.ixlaria.zhangnong.ui.base.BaseLazyImmersionFragment;
import com.ixlaria.zhangnong.ui.view.CallDialog;
import com.ixlaria.zhangnong.ui.view.CardInfoDialog;
import com.ixlaria.zhangnong.ui.view.CircleImageView;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.LoginManager;
import com.ixlaria.zhangnong.util.StringUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @ClassName：MineFragment
 * @Description：个人——我的个人页面
 */

public class MineFragment extends BaseLazyImmersionFragment {

    /**
     * 外观
     */
    // 下拉刷新
    private SmartRefreshLayout refreshLayout;

    // 滚动
    private ScrollView scrollView;

    // 扫二维码
    private View scanView;

    // 头像
    private CircleImageView avatarView;
    // 昵称
    private TextView nameView;

    // 优惠券
    private View couponView;
    // 礼品卡数量
    private TextView giftCardCountView;
    // 签到
    private View signInView;
    // 豆子数量
    private TextView beansView;

    // 查看全部订单
    private View orderListView;
    // 待付款
    private View pendingPayView;
    // 待付款数量标记
    private TextView pendingPayBadge;
    // 待发货
    private View pendingShipView;
    // 待发货数量标记
    private TextView pendingShipBadge;
    // 待收货
    private View pendingReceiveView;
    // 待收货数量标记
    private TextView pendingReceiveBadge;
    // 待评价
    private View pendingReviewView;
    // 待评价数量标记
    private TextView pendingReviewBadge;
    // 全部订单
    private View allOrdersView;
    // 兑换中心
    private View exchangeView;
    // 优惠推广
    private View promotionView;
    // 收货地址
    private View addressView;
    // 售后服务
    private View afterSaleView;
    // 在线客服
    private View customerServiceView;
    // 系统设置
    private View settingsView;
    // 帮助
    private View helpView;
    // 佣金明细
    private View commissionView;

    // 在线客服弹窗
    private CallDialog contactPopup;
    // 帮助
    private CardInfoDialog helpPopup;


    /**
     * 状态
     */
    // 动画停止状态
    private boolean animationStopped;
    // 重置登录状态
    private boolean resetting;
    // 获取订单状态
    private boolean orderRequesting;


    /**
     * Returns the layout whose views initView looks up through rootView.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * Guests, meaning no user in AppState, get the name view styled as a pulsing login button.
     * Both requests below return at once for guests, so only a logged-in user reaches the network
     * here.
     */
    @Override
    protected void initData() {
        // 是否登录
        if (AppState.getUserInfo() == null) {
            // Same guest styling that resetGuestState applies; updateUserInfo clears the
            // background, text size and animation once a profile arrives.
            nameView.setClickable(true);
            nameView.setBackground(activity.getResources().getDrawable(R.mipmap.btn_login_bg));
            nameView.setText(R.string.label_login_register_immediate);
            nameView.setTextSize(14f);
            // 开始放大动画
            startScaleAnimation();
        }

        // 查询用户基本信息
        requestUserInfo();

        // 查询需要待办的订单
        requestNeedToDoOrders();

    }

    @Override
    protected void initView() {
        scrollView = rootView.findViewById(R.id.scroll_view);

        // 下拉刷新
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Only pull-to-refresh is used on this page; loading more is turned off.
        refreshLayout.setEnableLoadMore(false);

        // 扫二维码
        scanView = rootView.findViewById(R.id.scan_layout);
        // The scan entry starts hidden, though its click handling is still wired in initListener
        // and menuClickListener.
        scanView.setVisibility(View.GONE);

        // 头像
        avatarView = rootView.findViewById(R.id.iv_avatar);
        // 昵称
        nameView = rootView.findViewById(R.id.tv_name);
        // Starts non-clickable; initData and resetGuestState make it clickable for guests, and
        // updateUserInfo makes it non-clickable again.
        nameView.setClickable(false);

        // 优惠券《整个布局+数量》
        couponView = rootView.findViewById(R.id.coupon_layout);
        // Although it sits inside the coupon layout, this text receives the gift card count that
        // requestUserInfo reads from the reply.
        giftCardCountView = rootView.findViewById(R.id.tv_coupon_count);
        // 签到
        signInView = rootView.findViewById(R.id.tv_sign_in);
        // 豆子数量
        beansView = rootView.findViewById(R.id.tv_beans_count);

        // 查看全部订单
        orderListView = rootView.findViewById(R.id.tv_order);
        // 待付款
        pendingPayView = rootView.findViewById(R.id.layout_need_to_pay);
        // 待付款数量标记
        pendingPayBadge = rootView.findViewById(R.id.badge_need_to_pay);
        // 待发货
        pendingShipView = rootView.findViewById(R.id.layout_need_ship);
        // 待发货数量标记
        pendingShipBadge = rootView.findViewById(R.id.badge_need_ship);
        // 待收货
        pendingReceiveView = rootView.findViewById(R.id.layout_need_to_get);
        // 待收货数量标记
        pendingReceiveBadge = rootView.findViewById(R.id.badge_need_to_get);
        // 待评价
        pendingReviewView = rootView.findViewById(R.id.layout_need_to_review);
        // 待评价数量标记
        pendingReviewBadge = rootView.findViewById(R.id.badge_need_to_review);
        // 全部订单
        allOrdersView = rootView.findViewById(R.id.text_view_0);
        // 兑换中心
        exchangeView = rootView.findViewById(R.id.tv_self_exchange);
        // 优惠推广
        promotionView = rootView.findViewById(R.id.tv_channel_promotion);
       // 收货地址
        addressView = rootView.findViewById(R.id.tv_delivery_address);
        // 售后服务
        afterSaleView = rootView.findViewById(R.id.tv_after_sale_service);
        // 在线客服
        customerServiceView = rootView.findViewById(R.id.tv_customer_service);
        // 设置
        settingsView = rootView.findViewById(R.id.tv_settings);
        // 帮助
        helpView = rootView.findViewById(R.id.tv_help);
        // 佣金
        commissionView = rootView.findViewById(R.id.tv_commission);

        // 在线客服
        contactPopup = new CallDialog(activity);
        // 帮助
        helpPopup = new CardInfoDialog(activity);

    }

    /**
     * All menu views share menuClickListener, which dispatches on the view id. The AppState
     * listener added here is removed in onDestroy, so each registration is paired with exactly one
     * removal.
     */
    @Override
    protected void initListener() {
        // 扫码
        scanView.setOnClickListener(menuClickListener);

        // 登录
        nameView.setOnClickListener(menuClickListener);

        // 头像
        avatarView.setOnClickListener(menuClickListener);

        // 优惠券
        couponView.setOnClickListener(menuClickListener);

        // 签到
        signInView.setOnClickListener(menuClickListener);

        // 查看全部订单
        orderListView.setOnClickListener(menuClickListener);

        // 全部订单
        allOrdersView.setOnClickListener(menuClickListener);

        // 待付款
        pendingPayView.setOnClickListener(menuClickListener);

        // 待发货
        pendingShipView.setOnClickListener(menuClickListener);

        // 待收货
        pendingReceiveView.setOnClickListener(menuClickListener);

        // 待评价
        pendingReviewView.setOnClickListener(menuClickListener);

        // 兑换中心
        exchangeView.setOnClickListener(menuClickListener);

        // 优惠推广
        promotionView.setOnClickListener(menuClickListener);

        // 收货地址
        addressView.setOnClickListener(menuClickListener);

        // 售后服务
        afterSaleView.setOnClickListener(menuClickListener);

        // 在线客服
        customerServiceView.setOnClickListener(menuClickListener);

        // 系统设置
        settingsView.setOnClickListener(menuClickListener);

        // 帮助
        helpView.setOnClickListener(menuClickListener);

        // 佣金明细
        commissionView.setOnClickListener(menuClickListener);

        // 各种事件监听
        AppState.addMessageListener(userUpdateListener);

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // Both requests are fired, and the spinner is closed after a fixed 2000 ms delay, not
            // when the replies arrive; a slow reply can update the views after the spinner is
            // gone.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 查询用户信息
                requestUserInfo();
                // 查询代办的订单
                requestNeedToDoOrders();

                // 结束刷新
                refreshLayout.finishRefresh(2000);
            }
        });

    }

    /**
     * Handles the result of the scan started with request code 1002 in menuClickListener. A result
     * that is empty or fails StringUtils.isDigits only shows the failure toast; any other result
     * is passed on as the shop id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            // 扫码结果
            if (data == null) {
                // A null Intent carries no scan text, so nothing is shown and no page opens.
                return;
            }
            String result = data.getStringExtra("scan_result");
            if (TextUtils.isEmpty(result) || !StringUtils.isDigits(result)) {
                Toast.makeText(activity, R.string.error_scan_store_failure, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(activity, ShopDetailActivity.class);
            // The shop id is passed on as the scanned string, not parsed into a number.
            intent.putExtra("shop_id", result);
            activity.startActivity(intent);
        }
    }

    /**
     * animationStopped is set before clearAnimation so that LoopAnimationListener.onAnimationEnd
     * returns instead of restarting the pulse. nameView is still null if initView never ran.
     * Removing userUpdateListener stops AppState messages from reaching this destroyed fragment's
     * views.
     */
    @Override
    public void onDestroy() {
        animationStopped = true;
        if (nameView != null) {
            nameView.clearAnimation();
        }
        AppState.removeMessageListener(userUpdateListener);
        super.onDestroy();
    }

    /**
     * 页面可见时刷新数据
     */
    @Override
    public void onResume() {
        // Together with setUserVisibleHint this refreshes whichever happens second, becoming
        // visible or being resumed. A resume while the page is not the visible one sends nothing.
        super.onResume();
        if (!getUserVisibleHint()) {
            return;
        }
        // 查询用户信息
        requestUserInfo();
        // 查询代办的订单
        requestNeedToDoOrders();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }

        // If the fragment is not yet resumed, onResume performs the refresh later once its
        // visibility check passes.
        if (isResumed()) {
            // 查询用户信息
            requestUserInfo();
            // 查询代办的订单
            requestNeedToDoOrders();
        }
    }

    /**
     * 菜单点击监听事件
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        // Logged-in users get the full switch. For guests only scan, customer service and help act
        // directly; every other view, including the name's login prompt, opens the login flow
        // through LoginManager.
        @Override
        public void onClick(View view) {
            // - 需要登录 ----------------
            if (AppState.getUserInfo() != null) {
                int id = view.getId();
                switch (id) {
                    case R.id.tv_order: // 查看全部订单
                    // Both order entries open the list with page_index 0; the pending entries
                    // below pass 1 to 4 in the order pay, ship, receive, review.
                    case R.id.text_view_0: { // 全部订单
                        Intent intent = new Intent(getContext(), OrderListActivity.class);
                        intent.putExtra("page_index", 0);
                        startActivity(intent);
                        return;
                    }

                    case R.id.layout_need_to_pay: { // 待付款
                        Intent intent = new Intent(getContext(), OrderListActivity.class);
                        intent.putExtra("page_index", 1);
                        startActivity(intent);
                        return;
                    }

                    case R.id.layout_need_ship: { // 待发货
                        Intent intent = new Intent(getContext(), OrderListActivity.class);
                        intent.putExtra("page_index", 2);
                        startActivity(intent);
                        return;
                    }

                    case R.id.layout_need_to_get: { // 待收货
                        Intent intent = new Intent(getContext(), OrderListActivity.class);
                        intent.putExtra("page_index", 3);
                        startActivity(intent);
                        return;
                    }

                    case R.id.layout_need_to_review: { // 待评价
                        Intent intent = new Intent(getContext(), OrderListActivity.class);
                        intent.putExtra("page_index", 4);
                        startActivity(intent);
                        return;
                    }

                    case R.id.scan_layout: { // 扫码
                        Intent intent = new Intent(getContext(), ScanActivity.class);
                        // Request code 1002 must match the check in onActivityResult, or the scan
                        // result is ignored.
                        startActivityForResult(intent, 1002);
                        return;
                    }

                    case R.id.coupon_layout: { // 优惠券
                        Intent intent = new Intent(getContext(), CouponActivity.class);
                        startActivity(intent);
                        return;
                    }

                    case R.id.tv_sign_in: { // 签到
                        // The sign-in page opens in the web view activity with sharing turned off
                        // and the sign-in web type code as its tag.
                        ShareItem shareItem = new ShareItem();
                        shareItem.setShareUrl("http://mall.example/h5/#/me/signIn");
                        shareItem.setCanShare(false);

                        Intent intent = new Intent(activity, GoodsDetailWebViewActivity.class);
                        intent.putExtra("share_entity", shareItem);
                        intent.putExtra("open_web_tag", EnumWebType.SIGN_IN_TYPE.getCode());
                        startActivity(intent);
                        return;
                    }

                    case R.id.tv_commission: { // 佣金明细
                        // getUserInfo() is non-null here because of the check at the top of
                        // onClick. An open_commision value of exactly 1 opens the record list; any
                        // other value opens ShareCommissionActivity.
                        if (AppState.getUserInfo().getOpen_commision() == 1) {
                            Intent intent = new Intent(getContext(), CommissionRecordActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), ShareCommissionActivity.class);
                            startActivity(intent);
                        }
                        return;
                    }

                    case R.id.tv_delivery_address: { // 收货地址
                        Intent intent = new Intent(getContext(), AddressListActivity.class);
                        intent.putExtra("back_item", false);
                        startActivity(intent);
                        return;
                    }

                    case R.id.tv_self_exchange: { // 兑换中心
                        Intent intent = new Intent(getContext(), ExchangeActivity.class);
                        startActivity(intent);
                        return;
                    }

                    case R.id.tv_channel_promotion: { // 优惠推广
                        Intent intent = new Intent(getContext(), PromotionManagementActivity.class);
                        startActivity(intent);
                        return;
                    }

                    case R.id.iv_avatar: { // 头像
                        Intent intent = new Intent(getContext(), PersonActivity.class);
                        startActivity(intent);
                        return;
                    }

                    case R.id.tv_settings: { // 设置
                        Intent intent = new Intent(getContext(), SetActivity.class);
                        startActivity(intent);
                        return;
                    }

                    case R.id.tv_help: { // 帮助
                        helpPopup.showDialog();
                        return;
                    }

                    case R.id.tv_customer_service: { // 在线客服
                        contactPopup.showDialog();
                        return;
                    }

                    case R.id.tv_after_sale_service: { //售后服务
                        Intent intent = new Intent(getContext(), AfterSaleActivity.class);
                        startActivity(intent);
                        return;
                    }

                    case R.id.tv_name: { // 登录
                        LoginManager.getInstance().login(activity);
                        return;
                    }

                    // Ids without a case are ignored for logged-in users, while for guests the
                    // same taps fall through to the login flow below.
                    default:
                        return;
                }

            }

            // - 未登录 ----------------
            if (view.getId() == R.id.scan_layout) {
                // Scanning is allowed without logging in and uses the same request code 1002.
                Intent intent = new Intent(getContext(), ScanActivity.class);
                startActivityForResult(intent, 1002);
                return;
            } else if (view.getId() == R.id.tv_customer_service) {
                contactPopup.showDialog();
                return;
            } else if (view.getId() == R.id.tv_help) {
                helpPopup.showDialog();
                return;
            }
            // Any other guest tap, such as orders, coupons or settings, opens the login flow
            // instead of the target page.
            LoginManager.getInstance().login(activity);
        }
    };


    /**
     * userUpdateListener 监控数据更新
     */
    private StringResultListener userUpdateListener = new StringResultListener() {
        // Each message first scrolls to the top, then the value selects the work. A full update
        // redraws from the cached AppState user at once, then refetches the profile and counts.
        // Coupon or user-info updates refetch only the profile, and order updates refetch only the
        // counts. Login expiry or logout signs out of IM and resets the guest view. Any other
        // value only scrolls.
        @Override
        public void onResult(String value) {
            // 滑动到顶部
            scrollView.scrollTo(0, 0);

            if (TextUtils.equals(EnumUpdateType.UPDATE_DATA.getValue(), value) ) {
                // 刷新个人界面数据
                updateUserInfo(AppState.getUserInfo());

                // 更新用户信息
                requestUserInfo();

                // 更新订单信息
                requestNeedToDoOrders();

            } else if (TextUtils.equals(EnumUpdateType.UPDATE_COUPON_COUNT_DATA.getValue(), value)
                    || TextUtils.equals(EnumUpdateType.UPDATE_USER_INFO_DATA.getValue(), value)
                ) {

                // 更新用户信息
                requestUserInfo();

            } else if (TextUtils.equals(EnumUpdateType.UPDATE_ORDER_DATA.getValue(), value)
                    || TextUtils.equals(EnumUpdateType.UPDATE_MINE_PAGE_ORDER_COUNT.getValue(), value)
                ) {
                // 查询代办的订单
                requestNeedToDoOrders();

            } else if (
                TextUtils.equals(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue(), value)
                    || TextUtils.equals(EnumUpdateType.LOGOUT_UPDATE_DATA.getValue(), value)
                ) {

                // 登出IM
                imLogout();
                // 重置部分数据
                resetGuestState();
            }
        }
    };

    /**
     * 用户信息
     */
    private void requestUserInfo() {
        // Guests have no token or user id, so no request is sent and the views stay as they are.
        if (AppState.getUserInfo() == null) {
            return;
        }

        // 获取用户数据
        GetInfoByUserIdRequestEntity entity = new GetInfoByUserIdRequestEntity();
        entity.setToken(AppState.getUserInfo().getToken());
        entity.setUser_id(AppState.getUserInfo().getUser_id());
        // 请求参数
        String paramsString = entity.toJsonString();
        // The key is the SHA-256 digest of a constant prefix joined with this exact JSON text, so
        // each request gets its own key. onNext must decrypt the reply with this same captured
        // key.
        byte[] key = CryptoUtils.sha256("YOUR_API_SECRET_KEY".concat(paramsString));
        String postJson = CryptoUtils.buildRequestParams(key, paramsString);
        // okhttp's RequestBody.create(MediaType, String) sends the built string as the UTF-8 JSON
        // body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postJson);

        // The call runs on the io scheduler and results come back on the main thread because they
        // touch views. bindUntilEvent(DESTROY) ends the stream when the fragment is destroyed, so
        // no callback reaches a destroyed fragment.
        RetrofitClient.getInstance().createService(ApiService.class)
                .getUserInfoByUserId(body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String resultString) {
                        // The decrypted text replaces the raw reply, so onFailure and its log work
                        // on plaintext.
                        resultString = CryptoUtils.decrypt(key, resultString);
                        GetInfoByUserIdResponseEntity responseEntity = GsonUtils.fromJson(resultString, GetInfoByUserIdResponseEntity.class);
                        // Three checks route to onFailure: JSON that does not parse, a code other
                        // than success, and a reply without a user payload.
                        if (responseEntity == null) {
                            this.onFailure(resultString);
                            return;
                        }

                        int code = responseEntity.getCode();
                        if (code != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            this.onFailure(resultString);
                            return;
                        }
                        UserInfoItem userInfo = responseEntity.getUserPd();
                        if (userInfo == null) {
                            this.onFailure(resultString);
                            return;
                        }

                        // 保存用户信息
                        UserInfoItem myUserInfo = AppState.getUserInfo();
                        // AppState can lose its user while the request is in flight, for example
                        // after a logout message. The reply is then dropped, so a stale profile is
                        // not saved or shown again.
                        if (myUserInfo == null) {
                            // 已登出，忽略此结果
                            return;
                        }
                        // The session token and user id are copied onto the fresh profile, so the
                        // stored and cached record keeps the credentials that later requests read
                        // from AppState.
                        userInfo.setToken(myUserInfo.getToken());
                        userInfo.setUser_id(myUserInfo.getUser_id());

                        // The table keeps a single profile: all rows are deleted before the
                        // insert. If the DAO is null the database is left alone, but AppState and
                        // the views are still updated below.
                        DaoSession session = DatabaseManager.INSTANCE.getDaoSession(activity);
                        if (session.getUserInfoItemDao() != null) {
                            session.getUserInfoItemDao().deleteAll();
                            session.getUserInfoItemDao().insert(userInfo);
                        }
                        AppState.setUserInfo(userInfo);

                        // 礼品卡数量
                        int giftCoupons = responseEntity.getGift_card_num();
                        giftCardCountView.setText(String.valueOf(giftCoupons));

                        // 个人信息
                        updateUserInfo(userInfo);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream or network errors carry no body, so onFailure receives an empty
                        // string and at least logs the failure.
                        Logger.e(e, "app");
                        this.onFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // An expired code broadcasts LOGIN_EXPIRED through AppState; that message
                    // reaches userUpdateListener here and resets the page to guest. The generic
                    // expiry toast appears only when the server sent no message. For other codes
                    // the server message is toasted when present. Every failure is logged.
                    private void onFailure(String resultString) {
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(resultString, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            int code = responseEntity.getCode();
                            if (code == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity, R.string.error_net_data_expired, Toast.LENGTH_SHORT).show();
                                }

                                // 未登录
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        Logger.w("requestGetInfoByUserId onFailed:" + resultString);
                    }

                });
    }

    /**
     * 查询代办的订单
     */
    private void requestNeedToDoOrders() {
        if (AppState.getUserInfo() == null) {
            return;
        }
        // Only one count request runs at a time; a trigger arriving while one is in flight is
        // dropped, not queued.
        if (orderRequesting) {
            return;
        }
        // Cleared again on the success path in onNext and in onFailure, which covers the error and
        // bad-reply exits.
        orderRequesting = true;
        MyNeedToDoRequestEntity entity = new MyNeedToDoRequestEntity();
        entity.setUser_id(AppState.getUserInfo().getUser_id());
        entity.setToken(AppState.getUserInfo().getToken());
        // 请求参数
        String paramsString = entity.toJsonString();
        // Same per-request key scheme as requestUserInfo; the reply must be decrypted with this
        // key.
        byte[] key = CryptoUtils.sha256("YOUR_API_SECRET_KEY".concat(paramsString));
        String postJson = CryptoUtils.buildRequestParams(key, paramsString);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postJson);

        RetrofitClient.getInstance().createService(ApiService.class)
                .getMyNeedToDoOrders(body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String resultString) {
                        String decryptedString = CryptoUtils.decrypt(key, resultString);
                        NeedTodoOrderResponseEntity responseEntity = GsonUtils.fromJson(decryptedString, NeedTodoOrderResponseEntity.class);
                        if (responseEntity == null) {
                            this.onFailure(decryptedString);
                            return;
                        }

                        int code = responseEntity.getCode();
                        if (code != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            this.onFailure(decryptedString);
                            return;
                        }

                        // The four counts feed the badges in order: to pay, to ship, to receive,
                        // to review.
                        int count1 = responseEntity.getNeedToPay();
                        int count2 = responseEntity.getNeedSendProduct();
                        int count3 = responseEntity.getNeedGetProduct();
                        int count4 = responseEntity.getNeedToCommet();

                        // 待付款
                        if (count1 > 0) {
                            pendingPayBadge.setVisibility(View.VISIBLE);
                            if (count1 > 99) {
                                pendingPayBadge.setText("..");
                            } else {
                                pendingPayBadge.setText(String.valueOf(count1));
                            }
                        } else {
                            pendingPayBadge.setVisibility(View.INVISIBLE);
                        }

                        // 待发货
                        if (count2 > 0) {
                            pendingShipBadge.setVisibility(View.VISIBLE);
                            if (count2 > 99) {
                                pendingShipBadge.setText("..");
                            } else {
                                pendingShipBadge.setText(String.valueOf(count2));
                            }
                        } else {
                            pendingShipBadge.setVisibility(View.INVISIBLE);
                        }

                        // 待收货
                        if (count3 > 0) {
                            pendingReceiveBadge.setVisibility(View.VISIBLE);
                            if (count3 > 99) {
                                pendingReceiveBadge.setText("..");
                            } else {
                                pendingReceiveBadge.setText(String.valueOf(count3));
                            }
                        } else {
                            pendingReceiveBadge.setVisibility(View.INVISIBLE);
                        }

                        // 待评价
                        if (count4 > 0) {
                            pendingReviewBadge.setVisibility(View.VISIBLE);
                            if (count4 > 99) {
                                pendingReviewBadge.setText("..");
                            } else {
                                pendingReviewBadge.setText(String.valueOf(count4));
                            }
                        } else {
                            pendingReviewBadge.setVisibility(View.INVISIBLE);
                        }
                        // Cleared only after all four badges are set. The log line below prints
                        // the raw reply, not the decrypted text.
                        orderRequesting = false;

                        Logger.d("【requestNeedToDoOrder】onSuccess------" + resultString);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "app");
                        this.onFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Releases the in-flight flag so the next trigger can request again. Unlike
                    // the profile request, a failure here shows no toast and does not broadcast
                    // login expiry.
                    private void onFailure(String resultString) {
                        orderRequesting = false;
                        Logger.w("requestMyNeedToDoOrder onFailed:" + resultString);
                    }

                });
    }

    /**
     * 更新用户信息
     */
    @SuppressLint("CheckResult")
    private void updateUserInfo(UserInfoItem userInfo) {
        // A null profile only hides the promotion entry; the name, avatar and counts keep whatever
        // they showed.
        if (userInfo == null) {
            promotionView.setVisibility(View.GONE);
            return;
        }
        // The flag is set before clearAnimation, so LoopAnimationListener does not restart the
        // pulse when the animation ends.
        animationStopped = true;
        nameView.clearAnimation();
        nameView.setClickable(false);
        nameView.setBackground(null);

        // 名称
        nameView.setText(userInfo.getName());
        nameView.setTextSize(15f);

        // 头像
        if (!TextUtils.isEmpty(userInfo.getHead_img())) {
            // 加载时显示默认头像
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.mipmap.default_user_head);
            // The avatar is loaded only for a non-empty URL, with the default head shown while
            // loading. An empty URL leaves the current image in place, for example the default set
            // by resetGuestState.
            Glide.with(avatarView.getContext()).load(userInfo.getHead_img()).apply(requestOptions).into(avatarView);
        }

        // 豆子数量
        beansView.setText(String.valueOf(userInfo.getBeans()));

        // 渠道专享
        boolean isChannelExclusive = userInfo.getChannel_exclusive();
        // The promotion entry is visible only for channel-exclusive users; resetGuestState and a
        // null profile hide it.
        if (isChannelExclusive) {
            promotionView.setVisibility(View.VISIBLE);
        } else {
            promotionView.setVisibility(View.GONE);
        }
    }

    /**
     * IM退出登录
     */
    private void imLogout() {
        // Logout from the IM SDK reports through this callback; both outcomes are only logged, and
        // the caller goes straight on to resetGuestState without waiting for it.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.d("imLogout failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                Logger.d("im Logout succ");
            }
        });
    }

    /**
     * 重置游客显示
     */
    private void resetGuestState() {
        // 防止多次调用
        if (resetting) {
            // A call made while a reset is already under way returns at once.
            return;
        }
        resetting = true;

        // 头像
        avatarView.setImageResource(R.mipmap.default_user_head);
        // 昵称
        nameView.setClickable(true);
        // Same guest styling as initData, so a logged-out page looks like a fresh guest start.
        nameView.setBackground(activity.getResources().getDrawable(R.mipmap.btn_login_bg));
        nameView.setText(R.string.label_login_register_immediate);
        nameView.setTextSize(14f);

        // 礼品卡数
        giftCardCountView.setText("0");

        // 积分数
        beansView.setText("0");

        // 代办标志
        pendingPayBadge.setVisibility(View.INVISIBLE);
        pendingShipBadge.setVisibility(View.INVISIBLE);
        pendingReceiveBadge.setVisibility(View.INVISIBLE);
        pendingReviewBadge.setVisibility(View.INVISIBLE);

        // 优惠推广
        promotionView.setVisibility(View.GONE);

        // 重置完毕
        resetting = false;

        // 未登录开放放大动画
        startScaleAnimation();
    }

    /**
     * 登录按钮循环放大动画
     */
    private void startScaleAnimation() {
        // Clearing the flag lets LoopAnimationListener keep restarting the pulse; updateUserInfo
        // and onDestroy set it again to end the loop.
        animationStopped = false;
        /* 这里设置只放大，放大是相对于自身 */
        ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        // The scale runs from 1.0 to 1.2 around the view's center, with pivot 0.5 of its own width
        // and height.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        // Each pulse lasts 800 ms and decelerates. With fillAfter false the view returns to normal
        // size when a pulse ends, so every pulse begins again at 1.0.
        set.setDuration(800);
        set.setInterpolator(new DecelerateInterpolator());
        set.setFillAfter(false);
        set.setAnimationListener(new LoopAnimationListener());
        nameView.startAnimation(set);
    }

    /**
     * 循环动画监听
     */
    private class LoopAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        /**
         * The loop uses no repeat count. At each end the animation is reset, given a fresh
         * listener and started again, until animationStopped is set.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            // 动画结束
            if (animationStopped) {
                return;
            }
            animation.reset();
            // 重新监听
            animation.setAnimationListener(new LoopAnimationListener());
            // 放大动画
            animation.start();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

}
