/*
 * Runs the login screen, which offers password or code login through two fragments sharing one
 * container, a one-key login button handed to LoginManager, and a WeChat login chain. The WeChat
 * chain runs in order: the button sends an auth request, the broadcast receiver gets the code,
 * requestAccessToken exchanges it with the backend, requestWeChatUserInfo fetches the profile, and
 * checkWeChatBinding asks whether a phone is bound. If no phone is bound, a BindDialog opens and
 * its result comes back as a second broadcast. Every successful path stores the user in the
 * userInfo field and calls onLoginSucceed. The loggingIn flag blocks duplicate WeChat callbacks
 * and is cleared at each failure point.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.HttpClientManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.core.WxPayManager;
import com.ixlaria.zhangnong.fragment.LoginCodeFragment;
import com.ixlaria.zhangnong.fragment.LoginFragment;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.green.DaoSession;
import com.ixlaria.zhangnong.entity.requestEntity.LoginByCodeRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.LoginByPasswordRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.LoginResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.entity.wx.AccessTokenRequestEntity;
import com.ixlaria.zhangnong.entity.wx.AccessTokenResponseEntity;
import com.ixlaria.zhangnong.entity.wx.CheckBindingRequestEntity;
import com.ixlaria.zhangnong.entity.wx.CheckBindingResponseEntity;
import com.ixlaria.zhangnong.entity.wx.WXUserInfoEntity;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.service.IMLoginIntentService;
import com.ixlaria.zhangnong.ui.view.BindDialog;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.LoginManager;
import com.orhanobut.logger.Logger;
import com.rich.oauth.core.RichAuth;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushAliasCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The base class's init hooks must run initData before initView and initListener, because both
 * read the views and the fragment list that initData sets up.
 */
public class LoginActivity extends BaseSwipeBackActivity {

    // 页面标题
    private TextView titleView;
    // 返回按钮
    private View backView;

    /**
     * Both buttons are wired to clickListener in initView; their click branches are chosen by view
     * id.
     */
    private View wechatLoginView, webLoginView;

    /**
     * Index 0 holds the password fragment and index 1 the code fragment; switchFragment uses these
     * positions, and a currentPage of -1 means no fragment has been shown yet.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    // 记录当前单前页面
    private int currentPage = -1;

    // 是否是从商品详情页面打开的web 登录
    private boolean openedFromGoodsDetail = false;
    // 需要打开web 登录的类型
    private int openWebType = EnumWebType.OTHER_TYPE.getCode();

    /**
     * Registered in initView and unregistered in onDestroy, so it only gets broadcasts while the
     * activity exists.
     */
    private WeChatBroadcastReceiver wechatReceiver;

    // 是否正在登录中
    private boolean loggingIn;

    // 绑定手机的弹窗
    private BindDialog bindDialog;

    // 用户信息的临时变量
    private UserInfoItem userInfo;

