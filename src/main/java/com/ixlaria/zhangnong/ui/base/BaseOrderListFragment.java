/*
 * Base for paged order lists shown in a pull-to-refresh RecyclerView, built on the lazy input
 * fragment. loadOrders sends an encrypted request for one page, decrypts the reply, and either
 * replaces the list (page 1) or appends to it, updating the adapter's load state, the empty view
 * and pageNumber. Reaching the bottom of the list triggers loadMore after a short delay, and
 * pulling down calls refreshData. getCurrentPage lets a subclass reload only up to the page that
 * holds the last changed order while keeping the scroll position. The loading and loadingMore
 * flags are cleared after each success or failure, which keeps requests from overlapping.
 */
package com.ixlaria.zhangnong.ui.base;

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
import com.ixlaria.zhangnong.entity.enums.EnumOrderType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AllOrderRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.OrderResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderProductItem;
import com.ixlaria.zhangnong.adapter.OrderListAdapter;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.view.LinearLayoutManagerWrapper;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BaseOrderListFragment extends BaseLazyInputFragment {
    protected SmartRefreshLayout refreshLayout;

    protected View emptyView;

    /**
     * Last page that loaded with results; it is set only when a page returns at least one order,
     * and getCurrentPage steps it back.
     */
    protected int pageNumber = 1;

    protected RecyclerView recyclerView;

    private LinearLayoutManagerWrapper layoutManager;

    protected OrderListAdapter adapter;

    /**
     * True while a request is in flight; loadOrders ignores new calls while it is set.
     */
    protected boolean loading = false;

    /**
     * Set by the bottom-of-list scroll listener to stop repeated loadMore calls; it is cleared
     * when a request ends or is turned away.
     */
    protected boolean loadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lazy_order_list;
    }

    /**
     * Scroll position saved by scrollListener each time the scroll state changes, and restored
     * after a reload when restoreScroll is set.
     */
    private int firstVisiblePosition = 0;

    protected int firstVisibleOffset = 0;

    /**
     * Set by getCurrentPage. While it is true, loadOrders shows the loading dialog and a
     * successful load scrolls back to the saved position. It is cleared after every finished
     * request.
     */
    protected boolean restoreScroll = false;

    /**
     * Registered only between onResume and onPause. If the first visible position has no laid-out
     * view, both saved values fall back to the top of the list.
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (layoutManager != null) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition < 0) {
                    firstVisiblePosition = 0;
                }
                View itemView = layoutManager.findViewByPosition(firstVisiblePosition);
                if (itemView == null) {
                    firstVisibleOffset = 0;
                    firstVisiblePosition = 0;
                    return;
                }
                // getTop is the item's offset from the list's top edge, negative when the item is
                // partly scrolled off; scrollToPositionWithOffset takes it back later.
                firstVisibleOffset = layoutManager.findViewByPosition(firstVisiblePosition).getTop();
            } else {
                firstVisiblePosition = 0;
                firstVisibleOffset = 0;
            }
        }
    };

    protected void loadOrders(AllOrderRequestEntity requestEntity, int page) {
        // Without a network or without a request, the adapter is set to load state 3 and
        // loadingMore is cleared so a later scroll can try again.
        if (!NetworkUtils.isConnected(activity)) {
            Toast.makeText(activity, R.string.string_networks_error, Toast.LENGTH_SHORT).show();
            adapter.setLoadState(3);
            loadingMore = false;
            return;
        }
        if (requestEntity == null) {
            adapter.setLoadState(3);
            loadingMore = false;
            return;
        }
        // Checked after the two early exits, so those exits still clear loadingMore while another
        // request is running.
        if (loading) {
            return;
        }
        loading = true;
        adapter.setLoadState(1);
        if (restoreScroll && !isHidden()) {
            loadingDialog.show();
        }
        String req = requestEntity.toJsonString();
        // The key is the SHA-256 hash of a constant prefix plus this exact request JSON, so each
        // request gets its own key; onNext captures the same newKey to decrypt the reply.
        String key = "YOUR_REQUEST_SALT" + req;
        byte[] newKey = CryptoUtils.sha256(key);
        String simpleReq = CryptoUtils.buildRequestParams(newKey, req);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), simpleReq);
        RetrofitClient.getInstance().createService(ApiService.class)
                .getUserOrders(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(BaseOrderListFragment.this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String encrypted) {
                        // If parsing gives a null entity, the decrypted text is passed to
                        // onFailed.
                        String response = CryptoUtils.decrypt(newKey, encrypted);
                        OrderResponseEntity entity = GsonUtils.fromJson(response, OrderResponseEntity.class);
                        if (entity == null) {
                            onFailed(response);
                            return;
                        }
                        if (entity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // Page 1 replaces the adapter's contents; an empty first page shows
                            // the empty view and sets load state 2.
                            if (page == 1) {
                                if (entity.getOrderList() == null || entity.getOrderList().isEmpty()) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    adapter.setProducts(entity.getOrderList());
                                    adapter.setLoadState(2);
                                    // When the request was filtered by the to-pay status, an empty
                                    // result also sends UPDATE_MINE_PAGE_ORDER_COUNT through
                                    // AppState.
                                    if (TextUtils.equals(String.valueOf(EnumOrderType.TO_PAY_TYPE.getCode()), requestEntity.getOrder_status())) {
                                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_MINE_PAGE_ORDER_COUNT.getValue());
                                    }
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    adapter.setProducts(entity.getOrderList());
                                    // A first page with fewer than 3 orders gets state 2 instead
                                    // of 1; for example, 2 orders give state 2 and 10 orders give
                                    // state 1.
                                    if (entity.getOrderList().size() < 3) {
                                        adapter.setLoadState(2);
                                    } else {
                                        adapter.setLoadState(1);
                                    }
                                    pageNumber = page;
                                }
                            } else {
                                // A later page that comes back empty sets state 2 and leaves
                                // pageNumber at the last page that had orders.
                                if (entity.getOrderList() == null || entity.getOrderList().isEmpty()) {
                                    adapter.setLoadState(2);
                                } else {
                                    adapter.appendProducts(entity.getOrderList());
                                    adapter.setLoadState(1);
                                    pageNumber = page;
                                }
                            }
                            // A restore reload returns to the saved item and offset. Otherwise a
                            // fresh first page scrolls to the top, and an appended page leaves the
                            // scroll where it is.
                            if (restoreScroll) {
                                layoutManager.scrollToPositionWithOffset(firstVisiblePosition, firstVisibleOffset);
                            } else if (page == 1) {
                                layoutManager.scrollToPositionWithOffset(0, 0);
                            }
                            loading = false;
                            loadingMore = false;
                            restoreScroll = false;
                            loadingDialog.hide();
                            Logger.w("requestAllOrder onSuccess");
                        } else {
                            onFailed(response);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Network and stream errors reach onFailed with an empty string instead of
                        // a response body.
                        Logger.e(throwable, "zhangnong");
                        onFailed("");
                    }

                    // Clears restoreScroll, hides the dialog and clears both request flags, then
                    // picks a message: the server's msg if there is one, otherwise a fixed string.
                    // An EXPIRED code also sends LOGIN_EXPIRED_UPDATE_DATA. The adapter's load
                    // state is not changed here.
                    private void onFailed(String responseString) {
                        restoreScroll = false;
                        loadingDialog.hide();
                        BaseResponseEntity entity = GsonUtils.fromJson(responseString, BaseResponseEntity.class);
                        if (entity != null) {
                            if (entity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(entity.getMsg())) {
                                    Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.string_exit, Toast.LENGTH_SHORT).show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if (!TextUtils.isEmpty(entity.getMsg())) {
                                    Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.string_get_data_failure, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(activity, R.string.string_get_data_failure, Toast.LENGTH_SHORT).show();
                        }
                        loading = false;
                        loadingMore = false;
                        Logger.w("requestAllOrder onFailed:" + responseString);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    protected abstract void refreshData(@NonNull RefreshLayout refreshLayout);

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // The layout's own load-more is turned off; paging is driven by the scroll listener added
        // in initListener.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setDragRate(0.8f);
        emptyView = rootView.findViewById(R.id.empty_view);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManagerWrapper(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(activity, 0f, 0f, 10f, 0f);
        decoration.setIncludeEdge(true);
        recyclerView.addItemDecoration(decoration);
        adapter = new OrderListAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                refreshData(refreshlayout);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down.
                // loadingMore blocks repeats from the many onScrolled calls that follow.
                if (loadingMore || recyclerView.canScrollVertically(1)) {
                    return;
                }
                loadingMore = true;
                // loadMore runs 300 ms later on the list's handler; getHandler needs the list to
                // be attached to a window.
                BaseOrderListFragment.this.recyclerView.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                }, 300);
            }
        });
        initExtraListeners();
    }

    // Finds the page holding the current order, trims the list after that page and returns the page to reload up to.
    protected int getCurrentPage() {
        // restoreScroll is set even when the method falls back to page 1, so the next loadOrders
        // restores the saved scroll.
        restoreScroll = true;
        int page = 1;

        String orderId = AppState.getLastChangedOrderId();
        if (TextUtils.isEmpty(orderId)) {
            pageNumber = 1;
            return page;
        }
        if (adapter == null || adapter.getProducts() == null || adapter.getProducts().isEmpty()) {
            pageNumber = 1;
            return page;
        }
        // Only the first id of a comma-separated list is looked up.
        if (orderId.contains(",")) {
            String[] orderIds = orderId.split(",");
            if (orderIds.length > 0) {
                orderId = orderIds[0];
            }
        }
        double position = -1;
        for (OrderProductItem item : adapter.getProducts()) {
            // Rows of item type 1 and rows without products are skipped; a row matches when its
            // first product's id equals orderId.
            if (item.getItemType() == 1 || item.getProducts() == null || item.getProducts().isEmpty()) {
                continue;
            }
            OrderItem orderItem = item.getProducts().get(0);
            if (orderItem == null) {
                continue;
            }
            if (TextUtils.equals(orderId, String.valueOf(orderItem.getId()))) {
                position = adapter.getProducts().indexOf(item);
                break;
            }
        }
        if (position != -1) {
            // Pages are 10 rows long: positions 0 to 9 give page 1 and positions 10 to 19 give
            // page 2. For example, position 23 gives ceil(24 / 10) = 3. position is a double, so
            // the division is not truncated.
            page = new Double(Math.ceil((position + 1) / 10)).intValue();
            if (page > 1) {
                int value = adapter.getProducts().size();
                adapter.getProducts().subList((page - 1) * 10, value - 1).clear();
            }
        }
        // pageNumber is stepped back by one rather than set from page; for example, 4 becomes 3
        // and 1 stays 1.
        pageNumber = pageNumber > 1 ? pageNumber - 1 : 1;
        return page;
    }

    /** Same as getCurrentPage(), under the name some order pages call. */
    protected int lazyInit() {
        // The parent's lazyInit is private, so this method does not replace the one that runs the
        // fragment's setup.
        return getCurrentPage();
    }

    protected abstract void loadData();

    protected abstract void initExtraListeners();

    protected abstract void loadMore();

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the position-saving listener is attached only while the page is
        // resumed.
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.addOnScrollListener(scrollListener);
    }
}
