/*
 * Shows a paged list of the signed-in user's sales records in a RecyclerView inside a
 * pull-to-refresh layout. initView sets up the list and adapter, initData loads page 1 with the
 * loading dialog, and the refresh and load-more gestures call loadRecords for page 1 or for
 * currentPage + 1. loadRecords encrypts the request with a key derived from the request JSON
 * itself and posts it. It then decrypts the reply with that same key and, on the main thread,
 * hands page 1 to the adapter's setRecords or appends a later page with addRecords. currentPage
 * and isLoading are shared between the gestures and the response callbacks: isLoading keeps a
 * second request from starting while one is in flight, and currentPage only moves after a page
 * that carried records.
 */
package com.ixlaria.zhangnong.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.SalesRecordRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.SalesRecordResponseEntity;
import com.ixlaria.zhangnong.adapter.SalesRecordAdapter;
import com.ixlaria.zhangnong.net.ApiService;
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

public class SalesRecordFragment extends BaseLazyFragment{
    
    private SmartRefreshLayout refreshLayout;
    /**
     * Made visible when page 1 comes back empty or cannot be parsed, and hidden again when page 1
     * has records; responses for later pages never change it.
     */
    private View emptyView;
    
    private SalesRecordAdapter adapter;
    
    /**
     * Only written after a successful response: page 1 sets it back to 1, and a later page sets it
     * only when that page had records, so a failed or empty load-more leaves the next request
     * aiming at the same page.
     */
    private int currentPage =1;//当前数据加载到了第几页
    /**
     * Set true just before sending and cleared on every exit from onNext and in showFailure, so
     * overlapping refresh and load-more gestures are dropped rather than queued.
     */
    private boolean isLoading;//是否正在加载
    
    /**
     * Fetches page pageNum and applies it to the list; showLoading only decides whether the
     * blocking dialog appears. Returns early with a toast when there is no network, and silently
     * when another load is still running.
     */
    private void loadRecords(int pageNum, boolean showLoading) {
        if(!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.net_work_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        
        SalesRecordRequestEntity requestEntity = new SalesRecordRequestEntity();
        requestEntity.setPageNum(pageNum);
        requestEntity.setToken(AppState.getUserInfo().getToken());
        // An empty or null user id is sent as 0 instead of being parsed.
        requestEntity.setUser_id(!TextUtils.isEmpty(AppState.getUserInfo().getUser_id()) ? Integer.parseInt(AppState.getUserInfo().getUser_id()) : 0);
        // A dropped call returns here without touching the dialog, the flag or currentPage.
        if(isLoading) {
            return;
        }
        isLoading = true;
        if(showLoading) {
            loadingDialog.show();
        }
                
        // The key depends on this exact JSON text, so keyBytes is captured for onNext to decrypt
        // the matching reply.
        String input = requestEntity.toJsonString();
        //由密钥前缀和请求内容生成密钥，并加密请求体
        final byte[] keyBytes = CryptoUtils.getKeyBytes("REQUEST_SECRET_PLACEHOLDER".concat(input));
        final String queryParam = CryptoUtils.encrypt(keyBytes, input);
        
        // The encrypted string, not the plain JSON, is sent as the body under a JSON media type.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, queryParam);
        // The network call runs on the io scheduler and callbacks run on the main thread, which
        // the view and toast calls below need; the stream is bound to the fragment's DESTROY event
        // so no callback arrives after that.
        RetrofitClient.getInstance().createService(ApiService.class)
                .getSharingRecords(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        
                    }
                    
                    @Override
                    public void onNext(String response) {
                        String resultDecrypt = CryptoUtils.decrypt(keyBytes, response);
                        SalesRecordResponseEntity result = GsonUtils.fromJson(resultDecrypt, SalesRecordResponseEntity.class);
                        // An unparsable reply on page 1 is handled like an empty list; on a later
                        // page it is ignored without any toast.
                        if(result == null) {
                            if(pageNum == 1) {
                                refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            loadingDialog.dismiss();
                            isLoading = false;
                            return;
                        }
                        
                        // An expired session opens the login screen and finishes the host
                        // activity; isLoading is cleared here because this return skips the shared
                        // cleanup at the end.
                        if(result.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            loadingDialog.dismiss();
                            isLoading = false;
                            Toast.makeText(activity, R.string.login_expired, Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(activity, LoginActivity.class));
                            activity.finish();
                            return;
                        }
                        
                        // Any other non-success code passes the decrypted text to showFailure so
                        // the server's own message can be shown.
                        if(result.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            showFailure(resultDecrypt);
                            return;
                        }
                        
                        // Page 1 passes the result to setRecords whatever it holds, while later
                        // pages only call addRecords with a non-empty list.
                        if(pageNum == 1) {
                            adapter.setRecords(result.getRecords());
                            
                            if(result.getRecords() == null || result.getRecords().isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            currentPage = pageNum;
                        } else { //加载更多
                            // An empty later page marks the end of the data and leaves currentPage
                            // alone; for example with currentPage at 3, an empty page 4 keeps it
                            // at 3.
                            if(result.getRecords() == null || result.getRecords().isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                Toast.makeText(activity, R.string.nothing_more_data, Toast.LENGTH_SHORT).show();
                            } else {
                                adapter.addRecords(result.getRecords());
                                currentPage = pageNum;
                            }
                        }
                        loadingDialog.dismiss();
                        isLoading = false;
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        showFailure("");
                    }
                    
                    @Override
                    public void onComplete() {
                        
                    }
                    
                    // Shared by the non-success branch and onError. It clears the dialog and
                    // isLoading, then shows the server's message when there is one, or else a
                    // string resource chosen by whether the code means an expired session.
                    private void showFailure(String result) {
                        loadingDialog.dismiss();
                        isLoading = false;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if(responseEntity != null) {
                            if(responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if(TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity, R.string.login_expired, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if(TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(activity, R.string.operate_fail_hint, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(activity, R.string.operate_fail_hint, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sales_record;
    }
    
    @Override
    protected void initData() {
        // Only this first load shows the blocking dialog; the gesture-driven loads pass false.
        loadRecords(1, true);
    }
    
    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        emptyView = rootView.findViewById(R.id.empty_view);
        
        RecyclerView recyclerView = rootView.findViewById(R.id.recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(activity, 0, 0, (float) 1, 0);
        itemDecoration.setIncludeEdge(true);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new SalesRecordAdapter(activity);
        recyclerView.setAdapter(adapter);
    }
    
    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // finishRefresh(2000) here and finishLoadMore(1000) below close the indicators
                // after fixed delays, whenever the request actually returns.
                loadRecords(1, false);
                refreshLayout.finishRefresh(2000);
            }
            
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last one that loaded records.
                loadRecords(currentPage + 1, false);
                refreshLayout.finishLoadMore(1000);
            }
        });
    }
}
