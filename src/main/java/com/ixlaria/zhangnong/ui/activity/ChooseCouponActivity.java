/*
 * Lists the coupons that apply to an order and hands the one the user picks back to the calling
 * screen. The launch intent carries the order request as JSON under "coupon_tag" and the id of the
 * coupon chosen earlier under "select_coupon". initListener parses that request and calls
 * requestOrderCard, which signs and encrypts the body, posts it, decrypts the reply and fills the
 * CouponAdapter. Pull-to-refresh resends the stored request. Tapping a coupon returns it under
 * "coupon_tag", while checking the confirm box returns an intent with no extras; both close the
 * screen with result code -1 (RESULT_OK).
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.OrderCardRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.CouponResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.CouponItem;
import com.ixlaria.zhangnong.adapter.CouponAdapter;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.IntCallback;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Relies on BaseSwipeBackActivity for the activity context, progressDialog and bindUntilEvent used
 * below.
 */
public class ChooseCouponActivity extends BaseSwipeBackActivity {

    private View backButton;

    private TextView titleView;

    private SmartRefreshLayout refreshLayout;

    private CouponAdapter couponAdapter;

    /**
     * Request parsed from the launch intent and kept so a refresh can resend it; it stays null
     * when the intent had no coupon JSON, and then requestOrderCard returns without sending
     * anything.
     */
    private OrderCardRequestEntity orderCardRequest;

    private View contentView;

    private View emptyView;

    private CheckBox confirmCheckBox;

    /**
     * Stops requestOrderCard calls from overlapping: it is set before subscribing and cleared on
     * success and in showFailure, so a refresh pulled while a call is in flight is dropped.
     */
    private boolean requesting = false;

