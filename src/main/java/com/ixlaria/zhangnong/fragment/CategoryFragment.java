/*
 * Shows a list of top-level categories and a grid of sub-categories for the one that is selected,
 * fetching both through encrypted API calls. initView starts requestTopCategories. When it
 * succeeds, the selection moves back to index 0, the cache is cleared, the first item's
 * sub-categories are requested and the adapter is filled. Taps on a top item, pull-down (previous
 * category) and pull-up (next category) all go through selectItem. selectItem moves the selection,
 * relabels the pull header and footer, and either shows the cached sub-categories or requests
 * them. initListener must bind the views and adapters before initData attaches listeners to them.
 */
package com.ixlaria.zhangnong.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.FristClassifyRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.SecondClassifyRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.FristClassifyResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.SecondClassifyResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.FristClassifyItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.SecondClassifyItem;
import com.ixlaria.zhangnong.adapter.ClassifyAdapter;
import com.ixlaria.zhangnong.adapter.FirstClassifyAdapter;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.IndexStringCallback;
import com.ixlaria.zhangnong.ui.activity.SearchActivity;
import com.ixlaria.zhangnong.ui.base.BaseImmersionFragment;
import com.ixlaria.zhangnong.ui.view.CenterLayoutManager;
import com.ixlaria.zhangnong.ui.view.NoAnimClassicsFooter;
import com.ixlaria.zhangnong.ui.view.NoAnimClassicsHeader;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.ui.view.TypeGridView;
import com.ixlaria.zhangnong.util.ClickUtils;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CategoryFragment extends BaseImmersionFragment {
    private EditText searchEdit;
    private NestedScrollView scrollView;
    private CenterLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private FirstClassifyAdapter topAdapter;
    private ClassifyAdapter subAdapter;
    /**
     * Index of the selected top category in topAdapter's items. It starts at 0, and pull gestures
     * step it by one. isSelectedParent and the sub retry button both read it to find the current
     * parent.
     */
    private int selectedIndex;
    /**
     * Position the list was last centred on. selectItem passes it to scrollToCenter as the start
     * of the scroll, then replaces it with the new position.
     */
    private int selectedPosition;
    private View topErrorView;
    private TextView topRetryView;
    private View subErrorView;
    private TextView subRetryView;
    private SmartRefreshLayout refreshLayout;
    private NoAnimClassicsHeader headerView;
    private NoAnimClassicsFooter footerView;

    /**
     * Sub-category lists keyed by the parent id as a decimal string. Each successful sub request
     * fills an entry, even if the user has since moved away. The whole map is cleared whenever top
     * categories reload. An entry holding null or an empty list is treated as missing and is
     * requested again.
     */
    private Map<String, List<SecondClassifyItem>> subCategoryCache = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initView() {
        // 调用接口
        requestTopCategories();
    }

    @Override
    protected void initListener() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Load-more only fires on an explicit pull. Refresh starts off because the first selection
        // is index 0, which has no previous category; selectItem turns it on for later positions.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        headerView = rootView.findViewById(R.id.classicsHeader);
        footerView = rootView.findViewById(R.id.classicsFooter);

        // 滚动搜索布局
        View searchLayout = rootView.findViewById(R.id.searchLayout);
        searchLayout.setVisibility(View.GONE);

        // 内部搜索控件
        searchEdit = rootView.findViewById(R.id.edit_search);
        // The search box cannot be focused or edited; its click listener opens SearchActivity
        // instead.
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);
        searchEdit.setTextIsSelectable(false);
        searchEdit.setCursorVisible(false);

        // 一级分类
        topErrorView = rootView.findViewById(R.id.topErrorView);
        topErrorView.setVisibility(View.GONE);
        topRetryView = rootView.findViewById(R.id.topRetryView);

        // 二级分类
        subErrorView = rootView.findViewById(R.id.subErrorView);
        subErrorView.setVisibility(View.GONE);
        subRetryView = rootView.findViewById(R.id.subRetryView);

        recyclerView = rootView.findViewById(R.id.parentRecyclerView);
        GridView subGridView = (TypeGridView) rootView.findViewById(R.id.subGridView);

        scrollView = rootView.findViewById(R.id.contentsScrollView);

        int orientation = LinearLayoutManager.VERTICAL;
        // CenterLayoutManager provides scrollToCenter, which selectItem uses to bring the chosen
        // item into the middle of the list.
        layoutManager = new CenterLayoutManager(activity, orientation, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity, 0f, 0f, 0f, 0f));

        topAdapter = new FirstClassifyAdapter(activity);
        recyclerView.setAdapter(topAdapter);

        subAdapter = new ClassifyAdapter();
        subGridView.setAdapter(subAdapter);
    }

    @Override
    protected void initData() {
        topAdapter.setListener(new IndexStringCallback() {
            @Override
            public void onSelectIndex(int index) {
            }

            @Override
            public void onSelectText(String text) {
                // The adapter reports the tapped position as decimal text, so it is parsed back
                // into an index; text that is not a number would throw NumberFormatException here.
                int position = Integer.parseInt(text);
                selectItem(position);
            }
        });

        topRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.tip_no_internet, Toast.LENGTH_SHORT).show();
                    return;
                }
                requestTopCategories();
            }
        });

        subRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no top categories loaded, getItemCount is 0 and any index fails this check,
                // so the retry does nothing.
                if (selectedIndex < 0 || selectedIndex >= topAdapter.getItemCount()) {
                    return;
                }

                if (!ClickUtils.isValidClick()) {
                    return;
                }

                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.tip_no_internet, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The retry re-requests sub-categories for whichever parent is currently selected.
                FristClassifyItem item = topAdapter.getItems().get(selectedIndex);
                if (item == null) {
                    return;
                }

                requestSubCategories(item.getParent_id());
            }
        });

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        // Pull-up selects the next category and pull-down the previous one. Both indicators close
        // after 200 ms whatever happens, because any sub request runs asynchronously.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                selectItem(selectedIndex + 1);
                refreshLayout.finishLoadMore(200);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                selectItem(selectedIndex - 1);
                refreshLayout.finishRefresh(200);
            }
        });
    }

    /**
     * Moves the selection to position and updates the list, pull states, labels and grid.
     * Out-of-range positions never change selectedIndex.
     */
    private void selectItem(int position) {
        // Resets the content scroll so the new sub-category grid is shown from its top.
        scrollView.scrollTo(0, 0);
        // If the top list is empty (for example after a failed load), any selection attempt
        // retries loading it instead.
        if (topAdapter.getItemCount() == 0) {
            requestTopCategories();
            return;
        }
        // A negative position comes from pulling down at index 0. It only re-centres the list on
        // item 0.
        if (position < 0) {
            layoutManager.scrollToCenter(recyclerView, new RecyclerView.State(), 0, 0);
            return;
        }

        // Past the end, for example index 4 + 1 = 5 with 5 items, load-more is switched off and
        // nothing else changes.
        if (position >= topAdapter.getItemCount()) {
            refreshLayout.setEnableLoadMore(false);
            return;
        }

        // With 5 items, position 0 gives refresh off and load-more on; position 4 gives refresh on
        // and load-more off; positions in between enable both.
        if (position == 0) {
            refreshLayout.setEnableRefresh(false);
        } else {
            refreshLayout.setEnableRefresh(true);
        }
        if (position == topAdapter.getItemCount() - 1) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }

        FristClassifyItem item = topAdapter.getItems().get(position);
        if (item == null) {
            return;
        }

        // The selection is committed only after a non-null item is found, but the pull flags above
        // are already set for the new position.
        selectedIndex = position;
        topAdapter.selectItem(item);
        updateRefreshTexts();

        // Cached lists are reused only when non-empty; a null or empty entry falls through to a
        // fresh request, as does a missing key.
        String key = String.valueOf(item.getParent_id());
        if (subCategoryCache.containsKey(key)) {
            List<SecondClassifyItem> list = subCategoryCache.get(key);
            if (list != null && !list.isEmpty()) {
                subAdapter.setClassifies(list);
            } else {
                requestSubCategories(item.getParent_id());
            }
        } else {
            requestSubCategories(item.getParent_id());
        }

        layoutManager.scrollToCenter(recyclerView, new RecyclerView.State(), selectedPosition, position);

        if (selectedPosition != position) {
            selectedPosition = position;
        }
    }

    /**
     * Sets the pull-down header to name the previous category and the pull-up footer to name the
     * next, using every header or footer state. When there is no neighbour, the old text stays;
     * that gesture is disabled at those ends anyway.
     */
    private void updateRefreshTexts() {
        if (topAdapter == null) {
            return;
        }

        // For example, with selectedIndex 2 the header names item 1 and the footer names item 3.
        if (selectedIndex - 1 >= 0 && selectedIndex - 1 < topAdapter.getItemCount()) {
            FristClassifyItem item = topAdapter.getItems().get(selectedIndex - 1);
            if (item != null) {
                String result = activity.getResources().getString(R.string.pull_format, item.getName());
                headerView.setRefreshHeaderFinish(result);
                headerView.setRefreshHeaderRefreshing(result);
                headerView.setRefreshHeaderLoading(result);
                headerView.setRefreshHeaderRelease(result);
                headerView.setRefreshHeaderPulling(result);
            }
        }

        if (selectedIndex + 1 < topAdapter.getItemCount()) {
            FristClassifyItem item = topAdapter.getItems().get(selectedIndex + 1);
            if (item != null) {
                String result = activity.getResources().getString(R.string.loose_format, item.getName());
                footerView.setRefreshFooterFinish(result);
                footerView.setRefreshFooterRefreshing(result);
                footerView.setRefreshFooterLoading(result);
                footerView.setRefreshFooterRelease(result);
                footerView.setRefreshFooterPulling(result);
            }
        }
    }

    /**
     * Posts an encrypted request for the children of parent id. The reply is decrypted with the
     * same key and, on success, fills the cache and, if that parent is still selected, the grid.
     */
    private void requestSubCategories(final int id) {
        SecondClassifyRequestEntity requestEntity = new SecondClassifyRequestEntity();
        requestEntity.setEnc_ms(System.currentTimeMillis());
        requestEntity.setParent_id(id);
        String content = requestEntity.toJsonString();

        // The key is a SHA-256 digest of a fixed prefix joined with the request JSON. The JSON
        // includes the current time, so each request gets its own key; the observer captures it to
        // decrypt the reply.
        final byte[] key = CryptoUtils.sha256("YOUR_APP_KEY".concat(content));
        String param = CryptoUtils.buildRequestParams(key, content);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
        // The network call runs on an IO thread, and callbacks run on the main thread because they
        // touch views. bindUntilEvent ties the subscription to the fragment's DESTROY event.
        RetrofitClient.getInstance().createService(ApiService.class)
                .getSubCategoryList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String result) {
                        String decrypt = CryptoUtils.decrypt(key, result);
                        SecondClassifyResponseEntity entity = GsonUtils.fromJson(decrypt, SecondClassifyResponseEntity.class);

                        // A reply that does not parse, or whose code is not the success code, is
                        // handled as a failure.
                        if (entity == null || entity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(result);
                            return;
                        }

                        List<SecondClassifyItem> list = entity.getSubCategory();
                        // The user may have switched categories while this request ran. The grid
                        // is updated only for the still-selected parent, but the list is cached
                        // either way.
                        if (isSelectedParent(id)) {
                            subErrorView.setVisibility(View.GONE);
                            subAdapter.setClassifies(list);
                        }

                        // This String key is the cache key; from here to the end of onNext it
                        // shadows the byte[] crypto key.
                        String key = String.valueOf(id);
                        subCategoryCache.put(key, list);

                        Logger.w("requestSubCategoryList onSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void handleFailure(String result) {
                        // Failures for a parent that is no longer selected are ignored, so they
                        // never put the error view over another category's grid.
                        if (!isSelectedParent(id)) {
                            return;
                        }
                        subErrorView.setVisibility(View.VISIBLE);
                        subAdapter.setClassifies(null);
                        Logger.w("requestSubCategoryList onFailed:" + result);
                    }
                });
    }

    /**
     * True only when selectedIndex is in range, the item there is non-null and its parent id
     * equals id.
     */
    private boolean isSelectedParent(int id) {
        if (selectedIndex < 0 || selectedIndex >= topAdapter.getItemCount()) {
            return false;
        }
        FristClassifyItem item = topAdapter.getItems().get(selectedIndex);
        return item != null && item.getParent_id() == id;
    }

    /**
     * Loads the top category list with a request that holds only a timestamp, encrypted the same
     * way as requestSubCategories. A failure just shows topErrorView.
     */
    private void requestTopCategories() {
        FristClassifyRequestEntity requestEntity = new FristClassifyRequestEntity();
        requestEntity.setEnc_ms(System.currentTimeMillis());
        String content = requestEntity.toJsonString();

        final byte[] key = CryptoUtils.sha256("YOUR_APP_KEY".concat(content));
        String param = CryptoUtils.buildRequestParams(key, content);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
        RetrofitClient.getInstance().createService(ApiService.class)
                .getTopCategoryList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String result) {
                        String decrypt = CryptoUtils.decrypt(key, result);
                        FristClassifyResponseEntity entity = GsonUtils.fromJson(decrypt, FristClassifyResponseEntity.class);
                        // An empty or missing category list counts as a failure, so the error view
                        // appears instead of a blank list.
                        if (entity == null || entity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()
                                || entity.getTopCategory() == null || entity.getTopCategory().isEmpty()) {
                            handleFailure(result);
                            return;
                        }

                        // A reload always restarts at the first category, and the cache is cleared
                        // so lists from a previous load are never reused.
                        selectedIndex = 0;

                        topErrorView.setVisibility(View.GONE);
                        subCategoryCache.clear();
                        FristClassifyItem item = entity.getTopCategory().get(0);
                        item.setSelect(true);
                        // The sub request goes out before setItems. Its reply is delivered later
                        // through the main-thread scheduler, after this onNext has finished, so
                        // isSelectedParent already sees the new list and index 0.
                        requestSubCategories(item.getParent_id());

                        topAdapter.setItems(entity.getTopCategory());
                        updateRefreshTexts();

                        Logger.w("requestTopCategoryList onSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Only the error view is shown; whatever list the adapter already holds is
                    // left in place.
                    private void handleFailure(String result) {
                        topErrorView.setVisibility(View.VISIBLE);
                        Logger.w("requestTopCategoryList onFailed:" + result);
                    }
                });
    }
}
