/*
 * Shows one shop's details. It reads a shop id from the launching intent, fetches the shop with an
 * encrypted JSON request, fills the header views and passes product and shop data to two tab
 * fragments. Every server call follows the same steps: serialize a request entity, encrypt it with
 * a fresh random IV, post it on the io scheduler, then decrypt the reply with that same IV on the
 * main thread, with the subscription ended at DESTROY. The loaded shopItem is shared state that
 * gates the share, collect, telephone and QR taps, and all four are ignored until it is set.
 * Collecting is toggled on screen before the server answers, and the failure handlers flip it
 * back. The service button opens a one-to-one chat with an account the server supplies, and a
 * listener registered with AppState closes the share dialog.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.fragment.ShopDetailFragment;
import com.ixlaria.zhangnong.fragment.ShopDetailFragment2;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AddShopCollectionRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.ServiceAccountRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.ShopDetailRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ServiceAccoutResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ShopDetailResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.BestShopItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.ShareDialog;
import com.ixlaria.zhangnong.ui.view.TelephoneDialog;
import com.orhanobut.logger.Logger;
import com.ixlaria.zhangnong.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 店铺详情
 */
public class ShopDetailActivity extends BaseSwipeBackActivity {
    private View backView;
    private TextView titleView;
    /**
     * Share button. loadData gives it the share icon, and taps open shareDialog only after
     * shopItem has been loaded.
     */
    private TextView shareView;
    /**
     * 二维码
     */
    private ImageView qrCodeView;
    /**
     * 店铺图片
     */
    private ImageView shopImageView;
    /**
     * 店铺名称
     */
    private TextView nameView;
    /**
     * 店铺内容描述
     */
    private TextView descriptionView;
    /**
     * 评分
     */
    private RatingBar ratingBar;
    /**
     * 商品图标
     */
    private View productTabView;
    /**
     * Label recolored by updateTabStyle: dark when tab 0 is selected, black otherwise.
     */
    private TextView productTabText;
    /**
     * 商品标记
     */
    private View productTabIndicator;
    /**
     * 店铺图标
     */
    private View introduceTabView;
    /**
     * Label recolored by updateTabStyle: dark when tab 1 is selected, black otherwise.
     */
    private TextView introduceTabText;
    /**
     * 店铺标记
     */
    private View introduceTabIndicator;
    /**
     * 收藏
     */
    private TextView collectView;
    /**
     * 客服
     */
    private TextView serviceView;
    /**
     * 底部按钮 电话
     */
    private TextView bottomButton;
    /**
     * 商品详情
     */
    protected ShopDetailFragment productFragment;
    /**
     * 店铺详情
     */
    protected ShopDetailFragment2 shopInfoFragment;
    /**
     * fragment列表
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * 显示fragment的容器
     */
    private int containerId = R.id.container;
    /**
     * 当前选中的tab
     */
    private int currentTab = 0;
    /**
     * 拨号对话窗口
     */
    private TelephoneDialog telephoneDialog;
    /**
     * 分享窗口
     */
    private ShareDialog shareDialog;
    /**
     * 店铺详情
     */
    private BestShopItem shopItem;
    /**
     * 请求IV的随机源
     */
    private static final SecureRandom IV_RANDOM = new SecureRandom();

    /**
     * Returns 32 fresh bytes from the static SecureRandom shared by all instances. Each request
     * method calls this once and keeps the array in a final local, so the reply is decrypted with
     * the same IV that encrypted the request body.
     */
    private static byte[] newRequestIv() {
        byte[] iv = new byte[32];
        IV_RANDOM.nextBytes(iv);
        return iv;
    }

