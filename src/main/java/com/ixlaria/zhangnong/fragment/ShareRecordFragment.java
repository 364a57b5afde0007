/*
 * Shows a paged list of withdrawal records with pull-to-refresh and load-more, fetched through the
 * same encrypt-then-decrypt request flow, with the key taken from a SHA-256 of a fixed prefix plus
 * the request JSON. initData loads page 1 with the dialog, refresh reloads page 1, load-more asks
 * for pageNum + 1, and an AppState message about a dividend balance update also reloads page 1.
 * The message listener is registered in initListener and removed in onDestroy. The loading flag
 * drops overlapping requests. A reply with the expired-login code toasts, opens LoginActivity and
 * finishes the host activity.
 */
package com.ixlaria.zhangnong.fragment;

import android.content.Intent;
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
import com.ixlaria.zhangnong.entity.requestEntity.ShareRecordsRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.DividendWithdrawalResponseEntity;
import com.ixlaria.zhangnong.adapter.DividendRecordAdapter;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.activity.LoginActivity;
import com.ixlaria.zhangnong.ui.base.BaseLazyFragment;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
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

public class ShareRecordFragment extends BaseLazyFragment {
    private DividendRecordAdapter adapter;
    private View emptyView;

    /**
     * True while a request is pending; loadRecords returns early while it is set, and each reply
     * path clears it.
     */
    private boolean loading;
    /**
     * Last page shown; it is overwritten only by replies that carry data, or by a page 1 reply.
     */
    private int pageNum = 1;
    private SmartRefreshLayout refreshLayout;

    /**
     * Reloads page 1 without a dialog when the message is the dividend balance update value and
     * ignores any other message.
     */
    private final StringResultListener dataChangeListener = new StringResultListener() {
        @Override
        public void onResult(String value) {
            if (TextUtils.equals(EnumUpdateType.UPDATE_DIVIDEND_BALANCE_DATA.getValue(), value)) {
                loadRecords(1, false);
            }
        }
    };

    /**
     * The parameter shadows the pageNum field, which is why the callback writes the field through
     * ShareRecordFragment.this.
     */
    private void loadRecords(int pageNum, final boolean showLoading) {
        // The network is checked first; if it is down, a toast is shown and the method returns
        // before loading is touched.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.network_unavailable_prompt, Toast.LENGTH_SHORT).show();
            return;
        }

        // A final copy of the requested page, so the anonymous observer can compare against it.
        final int page = pageNum;
        ShareRecordsRequestEntity requestEntity = new ShareRecordsRequestEntity();
        requestEntity.setPageNum(pageNum);
        requestEntity.setToken(AppState.getUserInfo().getToken());
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());

        if (loading) {
            return;
        }
        loading = true;

        if (showLoading) {
            loadingDialog.show();
        }

        String jsonParam = requestEntity.toJsonString();
        // The key is final so onNext decrypts with the bytes used to encrypt this request.
        final byte[] aseKey = CryptoUtils.sha256("REQUEST_KEY_SALT_PLACEHOLDER".concat(jsonParam));
        String encryptedJsonParam = CryptoUtils.buildRequestParams(aseKey, jsonParam);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptedJsonParam);

        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .getWithdrawRecords(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull String s) {
                        String decryptedJsonResponse = CryptoUtils.decrypt(aseKey, s);
                        DividendWithdrawalResponseEntity responseEntity = GsonUtils.fromJson(decryptedJsonResponse, DividendWithdrawalResponseEntity.class);
                        // An unparseable reply on page 1 shows the empty view and marks no more
                        // data; on a later page it only resets the dialog and the flag. No toast
                        // is shown in either case.
                        if (responseEntity == null) {
                            if (page == 1) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            loadingDialog.dismiss();
                            loading = false;
                            return;
                        }

                        // An expired login is handled here, before the success check, so
                        // handleError is not reached for this code from onNext.
                        if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            loadingDialog.dismiss();
                            loading = false;
                            Toast.makeText(activity, R.string.login_expired_prompt, Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(activity, LoginActivity.class));
                            activity.finish();
                            return;
                        }

                        if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            if (page == 1) {
                                // Records are handed over even when null or empty, before the
                                // empty check decides what the empty view shows.
                                adapter.replaceRecords(responseEntity.getRecords());
                                if (responseEntity.getRecords() == null || responseEntity.getRecords().isEmpty()) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                                // Here page is 1, so a refresh resets the next load-more to
                                // request page 2.
                                ShareRecordFragment.this.pageNum = page;
                            } else {
                                // A later empty page shows the no-more-data footer and a toast and
                                // keeps pageNum, so the last real page is not skipped.
                                if (responseEntity.getRecords() == null || responseEntity.getRecords().isEmpty()) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                    Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                } else {
                                    adapter.appendRecords(responseEntity.getRecords());
                                    ShareRecordFragment.this.pageNum = page;
                                }
                            }
                            loadingDialog.dismiss();
                            loading = false;
                        } else {
                            // Any other code goes to handleError, which clears the dialog and the
                            // flag.
                            handleError(decryptedJsonResponse);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e,"zhangnong");
                        // No response text exists here, so handleError falls back to its parsing
                        // and default message.
                        handleError("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Clears the dialog and the flag, then toasts the server message or a default
                    // string. An expired code here only shows a message; it neither opens the
                    // login screen nor finishes the activity.
                    private void handleError(String decryptedJsonResponse) {
                        loadingDialog.dismiss();
                        loading = false;
                        BaseResponseEntity bre = GsonUtils.fromJson(decryptedJsonResponse, BaseResponseEntity.class);
                        Toast toast;
                        if (bre != null) {
                            if (bre.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                toast = (!TextUtils.isEmpty(bre.getMsg()) ? Toast.makeText(activity, bre.getMsg(), Toast.LENGTH_SHORT) : Toast.makeText(activity, R.string.login_expired_prompt, Toast.LENGTH_SHORT));
                                toast.show();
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
        return R.layout.share_record_fragment;
    }

    @Override
    protected void initData() {
        // The first load shows the dialog; refresh and load-more do not.
        loadRecords(1, true);
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        emptyView = rootView.findViewById(R.id.empty_view);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(activity, 0f, 0f, 1f, 0f);
        spaceItemDecoration.setIncludeEdge(true);
        recyclerView.addItemDecoration(spaceItemDecoration);
        adapter = new DividendRecordAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // If a request is still pending, this call is dropped by the loading guard.
                loadRecords(pageNum + 1, false);
                // The footer closes after 1000 ms, independent of the reply.
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadRecords(1, false);
                // The header closes after 2000 ms, independent of the reply.
                refreshLayout.finishRefresh(2000);
            }
        });
        // Paired with the removal in onDestroy, so the listener lives as long as the fragment.
        AppState.addMessageListener(dataChangeListener);
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so that later broadcasts no longer call loadRecords on
        // this fragment.
        AppState.removeMessageListener(dataChangeListener);
        super.onDestroy();
    }
}
