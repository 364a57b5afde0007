/*
 * Drives one-key phone-number login and falls back to the regular login screen whenever a step
 * fails. preLoginOneKey asks RichAuth to pre-login, and authorizeOneKeyLogin shows the styled
 * authorization page. The returned token goes to requestGetAuthPhone to fetch the phone number,
 * requestAuthPhoneLogin exchanges that number for a user, and handleLoginResult stores the user
 * and opens the next screen. The isGoodsDetail flag and the openType code travel unchanged through
 * every step and are handed to LoginActivity on fallback. Network calls run on the io scheduler
 * and deliver their results on the main thread.
 */
package com.ixlaria.zhangnong.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.green.DaoSession;
import com.ixlaria.zhangnong.entity.requestEntity.AuthPhoneLoginRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.GetAuthPhoneRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.GetAuthPhoneResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.LoginResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.activity.ActivityCenterWebActivity;
import com.ixlaria.zhangnong.ui.activity.CouponCenterActivity;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.LoginActivity;
import com.ixlaria.zhangnong.ui.service.IMLoginIntentService;
import com.orhanobut.logger.Logger;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushAliasCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Singleton with a private constructor; obtain it through getInstance.
 */
public class LoginManager {
    private LoginManager() {
    }

    /**
     * 获取认证手机号
     */
    private void requestGetAuthPhone(Activity activity, String token, String returnCode, boolean isGoodsDetail, int openType) {
        final String KEY_SALT = "YOUR_REQUEST_SALT";

        final GetAuthPhoneRequestEntity loginRequestEntity = new GetAuthPhoneRequestEntity();
        loginRequestEntity.setToken(token);
        // The carrier field is filled with the returnCode that RichAuth delivered together with
        // the token.
        loginRequestEntity.setCarrier(returnCode);
        String json = loginRequestEntity.toJsonString();
        // The key is SHA-256 of the salt plus this request's JSON, so it differs for each request.
        // It builds the body here and is reused in onNext to decrypt the reply, which is why it is
        // held in a final local.
        final byte[] key = CryptoUtils.sha256(KEY_SALT.concat(json));
        String body = CryptoUtils.buildRequestParams(key, json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        RetrofitClient
                .getInstance()
                .createService(ApiService.class)
                .getAuthPhone(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String string) {
                        boolean isError = false;
                        // If any step below fails (empty decrypted text, unparsable JSON, a
                        // non-success code or an empty phone), isError is set and the user is sent
                        // to LoginActivity.
                        String str = CryptoUtils.decrypt(key, string);
                        if (TextUtils.isEmpty(str)) {
                            isError = true;
                        } else {
                            GetAuthPhoneResponseEntity responseEntity = GsonUtils.fromJson(str, GetAuthPhoneResponseEntity.class);
                            if (responseEntity == null) {
                                isError = true;
                            } else {
                                if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                                    isError = true;
                                } else {
                                    //获取认证手机号
                                    String phone = responseEntity.getPhone();
                                    if (TextUtils.isEmpty(phone)) {
                                        isError = true;
                                    } else {
                                        //去登录
                                        requestAuthPhoneLogin(phone, activity,isGoodsDetail, openType);
                                        Logger.w("requestGetAuthPhone onSuccess:" + str);
                                    }
                                }
                            }
                        }
                        if (isError) {
                            Logger.w("requestGetAuthPhone onFailed:" + str);
                            startLoginActivity(activity,isGoodsDetail, openType);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        Logger.w("requestGetAuthPhone onFailed:");
                        startLoginActivity(activity,isGoodsDetail, openType);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 登录 认证手机号
     */
    private void requestAuthPhoneLogin(String phone, Activity activity, boolean isGoodsDetail, int openType) {
        final String KEY_SALT = "YOUR_REQUEST_SALT";

        final AuthPhoneLoginRequestEntity loginRequestEntity = new AuthPhoneLoginRequestEntity();
        loginRequestEntity.setPhone(phone);
        String json = loginRequestEntity.toJsonString();
        // Same key derivation as in requestGetAuthPhone, here taken over the phone JSON.
        final byte[] key = CryptoUtils.sha256(KEY_SALT.concat(json));
        String body = CryptoUtils.buildRequestParams(key, json);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        RetrofitClient
                .getInstance()
                .createService(ApiService.class)
                .authPhoneLogin(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String string) {
                        boolean isError = false;
                        String str = CryptoUtils.decrypt(key, string);
                        if (TextUtils.isEmpty(str)) {
                            isError = true;
                        } else {
                            LoginResponseEntity responseEntity = GsonUtils.fromJson(str, LoginResponseEntity.class);
                            if (responseEntity == null) {
                                isError = true;
                            } else {
                                if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                                    isError = true;
                                } else {
                                    UserInfoItem user = responseEntity.getUser();
                                    // The token arrives beside the user object, so it is copied
                                    // in. user_id is the numeric id as text (id 42 becomes "42"),
                                    // which saveUserInfo uses as the push alias.
                                    user.setToken(responseEntity.getToken());
                                    user.setUser_id(user.getId() + "");
                                    handleLoginResult(user, activity,isGoodsDetail,openType);
                                    // the response carries the login token, so it is not logged
                                    Logger.w("requestAuthPhoneLogin onSuccess");
                                }
                            }
                        }
                        if (isError) {
                            Logger.w("requestAuthPhoneLogin onFailed:" + str);
                            startLoginActivity(activity,isGoodsDetail, openType);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        Logger.w("requestAuthPhoneLogin onFailed:");
                        startLoginActivity(activity,isGoodsDetail,openType);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * "setAlias:"登录成功保存用户信息
     *
     * @param item     UserInfoItem
     * @param activity Activity
     */
    private void saveUserInfo(final UserInfoItem item, Activity activity) {
        // With a null user nothing is stored, but handleLoginResult still starts the IM service
        // and navigates.
        if (item == null) {
            return;
        }
        try {
            // Binds the push alias to the user id under the alias type "zhangnong"; the callback
            // ignores the outcome.
            PushAgent.getInstance(activity.getApplicationContext()).setAlias(item.getUser_id(), "zhangnong", new UPushAliasCallback() {
                @Override
                public void onMessage(boolean isSuccess, String message) {

                }
            });
            DaoSession daoSession = DatabaseManager.INSTANCE.getDaoSession(activity);
            if (daoSession.getUserInfoItemDao() != null) {
                // deleteAll before the insert keeps at most one stored user row.
                daoSession.getUserInfoItemDao().deleteAll();
                daoSession.getUserInfoItemDao().insertOrReplace(item);
            }
            //app用户状态
            AppState.setUserInfo(item);
            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_DATA.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理登录逻辑
     */
    private void handleLoginResult(UserInfoItem userInfoItem, Activity activity, boolean isGoodsDetail, int openType) {
        // Saving comes first, so AppState already holds the user when the IM service starts and
        // the next screen opens.
        saveUserInfo(userInfoItem, activity);
        //通知IM服务登录
        IMLoginIntentService.start(activity.getApplicationContext());
        if (isGoodsDetail) {
            // Sends SET_H5_USER_INFO to the listeners before returning to a web screen.
            AppState.notifyMessageListeners(EnumUpdateType.SET_H5_USER_INFO.getValue());
            // openType picks the screen to return to. Any type without its own case takes the
            // default branch, which matches the non-goods-detail path.
            switch (EnumWebType.getType(openType)) {
                case PRODUCT_TYPE:
                    Intent goodsDetailIntent = new Intent(activity, GoodsDetailWebViewActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target screen in
                    // the back stack (its page stays) and removes the screens above it.
                    goodsDetailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(goodsDetailIntent);
                    break;
                case SIGN_IN_TYPE:
                    Intent mainIntent = new Intent(activity, MainActivity.class);
                    // CLEAR_TOP alone removes the screens above an existing MainActivity in the
                    // back stack.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(mainIntent);
                    break;
                case ACTIVITY_CENTER_TYPE:
                    Intent activityCenterIntent = new Intent(activity, ActivityCenterWebActivity.class);
                    activityCenterIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(activityCenterIntent);
                    break;
                case COUPON_CENTER_TYPE:
                    Intent couponCenterIntent = new Intent(activity, CouponCenterActivity.class);
                    couponCenterIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(couponCenterIntent);
                    break;
                default:
                    // The update broadcast goes out before the main screen is opened.
                    sendUpdatePageBroadcast(activity);
                    startMainActivity(activity);
                    break;
            }
        } else {
            sendUpdatePageBroadcast(activity);
            startMainActivity(activity);
        }
    }

    /**
     * 启动主页
     */
    private void startMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Sends the "update_page_action" broadcast with "display_page" set to 4 to any receiver
     * registered for that action.
     */
    private void sendUpdatePageBroadcast(Activity activity) {
        Intent messageIntent = new Intent();
        messageIntent.setAction("update_page_action");
        messageIntent.putExtra("display_page", 4);
        activity.sendBroadcast(messageIntent);
    }

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile LoginManager instance = null;

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * makes sure that two threads racing past the first check create only one instance.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 拉起授权页
     */
    private void authorizeOneKeyLogin(Activity activity, boolean isGoodsDetail, int openType) {
        // Styles the authorization page: logo, white navigation bar with a back icon and title, a
        // 300 by 40 login button, and the privacy link from AppState.privacyPolicyUrl.
        // setSwitchIsHide(true) hides the switch text, yet onOtherLoginWayResult is still handled
        // below.
        UIConfigBuild.Builder builder = new UIConfigBuild.Builder();
        builder.setOauthLogo(R.mipmap.ic_logo);
        builder.setRootBg(R.drawable.shape_login_root_bg);
        builder.setNavBgColor(Color.WHITE);
        builder.setNavBack(R.mipmap.ic_fh_black);
        builder.setNavText("登录");
        builder.setNavTextColor(Color.BLACK);
        builder.setLoginBtnBg(R.mipmap.ic_login_btn_bg);
        builder.setLoginBtnText("本机号码一键登录");
        builder.setLoginBtnWidth(300);
        builder.setLoginBtnHight(40);
        builder.setLoginBtnTextColor(Color.WHITE);
        builder.setSwitchText("使用其他登录方式");
        builder.setSwitchTextColor(Color.BLACK);
        builder.setSwitchIsHide(true);
        builder.setProtocol("掌农隐私政策", AppState.privacyPolicyUrl);
        builder.setPrivacyColor(Color.parseColor("#46c601"), Color.parseColor("#989898"));
        UIConfigBuild uiConfigBuild = builder.build();


        // A token continues to the phone lookup; a token failure or choosing another login way
        // opens LoginActivity.
        RichAuth.getInstance().login(activity, new TokenCallback() {
            @Override
            public void onTokenSuccessResult(String token, String returnCode) {
                requestGetAuthPhone(activity, token, returnCode, isGoodsDetail, openType);
            }

            @Override
            public void onTokenFailureResult(String code) {
                startLoginActivity(activity, isGoodsDetail, openType);
            }

            @Override
            public void onOtherLoginWayResult() {
                startLoginActivity(activity, isGoodsDetail, openType);
            }
        }, uiConfigBuild);
    }

    /**
     * 启动登录页
     */
    private void startLoginActivity(Activity activity, boolean isGoodsDetail, int openType) {
        // The extras pass the routing arguments on to LoginActivity under these keys.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("go_goods_detail_web_tag", isGoodsDetail);
        intent.putExtra("open_web_tag", openType);
        activity.startActivity(intent);
    }

    /**
     * Plain entry point: not from a goods page and using OTHER_TYPE, so a successful login takes
     * handleLoginResult's non-goods-detail branch to the main screen.
     */
    public void login(Activity activity) {
        preLoginOneKey(activity, false, EnumWebType.OTHER_TYPE.getCode());
    }

    public void preLoginOneKey(Activity activity, boolean isGoodsDetail, int openType) {
        // Returns at once, with no callback and no screen, whenever ClickUtils.isFastClick() is
        // false.
        if (!ClickUtils.isFastClick()) return;
        // Pre-login has to succeed before the authorization page is shown; if it fails,
        // LoginActivity opens instead.
        RichAuth.getInstance().preLogin(activity, new PreLoginCallback() {
            @Override
            public void onPreLoginSuccess() {
                authorizeOneKeyLogin(activity, isGoodsDetail, openType);
            }

            @Override
            public void onPreLoginFailure(String code) {
                startLoginActivity(activity, isGoodsDetail, openType);
            }
        });
    }

    /**
     * Delegates to preLoginOneKey with the same arguments.
     */
    public void goLogin(Activity activity, boolean isGoodsDetail, int openType) {
        preLoginOneKey(activity, isGoodsDetail, openType);
    }

    /**
     * Runs the same steps as preLoginOneKey, including the isFastClick guard.
     */
    public void retryPreLoginOneKey(Activity activity, boolean isGoodsDetail, int openType) {
        if (!ClickUtils.isFastClick()) return;
        RichAuth.getInstance().preLogin(activity, new PreLoginCallback() {
            @Override
            public void onPreLoginSuccess() {
                authorizeOneKeyLogin(activity, isGoodsDetail, openType);
            }

            @Override
            public void onPreLoginFailure(String code) {
                startLoginActivity(activity, isGoodsDetail, openType);
            }
        });
    }

}