    /**
     * Card id of the coupon chosen earlier, used to preselect it in the loaded list.
     * getStringExtra gives null when the extra is absent, and TextUtils.isEmpty treats that the
     * same as an empty id.
     */
    private String selectedCouponId = "";

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_coupon;
    }

    /**
     * Uses titleView, so initData must already have bound the views. When the coupon JSON extra is
     * empty, no request is sent and the list stays unfilled; otherwise the first load runs with
     * the progress dialog shown.
     */
    @Override
    protected void initListener() {
        titleView.setText(R.string.coupon_select_title);
        Intent resultData = getIntent();
        if (resultData != null) {
            String couponJson = resultData.getStringExtra("coupon_tag");
            selectedCouponId = resultData.getStringExtra("select_coupon");
            if (TextUtils.isEmpty(couponJson)) {
                return;
            }
            orderCardRequest = GsonUtils.fromJson(couponJson, OrderCardRequestEntity.class);
            requestOrderCard(orderCardRequest, true);
        }
    }

    /**
     * Binds the views and builds a vertical coupon list, with edges excluded from the item
     * spacing. Load-more is turned off because requestOrderCard sends no page number and receives
     * the whole list in one reply.
     */
    @Override
    protected void initData() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.layout_smart_refresh);
        refreshLayout.setEnableLoadMore(false);
        backButton = findViewById(R.id.layout_back);
        titleView = (TextView) findViewById(R.id.txt_title);
        RecyclerView couponRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        contentView = findViewById(R.id.layout_content);
        confirmCheckBox = (CheckBox) findViewById(R.id.checkbox_confirm);
        emptyView = findViewById(R.id.layout_empty);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponRecyclerView.setLayoutManager(linearLayoutManager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(activity, 0, 0, 0, 5);
        itemDecoration.setIncludeEdge(false);
        couponRecyclerView.addItemDecoration(itemDecoration);
        couponAdapter = new CouponAdapter(activity);
        couponRecyclerView.setAdapter(couponAdapter);
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        // Checking the box finishes with RESULT_OK and an intent that has no "coupon_tag" extra,
        // which sets it apart from a coupon pick. Unchecking does nothing.
        confirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Intent data = new Intent();
                    setResult(-1, data);
                    finish();
                }
            }
        });
        // The callback passes the clicked position, which indexes the adapter's current list. The
        // chosen CouponItem goes back under "coupon_tag", the same key the launch intent used for
        // the request JSON.
        couponAdapter.setOnItemClickListener(new IntCallback() {
            @Override
            public void onResult(int result) {
                CouponItem couponItem = couponAdapter.getCoupons().get(result);
                if (couponItem != null) {
                    Intent data = new Intent();
                    data.putExtra("coupon_tag", couponItem);
                    setResult(-1, data);
                    finish();
                }
            }
        });
        // A refresh resends the stored request without the dialog. The header closes after 2000 ms
        // whether the request finished or the guards skipped it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestOrderCard(orderCardRequest, false);
                refreshLayout.finishRefresh(2000);
            }
        });
    }

    /**
     * The guards run in this order: with no network a toast is shown; a null request or a call
     * already in flight returns silently.
     */
    private void requestOrderCard(OrderCardRequestEntity orderCardRequestEntity,
                                  boolean showDialog) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (orderCardRequestEntity == null) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        if (showDialog) {
            progressDialog.show();
        }
        final String requestBodyStr = orderCardRequestEntity.toJsonString();
        // The SHA-256 digest of a fixed string joined with the body JSON is the key for both
        // buildRequestParams and the later decrypt, so it is final and captured by the observer.
        final byte[] privateKey = CryptoUtils.sha256("APP_SECRET_PLACEHOLDER".concat(requestBodyStr));
        final String params = CryptoUtils.buildRequestParams(privateKey, requestBodyStr);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, params);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        Observable<String> observable = apiService.getOrderCard(requestBody);
        // The network call runs on the IO scheduler and the callbacks run on the main thread, so
        // they can touch views. bindUntilEvent(DESTROY) ends the stream in onDestroy, so no reply
        // reaches a destroyed screen.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(
                bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                // The guard and dialog are cleared first, so every branch below leaves the screen
                // idle.
                requesting = false;
                progressDialog.dismiss();
                String json = CryptoUtils.decrypt(privateKey, s);
                CouponResponseEntity responseEntity =
                        GsonUtils.fromJson(json, CouponResponseEntity.class);
                // When the text does not parse as a CouponResponseEntity, the same decrypted text
                // goes to showFailure in case it holds a msg.
                if (responseEntity == null) {
                    showFailure(json);
                } else {
                    // A null or empty list hides the content and shows the empty view. Otherwise
                    // only the first coupon whose card id equals selectedCouponId is marked
                    // selected before the list reaches the adapter; with ids A, B, B and selection
                    // B, only the first B is marked.
                    if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                        //优惠券列表
                        if (responseEntity.getList() == null || responseEntity.getList()
                                .isEmpty()) {
                            contentView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            contentView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(selectedCouponId)) {
                                // 默认选中
                                for (CouponItem couponItem : responseEntity.getList()) {
                                    if (TextUtils.equals(couponItem.getCard_id(), selectedCouponId)){
                                        couponItem.setSelect(true);
                                        break;
                                    }
                                }
                            }
                            couponAdapter.setCoupons(responseEntity.getList());
                        }
                        requesting = false;
                        Logger.w("requestOrderCard onSuccess");
                    } else {
                        showFailure(json);
                        return;
                    }
                }
            }

            // A transport or stream error passes an empty string in place of a reply body.
            @Override
            public void onError(Throwable e) {
                Logger.e(e, "zhangnong");
                showFailure("");
            }

            @Override
            public void onComplete() {

            }

            // Used by the failure paths. It resets the guard and the dialog, then shows the
            // server's msg when the text parses as a BaseResponseEntity with a non-empty msg, and
            // coupon_request_failed in every other case.
            private void showFailure(String json) {
                requesting = false;
                progressDialog.dismiss();
                // 数据错误
                BaseResponseEntity responseEntity =
                        GsonUtils.fromJson(json, BaseResponseEntity.class);
                Toast toast;
                if (responseEntity != null && !TextUtils.isEmpty(responseEntity.getMsg())) {
                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(activity, R.string.coupon_request_failed, Toast.LENGTH_SHORT);
                }
                toast.show();
                Logger.w("requestOrderCard onFailed:" + json);
            }
        });
    }

    /**
     * Only the back button uses this listener. Finishing without setResult leaves the result as
     * RESULT_CANCELED.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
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
