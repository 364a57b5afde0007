/*
 * Shows the stored user's followed shops in a pull-to-refresh list. requestCollectionList fetches
 * the list on first load with a progress dialog, on pull-to-refresh, and whenever an AppState
 * message reports that focus-shop data changed. The loading flag lets only one fetch run at a
 * time. Each request hashes a fixed prefix plus the request JSON into a key that builds the body
 * and decrypts the reply, and the decoded shops go to the adapter. The AppState listener is added
 * in initListener and removed in onDestroy.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.FocusShopAdapter;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.CollectionListRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.CollectionListResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FocusShopListActivity extends BaseSwipeBackActivity {

    private SmartRefreshLayout refreshLayout;
    private View backView;
    private TextView titleView;
    private View emptyView;

    private FocusShopAdapter shopAdapter;

    /**
     * Set when a fetch starts and cleared when onNext finishes or handleFailure runs. While it is
     * set, further calls are dropped rather than queued, so pulling to refresh during the first
     * load fetches nothing new.
     */
    private boolean loading = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.back_view:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reacts only to the UPDATE_FOCUS_SHOP_DATA message and ignores any other. It reloads without
     * the dialog, and does nothing when no user is stored.
     */
    private StringResultListener dataUpdateListener = new StringResultListener() {
        @Override
        public void onResult(String message) {
            if(TextUtils.equals(EnumUpdateType.UPDATE_FOCUS_SHOP_DATA.getValue(), message)){
                // 关注店铺数据更新了
                UserInfoItem userInfo = AppState.getUserInfo();
                if(userInfo != null){
                    CollectionListRequestEntity requestEntity = new CollectionListRequestEntity();
                    requestEntity.setUser_id(userInfo.getUser_id());
                    requestEntity.setToken(userInfo.getToken());

                    requestCollectionList(requestEntity, false);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_focus_shop;
    }

    @Override
    protected void registerActivity() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setEnableLoadMore(false);

        backView = findViewById(R.id.back_view);
        titleView = findViewById(R.id.title_view);
        emptyView = findViewById(R.id.empty_view);

        RecyclerView recyclerView = findViewById(R.id.common_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity, 0.0F, 0.0F, 1.0F, 0.0F));

        shopAdapter = new FocusShopAdapter(activity);
        recyclerView.setAdapter(shopAdapter);
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.focus_shop);

        UserInfoItem userInfo = AppState.getUserInfo();
        if(userInfo != null){
            CollectionListRequestEntity requestEntity = new CollectionListRequestEntity();
            requestEntity.setUser_id(userInfo.getUser_id());
            requestEntity.setToken(userInfo.getToken());

            requestCollectionList(requestEntity, true);
        }
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(clickListener);

        // The refresh indicator closes after 2000 ms whatever happens to the request. That
        // includes requests dropped because a fetch is in flight, there is no network, or no user
        // is stored.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                UserInfoItem userInfo = AppState.getUserInfo();
                if(userInfo != null){
                    CollectionListRequestEntity requestEntity = new CollectionListRequestEntity();
                    requestEntity.setUser_id(userInfo.getUser_id());
                    requestEntity.setToken(userInfo.getToken());

                    requestCollectionList(requestEntity, false);
                }
                refreshLayout.finishRefresh(2000);
            }
        });

        // Paired with the removal in onDestroy, so AppState stops calling into this screen once it
        // is destroyed.
        AppState.addMessageListener(dataUpdateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        AppState.removeMessageListener(dataUpdateListener);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Guards run in order. No network only toasts and leaves loading untouched. A null entity or a
     * fetch already in flight returns silently. Otherwise loading is set before the dialog or any
     * network work.
     */
    private void requestCollectionList(CollectionListRequestEntity requestEntity, boolean showDialog){
        if(!NetworkUtils.isConnected(activity)){
            Toast.makeText(activity, R.string.please_check_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if(requestEntity == null) return;

        if(loading) return;
        loading = true;

        if(showDialog){
            progressDialog.show();
        }

        String originData = requestEntity.toJsonString();
        byte[] key = CryptoUtils.sha256("YOUR_APP_SECRET".concat(originData));
        String params = CryptoUtils.buildRequestParams(key, originData);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);

        RetrofitClient.getInstance().createService(ApiService.class)
                .getShopCollectionList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        // Dismissed unconditionally, including on refreshes where it was never
                        // shown.
                        progressDialog.dismiss();

                        body = CryptoUtils.decrypt(key, body);

                        CollectionListResponseEntity responseEntity = GsonUtils.fromJson(body, CollectionListResponseEntity.class);
                        if(responseEntity == null){
                            handleFailure(body);
                            return;
                        }

                        // Non-success codes share handleFailure, which re-parses the decrypted
                        // text to choose the message and to detect an expired login.
                        if(responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()){
                            handleFailure(body);
                            return;
                        }

                        // A null or empty shop list shows the empty view, but the adapter still
                        // receives that same value.
                        if(responseEntity.getShops() == null || responseEntity.getShops().isEmpty()){
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                        // 设置数据
                        shopAdapter.setItems(responseEntity.getShops());

                        // Cleared only after the adapter update. On failure paths, handleFailure
                        // clears it instead.
                        loading = false;
                        Logger.w("requestCollectionList onSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");

                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Clears loading and dismisses the dialog first so later fetches can run.
                    // Unparseable text shows the generic request-failed toast. An expired code
                    // toasts msg or please-login-again and broadcasts LOGIN_EXPIRED_UPDATE_DATA.
                    // Any other code toasts msg or the generic text.
                    private void handleFailure(String errorBody){
                        loading = false;

                        progressDialog.dismiss();

                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(errorBody, BaseResponseEntity.class);
                        if(baseResponseEntity == null){
                            Toast.makeText(activity, R.string.request_data_failed_reason, Toast.LENGTH_SHORT).show();
                            Logger.w("requestCollectionList onFailed:" + errorBody);
                            return;
                        }

                        if(baseResponseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()){
                            if(!TextUtils.isEmpty(baseResponseEntity.getMsg())){
                                Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.please_login_again, Toast.LENGTH_SHORT).show();
                            }
                            AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                        } else {
                            if(!TextUtils.isEmpty(baseResponseEntity.getMsg())){
                                Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.request_data_failed_reason, Toast.LENGTH_SHORT).show();
                            }
                        }

                        Logger.w("requestCollectionList onFailed:" + errorBody);
                    }
                });
    }
}
