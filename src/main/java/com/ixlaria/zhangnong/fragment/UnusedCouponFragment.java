/*
 * Lists the signed-in user's unused coupons with pull-to-refresh and paging. initData, onRefresh
 * and onLoadMore each build a request carrying the user id and token from AppState, then call
 * requestCoupons. requestCoupons encrypts the request, posts it, and decrypts the reply on the
 * main thread. Page 1 replaces the list and toggles the empty view and load-more, while later
 * pages append and advance pageNum. A shared loading flag blocks overlapping requests. On a
 * login-expired code, the failure handler broadcasts an update message through AppState.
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
import com.ixlaria.zhangnong.adapter.CouponAdapter2;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.CouponRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.CouponResponseEntity;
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

/**
 * 未使用代金券列表
 */
public class UnusedCouponFragment extends BaseLazyInputFragment {
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private CouponAdapter2 adapter;
    /**
     * Guards against overlapping requests; it is cleared at the end of the success path and at the
     * start of handleFailure.
     */
    private boolean loading = false;
    /**
     * Last page that was loaded successfully; onLoadMore asks for pageNum + 1, and this only moves
     * forward when that page returns items.
     */
    private int pageNum = 1;

    /**
     * needLoading decides only whether the base class's loadingDialog is shown; every caller in
     * this class passes false.
     */
    private void requestCoupons(CouponRequestEntity entity, boolean needLoading) {
        if (entity == null) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        if (needLoading) {
            loadingDialog.show();
        }
        String body = entity.toJsonString();
        // The key is a digest of a constant prefix joined to this body, and the same key decrypts
        // the reply inside the observer.
        byte[] key = CryptoUtils.sha256("YOUR_APP_KEY".concat(body));
        String params = CryptoUtils.buildRequestParams(key, body);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        RetrofitClient.getInstance().createService(ApiService.class)
                .getUnusedCards(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        // The dialog is dismissed before the reply is checked, so it closes on
                        // both success and failure codes.
                        loadingDialog.dismiss();
                        Logger.w("requestUnusedCard onSuccess");
                        String info = CryptoUtils.decrypt(key, s);
                        CouponResponseEntity responseEntity = GsonUtils.fromJson(info, CouponResponseEntity.class);
                        // A reply that fails to parse and a non-success code are handled the same
                        // way, by handleFailure using the decrypted text.
                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(info);
                            return;
                        }

                        // The page is read back from the request's string field, so "1" takes the
                        // replace branch and any other number appends.
                        int pageNumInt = Integer.parseInt(entity.getPageNum());
                        if (pageNumInt == 1) {
                            // An empty first page shows the empty view and disables load-more; a
                            // non-empty one hides it and enables paging again.
                            if (responseEntity.getList() == null || responseEntity.getList().isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                refreshLayout.setEnableLoadMore(false);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadMore(true);
                            }
                            adapter.setCoupons(responseEntity.getList());
                            // Resetting to 1 after a refresh means the next load-more asks for
                            // page 2 again.
                            pageNum = 1;
                        } else {
                            // An empty later page ends paging and leaves pageNum unchanged. For
                            // example, with pageNum 2 a request for "3" that returns items sets
                            // pageNum to 3, while an empty reply keeps it at 2.
                            if (responseEntity.getList() == null || responseEntity.getList().isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                adapter.addCoupons(responseEntity.getList());
                                pageNum = pageNumInt;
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

                    // The loading flag is cleared first, so a retry is allowed no matter which
                    // toast follows.
                    private void handleFailure(String info) {
                        loading = false;
                        loadingDialog.dismiss();
                        Logger.w("requestUnusedCard onFailed:" + info);
                        Toast toast;
                        // The text is parsed a second time for its code and message. A null
                        // result, which includes the error path's empty text, gives the generic
                        // retry toast.
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(info, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            // An expired login shows the server message, or a default one, and
                            // broadcasts LOGIN_EXPIRED_UPDATE_DATA to AppState listeners. It
                            // returns early so the shared show call below does not run twice.
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, R.string.login_expired, Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                                return;
                            } else {
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.failed_to_request_please_try_again_later, Toast.LENGTH_SHORT);
                                }
                            }
                        } else {
                            toast = Toast.makeText(activity, R.string.failed_to_request_please_try_again_later, Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }
                });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.unused_coupon_fragment;
    }


    @Override
    protected void initData() {
        // Nothing is requested without a signed-in user, so the list stays as it is.
        if (AppState.getUserInfo() != null) {
            CouponRequestEntity entity = new CouponRequestEntity();
            entity.setUser_id(AppState.getUserInfo().getUser_id());
            entity.setToken(AppState.getUserInfo().getToken());
            requestCoupons(entity, false);
        }
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        emptyView = rootView.findViewById(R.id.empty);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Only the bottom spacing is non-zero, and drawing at the top is turned off, so the rows
        // are spaced only below each item.
        SpaceItemDecoration decoration = new SpaceItemDecoration(activity, 0, 0, 0, 5);
        decoration.setDrawTop(false);
        recyclerView.addItemDecoration(decoration);
        adapter = new CouponAdapter2(activity);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void initListener() {
        // A single listener handles both gestures; each closes its indicator after a fixed delay,
        // whether or not the request has finished.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (AppState.getUserInfo() != null) {
                    CouponRequestEntity entity = new CouponRequestEntity();
                    entity.setUser_id(AppState.getUserInfo().getUser_id());
                    entity.setToken(AppState.getUserInfo().getToken());
                    // Asks for the page after the last one loaded; the loading flag in
                    // requestCoupons drops this if a request is already running.
                    entity.setPageNum(String.valueOf(pageNum + 1));
                    requestCoupons(entity, false);
                }
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (AppState.getUserInfo() != null) {
                    CouponRequestEntity entity = new CouponRequestEntity();
                    entity.setUser_id(AppState.getUserInfo().getUser_id());
                    entity.setToken(AppState.getUserInfo().getToken());
                    // Page "1" makes the reply replace the list and reset pageNum.
                    entity.setPageNum("1");
                    requestCoupons(entity, false);
                }
                refreshLayout.finishRefresh(2000);
            }
        });
    }


}
