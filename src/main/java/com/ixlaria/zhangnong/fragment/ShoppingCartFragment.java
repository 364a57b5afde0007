/*
 * Shows the signed-in user's shopping cart as a list and lets the user select, check out or delete
 * products. initView builds the views, adapter and delete dialog; initListener wires the
 * select-all box, the adapter callback, pull-to-refresh and the bottom button; initData starts the
 * first load and needs the views from initView. loadCart and deleteCart each send an encrypted
 * JSON body through Retrofit on the io scheduler and read the decrypted reply on the main thread.
 * Both share the requesting flag, so a second request waits or is dropped. After a change the cart
 * count is stored in AppState and broadcast, and the parent learns through stateListener or
 * countListener whether the cart is empty.
 */
package com.ixlaria.zhangnong.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.DelShoppingCartRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.MyCartRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.OrderShoppingCartRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.MyCartResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductParmItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.MyCartItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.SpecsItem;
import com.ixlaria.zhangnong.adapter.MyCartAdapter;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;
import com.ixlaria.zhangnong.net.IndexStringCallback;
import com.ixlaria.zhangnong.net.StringCallback;
import com.ixlaria.zhangnong.ui.activity.CartPayDetailActivity;
import com.ixlaria.zhangnong.ui.base.BaseLazyFragment;
import com.ixlaria.zhangnong.ui.view.ToastDialog;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.StringUtils;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ShoppingCartFragment extends BaseLazyFragment {

    /**
     * totalPriceView shows the sum of the selected products; checkoutButton reads either checkout
     * or delete, depending on editMode.
     */
    private TextView totalPriceView, checkoutButton;
    private MyCartAdapter cartAdapter;
    private View emptyView;
    /**
     * When true, the bottom button deletes the selected products instead of opening checkout;
     * lazyInit restyles the button to match.
     */
    private boolean editMode;
    /**
     * Receives "1" when there is no user, the cart is empty or the login has expired, "0" when the
     * cart has items, and "" after a delete empties the cart or nothing is selected for deletion.
     */
    private StringCallback stateListener;
    /**
     * When set, it replaces stateListener for load results: index 1 means the cart is empty and 0
     * means it has items.
     */
    private IndexStringCallback countListener;
    private CheckBox selectAllCheckBox;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set while the code itself checks or unchecks the select-all box, so the box's listener does
     * not push that state back to every item.
     */
    private boolean ignoreCheckChange = false;
    /**
     * Shared by loadCart and deleteCart. It is set before a request is sent and cleared when the
     * reply or error is handled.
     */
    private boolean requesting = false;
    /**
     * Records a loadCart call that arrived while a request was in flight. onComplete of the cart
     * load runs one more load for it.
     */
    private boolean reloadPending = false;
    /**
     * Reused for each delete: it is cleared and refilled, then handed to the request entity. The
     * same list later tells the adapter which rows to remove.
     */
    private List<CartProductParmItem> selectedProducts = new ArrayList<>();
    /**
     * Confirmation dialog for deleting the selected products; its callback is cartEventListener.
     */
    private ToastDialog loadingDialog3;
    /**
     * In edit mode the button opens the delete confirmation. Otherwise it turns the selected
     * products into an order request and opens the payment screen.
     */
    private View.OnClickListener checkoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_checkout){
                if(editMode){
                    // With nothing selected, only a toast is shown and no dialog opens.
                    if(cartAdapter.hasSelected()) {
                        loadingDialog3.show();
                    }else{
                        Toast.makeText(activity, R.string.please_select_delete_goods, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    List<CartProductItem> products = cartAdapter.getSelectedProducts();
                    // Checkout needs at least one selected product.
                    if(products == null || products.isEmpty()){
                        Toast.makeText(activity, R.string.please_select_goods, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Without a logged-in user the click does nothing, because the request needs
                    // the user's token and id.
                    if(AppState.getUserInfo() != null) {
                        List<CartProductParmItem> cartProductParmItems = new ArrayList<>();
                        // Each selected product becomes an id plus, when it has specs, the specs
                        // id. Products without specs keep the parm item's default specs id.
                        for(CartProductItem cartProductItem : products){
                            CartProductParmItem parmItem = new CartProductParmItem();
                            parmItem.setProduct_id(cartProductItem.getId());
                            if(cartProductItem.getSpecs() != null) {
                                parmItem.setSpecsId(cartProductItem.getSpecs().getId());
                            }
                            cartProductParmItems.add(parmItem);
                        }
                        OrderShoppingCartRequestEntity requestEntity = new OrderShoppingCartRequestEntity();
                        requestEntity.setToken(AppState.getUserInfo().getToken());
                        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                        requestEntity.setProduct_list(cartProductParmItems);
                        Intent intent = new Intent(activity, CartPayDetailActivity.class);
                        // The order request is passed as a JSON string, so the payment screen can
                        // rebuild it from the extra.
                        intent.putExtra("product_list", requestEntity.toJsonString());
                        intent.putExtra("pay_from", 1);
                        activity.startActivity(intent);
                    }
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.layout_shopping_cart_page;
    }

    /**
     * Only stores the callback; it does not trigger a load, unlike setCountListener.
     */
    public void setStateListener(StringCallback stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Setting this listener reloads the cart right away, so the new listener receives the empty or
     * non-empty result.
     */
    public void setCountListener(IndexStringCallback countListener) {
        this.countListener = countListener;
        loadCart(false);
    }

    /**
     * Calls lazyInit, which touches checkoutButton and totalPriceView, so this needs initView to
     * have run first.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        lazyInit();
    }

    @Override
    protected void initData() {
        // The label is set to zero right away. When the load answers, updateTotalPrice overwrites
        // it.
        loadCart(false);
        totalPriceView.setText(activity.getResources().getString(R.string.goods_price_title, "0.00"));
    }

    @Override
    protected void initView() {
        emptyView = rootView.findViewById(R.id.cl_empty_view);
        emptyView.setVisibility(View.GONE);
        selectAllCheckBox = rootView.findViewById(R.id.cb_select_all);
        totalPriceView = rootView.findViewById(R.id.tv_goods_price);
        checkoutButton = rootView.findViewById(R.id.tv_checkout);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is used; the whole cart comes back in one response, so paging is
        // off.
        refreshLayout.setEnableLoadMore(false);

        RecyclerView recyclerView = rootView.findViewById(R.id.rv_my_cart);
        // Nested scrolling is turned off on the list, so it does not take part in nested scrolling
        // with a parent.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity, 0.0F, 0.0F, 10.0F, 0.0F));
        cartAdapter = new MyCartAdapter(activity);
        recyclerView.setAdapter(cartAdapter);

        loadingDialog3 = new ToastDialog(activity);
        loadingDialog3.setMessage(activity.getString(R.string.ui_delete_selected_goods));
        loadingDialog3.setCallback(cartEventListener);
    }

    /**
     * The deletion is started from onCancel; onConfirm does nothing.
     */
    private ConfirmCancelCallback cartEventListener = new ConfirmCancelCallback() {
        @Override
        public void onConfirm() {
        }

        @Override
        public void onCancel() {
            deleteSelectedProducts();
        }
    };

    @Override
    protected void initListener() {
        checkoutButton.setOnClickListener(checkoutClickListener);

        // Checking the box by hand selects or clears every item. The total is recalculated in both
        // cases, including when ignoreCheckChange suppresses the select-all.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!ignoreCheckChange) {
                    cartAdapter.selectAll(isChecked);
                }
                updateTotalPrice();
            }
        });

        // The adapter calls back after an item's selection changes; the select-all box is then
        // brought in line with the items.
        cartAdapter.setCallback(new StringCallback() {
            @Override
            public void onResult(String result) {
                List<MyCartItem> items = cartAdapter.getItems();
                if(items != null && !items.isEmpty()){
                    // Bitwise AND over 1/0 flags. For items selected, selected, not selected, the
                    // result is 1 & 1 & 0 = 0, so the box is unchecked.
                    int allSelect = 1;
                    for(MyCartItem goodsItem : items){
                        allSelect &= (goodsItem.isSelect() ? 1: 0);
                    }

                    // sync the checkbox without selecting every item again
                    ignoreCheckChange = true;
                    selectAllCheckBox.setChecked(allSelect == 1);
                    ignoreCheckChange = false;
                }
                updateTotalPrice();
            }
        });

        // Each pull starts a non-blocking load. The refresh indicator is closed after a 2000 ms
        // delay, whether or not the load has answered by then.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCart(false);
                refreshLayout.finishRefresh(2000);
            }
        });
    }

    /**
     * Sends the delete request for the products in rs and, on success, removes them from the
     * adapter and broadcasts the new count. It returns at once when rs is null or another request
     * is in flight.
     */
    private void deleteCart(final DelShoppingCartRequestEntity rs){
        if(rs == null){
            return;
        }
        if(requesting){
            return;
        }
        requesting = true;

        String json = rs.toJsonString();
        // the request key is derived from the app key and the request body
        final byte[] aesKey = CryptoUtils.sha256("APP_KEY_PLACEHOLDER".concat(json));
        final String params = CryptoUtils.buildRequestParams(aesKey, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);

        // bindUntilEvent(DESTROY) drops the reply if the fragment is destroyed first, so the
        // callbacks do not reach a destroyed fragment's views.
        RetrofitClient.getInstance().createService(ApiService.class).deleteShoppingCart(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ShoppingCartFragment.this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestDelShoppingCart onSuccess");
                        // Cleared before the reply is parsed, so both the failure paths and the
                        // success path leave the fragment free for the next request.
                        requesting = false;

                        String result = CryptoUtils.decrypt(aesKey, s);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        // A reply that does not parse, or that carries a code other than
                        // SUCCEED_TYPE, goes to handleFailure.
                        if(responseEntity == null){
                            this.handleFailure(result);
                            return;
                        }
                        if(responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()){
                            this.handleFailure(result);
                            return;
                        }
                        if(!TextUtils.isEmpty(responseEntity.getMsg())) {
                            Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Rows are removed locally from the list that was sent, rather than by
                        // reloading the cart.
                        cartAdapter.removeProducts(rs.getProduct_list());
                        updateTotalPrice();
                        // When the delete empties the cart, the parent receives "" through
                        // stateListener.
                        if(cartAdapter.getItems().isEmpty()) {
                            if(stateListener != null){
                                stateListener.onResult("");
                            }
                        }
                        // Other screens are told to refresh their cart data, then the new product
                        // count is stored and announced.
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_FRAGMENT_DATA.getValue());
                        AppState.setCartCount(cartAdapter.getProductCount());
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_GOODS_COUNT_DATA.getValue());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // Network errors carry no reply body, so handleFailure gets an empty
                        // message and shows no server text.
                        this.handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Frees the request flag and shows the server's message only when the text
                    // parses and has a non-empty msg.
                    private void handleFailure(String msg){
                        Logger.w("requestDelShoppingCart onFailed:" + msg);
                        requesting = false;
                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(msg, BaseResponseEntity.class);
                        if(baseResponseEntity != null && !TextUtils.isEmpty(baseResponseEntity.getMsg())){
                            Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Fetches the cart for the logged-in user, merges in the selection kept in AppState, fills the
     * adapter and reports empty or non-empty. When update is true, loadingDialog is shown until
     * the reply arrives; the calls shown here all pass false.
     */
    private void loadCart(boolean update) {
        // With no user there is nothing to fetch; the parent is told "1", the same signal used for
        // an empty cart.
        if (AppState.getUserInfo() == null) {
            if(stateListener != null){
                stateListener.onResult("1");
            }
            return;
        }

        if(requesting){
            // asked again while a request is in flight: reload once it is answered
            reloadPending = true;
            return;
        }
        requesting = true;

        // loadingDialog is not created in this class; it is used here with show and dismiss.
        if(update) {
            loadingDialog.show();
        }

        MyCartRequestEntity requestEntity = new MyCartRequestEntity();
        requestEntity.setToken(AppState.getUserInfo().getToken());
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        String json = requestEntity.toJsonString();
        // the request key is derived from the app key and the request body
        final byte[] aesKey = CryptoUtils.sha256("APP_KEY_PLACEHOLDER".concat(json));
        final String params = CryptoUtils.buildRequestParams(aesKey, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);

        RetrofitClient.getInstance().createService(ApiService.class).getMyCart(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ShoppingCartFragment.this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestMyCart onSuccess");
                        requesting = false;
                        // The dialog is dismissed on every reply, including the failure paths
                        // below, since handleFailure dismisses it again.
                        loadingDialog.dismiss();

                        String result = CryptoUtils.decrypt(aesKey, s);
                        MyCartResponseEntity responseEntity = GsonUtils.fromJson(result, MyCartResponseEntity.class);
                        if(responseEntity == null){
                            this.handleFailure(result);
                            return;
                        }
                        if(responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()){
                            this.handleFailure(result);
                            return;
                        }

                        // carry the locally kept selection and update time over to the server cart
                        List<CartProductItem> localItems = AppState.getCartItems();
                        if(localItems != null && !localItems.isEmpty()){
                            List<MyCartItem> serverCartList = responseEntity.getCartList();
                            if(serverCartList != null && !serverCartList.isEmpty()){
                                Iterator<MyCartItem> iterator = serverCartList.iterator();
                                while (iterator.hasNext()){
                                    MyCartItem cartItem = iterator.next();
                                    List<CartProductItem> productItems = cartItem.getProductInfo();
                                    // Groups with no products are removed from the list before it
                                    // reaches the adapter.
                                    if(productItems.isEmpty()){
                                        iterator.remove();
                                        continue;
                                    }
                                    for(CartProductItem serverCartProduct : productItems){
                                        for(CartProductItem localCartProduct : localItems){
                                            // A local product's specs id comes from its nested
                                            // specs when present, else from its own specsId field.
                                            // The server product is compared the same way below.
                                            long specsId = localCartProduct.getSpecs() != null ? localCartProduct.getSpecs().getId() : localCartProduct.getSpecsId();

                                            if(serverCartProduct.getSpecs() == null){
                                                // Both id and specs id must match. The same product
                                                // id with specs 5 locally and 6 on the server does
                                                // not match, so the server row keeps its own flags.
                                                if(serverCartProduct.getId() == localCartProduct.getId() && serverCartProduct.getSpecsId() == specsId){
                                                    serverCartProduct.setSelect(localCartProduct.isSelect());
                                                    serverCartProduct.setLastUpdateTime(localCartProduct.getLastUpdateTime());
                                                }
                                            } else {
                                                if(serverCartProduct.getId() == localCartProduct.getId() && serverCartProduct.getSpecs().getId() == specsId){
                                                    serverCartProduct.setSelect(localCartProduct.isSelect());
                                                    serverCartProduct.setLastUpdateTime(localCartProduct.getLastUpdateTime());
                                                }
                                            }
                                        }
                                    }
                                    // newest first
                                    Collections.sort(productItems, new Comparator<CartProductItem>() {
                                        @Override
                                        public int compare(CartProductItem o1, CartProductItem o2) {
                                            if(o2.getLastUpdateTime() - o1.getLastUpdateTime() > 0){
                                                return 1;
                                            } else if(o2.getLastUpdateTime() - o1.getLastUpdateTime() < 0){
                                                return -1;
                                            }
                                            return 0;
                                        }
                                    });

                                    // A group counts as selected only if all of its products are
                                    // selected. The loop stops at the first unselected product.
                                    boolean allSelect = true;
                                    for(CartProductItem productItem : productItems){
                                        allSelect &= productItem.isSelect();
                                        if(allSelect) {
                                            continue;
                                        }
                                        break;
                                    }
                                    cartItem.setSelect(allSelect);
                                }
                            }
                            cartAdapter.setItems(serverCartList);
                        } else {
                            // With no local selection kept, empty groups are still removed, but
                            // nothing is merged or sorted.
                            List<MyCartItem> serverCartList = responseEntity.getCartList();
                            if(serverCartList != null && !serverCartList.isEmpty()) {
                                Iterator<MyCartItem> iterator = serverCartList.iterator();
                                while (iterator.hasNext()){
                                    MyCartItem cartItem = iterator.next();
                                    List<CartProductItem> productItems = cartItem.getProductInfo();
                                    if(productItems.isEmpty()){
                                        iterator.remove();
                                    }
                                }
                            }
                            cartAdapter.setItems(serverCartList);
                        }
                        // The total must be recalculated after setItems, because the merged
                        // selection decides which rows count.
                        updateTotalPrice();

                        // An empty cart shows the empty view and signals "empty" to countListener
                        // (index 1) when it is set, or else to stateListener ("1").
                        if(cartAdapter.getItems().isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            if (countListener != null) {
                                countListener.onSelectIndex(1);
                            } else {
                                if(stateListener != null) {
                                    stateListener.onResult("1");
                                }
                            }
                        } else {
                            List<MyCartItem> goodsItems = cartAdapter.getItems();
                            if(goodsItems != null && !goodsItems.isEmpty()){
                                // The select-all box is checked only if every group is selected.
                                // ignoreCheckChange is false here, so checking it also runs
                                // selectAll with the same value.
                                boolean allSelect = true;
                                for(MyCartItem goodsItem : goodsItems){
                                    allSelect &= goodsItem.isSelect();
                                    if(allSelect) {
                                        continue;
                                    }
                                    break;
                                }
                                selectAllCheckBox.setChecked(allSelect);
                            } else {
                                selectAllCheckBox.setChecked(false);
                            }

                            emptyView.setVisibility(View.GONE);

                            if (countListener != null) {
                                countListener.onSelectIndex(0);
                            } else {
                                if(stateListener != null) {
                                    stateListener.onResult("0");
                                }
                            }
                        }
                        // The stored product count is refreshed after every successful load, empty
                        // or not.
                        AppState.setCartCount(cartAdapter.getProductCount());
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_GOODS_COUNT_DATA.getValue());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        this.handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                        // onComplete runs only after onNext, so a load asked for during a request
                        // that ended in onError is not replayed here.
                        if(reloadPending){
                            reloadPending = false;
                            loadCart(false);
                        }
                    }

                    // Frees the request flag and closes the loading dialog, then reports the
                    // server's reason when the message parses.
                    private void handleFailure(String msg){
                        Logger.w("requestMyCart onFailed:" + msg);
                        requesting = false;
                        loadingDialog.dismiss();
                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(msg, BaseResponseEntity.class);
                        if(baseResponseEntity != null){
                            // An expired login gets the server's message or a default
                            // token_expired text. Listeners receive LOGIN_EXPIRED_UPDATE_DATA.
                            if(baseResponseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()){
                                Toast toast = !TextUtils.isEmpty(baseResponseEntity.getMsg()) ?
                                        Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT) :
                                        Toast.makeText(activity, R.string.token_expired, Toast.LENGTH_SHORT);
                                toast.show();

                                // The cart count is reset to 0 and announced only when a
                                // stateListener is set. The parent is also told "1", as for an
                                // empty cart.
                                if(stateListener != null){
                                    stateListener.onResult("1");
                                    AppState.setCartCount(0);
                                    AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_GOODS_COUNT_DATA.getValue());
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if(!TextUtils.isEmpty(baseResponseEntity.getMsg())){
                                    Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Restyles the bottom button for the current editMode. The total price is hidden while
     * deleting, because it does not apply there.
     */
    private void lazyInit(){
        if(editMode){
            checkoutButton.setText(R.string.delete_text);
            checkoutButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_label_delete));
            totalPriceView.setVisibility(View.GONE);
        } else {
            checkoutButton.setText(R.string.go_checkout_text);
            checkoutButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_label_red));
            totalPriceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the delete request from the adapter's selected products and passes it to deleteCart.
     * When nothing is selected, it only redraws the list and sends "" to stateListener.
     */
    private void deleteSelectedProducts(){
        List<CartProductItem> products = cartAdapter.getSelectedProducts();
        if(products.isEmpty()){
            cartAdapter.notifyDataSetChanged();
            if(stateListener != null){
                stateListener.onResult("");
            }
            return;
        }

        // The shared list is cleared first, so products from an earlier delete are not sent again.
        selectedProducts.clear();
        for(CartProductItem p : products){
            // Each product is checked again for isSelect; only selected ones become request items,
            // as id plus specs id when specs exist.
            if(p.isSelect()){
                CartProductParmItem parmItem = new CartProductParmItem();
                parmItem.setProduct_id(p.getId());
                if(p.getSpecs() != null) {
                    parmItem.setSpecsId(p.getSpecs().getId());
                }
                selectedProducts.add(parmItem);
            }
        }

        // Without a logged-in user no request is built and the selection stays as it is.
        if(AppState.getUserInfo() != null) {
            DelShoppingCartRequestEntity requestEntity = new DelShoppingCartRequestEntity();
            requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
            requestEntity.setToken(AppState.getUserInfo().getToken());
            requestEntity.setProduct_list(selectedProducts);
            deleteCart(requestEntity);
        }
    }

    /**
     * Sums the price of each selected product and writes it into the price label. Returns early
     * before initView has created the adapter.
     */
    private void updateTotalPrice() {
        if(cartAdapter == null){
            return;
        }
        List<MyCartItem> items = cartAdapter.getItems();
        if(items != null && !items.isEmpty()) {
            double totalPrice = 0;
            for (MyCartItem cartItem : items) {
                List<CartProductItem> productItems = cartItem.getProductInfo();
                if(productItems == null || productItems.isEmpty()){
                    continue;
                }
                for(CartProductItem cartProductItem : productItems) {
                    if (cartProductItem.isSelect()) {
                        // cart_num is held as a string and parsed with Integer.parseInt, so it
                        // must be a whole decimal number.
                        int cartNum = Integer.parseInt(cartProductItem.getCart_num());
                        SpecsItem specsItem = cartProductItem.getSpecs();
                        // Only products with specs add to the sum. For specsPrice 12.5 and
                        // cart_num "3", the row adds 37.5; adding another 2.0 × 1 gives 39.5,
                        // which formatPrice then formats.
                        if(specsItem != null) {
                            double rowPrice = specsItem.getSpecsPrice() * cartNum;
                            totalPrice += rowPrice;
                        }
                    }
                }
            }
            totalPriceView.setText(activity.getResources().getString(R.string.goods_price_title, StringUtils.formatPrice(totalPrice + "")));
        } else {
            // An empty or null list shows 0.00, the same text initData starts with.
            totalPriceView.setText(activity.getResources().getString(R.string.goods_price_title, "0.00"));
        }
    }
}
