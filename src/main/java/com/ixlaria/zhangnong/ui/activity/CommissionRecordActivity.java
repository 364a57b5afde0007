/*
 * Shows the user's commission totals and a paged list of commission records, with links to the
 * promotion agreement and to withdrawal. requestCommission fetches the total and withdrawable
 * amounts, and requestRecords fetches one page of records. Each request has its own in-flight
 * flag, and each signs its body and decrypts the reply with a SHA-256 key derived from that body.
 * Opening the screen, pull-to-refresh and an UPDATE_BALANCE_DATA message from AppState all reload
 * both requests from page 1, while load-more asks for currentPage + 1. An expired-token reply to
 * the records request sends the user to LoginActivity and closes this screen.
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
import com.ixlaria.zhangnong.entity.requestEntity.ShareCommissionRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.ShareRecordsRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ShareCommissionResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ShareRecordsResponseEntity;
import com.ixlaria.zhangnong.adapter.CommissionRecordAdapter;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Uses BaseSwipeBackActivity's activity context, progressDialog and bindUntilEvent in both
 * requests.
 */
public class CommissionRecordActivity extends BaseSwipeBackActivity {
    private View backButton;

    private TextView titleView;

    private TextView agreementView;

    private TextView totalAmountView;

    private TextView extractableView;

    /**
     * Raw extractable amount from the last successful commission reply, passed as text to
     * WithdrawActivity. It stays 0.0 until that reply arrives, so an earlier tap on withdraw sends
     * "0.0".
     */
    private double extractableAmount;

    private TextView withdrawView;

    private SmartRefreshLayout refreshLayout;

    private View emptyView;

    private CommissionRecordAdapter recordAdapter;

    /**
     * Highest page shown so far. It changes only on success: a first-page load sets it to 1, and a
     * later page that returned records raises it. An empty or failed page leaves it unchanged, so
     * the next load-more asks for the same page number again.
     */
    private int currentPage = 1;

    /**
     * Each request has its own flag, so records and commission can be in flight together while a
     * repeat of either one is dropped.
     */
    private boolean recordsRequesting;

