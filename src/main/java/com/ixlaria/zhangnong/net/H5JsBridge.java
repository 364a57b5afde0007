/*
 * Exposes methods that JavaScript in an H5 WebView page calls to drive native screens and
 * requests: adding to cart, direct checkout, coupons, cart, product detail, home, login and a
 * customer-service chat. Each JSON payload from the page is parsed with GsonUtils into an H5
 * entity, then turned into an Intent or a signed request. Every request derives a key by hashing a
 * fixed prefix plus the request JSON, builds the body from that key, and decrypts the response
 * with the same key on the main thread. The chat path chains toChat, requestUserSig, loginIm and
 * requestServiceAccount, and the chatPending flag keeps toChat from starting a second chain while
 * one is running. Host screens register the cart, spec-state and specs callbacks through the
 * setters to receive results pushed from the page.
 */
package com.ixlaria.zhangnong.net;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.bean.H5AddCartEntity;
import com.ixlaria.zhangnong.entity.bean.H5ProductEntity;
import com.ixlaria.zhangnong.entity.bean.H5ShopEntity;
import com.ixlaria.zhangnong.entity.bean.H5SpecsEntity;
import com.ixlaria.zhangnong.entity.bean.ImMessageProductEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumH5RefreshType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.green.DaoSession;
import com.ixlaria.zhangnong.entity.requestEntity.AddShoppingCartRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.DirectSettlementRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.ServiceAccountRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.UserSigRequest;
import com.ixlaria.zhangnong.entity.responseEntity.AddShoppingCartResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ServiceAccoutResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.UserSigResponse;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.ui.activity.CartActivity;
import com.ixlaria.zhangnong.ui.activity.CartPayDetailActivity;
import com.ixlaria.zhangnong.ui.activity.ChatActivity;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.ShopCouponActivity;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.LoginManager;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class H5JsBridge {
    /**
     * Serves as the Context for toasts, intents, resources and the database session, and is the
     * screen closed by toBack and toHome.
     */
    private Activity activity;
    /**
     * Its code is handed to preLoginOneKey whenever an action needs a logged-in user, so the login
     * flow knows which kind of web page asked.
     */
    private EnumWebType webType;
    /**
     * Receives the parsed response after a successful add-to-cart; when null, the add still
     * updates AppState but no one else is told.
     */
    private ObjectCallback cartCallback;
    private BooleanCallback specStateListener;
    private SpecsCallback specsListener;
    /**
     * Built in toChat and read by requestServiceAccount's success path to attach a product card to
     * the chat screen; each toChat call replaces it.
     */
    private ImMessageProductEntity productMessage;
    /**
     * Set true in toChat before any request starts; every failure branch of the chain and the
     * successful chat launch set it back to false.
     */
    private boolean chatPending = false;

    public H5JsBridge(Activity activity, EnumWebType webType) {
        this.activity = activity;
        this.webType = webType;
    }

    /**
     * Sends the add-to-cart request; on success it toasts, records the item in AppState,
     * broadcasts UPDATE_CART_DATA and calls cartCallback; a null entity returns without any
     * request or toast.
     */
    private void requestAddShoppingCart(final AddShoppingCartRequestEntity addShoppingCartRequestEntity) {
        if (addShoppingCartRequestEntity == null) {
            return;
        }
        String requestParams = addShoppingCartRequestEntity.toJsonString();
        // The key is SHA-256 of the fixed prefix joined to the exact request JSON, so any change
        // to the payload changes the key; it is final so the response handler can decrypt with the
        // same bytes.
        final byte[] finalKeyBytes = CryptoUtils.sha256("YOUR_APP_KEY" + requestParams);
        // The plain JSON is replaced by the string built from the key and the JSON; that string,
        // not the raw JSON, becomes the HTTP body.
        requestParams = CryptoUtils.buildRequestParams(finalKeyBytes, requestParams);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParams);
        // The network call runs on the io scheduler and results are delivered on the main thread,
        // so the toasts and AppState updates in the observer run on the UI thread.
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .addShoppingCart(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestAddShoppingCart onSuccess");
                        // The response arrives encrypted and must be decrypted with the key used
                        // for this request before it can be parsed.
                        s = CryptoUtils.decrypt(finalKeyBytes, s);
                        AddShoppingCartResponseEntity entity = GsonUtils.fromJson(s, AddShoppingCartResponseEntity.class);
                        // An unparseable reply and a non-success code both go to onFailed with the
                        // decrypted text, so onFailed can still read a code and message from it.
                        if (entity == null) {
                            onFailed(s);
                            return;
                        }
                        if (entity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(s);
                            return;
                        }
                        // A server message takes priority over the built-in success string.
                        if (!TextUtils.isEmpty(entity.getMsg())) {
                            Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, R.string.toast_add_cart_success, Toast.LENGTH_SHORT).show();
                        }
                        // The local cart record needs a numeric product id; if product_id is not a
                        // number the record is skipped, but the broadcast and callback below still
                        // run.
                        try {
                            CartProductItem poItem = new CartProductItem();
                            poItem.setId(Long.parseLong(addShoppingCartRequestEntity.getProduct_id()));
                            poItem.setSelect(true);
                            // The same specs id is written to both specs fields of the item.
                            poItem.setSpecs_id(addShoppingCartRequestEntity.getSpecsId());
                            poItem.setSpecsId(addShoppingCartRequestEntity.getSpecsId());
                            poItem.setLastUpdateTime(System.currentTimeMillis());
                            AppState.addCartItem(poItem);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_DATA.getValue());
                        if (cartCallback != null) {
                            cartCallback.onResult(entity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // A transport error has no server body, so empty text is passed and
                        // onFailed shows its default message unless that text parses.
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Tries to read a code and message from the failure text; the expired-login
                    // code shows the server message or the login-expired string, broadcasts
                    // LOGIN_EXPIRED_UPDATE_DATA and stops, and any other case shows the server
                    // message or the generic add-cart failure.
                    private void onFailed(String msg) {
                        Logger.w("requestAddShoppingCart onFailed:" + msg);
                        Toast toast;
                        BaseResponseEntity entity = GsonUtils.fromJson(msg, BaseResponseEntity.class);
                        if (entity != null) {
                            if (entity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(entity.getMsg())) {
                                    toast = Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.toast_login_expired, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                                return;
                            }
                        }
                        if (entity != null && !TextUtils.isEmpty(entity.getMsg())) {
                            toast = Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(activity, R.string.toast_add_cart_failed, Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }
                });
    }

    /**
     * Last step of the chat chain: asks the server for the service account for the product and
     * opens a one-to-one ChatActivity with that account and the product card; a null entity only
     * clears chatPending so toChat can be tried again.
     */
    private void requestServiceAccount(final ServiceAccountRequestEntity serviceAccountRequestEntity) {
        if (serviceAccountRequestEntity == null) {
            chatPending = false;
            return;
        }
        String requestParams = serviceAccountRequestEntity.toJsonString();
        final byte[] finalKeyBytes = CryptoUtils.sha256("YOUR_APP_KEY" + requestParams);
        requestParams = CryptoUtils.buildRequestParams(finalKeyBytes, requestParams);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParams);
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .getServiceAccount(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestServiceAccount onSuccess");
                        s = CryptoUtils.decrypt(finalKeyBytes, s);
                        // Empty decrypted text is treated as failure before any parsing is tried.
                        if (TextUtils.isEmpty(s)) {
                            onFailed(s);
                            return;
                        }
                        ServiceAccoutResponseEntity entity = GsonUtils.fromJson(s, ServiceAccoutResponseEntity.class);
                        if (entity == null) {
                            onFailed(s);
                            return;
                        }
                        if (entity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(s);
                            return;
                        }
                        // The chat screen cannot be opened without the product card built in
                        // toChat, so a missing card ends the attempt with a failure toast.
                        if (productMessage == null) {
                            Toast.makeText(activity, R.string.toast_service_account_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setChatName("客服");
                        // The returned service account becomes the id of a C2C conversation, shown
                        // under a fixed chat name rather than one from the server.
                        chatInfo.setId(entity.getServiceAccount());
                        chatInfo.setTopChat(false);
                        chatInfo.setType(TIMConversationType.C2C);
                        Intent intent = new Intent(activity, ChatActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets the chat start as its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("chat_info", chatInfo);
                        intent.putExtra("product_message", productMessage);
                        activity.startActivity(intent);
                        // The flag is cleared only after the chat screen has been launched, so
                        // toChat stays blocked for the whole round trip.
                        chatPending = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Clears chatPending first so every failure lets the user retry; unparseable
                    // text shows the default failure string, the expired-login code shows its
                    // message and broadcasts LOGIN_EXPIRED_UPDATE_DATA, and other codes show the
                    // server message or the default.
                    private void onFailed(String msg) {
                        chatPending = false;
                        Logger.w("requestServiceAccount onFailed:" + msg);
                        String defMsg = activity.getResources().getString(R.string.toast_service_account_failed);
                        BaseResponseEntity entity = GsonUtils.fromJson(msg, BaseResponseEntity.class);
                        if (entity == null) {
                            Toast.makeText(activity, defMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (entity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            Toast toast;
                            if (!TextUtils.isEmpty(entity.getMsg())) {
                                toast = Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(activity, R.string.toast_login_expired, Toast.LENGTH_SHORT);
                            }
                            toast.show();
                            AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            return;
                        }
                        String defError = !TextUtils.isEmpty(entity.getMsg()) ? entity.getMsg() : defMsg;
                        Toast.makeText(activity, defError, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches the IM signature for userId, stores it on the in-memory user and on matching
     * database rows, then logs into IM with loginIm, passing productId through to the
     * service-account request.
     */
    private void requestUserSig(final String userId, final int productId) {
        UserSigRequest entity = new UserSigRequest();
        entity.setUser_id(userId);
        String requestParams = entity.toJsonString();
        final byte[] finalKeyBytes = CryptoUtils.sha256("YOUR_APP_KEY" + requestParams);
        requestParams = CryptoUtils.buildRequestParams(finalKeyBytes, requestParams);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParams);
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .getUserSig(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestGetUserSig onSuccess");
                        s = CryptoUtils.decrypt(finalKeyBytes, s);
                        if (TextUtils.isEmpty(s)) {
                            onFailed(s);
                            return;
                        }
                        UserSigResponse entity = GsonUtils.fromJson(s, UserSigResponse.class);
                        if (entity == null) {
                            onFailed(s);
                            return;
                        }
                        if (entity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(s);
                            return;
                        }
                        // A success code without a signature is still a failure, since IM login
                        // cannot proceed without one.
                        String userSig = entity.getUserSig();
                        if (TextUtils.isEmpty(userSig)) {
                            onFailed(s);
                            return;
                        }
                        try {
                            if (AppState.getUserInfo() != null) {
                                AppState.getUserInfo().setUserSig(userSig);
                            }
                            // Rows are matched by comparing each row's id as text with userId; for
                            // example userId "42" matches the row whose getId() is 42, and each
                            // match is saved back with insertOrReplace.
                            DaoSession session = DatabaseManager.INSTANCE.getDaoSession(activity);
                            if (session.getUserInfoItemDao() != null) {
                                List<UserInfoItem> infoItems = session.getUserInfoItemDao().loadAll();
                                if (infoItems != null && !infoItems.isEmpty()) {
                                    String userIdTemp;
                                    for (UserInfoItem infoItem : infoItems) {
                                        userIdTemp = "" + infoItem.getId();
                                        if (TextUtils.equals(userId, userIdTemp)) {
                                            infoItem.setUserSig(userSig);
                                            session.getUserInfoItemDao().insertOrReplace(infoItem);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loginIm(userId, userSig, productId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Every failure here, including server errors, shows the IM-login failure
                    // toast and clears chatPending; no login-expired handling is done on this
                    // path.
                    private void onFailed(String msg) {
                        chatPending = false;
                        Toast.makeText(activity, R.string.toast_login_im_failed_str, Toast.LENGTH_SHORT).show();
                        Logger.w("requestGetUserSig onFailed:" + msg);
                    }
                });
    }

    /**
     * Logs into the IM SDK; failure clears chatPending and toasts, success continues the chain by
     * requesting the service account for productId.
     */
    private void loginIm(String userId, String userSig, final int productId) {
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String errmsg) {
                chatPending = false;
                Logger.d("im login failed. code: " + code + " errmsg: " + errmsg);
                Toast.makeText(activity, R.string.toast_login_im_failed_str, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Logger.d("im login succ");
                ServiceAccountRequestEntity entity = new ServiceAccountRequestEntity();
                // The user id and token are read from AppState again at callback time, not from
                // the user object toChat checked.
                entity.setUser_id(AppState.getUserInfo().getUser_id());
                entity.setToken(AppState.getUserInfo().getToken());
                entity.setProd_id(productId);
                requestServiceAccount(entity);
            }
        });
    }

    /**
     * Replaces any earlier callback; passing null stops notifications after a successful add.
     */
    public void setCartCallback(ObjectCallback cartCallback) {
        this.cartCallback = cartCallback;
    }

    public void setSpecStateListener(BooleanCallback specStateListener) {
        this.specStateListener = specStateListener;
    }

    public void setSpecsListener(SpecsCallback specsListener) {
        this.specsListener = specsListener;
    }

    /**
     * Checks run in order: network, then login (starting the login flow if no user), then payload;
     * only a fully parsed payload leads to a request.
     */
    @JavascriptInterface
    public void addCart(String paramJson) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppState.getUserInfo() == null) {
            LoginManager.getInstance().preLoginOneKey(activity, true, webType.getCode());
            return;
        }
        if (TextUtils.isEmpty(paramJson))
            return;
        H5AddCartEntity entity = GsonUtils.fromJson(paramJson, H5AddCartEntity.class);
        if (entity == null)
            return;
        AddShoppingCartRequestEntity addShoppingCartRequestEntity = new AddShoppingCartRequestEntity();
        addShoppingCartRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        addShoppingCartRequestEntity.setToken(AppState.getUserInfo().getToken());
        // The product id is passed on as text; it is parsed to a number only when the local cart
        // record is built after success.
        addShoppingCartRequestEntity.setProduct_id(entity.getProduct_id());
        try {
            // specs_id and num must be integer strings and an empty source_id becomes 0; for
            // example specs_id "7", num "2", source_id "" gives specsId 7, num 2, source 0, while
            // num "two" shows the failure toast and sends nothing.
            addShoppingCartRequestEntity.setSpecsId(Integer.parseInt(entity.getSpecs_id()));
            addShoppingCartRequestEntity.setNum(Integer.parseInt(entity.getNum()));
            addShoppingCartRequestEntity.setSource_id(TextUtils.isEmpty(entity.getSource_id()) ? 0 : Integer.parseInt(entity.getSource_id()));
        } catch (NumberFormatException e) {
            Logger.w("addCart invalid params:" + paramJson);
            Toast.makeText(activity, R.string.toast_add_cart_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        requestAddShoppingCart(addShoppingCartRequestEntity);
    }

    /**
     * Needs neither login nor network; opens the shop coupon screen with the shop and product ids
     * from the payload.
     */
    @JavascriptInterface
    public void getCoupon(String paramJson) {
        if (TextUtils.isEmpty(paramJson))
            return;
        H5ShopEntity entity = GsonUtils.fromJson(paramJson, H5ShopEntity.class);
        if (entity == null)
            return;
        Intent intent = new Intent(activity, ShopCouponActivity.class);
        intent.putExtra("shop_id", entity.getShop_id());
        intent.putExtra("product_id", entity.getProd_id());
        activity.startActivity(intent);
    }

    /**
     * Forwards the page's spec state to the host; with no listener the call is dropped.
     */
    @JavascriptInterface
    public void setSpecState(boolean specState) {
        if (specStateListener != null) {
            specStateListener.onResult(specState);
        }
    }

    /**
     * The payload is parsed only when a listener is registered, and an unparseable payload is
     * dropped silently.
     */
    @JavascriptInterface
    public void setSpecs(String paramJson) {
        if (TextUtils.isEmpty(paramJson))
            return;
        if (specsListener != null) {
            H5SpecsEntity entity = GsonUtils.fromJson(paramJson, H5SpecsEntity.class);
            if (entity == null)
                return;
            specsListener.onSpecsLoaded(entity);
        }
    }

    /**
     * Closes the activity hosting the page.
     */
    @JavascriptInterface
    public void toBack() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Opens the cart only for a logged-in user; otherwise starts the login flow with this page's
     * type.
     */
    @JavascriptInterface
    public void toCart() {
        if (AppState.getUserInfo() == null) {
            LoginManager.getInstance().preLoginOneKey(activity, true, webType.getCode());
            return;
        }
        Intent shopCartIntent = new Intent(activity, CartActivity.class);
        activity.startActivity(shopCartIntent);
    }

    /**
     * Checks login, network and chatPending in that order, then builds the product card and sets
     * chatPending; if the IM SDK has no logged-in user it starts with requestUserSig, otherwise it
     * goes straight to requestServiceAccount.
     */
    @JavascriptInterface
    public void toChat(String paramJson) {
        UserInfoItem userInfoItem = AppState.getUserInfo();
        if (userInfoItem == null) {
            LoginManager.getInstance().preLoginOneKey(activity, true, webType.getCode());
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.toast_no_net, Toast.LENGTH_SHORT).show();
            return;
        }
        // A chat chain is still running, so this call is refused with the failure toast rather
        // than starting a second one.
        if (chatPending) {
            Toast.makeText(activity, R.string.toast_service_account_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        H5ProductEntity productEntity = GsonUtils.fromJson(paramJson, H5ProductEntity.class);
        if (productEntity == null) {
            Toast.makeText(activity, R.string.toast_service_account_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Text fields are copied only when non-empty, leaving earlier defaults of the new card in
        // place, while specs id, price and specs name are copied as given.
        productMessage = new ImMessageProductEntity();
        if (!TextUtils.isEmpty(productEntity.getProduct_name()))
            productMessage.setProduct_name(productEntity.getProduct_name());
        if (!TextUtils.isEmpty(productEntity.getProduct_id()))
            productMessage.setProduct_id(productEntity.getProduct_id());
        if (!TextUtils.isEmpty(productEntity.getProduct_img()))
            productMessage.setImg(productEntity.getProduct_img());
        if (!TextUtils.isEmpty(productEntity.getShop_id()))
            productMessage.setShop_id(productEntity.getShop_id());
        productMessage.setSpecs_id(productEntity.getSpecs_id());
        productMessage.setPrice(productEntity.getSpecsPrice());
        productMessage.setSpecsName(productEntity.getSpecsName());
        chatPending = true;
        String uId = TIMManager.getInstance().getLoginUser();
        // An empty product id sends 0 as the product to the server.
        int productId = 0;
        if (!TextUtils.isEmpty(productEntity.getProduct_id()))
            productId = Integer.parseInt(productEntity.getProduct_id());
        // Not yet logged in to IM: fetch a user signature and log in first
        if (TextUtils.isEmpty(uId)) {
            // The IM identity is the user's local id as text, while the service-account request
            // below uses getUser_id and the token.
            requestUserSig(String.valueOf(userInfoItem.getId()), productId);
        } else {
            ServiceAccountRequestEntity entity = new ServiceAccountRequestEntity();
            entity.setUser_id(userInfoItem.getUser_id());
            entity.setToken(userInfoItem.getToken());
            entity.setProd_id(productId);
            requestServiceAccount(entity);
        }
    }

    /**
     * Broadcasts update_page_action with display_page 0 so receivers switch to the first page,
     * then brings MainActivity forward with CLEAR_TOP and closes this screen.
     */
    @JavascriptInterface
    public void toHome() {
        if (activity == null)
            return;
        Intent intent = new Intent();
        intent.setAction("update_page_action");
        intent.putExtra("display_page", 0);
        activity.sendBroadcast(intent);
        Intent homeIntent = new Intent(activity, MainActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(homeIntent);
        activity.finish();
    }

    @JavascriptInterface
    public void toLogOut() {

    }

    /**
     * Starts the login flow whether or not a user is already stored.
     */
    @JavascriptInterface
    public void toLogin() {
        LoginManager.getInstance().preLoginOneKey(activity, true, webType.getCode());
    }

    /**
     * Builds a direct-settlement order from the same payload shape as addCart and hands it as JSON
     * to CartPayDetailActivity with pay_from 2; no request is sent here, and specs_id is passed as
     * text without parsing.
     */
    @JavascriptInterface
    public void toPay(String paramJson) {
        if (AppState.getUserInfo() == null) {
            LoginManager.getInstance().preLoginOneKey(activity, true, webType.getCode());
            return;
        }
        if (TextUtils.isEmpty(paramJson))
            return;
        H5AddCartEntity entity = GsonUtils.fromJson(paramJson, H5AddCartEntity.class);
        if (entity == null)
            return;
        DirectSettlementRequestEntity requestEntity = new DirectSettlementRequestEntity();
        requestEntity.setToken(AppState.getUserInfo().getToken());
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setProduct_id(entity.getProduct_id());
        try {
            requestEntity.setNum(Integer.parseInt(entity.getNum()));
            requestEntity.setSpecs_id(entity.getSpecs_id());
            requestEntity.setSource_id(TextUtils.isEmpty(entity.getSource_id()) ? 0 : Integer.parseInt(entity.getSource_id()));
        } catch (NumberFormatException e) {
            Logger.w("toPay invalid params:" + paramJson);
            return;
        }
        Intent intent = new Intent(activity, CartPayDetailActivity.class);
        intent.putExtra("pay_from", 2);
        intent.putExtra("product_list", requestEntity.toJsonString());
        activity.startActivity(intent);
    }

    /**
     * Opens the product detail WebView with a ShareItem built from the payload, marked shareable,
     * with empty share content and a share URL formed by appending the product id.
     */
    @JavascriptInterface
    public void toProductDetails(String paramJson) {
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        H5ProductEntity entity = GsonUtils.fromJson(paramJson, H5ProductEntity.class);
        if (entity == null)
            return;
        ShareItem shareItem = new ShareItem();
        shareItem.setImageUrl(entity.getProduct_img());
        shareItem.setCanShare(true);
        shareItem.setShopId(entity.getShop_id());
        shareItem.setGoodsId(entity.getProduct_id());
        shareItem.setShareTitle(entity.getProduct_name());
        shareItem.setShareContent("");
        shareItem.setShareUrl("http://mall.example/h5/#/products/detail?id=" + entity.getProduct_id());
        Intent intent = new Intent(activity, GoodsDetailWebViewActivity.class);
        intent.putExtra("share_entity", shareItem);
        activity.startActivity(intent);
    }

    /**
     * BEAN and COUPON statuses both trigger a coupon-count update and CART triggers a cart update;
     * the checks are independent and any other status does nothing.
     */
    @JavascriptInterface
    public void toRefresh(int status) {
        if (status == EnumH5RefreshType.BEAN_TYPE.getCode() || status == EnumH5RefreshType.COUPON_TYPE.getCode()) {
            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_COUPON_COUNT_DATA.getValue());
        }
        if (status == EnumH5RefreshType.CART_TYPE.getCode()) {
            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_DATA.getValue());
        }
    }

    @JavascriptInterface
    public void toShop(String paramJson) {
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        H5ShopEntity entity = GsonUtils.fromJson(paramJson, H5ShopEntity.class);
    }
}
