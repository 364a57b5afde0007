/*
 * Shows a product list fed by one of two encrypted endpoints: a category and keyword search, or a
 * list near the last location fix from the Tencent location SDK. The isLoadingEmpty flag picks the
 * source: requestProductSearch clears it and loadProducts sets it, so pull-to-refresh and
 * bottom-of-list paging repeat whichever source ran last. Both list requests share isLoading,
 * which lets only one of them run at a time, isLoadingMore, which stops repeated bottom triggers,
 * and currentPage, which advances only when a page with items arrives. Each request turns an
 * entity into JSON, derives a key from KEY_SALT plus that JSON, encrypts the body, and decrypts
 * the reply with the same key. The views, adapter and layout managers are created in initView, so
 * the loading, sorting and switching methods expect it to have run first.
 */
package com.ixlaria.zhangnong.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AddShoppingCartRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.ProdListRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.ProductSearchRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AddShoppingCartResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ProdListResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ProductSearchResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.PlaceInsideItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProductTypeItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.RecommendItem;
import com.ixlaria.zhangnong.adapter.RecommendAdapter2;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseLazyInputFragment;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.ui.view.SpacingItemDecoration;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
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
 * Keeps both layout managers and both decorations for its lifetime, so the same adapter can move
 * between a linear list and a two-column grid without being rebuilt.
 */
public class ProductListFragment extends BaseLazyInputFragment {
    //请求加密密钥前缀
    private static final String KEY_SALT = "YOUR_KEY_SALT";

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;         //普通排列
    private SpaceItemDecoration listDecoration;              //分割线，ListView
    private StaggeredGridLayoutManager staggeredLayoutManager; //交错排列，2列
    private SpacingItemDecoration gridDecoration;            //分割线，GridView

