/*
 * Shows the logged-in user's collected shops in a list. The first load and each pull-to-refresh
 * build a request from the stored user id and token. requestCollectionList encrypts the request
 * JSON with a key derived from that JSON and posts it. It decrypts the reply with the same key and
 * fills FocusShopAdapter. A requesting flag drops new calls while one is in flight. Failures show
 * the server's message or a default toast, and an expired login is broadcast to AppState message
 * listeners.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.CollectionListRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.CollectionListResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.adapter.FocusShopAdapter;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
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

public class MerchantListActivity extends BaseSwipeBackActivity {

    private View backView;
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private FocusShopAdapter adapter;
    /**
     * True from just before a request is sent until handleResponse succeeds or handleFailure runs;
     * while true, further requests are dropped silently.
     */
    private boolean requesting=false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.back_layout) {
                finish();
            }
        }
    };

    /**
     * The checks run in order. With no network, a toast is shown and nothing is sent, even for a
     * null request. A null request and a request made while one is in flight return without
     * feedback.
     */
    private void requestCollectionList(CollectionListRequestEntity requestEntity, boolean showDialog){
        if (!NetworkUtils.isNetworkAvailable(activity)){
            Toast.makeText(activity,R.string.network_unavailable_text,Toast.LENGTH_SHORT).show();
            return;
        }

        if (requestEntity == null){
            return;
        }

        if (requesting){
            return;
        }

        requesting = true;

        if (showDialog)
            loadingDialog.showLoading();

        String jsonData = requestEntity.toJsonString();
        // The key depends on the request JSON, so it is captured final and reused to decrypt the
        // reply to this same request.
        final byte[] key = CryptoUtils.generateKey("YOUR_APP_SECRET".concat(jsonData));
        String encryptData = CryptoUtils.encrypt(key,jsonData);

        // The encrypted text is sent as the body with a JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),encryptData);
        Observable<String> observable = RetrofitClient.getInstance().createService(ApiService.class).getShopCollectionList(body);
        // The call runs on the io scheduler and results arrive on the main thread. Binding until
        // DESTROY stops callbacks from touching views after the screen is gone.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(MerchantListActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    // Decrypts the reply before parsing. An unparsable body or a non-success code
                    // goes to handleFailure with the decrypted text, so it can read the code and
                    // message.
                    private void handleResponse(String response){
                        loadingDialog.dismissLoading();

                        String jsonStr = CryptoUtils.decrypt(key,response);
                        CollectionListResponseEntity responseEntity = GsonUtils.fromJson(jsonStr, CollectionListResponseEntity.class);
                        if (responseEntity == null){
                            handleFailure(jsonStr);
                            return;
                        }

                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()){
                            handleFailure(jsonStr);
                            return;
                        }

                        // An empty or missing list shows a toast but still reaches setItems, so
                        // earlier rows are replaced.
                        if (responseEntity.getShops() == null || responseEntity.getShops().isEmpty()){
                            Toast.makeText(activity,R.string.is_empty_text,Toast.LENGTH_SHORT).show();
                        }

                        adapter.setItems(responseEntity.getShops());

                        requesting = false;

                        Logger.w("requestCollectionList onSuccess");
                    }

                    // Resets the flag and dialog first, so a failed request never blocks the next
                    // one. An expired code also notifies every AppState message listener of
                    // LOGIN_EXPIRED_UPDATE_DATA. A server message wins over the default text. A
                    // body that does not parse shows the not-found toast.
                    private void handleFailure(String json) {
                        requesting = false;

                        loadingDialog.dismissLoading();

                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(json,BaseResponseEntity.class);
                        if(baseResponseEntity != null) {
                            if (baseResponseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                                    Toast.makeText(activity,baseResponseEntity.getMsg(),Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity,R.string.login_expired_text,Toast.LENGTH_SHORT).show();
                                }

                                // 触发登录过期后的更新操作
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                                    Toast.makeText(activity,baseResponseEntity.getMsg(),Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity,R.string.not_find_data_text,Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(activity,R.string.not_find_data_text,Toast.LENGTH_SHORT).show();
                        }

                        Logger.w("requestCollectionList onFailed:" + json);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String o) {
                        handleResponse(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and other stream errors reach handleFailure with an empty
                        // string instead of a body, which still clears requesting and the loading
                        // dialog.
                        Logger.e(e,"zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void injectDependencies() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_list;
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Load-more is off: the list only reloads in full on pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);

        backView = findViewById(R.id.back_layout);
        titleView = findViewById(R.id.title_value);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addItemDecoration(new SpaceItemDecoration(activity,0.0F, 0.0F, 1.0F, 0.0F));

        adapter = new FocusShopAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        backView.setOnClickListener(clickListener);

        // A logged-out user gets no request. finishRefresh(2000) is called right away, so the
        // indicator ends after 2000 ms whether or not the request has returned.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                UserInfoItem userInfoItem = AppState.getUserInfo();
                if (userInfoItem != null){
                    CollectionListRequestEntity requestEntity = new CollectionListRequestEntity();
                    requestEntity.setUser_id(userInfoItem.getUser_id());
                    requestEntity.setToken(userInfoItem.getToken());
                    // Refresh passes false, so no loading dialog is shown; only the first load in
                    // initData shows one.
                    requestCollectionList(requestEntity,false);
                }

                refreshLayout.finishRefresh(2000);
            }
        });
    }

    /**
     * Without a logged-in user no request is made and the list stays empty.
     */
    @Override
    protected void initData() {
        titleView.setText(R.string.merchant_text);

        UserInfoItem userInfoItem = AppState.getUserInfo();
        if (userInfoItem != null){
            CollectionListRequestEntity requestEntity = new CollectionListRequestEntity();
            requestEntity.setUser_id(userInfoItem.getUser_id());
            requestEntity.setToken(userInfoItem.getToken());
            requestCollectionList(requestEntity,true);
        }
    }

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