    /**
     * Cleared in every outcome of onNext and in the commission showFailure.
     */
    private boolean commissionRequesting;

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commission_record;
    }

    /**
     * Depends on initData having bound titleView. It starts the commission load and the first
     * records page together; only the records call shows the progress dialog.
     */
    @Override
    protected void initListener() {
        titleView.setText(R.string.commission_title);
        requestCommission();
        requestRecords(1, true);
    }

    /**
     * Binds the views and builds a vertical records list whose item spacing includes the edges;
     * unlike the coupon screen, load-more stays enabled.
     */
    @Override
    protected void initData() {
        backButton = findViewById(R.id.layout_back);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.txt_title);
        agreementView = (TextView) findViewById(R.id.txt_agreement);
        extractableView = (TextView) findViewById(R.id.txt_extractable);
        withdrawView = (TextView) findViewById(R.id.txt_withdraw);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.layout_smart_refresh);
        totalAmountView = (TextView) findViewById(R.id.txt_total_amount);
        emptyView = findViewById(R.id.layout_empty);
        RecyclerView recordsRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordsRecyclerView.setLayoutManager(linearLayoutManager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(activity, 0, 0, 1, 0);
        itemDecoration.setIncludeEdge(true);
        recordsRecyclerView.addItemDecoration(itemDecoration);
        recordAdapter = new CommissionRecordAdapter(activity);
        recordsRecyclerView.setAdapter(recordAdapter);

    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        agreementView.setOnClickListener(clickListener);
        withdrawView.setOnClickListener(clickListener);
        // Load-more asks for the page after currentPage. Refresh reloads the commission and page 1
        // without a dialog. The footer and header close after fixed delays of 1000 and 2000 ms,
        // whenever the replies arrive.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestRecords(currentPage + 1, false);
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestCommission();
                requestRecords(1, false);
                refreshLayout.finishRefresh(2000);
            }
        });
        // Listens for app-wide messages so that a balance change made elsewhere reloads this
        // screen; onDestroy removes this same listener instance.
        AppState.addMessageListener(balanceUpdateListener);
    }

    /**
     * Removes the listener added in initView before the base class tears the screen down.
     */
    @Override
    protected void onDestroy() {
        AppState.removeMessageListener(balanceUpdateListener);
        super.onDestroy();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_back:
                    finish();
                    break;
                case R.id.txt_agreement:
                    // The agreement opens only when ClickUtils.isFastClick() returns true;
                    // otherwise the click is ignored.
                    if (!ClickUtils.isFastClick()) {
                        return;
                    }
                    Intent agreementIntent = new Intent(activity, WebViewActivity.class);
                    agreementIntent.putExtra("web_url", "https://app.example/res/html/userPromotionAgreement.html");
                    startActivity(agreementIntent);
                    break;
                case R.id.txt_withdraw: {
                    // Sends the last extractable amount as text, so an extractable amount of 12.5
                    // arrives as "12.5", along with a withdrawn_page of 0.
                    Intent extractableIntent = new Intent(activity, WithdrawActivity.class);
                    extractableIntent.putExtra("withdrawn_money", String.valueOf(extractableAmount));
                    extractableIntent.putExtra("withdrawn_page", 0);
                    startActivity(extractableIntent);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Acts only on the UPDATE_BALANCE_DATA value and ignores any other message. It reloads both
     * parts, with the dialog shown for the records call.
     */
    private StringResultListener balanceUpdateListener = new StringResultListener() {
        @Override
        public void onResult(String result) {
            if (TextUtils.equals(EnumUpdateType.UPDATE_BALANCE_DATA.getValue(), result)) {
                requestCommission();
                requestRecords(1, true);
            }
        }
    };

    /**
     * Fetches one page of records for the user in AppState. Page 1 replaces the list and decides
     * whether the empty view is shown; higher pages append to it. With no network a toast is
     * shown, and a call already in flight is dropped.
     */
    private void requestRecords(final int pageNumber, boolean showDialog) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        ShareRecordsRequestEntity recordsRequest = new ShareRecordsRequestEntity();
        recordsRequest.setPageNum(pageNumber);
        recordsRequest.setToken(AppState.getUserInfo().getToken());
        recordsRequest.setUser_id(AppState.getUserInfo().getUser_id());
        if (recordsRequesting) {
            return;
        }
        recordsRequesting = true;
        if (showDialog) {
            progressDialog.show();
        }
        final String requestBodyStr = recordsRequest.toJsonString();
        // The digest of a fixed string joined with the body is the key both for building the
        // params and for decrypting the reply, so the observer captures it as a final value.
        final byte[] privateKey = CryptoUtils.sha256("APP_SECRET_PLACEHOLDER".concat(requestBodyStr));
        final String params = CryptoUtils.buildRequestParams(privateKey, requestBodyStr);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, params);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        Observable<String> observable = apiService.getShareRecords(requestBody);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(
                bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                String json = CryptoUtils.decrypt(privateKey, s);
                ShareRecordsResponseEntity responseEntity =
                        GsonUtils.fromJson(json, ShareRecordsResponseEntity.class);
                // A reply that does not parse is treated, on page 1, as an empty list: the footer
                // is marked as having no more data and the empty view is shown, with no toast. On
                // later pages it only clears the dialog and the flag.
                if (responseEntity == null) {
                    if (pageNumber == 1) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    progressDialog.dismiss();
                    recordsRequesting = false;
                } else {
                    // An expired token clears the dialog and the flag, shows a toast, opens
                    // LoginActivity and finishes this screen. The return skips the success and
                    // failure handling below.
                    if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                        progressDialog.dismiss();
                        recordsRequesting = false;
                        Toast.makeText(activity, R.string.token_expired_tips, Toast.LENGTH_SHORT)
                                .show();
                        Intent parkIntent = new Intent(activity, LoginActivity.class);
                        startActivity(parkIntent);
                        finish();
                        return;
                    }
                    if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                        // Page 1 replaces the adapter contents even when the list is null or
                        // empty, then chooses between the empty view and the list.
                        if (pageNumber == 1) {
                            recordAdapter.setRecords(responseEntity.getRecords());
                            if (responseEntity.getRecords() == null || responseEntity.getRecords()
                                    .isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            currentPage = pageNumber;
                        } else {
                            // On later pages, an empty result marks the footer as having no more
                            // data and shows a toast. Otherwise the records are appended and
                            // currentPage moves up; for example, currentPage 2 plus a load-more
                            // for page 3 that returns rows becomes 3.
                            if (responseEntity.getRecords() == null || responseEntity.getRecords()
                                    .isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                Toast.makeText(activity, R.string.no_more_data_tips,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                recordAdapter.addRecords(responseEntity.getRecords());
                                currentPage = pageNumber;
                            }
                        }
                        progressDialog.dismiss();
                        recordsRequesting = false;
                    } else {
                        // Any other code goes to showFailure with the decrypted text, so the
                        // server's msg can be shown.
                        showFailure(json);
                        return;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e, "zhangnong");
                // A transport or stream error passes an empty string in place of a reply body.
                showFailure("");
            }

            @Override
            public void onComplete() {

            }

            // Clears the dialog and the flag, then picks the toast. An expired code shows the msg
            // or token_expired_tips. Any other parsed code shows the msg or commission_data_error.
            // Text that does not parse as a BaseResponseEntity shows commission_data_error.
            private void showFailure(String json) {
                progressDialog.dismiss();
                recordsRequesting = false;
                // 数据错误
                BaseResponseEntity responseEntity =
                        GsonUtils.fromJson(json, BaseResponseEntity.class);
                Toast toast;
                if (responseEntity != null) {
                    if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                        if (TextUtils.isEmpty(responseEntity.getMsg())) {
                            toast = Toast.makeText(activity, R.string.token_expired_tips,
                                    Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(activity, responseEntity.getMsg(),
                                    Toast.LENGTH_SHORT);
                        }
                    } else {
                        if (TextUtils.isEmpty(responseEntity.getMsg())) {
                            toast = Toast.makeText(activity, R.string.commission_data_error,
                                    Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(activity, responseEntity.getMsg(),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    toast = Toast.makeText(activity, R.string.commission_data_error,
                            Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    /**
     * Fetches the total and extractable commission and fills the two amount labels. It never opens
     * the progress dialog, and with no network it shows a toast and sends nothing.
     */
    private void requestCommission() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (commissionRequesting) {
            return;
        }
        commissionRequesting = true;
        ShareCommissionRequestEntity commissionRequest = new ShareCommissionRequestEntity();
        commissionRequest.setUser_id(AppState.getUserInfo().getUser_id());
        commissionRequest.setToken(AppState.getUserInfo().getToken());
        final String requestBodyStr = commissionRequest.toJsonString();
        final byte[] privateKey = CryptoUtils.sha256("APP_SECRET_PLACEHOLDER".concat(requestBodyStr));
        final String params = CryptoUtils.buildRequestParams(privateKey, requestBodyStr);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, params);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        Observable<String> observable = apiService.getCommission(requestBody);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(
                bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                String json = CryptoUtils.decrypt(privateKey, s);
                ShareCommissionResponseEntity responseEntity =
                        GsonUtils.fromJson(json, ShareCommissionResponseEntity.class);
                // A reply that does not parse hands showFailure an empty string instead of the
                // decrypted text, so that text is never checked for a msg.
                if (responseEntity == null) {
                    showFailure("");
                } else {
                    // An expired token here only clears the flag, with no toast and no navigation;
                    // the move to login happens only in the expired branch of requestRecords.
                    if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                        commissionRequesting = false;
                        return;
                    }
                    if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                        // Both amounts go through String.valueOf and StringUtils.formatPrice and
                        // are placed in the commission_amount_tips text. extractableAmount keeps
                        // the raw double for the withdraw screen.
                        String totalAmount = StringUtils.formatPrice(
                                String.valueOf(responseEntity.getTotal_amount()));
                        totalAmountView.setText(activity.getResources()
                                .getString(R.string.commission_amount_tips, totalAmount));
                        extractableAmount = responseEntity.getExtractable_amount();
                        String extractableAmountStr =
                                StringUtils.formatPrice(String.valueOf(extractableAmount));
                        extractableView.setText(activity.getResources()
                                .getString(R.string.commission_amount_tips, extractableAmountStr));
                        commissionRequesting = false;
                    } else {
                        // Any other code goes to showFailure with the decrypted text.
                        showFailure(json);
                        return;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e, "zhangnong");
                showFailure("");
            }

            @Override
            public void onComplete() {

            }

            // Leaves the dialog alone, because this request never shows it. A toast appears only
            // when the text parses: an expired code shows the msg or token_expired_tips, and any
            // other code shows a non-empty msg or nothing at all. When parsing gives null, no
            // toast is shown.
            private void showFailure(String json) {
                commissionRequesting = false;
                // 数据错误
                BaseResponseEntity responseEntity =
                        GsonUtils.fromJson(json, BaseResponseEntity.class);
                if (responseEntity != null) {
                    if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                        if (TextUtils.isEmpty(responseEntity.getMsg())) {
                            Toast.makeText(activity, R.string.token_expired_tips,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        if (TextUtils.isEmpty(responseEntity.getMsg())) {
                            return;
                        }
                        Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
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