    private SmartRefreshLayout refreshLayout;
    private View emptyView;         //空视图
    private View permissionTipView; //位置权限提示
    /**
     * Last page number that arrived with items. Paging asks for currentPage + 1. It starts at 0,
     * and any successful first page sets it to 1.
     */
    private int currentPage = 0;
    private RecommendAdapter2 productAdapter;  //商品数据
    /**
     * One object shared by every search. lazyInit, updateSearchCondition and the sort methods
     * change fields on it and send it again, so earlier settings stay unless they are overwritten.
     */
    private ProductSearchRequestEntity searchRequest = new ProductSearchRequestEntity(); //搜索条件
    /**
     * Read only by lazyInit, so it must be set through setCategory before lazyInit runs to affect
     * the search.
     */
    private ProductTypeItem category;
    /**
     * Gate shared by requestProductSearch and loadProducts. While it is true, both return without
     * sending anything. Every success and failure path of their responses clears it.
     */
    private boolean isLoading = false;
    /**
     * Localized text of the "all" choice. A province or city equal to it is sent as an empty
     * string.
     */
    private String allLabel = "";
    private boolean isScrolling;                       //是否正在检查浮层
    private int firstVisiblePosition = 0;              //第一个可见Item的索引
    private boolean isLoadingMore = false;             //是否正在加载更多数据
    /**
     * True after loadProducts or showEmptyState and false after requestProductSearch. Refresh and
     * paging read it to choose which request to repeat.
     */
    private boolean isLoadingEmpty;                    //是否按定位加载商品列表

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_content_list;
    }

    /**
     * Starts the first search page with whatever category was set beforehand.
     */
    @Override
    protected void initData() {
        lazyInit();
    }

    @Override
    protected void initView() {
        // Cached so requestProductSearch can compare province and city against it.
        allLabel = activity.getResources().getString(R.string.shopping_all);
        refreshLayout = rootView.findViewById(R.id.layout_refresh_content_list);
        // The refresh layout's own load-more is off. Paging is driven by the scroll listener in
        // initListener instead.
        refreshLayout.setEnableLoadMore(false);
        emptyView = rootView.findViewById(R.id.empty_content);
        permissionTipView = rootView.findViewById(R.id.layout_permission_tip);

        recyclerView = rootView.findViewById(R.id.rlv_content_list);
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Built now but attached only when switchLayoutManager switches to list mode.
        listDecoration = new SpaceItemDecoration(activity, 0F, 0F, 1F, 0F);

        // Grid mode is the starting layout. Both managers share firstVisiblePosition, so switching
        // can keep the reading position.
        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets the staggered manager move items between the two spans to close gaps left after
        // data changes.
        staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(staggeredLayoutManager);
        gridDecoration = new SpacingItemDecoration(10);
        // Only the grid decoration is attached at first. switchLayoutManager removes one
        // decoration and adds the other on each switch.
        recyclerView.addItemDecoration(gridDecoration);

        productAdapter = new RecommendAdapter2(activity);
        recyclerView.setAdapter(productAdapter);
        // A goods click adds one unit of that item to the cart instead of opening anything.
        productAdapter.setOnItemClickListener(new RecommendAdapter2.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(View view, RecommendItem recommendItem) {
                addToCart(recommendItem);
            }
        });
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh reloads page 1 from whichever source was used last.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (isLoadingEmpty) {
                    // Location mode waits 800 ms before reloading. The keyword field is read when
                    // the Runnable runs, not when the refresh starts.
                    ProductListFragment.this.refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadProducts(1, keyword);
                        }
                    }, 800);
                } else {
                    requestProductSearch(searchRequest, 1);
                }
                // Closes the refresh indicator after a 2000 ms delay, whether or not the request
                // has returned.
                refreshLayout.finishRefresh(2000);
            }
        });

        // On each scroll event, records the visible range, asks for the next page once the list
        // cannot scroll further down, and hides the adapter's cover when its position leaves the
        // visible range.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastPos = 0;    //lastPos:可见的最后一个位置
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The current manager is checked on every event because switchLayoutManager can
                // swap it at any time.
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    // Only span 0 is read for the first visible position. The last visible
                    // position is the largest one over both columns.
                    int[] firstPositions = staggeredLayoutManager.findFirstVisibleItemPositions(null);
                    if (null != firstPositions) {
                        firstVisiblePosition = firstPositions[0];
                    }

                    // Example: with last visible positions {7, 8} in the two columns, lastPos
                    // becomes 8.
                    int[] lastPositions = staggeredLayoutManager.findLastVisibleItemPositions(null);
                    if (null != lastPositions) {
                        for (int pos : lastPositions) {
                            lastPos = Math.max(lastPos, pos);
                        }
                    }
                } else {
                    // List mode reads both ends of the range directly from the linear manager.
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    lastPos = linearLayoutManager.findLastVisibleItemPosition();
                }

                //更新数据
                if (!isLoadingMore) {
                    //滑到底部时
                    if (!recyclerView.canScrollVertically(1)) {
                        // Set before the delayed post so further scroll events at the bottom don't
                        // queue more loads. It is cleared when the load finishes or is refused.
                        isLoadingMore = true;
                        // Posts through the RecyclerView's handler with a 300 ms delay. The mode
                        // flag and currentPage are read when the Runnable runs.
                        ProductListFragment.this.recyclerView.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isLoadingEmpty) {
                                    // In location mode, the next page is fetched only with fine
                                    // location permission. Otherwise the flag is reset so a later
                                    // scroll can try again.
                                    if (ContextCompat.checkSelfPermission(ZhangNongApplication.getInstance(),
                                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        loadProducts(currentPage + 1, keyword);
                                    } else {
                                        isLoadingMore = false;
                                    }
                                } else {
                                    // Search paging sends the same shared request object, so the
                                    // current filters and sort still apply.
                                    requestProductSearch(searchRequest, currentPage + 1);
                                }
                            }
                        }, 300);
                    }
                }

                //如果超出范围，则隐藏
                if (isScrolling) {
                    return;
                }
                // Set only while the cover check below runs. Any call that arrives meanwhile
                // returns at the check above.
                isScrolling = true;
                // The cover is hidden once its position falls outside
                // firstVisiblePosition..lastPos. With a range of 4 to 11, a cover at 2 or 12 is
                // hidden and one at 7 stays.
                if (productAdapter.hasCover()) {
                    int coverPos = productAdapter.getCoverPosition();
                    if (coverPos < firstVisiblePosition || coverPos > lastPos) {
                        productAdapter.hideCover();
                    }
                }
                isScrolling = false;
            }
        });

        // The tap goes on only when ClickUtils.isFastClick returns true. Otherwise it is dropped.
        permissionTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                openLocationSettings();
            }
        });
    }

    /**
     * Copies the category's parent id, classify id and keyword (if one is set) into searchRequest,
     * then clears both sort fields and requests page 1. Without a category, only the sort fields
     * change. A parent id whose text is "0" is later sent as empty by requestProductSearch.
     */
    public void lazyInit() {
        if (category != null) {
            searchRequest.setParent_type_id(String.valueOf(category.getParent_id()));
            searchRequest.setType_id(category.getClassify_id());
            if (!TextUtils.isEmpty(category.getKeyword())) {
                searchRequest.setKeywords(category.getKeyword());
            }
        }
        // Clears both sort fields so the first page carries neither value that the sort methods
        // set.
        searchRequest.setSalenum_sort("");
        searchRequest.setPrice_sort("");

        requestProductSearch(searchRequest, 1);
    }

    /**
     * 请求商品搜索
     */
    private void requestProductSearch(final ProductSearchRequestEntity request, final int pageNum) {
        // Cleared even when the request is refused below, so refresh and paging switch to search
        // mode right away.
        isLoadingEmpty = false;

        if (!NetworkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, R.string.shopping_net_error, Toast.LENGTH_SHORT).show();
            // Without network, the items already shown stay in place. Only the load state and
            // paging flag change.
            productAdapter.setLoadState(3);
            isLoadingMore = false;
            return;
        }
        if (request == null) {
            productAdapter.setLoadState(3);
            isLoadingMore = false;
            return;
        }
        // While either list request is in flight, this call does nothing and leaves isLoadingMore
        // alone. The running request clears that flag when it ends.
        if (isLoading) {
            return;
        }

        productAdapter.setLoadState(1);
        isLoading = true;
        // Copies the search keyword into the shared keyword field, so a later location-mode load
        // reuses it.
        keyword = request.getKeywords();

        // The request object is changed in place. The page number and any fields emptied below
        // stay on searchRequest for later calls.
        request.setPageNum("" + pageNum);
        // Ids of "0" and the "all" label are sent as empty strings. A province equal to allLabel
        // goes out as "", while a real province name passes unchanged.
        if (TextUtils.equals(request.getParent_type_id(), "0")) {
            request.setParent_type_id("");
        }
        if (TextUtils.equals(request.getType_id(), "0")) {
            request.setType_id("");
        }
        if (TextUtils.equals(request.getProduction_province(), allLabel)) {
            request.setProduction_province("");
        }
        if (TextUtils.equals(request.getProduction_city(), allLabel)) {
            request.setProduction_city("");
        }
        String reqJson = request.toJsonString();
        // The key depends on the whole request JSON, so it differs from request to request. It is
        // final so onNext can decrypt the reply with the same key.
        final byte[] key = CryptoUtils.generateKey(KEY_SALT.concat(reqJson));
        String requestBodyJson = CryptoUtils.encrypt(key, reqJson);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                requestBodyJson);
        // The call runs on the IO scheduler and delivers on the main thread. The subscription is
        // bound to end at the fragment's DESTROY event.
        RetrofitClient.getInstance().createService(ApiService.class).searchProducts(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull String responseBody) {
                        String responseJson = CryptoUtils.decrypt(key, responseBody);
                        ProductSearchResponseEntity responseEntity = GsonUtils.fromJson(responseJson, ProductSearchResponseEntity.class);
                        // A reply that can't be parsed, or that has any code other than the
                        // success code, is handled as a failure.
                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(responseJson);
                            return;
                        }
                        // A first page replaces the adapter's items, toggles the empty view, hides
                        // the permission tip and scrolls back to the top.
                        if (pageNum == 1) {
                            productAdapter.setItems(responseEntity.getShops());
                            if (responseEntity.getShops() == null || responseEntity.getShops().size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                permissionTipView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                permissionTipView.setVisibility(View.GONE);
                                // A first page of fewer than 10 items sets load state 2, otherwise
                                // state 1. For example, 7 items give 2 and 10 items give 1.
                                if (responseEntity.getShops().size() < 10) {
                                    productAdapter.setLoadState(2);
                                } else {
                                    productAdapter.setLoadState(1);
                                }
                            }
                            currentPage = pageNum;
                            recyclerView.scrollToPosition(0);
                        } else {
                            // On later pages, an empty or null list sets load state 2 and leaves
                            // currentPage unchanged, so the next bottom scroll asks for the same
                            // page number again.
                            if (responseEntity.getShops() == null || responseEntity.getShops().isEmpty()) {
                                productAdapter.setLoadState(2);
                            } else {
                                productAdapter.appendItems(responseEntity.getShops());
                                currentPage = pageNum;
                            }
                        }
                        // Both flags are cleared only after the list has been updated.
                        isLoading = false;
                        isLoadingMore = false;
                        Logger.w("requestProductSearch onSuccess");
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        Logger.e(throwable, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // A search failure only resets the flags and logs. The list, empty view and
                    // tip keep their previous state.
                    private void handleFailure(String message) {
                        isLoading = false;
                        isLoadingMore = false;
                        Logger.w("requestProductSearch onFailed:" + message);
                    }
                });
    }

    /**
     * Adds one unit of the item to the cart for the stored user. It does nothing if the item is
     * null or no user info exists. It is not gated by isLoading, and its subscription is not bound
     * to the fragment lifecycle.
     */
    private void addToCart(RecommendItem recommendItem) {
        if (recommendItem == null) {
            return;
        }
        if (AppState.getUserInfo() == null) {
            return;
        }
        final AddShoppingCartRequestEntity request = new AddShoppingCartRequestEntity();
        request.setUser_id(AppState.getUserInfo().getUser_id());
        request.setToken(AppState.getUserInfo().getToken());
        request.setProduct_id(String.valueOf(recommendItem.getId()));
        request.setSpecsId(recommendItem.getSpecsId());
        request.setNum(1);
        request.setSource_id(0);
        String reqJson = request.toJsonString();
        // Same key scheme as the list requests. The key is final so the reply can be decrypted in
        // onNext.
        final byte[] key = CryptoUtils.generateKey(KEY_SALT.concat(reqJson));
        String requestBodyJson = CryptoUtils.encrypt(key, reqJson);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                requestBodyJson);

        RetrofitClient.getInstance().createService(ApiService.class).addShoppingCart(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull String responseBody) {
                        Logger.w("requestAddShoppingCart onSuccess");
                        String responseJson = CryptoUtils.decrypt(key, responseBody);
                        AddShoppingCartResponseEntity responseEntity = GsonUtils.fromJson(responseJson, AddShoppingCartResponseEntity.class);
                        // On a non-success code, the decrypted JSON is passed on so handleFailure
                        // can read the server's code and message.
                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(responseJson);
                            return;
                        }
                        // A server message takes precedence over the local success text.
                        if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                            Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, R.string.shopping_add_cart_success, Toast.LENGTH_SHORT).show();
                        }
                        //记录加入购物车的商品，设置选中状态
                        try {
                            // Records the product locally as selected, stamped with the current
                            // time. If the product id doesn't parse as a long, the local record is
                            // skipped, but listeners are still notified below.
                            CartProductItem cartItem = new CartProductItem();
                            cartItem.setId(Long.parseLong(request.getProduct_id()));
                            cartItem.setSelect(true);
                            cartItem.setSpecs_id(request.getSpecsId());
                            // Both spec id fields of the cart item get the same value from the
                            // request.
                            cartItem.setSpecsId(request.getSpecsId());
                            cartItem.setLastUpdateTime(System.currentTimeMillis());
                            AppState.addCartItem(cartItem);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Listeners get the cart-update value on every success path, including
                        // when the local record failed.
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_DATA.getValue());
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Transport errors carry no server reply, so handleFailure receives an
                        // empty string.
                        Logger.e(throwable, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Parses the message as a base response. A null result gives the generic
                    // failure toast. The expired code shows the server message or the
                    // login-expired text, then notifies listeners of the expired login. Any other
                    // code shows the server message or the generic failure text.
                    private void handleFailure(String message) {
                        Logger.w("requestAddShoppingCart onFailed:" + message);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(message, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            Toast.makeText(activity, R.string.shopping_add_cart_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.shopping_login_expired, Toast.LENGTH_SHORT).show();
                            }
                            AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                        } else {
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.shopping_add_cart_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    //转换为推荐商品列表
    private List<RecommendItem> toRecommendItems(List<PlaceInsideItem> productItems) {
        List<RecommendItem> recommendItems = new ArrayList<>();
        if (productItems == null || productItems.isEmpty()) {
            return recommendItems;
        }
        for (PlaceInsideItem productItem : productItems) {
            RecommendItem recommendItem = new RecommendItem();
            recommendItem.setParent_type_id(productItem.getParent_type_id());
            recommendItem.setThumbnail(productItem.getThumbnail());
            recommendItem.setType_name(productItem.getType_name());
            recommendItem.setProduction_city(productItem.getProduction_city());
            recommendItem.setType_id(productItem.getType_id());
            // The specs image fills the carousel image field, and the specs price is turned into a
            // String for the price field.
            recommendItem.setCarousel_img(productItem.getSpecsImg());
            recommendItem.setTag_list(productItem.getTags());
            recommendItem.setShop_id(productItem.getShop_id());
            recommendItem.setName(productItem.getName());
            recommendItem.setIs_ems(productItem.getIs_ems());
            recommendItem.setPrice(String.valueOf(productItem.getSpecsPrice()));
            recommendItem.setId(productItem.getId());
            recommendItem.setState(productItem.getState());
            recommendItem.setProduction_province(productItem.getProduction_province());
            recommendItem.setVirtual_num(productItem.getVirtual_num());
            recommendItem.setIntroduction(productItem.getIntroduction());
            recommendItem.setAct_type(productItem.getAct_type());
            recommendItem.setRule_state(productItem.getRule_state());
            recommendItem.setSpecsId(productItem.getSpecsId());
            recommendItems.add(recommendItem);
        }
        return recommendItems;
    }

    //更新检索条件
    public void updateSearchCondition(ProductSearchRequestEntity conditionItem) {
        if (conditionItem == null) {
            return;
        }
        searchRequest.setProduction_province(conditionItem.getProduction_province());
        searchRequest.setProduction_city(conditionItem.getProduction_city());
        if (productAdapter != null) {
            requestProductSearch(searchRequest, 1);
        }
    }

    /**
     * Has an effect only if set before lazyInit runs. Later calls change nothing until lazyInit
     * runs again.
     */
    public void setCategory(ProductTypeItem category) {
        this.category = category;
    }

    /**
     * Changes only the field used by location mode. Search mode takes its keyword from
     * searchRequest.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    //切换LayoutManager
    public void switchLayoutManager(boolean isPrimary) {
        if (isPrimary) {
            recyclerView.removeItemDecoration(gridDecoration);
            recyclerView.addItemDecoration(listDecoration);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The adapter is told the mode so its items match the new manager.
            productAdapter.setGridMode(false);
            recyclerView.requestLayout();
            linearLayoutManager.scrollToPositionWithOffset(firstVisiblePosition, 0);
        } else {
            recyclerView.removeItemDecoration(listDecoration);
            recyclerView.addItemDecoration(gridDecoration);
            recyclerView.setLayoutManager(staggeredLayoutManager);
            productAdapter.setGridMode(true);
            recyclerView.requestLayout();
            staggeredLayoutManager.scrollToPositionWithOffset(firstVisiblePosition, 0);
        }
    }

    //按销量排序
    public void sortBySales() {
        // Each sort method clears the other sort field and requests page 1 again. Before initView,
        // nothing is sent, but the setting is kept for the next search.
        searchRequest.setPrice_sort("");
        searchRequest.setSalenum_sort("1");
        if (productAdapter != null) {
            requestProductSearch(searchRequest, 1);
        }
    }

    //按价格升序
    public void sortByPriceAsc() {
        // Price sort uses "1" here and clears the sales sort.
        searchRequest.setPrice_sort("1");
        searchRequest.setSalenum_sort("");
        if (productAdapter != null) {
            requestProductSearch(searchRequest, 1);
        }
    }

    //按价格降序
    public void sortByPriceDesc() {
        // Same as the ascending sort, but with "2" in price_sort.
        searchRequest.setPrice_sort("2");
        searchRequest.setSalenum_sort("");
        if (productAdapter != null) {
            requestProductSearch(searchRequest, 1);
        }
    }

    ////////////////////////////获取城市信息
    //打开位置设置界面
    private void openLocationSettings() {
        // Chooses by GPS state and permission. With no LocationManager, or with GPS on and
        // permission granted, it just starts locating. With GPS on but no permission, it opens
        // this app's details screen. With GPS off, it shows a toast and opens the location source
        // settings.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            startLocation();
            return;
        }
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Intent intent;
        if (ok) {
            if (ContextCompat.checkSelfPermission(ZhangNongApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startLocation();
                return;
            } else {
                intent = new Intent();
                // Below API 17, the app details screen is opened by its explicit settings class
                // name and a package extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                } else {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.shopping_no_location, Toast.LENGTH_SHORT).show();
            intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
        // Request code 2000 is matched in onActivityResult to try locating again when the user
        // returns.
        startActivityForResult(intent, 2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from either settings screen, it starts locating and sets needsLocationRefresh
        // so the next fix reloads page 1. The tip's visibility follows the current permission.
        if (requestCode == 2000) {
            startLocation();
            needsLocationRefresh = true;
            if (ContextCompat.checkSelfPermission(ZhangNongApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                permissionTipView.setVisibility(View.GONE);
            } else {
                permissionTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Read and cleared by the location callback. When it is true, the next callback with a
     * non-null location reloads page 1 in location mode, even if that fix reported an error.
     */
    public boolean needsLocationRefresh;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    /**
     * A single listener instance, so removeUpdates can detach the same object that was registered.
     */
    private LocationListener locationListener = new LocationListener();
    /**
     * Province, city and district come from the last successful fix. They are empty until one
     * arrives and stay unchanged when a fix reports an error.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    /**
     * Shared keyword, set by setKeyword, requestProductSearch and loadProducts. Location-mode
     * refresh and paging pass it back into loadProducts.
     */
    private String keyword = "";

    /**
     * Receives single location fixes and turns a pending refresh request into a page-1 location
     * load.
     */
    public class LocationListener implements TencentLocationListener {
        /**
         * A null location is ignored completely. A non-null one updates the stored place only on
         * ERROR_OK, but it can still trigger the pending reload.
         */
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            if (location != null) {
                if (error == TencentLocation.ERROR_OK) {
                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();
                }
                if (needsLocationRefresh) {
                    needsLocationRefresh = false;
                    loadProducts(1, keyword);
                }
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    }

    /**
     * 开始获取位置信息
     */
    public void startLocation() {
        // Does nothing without fine location permission. Otherwise it creates the manager on first
        // use, detaches the listener and asks for one fresh fix delivered on the main looper.
        if (ContextCompat.checkSelfPermission(ZhangNongApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (null == locationManager) {
                initLocation();
            }
            locationManager.removeUpdates(locationListener);
            locationManager.requestSingleFreshLocation(locationRequest, locationListener, Looper.getMainLooper());
        }
    }

    //初始化定位
    private void initLocation() {
        // Built from the application context, and only once per fragment, through startLocation.
        locationManager = TencentLocationManager.getInstance(activity.getApplicationContext());
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(3);
        // GPS and indoor mode are allowed for the single-fix request.
        locationRequest.setAllowGPS(true);
        locationRequest.setIndoorLocationMode(true);
    }

    //清理位置信息
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener only if locating was ever set up. The list requests are ended by
        // their DESTROY binding.
        if (null != locationManager) {
            locationManager.removeUpdates(locationListener);
        }
    }

    //开始加载产品
    public void loadProducts(final int pageNum, String keyword) {
        // Sets location mode even when the request is refused below, so refresh and paging keep
        // using this endpoint.
        isLoadingEmpty = true;
        this.keyword = keyword;

        if (!NetworkUtils.isNetworkConnected(activity)) {
            // Without network, a first-page request also empties the list. A later-page request
            // keeps the items already shown.
            if (pageNum == 1) {
                productAdapter.setItems(null);
            }
            Toast.makeText(activity, R.string.shopping_net_error, Toast.LENGTH_SHORT).show();
            productAdapter.setLoadState(3);
            isLoadingMore = false;
            return;
        }
        // Returns early while any list request is running, like the search path.
        if (isLoading) {
            return;
        }

        productAdapter.setLoadState(1);
        isLoading = true;
        // Unlike search mode, this builds a fresh request from the stored location on every call.
        final ProdListRequestEntity request = new ProdListRequestEntity();
        request.setIc_city(city);
        request.setIc_district(district);
        //省份处理
        String str = !TextUtils.isEmpty(province) && province.length() > 2 ? province.substring(0, 2) : province;
        request.setIc_province(str);
        request.setPageNum(pageNum);
        request.setKeywords(keyword);

        String reqJson = request.toJsonString();
        final byte[] key = CryptoUtils.generateKey(KEY_SALT.concat(reqJson));
        String requestBodyJson = CryptoUtils.encrypt(key, reqJson);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                requestBodyJson);
        // Same threading and DESTROY binding as the search request.
        RetrofitClient.getInstance().createService(ApiService.class).getIntraCityProductList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull String responseBody) {
                        String responseJson = CryptoUtils.decrypt(key, responseBody);
                        final ProdListResponseEntity responseEntity = GsonUtils.fromJson(responseJson, ProdListResponseEntity.class);
                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(responseBody);
                            return;
                        }
                        // A first page replaces the items. The permission tip shows whenever fine
                        // location permission is missing, whether or not items came back.
                        if (pageNum == 1) {
                            productAdapter.setItems(toRecommendItems(responseEntity.getProdList()));
                            if (responseEntity.getProdList() == null || responseEntity.getProdList().size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                if (ContextCompat.checkSelfPermission(ZhangNongApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    permissionTipView.setVisibility(View.GONE);
                                } else {
                                    permissionTipView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                emptyView.setVisibility(View.GONE);
                                if (ContextCompat.checkSelfPermission(ZhangNongApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    permissionTipView.setVisibility(View.GONE);
                                } else {
                                    permissionTipView.setVisibility(View.VISIBLE);
                                }
                                // The same 10-item threshold as search decides the load state for
                                // a first page.
                                if (responseEntity.getProdList().size() < 10) {
                                    productAdapter.setLoadState(2);
                                } else {
                                    productAdapter.setLoadState(1);
                                }
                            }
                            currentPage = pageNum;
                            recyclerView.scrollToPosition(0);
                        } else {
                            // On later pages, an empty list sets load state 2 and keeps
                            // currentPage, so the same page is asked for again.
                            if (responseEntity.getProdList() == null || responseEntity.getProdList().isEmpty()) {
                                productAdapter.setLoadState(2);
                            } else {
                                productAdapter.appendItems(toRecommendItems(responseEntity.getProdList()));
                                currentPage = pageNum;
                            }
                        }
                        isLoading = false;
                        isLoadingMore = false;
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        Logger.e(throwable, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // A first-page failure clears the list and shows the empty view, with the tip
                    // following the permission. A later-page failure sets state 2 if getItemCount
                    // is below 10, else 1; for example, 8 gives 2 and 25 gives 1.
                    private void handleFailure(String message) {
                        if (pageNum == 1) {
                            productAdapter.setItems(null);
                            emptyView.setVisibility(View.VISIBLE);
                            if (ContextCompat.checkSelfPermission(ZhangNongApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                permissionTipView.setVisibility(View.GONE);
                            } else {
                                permissionTipView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            productAdapter.setLoadState(productAdapter.getItemCount() < 10 ? 2 : 1);
                        }
                        isLoading = false;
                        isLoadingMore = false;
                        Logger.w("requestClassify onFailed:" + message);
                    }
                });
    }

    //显示空状态
    public void showEmptyState() {
        // Switches to location mode without sending a request, so the next refresh or bottom
        // scroll calls loadProducts. The list is cleared, the empty view shown, and the tip
        // follows the permission.
        isLoadingEmpty = true;
        productAdapter.setItems(null);
        emptyView.setVisibility(View.VISIBLE);
        if (ContextCompat.checkSelfPermission(ZhangNongApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            permissionTipView.setVisibility(View.GONE);
        } else {
            permissionTipView.setVisibility(View.VISIBLE);
        }
    }
}
