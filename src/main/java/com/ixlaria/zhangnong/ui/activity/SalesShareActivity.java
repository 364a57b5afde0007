/*
 * Shows the signed-in user's sales-sharing screen: a total-sales figure with a link to a rules
 * page, and a paged list of sales records with pull-to-refresh and load-more. initData finds the
 * views and attaches the adapter, and initView wires the listeners. initListener uses titleView,
 * so it relies on initData having run first; it then starts the income request and the first-page
 * records request. Each request turns an entity into JSON, hashes a fixed prefix plus that JSON
 * with SHA-256 into a per-request key, builds the body with CryptoUtils, and decrypts the reply
 * with the same key. isRecordLoading and isIncomeLoading let only one request of each kind run at
 * a time, and pageNum holds the last page that loaded.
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
import com.ixlaria.zhangnong.entity.requestEntity.IncomeRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.SalesRecordRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.IncomeResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.SalesRecordResponseEntity;
import com.ixlaria.zhangnong.adapter.SalesRecordAdapter;
import com.ixlaria.zhangnong.net.ApiService;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SalesShareActivity extends BaseSwipeBackActivity {

    private View backView;
    private TextView titleView;
    private TextView protocolButton;
    private TextView totalSalesView;
    private View emptyView;

    private SmartRefreshLayout refreshLayout;
    private SalesRecordAdapter adapter;
    /**
     * True while a sales-record request is pending. Every branch of the observer clears it: null
     * reply, expired token, error code, success, and onError through showError. Calls made
     * meanwhile, such as a quick refresh or load-more, are dropped rather than queued.
     */
    private boolean isRecordLoading;
    /**
     * True while an income request is pending. Every outcome clears it: a null reply or an error
     * code through showError, an expired token directly, and a success at the end of onNext.
     */
    private boolean isIncomeLoading;
    /**
     * Last page that loaded; load-more asks for pageNum + 1. It moves only when a reply succeeds,
     * so a failed or empty page is asked for again with the same number. A successful page 1 sets
     * it to 1 even when that page is empty.
     */
    private int pageNum = 1;
    /**
     * Rules page URL from the income reply. It stays empty until that reply succeeds, and the
     * protocol button does nothing while it is empty.
     */
    private String protocolUrl = "";

    /**
     * Shared by the back view and the protocol button, and chooses its action by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.td_back) {
                finish();
            } else if (viewId == R.id.tv_protocol) {
                // The tap goes on only when ClickUtils.isFastClick() returns true; any other tap
                // is dropped.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                if (TextUtils.isEmpty(protocolUrl)) {
                    return;
                }
                // Opens the rules page in WebViewActivity, passing the URL under the "web_url"
                // extra.
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("web_url", protocolUrl);
                startActivity(intent);
            }
        }
    };

    /**
     * 获取销售记录
     */
    private void loadSalesRecords(final int page, boolean showLoading) {
        // The network check comes before everything else, so an offline attempt only shows a toast
        // and never sets isRecordLoading.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.network_not_available,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        SalesRecordRequestEntity salesRecordRequestEntity = new SalesRecordRequestEntity();
        salesRecordRequestEntity.setPageNum(page);
        salesRecordRequestEntity.setToken(AppState.getUserInfo().getToken());
        // An empty user id is sent as 0; any other value must parse as an integer.
        salesRecordRequestEntity.setUser_id(TextUtils.isEmpty(AppState.getUserInfo().getUser_id()) ?
                0 : Integer.parseInt(AppState.getUserInfo().getUser_id()));
        // The busy check comes after the entity is built, so a dropped duplicate call still reads
        // the user info but sends nothing.
        if (isRecordLoading) return;
        isRecordLoading = true;
        // Only the first load from initListener passes true; refresh and load-more pass false and
        // rely on the refresh layout's own indicator.
        if (showLoading) {
            progressDialog.show();
        }
        String json = salesRecordRequestEntity.toJsonString();
        // Each request gets its own key, derived from its exact JSON. The key is final because
        // onNext must decrypt the reply with the same bytes.
        final byte[] key = CryptoUtils.sha256("YOUR_APP_KEY" + json);
        String content  = CryptoUtils.buildRequestParams(key, json);
        RequestBody body = RequestBody.create(MediaType
                .parse("application/json; charset=utf-8"), content);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        apiService.getSharingRecords(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull String s) {
                        // Decrypts with the same key that built the request, then parses; a reply
                        // that cannot be parsed gives null below.
                        String result = CryptoUtils.decrypt(key, s);
                        SalesRecordResponseEntity salesRecordResponseEntity =
                                GsonUtils.fromJson(result, SalesRecordResponseEntity.class);
                        // An unreadable reply on page 1 shows the empty view and marks load-more
                        // as finished. On later pages it only clears the dialog and the flag, and
                        // the list stays as it was.
                        if (salesRecordResponseEntity == null) {
                            if (page == 1) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            progressDialog.dismiss();
                            isRecordLoading = false;
                            return;
                        }
                        // An expired token clears the dialog and the flag first, then opens
                        // LoginActivity and closes this screen.
                        if (salesRecordResponseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            progressDialog.dismiss();
                            isRecordLoading = false;
                            Toast.makeText(activity, R.string.token_expired, Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(activity, LoginActivity.class));
                            finish();
                            return;
                        } else if (salesRecordResponseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            showError(result);
                            return;
                        }
                        // Page 1 replaces the list and later pages append to it. Example: with
                        // pageNum 3, load-more asks for page 4; if records come back they are
                        // appended and pageNum becomes 4, otherwise load-more is marked finished,
                        // a toast says the bottom was reached, and pageNum stays 3.
                        if (page == 1) {
                            adapter.setRecords(salesRecordResponseEntity.getRecords());
                            if (salesRecordResponseEntity.getRecords() != null &&
                                    !salesRecordResponseEntity.getRecords().isEmpty()) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            pageNum = page;
                        } else {
                            if (salesRecordResponseEntity.getRecords() != null &&
                                    !salesRecordResponseEntity.getRecords().isEmpty()) {
                                adapter.addRecords(salesRecordResponseEntity.getRecords());
                                pageNum = page;
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                Toast.makeText(activity, R.string.already_to_bottom, Toast.LENGTH_SHORT).show();
                            }
                        }
                        progressDialog.dismiss();
                        isRecordLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // Logs the error and passes empty text to showError, which still clears
                        // the dialog and the flag.
                        showError("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Clears the dialog and the flag, then parses the text again as a
                    // BaseResponseEntity to pick a toast. A non-empty server message is shown as
                    // is. Otherwise the expired code shows token_expired and any other code shows
                    // system_maintenance, as does text that parses to null. Unlike the expired
                    // branch in onNext, this path never redirects to login.
                    private void showError(String result) {
                        progressDialog.dismiss();
                        isRecordLoading = false;
                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (baseResponseEntity != null) {
                            if (baseResponseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                                    Toast.makeText(activity, baseResponseEntity.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.token_expired, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                                    Toast.makeText(activity, baseResponseEntity.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.system_maintenance,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(activity, R.string.system_maintenance,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 获取总销售额和规则
     */
    private void loadIncome() {
        // Unlike loadSalesRecords, the busy check comes before the request is built, and no
        // progress dialog is used.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.network_not_available,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (isIncomeLoading) return;
        isIncomeLoading = true;
        IncomeRequestEntity incomeRequestEntity = new IncomeRequestEntity();
        incomeRequestEntity.setUser_id(TextUtils.isEmpty(AppState.getUserInfo().getUser_id()) ?
                0 : Integer.parseInt(AppState.getUserInfo().getUser_id()));
        incomeRequestEntity.setToken(AppState.getUserInfo().getToken());
        String json = incomeRequestEntity.toJsonString();
        final byte[] key = CryptoUtils.sha256("YOUR_APP_KEY" + json);
        String content  = CryptoUtils.buildRequestParams(key, json);
        RequestBody body = RequestBody.create(MediaType
                .parse("application/json; charset=utf-8"), content);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        apiService.getIncome(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull String s) {
                        String result = CryptoUtils.decrypt(key, s);
                        IncomeResponseEntity incomeResponseEntity =
                                GsonUtils.fromJson(result, IncomeResponseEntity.class);
                        // A null parse goes through showError with empty text, which clears
                        // isIncomeLoading.
                        if (incomeResponseEntity == null) {
                            showError("");
                            return;
                        }
                        // An expired token only clears the flag, with no toast and no redirect;
                        // the sales-record request has its own expired-token branch that opens
                        // LoginActivity.
                        if (incomeResponseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            isIncomeLoading = false;
                            return;
                        } else if (incomeResponseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            showError(result);
                            return;
                        }
                        // The total is turned into a string, formatted with
                        // StringUtils.formatPrice, and put into the total_sales resource string.
                        String totalSales = StringUtils.formatPrice(String.valueOf(incomeResponseEntity.getTotalSales()));
                        totalSalesView.setText(activity.getResources().getString(R.string.total_sales, totalSales));
                        // Saves the rules URL that the protocol button opens.
                        protocolUrl = incomeResponseEntity.getProtocol_rules();
                        isIncomeLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        showError("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Picks a message the same way as the records showError, but there is no
                    // dialog to dismiss. A non-expired code with an empty message, or text that
                    // parses to null, shows no toast at all.
                    private void showError(String result) {
                        isIncomeLoading = false;
                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (baseResponseEntity != null) {
                            if (baseResponseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                                    Toast.makeText(activity, baseResponseEntity.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.token_expired, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                                    Toast.makeText(activity, baseResponseEntity.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void initParams() {
        // Registers this screen with the app-wide ActivityManager.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_share;
    }

    @Override
    protected void initListener() {
        // Starts the income request and the first-page records request; only the records request
        // shows the progress dialog.
        titleView.setText(R.string.profit_sharing);
        loadIncome();
        loadSalesRecords(1, true);
    }

    @Override
    protected void initData() {
        // Finds the views and sets up the record list. initView and initListener use these fields,
        // so this must run before them.
        backView = findViewById(R.id.td_back);
        backView.setVisibility(View.VISIBLE);
        titleView = findViewById(R.id.tv_title);
        protocolButton = findViewById(R.id.tv_protocol);
        totalSalesView = findViewById(R.id.tv_total_sales);
        refreshLayout = findViewById(R.id.refresh_layout);
        emptyView = findViewById(R.id.rl_empty);
        RecyclerView salesRecordList = findViewById(R.id.rv_sales_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        salesRecordList.setLayoutManager(layoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(activity, 0.0F, 0.0F, 1.0F, 0.0F);
        spaceItemDecoration.setIncludeEdge(true);
        salesRecordList.addItemDecoration(spaceItemDecoration);
        // Created once here; loadSalesRecords later replaces or appends its records.
        adapter = new SalesRecordAdapter(activity);
        salesRecordList.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        backView.setOnClickListener(clickListener);
        protocolButton.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last one loaded, without a dialog.
                // finishLoadMore(1000) closes the footer after a delay whether or not the reply
                // has arrived.
                loadSalesRecords(pageNum + 1, false);
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reloads the total and page 1, and page 1 replaces the list. finishRefresh(2000)
                // closes the header after two seconds, whether or not the replies have arrived.
                loadIncome();
                loadSalesRecords(1, false);
                refreshLayout.finishRefresh(2000);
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
