/*
 * Shows the logged-in user's coupons in a paged list with pull-to-refresh and load-more, fetched
 * through an encrypted JSON request. initView sets up the list and adapter, initData requests page
 * 1 if a user is logged in, and the refresh and load-more listener requests page 1 or pageNum + 1.
 * loadCoupons builds the request, derives a key by SHA-256 over a fixed prefix plus the request
 * JSON, encrypts the body with it, and decrypts the reply with the same key on the main thread.
 * The shared loading flag drops new requests while one is pending; it is cleared on success or in
 * handleError. A page 1 reply replaces the rows, and a later page appends them and advances
 * pageNum.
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

public class CouponListFragment extends BaseLazyInputFragment {
    /**
     * Set when a request starts and cleared by the success branch or by handleError; while true,
     * loadCoupons returns at once, so a refresh made during a pending load-more is dropped.
     */
    private boolean loading = false;
    /**
     * Last page that was shown. Load-more asks for pageNum + 1, a page 1 reply resets it to 1, and
     * a later page moves it forward only when that page has rows.
     */
    private int pageNum = 1;

    private View emptyView;
    private CouponAdapter2 adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Sends one coupon page request. The page number inside requestEntity, not the pageNum field,
     * decides whether the reply replaces or extends the adapter rows. A null request returns
     * without touching any state.
     */
    private void loadCoupons(final CouponRequestEntity requestEntity, final boolean showLoading) {
        if (requestEntity == null) {
            return;
        }

        // Checked before the dialog is shown, so a dropped call leaves the UI unchanged.
        if (loading) {
            return;
        }
        loading = true;

        if (showLoading) {
            loadingDialog.show();
        }
        String jsonParam = requestEntity.toJsonString();
        // The key depends on the request JSON, so each distinct request gets its own key; it is
        // final so onNext can decrypt the reply with the same bytes.
        final byte[] aseKey = CryptoUtils.sha256("REQUEST_KEY_SALT_PLACEHOLDER".concat(jsonParam));
        String encryptedJsonParam = CryptoUtils.buildRequestParams(aseKey, jsonParam);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptedJsonParam);

        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .getOverdueCards(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull String s) {
                        // Dismissed before the reply is parsed, whatever the outcome.
                        loadingDialog.dismiss();
                        Logger.w("requestOverdueCard onSuccess");
                        String decryptedJsonResponse = CryptoUtils.decrypt(aseKey, s);
                        CouponResponseEntity responseEntity = GsonUtils.fromJson(decryptedJsonResponse, CouponResponseEntity.class);
                        // A reply that does not parse, or that has any code other than success,
                        // goes to handleError with the decrypted text.
                        if (responseEntity != null && responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {

                            // The page is read back from the request string; for example,
                            // load-more after pageNum 3 sends "4", so page is 4 here.
                            int page = Integer.parseInt(requestEntity.getPageNum());
                            // On page 1, an empty or null list shows the empty view and turns
                            // load-more off, while a non-empty list hides it and turns load-more
                            // back on after an earlier empty page.
                            if (page == 1) {
                                if (responseEntity.getList() != null && !responseEntity.getList().isEmpty()) {
                                    emptyView.setVisibility(View.GONE);
                                    refreshLayout.setEnableLoadMore(true);
                                }else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    refreshLayout.setEnableLoadMore(false);
                                }
                                // The list is handed over even when it is null or empty.
                                adapter.setCoupons(responseEntity.getList());
                                pageNum = 1;
                            }else {
                                // On a later page, rows are appended and pageNum moves to that
                                // page. An empty page marks the footer as having no more data and
                                // leaves pageNum unchanged.
                                if (responseEntity.getList() != null && !responseEntity.getList().isEmpty()) {
                                    adapter.addCoupons(responseEntity.getList());
                                    pageNum = page;
                                }else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                            // The success path clears loading here; handleError clears it on the
                            // other paths.
                            loading = false;
                        } else {
                            handleError(decryptedJsonResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e,"zhangnong");
                        // A transport or stream error carries no response text, so only the
                        // parsed-or-default message logic in handleError applies.
                        handleError("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Clears loading and dismisses the dialog, then parses the text as
                    // BaseResponseEntity to choose a toast: the server message if it is non-empty,
                    // otherwise a default string resource.
                    private void handleError(String decryptedJsonResponse) {
                        loading = false;
                        loadingDialog.dismiss();
                        Logger.w("requestOverdueCard onFailed:" + decryptedJsonResponse);
                        BaseResponseEntity bre = GsonUtils.fromJson(decryptedJsonResponse, BaseResponseEntity.class);
                        Toast toast;
                        if (bre != null) {
                            // An expired-login code also broadcasts LOGIN_EXPIRED_UPDATE_DATA
                            // through AppState, so registered listeners can react to it.
                            if (bre.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                toast = (!TextUtils.isEmpty(bre.getMsg()) ? Toast.makeText(activity, bre.getMsg(), Toast.LENGTH_SHORT) : Toast.makeText(activity, R.string.login_expired_prompt, Toast.LENGTH_SHORT));
                                toast.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                toast = (!TextUtils.isEmpty(bre.getMsg()) ? Toast.makeText(activity, bre.getMsg(), Toast.LENGTH_SHORT) : Toast.makeText(activity, R.string.service_exception_prompt, Toast.LENGTH_SHORT));
                                toast.show();
                            }
                        } else {
                            toast = Toast.makeText(activity, R.string.service_exception_prompt, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coupon_list_fragment;
    }

    @Override
    protected void initData() {
        // Without a logged-in user no request is made and the list stays empty.
        if (AppState.getUserInfo() != null) {
            CouponRequestEntity requestEntity = new CouponRequestEntity();
            requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
            requestEntity.setToken(AppState.getUserInfo().getToken());
            // The first load runs without the dialog.
            requestEntity.setPageNum("1");
            loadCoupons(requestEntity, false);
        }
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        emptyView = rootView.findViewById(R.id.empty_view);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(activity, 0f, 0f, 0f, 5f);
        spaceItemDecoration.setIncludeEdge(false);
        recyclerView.addItemDecoration(spaceItemDecoration);
        adapter = new CouponAdapter2(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // One listener handles both gestures, and both go through loadCoupons and its loading
        // guard.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (AppState.getUserInfo() != null) {
                    CouponRequestEntity requestEntity = new CouponRequestEntity();
                    requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                    requestEntity.setToken(AppState.getUserInfo().getToken());
                    // Asks for the page after the last one shown.
                    requestEntity.setPageNum(String.valueOf(pageNum + 1));
                    loadCoupons(requestEntity, false);
                }
                // Closes the footer after 1000 ms whether or not the reply has arrived.
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (AppState.getUserInfo() != null) {
                    CouponRequestEntity requestEntity = new CouponRequestEntity();
                    requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                    requestEntity.setToken(AppState.getUserInfo().getToken());
                    requestEntity.setPageNum("1");
                    loadCoupons(requestEntity, false);
                }
                // Closes the header after 2000 ms, independent of when the page 1 reply comes
                // back.
                refreshLayout.finishRefresh(2000);
            }
        });
    }
}
