/*
 * Shows a paged list of coupon cards fetched from the server, with pull-to-refresh, load-more and
 * a link to the user's own coupons that requires login. loadCoupons builds a page request,
 * encrypts it with a key hashed from a fixed string plus the request JSON, posts it through
 * Retrofit on an IO thread and handles the decrypted reply on the main thread. A page 1 reply
 * replaces the adapter items and toggles the empty view, while a later page appends items or marks
 * the end of data. The isLoading flag lets one request run at a time, and pageNum records the last
 * page loaded so load-more asks for the next one.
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
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.requestEntity.AllCouponRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AllCouponResponseEntity;
import com.ixlaria.zhangnong.adapter.CouponAdapter3;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.LoginManager;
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

/**
 * 优惠券中心
 */
public class CouponCenterActivity extends BaseSwipeBackActivity {
    private View backView;
    private TextView titleView;
    protected View emptyView;
    private View couponTabView;
    private View useCouponView;
    private CouponAdapter3 adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Set before a request starts and cleared on the success and failure paths; while true,
     * loadCoupons returns at once, so an overlapping refresh or load-more is dropped, not queued.
     */
    private boolean isLoading = false;
    /**
     * Last page shown; it goes back to 1 on any page 1 reply and only advances when a later page
     * returns items.
     */
    private int pageNum = 1;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.rl_mine_coupon:
                    // Without user info this opens the one-key login flow tagged with the coupon
                    // center type and stays on this screen instead of opening the user's coupon
                    // list.
                    if (AppState.getUserInfo() == null) {
                        LoginManager.getInstance().preLoginOneKey(activity, true, EnumWebType.COUPON_CENTER_TYPE.getCode());
                        return;
                    }
                    Intent intent = new Intent(activity, CouponActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private StringResultListener updateListener = new StringResultListener() {
        @Override
        public void onResult(String tag) {
            // An UPDATE_DATA message reloads page 1 without showing the loading dialog.
            if (TextUtils.equals(EnumUpdateType.UPDATE_DATA.getValue(), tag)) {
                loadCoupons("1", false);
            }
        }
    };

    /**
     * 分页请求优惠券数据
     */
    private void loadCoupons(final String num, boolean needLoading) {
        if (isLoading) {
            return;
        }

        isLoading = true;
        final AllCouponRequestEntity request = new AllCouponRequestEntity();
        // The user id is sent only when user info exists; otherwise the request carries just the
        // page number.
        if (AppState.getUserInfo() != null) {
            request.setUserId(AppState.getUserInfo().getUser_id());
        }
        request.setPageNum(num);

        if (needLoading) {
            progressDialog.showLoading();
        }

        String params = request.toJsonString();
        // The key is hashed from the request JSON itself, so each request gets its own key, and
        // the observer keeps these bytes to decrypt the matching reply.
        final byte[] keyBytes = CryptoUtils.sha256("YOUR_API_SECRET".concat(params));
        String encryptPramas = CryptoUtils.encrypt(keyBytes, params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptPramas);
        // bindUntilEvent ends the subscription at DESTROY, so no reply handler touches the views
        // after the activity is destroyed.
        RetrofitClient.getInstance().createService(ApiService.class).getAllCards(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Shared by stream errors and rejected replies: hides the loading dialog,
                    // releases isLoading and shows the server message when one parses, else a
                    // generic failure text.
                    private void handleFailure(String result) {
                        progressDialog.hideLoading();
                        isLoading = false;
                        Logger.w("requestShopCard onFailed:" + result);
                        BaseResponseEntity entity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        Toast t;
                        if (entity != null && !TextUtils.isEmpty(entity.getMsg())) {
                            t = Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT);
                        } else {
                            t = Toast.makeText(activity, R.string.request_failed, Toast.LENGTH_SHORT);
                        }
                        t.show();
                    }

                    @Override
                    public void onNext(String response) {
                        progressDialog.hideLoading();
                        Logger.w("requestShopCard onSuccess");
                        String result = CryptoUtils.decrypt(keyBytes, response);
                        AllCouponResponseEntity entity = GsonUtils.fromJson(result, AllCouponResponseEntity.class);
                        // A reply that does not parse, or whose code is not the success code, goes
                        // through handleFailure with the decrypted text as the message source.
                        if (entity == null || entity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode())  {
                            handleFailure(result);
                            return;
                        }

                        // The page is read back from the request rather than from pageNum, so each
                        // reply is applied to the page it asked for; for example load-more with
                        // pageNum 3 sends "4", a non-empty reply then sets pageNum to 4, and an
                        // empty one stops further load-more.
                        int page = Integer.parseInt(request.getPageNum());
                        if (page == 1) {
                            if (entity.getCardList() == null || entity.getCardList().isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            adapter.replaceItems(entity.getCardList());
                            pageNum = 1;
                        } else {
                            if (entity.getCardList() == null || entity.getCardList().isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                adapter.appendItems(entity.getCardList());
                                pageNum = page;
                            }
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors are logged with their stack trace and then go through the
                        // same cleanup as a rejected reply.
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_coupon_center_layout;
    }

    @Override
    protected void initListener() {
        titleView.setText(R.string.new_my_coupon);
        // The first page is requested with the loading dialog shown; this relies on initData
        // having run, since titleView and the reply handler's views come from there.
        loadCoupons("1", true);
    }

    @Override
    protected void initData() {
        backView = findViewById(R.id.ll_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        couponTabView = findViewById(R.id.fl_coupon_tab);
        // The tab is marked selected; its clicks reach the shared listener but match no case
        // there, so they do nothing.
        couponTabView.setSelected(true);

        useCouponView = findViewById(R.id.rl_mine_coupon);
        emptyView = findViewById(R.id.empty_view);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(activity, 0f, 0f, 0f, 5f);
        decoration.setIncludeEdge(false);
        recyclerView.addItemDecoration(decoration);
        adapter = new CouponAdapter3(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        backView.setOnClickListener(clickListener);
        couponTabView.setOnClickListener(clickListener);
        useCouponView.setOnClickListener(clickListener);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the page after the last one loaded; the footer is closed after a fixed
                // delay whether or not the request has finished, and the call is dropped while
                // another request runs.
                loadCoupons(String.valueOf(pageNum + 1), false);
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always restarts at page 1, and the page 1 reply resets pageNum.
                loadCoupons("1", false);
                refreshLayout.finishRefresh(2000);
            }
        });

        AppState.addMessageListener(updateListener);
    }

    @Override
    protected void onDestroy() {
        // Removed before the base teardown so a later UPDATE_DATA message no longer starts a
        // reload for this screen.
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
