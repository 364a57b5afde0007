/*
 * Shows one order's shipping status, carrier, tracking number and tracking history, fetched from
 * the server. The base activity's hooks split the work: initData looks up the views and attaches a
 * LogisticsAdapter to the list. initListener reads the order id from the launching Intent and
 * makes the first request with a loading dialog, and initView wires the back and copy buttons and
 * pull-to-refresh, which repeats the request without the dialog. requestLogisticsInfo builds an
 * encrypted JSON body, posts it on an IO thread, decrypts the reply on the main thread and fills
 * the views, while the isRequesting flag keeps only one request in flight. The copy button puts
 * the shown tracking number on the clipboard.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.ixlaria.zhangnong.entity.enums.EnumLogisticsType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.LogisticsInfoRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.LogisticsInfoResponseEntity;
import com.ixlaria.zhangnong.adapter.LogisticsAdapter;
import com.ixlaria.zhangnong.net.ApiService;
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

/**
 * description 物流信息
 */
public class LogisticsInfoActivity extends BaseSwipeBackActivity {
    private View backButton;
    private TextView titleView;
    private TextView logisticsStateView;
    private TextView logisticsNameView;
    private TextView logisticsNoView;
    private TextView copyButton;
    private SmartRefreshLayout refreshLayout;
    private LogisticsAdapter logisticsAdapter;
    /**
     * Set just before a request is sent and cleared in the success branch or in handleFailure;
     * while it is true, requestLogisticsInfo returns at once, so a pull-to-refresh during the
     * first load is dropped.
     */
    private boolean isRequesting = false;
    /**
     * Kept as a string so the refresh listener can parse it again for each later request;
     * initListener replaces a missing or empty extra with "0".
     */
    private String orderId = "";

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistics_info;
    }

    @Override
    protected void initListener() {
        // titleView is assigned in initData, so this hook depends on initData having run before
        // it.
        titleView.setText(R.string.text_my_logistics_info);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        // With no "order_id" extra the request still goes out, for id 0, rather than being
        // skipped.
        if (TextUtils.isEmpty(orderId)) {
            orderId = "0";
        }
        // true shows the loading dialog for this first load only; the refresh listener passes
        // false.
        requestLogisticsInfo(Long.parseLong(orderId), true);
    }

    @Override
    protected void initData() {
        backButton = findViewById(R.id.left_back_btn);
        titleView = findViewById(R.id.tv_title);
        // This screen has no right-hand action, so the title bar's next button is hidden.
        TextView nextButton = findViewById(R.id.right_next_btn);
        nextButton.setVisibility(View.GONE);
        logisticsStateView = findViewById(R.id.tv_logistics_state);
        logisticsNameView = findViewById(R.id.tv_logistics_company);
        logisticsNoView = findViewById(R.id.tv_logistics_code);
        copyButton = findViewById(R.id.btn_copy);
        refreshLayout = findViewById(R.id.refresh_layout);
        // The whole tracking history comes in one response, so only pull-to-refresh is offered and
        // load-more is turned off.
        refreshLayout.setEnableLoadMore(false);
        RecyclerView recyclerView = findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // All four spacing values are zero, so rows sit with no added gaps.
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity, 0.0f, 0.0f, 0.0f, 0.0f));
        logisticsAdapter = new LogisticsAdapter(activity);
        recyclerView.setAdapter(logisticsAdapter);
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        copyButton.setOnClickListener(clickListener);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // finishRefresh(2000) closes the header after a fixed two seconds, not when the
                // reply arrives.
                requestLogisticsInfo(Long.parseLong(orderId), false);
                refreshLayout.finishRefresh(2000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.btn_copy:
                    // Copies whatever the tracking-number view currently shows; copyToClipboard
                    // ignores empty text.
                    copyToClipboard(logisticsNoView.getText().toString());
                    break;
                case R.id.left_back_btn:
                    finish();
                    break;
            }
        }
    };

    /**
     * Three guards run in order: no network, no logged-in user, or a request already in flight
     * each return without sending, the first two with a toast.
     */
    private void requestLogisticsInfo(final long orderId, boolean isProgress) {
        if (!NetworkUtils.isConnected(activity)) {
            Toast.makeText(activity, R.string.text_net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.text_login_expired, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        if (isProgress) {
            progressDialog.showLoading();
        }
        LogisticsInfoRequestEntity requestEntity = new LogisticsInfoRequestEntity();
        requestEntity.setId(orderId);
        // getUserInfo() is read again for each field; the guard above has already checked that it
        // is non-null.
        requestEntity.setToken(AppState.getUserInfo().getToken());
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());

        final String json = requestEntity.toJsonString();
        // Key for this request, derived from the app key and the request body
        final byte[] sha256Bytes = CryptoUtils.sha256("YOUR_APP_KEY".concat(json));
        // The same digest builds the encrypted body here and, captured as final, decrypts the
        // reply in onNext, so both directions of one call use one key.
        String encryptData = CryptoUtils.buildRequestParams(sha256Bytes, json);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptData);
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so a late
        // reply does not reach the views of a destroyed screen.
        RetrofitClient.getInstance().createService(ApiService.class).getLogisticsInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestLogisticsInfo onSuccess");

                        String decrypt = CryptoUtils.decrypt(sha256Bytes, s);
                        LogisticsInfoResponseEntity responseEntity = GsonUtils.fromJson(decrypt, LogisticsInfoResponseEntity.class);
                        // Success needs both a parsed entity and the SUCCEED_TYPE code; anything
                        // else, including a reply that arrives but carries another code, goes to
                        // handleFailure with the decrypted text.
                        if (responseEntity != null && responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            if (!TextUtils.isEmpty(responseEntity.getLogistics_state())) {
                                // The state arrives as a numeric string, for example "2" becomes 2
                                // and EnumLogisticsType.getType(2) supplies the label; an empty
                                // state leaves the previous label in place.
                                int type = Integer.parseInt(responseEntity.getLogistics_state());
                                logisticsStateView.setText(EnumLogisticsType.getType(type).getValue());
                            }
                            logisticsNameView.setText(responseEntity.getLogistics_name());
                            logisticsNoView.setText(responseEntity.getLogistics_no());
                            // The copy button is shown only when there is a tracking number to
                            // copy.
                            if (TextUtils.isEmpty(responseEntity.getLogistics_no())) {
                                copyButton.setVisibility(View.GONE);
                            } else {
                                copyButton.setVisibility(View.VISIBLE);
                            }
                            logisticsAdapter.setItems(responseEntity.getLogistics_msg());
                            // The dialog is hidden on every success, including refreshes where it
                            // was never shown.
                            progressDialog.hideLoading();
                            isRequesting = false;
                        } else {
                            handleFailure(decrypt);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // An error leaves no reply text to read, so an empty string is passed;
                        // whatever GsonUtils returns for it decides the toast, and a null result
                        // falls through to the generic request-error message.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleFailure(String decrypt) {
                        Logger.w("requestLogisticsInfo onFailed:" + decrypt);
                        // Clearing the flag on every failure lets the next pull-to-refresh send
                        // again.
                        isRequesting = false;
                        progressDialog.hideLoading();
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(decrypt, BaseResponseEntity.class);
                        Toast toast;
                        // Three outcomes: an expired session shows the server message or the
                        // login-expired text; any other code shows the server message or the
                        // request-error text; an unparseable body shows the request-error text.
                        if (responseEntity != null) {
                            // An expired session also sends LOGIN_EXPIRED_UPDATE_DATA to AppState's
                            // message listeners.
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.text_login_expired, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.text_request_error, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                            }
                        } else {
                            Toast.makeText(activity, R.string.text_request_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 剪切板
     */
    private void copyToClipboard(String text) {
        // An empty or missing tracking number copies nothing and shows no toast.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", text);
        // If getSystemService returns null, the copy is skipped with no message.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(mClipData);
            Toast.makeText(activity, R.string.text_copy_success, Toast.LENGTH_SHORT).show();
        }
    }
}
