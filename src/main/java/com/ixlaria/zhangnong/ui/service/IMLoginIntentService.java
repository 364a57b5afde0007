/*
 * Fetches an instant-messaging signature for the current user and logs the Tencent IM SDK in with
 * it. A caller starts it through start or startLogin. onHandleIntent takes the user id from the
 * in-memory AppState user, or else from the first stored UserInfoItem row, and hands it to
 * requestUserSig. That method encrypts a JSON request and posts it with Retrofit on the io
 * scheduler, then decrypts the reply on the main thread with the same key bytes. On success the
 * signature goes to AppState and the database through saveUserSig and is then passed to loginIm;
 * each failure path only logs.
 */
package com.ixlaria.zhangnong.ui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.green.DaoSession;
import com.ixlaria.zhangnong.entity.requestEntity.UserSigRequest;
import com.ixlaria.zhangnong.entity.responseEntity.UserSigResponse;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class IMLoginIntentService extends IntentService {

    public IMLoginIntentService() {
        // The name given to IntentService labels its worker thread.
        super("IMLoginIntentService");
    }

    public static void start(Context context) {
        Intent i = new Intent(context, IMLoginIntentService.class);
        // onHandleIntent ignores any intent whose action differs from this string, so the two
        // literals must stay equal.
        i.setAction("service_im_login_action");
        context.startService(i);
    }

    public static void startLogin(Context context) {
        // Has the same effect as start.
        start(context);
    }

    private void requestUserSig(final String uid) {
        // Repeats the empty check made in onHandleIntent and returns before any request is built.
        if (TextUtils.isEmpty(uid)) {
            Logger.w("uid is empty");
            return;
        }

        UserSigRequest request = new UserSigRequest();
        request.setUser_id(uid);
        String jsonParam = request.toJsonString();
        // The key used to encrypt the request and decrypt the response is derived from the app key and the request body
        final byte[] keyBytes = CryptoUtils.sha256("YOUR_APP_KEY".concat(jsonParam));
        // The same keyBytes are captured by the observer below and used to decrypt the reply, so
        // one key serves both the request and its response.
        String encryptStr = CryptoUtils.buildRequestParams(keyBytes, jsonParam);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptStr);

        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        Observable<String> observable = apiService.getUserSig(requestBody);
        // Network work runs on the RxJava io scheduler, while the callbacks run on the Android
        // main thread. saveUserSig and loginIm are therefore called from the main thread, not from
        // the IntentService worker.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestGetUserSig onSuccess");
                        String jsonResult = CryptoUtils.decrypt(keyBytes, s);
                        if (TextUtils.isEmpty(jsonResult)) {
                            onFailed(jsonResult);
                        } else {
                            // Checks run in order: unparseable JSON, then a code other than
                            // SUCCEED_TYPE, then an empty signature. Only when all pass is the
                            // signature stored and used.
                            UserSigResponse response = GsonUtils.fromJson(jsonResult, UserSigResponse.class);
                            if (response == null) {
                                onFailed("");
                            } else if (response.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                                onFailed(jsonResult);
                            } else {
                                String userSig = response.getUserSig();
                                if (TextUtils.isEmpty(userSig)) {
                                    onFailed(jsonResult);
                                } else {
                                    // The in-memory user is updated only if one is loaded;
                                    // saveUserSig separately updates matching database rows.
                                    if (AppState.getUserInfo() != null) {
                                        AppState.getUserInfo().setUserSig(userSig);
                                    }
                                    // Storing comes before login, so the signature is kept even if
                                    // the IM login later fails.
                                    saveUserSig(uid, userSig);
                                    loginIm(uid, userSig);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Every failure case ends here and only logs, with no retry or user-facing
                    // message.
                    private void onFailed(String errorMsg) {
                        Logger.w("requestGetUserSig onFailed:" + errorMsg);
                    }
                });
    }

    private void loginIm(String uid, String userSig) {
        // The SDK reports the outcome through this callback, and both outcomes are only logged.
        TIMManager.getInstance().login(uid, userSig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Logger.d("im login failed. code: " + i + " errmsg: " + s);
            }

            @Override
            public void onSuccess() {
                Logger.d("im login succ");
            }
        });
    }

    /**
     * Rewrites the signature on every stored UserInfoItem whose id, as a string, equals uid. With
     * duplicates each matching row is updated; with no match nothing is written.
     */
    private void saveUserSig(String uid, String userSig) {
        try {
            DaoSession daoSession = DatabaseManager.INSTANCE.getDaoSession(this);
            if (daoSession.getUserInfoItemDao() != null) {
                List<UserInfoItem> userInfoList = daoSession.getUserInfoItemDao().loadAll();
                if (userInfoList != null && !userInfoList.isEmpty()) {
                    for (UserInfoItem userInfoItem : userInfoList) {
                        // Ids are compared as strings because onHandleIntent built uid by
                        // concatenating getId() onto an empty string.
                        if (TextUtils.equals(uid, "" + userInfoItem.getId())) {
                            userInfoItem.setUserSig(userSig);
                            daoSession.getUserInfoItemDao().insertOrReplace(userInfoItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A database exception is printed and swallowed, so requestUserSig still goes on to
            // loginIm when saving fails.
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals("service_im_login_action", action)) {
            String uid = "";
            // The in-memory user takes precedence, and the database is read only when AppState has
            // none. Only the first row that loadAll returns is used; for example, rows with ids 7
            // and 9 give uid "7".
            UserInfoItem userInfoItem = AppState.getUserInfo();
            if (userInfoItem == null) {
                DaoSession daoSession = DatabaseManager.INSTANCE.getDaoSession(this);
                if (daoSession.getUserInfoItemDao() != null) {
                    List<UserInfoItem> userInfoItemList = daoSession.getUserInfoItemDao().loadAll();
                    if (userInfoItemList != null && !userInfoItemList.isEmpty()) {
                        uid = "" + userInfoItemList.get(0).getId();
                    }
                }
            } else {
                uid = "" + AppState.getUserInfo().getId();
            }
            // uid stays empty when neither source has a user, and then no request is made.
            if (!TextUtils.isEmpty(uid)) {
                requestUserSig(uid);
            }
        }
    }
}
