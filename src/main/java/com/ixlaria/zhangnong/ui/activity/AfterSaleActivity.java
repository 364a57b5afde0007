/*
 * Lists the user's after-sale orders page by page. Pull-to-refresh reloads page 1, and reaching
 * the bottom of the list requests currentPage + 1. Every request goes through requestAllOrders,
 * which encrypts the JSON body with a per-request key, posts it on an IO thread, and decrypts and
 * parses the reply on the main thread. A first page replaces the adapter's items and a later page
 * is appended. The requesting flag, shared by the initial, refresh and scroll paths, allows only
 * one request in flight.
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
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumOrderType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AllOrderRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.OrderResponseEntity;
import com.ixlaria.zhangnong.adapter.OrderListAdapter;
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

public class AfterSaleActivity extends BaseSwipeBackActivity
{
    protected boolean loadInProgress;
    private View backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;

    private OrderListAdapter orderAdapter;
    /**
     * The last page that was applied with items; it starts at 1 and is the base for the next
     * scroll request. For example, page 1 with 5 orders leaves it at 1, and page 2 with 4 orders
     * sets it to 2. An empty page 3 leaves it at 2, so the next bottom scroll asks for page 3
     * again.
     */
    private int currentPage = 1;

    /**
     * Set while a request is in flight. The scroll listener can fire many times at the bottom, and
     * this flag turns the repeats into no-ops until onNext or onFailure clears it.
     */
    private boolean requesting = false;

    /**
     * page must match the page number put into the request; 1 makes the reply replace the list and
     * any other value appends it. The adapter gets load state 3 when nothing is sent because the
     * network is down or the entity is null, and state 1 once a request starts. A duplicate call
     * returns without changing the state.
     */
    private void requestAllOrders(AllOrderRequestEntity requestEntity, final int page, final boolean showProgress)
    {
        if (!NetworkUtils.isNetworkAvailable(activity))
        {
            Toast.makeText(activity, R.string.net_work_not_available, Toast.LENGTH_SHORT).show();
            orderAdapter.setLoadState(3);
            return;
        }
        if (requestEntity == null)
        {
            orderAdapter.setLoadState(3);
            return;
        }
        if (requesting)
        {
            return;
        }
        requesting = true;
        orderAdapter.setLoadState(1);
        if (showProgress)
        {
            progressDialog.show();
        }
        String content = requestEntity.toJsonString();
        // the per-request key is derived from the app key and the request content
        final byte[] key = CryptoUtils.sha256("YOUR_APP_KEY".concat(content));
        String params = CryptoUtils.buildRequestParams(key, content);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, params);
        ApiService service = RetrofitClient.getInstance().createService(ApiService.class);
        // The call runs on an IO thread, and the callbacks that touch the adapter and views run on
        // the main thread. bindUntilEvent(DESTROY) stops delivery once the activity is destroyed.
        service.getAllOrders(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {

                    }

                    @Override
                    public void onNext(String s)
                    {
                        String data = CryptoUtils.decrypt(key, s);
                        OrderResponseEntity responseEntity = GsonUtils.fromJson(data, OrderResponseEntity.class);
                        // Both an unparsable reply and one whose code is not SUCCEED_TYPE go to
                        // onFailure with the decrypted text, which is parsed again there for its
                        // code and message.
                        if (responseEntity == null)
                        {
                            onFailure(data);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode())
                        {
                            onFailure(data);
                            return;
                        }
                        // For a first page, an empty result shows the no-data layout, sets load
                        // state 2 and leaves currentPage alone. A non-empty page replaces the
                        // adapter's items and sets currentPage to 1.
                        if (page == 1)
                        {
                            if (responseEntity.getOrderList() == null || responseEntity.getOrderList().isEmpty())
                            {
                                AfterSaleActivity.this.emptyView.setVisibility(View.VISIBLE);
                                orderAdapter.setProducts(responseEntity.getOrderList());
                                orderAdapter.setLoadState(2);
                            }
                            else
                            {
                                AfterSaleActivity.this.emptyView.setVisibility(View.GONE);
                                orderAdapter.setProducts(responseEntity.getOrderList());

                                // 请求回来的条目小于页长度,禁止上拉加载,大于等于页长度可以继续加载
                                if (responseEntity.getOrderList().size() < 3)
                                {
                                    orderAdapter.setLoadState(3);
                                }
                                else
                                {
                                    orderAdapter.setLoadState(1);
                                }
                                currentPage = page;
                            }
                        }
                        else
                        {
                            // For later pages, an empty reply sets state 2 and keeps currentPage,
                            // so the next bottom scroll asks for the same page again. A non-empty
                            // reply is appended after the existing items and becomes currentPage.
                            if (responseEntity.getOrderList() == null || responseEntity.getOrderList().isEmpty())
                            {
                                orderAdapter.setLoadState(2);
                            }
                            else
                            {
                                orderAdapter.setLoadState(1);
                                orderAdapter.appendProducts(responseEntity.getOrderList());
                                currentPage = page;
                            }
                        }
                        // The flags are cleared and the dialog dismissed only after the adapter is
                        // updated. The dialog is dismissed even when this request did not show it.
                        requesting = false;
                        loadInProgress = false;
                        progressDialog.dismiss();

                        Logger.w("requestAllOrder onSuccess");
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Logger.e(e, "zhangnong");
                        // Stream and transport errors pass an empty string, so the message chosen
                        // depends on what GsonUtils returns for it.
                        onFailure("");
                    }

                    @Override
                    public void onComplete()
                    {

                    }

                    // This is the shared failure path; unlike the success path, it leaves the
                    // adapter's load state at the value set when the request started. An
                    // EXPIRED_TYPE code shows the server message, or user_expired, and broadcasts
                    // LOGIN_EXPIRED_UPDATE_DATA through AppState. Other codes, and a body that
                    // does not parse, show the server message or request_order_failed. currentPage
                    // is unchanged, so a retry asks for the same page.
                    private void onFailure(String data)
                    {
                        progressDialog.dismiss();

                        requesting = false;
                        loadInProgress = false;

                        BaseResponseEntity responseEntity = GsonUtils.fromJson(data, BaseResponseEntity.class);
                        if (responseEntity != null)
                        {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode())
                            {
                                if (!TextUtils.isEmpty(responseEntity.getMsg()))
                                {
                                    Toast.makeText(activity,
                                            responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    Toast.makeText(activity, R.string.user_expired, Toast.LENGTH_SHORT)
                                            .show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.
                                        LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            }
                            else
                            {
                                if (!TextUtils.isEmpty(responseEntity.getMsg()))
                                {
                                    Toast.makeText(activity,
                                            responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    Toast.makeText(activity, R.string.request_order_failed,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else
                        {
                            Toast.makeText(activity, R.string.request_order_failed,
                                    Toast.LENGTH_SHORT).show();
                        }

                        Logger.w("requestAllOrder onFailed:" + data);
                    }
                });
    }

    /**
     * Only the back layout uses this listener, and it closes the screen.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.backLayout:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_after_sale;
    }

    @Override
    protected void initParams()
    {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected void initData()
    {
        backButton = findViewById(R.id.backLayout);
        titleView = findViewById(R.id.toolbarTitle);

        refreshLayout = findViewById(R.id.refreshLayout);
        // The library's own load-more is off; later pages are requested by the scroll listener
        // added in initEvent.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setDragRate(0.8f);

        emptyView = findViewById(R.id.noDataHintLayout);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(activity, 0, 0, 5, 0);
        spaceItemDecoration.setIncludeEdge(true);
        recyclerView.addItemDecoration(spaceItemDecoration);
        orderAdapter = new OrderListAdapter(activity);
        recyclerView.setAdapter(orderAdapter);
    }

    @Override
    protected void initListener()
    {
        titleView.setText(R.string.after_sale);

        // With no signed-in user the title is still set but nothing is requested. A later refresh
        // or bottom scroll then shows user_expired.
        if (AppState.getUserInfo() == null)
        {
            return;
        }
        AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        // The status filter is the after-sale code sent as a string. Every request from this
        // screen sets the same value, so refresh and paging stay within after-sale orders.
        requestEntity.setOrder_status("" + EnumOrderType.AFTER_SALE_TYPE.getCode());
        // Page 1 with the progress dialog, so the reply replaces the adapter's items.
        requestAllOrders(requestEntity, 1, true);
    }

    @Override
    protected void initEvent()
    {
        backButton.setOnClickListener(backClickListener);

        refreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout)
            {
                if (AppState.getUserInfo() == null)
                {
                    Toast.makeText(activity, R.string.user_expired, Toast.LENGTH_SHORT).show();
                    return;
                }
                AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
                requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                requestEntity.setToken(AppState.getUserInfo().getToken());
                requestEntity.setPageNum("1");
                requestEntity.setOrder_status("" + EnumOrderType.AFTER_SALE_TYPE.getCode());
                // Refresh always asks for page 1, which replaces the list and resets currentPage
                // when the reply has items. If a request is already running this one is dropped,
                // but the header still closes after the 2000 ms delay below.
                requestAllOrders(requestEntity, 1, false);

                layout.finishRefresh(2000);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // 判断是否到底部
                if (!recyclerView.canScrollVertically(1))
                {
                    if (AppState.getUserInfo() == null)
                    {
                        Toast.makeText(activity, R.string.user_expired, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Each bottom-reached scroll event builds a request for currentPage + 1. The
                    // same number goes into the request body and into the page argument, so onNext
                    // appends the reply, and events that arrive while it runs are rejected by
                    // requesting.
                    AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
                    requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                    requestEntity.setToken(AppState.getUserInfo().getToken());
                    requestEntity.setPageNum("" + (currentPage + 1));
                    requestEntity.setOrder_status("" + EnumOrderType.AFTER_SALE_TYPE.getCode());
                    requestAllOrders(requestEntity, currentPage + 1, false);
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
