/*
 * Shows a paged list of coupons for the shop and product passed in the launching Intent, with
 * pull-to-refresh and load-more. initData binds the views and the adapter, initView wires the back
 * button and refresh listeners, and initListener reads the extras and asks for page 1. Every load
 * goes through requestCoupons, which encrypts the request, posts it and decrypts the reply with a
 * key derived from that request's own JSON. The loading flag and currentPage are shared between
 * the refresh callbacks and the response handler.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.ShopCouponRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ShopCouponResponseEntity;
import com.ixlaria.zhangnong.adapter.ShopCouponAdapter;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ShopCouponActivity extends BaseSwipeBackActivity {

    private SmartRefreshLayout refreshLayout;
    private View backButton;
    private TextView titleView;

    private ShopCouponAdapter adapter;

    /**
     * True while a request is in flight; requestCoupons drops any call made while it is set, and
     * it is cleared on success, on server failure and on network error.
     */
    private boolean loading = false;

    private String shopId = "";
    private String productId = "";
    /**
     * Last page that arrived with data; it is reset to 1 by a page-1 reply and does not move when
     * a later page comes back empty.
     */
    private int currentPage = 1;

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_coupon;
    }

    @Override
    protected void initListener() {
        // titleView is assigned in initData, so that must run before this.
        titleView.setText(R.string.str_tips_coupon);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for a missing extra, so these can replace the empty
            // defaults with null.
            shopId = intent.getStringExtra("shop_id");
            productId = intent.getStringExtra("product_id");
            // Only the first load shows the progress dialog; refresh and load-more rely on the
            // layout's own indicators.
            requestCoupons("1", true);
        }
    }

    @Override
    protected void initData() {
        refreshLayout = findViewById(R.id.refresh_layout);
        backButton = findViewById(R.id.back_layout);
        titleView = findViewById(R.id.title_txt);
        View rightLayout = findViewById(R.id.right_img);
        rightLayout.setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(activity, 0f, 0f, 0f, 5f);
        itemDecoration.setIncludeEdge(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ShopCouponAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With currentPage 3 this asks for "4"; currentPage itself changes only when that
                // page returns items.
                String pageNum = String.valueOf(currentPage + 1);
                requestCoupons(pageNum, false);
                // The footer closes after a fixed delay rather than when the reply arrives; if a
                // request is already running, this call is dropped but the footer still closes.
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestCoupons("1", false);
                // Refresh always asks for page 1 and also closes on a timer, independent of the
                // response.
                refreshLayout.finishRefresh(2000);
            }
        });
    }

    /**
     * pageNum is a numeric string because the response handler parses it back with
     * Integer.parseInt to choose between replacing and appending.
     */
    private void requestCoupons(final String pageNum, boolean progress) {
        if (loading) {
            return;
        }

        final ShopCouponRequestEntity requestEntity = new ShopCouponRequestEntity();
        requestEntity.setShop_id(shopId);
        requestEntity.setProd_id(productId);
        requestEntity.setPageNum(pageNum);
        if (AppState.getUserInfo() != null) {
            requestEntity.setUserId(AppState.getUserInfo().getUser_id());
        }
        loading = true;
        if (progress) {
            progressDialog.showProgress();
        }
        String requestData = requestEntity.toJsonString();
        // The request key is derived from the API secret followed by the request JSON
        String aesKey = "REPLACE_WITH_API_SECRET";
        // Because the JSON is appended, the key differs for every request body.
        aesKey = aesKey.concat(requestData);
        // The same digest encrypts this request and decrypts its reply in onNext, so each response
        // can only be read by the call that sent it.
        byte[] pwdByte = CryptoUtils.sha256(aesKey);
        String request = CryptoUtils.buildRequestParams(pwdByte, requestData);

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, request);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        apiService.getShopCards(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        // Called even when no dialog was shown, as for refresh and load-more.
                        progressDialog.hideProgress();
                        Logger.w("requestShopCard onSuccess");
                        String responseStr = CryptoUtils.decrypt(pwdByte, s);
                        ShopCouponResponseEntity shopCouponResponseEntity = GsonUtils.fromJson(responseStr, ShopCouponResponseEntity.class);
                        if (shopCouponResponseEntity != null && shopCouponResponseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // The page is read from the request, not the response, so replies are
                            // matched to what was asked.
                            int page = Integer.parseInt(requestEntity.getPageNum());
                            if (page == 1) {
                                if (shopCouponResponseEntity.getList() == null || shopCouponResponseEntity.getList().isEmpty()) {
                                    Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                }
                                // A first page replaces the whole list, so an empty or null reply
                                // clears earlier results after showing the no-data toast.
                                adapter.setCoupons(shopCouponResponseEntity.getList());
                                currentPage = 1;
                            } else {
                                if (shopCouponResponseEntity.getList() == null || shopCouponResponseEntity.getList().isEmpty()) {
                                    // An empty later page ends load-more in the layout and leaves
                                    // currentPage unchanged, so a later refresh is needed to page
                                    // again.
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    adapter.addCoupons(shopCouponResponseEntity.getList());
                                    currentPage = page;
                                }
                            }
                            loading = false;
                        } else {
                            // The decrypted text is passed on so any server message in it can be
                            // shown.
                            handleFailure(responseStr);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // A network error has no body, so handleFailure falls back to the generic
                        // toast unless the empty string parses to an entity with a message.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Clears the dialog and the loading flag so later requests can run, then shows the server's
     * msg field when the text parses and has one, otherwise the no-data string.
     */
    private void handleFailure(String msg) {
        progressDialog.hideProgress();
        loading = false;
        Logger.w("requestShopCard onFailed:" + msg);
        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(msg, BaseResponseEntity.class);
        if (baseResponseEntity != null && !TextUtils.isEmpty(baseResponseEntity.getMsg())) {
            Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the back layout is handled; clicks from any other view fall through unchanged.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_layout:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