    /**
     * Handles the back button, the WeChat login button and the one-key login button, matched by
     * view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vg_left:
                    finish();
                    break;
                case R.id.btn_login_wechat:
                    // 微信登录
                    IWXAPI wxApi = WxPayManager.getInstance(LoginActivity.this).getWxApi();
                    // Without the app installed, sendReq cannot reach it, so the user is only
                    // shown a toast and no login state changes.
                    if (!wxApi.isWXAppInstalled()) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.no_install_wechat)
                                , Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Setting state 1 marks any later WeChat callback as belonging to a login; the
                    // receiver drops both of its actions unless this state is 1.
                    AppState.setWeChatLoginState(1);
                    SendAuth.Req req = new SendAuth.Req();
                    //设置应用的作用域，获取个人信息
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_zhangnong";
                    // The result does not come back here; it arrives later as a
                    // "wechat_login_action" broadcast to WeChatBroadcastReceiver.
                    wxApi.sendReq(req);
                    break;
                case R.id.btn_login_web:
                    // 一键登录
                    LoginManager.getInstance().retryPreLoginOneKey(activity, openedFromGoodsDetail, openWebType);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * An inner class, so it can reach loggingIn, userInfo and progressDialog directly; it handles
     * the code callback and the phone-binding callback.
     */
    public class WeChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 接收到微信授权回调(由微信登录返回，获取到accessTokenByCode)
            if (TextUtils.equals("wechat_login_action", action)) {
                // Broadcasts with the same action sent while no WeChat login is in progress are
                // ignored.
                if (AppState.getWeChatLoginState() != 1) {// 不是微信登录回调
                    return;
                }
                String accessTokenCode = intent.getStringExtra("access_token_code");
                if (!TextUtils.isEmpty(accessTokenCode)) {
                    // A second code broadcast that arrives while a chain is still running is
                    // dropped, so only one token exchange runs at a time.
                    if (loggingIn) {// 如果正在执行微信登录
                        return;
                    }
                    loggingIn = true;
                    progressDialog.showLoading();
                    requestAccessToken(accessTokenCode);
                } else {
                    // An empty or missing code means authorization gave nothing to exchange, so
                    // the attempt is ended and the loading state cleared.
                    loggingIn = false;
                    progressDialog.dismissLoading();
                    Toast.makeText(activity, R.string.service_error, Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.equals("wechat_login_binding_action", action)) {// 接收到微信手机号绑定回调
                if (AppState.getWeChatLoginState() != 1) {// 不是微信登录回调
                    return;
                }
                // The binding callback carries the bound user as JSON; it is parsed straight into
                // a UserInfoItem, with no extra request.
                String userInfoJsonStr = intent.getStringExtra("user_info_tag");
                if (!TextUtils.isEmpty(userInfoJsonStr)) {
                    UserInfoItem userInfo = GsonUtils.fromJson(userInfoJsonStr, UserInfoItem.class);
                    if (userInfo != null) {
                        // onLoginSucceed reads the field, not a parameter, so the parsed user must
                        // be stored here first.
                        LoginActivity.this.userInfo = userInfo;
                        onLoginSucceed();
                        return;
                    }
                }
                // Reached when the JSON is empty or fails to parse; it ends the attempt the same
                // way the other failure paths do.
                loggingIn = false;
                progressDialog.dismissLoading();
                Toast.makeText(activity, R.string.wechat_get_user_info_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing for null; otherwise it binds the push alias, replaces the stored user and
     * publishes it to AppState. Every step is in one try, so an exception skips the steps after it
     * (for example, a throw from setAlias leaves the database and AppState unchanged), yet the
     * caller still goes on.
     */
    private void saveUserInfo(UserInfoItem userInfo) {
        if (userInfo == null) {
            return;
        }
        // 友盟绑定用户id
        try {
            PushAgent.getInstance(activity.getApplicationContext()).setAlias(userInfo.getUser_id(), "zhangnong",
                    new UPushAliasCallback() {
                        @Override
                        public void onMessage(boolean b, String s) {

                        }
                    });
            DaoSession daoSession = DatabaseManager.INSTANCE.getDaoSession(activity);
            // deleteAll before insertOrReplace leaves the table holding only this user; with a
            // null DAO, storage is skipped but AppState is still updated.
            if (daoSession.getUserInfoItemDao() != null) {
                daoSession.getUserInfoItemDao().deleteAll();
                daoSession.getUserInfoItemDao().insertOrReplace(userInfo);
            }
            AppState.setUserInfo(userInfo);
            // Tells the registered listeners that the user data changed, so they can reload from
            // AppState.
            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_DATA.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测微信账号是否绑定手机号
     */
    private void checkWeChatBinding(final WXUserInfoEntity wxUserInfoTag) {
        // The backend looks the account up by the WeChat unionid taken from the profile fetched in
        // requestWeChatUserInfo.
        CheckBindingRequestEntity requestEntity = new CheckBindingRequestEntity();
        requestEntity.setUnionId(wxUserInfoTag.getUnionid());

        String requestJsonData = requestEntity.toJsonString();
        // The key is the SHA-256 of a fixed prefix joined to this request's JSON, so each request
        // gets its own key; it is final so onNext can decrypt the reply with the same bytes.
        final byte[] key = CryptoUtils.sha256("APP_SECRET_PLACEHOLDER".concat(requestJsonData));
        final String requestData = CryptoUtils.buildRequestParams(key, requestJsonData);

        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        requestData);
        // The call runs on an io thread, results arrive on the main thread, and the subscription
        // is disposed at DESTROY, so no callback touches a destroyed activity.
        RetrofitClient.getInstance().createService(ApiService.class).checkBinding(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onNext(String response) {
                        Logger.w("requestCheckBinding onSuccess");
                        // An empty decrypt result is treated as a failure before any parsing.
                        String data = CryptoUtils.decrypt(key, response);
                        if (TextUtils.isEmpty(data)) {
                            onFailed(data);
                            return;
                        }
                        CheckBindingResponseEntity responseTag = GsonUtils.fromJson(data, CheckBindingResponseEntity.class);
                        // A reply that does not parse, or whose code is not the success code, is a
                        // failure even when the transport succeeded.
                        if (responseTag == null || responseTag.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(data);
                            return;
                        }
                        if (responseTag.isBinding()) {
                            // A reply marked as bound but with no user object cannot log in, so it
                            // fails with an empty message.
                            if (responseTag.getUser() == null) {
                                onFailed("");
                                return;
                            }
                            // 已经绑定手机号，可直接登录
                            UserInfoItem userInfo = responseTag.getUser();
                            // The user object from the backend lacks the token and the string
                            // user_id, so both are filled in here; for example, an id of 42
                            // becomes user_id "42".
                            userInfo.setToken(responseTag.getToken());
                            userInfo.setUser_id("" + userInfo.getId());
                            LoginActivity.this.userInfo = userInfo;
                            onLoginSucceed();
                        } else {
                            // 没有绑定手机号
                            if (bindDialog == null) {
                                bindDialog = new BindDialog(activity, wxUserInfoTag);
                                bindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // A toast appears only while the dialog's notifyOnDismiss
                                        // flag is set; the flag is set back to true after every
                                        // dismiss, so clearing it affects only one dismiss.
                                        if (((BindDialog) dialog).notifyOnDismiss) {
                                            Toast.makeText(activity, R.string.wechat_login_unfinished, Toast.LENGTH_SHORT).show();
                                        }
                                        ((BindDialog) dialog).notifyOnDismiss = true;
                                        // Any dismiss ends the current WeChat attempt; a completed
                                        // binding finishes through the
                                        // "wechat_login_binding_action" broadcast instead.
                                        loggingIn = false;
                                        progressDialog.dismissLoading();
                                    }
                                });
                            }
                            bindDialog.show();
                        }
                    }

                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    public void onComplete() {
                    }

                    // Shared by every failure branch; clearing loggingIn lets the next code
                    // broadcast start a new attempt.
                    private void onFailed(String failedMsg) {
                        Logger.w("requestCheckBinding onFailed:" + failedMsg);
                        loggingIn = false;
                        progressDialog.dismissLoading();
                        Toast.makeText(activity, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 请求accessToken
     *
     * @param code 授权回调的code
     */
    private void requestAccessToken(final String code) {
        // Sends the authorization code to the backend, which returns the access token and openId.
        AccessTokenRequestEntity requestEntity = new AccessTokenRequestEntity();
        requestEntity.setCode(code);

        String requestJsonData = requestEntity.toJsonString();
        // Same key derivation as in checkWeChatBinding: SHA-256 over the fixed prefix plus this
        // request's JSON, kept for decrypting the reply.
        final byte[] key = CryptoUtils.sha256("APP_SECRET_PLACEHOLDER".concat(requestJsonData));
        final String requestData = CryptoUtils.buildRequestParams(key, requestJsonData);

        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        requestData);
        RetrofitClient.getInstance().createService(ApiService.class).getWxInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onNext(String response) {
                        Logger.w("accessTokenRequest onSuccess");
                        String data = CryptoUtils.decrypt(key, response);
                        if (TextUtils.isEmpty(data)) {
                            onFailed(data);
                            return;
                        }
                        AccessTokenResponseEntity responseTag = GsonUtils.fromJson(data, AccessTokenResponseEntity.class);
                        if (responseTag == null || responseTag.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(data);
                            return;
                        }
                        // On success the chain goes on to fetch the profile; loggingIn stays true
                        // and the loading state stays shown.
                        requestWeChatUserInfo(responseTag.getAccess_token(), responseTag.getOpenId());
                    }

                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    public void onComplete() {
                    }

                    private void onFailed(String failedMsg) {
                        Logger.w("accessTokenRequest onFailed:" + failedMsg);
                        loggingIn = false;
                        progressDialog.dismissLoading();
                        Toast.makeText(activity, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 通过accessToken 获取用户信息
     *
     * @param accessToken 令牌
     * @param openID      唯一标识
     */
    private void requestWeChatUserInfo(String accessToken, String openID) {
        // The base URL can be overridden by the "zhangnong.wechat.url" system property; the token
        // and openid are added to the query exactly as received.
        String getUserInfoUrl = System.getProperty("zhangnong.wechat.url", "https://api.weixin.qq.com/sns/userinfo") + "?access_token=" + accessToken + "&openid=" + openID;
        Request request = new Request.Builder().url(getUserInfoUrl).build();
        // This goes through OkHttp directly, not Retrofit, so both callbacks run on an OkHttp
        // worker thread and not on the main thread.
        HttpClientManager.getInstance().getOkHttpClient()
                .newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // The flag is reset on the worker thread, while the dialog and the toast need the
                // main thread.
                loggingIn = false;
                // 回调在子线程，Toast 需切回主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismissLoading();
                        Toast.makeText(activity, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // string() reads the whole body once; a missing body, or JSON that does not parse,
                // falls through to the shared failure code below.
                if (response.body() != null) {
                    WXUserInfoEntity entity = GsonUtils.fromJson(response.body().string(),
                            WXUserInfoEntity.class);
                    if (entity != null) {
                        // Called from the worker thread; checkWeChatBinding moves its own results
                        // to the main thread through observeOn.
                        checkWeChatBinding(entity);
                        return;
                    }
                }
                loggingIn = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismissLoading();
                        Toast.makeText(activity, R.string.service_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 登录成功的处理
     */
    private void onLoginSucceed() {
        // Expects userInfo to have been set by the calling path; saveUserInfo returns at once if
        // it is null.
        saveUserInfo(userInfo);
        progressDialog.dismissLoading();
        // 启动IM 相关登录
        IMLoginIntentService.start(this.getApplicationContext());
        // 关闭第三方一键登录界面
        RichAuth.getInstance().closeOauthPage(2);
        // Opened from a goods detail page: only the H5 listeners are told, and finish returns to
        // that page. Opened anywhere else: the profile page is told to refresh and MainActivity is
        // brought forward.
        if (!openedFromGoodsDetail) {
            // 通知我的页面刷新
            sendUpdatePageBroadcast();
            Intent openMain = new Intent(activity, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and finishes the
            // activities above it.
            openMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(openMain);
        } else {
            AppState.notifyMessageListeners(EnumUpdateType.SET_H5_USER_INFO.getValue());
        }
        // Runs on both branches, so this screen always closes after a successful login.
        finish();
    }

    /**
     * Called from initData, so both fragments are in the list before initListener calls
     * switchFragment(0).
     */
    private void initFragments() {
        LoginFragment fragment = new LoginFragment();
        LoginCodeFragment codeFragment = new LoginCodeFragment();
        fragments.add(0, fragment);
        fragments.add(1, codeFragment);
    }

    // 发送一个广播，通知我的页面刷新
    private void sendUpdatePageBroadcast() {
        // Received by whatever registers for "update_page_action"; the display_page extra is
        // passed through unchanged.
        Intent intent = new Intent();
        intent.setAction("update_page_action");
        intent.putExtra("display_page", 4);
        sendBroadcast(intent);
    }

    @Override
    protected void initParams() {
        // Adds this activity to ActivityManager's list when the base class runs its parameter
        // setup.
        ActivityManager.INSTANCE.addActivity(this);
    }

    /**
     * Does nothing for a negative index or the page already shown; an index at or past the list
     * size throws from List.get. It adds the fragment once, hides the current one, shows the new
     * one and commits.
     */
    @SuppressLint("CommitTransaction")
    public void switchFragment(int index) {
        if (index < 0) return;

        if (currentPage == index) return;

        Fragment nextFragment = fragments.get(index);

        if (nextFragment == null) return;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (!nextFragment.isAdded()) {
            fragmentTransaction.add(R.id.fl_main, nextFragment);
        }

        // On the first switch no page is current, so removeRestoredFragments is given the
        // transaction and the fl_main container instead of a fragment to hide.
        if (currentPage >= 0) {
            Fragment currentFragment = fragments.get(currentPage);
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
        } else {
            removeRestoredFragments(fragmentTransaction, R.id.fl_main);
        }
        fragmentTransaction.show(nextFragment);

        // Both login pages use the same title, so any other index keeps the current title.
        switch (index) {
            case 0:
            case 1:
                titleView.setText(R.string.login);
                break;
            default:
                break;
        }

        // currentPage is updated even when the commit below is skipped because the activity is
        // finishing.
        currentPage = index;
        if (!isFinishing()) {
            // commitAllowingStateLoss does not throw after state has been saved, but the change
            // may be lost if the activity is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
        // Hides the keyboard, which may have been open for the page being hidden.
        hideSoftInput();
    }

    /**
     * 验证码登录
     *
     * @param requestEntity 请求数据实体类
     */
    public void loginByCode(final LoginByCodeRequestEntity requestEntity) {
        // A null request does nothing; otherwise the loading state is shown until a reply or an
        // error arrives.
        if (requestEntity == null) {
            return;
        }
        progressDialog.showLoading();
        String requestJsonData = requestEntity.toJsonString();
        // Same per-request key derivation as the other backend calls; the reply is decrypted with
        // this key.
        final byte[] key = CryptoUtils.sha256("APP_SECRET_PLACEHOLDER".concat(requestJsonData));
        final String requestData = CryptoUtils.buildRequestParams(key, requestJsonData);
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        requestData);
        RetrofitClient.getInstance().createService(ApiService.class).loginByCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onNext(String response) {
                        String data = CryptoUtils.decrypt(key, response);
                        // There is no empty check before parsing here; a reply that cannot be
                        // parsed shows the generic server-failure toast.
                        LoginResponseEntity responseTag = GsonUtils.fromJson(data, LoginResponseEntity.class);
                        if (responseTag == null) {
                            progressDialog.dismissLoading();
                            Toast.makeText(activity, R.string.server_request_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A non-success code, or a missing user, goes to onFailed with the
                        // decrypted text, so the server's own message can be shown.
                        if (responseTag.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(data);
                            return;
                        }
                        if (responseTag.getUser() == null) {
                            onFailed(data);
                            return;
                        }
                        userInfo = responseTag.getUser();
                        // 设置user_id
                        userInfo.setUser_id("" + userInfo.getId());
                        userInfo.setToken(responseTag.getToken());
                        onLoginSucceed();
                    }

                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    public void onComplete() {
                    }

                    // Starts from the default error text and parses failedMsg; when it parses and
                    // has a non-empty msg, that message is shown instead.
                    private void onFailed(String failedMsg) {
                        progressDialog.dismissLoading();
                        String errorMsg = activity.getResources().getString(R.string.server_request_failed);
                        LoginResponseEntity responseTag = GsonUtils.fromJson(failedMsg, LoginResponseEntity.class);
                        if (responseTag == null) {
                            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(responseTag.getMsg())) {
                                errorMsg = responseTag.getMsg();
                            }
                            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                            Logger.w("requestLoginByCode onFailed:" + failedMsg);
                        }
                    }
                });
    }

    /**
     * 密码登录
     *
     * @param requestEntity 请求数据实体类
     */
    public void loginByPassword(final LoginByPasswordRequestEntity requestEntity) {
        // Same flow as loginByCode, except that an empty decrypted reply goes to onFailed before
        // any parsing.
        if (requestEntity == null) {
            return;
        }
        progressDialog.showLoading();
        String requestJsonData = requestEntity.toJsonString();
        // The key comes from the fixed prefix and this request's JSON, so replies to different
        // requests are decrypted with different keys.
        final byte[] key = CryptoUtils.sha256("APP_SECRET_PLACEHOLDER".concat(requestJsonData));
        final String requestData = CryptoUtils.buildRequestParams(key, requestJsonData);
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        requestData);

        RetrofitClient.getInstance().createService(ApiService.class).login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onNext(String response) {
                        String data = CryptoUtils.decrypt(key, response);
                        if (TextUtils.isEmpty(data)) {
                            onFailed(data);
                            return;
                        }
                        LoginResponseEntity responseTag = GsonUtils.fromJson(data, LoginResponseEntity.class);
                        if (responseTag == null) {
                            progressDialog.dismissLoading();
                            Toast.makeText(activity, R.string.server_request_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (responseTag.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(data);
                            return;
                        }
                        if (responseTag.getUser() == null) {
                            onFailed(data);
                            return;
                        }
                        // Copies the id into user_id and the token onto the user, the same way the
                        // code login does, before the shared success handling.
                        userInfo = responseTag.getUser();
                        // 设置user_id
                        userInfo.setUser_id("" + userInfo.getId());
                        userInfo.setToken(responseTag.getToken());
                        onLoginSucceed();
                    }

                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        onFailed("");
                    }

                    public void onComplete() {
                    }

                    // An empty failedMsg, as sent by onError or by an empty reply, is parsed too;
                    // when that gives null or no msg, the default text is shown.
                    private void onFailed(String failedMsg) {
                        progressDialog.dismissLoading();
                        String errorMsg = activity.getResources().getString(R.string.server_request_failed);
                        LoginResponseEntity responseTag = GsonUtils.fromJson(failedMsg, LoginResponseEntity.class);
                        if (responseTag == null) {
                            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(responseTag.getMsg())) {
                                errorMsg = responseTag.getMsg();
                            }
                            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                            Logger.w("requestLoginByPassword onFailed:" + failedMsg);
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout that holds the fl_main container and the title bar views found in
        // initData.
        return R.layout.activity_login;
    }

    @Override
    protected void initListener() {
        // Relies on titleView having been found in initData.
        titleView.setText(R.string.login);
        // 接收其它地方传递来的参数
        openedFromGoodsDetail = getIntent().getBooleanExtra("go_goods_detail_web_tag", false);
        openWebType = getIntent().getIntExtra("open_web_tag", EnumWebType.OTHER_TYPE.getCode());
        // 初始化登陆框
        switchFragment(0);
    }

    @Override
    protected void initData() {
        // Finds the title bar and button views and hides the right-hand title action, which this
        // screen does not use.
        backView = findViewById(R.id.vg_left);
        titleView = findViewById(R.id.txt_title);
        findViewById(R.id.txt_right).setVisibility(View.GONE);
        wechatLoginView = findViewById(R.id.btn_login_wechat);
        webLoginView = findViewById(R.id.btn_login_web);
        initFragments();
    }

    @Override
    protected void initView() {
        // 注册一个广播，接收微信登录回调以及微信手机号绑定回调
        wechatReceiver = new WeChatBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wechat_login_action");
        filter.addAction("wechat_login_binding_action");
        // Listens for both WeChat actions; the receiver tells them apart by action string.
        registerReceiver(wechatReceiver, filter);

        backView.setOnClickListener(clickListener);
        wechatLoginView.setOnClickListener(clickListener);
        webLoginView.setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        // Only delegates, so back closes the screen like the back button does.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initView; if the dialog is showing, dismissing it here runs
        // its dismiss listener, which can toast and resets loggingIn.
        unregisterReceiver(wechatReceiver);
        if (bindDialog != null) {
            bindDialog.dismiss();
            bindDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only delegates to the base class.
        super.onPause();
    }


    @Override
    protected void onResume() {
        // Only delegates to the base class.
        super.onResume();
    }
}
