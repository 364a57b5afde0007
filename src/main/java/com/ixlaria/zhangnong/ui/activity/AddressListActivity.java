/*
 * Shows the signed-in user's shipping addresses in a vertical list. The list loads when the screen
 * opens, on pull-to-refresh, and whenever AppState broadcasts the address-update value. Every load
 * goes through loadAddressList, which builds a request from AppState's user info and passes it to
 * requestAddressList. That method encrypts the JSON body with a key derived from it, posts it on
 * an IO thread, and decrypts and parses the reply on the main thread. The requesting flag is
 * shared by all three triggers, so only one request runs at a time; intent extras set the
 * adapter's select and delete modes.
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
import com.ixlaria.zhangnong.entity.requestEntity.AddressListRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AddressListResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.adapter.AddressAdapter;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.StringResultListener;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AddressListActivity extends BaseSwipeBackActivity {

    private View backButton;
    private TextView titleView;
    private TextView addAddressButton;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;

    private AddressAdapter addressAdapter;

    /**
     * True from the moment a request is sent until onNext finishes or onFailure runs. While it is
     * set, further calls to requestAddressList return silently, so a refresh that arrives during
     * the first load is dropped, not queued.
     */
    private boolean requesting = false;

    /**
     * Shared by the back and add buttons and dispatched on view id. The add button opens
     * AddAddressActivity without asking for a result, so a new address reaches this list through
     * updateListener or a pull-to-refresh, not through a result callback.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backLayout:
                    finish();
                    break;
                case R.id.addAddressButton:
                    Intent intent = new Intent(activity, AddAddressActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * showProgress is true for the first load and for update-triggered loads, and false for
     * pull-to-refresh, whose header already shows progress.
     */
    private void requestAddressList(AddressListRequestEntity requestEntity, final boolean showProgress) {
        // The network check runs before requesting is set, so an offline attempt leaves the flag
        // clear and a later attempt can still go ahead.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.net_work_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestEntity == null) {
            return;
        }
        if (requesting) {
            return;
        }
        // Set before any asynchronous work, so a second trigger that arrives while this request is
        // in flight is rejected by the check above.
        requesting = true;
        if (showProgress) {
            progressDialog.show();
        }
        String content = requestEntity.toJsonString();
        // the per-request key is derived from the app key and the request content
        final byte[] key = CryptoUtils.sha256("YOUR_APP_KEY".concat(content));
        String params = CryptoUtils.buildRequestParams(key, content);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, params);
        ApiService service = RetrofitClient.getInstance().createService(ApiService.class);
        // The call runs on an IO thread and delivers on the main thread, where views and the
        // progress dialog may be touched. bindUntilEvent(DESTROY) ends the stream once the
        // activity is destroyed, so no callback reaches torn-down views.
        service.getAddressList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // Dismissed before parsing, so the dialog closes on every reply, including
                        // replies that go on to onFailure.
                        progressDialog.dismiss();
                        Logger.w("requestAddressList onSuccess");
                        String data = CryptoUtils.decrypt(key, s);
                        AddressListResponseEntity responseEntity = GsonUtils.fromJson(data, AddressListResponseEntity.class);
                        // A reply that does not parse, or that parses with a code other than
                        // SUCCEED_TYPE, goes to onFailure with the decrypted text so its code and
                        // message can be read there.
                        if (responseEntity == null) {
                            onFailure(data);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailure(data);
                            return;
                        }
                        // A null or empty list shows the no-data layout, but the same list is
                        // still passed to setItems below.
                        if (responseEntity.getList() == null || responseEntity.getList().isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        addressAdapter.setItems(responseEntity.getList());
                        // Cleared only after the adapter update, so a new request cannot start
                        // until this reply has been applied.
                        requesting = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // Transport and stream errors carry no server body, so onFailure gets an
                        // empty string, and the message it shows depends on what GsonUtils returns
                        // for that.
                        onFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // This is the shared failure path: it clears requesting and the dialog, then
                    // parses the text again as a BaseResponseEntity to choose a message. An
                    // EXPIRED_TYPE code shows the server message, or user_expired, and broadcasts
                    // LOGIN_EXPIRED_UPDATE_DATA to AppState listeners. Any other code shows the
                    // server message, or request_failed, and a body that does not parse shows
                    // request_failed.
                    private void onFailure(String data) {
                        Logger.w("requestAddressList onFailed:" + data);

                        requesting = false;
                        progressDialog.dismiss();

                        BaseResponseEntity responseEntity = GsonUtils.fromJson(data, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity,
                                            responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.user_expired, Toast.LENGTH_SHORT)
                                            .show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.
                                        LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity,
                                            responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.request_failed, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } else {
                            Toast.makeText(activity, R.string.request_failed, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Uses AppState's current user id and token. With no signed-in user nothing is sent and no
     * message appears, so a pull-to-refresh just ends after its delay.
     */
    private void loadAddressList(boolean showProgress) {
        UserInfoItem userInfo = AppState.getUserInfo();
        if (userInfo != null) {
            AddressListRequestEntity requestEntity = new AddressListRequestEntity();
            requestEntity.setUser_id(userInfo.getUser_id());
            requestEntity.setToken(userInfo.getToken());
            requestAddressList(requestEntity, showProgress);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected void initData() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // The address request has no page number, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);

        backButton = findViewById(R.id.backLayout);
        titleView = findViewById(R.id.toolbarTitle);
        addAddressButton = findViewById(R.id.addAddressButton);
        emptyView = findViewById(R.id.noDataHintLayout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(activity, 0, 0, 10, 10);
        spaceItemDecoration.setIncludeEdge(true);
        recyclerView.addItemDecoration(spaceItemDecoration);

        addressAdapter = new AddressAdapter(this);
        recyclerView.setAdapter(addressAdapter);
    }

    @Override
    protected void initListener() {
        titleView.setText(R.string.shipping_address);
        addAddressButton.setText(R.string.add_shipping_address);

        // Needs addressAdapter, which initData creates. Missing extras default to non-select mode
        // with delete shown, and a null intent leaves the adapter's own defaults.
        Intent intent = getIntent();
        if (intent != null) {
            boolean selectMode = intent.getBooleanExtra("back_item", false);
            boolean showDelete = intent.getBooleanExtra("show_delete", true);
            addressAdapter.setSelectMode(selectMode);
            addressAdapter.setShowDelete(showDelete);
        }

        loadAddressList(true);
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(clickListener);
        addAddressButton.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadAddressList(false);
                // The header closes after a fixed 2000 ms delay, not when the reply arrives. This
                // also happens when the reload was dropped because a request was already running.
                refreshLayout.finishRefresh(2000);
            }
        });
        // Paired with the removal in onDestroy, so AppState does not keep calling into a destroyed
        // activity.
        AppState.addMessageListener(updateListener);
    }

    @Override
    protected void onDestroy() {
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

    /**
     * Reacts only to the UPDATE_ADDRESS_DATA value; other broadcasts, such as the
     * LOGIN_EXPIRED_UPDATE_DATA that onFailure sends, are ignored here. The reload shows the
     * progress dialog and is skipped if a request is already running.
     */
    private StringResultListener updateListener = new StringResultListener() {
        @Override
        public void onResult(String result) {
            if (TextUtils.equals(EnumUpdateType.UPDATE_ADDRESS_DATA.getValue(), result)) {
                loadAddressList(true);
            }
        }
    };
}
