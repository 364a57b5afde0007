/*
 * Shows a two-column staggered feed that starts with three fixed rows (types 201–203) followed by
 * one type-204 row per product fetched from the recommended-products endpoint. loadData and
 * loadIfEmpty build a default request and call requestHomeRecommend, which encrypts the JSON body
 * and posts it. The response is decrypted on the main thread and either replaces the adapter's
 * items (page 1) or appends to them. A shared loading flag blocks overlapping requests and is
 * cleared on every success and failure path. A scroll listener hides the adapter's cover once its
 * row leaves the visible range. An AppState message listener rebinds the rows when data-update,
 * logout or login-expired messages arrive.
 */
package com.ixlaria.zhangnong.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.CartEmptyAdapter;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.HomeRecommendRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.HomeRecommendResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartEmptyItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.HomeRecommendItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.StringCallback;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.base.BaseLazyFragment;
import com.ixlaria.zhangnong.ui.view.LoadingDialog2;
import com.ixlaria.zhangnong.ui.view.SpacingItemDecoration;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 首页
 */
public class HomeRecommendFragment extends BaseLazyFragment {

    /**
     * Blocking progress dialog, created in initView; it is shown only when needCart is true, but
     * both result paths dismiss it.
     */
    protected LoadingDialog2 loadingDialog2;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private CartEmptyAdapter adapter;

    /**
     * Kept as a field because the scroll listener reads per-span visible positions from this exact
     * instance.
     */
    private StaggeredGridLayoutManager layoutManager;

    private StringCallback refreshListener;
    private CartEmptyAdapter.OnAddCartListener itemListener;
    /**
     * Set while the scroll listener checks the cover, so a callback that arrives while it is set
     * returns early.
     */
    private boolean scrolling;
    /**
     * True from the moment a request is sent until handleFailure or the success branch clears it;
     * while it is set, requestHomeRecommend ignores new calls.
     */
    private boolean loading;

