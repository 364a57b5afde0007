/*
 * Shows one shop's products in a vertical RecyclerView through RecommendAdapter, with
 * pull-to-refresh and load-more. setShopInfo can hand in the shop id and first product list before
 * the views exist; the list is kept in productItems and initData pushes it once the adapter
 * exists. Refresh requests page 1 and load-more requests currentPage + 1 through
 * requestShopDetail, which encrypts the request, decrypts the reply and either replaces or appends
 * items. The loading flag allows one request at a time and is cleared on every success, failure
 * and unparseable reply.
 */
package com.ixlaria.zhangnong.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.ShopDetailRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ShopDetailResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.RecommendItem;
import com.ixlaria.zhangnong.adapter.RecommendAdapter;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseLazyInputFragment;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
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
 * 店铺详情模式Fragment
 */
public class ShopDetailFragment extends BaseLazyInputFragment {
    private SmartRefreshLayout refreshLayout;// 下拉刷新控件
    private RecommendAdapter productAdapter;// 商品列表数据适配器
    private List<RecommendItem> productItems = new ArrayList<>();// 商品明细
    /**
     * Empty until setShopInfo supplies a value; refresh and load-more send whatever it holds.
     */
    private String shopId = "";// 店铺ID
    /**
     * Last page loaded with items; it advances only when a page returns products, so an empty page
     * leaves it unchanged.
     */
    private int currentPage = 1;// 加载更多时资源页码
    private boolean loading = false;// 防止加载时重复操作

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_detail;
    }


    /**
     * 接收外部输入的店铺基本信息
     *
     * @param shopId          店铺ID
     * @param productItemList 店铺内商品明细
     */
    public void setShopInfo(String shopId, List<RecommendItem> productItemList) {
        // A null or empty list is ignored entirely, keeping the earlier shop id and items.
        if (productItemList == null || productItemList.isEmpty()) {
            return;
        }
        this.shopId = shopId;
        productItems.clear();
        productItems.addAll(productItemList);
        // Before initView creates the adapter, the items wait in productItems for initData.
        if (productAdapter == null || productItems.isEmpty()) {
            return;
        }
        productAdapter.replaceItems(productItems);
    }

    @Override
    protected void initData() {
        if (productAdapter != null && !productItems.isEmpty()) {
            productAdapter.replaceItems(productItems);
        }
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);

        // 商店各类商品数据列表
        RecyclerView shopRecyclerView = (RecyclerView) rootView.findViewById(R.id.shop_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shopRecyclerView.setLayoutManager(layoutManager);
        shopRecyclerView.addItemDecoration(new SpaceItemDecoration(activity, 0f, 0f, 1f, 0f));
        productAdapter = new RecommendAdapter(activity);
        shopRecyclerView.setAdapter(productAdapter);
    }

    @Override
    protected void initListener() {
        // 下拉刷新
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // 加载更多
                requestShopDetail(shopId, currentPage + 1);
                refreshlayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // 刷新
                requestShopDetail(shopId, 1);
                refreshlayout.finishRefresh(2000);
            }
        });
    }

    /**
     * 请求店铺其它商品详情
     *
     * @param shopId 店铺ID
     * @param page   页码参数
     */
    private void requestShopDetail(String shopId, int page) {
        // While a request runs, a new refresh or load-more is dropped rather than queued.
        if (loading) {// 防止重复操作
            return;
        }
        loading = true;
        ShopDetailRequestEntity entity = new ShopDetailRequestEntity();
        entity.setShop_id(shopId);
        entity.setPageNum(page + "");
        String jsonEntity = entity.toJsonString();
        // 由盐值和请求内容生成密钥
        final byte[] key = CryptoUtils.sha256("YOUR_REQUEST_SALT".concat(jsonEntity));
        // The key is a SHA-256 digest of the fixed salt joined with this request's JSON; the
        // observer reuses the same key to decrypt the reply.
        String value = CryptoUtils.buildRequestParams(key, jsonEntity);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        // Results arrive on the main thread so the adapter and refresh layout can be updated;
        // bindUntilEvent(DESTROY) disposes the subscription when the fragment is destroyed.
        apiService.getShopDetail(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        result = CryptoUtils.decrypt(key, result);
                        ShopDetailResponseEntity responseEntity = GsonUtils.fromJson(result, ShopDetailResponseEntity.class);
                        // A reply that parses to null only clears loading; nothing is shown.
                        if (responseEntity == null) {
                            loading = false;
                            return;
                        }
                        if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {// 数据加载成功
                            // Page 1 replaces the list; a later page appends, or marks no more
                            // data when empty. E.g. with currentPage 2, load-more asks for 3:
                            // returned items make currentPage 3, an empty list leaves it at 2 and
                            // puts the layout in its no-more-data state.
                            if (page == 1) {// 第一页
                                productAdapter.replaceItems(responseEntity.getProductList());
                                currentPage = page;
                            } else {// 还有更多
                                if (responseEntity.getProductList() == null || responseEntity.getProductList().isEmpty()){
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    productAdapter.appendItems(responseEntity.getProductList());
                                    currentPage = page;
                                }
                            }
                            loading = false;
                            Logger.w("requestShopDetail onSuccess");
                        } else {// 请求失败
                            handleFailure(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Clears loading so the next refresh or load-more can run; failures are only
                    // logged.
                    private void handleFailure(String result) {
                        loading = false;
                        Logger.w("requestShopDetail onFailed:" + result);
                    }
                });
    }
}
