/*
 * Shows the signed-in user's coupons in a pull-to-refresh list that pages further with load-more.
 * The initial load, pull-refresh and load-more all build a CouponRequestEntity and go through
 * requestCoupons. requestCoupons drops a call while another is in flight, encrypts the request,
 * and either replaces the list (page 1) or appends to it. currentPage and the loading flag are the
 * state shared across these calls, and failures may broadcast a login-expired message through
 * AppState.
 */
package com.ixlaria.zhangnong.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.CouponRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.CouponResponseEntity;
import com.ixlaria.zhangnong.adapter.CouponAdapter2;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseLazyInputFragment;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CouponFragment extends BaseLazyInputFragment {
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private CouponAdapter2 adapter;
    /**
     * Last page shown successfully. Load-more requests currentPage + 1, and it advances only when
     * that page returns items.
     */
    private int currentPage = 1;

    /**
     * True while a request is in flight. It is set before sending and cleared on success or in
     * handleFailure; calls made meanwhile are dropped without notice.
     */
    private boolean loading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_input;
    }

    @Override
    protected void initData() {
        // The first load runs only with a signed-in user and sets no page number on the request.
        if (AppState.getUserInfo() != null) {
            CouponRequestEntity requestEntity = new CouponRequestEntity();
            requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
            requestEntity.setToken(AppState.getUserInfo().getToken());
            requestCoupons(requestEntity, false);
        }
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        emptyView = rootView.findViewById(R.id.ll_coupon_none);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Items get 5 units of bottom spacing; setShowEdge(false) is passed for the outer edge.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(activity, 0f, 0f, 0f, 5f);
        itemDecoration.setShowEdge(false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new CouponAdapter2(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 增加Page索引
                if (AppState.getUserInfo() != null) {
                    CouponRequestEntity requestEntity = new CouponRequestEntity();
                    requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                    requestEntity.setToken(AppState.getUserInfo().getToken());
                    requestEntity.setPageNum(String.valueOf(currentPage + 1));
                    requestCoupons(requestEntity, false);
                }
                // The indicator closes after 1000 ms even if no request was sent, because there
                // was no user or one was already loading.
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 第一页
                if (AppState.getUserInfo() != null) {
                    CouponRequestEntity requestEntity = new CouponRequestEntity();
                    requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                    requestEntity.setToken(AppState.getUserInfo().getToken());
                    requestEntity.setPageNum("1");
                    requestCoupons(requestEntity, false);
                }
                refreshLayout.finishRefresh(2000);
            }
        });
    }

    /**
     * create controls only whether the loading dialog is shown; every shown caller passes false.
     */
    private void requestCoupons(final CouponRequestEntity requestEntity, final boolean create) {
        if (requestEntity == null) {
            return;
        }

        if (loading) {
            return;
        }

        loading = true;
        if (create) {
            loadingDialog.showLoading();
        }

        String content = requestEntity.toJsonString();
        // The key is a SHA-256 digest of a fixed prefix joined with this request's JSON, and the
        // reply is decrypted with that same key.
        final byte[] key = CryptoUtils.sha256("YOUR_APP_KEY".concat(content));
        String param = CryptoUtils.buildRequestParams(key, content);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);

        RetrofitClient.getInstance().createService(ApiService.class)
                .getUsedCards(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        // The dialog is hidden on every reply, whether or not this request showed
                        // it.
                        loadingDialog.hideLoading();
                        Logger.w("requestUsedCard onSuccess");
                        String decrypt = CryptoUtils.decrypt(key, result);
                        CouponResponseEntity entity = GsonUtils.fromJson(decrypt, CouponResponseEntity.class);
                        // The decrypted text is passed on so handleFailure can read the server's
                        // code and message from it.
                        if (entity == null || entity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(decrypt);
                            return;
                        }

                        // 请求的Page索引
                        int page = Integer.parseInt(requestEntity.getPageNum());
                        if (page == 1) {
                            if (entity.getList() == null || entity.getList().isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                refreshLayout.setEnableLoadMore(false);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadMore(true);
                            }
                            adapter.setCoupons(entity.getList());
                            currentPage = 1;
                        } else {
                            if (entity.getList() == null || entity.getList().isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                adapter.addCoupons(entity.getList());
                                currentPage = page;
                            }
                        }
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Clears loading and the dialog, then picks the toast from the parsed reply.
                    // The expired code shows the server message (or the account-expired text) and
                    // broadcasts LOGIN_EXPIRED_UPDATE_DATA; other codes show the message or a
                    // generic error. Text that parses to no entity gets the generic error.
                    private void handleFailure(String result) {
                        loading = false;
                        loadingDialog.hideLoading();
                        Logger.w("requestUsedCard onFailed:" + result);
                        BaseResponseEntity entity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (entity != null) {
                            if (entity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(entity.getMsg())) {
                                    Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.error_account_expired, Toast.LENGTH_SHORT).show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if (!TextUtils.isEmpty(entity.getMsg())) {
                                    Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.error_request_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(activity, R.string.error_request_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