    /**
     * Registered with AppState in initListener and removed in onDestroy, so broadcasts only reach
     * it while the fragment is alive.
     */
    private StringResultListener updateListener = new StringResultListener() {
        @Override
        public void onResult(String message) {
            // Only these three update types apply; all other messages are ignored. The rows are
            // rebound from the data already held, with no new fetch.
            if (TextUtils.equals(EnumUpdateType.UPDATE_DATA.getValue(), message) ||
                    TextUtils.equals(EnumUpdateType.LOGOUT_UPDATE_DATA.getValue(), message) ||
                    TextUtils.equals(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue(), message)){
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * needCart only decides whether the progress dialog is shown; the request and how the result
     * is handled are the same either way.
     */
    private void requestHomeRecommend(HomeRecommendRequestEntity entity, boolean needCart) {
        // With no network the user gets a toast and loading is never set, so a later call can
        // still go through.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        if (entity == null) {
            return;
        }
        // A second call while a request is in flight is dropped rather than queued.
        if (loading) {
            return;
        }
        loading = true;
        if (needCart) {
            loadingDialog2.show();
        }
        String body = entity.toJsonString();
        // The key is a digest of a constant prefix joined to this exact body. The observer
        // captures it, so each reply is decrypted with the key of its own request.
        byte[] key = CryptoUtils.sha256("YOUR_APP_KEY".concat(body));
        String params = CryptoUtils.buildRequestParams(key, body);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        // The work runs on the IO scheduler and the callbacks on the main thread, because they
        // touch views. bindUntilEvent(DESTROY) ends the stream when the fragment is destroyed.
        RetrofitClient.getInstance().createService(ApiService.class)
                .getRecommendedProducts(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {


                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // The reply is decrypted before parsing. A null parse result or any
                        // non-success code sends the decrypted text to handleFailure for logging.
                        String info = CryptoUtils.decrypt(key, s);
                        HomeRecommendResponseEntity responseEntity = GsonUtils.fromJson(info, HomeRecommendResponseEntity.class);
                        if (responseEntity == null) {
                            handleFailure(info);
                        } else {
                            if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                                handleFailure(info);
                            } else {
                                // The page number comes from the request entity rather than the
                                // response, so the caller's page decides between replace and
                                // append.
                                int pageNum = entity.getPageNum();
                                // Page 1 rebuilds the list from scratch. For example, 5 products
                                // of which one is null give 3 fixed rows plus 4 product rows, 7 in
                                // total, and these replace whatever the adapter held.
                                if (pageNum == 1) {
                                    List<CartEmptyItem> list = new ArrayList<>();
                                    list.add(new CartEmptyItem(201));
                                    list.add(new CartEmptyItem(202));
                                    list.add(new CartEmptyItem(203));

                                    // A missing product list is treated as empty, so page 1 still
                                    // shows the three fixed rows.
                                    List<HomeRecommendItem> dataList = responseEntity.getProdList() != null
                                            ? responseEntity.getProdList() : new ArrayList<HomeRecommendItem>();
                                    for (HomeRecommendItem item : dataList) {
                                        if (item != null) {
                                            CartEmptyItem emptyItem = new CartEmptyItem(204);
                                            emptyItem.setItem(item);
                                            list.add(emptyItem);
                                        }
                                    }
                                    adapter.setItems(list);
                                } else {
                                    // On later pages an empty or missing list marks the end of the
                                    // data instead of appending nothing.
                                    if (responseEntity.getProdList() == null || responseEntity.getProdList().isEmpty()) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        List<CartEmptyItem> list = new ArrayList<>();
                                        List<HomeRecommendItem> dataList = responseEntity.getProdList();
                                        for (HomeRecommendItem item : dataList) {
                                            if (item != null) {
                                                CartEmptyItem emptyItem = new CartEmptyItem(204);
                                                emptyItem.setItem(item);
                                                list.add(emptyItem);
                                            }
                                        }
                                        adapter.appendItems(list);

                                    }
                                }
                                // This runs after both the replace and the append branches, so the
                                // dialog and the loading flag are reset on every successful code.
                                loadingDialog2.dismiss();
                                loading = false;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // Transport or parse errors pass an empty string, so the failure log
                        // carries no server text.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Only resets state and logs; no toast is shown for a failed home feed.
                    private void handleFailure(String info) {
                        loadingDialog2.dismiss();
                        loading = false;
                        Logger.w("requestHomeRecommend onFailed:" + info);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_recommend_fragment;
    }

    public void setRefreshListener(StringCallback listener) {
        this.refreshListener = listener;
    }

    /**
     * The adapter receives this listener in initListener, so it must be set before initListener
     * runs. A later call changes only this field, not the adapter.
     */
    public void setItemListener(CartEmptyAdapter.OnAddCartListener listener) {
        this.itemListener = listener;
    }

    @Override
    protected void loadData() {
        HomeRecommendRequestEntity entity = new HomeRecommendRequestEntity();
        requestHomeRecommend(entity, false);
    }

    @Override
    protected void initView() {
        loadingDialog2 = new LoadingDialog2(activity);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Load-more is turned off here and never turned back on in this fragment; only
        // pull-to-refresh is active.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Two vertical spans, which is why the scroll listener has to merge one visible position
        // per span.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        SpacingItemDecoration decoration = new SpacingItemDecoration(0);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CartEmptyAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setOnAddCartListener(itemListener);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh does not fetch here; it notifies the host through refreshListener. That
                // field is read at refresh time, so it may be set at any point.
                if (refreshListener != null) {
                    refreshListener.onResult("");
                }
                // The refresh indicator closes after a fixed 2000 ms, whether or not any reload
                // has finished.
                refreshLayout.finishRefresh(2000);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Both stay 0 if the layout manager is not staggered, so only a cover at position
                // 0 would count as visible.
                int firstPosition = 0;
                int lastPosition = 0;
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    // The lowest first and highest last visible positions across all spans are used.
                    int[] firstPositions = layoutManager.findFirstVisibleItemPositions(null);
                    if (firstPositions != null) {
                        firstPosition = firstPositions[0];
                        for (int p : firstPositions) {
                            firstPosition = Math.min(firstPosition, p);
                        }
                    }
                    int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
                    if (lastPositions != null) {
                        lastPosition = lastPositions[0];
                        for (int p : lastPositions) {
                            lastPosition = Math.max(lastPosition, p);
                        }
                    }
                }
                // The visible range is computed first, but the cover check is skipped while the
                // scrolling flag is set.
                if (scrolling) {
                    return;
                }
                scrolling = true;
                if (adapter.hasCover()) {
                    int coverPosition = adapter.getCoverPosition();
                    // The cover is hidden when its position lies outside the merged range. For
                    // example, first positions [4,3] and last positions [9,10] give the range
                    // 3..10, so a cover at 12 is hidden and one at 5 stays.
                    if (coverPosition < firstPosition || coverPosition > lastPosition) {
                        adapter.hideCover();
                    }
                }
                scrolling = false;
            }
        });

        AppState.addMessageListener(updateListener);
    }

    @Override
    public void onDestroy() {
        // The listener is removed before super.onDestroy so AppState no longer holds this
        // fragment.
        AppState.removeMessageListener(updateListener);
        super.onDestroy();
    }

    /**
     * Safe to call before initView, because a null adapter means the views are not built yet and
     * the call does nothing. Otherwise it fetches page 1 only when the adapter has no rows at all.
     */
    public void loadIfEmpty() {
        if (adapter == null) {
            return;
        }
        if (adapter.getItemCount() < 1) {
            HomeRecommendRequestEntity entity = new HomeRecommendRequestEntity();
            requestHomeRecommend(entity, false);
        }
    }
}
