/*
 * Shows the signed-in user's expanded-user statistics: a total count, a link to a rules page, and
 * a paged list of user details with pull-to-refresh and load-more. loadTotalNumber and
 * loadUserList each build a request from the stored user id and token, serialize it to JSON,
 * derive a key by SHA-256 over a fixed prefix plus that JSON, encrypt the body, and decrypt the
 * string reply with the same key before parsing. Results arrive on the main thread and update the
 * views, the adapter and the shared fields pageNum, protocolUrl and the two loading flags.
 * initData must run before initListener and initView, which use the views it finds.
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
import com.ixlaria.zhangnong.adapter.UserDetailAdapter;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.TotalNumberRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.UserDetailsRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.TotalNumberResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.UserDetailsResponseEntity;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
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
 * Each request is tied to the activity's DESTROY event, so no reply reaches its callbacks after
 * the activity is destroyed.
 */
public class ExpandUserStatisticsActivity extends BaseSwipeBackActivity {
    private View backView;
    private TextView titleView, ruleView, totalView;
    private View emptyView;
    private SmartRefreshLayout refreshLayout;
    private UserDetailAdapter adapter;

    /**
     * Each flag is set while its request is in flight, so repeated triggers are ignored; every
     * reply path clears it except a list reply with a non-success code on a later page, which
     * clears it through handleErrorResponse.
     */
    private boolean isLoadingList, isLoadingTotal;
    /**
     * Holds the last page that was loaded with data. Load-more asks for pageNum + 1, and the field
     * only advances once that page returns users.
     */
    private int pageNum = 1;
    /**
     * Filled from a successful total-number reply. Until then it stays empty and taps on the rule
     * view do nothing.
     */
    private String protocolUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expand_user_statistics;
    }

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    /**
     * Looks up every view and sets up the list. initListener and initView dereference these
     * fields, so they would fail if called before this method.
     */
    @Override
    protected void initData() {
        backView = findViewById(R.id.back);
        backView.setVisibility(View.VISIBLE);
        titleView = findViewById(R.id.title);
        ruleView = findViewById(R.id.rule);
        totalView = findViewById(R.id.total_num);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyView = findViewById(R.id.emptyView);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration(activity, 0f, 0f, 1f, 0f);
        ((SpaceItemDecoration) itemDecoration).setIncludeEdge(true);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter is the single holder of list rows; page 1 replaces its items and later pages
        // append to them.
        adapter = new UserDetailAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts both requests at once; only the first list load shows the progress dialog.
     */
    @Override
    protected void initListener() {
        titleView.setText(R.string.txt_allu_menu_expand_detailed_title);

        loadTotalNumber();
        // 加载列表
        loadUserList(1, true);
    }

    @Override
    protected void initView() {
        backView.setOnClickListener(clickListener);
        ruleView.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // For example, with pageNum at 2 this requests page 3. The footer is closed after
                // 1000 ms whether or not the reply has arrived yet.
                loadUserList(pageNum + 1, false);
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh reloads the total and page 1 without the dialog; page 1 resets pageNum
                // and replaces the rows.
                loadTotalNumber();
                loadUserList(1, false);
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

    /**
     * Handles the back view and the rule view, which are the only views given this listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.rule:
                    // The rule page opens only when ClickUtils.isFastClick returns true and a
                    // protocol URL has already been received.
                    if (!ClickUtils.isFastClick()) return;
                    if (TextUtils.isEmpty(protocolUrl)) return;
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("web_url", protocolUrl);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 加载列表
     */
    private void loadUserList(final int page, boolean isShowProgress) {
        // Gives up with a toast when offline, before the in-flight check, so the loading flag is
        // not set in that case.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, R.string.msg_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        final UserDetailsRequestEntity requestEntity = new UserDetailsRequestEntity();
        requestEntity.setPageNum(page);
        requestEntity.setToken(AppState.getUserInfo().getToken());
        // An empty stored id becomes 0; for example "42" becomes 42.
        requestEntity.setUser_id(!TextUtils.isEmpty(AppState.getUserInfo().getUser_id()) ? Integer.parseInt(AppState.getUserInfo().getUser_id()) : 0);
        // If a list request is already running, this call is dropped, even if it asks for a
        // different page.
        if (isLoadingList) {
            return;
        }
        isLoadingList = true;
        if (isShowProgress) progressDialog.showLoading();
        String content = requestEntity.toJsonString();
        String nonceStr = "YOUR_REQUEST_SALT";
        // The same key encrypts the request and must decrypt the reply, so it is kept final and
        // captured by the observer.
        final byte[] key = CryptoUtils.sha256(nonceStr.concat(content));
        String encryptContent = CryptoUtils.buildRequestParams(key, content);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptContent);
        // Network work runs on the IO scheduler and the reply is delivered on the main thread,
        // where views and the adapter can be changed.
        RetrofitClient.getInstance().createService(ApiService.class)
                .getUserDetailed(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        // The reply is decrypted with the key that was derived from this exact
                        // request body.
                        String strResult = CryptoUtils.decrypt(key, value);
                        UserDetailsResponseEntity responseEntity = GsonUtils.fromJson(strResult, UserDetailsResponseEntity.class);
                        if (responseEntity != null) {
                            // An expired token clears the dialog and the loading flag first, then
                            // opens the login screen and closes this activity.
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                progressDialog.hideLoading();
                                isLoadingList = false;
                                Toast.makeText(activity, R.string.msg_token_expire, Toast.LENGTH_SHORT).show();
                                // 跳转到用户登录界面
                                startActivity(new Intent(activity, LoginActivity.class));
                                finish();
                                return;
                            }
                            if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                                // Page 1 replaces all rows. An empty or null list marks that there
                                // is no more data and shows the empty view; otherwise the empty
                                // view is hidden.
                                if (page == 1) {
                                    adapter.setItems(responseEntity.getUserList());
                                    if (responseEntity.getUserList() == null || responseEntity.getUserList().isEmpty()) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    pageNum = page;
                                } else {
                                    // On a later page, an empty result ends load-more and leaves
                                    // pageNum unchanged; for example, if page 3 is empty, pageNum
                                    // stays 2.
                                    if (responseEntity.getUserList() == null || responseEntity.getUserList().isEmpty()) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                        Toast.makeText(activity, R.string.msg_load_more_complete, Toast.LENGTH_SHORT).show();
                                    } else {
                                        adapter.addItems(responseEntity.getUserList());
                                        pageNum = page;
                                    }
                                }
                                progressDialog.hideLoading();
                                isLoadingList = false;
                                return;
                            }
                            // A non-success code on page 1 updates the empty state from whatever
                            // list came back, with no error toast. On later pages the raw result
                            // is passed to the error handler.
                            if (page == 1) {
                                if (responseEntity.getUserList() == null || responseEntity.getUserList().isEmpty()) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                                progressDialog.hideLoading();
                                isLoadingList = false;
                            } else {
                                handleErrorResponse(strResult);
                            }
                        } else {
                            // When the decrypted text does not parse into an entity, only page 1
                            // changes the empty state; the dialog and the flag are cleared either
                            // way.
                            if (page == 1) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            progressDialog.hideLoading();
                            isLoadingList = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // A network or stream error goes through the same handler with an empty
                        // result. The handler falls back to the generic system-exception toast
                        // whenever it gets no entity.
                        handleErrorResponse("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Always hides the dialog and clears the loading flag first, so any later
                    // error toast cannot leave the list stuck in its loading state.
                    private void handleErrorResponse(String result) {
                        progressDialog.hideLoading();
                        isLoadingList = false;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            // An expired code here only shows a toast; unlike the onNext path, it
                            // does not redirect to login.
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity, R.string.msg_token_expire, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                            if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                Toast.makeText(activity, R.string.msg_system_exception, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, R.string.msg_system_exception, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void loadTotalNumber() {
        // Same offline check as the list load, but here the in-flight guard comes before the
        // request is built.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, R.string.msg_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isLoadingTotal) {
            return;
        }
        isLoadingTotal = true;
        final TotalNumberRequestEntity requestEntity = new TotalNumberRequestEntity();
        // The id conversion matches loadUserList, so both endpoints receive the same user id and
        // token.
        requestEntity.setUser_id(!TextUtils.isEmpty(AppState.getUserInfo().getUser_id()) ? Integer.parseInt(AppState.getUserInfo().getUser_id()) : 0);
        requestEntity.setToken(AppState.getUserInfo().getToken());
        String content = requestEntity.toJsonString();
        String nonceStr = "YOUR_REQUEST_SALT";
        final byte[] key = CryptoUtils.sha256(nonceStr.concat(content));
        String encryptContent = CryptoUtils.buildRequestParams(key, content);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptContent);
        RetrofitClient.getInstance().createService(ApiService.class)
                .getTotalNumber(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        String strResult = CryptoUtils.decrypt(key, value);
                        TotalNumberResponseEntity responseEntity = GsonUtils.fromJson(strResult, TotalNumberResponseEntity.class);
                        if (responseEntity != null) {
                            // An expired token is ignored quietly here, because the list request
                            // handles the redirect to login.
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                isLoadingTotal = false;
                                return;
                            }
                            if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                                // Success shows the total and stores the rules URL, which enables
                                // taps on the rule view.
                                totalView.setText(String.valueOf(responseEntity.getTotal()));
                                protocolUrl = responseEntity.getProtocol_rules();
                                isLoadingTotal = false;
                            } else {
                                handleErrorResponse(strResult);
                            }
                        } else {
                            // An unparsable reply is sent as an empty result, which gives the
                            // handler nothing to report.
                            handleErrorResponse("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleErrorResponse("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Unlike the list handler, this one stays silent when no message is present,
                    // so a failed total leaves the previous count on screen.
                    private void handleErrorResponse(String result) {
                        isLoadingTotal = false;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity, R.string.msg_token_expire, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                            if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                return;
                            } else {
                                Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