    @Override
    protected void registerActivity() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_detail;
    }

    @Override
    protected void loadData() {
        titleView.setText(R.string.shop_detail_title);

        shareView.setBackgroundResource(R.drawable.ic_share);


        // The shop id comes only from the "shop_id" extra. With no intent or an empty id, no
        // request is sent, shopItem stays null and every button that needs it does nothing.
        Intent intent = getIntent();
        if (intent != null) {
            String shopId = intent.getStringExtra("shop_id");
            if (!TextUtils.isEmpty(shopId)) {
                ShopDetailRequestEntity requestEntity = new ShopDetailRequestEntity();
                requestEntity.setShop_id(shopId);
                // Guest requests omit user_id; a logged-in user's id is attached.
                if (AppState.getUserInfo() != null) {
                    requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                }
                requestShopDetail(requestEntity);
            } else {
                Logger.d("shopId没有值");
            }
        }
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.back);
        titleView = findViewById(R.id.title_text);
        shareView = findViewById(R.id.share_btn);
        qrCodeView = findViewById(R.id.qr_code_btn);
        shopImageView = findViewById(R.id.shop_img);
        nameView = findViewById(R.id.name);
        descriptionView = findViewById(R.id.description);
        ratingBar = findViewById(R.id.ratingBar);
        productTabView = findViewById(R.id.product_tab);
        productTabText = findViewById(R.id.product_text);
        productTabIndicator = findViewById(R.id.product_indicator);
        introduceTabView = findViewById(R.id.shop_introduce_tab);
        introduceTabText = findViewById(R.id.shop_introduce_text);
        introduceTabIndicator = findViewById(R.id.shop_introduce_indicator);
        collectView = findViewById(R.id.collect_btn);
        serviceView = findViewById(R.id.back_service_btn);
        bottomButton = findViewById(R.id.telephone_btn);
        // Both dialogs are created here, before initListener attaches shareListener to
        // shareDialog.
        telephoneDialog = new TelephoneDialog(activity);
        shareDialog = new ShareDialog(this);
        //fragment
        initFragments();
        // initFragments must run first, because showFirstFragment reads index 0 of the list that
        // initFragments fills, and get(0) on an empty list would throw.
        showFirstFragment();

    }

    @Override
    protected void initListener() {
        // Every clickable view shares one listener, which branches on the view id.
        backView.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
        productTabView.setOnClickListener(clickListener);
        introduceTabView.setOnClickListener(clickListener);
        collectView.setOnClickListener(clickListener);
        serviceView.setOnClickListener(clickListener);
        bottomButton.setOnClickListener(clickListener);
        qrCodeView.setOnClickListener(clickListener);
        shareDialog.setShareListener(shareListener);


        // Paired with removeMessageListener in onDestroy. Without that removal, AppState would
        // keep calling this listener after the activity is gone.
        AppState.addMessageListener(updateListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.share_btn:
                    // The share content does not use shop data, but the button still waits until
                    // the shop has loaded.
                    if (shopItem == null) {
                        return;
                    }
                    // The dialog is reset before each new ShareItem is set, so every tap starts
                    // from a fresh dialog state.
                    shareDialog.reset();
                    ShareItem shareItem = new ShareItem();
                    shareItem.setShareTitle(activity.getResources().getString(R.string.app_name));
                    shareItem.setShareContent(activity.getResources().getString(R.string.share_text));
                    shareItem.setShareUrl("http://farmapp.example");
                    shareDialog.setShareItem(shareItem);
                    shareDialog.show();
                    break;
                case R.id.product_tab:
                    // Tabs are restyled first and fragments swapped second. A tap on the current
                    // tab still restyles, but showFragment then returns early.
                    updateTabStyle(0);
                    showFragment(0);
                    break;
                case R.id.shop_introduce_tab:
                    updateTabStyle(1);
                    showFragment(1);
                    break;
                case R.id.collect_btn:
                    if (shopItem == null) {
                        return;
                    }
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, R.string.tips_no_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AddShopCollectionRequestEntity requestEntity = new AddShopCollectionRequestEntity();
                    if (shopItem != null) {
                        // The id is concatenated into a string, so a numeric id of 42 is sent as
                        // "42".
                        requestEntity.setShop_id("" + shopItem.getId());
                    }

                    // Login is checked after the entity is built. Without a user, no request is
                    // sent and the button state is left unchanged, because the return comes before
                    // the toggle below.
                    UserInfoItem userInfoItem = AppState.getUserInfo();
                    if (userInfoItem != null) {
                        requestEntity.setUser_id(userInfoItem.getUser_id());
                        requestEntity.setToken(userInfoItem.getToken());
                    } else {//没有登录
                        Toast.makeText(activity, R.string.please_login_first, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The call is chosen from the button's current selected state, and the state
                    // is then flipped at once without waiting. For example, an unselected button
                    // sends addShopCollection and shows selected right away; if adding fails, its
                    // handleFailure sets it back to false, and a failed cancel sets it back to
                    // true.
                    if (!collectView.isSelected()) {
                        addShopCollection(requestEntity);
                    } else {
                        cancelShopCollection(requestEntity);
                    }
                    collectView.setSelected(!collectView.isSelected());

                    break;
                case R.id.back_service_btn:
                    // The service chat does not depend on shopItem. Login is checked before the
                    // network here, while the collect branch checks the network first.
                    UserInfoItem userInfoItem2 = AppState.getUserInfo();
                    if (userInfoItem2 == null) {
                        Toast.makeText(activity, R.string.please_login_first, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, R.string.tips_no_network, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ServiceAccountRequestEntity requestEntity2 = new ServiceAccountRequestEntity();
                    requestEntity2.setUser_id(userInfoItem2.getUser_id());
                    requestEntity2.setToken(userInfoItem2.getToken());
                    requestServiceAccount(requestEntity2);
                    break;
                case R.id.telephone_btn:
                    if (shopItem != null) {
                        // The dialog's number was set in bindShopDetail, which is why this tap
                        // waits for shopItem.
                        telephoneDialog.showDialog();
                    }
                    break;
                case R.id.qr_code_btn:
                    if (shopItem != null) {
                        // QrCodeActivity receives the shop id as a string in the "qrcode" extra.
                        Intent intent = new Intent(activity, QrCodeActivity.class);
                        intent.putExtra("qrcode", "" + shopItem.getId());
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    };

    @SuppressLint("CommitTransaction")
    private void showFragment(int tabIndex) {
        // A tap on the current tab does nothing, and that also skips the initData call at the end.
        if (currentTab == tabIndex) {
            return;
        }
        Fragment fragment = fragments.get(tabIndex);
        if (fragment == null) {
            return;
        }
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fragments are added lazily: the shop info fragment (index 1) joins the container the
        // first time its tab is picked. After that, tabs are only hidden and shown, so each
        // fragment keeps its views and state.
        if (!fragment.isAdded()) {
            mFragmentTransaction.add(containerId, fragment);
        }
        Fragment hideFragment = fragments.get(currentTab);
        if (hideFragment != null) {
            mFragmentTransaction.hide(hideFragment);
        }
        mFragmentTransaction.show(fragment);
        // currentTab is updated even when the activity is finishing and the commit below is
        // skipped.
        currentTab = tabIndex;
        if (!isFinishing()) {
            // commitAllowingStateLoss lets the switch go through after the state has been saved
            // instead of throwing, but the change may then be lost on restore.
            mFragmentTransaction.commitAllowingStateLoss();
        }

        // initData runs after every real tab change, once the transaction has been handed off.
        initData();

    }


    /**
     * Adds the product fragment at startup without hiding anything, which matches currentTab
     * starting at 0. removeRestoredFragments is applied to the same transaction for containerId
     * before the add, so both changes commit together. If the fragment is already added, no
     * transaction is made.
     */
    private void showFirstFragment() {

        Fragment fragment = fragments.get(0);
        if (fragment == null) {
            return;
        }
        if (!fragment.isAdded()) {
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            removeRestoredFragments(mFragmentTransaction, containerId);
            mFragmentTransaction.add(containerId, fragment);
            mFragmentTransaction.commit();
        }
    }

    /**
     * List order is the tab index used by showFragment, updateTabStyle and currentTab: 0 is
     * products, 1 is shop info. A second call would append more fragments after index 1.
     */
    private void initFragments() {
        productFragment = new ShopDetailFragment();
        shopInfoFragment = new ShopDetailFragment2();
        fragments.add(productFragment);
        fragments.add(shopInfoFragment);
    }


    /**
     * 更新标记的状态
     */
    private void updateTabStyle(int tabIndex) {
        // Both tabs are reset to black text and hidden indicators first, so after index 0 or 1
        // exactly one tab is highlighted. Any other index leaves neither highlighted.
        productTabText.setTextColor(activity.getResources().getColor(R.color.app_color_black));
        productTabIndicator.setVisibility(View.INVISIBLE);
        introduceTabText.setTextColor(activity.getResources().getColor(R.color.app_color_black));
        introduceTabIndicator.setVisibility(View.INVISIBLE);

        switch (tabIndex) {
            case 0://product
                productTabText.setTextColor(activity.getResources().getColor(R.color.dark_color));
                productTabIndicator.setVisibility(View.VISIBLE);
                break;

            case 1://introduce
                introduceTabText.setTextColor(activity.getResources().getColor(R.color.dark_color));
                introduceTabIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * 绑定店铺数据
     */
    @SuppressLint("CheckResult")
    private void bindShopDetail() {
        // Reads shopItem, which a successful requestShopDetail sets just before calling this. The
        // phone number is handed to the dialog here.
        telephoneDialog.setTelephone(shopItem.getTelephone());
        String shopImg = shopItem.getImg();
        // Only the first of several comma-separated image URLs is shown, so "a.jpg,b.jpg" loads
        // "a.jpg". A value without a comma is used as is.
        if (shopImg.contains(",")) {
            String[] imgArr = shopImg.split(",");
            shopImg = imgArr[0];
        }
        //加载网络图片
        if (CacheUtils.isContextAlive(activity)) {
            // Glide runs only while CacheUtils reports the context alive, and shows default_bg
            // until the image arrives.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.default_bg);//占位
            Glide.with(activity).load(shopImg).apply(options)
                    .into(shopImageView);
        }
        nameView.setText(shopItem.getName());
        descriptionView.setText(shopItem.getDescription());

        // A star of 0 hides the bar completely. Any other value is shown, so a star of 3 sets the
        // rating to 3.
        if (shopItem.getStar() == 0) {
            ratingBar.setVisibility(View.GONE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(shopItem.getStar());
        }

    }


    /**
     * Receives share results both from ShareDialog and from onActivityResult. Every outcome closes
     * the dialog, and only onError also shows a toast.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            shareDialog.dismiss();
        }

        @Override
        public void onError(UiError uiError) {
            //分享失败
            Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
            shareDialog.dismiss();
        }

        @Override
        public void onCancel() {
            shareDialog.dismiss();
        }
    };


    /**
     * 请求店铺详情
     */
    private void requestShopDetail(ShopDetailRequestEntity requestEntity) {
        if (requestEntity == null) {
            return;
        }
        // The entity's JSON is encrypted with the new IV by CryptoUtils.buildRequestParams and
        // posted as an application/json body.
        String jsonString = requestEntity.toJsonString();
        final byte[] iv1 = newRequestIv();
        String jsonDatas = CryptoUtils.buildRequestParams(iv1, jsonString);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, jsonDatas);
        // The network call runs on the io scheduler and results come back on the main thread.
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so
        // callbacks stop touching views after that.
        RetrofitClient.getInstance().createService(ApiService.class).getShopDetail(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        // The reply is decrypted with iv1, the same IV that encrypted this
                        // request.
                        String jsonString = CryptoUtils.decrypt(iv1, response);
                        ShopDetailResponseEntity responseEntity = GsonUtils.fromJson(jsonString, ShopDetailResponseEntity.class);
                        // A reply that does not parse is dropped silently, with no toast, and
                        // shopItem stays null.
                        if (responseEntity == null) {
                            return;
                        }
                        final int code = responseEntity.getCode();
                        if (code == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // The collected state from the server becomes the starting point that
                            // the collect button's toggle then flips.
                            collectView.setSelected(responseEntity.isCollection());
                            shopItem = responseEntity.getShop();
                            // The star value is read from the response itself and copied onto
                            // shopItem, because bindShopDetail reads it from the item.
                            shopItem.setStar(responseEntity.getStar());
                            bindShopDetail();

                            // The fragments get data only on success. The shop id is taken from
                            // the method's requestEntity parameter, which the inner class can read
                            // because it is effectively final.
                            productFragment.setShopInfo(requestEntity.getShop_id(), responseEntity.getProductList());
                            shopInfoFragment.setShop(shopItem);

                            Logger.w("requestShopDetail onSuccess");
                        } else {//失败
                            handleFailure(jsonString);
                        }

                    }


                    /**
                     * 失败
                     * @param jsonString
                     */
                    private void handleFailure(String jsonString) {
                        // The toast uses the server's msg when there is one. It falls back to
                        // failed_page_no_found when the text does not parse or msg is empty.
                        Logger.w("requestShopDetail onFailed:" + jsonString);
                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(jsonString, BaseResponseEntity.class);
                        if (baseResponseEntity == null) {
                            Toast.makeText(activity, R.string.failed_page_no_found, Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                                Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.failed_page_no_found,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and decoding errors log the throwable, then reuse handleFailure
                        // with no response text.
                        Logger.e(e, "farmapp");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 请求收藏
     */
    private void addShopCollection(AddShopCollectionRequestEntity requestEntity) {
        if (requestEntity == null) {
            return;
        }
        // Same encrypt, post and decrypt steps as requestShopDetail, with a new IV for this call.
        String jsonString = requestEntity.toJsonString();
        final byte[] iv1 = newRequestIv();
        String jsonDatas = CryptoUtils.buildRequestParams(iv1, jsonString);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, jsonDatas);
        RetrofitClient.getInstance().createService(ApiService.class).addShopCollection(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        String jsonString = CryptoUtils.decrypt(iv1, response);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(jsonString, BaseResponseEntity.class);
                        // A reply that does not parse only logs and unselects the button, with no
                        // toast.
                        if (responseEntity == null) {
                            Logger.d("【requestAddShopCollection】onFailed------" + response);
                            collectView.setSelected(false);
                            return;
                        }
                        final int code = responseEntity.getCode();
                        // On success the button keeps the selected state the click already set,
                        // and any server msg is shown.
                        if (code == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                Toast.makeText(activity, responseEntity.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                            Logger.w("requestAddShopCollection onSuccess");
                        } else {//失败
                            handleFailure(jsonString);
                        }

                    }


                    /**
                     * 失败
                     * @param jsonString
                     */
                    private void handleFailure(String jsonString) {
                        // Undoes the early select made in the click handler, so after any failure
                        // the button shows not collected.
                        collectView.setSelected(false);
                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(jsonString, BaseResponseEntity.class);
                        if (baseResponseEntity == null) {
                            Toast.makeText(activity, R.string.collect_failed, Toast.LENGTH_SHORT).show();
                        } else {
                            // An expired login shows the server msg or a login-expired text, then
                            // broadcasts LOGIN_EXPIRED_UPDATE_DATA through AppState. This
                            // activity's own updateListener ignores that value.
                            if (baseResponseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                                    Toast.makeText(activity, baseResponseEntity.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.tips_your_login_is_expired,
                                            Toast.LENGTH_SHORT).show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());

                            } else {
                                if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                                    Toast.makeText(activity, baseResponseEntity.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.collect_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        Logger.w("requestAddShopCollection onFailed:" + jsonString);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "farmapp");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 请求取消收藏
     */
    private void cancelShopCollection(AddShopCollectionRequestEntity requestEntity) {
        if (requestEntity == null) {
            return;
        }
        String jsonString = requestEntity.toJsonString();
        final byte[] iv1 = newRequestIv();
        String jsonDatas = CryptoUtils.buildRequestParams(iv1, jsonString);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, jsonDatas);
        RetrofitClient.getInstance().createService(ApiService.class).cancelShopCollection(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        String jsonString = CryptoUtils.decrypt(iv1, response);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(jsonString, BaseResponseEntity.class);
                        // A reply that does not parse goes through handleFailure, which restores
                        // the selected state.
                        if (responseEntity == null) {
                            handleFailure(jsonString);
                            return;
                        }
                        final int code = responseEntity.getCode();
                        if (code == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                Toast.makeText(activity, responseEntity.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                            Logger.w("requestCancelShopCollection onSuccess");
                        } else {//失败
                            handleFailure(jsonString);
                        }

                    }


                    /**
                     * 失败
                     * @param jsonString
                     */
                    private void handleFailure(String jsonString) {
                        // Selects the button again, because the click unselected it before this
                        // request was sent.
                        collectView.setSelected(true);
                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(jsonString, BaseResponseEntity.class);
                        if (baseResponseEntity == null) {
                            Toast.makeText(activity, R.string.cancel_collect_failed,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Expired logins are handled as in addShopCollection: a toast, then
                            // the LOGIN_EXPIRED_UPDATE_DATA broadcast.
                            if (baseResponseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {

                                if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                                    Toast.makeText(activity, baseResponseEntity.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.tips_your_login_is_expired,
                                            Toast.LENGTH_SHORT).show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());

                            } else {
                                if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                                    Toast.makeText(activity, baseResponseEntity.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.cancel_collect_failed,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        Logger.w("requestCancelShopCollection onFailed:" + jsonString);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "farmapp");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 请求客服账号
     */
    private void requestServiceAccount(ServiceAccountRequestEntity requestEntity) {
        if (requestEntity == null) {
            return;
        }
        String jsonString = requestEntity.toJsonString();
        final byte[] iv1 = newRequestIv();
        String jsonDatas = CryptoUtils.buildRequestParams(iv1, jsonString);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, jsonDatas);
        RetrofitClient.getInstance().createService(ApiService.class).getServiceAccount(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.w("requestServiceAccount onSuccess");
                        String jsonString = CryptoUtils.decrypt(iv1, response);
                        // An empty decrypted reply counts as a failure before any parsing.
                        if (TextUtils.isEmpty(jsonString)) {
                            handleFailure(jsonString);
                            return;
                        }
                        ServiceAccoutResponseEntity responseEntity = GsonUtils.fromJson(jsonString, ServiceAccoutResponseEntity.class);
                        if (responseEntity == null) {
                            handleFailure(jsonString);
                            return;
                        }
                        final int code = responseEntity.getCode();
                        if (code == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // Success opens a one-to-one (C2C) chat labelled "客服" whose id is the
                            // account the server returned. The ChatInfo goes to ChatActivity as
                            // the "chat_info" extra.
                            ChatInfo chatInfo = new ChatInfo();
                            chatInfo.setChatName("客服");
                            chatInfo.setId(responseEntity.getServiceAccount());
                            chatInfo.setTopChat(false);
                            chatInfo.setType(TIMConversationType.C2C);

                            Intent intent = new Intent(activity, ChatActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("chat_info", chatInfo);
                            activity.startActivity(intent);

                        } else {//失败
                            handleFailure(jsonString);
                        }

                    }


                    /**
                     * 失败
                     * @param jsonString
                     */
                    private void handleFailure(String jsonString) {
                        Logger.w("requestServiceAccount onFailed:" + jsonString);
                        // The message starts as get_service_account_failed and is replaced by the
                        // server msg when one is present, so exactly one toast is shown either
                        // way.
                        String message = activity.getResources().getString(R.string.get_service_account_failed);
                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(jsonString, BaseResponseEntity.class);
                        if (baseResponseEntity == null) {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                                message = baseResponseEntity.getMsg();
                            }
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "farmapp");
                        // Errors log the throwable, then reuse handleFailure with no response
                        // text.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Both UPDATE_SHARE_STATUS and UPDATE_DATA close the share dialog. Any other value, including
     * LOGIN_EXPIRED_UPDATE_DATA, is ignored.
     */
    private StringResultListener updateListener = new StringResultListener() {
        @Override
        public void onResult(String update) {
            if (TextUtils.equals(EnumUpdateType.UPDATE_SHARE_STATUS.getValue(), update)) {
                shareDialog.dismiss();
            } else if (TextUtils.equals(EnumUpdateType.UPDATE_DATA.getValue(), update)) {
                shareDialog.dismiss();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these three request codes are passed to Tencent.onActivityResultData, which reports
        // the result to shareListener. super still runs for every code.
        if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, matching the registration in initListener.
        AppState.removeMessageListener(updateListener);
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
}
