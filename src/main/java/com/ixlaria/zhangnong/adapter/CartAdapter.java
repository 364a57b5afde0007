/*
 * Binds the cart's product rows in a RecyclerView and turns row taps into encrypted cart-update
 * calls. onBindViewHolder wires each row's checkbox, minus and plus buttons, spec text and share
 * button. Count changes go through requestUpdateCartNum and spec changes through
 * requestUpdateCartProd, and the shared requesting flag keeps at most one of them in flight.
 * Selection is mirrored into AppState, and successful updates broadcast UPDATE_CART_FRAGMENT_DATA
 * for a reload. resultCallback tells the host when counts or selection change, and the single
 * SpecsDialog is reused across rows with its listener replaced on each open.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumActivityType;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumProductType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.UpdateCartNumRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.UpdateCartProdRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.UpdateCartProdResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.SpecsItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.StringCallback;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.view.SpecsDialog;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CartAdapter extends RecyclerView.Adapter {

    /**
     * Used for toasts, resources, Glide and starting activities, and as the context of the shared
     * SpecsDialog.
     */
    private Activity activity;
    /**
     * Adapter-owned list: setCartItems copies into it, while getCartItems hands out this same
     * list, so changes made through that reference reach the rows directly.
     */
    private List<CartProductItem> cartItems = new ArrayList<>();
    /**
     * True from just before a request is sent until onNext or handleFailure runs. Both request
     * methods share it, so a tap made while any update is pending is dropped without feedback.
     */
    private boolean requesting = false;
    /**
     * Set by the host and possibly null, so every use checks it. It gets an empty string after a
     * checkbox change and the response JSON after a successful count update.
     */
    private StringCallback resultCallback;

    /**
     * One dialog serves every row; each spec-text tap refills its list and replaces its listener
     * before showing it.
     */
    private SpecsDialog specsDialog;

    /**
     * Creating the dialog here ties it to the given activity for the adapter's lifetime.
     */
    CartAdapter(Activity activity){
        this.activity = activity;
        specsDialog = new SpecsDialog(this.activity);
    }

    /**
     * Sends a new item count and, on a success code, hands the decrypted response to callback and
     * then broadcasts a cart reload. It returns without sending when there is no network (with a
     * toast), when requestEntity is null, or while another request is pending. The callback only
     * runs on success, so callers apply the new count to the item and the field there.
     */
    private void requestUpdateCartNum(UpdateCartNumRequestEntity requestEntity, StringCallback callback){
        if (!NetworkUtils.isNetworkAvailable(activity)){
            Toast.makeText(activity, R.string.network_unavailable_text, Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestEntity == null){
            return;
        }

        if (requesting){
            return;
        }

        // Set only after the early returns, so a no-network or null attempt never leaves the flag
        // set.
        requesting = true;// 设置正在请求中

        String requestParams = requestEntity.toJsonString();

        // The key is the SHA-256 of a fixed prefix followed by the exact request JSON. It builds
        // the request body and also decrypts the reply, so the observer keeps it.
        final byte[] key = CryptoUtils.sha256("YOUR_APP_KEY".concat(requestParams));
        String data = CryptoUtils.buildRequestParams(key, requestParams);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        Observable<String> observable = RetrofitClient.getInstance().createService(ApiService.class).updateCartNum(requestBody);

        // The call runs on the IO scheduler and every observer method runs on the main thread,
        // which the toasts and view updates in the callbacks need.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestUpdateCartNum onSuccess");
                        // Cleared before parsing, so each path below, success or failure, leaves
                        // the adapter ready for the next tap.
                        requesting = false;

                        // Decrypted with the same key that built the request.
                        String responseData = CryptoUtils.decrypt(key, s);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(responseData, BaseResponseEntity.class);
                        if (responseEntity == null){
                            handleFailure(responseData);
                            return;
                        }

                        // Any code other than success, an expired login included, goes to
                        // handleFailure with the decrypted text so it can read the code and
                        // message again.
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()){
                            handleFailure(responseData);
                            return;
                        }

                        // The caller's update runs before the broadcast, so listeners reload after
                        // the row already shows the new count.
                        callback.onResult(responseData);
                        // 更新购物车数据
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_FRAGMENT_DATA.getValue());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "agrimall");
                        // A transport error has no body, so handleFailure gets an empty string and
                        // shows its generic message when that yields no entity.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Clears the flag and shows one toast. An expired code shows the server
                    // message or the login-expired text and broadcasts LOGIN_EXPIRED_UPDATE_DATA.
                    // Any other parsed code shows the server message or the count-failed text, and
                    // text that parses to no entity shows the count-failed text.
                    private void handleFailure(String responseData){
                        Logger.w("requestUpdateCartNum onFailed:" + responseData);
                        requesting = false;

                        BaseResponseEntity responseEntity = GsonUtils.fromJson(responseData, BaseResponseEntity.class);
                        if (responseEntity != null){
                            // Returns after the expiry broadcast so the general failure toast is
                            // not shown as well.
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()){
                                Toast toast;
                                if (!TextUtils.isEmpty(responseEntity.getMsg())){
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                }
                                else{
                                    toast = Toast.makeText(activity, R.string.login_expired_text, Toast.LENGTH_SHORT);
                                }
                                toast.show();

                                // 通知登录过期
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());

                                return;
                            }

                            Toast toast;
                            if (!TextUtils.isEmpty(responseEntity.getMsg())){
                                toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                            }
                            else{
                                toast = Toast.makeText(activity, R.string.update_goods_count_failed_text, Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }
                        else{
                            Toast.makeText(activity, R.string.update_goods_count_failed_text, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Switches a cart line to another spec by sending the cart id, spec id and count, with the
     * same guards and flag as requestUpdateCartNum. On success it records the line in AppState
     * under productId with the given selected state and broadcasts a reload. There is no caller
     * callback here, so the row changes only through that reload.
     */
    private void requestUpdateCartProd(UpdateCartProdRequestEntity requestEntity, long productId, boolean selected){
        if (!NetworkUtils.isNetworkAvailable(activity)){
            Toast.makeText(activity, R.string.network_unavailable_text, Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestEntity == null){
            return;
        }

        if (requesting){
            return;
        }

        requesting = true;// 设置正在请求中

        String requestParams = requestEntity.toJsonString();

        // Same key scheme as the count request: the hash of the prefix plus this request's JSON,
        // kept to decrypt the reply.
        final byte[] key = CryptoUtils.sha256("YOUR_APP_KEY".concat(requestParams));
        String data = CryptoUtils.buildRequestParams(key, requestParams);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        Observable<String> observable = RetrofitClient.getInstance().createService(ApiService.class).updateCartProduct(requestBody);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestUpdateCartProd onSuccess");
                        requesting = false;

                        String responseData = CryptoUtils.decrypt(key, s);
                        UpdateCartProdResponseEntity responseEntity = GsonUtils.fromJson(responseData, UpdateCartProdResponseEntity.class);
                        if (responseEntity == null){
                            handleFailure(responseData);
                            return;
                        }

                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()){
                            handleFailure(responseData);
                            return;
                        }

                        // The entry built here carries only the product id, selection, new spec id
                        // and a time stamp. AppState.addCartItem gets this new object, not the
                        // row's item.
                        try {
                            // 更新全局购物车中商品
                            CartProductItem cartItem = new CartProductItem();
                            cartItem.setId(productId);
                            cartItem.setSelect(selected);
                            // Both spec setters get the same value, so a later read of either
                            // field sees the new spec.
                            cartItem.setSpecs_id(requestEntity.getSpecsId());
                            cartItem.setSpecsId(requestEntity.getSpecsId());
                            cartItem.setLastUpdateTime(System.currentTimeMillis());
                            AppState.addCartItem(cartItem);
                        }
                        catch (NumberFormatException e){
                            e.printStackTrace();
                        }

                        // 更新购物车数据
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_FRAGMENT_DATA.getValue());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "agrimall");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Same handling as the count request's handleFailure, including the
                    // count-failed text as the fallback message.
                    private void handleFailure(String responseData){
                        Logger.w("requestUpdateCartProd onFailed:" + responseData);
                        requesting = false;

                        BaseResponseEntity responseEntity = GsonUtils.fromJson(responseData, BaseResponseEntity.class);
                        if (responseEntity != null){
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()){
                                Toast toast;
                                if (!TextUtils.isEmpty(responseEntity.getMsg())){
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                }
                                else{
                                    toast = Toast.makeText(activity, R.string.login_expired_text, Toast.LENGTH_SHORT);
                                }
                                toast.show();

                                // 通知登录过期
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());

                                return;
                            }

                            Toast toast;
                            if (!TextUtils.isEmpty(responseEntity.getMsg())){
                                toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                            }
                            else{
                                toast = Toast.makeText(activity, R.string.update_goods_count_failed_text, Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }
                        else{
                            Toast.makeText(activity, R.string.update_goods_count_failed_text, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<CartProductItem> getCartItems(){
        return cartItems;
    }

    void setResultCallback(StringCallback callback) {
        resultCallback = callback;
    }

    /**
     * Replaces the rows with the given items; null or an empty list leaves the adapter empty.
     * Items are copied into the adapter's own list, so later changes to the caller's list are not
     * seen until the next call.
     */
    public void setCartItems(List<CartProductItem> items){
        if (!this.cartItems.isEmpty()){
            this.cartItems.clear();
        }
        if (items != null && !items.isEmpty()){
            this.cartItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    // 全选
    void selectAll(boolean checked){
        // Sets the flag on every item and redraws. Rebinding removes each checkbox listener before
        // setChecked, so unlike a single tap this neither changes AppState nor calls
        // resultCallback. An empty list returns without a redraw.
        if (cartItems.isEmpty()){
            return;
        }
        for (CartProductItem item : cartItems) {
            item.setSelect(checked);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    /**
     * Fills one row from cartItems and rebinds every listener, because holders are recycled and
     * each listener captures this row's item and holder. It returns without binding when the list
     * is empty or the item is null.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (cartItems.isEmpty()){
            return;
        }
        final CartProductItem cartItem = cartItems.get(position);
        if (cartItem == null){
            return;
        }

        final CartViewHolder viewHolder = (CartViewHolder) holder;
        // The spec image is used first; when it is missing or empty, the product's carousel image
        // is used instead.
        String imgUrl = cartItem.getSpecsImg() == null ? "" : "" + cartItem.getSpecsImg();
        if (TextUtils.isEmpty(imgUrl)){
            imgUrl = cartItem.getCarousel_img();
        }
        // A comma-separated value keeps only its first URL, so "a.jpg,b.jpg" gives "a.jpg".
        if (imgUrl != null && imgUrl.contains(",")){
            imgUrl = imgUrl.split(",")[0];
        }
        // Captured for the share button, which sends the same image URL.
        final String tempUrl = imgUrl;
        // Glide is only started while the activity is alive.
        if (CacheUtils.isContextAlive(activity)){
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.ic_banner_def);
            Glide.with(activity).load(imgUrl).apply(options).into(viewHolder.productImage);
        }
        // 产品名称
        if (TextUtils.equals(cartItem.getP_type(), EnumProductType.LOCAL_PRODUCT_TYPE.getValue())){
            // A local product shows the tag over the start of the name. The name's first line is
            // indented by the tag's measured width plus its right padding, so a 40-pixel tag with
            // 8 pixels of padding gives a 48-pixel margin; later lines start at 0.
            viewHolder.localTag.setVisibility(View.VISIBLE);
            // Measured with UNSPECIFIED so the width is known before layout has run.
            viewHolder.localTag.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int paddingLeft = viewHolder.localTag.getMeasuredWidth();
            int paddingRight = viewHolder.localTag.getPaddingRight();
            int leadingMargin = paddingLeft + paddingRight;
            SpannableString spannableString = new SpannableString(cartItem.getName());
            spannableString.setSpan(new LeadingMarginSpan.Standard(leadingMargin, 0), 0,
                    spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.nameText.setText(spannableString);
        }
        else{
            viewHolder.localTag.setVisibility(View.GONE);
            viewHolder.nameText.setText(cartItem.getName());
        }
        // 产品价格
        if (cartItem.getSpecs() != null){
            // The spec price is turned into text and passed through formatPrice before it fills
            // the money format.
            String price = "" + cartItem.getSpecs().getSpecsPrice();
            price = StringUtils.formatPrice(price);
            viewHolder.priceText.setText(activity.getResources().getString(R.string.format_money_text, price));

            viewHolder.specsText.setText(activity.getResources().getString(R.string.format_specs_text, cartItem.getSpecs().getSpecsName()));
        }
        else{
            // Without a spec, both texts still go through their formats with an empty value, so a
            // recycled row does not keep the previous item's price or spec.
            viewHolder.priceText.setText(activity.getResources().getString(R.string.format_money_text, ""));
            viewHolder.specsText.setText(activity.getResources().getString(R.string.format_specs_text, ""));
        }
        // 产品数量
        viewHolder.numberEdit.setText(String.valueOf(cartItem.getCart_num()));
        // The old listener is removed first. On a recycled holder it belongs to another item, and
        // setChecked would otherwise fire it and change that item and AppState.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(cartItem.isSelect());
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A tap updates the item, adds it to or removes it from AppState, then tells the
                // host with an empty result so totals can be recomputed.
                cartItem.setSelect(isChecked);// 更新数据源
                // 添加所有选中的商品到全局对象中
                if (isChecked){
                    AppState.addCartItem(cartItem);
                }
                else{
                    AppState.removeCartItem(cartItem);
                }

                // 通知选中状态变化
                if (resultCallback != null) {
                    resultCallback.onResult("");
                }
            }
        });
        // 减1
        viewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read from the field, which only code writes because the holder
                // disables it.
                String numText = viewHolder.numberEdit.getText().toString();
                int quantity = Integer.parseInt(numText);
                // The count never drops below 1 here; at 1 the tap does nothing, and at 3 it sends
                // 2.
                if (quantity > 1){
                    quantity --;
                    final int newQuantity = quantity;
                    // The item and field change once the server accepts the count. A successful
                    // update also broadcasts UPDATE_CART_FRAGMENT_DATA for the reload.

                    // 修改购物车商品数量
                    UpdateCartNumRequestEntity updateCartNumRequestEntity = new UpdateCartNumRequestEntity();
                    updateCartNumRequestEntity.setNum(quantity);
                    updateCartNumRequestEntity.setCart_id(cartItem.getCart_id());
                    if (AppState.getUserInfo() != null){
                        updateCartNumRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                        updateCartNumRequestEntity.setToken(AppState.getUserInfo().getToken());
                    }
                    requestUpdateCartNum(updateCartNumRequestEntity, new StringCallback() {
                        @Override
                        public void onResult(String result) {
                            // Runs only after a success code, so a failed request leaves the item
                            // and the field at the old count.
                            cartItem.setCart_num(newQuantity + "");// 修改购买数量
                            viewHolder.numberEdit.setText(String.valueOf(newQuantity));
                            if (resultCallback != null) {
                                resultCallback.onResult(result);
                            }
                        }
                    });
                }
            }
        });
        // 加1
        viewHolder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numText = viewHolder.numberEdit.getText().toString();
                int quantity = Integer.parseInt(numText);
                // The upper limit is 99: at 99 the tap does nothing, and at 98 it sends 99.
                if (quantity < 99){
                    quantity ++;
                    final int newQuantity = quantity;

                    // 修改购物车商品数量
                    UpdateCartNumRequestEntity updateCartNumRequestEntity = new UpdateCartNumRequestEntity();
                    updateCartNumRequestEntity.setNum(quantity);
                    updateCartNumRequestEntity.setCart_id(cartItem.getCart_id());
                    if (AppState.getUserInfo() != null){
                        updateCartNumRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                        updateCartNumRequestEntity.setToken(AppState.getUserInfo().getToken());
                    }
                    requestUpdateCartNum(updateCartNumRequestEntity, new StringCallback() {
                        @Override
                        public void onResult(String result) {
                            cartItem.setCart_num(newQuantity + "");// 修改购买数量
                            viewHolder.numberEdit.setText(String.valueOf(newQuantity));
                            if (resultCallback != null) {
                                resultCallback.onResult(result);
                            }
                        }
                    });
                }
            }
        });
        // 分享
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils rejects are ignored.
                if (!ClickUtils.isClickAllowed()){
                    return;
                }

                // The share data holds the shop id, the product id, the row's image and name, and
                // a detail URL built from the product id. It goes to the web detail screen under
                // the "share_entity" extra.
                ShareItem shareExtraItem = new ShareItem();
                // 图片地址
                shareExtraItem.setImageUrl(tempUrl);
                // 可分享
                shareExtraItem.setCanShare(true);
                // 店铺编号
                shareExtraItem.setShopId(String.valueOf(cartItem.getShop_id()));
                // 商品编号
                shareExtraItem.setGoodsId(String.valueOf(cartItem.getId()));
                // 分享的标题
                shareExtraItem.setShareTitle(cartItem.getName());
                // 分享的网址
                shareExtraItem.setShareUrl("http://agrimall.example/h5/#/products/detail?id=" + cartItem.getId());
                Intent intent = new Intent(activity, GoodsDetailWebViewActivity.class);
                intent.putExtra("share_entity", shareExtraItem);
                activity.startActivity(intent);
            }
        });
        // 规格
        viewHolder.specsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spec dialog opens only when the item has specs to pick from.
                List<SpecsItem> specsItems = cartItem.getSpecsList();
                if (specsItems == null || specsItems.isEmpty()) {
                    return;
                }

                // Marks the cart line's current spec as selected and clears the rest. If none
                // matches, the first spec is selected: specs with ids 3 and 5 and a cart spec id
                // of 7 select spec 3.
                boolean exists = false;
                for (SpecsItem item : specsItems) {
                    if (item.getId() == cartItem.getSpecsId()){
                        exists = true;
                        item.setSelected(true);
                    }
                    else {
                        item.setSelected(false);
                    }
                }
                if (!exists){
                    // 设置为第一个规格
                    specsItems.get(0).setSelected(true);
                }

                // An empty count defaults to 1 as the dialog's starting quantity.
                String numText = cartItem.getCart_num();
                if (TextUtils.isEmpty(numText)){
                    numText = "1";
                }
                final int quantity = Integer.parseInt(numText);

                specsDialog.setSpecsList(specsItems, quantity);
                // Replacing the listener on each open binds the shared dialog to this row's item
                // and holder.
                specsDialog.setSpecsListener(new SpecsDialog.OnSpecsChangedListener() {
                    @Override
                    public void onSpecsChanged(SpecsItem oldItem, SpecsItem newItem, int newQuantity) {
                        // 规格未变
                        if (oldItem.getId() == newItem.getId()){
                            // 只修改数量
                            if (quantity != newQuantity){

                                // 修改购物车商品数量
                                UpdateCartNumRequestEntity updateCartNumRequestEntity = new UpdateCartNumRequestEntity();
                                // Same spec with a new quantity sends only a count update, and a
                                // success updates the item and field as the plus and minus buttons
                                // do.
                                updateCartNumRequestEntity.setNum(newQuantity);
                                updateCartNumRequestEntity.setCart_id(cartItem.getCart_id());
                                if (AppState.getUserInfo() != null){
                                    updateCartNumRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                                    updateCartNumRequestEntity.setToken(AppState.getUserInfo().getToken());
                                }
                                requestUpdateCartNum(updateCartNumRequestEntity, new StringCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        cartItem.setCart_num(newQuantity + "");// 修改购买数量
                                        viewHolder.numberEdit.setText(String.valueOf(newQuantity));
                                        if (resultCallback != null) {
                                            resultCallback.onResult(result);
                                        }
                                    }
                                });
                            }

                            // Returns here so an unchanged spec never reaches the spec-change
                            // request, whether or not the quantity changed.
                            return;
                        }

                        // 切换了规格，请求接口
                        UpdateCartProdRequestEntity requestEntity = new UpdateCartProdRequestEntity();
                        // A different spec sends the cart id, the new spec id and the dialog's
                        // quantity in one request.
                        requestEntity.setCart_id(cartItem.getCart_id());
                        requestEntity.setSpecsId(newItem.getId());
                        requestEntity.setNum(newQuantity);
                        if (AppState.getUserInfo() != null) {
                            requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                            requestEntity.setToken(AppState.getUserInfo().getToken());
                        }
                        // The new spec's product id and the row's current selection go along so
                        // the AppState entry recorded on success keeps them.
                        requestUpdateCartProd(requestEntity, newItem.getProductId(), cartItem.isSelect());
                    }
                });
                specsDialog.show();
            }
        });

        // 判断是否有促销活动以及赠品
        viewHolder.activityLayout.setVisibility(View.GONE);
        // Both layouts are hidden first because holders are recycled; they are shown again only
        // for the current spec with an active rule.
        viewHolder.giftLayout.setVisibility(View.GONE);
        // Only the spec whose id matches the cart line's spec is examined; if none matches, both
        // layouts stay hidden.
        if (cartItem.getSpecsList() != null && !cartItem.getSpecsList().isEmpty()){
            for (SpecsItem item : cartItem.getSpecsList()) {
                if (item.getId() == cartItem.getSpecsId()){
                    // A promotion shows only when rule_state is "1" and act_type is a non-empty
                    // digit string, which also lets parseInt succeed.
                    if (TextUtils.equals("1", cartItem.getRule_state()) && !TextUtils.isEmpty(cartItem.getAct_type()) && StringUtils.isDigits(cartItem.getAct_type())){
                        String activityType = cartItem.getAct_type();
                        int activityTypeValue = Integer.parseInt(activityType);
                        // 活动类型
                        String typeText = EnumActivityType.getName(activityTypeValue);
                        // Types 6 and 1 replace the EnumActivityType name with fixed labels; every
                        // other type keeps that name.
                        if (activityTypeValue == 6){
                            // 有赠品
                            typeText = "赠品";
                        }
                        else if (activityTypeValue == 1){
                            // 优惠券
                            typeText = "领券";
                        }

                        viewHolder.activityLayout.setVisibility(View.VISIBLE);
                        viewHolder.activityTypeText.setText(typeText);
                        // 活动描述
                        viewHolder.activityRuleText.setText(cartItem.getRule_name());

                        // Type 6 also shows the gift row, with the matched spec's product name and
                        // a fixed count of 1.
                        if (activityTypeValue == 6){
                            // 有赠品
                            viewHolder.giftLayout.setVisibility(View.VISIBLE);
                            viewHolder.giftProductText.setText(item.getProdName());
                            viewHolder.giftCountText.setText(activity.getResources().getString(R.string.format_amount_text, "1"));
                        }
                        else{
                            // 没有赠品
                            viewHolder.giftLayout.setVisibility(View.GONE);
                        }
                    }
                    else{
                        // 没有促销活动
                        viewHolder.activityLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        else{
            // 没有促销活动
            viewHolder.activityLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached; RecyclerView attaches
        // it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_cart_order_item, parent, false);
        return new CartViewHolder(view);
    }

    /**
     * Holds one row's views, looked up once when the row is inflated.
     */
    class CartViewHolder extends RecyclerView.ViewHolder{

        CheckBox checkBox;
        View shareButton;
        ImageView productImage;
        ImageView localTag;
        TextView nameText;
        TextView specsText;
        TextView priceText;
        EditText numberEdit;
        View minusButton;
        View plusButton;

        // 活动及赠品
        View activityLayout;
        TextView activityTypeText;
        TextView activityRuleText;
        View giftLayout;
        TextView giftProductText;
        TextView giftCountText;

        public CartViewHolder(View itemView){
            super(itemView);

            checkBox = (CheckBox)itemView.findViewById(R.id.checkbox);
            shareButton = itemView.findViewById(R.id.share_button);
            productImage = (ImageView)itemView.findViewById(R.id.product_image);
            localTag = (ImageView)itemView.findViewById(R.id.local_tag);
            nameText = (TextView)itemView.findViewById(R.id.product_name_text);
            specsText = (TextView)itemView.findViewById(R.id.specs_text);
            priceText = (TextView)itemView.findViewById(R.id.price_text);
            numberEdit = (EditText)itemView.findViewById(R.id.number_edit);
            // The count field is read-only for the user; only the minus, plus and spec paths write
            // it, so their parseInt calls read text the code set.
            numberEdit.setEnabled(false);
            minusButton = itemView.findViewById(R.id.minus_button);
            plusButton = itemView.findViewById(R.id.plus_button);

            // 活动及赠品
            activityLayout = itemView.findViewById(R.id.activity_layout);
            activityTypeText = (TextView)itemView.findViewById(R.id.activity_type_text);
            activityRuleText = (TextView)itemView.findViewById(R.id.activity_rule_text);
            giftLayout = itemView.findViewById(R.id.gift_layout);
            giftProductText = (TextView)itemView.findViewById(R.id.gift_product_text);
            giftCountText = (TextView)itemView.findViewById(R.id.gift_count_text);
        }

    }
}
