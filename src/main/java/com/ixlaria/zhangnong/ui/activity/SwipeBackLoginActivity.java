/*
 * Drives the login screen: a phone-and-password form posts an encrypted request and, on success,
 * stores the returned user and closes the screen, while a WeChat path chains several asynchronous
 * steps before reaching the same end. The WeChat path starts from a SendAuth request and resumes
 * when a broadcast delivers the authorization code. It then exchanges the code through the app
 * server for an access token and openId, fetches the WeChat profile directly with OkHttp, and asks
 * the server whether its unionid is bound to an account. Both paths fill the shared userInfo field
 * and call onLoginSuccess, which persists the user, starts IM login, optionally asks the main
 * screen to switch pages and finishes. The loggingIn flag keeps a second authorization code from
 * starting a parallel WeChat chain and is cleared on each WeChat failure or bind-dialog dismissal,
 * while the receiver registered in bindListeners is unregistered in onDestroy.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.HttpClientManager;
import com.ixlaria.zhangnong.core.WxPayManager;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.green.DaoSession;
import com.ixlaria.zhangnong.entity.requestEntity.LoginByPasswordRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.LoginResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.entity.wx.AccessTokenRequestEntity;
import com.ixlaria.zhangnong.entity.wx.AccessTokenResponseEntity;
import com.ixlaria.zhangnong.entity.wx.CheckBindingRequestEntity;
import com.ixlaria.zhangnong.entity.wx.CheckBindingResponseEntity;
import com.ixlaria.zhangnong.entity.wx.WXUserInfoEntity;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.service.IMLoginIntentService;
import com.ixlaria.zhangnong.ui.view.BindDialog;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Login screen: phone and password login, with entries to shortcut login,
 * registration, password recovery and WeChat login.
 */
public class SwipeBackLoginActivity extends BaseSwipeBackActivity {

    private View backLayout;
    private TextView titleText;
    private TextView registerText;
    private EditText phoneEditText;
    private EditText passwordEditText;
    private CheckBox eyeCheckBox;
    private View loginText;
    private View serverLayout;
    private View shortcutLoginText;
    private View forgetPasswordText;
    private TextView wechatLoginText;

    /**
     * Created lazily the first time an unbound WeChat account is found and reused afterwards, so
     * its dismiss listener is attached only once; onDestroy detaches that listener before
     * dismissing.
     */
    private BindDialog bindDialog;
    /**
     * User produced by whichever login path succeeded; onLoginSuccess reads it, so it must be set
     * before that call.
     */
    private UserInfoItem userInfo;

    private WeChatBroadcastReceiver wechatReceiver;
    /**
     * True from the moment an authorization code is accepted until the WeChat chain fails or the
     * bind dialog closes, and any code arriving meanwhile is ignored. Password login does not
     * touch it.
     */
    private boolean loggingIn;
    /**
     * Cursor position saved before the eye toggle swaps the transformation method, then restored
     * afterwards.
     */
    private int selectionStart = 0;
    /**
     * Read from the launching intent in initData. It is passed on to the register and
     * shortcut-login screens and, when true, suppresses the page-switch broadcast after login.
     */
    private boolean fromGoodsDetail = false;

    /**
     * Receives the two WeChat results delivered as broadcasts: an authorization code that starts
     * the token exchange, or a bound user as JSON that completes login directly.
     */
    public class WeChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals("wechat_login_action", action)) {
                String accessTokenResponse = intent.getStringExtra("access_token_code");
                // A non-empty code continues the chain. An empty or missing one means
                // authorization gave no code, so the state is reset and a failure toast is shown.
                if (!TextUtils.isEmpty(accessTokenResponse)) {
                    //Request access_token
                    if (loggingIn) {
                        return;
                    }
                    loggingIn = true;
                    loadingDialog.showLoading();
                    requestAccessToken(accessTokenResponse);
                } else {
                    loggingIn = false;
                    loadingDialog.hideLoading();
                    Toast.makeText(activity, R.string.wechat_authorization_login_failure_text, Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.equals("wechat_login_binding_action", action)) {
                //Binding login
                boolean loginFailure = true;
                // loginFailure stays true unless the JSON parses to a non-null user, so a missing
                // extra and an unparsable one end in the same reset and toast.
                String userInfoResponse = intent.getStringExtra("user_info_tag");
                if (!TextUtils.isEmpty(userInfoResponse)) {
                    UserInfoItem userInfoItem = GsonUtils.fromJson(userInfoResponse, UserInfoItem.class);
                    if (userInfoItem != null) {
                        loginFailure = false;
                        userInfo = userInfoItem;
                        onLoginSuccess();
                    }
                }

                if (loginFailure) {
                    loggingIn = false;
                    loadingDialog.hideLoading();
                    Toast.makeText(activity, R.string.account_binding_failure_text, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            // All clickable views share this listener and are told apart by view id.
            switch (v.getId()) {
                case R.id.wechat_login:
                    IWXAPI wxApi = WxPayManager.getInstance(SwipeBackLoginActivity.this).getWxApi();
                    // Without the WeChat app installed, only a hint is shown and no login state
                    // changes.
                    boolean isInstallWeChat = wxApi.isWXAppInstalled();
                    if (isInstallWeChat) {
                        final SendAuth.Req req = new SendAuth.Req();
                        // The userinfo scope is what the later profile request relies on. After
                        // sending, this screen waits for the code in the wechat_login_action
                        // broadcast.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_zhangnong";
                        wxApi.sendReq(req);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.wechat_install_hint), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // edit_value is the title bar text that initData sets to the register label, so
                // tapping it opens registration.
                case R.id.edit_value:
                    intent = new Intent(activity, RegisterActvivity.class);
                    intent.putExtra("go_goods_detail_web_tag", fromGoodsDetail);
                    startActivity(intent);
                    break;
                case R.id.back_layout:
                    finish();
                    break;
                case R.id.login_text:
                    // Checks run in order (network, then phone length, then password length), and
                    // each failed check stops with a toast before any request is made.
                    hideSoftInput();
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, R.string.network_unavailable_text, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    String phone = phoneEditText.getText().toString();
                    // The phone must be exactly 11 characters. For example, a 10-character entry
                    // is rejected here even though the text watchers had already enabled the
                    // button.
                    if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                        Toast.makeText(activity, R.string.input_correct_number_text, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    String password = passwordEditText.getText().toString();
                    // At least 6 characters are required. The watchers only require non-empty
                    // fields, so this is where short passwords are caught.
                    if (TextUtils.isEmpty(password) || password.length() < 6) {
                        Toast.makeText(activity, getResources().getString(R.string.input_password_text), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    LoginByPasswordRequestEntity passwordRequestEntity = new LoginByPasswordRequestEntity();
                    passwordRequestEntity.setPhone(phone);
                    passwordRequestEntity.setPassword(password);
                    requestPasswordLogin(passwordRequestEntity);
                    break;
                case R.id.shortcut_login_text:
                    intent = new Intent(activity, ShortCutLoginActivity.class);
                    intent.putExtra("go_goods_detail_web_tag", fromGoodsDetail);
                    startActivity(intent);
                    break;
                case R.id.forget_password_text:
                    intent = new Intent(activity, FindPasswordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.server_layout:
                    intent = new Intent(activity, WebViewActivity.class);
                    String url = AppState.privacyPolicyUrl;
                    intent.putExtra("web_url", url);
                    startActivity(intent);
                    break;
            }
        }
    };

    //Password Login Method
    private void requestPasswordLogin(LoginByPasswordRequestEntity passwordRequestEntity) {
        if (passwordRequestEntity == null) {
            return;
        }
        // Every exit of the observer below hides this dialog: the failure branches do it directly
        // or through onFailed, and success does it through onLoginSuccess.
        loadingDialog.showLoading();

        String plainResult = passwordRequestEntity.toJsonString();
        // The key input is a fixed prefix joined with the request JSON. The same keyBytes are
        // captured by the observer to decrypt the reply, so a request and its response are handled
        // with one key.
        byte[] keyBytes = CryptoUtils.deriveKey("YOUR_SERVICE_KEY" + plainResult);
        final String encryptedBody = CryptoUtils.encrypt(keyBytes, plainResult);

        //The encrypted parameters are sent as the request body
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                encryptedBody);
        // Runs the call on the io scheduler and delivers on the main thread so the dialog and
        // toasts can be touched. bindUntilEvent(DESTROY) ends the stream if the screen is
        // destroyed first.
        final Observable<String> observable = RetrofitClient.getInstance().createService(ApiService.class)
                .login(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(this
                        .<String>bindUntilEvent(ActivityEvent.DESTROY));

        observable.subscribe(new Observer<String>() {
                                 @Override
                                 public void onSubscribe(Disposable d) {
                                 }

                                 @Override
                                 public void onNext(String response) {
                                     String message = CryptoUtils.decrypt(keyBytes, response);
                                     // An empty decryption result counts as failure. onFailed then
                                     // uses the generic message unless the text parses with a msg.
                                     if (TextUtils.isEmpty(message)) {
                                         onFailed(message);
                                         return;
                                     }
                                     LoginResponseEntity loginResponseEntity = GsonUtils.fromJson(message, LoginResponseEntity.class);
                                     if (loginResponseEntity == null) {
                                         loadingDialog.hideLoading();
                                         Toast.makeText(activity, R.string.login_fail_text, Toast.LENGTH_SHORT).show();
                                         return;
                                     }

                                     if (loginResponseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                                         UserInfoItem userInfoItem = loginResponseEntity.getUser();
                                         if (userInfoItem == null) {
                                             onFailed(message);
                                             return;
                                         }
                                         userInfo = loginResponseEntity.getUser();
                                         // The numeric id is copied into user_id as a string, e.g.
                                         // id 42 becomes "42", which saveUserInfo then uses as the
                                         // push alias. The token comes from the outer response,
                                         // not from the user object.
                                         userInfo.setUser_id("" + userInfo.getId());
                                         userInfo.setToken(loginResponseEntity.getToken());
                                         //Login successful
                                         onLoginSuccess();
                                     } else {
                                         // A non-success code passes the decrypted JSON on so the
                                         // server's msg can be shown.
                                         onFailed(message);
                                     }
                                 }

                                 @Override
                                 public void onError(Throwable e) {
                                     //Login failure
                                     Logger.e(e, "zhangnong");
                                     onFailed("");
                                 }

                                 // Shows the server's msg when the text parses and carries one,
                                 // otherwise the generic login failure string. onError passes an
                                 // empty string instead of a server reply.
                                 private void onFailed(String message) {
                                     loadingDialog.hideLoading();
                                     String failMessage = activity.getResources().getString(R.string.login_fail_text);
                                     LoginResponseEntity loginResponseEntity = GsonUtils.fromJson(message, LoginResponseEntity.class);
                                     if (loginResponseEntity != null) {
                                         if (!TextUtils.isEmpty(loginResponseEntity.getMsg())) {
                                             failMessage = loginResponseEntity.getMsg();
                                         }
                                         Toast.makeText(activity, failMessage, Toast.LENGTH_SHORT).show();
                                         Logger.w("requestLoginByPassword onFailed:" + message);
                                     } else {
                                         Toast.makeText(activity, failMessage, Toast.LENGTH_SHORT).show();
                                     }
                                 }

                                 @Override
                                 public void onComplete() {
                                 }
                             }
        );
    }

    private void saveUserInfo(UserInfoItem userInfo) {
        if (userInfo == null) {
            return;
        }
        // An exception anywhere inside aborts the remaining steps here but is swallowed, so
        // onLoginSuccess still hides the dialog and finishes.
        try {
            // Binds the push alias to the user id under the zhangnong alias type. The callback's
            // result is ignored.
            PushAgent mPushAgent = PushAgent.getInstance(activity.getApplicationContext());
            mPushAgent.setAlias(userInfo.getUser_id(), "zhangnong", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                }
            });

            DaoSession session = DatabaseManager.INSTANCE.getDaoSession(activity);
            // deleteAll runs before insertOrReplace so only the new user's row is kept and a
            // previous account's row does not survive a switch.
            if (session.getUserInfoItemDao() != null) {
                //Clear old user information first
                session.getUserInfoItemDao().deleteAll();
                //Save as new user information
                session.getUserInfoItemDao().insertOrReplace(userInfo);
            }
            //update global user information
            AppState.setUserInfo(userInfo);
            //send update message
            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_DATA.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Check if Binding
    private void checkBinding(final WXUserInfoEntity wxUserInfoEntity) {
        // Sends only the WeChat unionid. The server answers whether an account is bound to it and,
        // if so, returns that user and a token.
        CheckBindingRequestEntity checkBindingRequestEntity = new CheckBindingRequestEntity();
        checkBindingRequestEntity.setUnionId(wxUserInfoEntity.getUnionid());

        String plainResult = checkBindingRequestEntity.toJsonString();
        byte[] keyBytes = CryptoUtils.deriveKey("YOUR_SERVICE_KEY" + plainResult);
        final String encryptedBody = CryptoUtils.encrypt(keyBytes, plainResult);
        
        RequestBody body = RequestBody.create(MediaType.parse
                ("application/json; charset=utf-8"), encryptedBody);
        final Observable<String> observable = RetrofitClient.getInstance().createService(ApiService.class).checkBinding(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(SwipeBackLoginActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY));

        // Uses the same encrypt-then-decrypt-reply pattern as password login. The loading dialog
        // stays up until login completes, the bind dialog closes or onFailed runs.
        observable.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String response) {
                Logger.w("requestCheckBinding onSuccess");
                String message = CryptoUtils.decrypt(keyBytes, response);
                    if (TextUtils.isEmpty(message)) {
                        onFailed(message);
                        return;
                    }

                CheckBindingResponseEntity checkBindingResponseEntity = GsonUtils.fromJson(message, CheckBindingResponseEntity.class);
                if (checkBindingResponseEntity == null) {
                    onFailed(message);
                    return;
                }

                if (checkBindingResponseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                    // If bound, userInfo is filled as in password login and login finishes through
                    // onLoginSuccess. If not bound, the bind dialog is shown, and loggingIn stays
                    // set with the loading dialog up until the bind dialog is dismissed.
                    if (checkBindingResponseEntity.isBinding()) {
                        if (checkBindingResponseEntity.getUser() == null) {
                            onFailed("");
                            return;
                        }

                        UserInfoItem userInfoItem = checkBindingResponseEntity.getUser();
                        userInfoItem.setToken(checkBindingResponseEntity.getToken());
                        userInfoItem.setUser_id("" + userInfoItem.getId());
                        userInfo = userInfoItem;

                        //Login successful
                        onLoginSuccess();
                    } else {
                        if (bindDialog == null) {
                            bindDialog = new BindDialog(activity, wxUserInfoEntity);
                            bindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // notifyOnDismiss decides whether closing shows the not-bound
                                    // toast. It is set back to true afterwards, so any later
                                    // dismissal shows the toast unless the flag is cleared again
                                    // beforehand.
                                    if (bindDialog.notifyOnDismiss) {
                                        Toast.makeText(activity, R.string.account_not_binding_text, Toast.LENGTH_SHORT).show();
                                    }
                                    bindDialog.notifyOnDismiss = true;
                                    // Dismissal ends this WeChat attempt, so the flag and loading
                                    // dialog are reset and a new code can start over.
                                    loggingIn = false;
                                    loadingDialog.hideLoading();
                                }
                            });
                        }
                        bindDialog.show();
                    }
                } else {
                    onFailed(message);
                }
            }

            @Override
            public void onError(Throwable e) {
                //Login failure
                Logger.e(e, "zhangnong");
                onFailed("");
            }

            // Every checkBinding failure shows the same WeChat failure toast, whatever the server
            // replied.
            private void onFailed(String message) {
                Logger.w("requestCheckBinding onFailed:" + message);
                loggingIn = false;
                loadingDialog.hideLoading();
                Toast.makeText(activity, R.string.wechat_authorization_login_failure_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    //Exchange the WeChat authorization code for an access token
    private void requestAccessToken(String code) {
        // First server step of the WeChat chain: exchanges the authorization code for an access
        // token and openId, then hands them to requestWeChatUserInfo.
        AccessTokenRequestEntity accessTokenRequestEntity = new AccessTokenRequestEntity();
        accessTokenRequestEntity.setCode(code);

        String plainResult = accessTokenRequestEntity.toJsonString();
        byte[] keyBytes = CryptoUtils.deriveKey("YOUR_SERVICE_KEY" + plainResult);
        final String encryptedBody = CryptoUtils.encrypt(keyBytes, plainResult);

        RequestBody body = RequestBody.create(MediaType.parse
                ("application/json; charset=utf-8"), encryptedBody);
        final Observable<String> observable = RetrofitClient.getInstance().createService(ApiService.class).getWxInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(SwipeBackLoginActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY));

        observable.subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String response) {
                Logger.w("accessTokenRequest onSuccess");
                String message = CryptoUtils.decrypt(keyBytes, response);
                if (TextUtils.isEmpty(message)) {
                    onFailed(message);
                    return;
                }

                AccessTokenResponseEntity accessTokenResponseEntity = GsonUtils.fromJson(message, AccessTokenResponseEntity.class);
                if (accessTokenResponseEntity == null) {
                    onFailed(message);
                    return;
                }

                // Only a success code continues. Any other code, an empty decryption or an
                // unparsable reply resets loggingIn through onFailed.
                if (accessTokenResponseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                    //Request user information
                    requestWeChatUserInfo(accessTokenResponseEntity.getAccess_token(), accessTokenResponseEntity.getOpenId());
                } else {
                    onFailed(message);
                }
            }

            @Override public void onError(Throwable e) {
                //Login failure
                Logger.e(e, "zhangnong");
                onFailed("");
            }

            private void onFailed(String message) {
                Logger.w("accessTokenRequest onFailed:" + message);
                loggingIn = false;
                loadingDialog.hideLoading();
                Toast.makeText(activity, R.string.wechat_authorization_login_failure_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    //Fetch the WeChat user profile, then check whether it is bound to an account
    private void requestWeChatUserInfo(String access_token, String openId) {
        // This request goes straight to the WeChat open API with OkHttp, not through the encrypted
        // app service. Both values are placed into the query unchanged.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openId;
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue runs these callbacks off the main thread. checkBinding can be called from there
        // because its observer delivers on the main thread.
        HttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                loggingIn = false;
                //Callbacks run on a background thread; toasts need the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideLoading();
                        Toast.makeText(activity, R.string.wechat_authorization_login_failure_text, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    // The body can be read only once. A null body or JSON that does not parse
                    // falls through to the same reset and toast as a network failure.
                    WXUserInfoEntity userInfoEntity = GsonUtils.fromJson(response.body().string(), WXUserInfoEntity.class);
                    if (userInfoEntity != null) {
                        //Bind wechat
                        checkBinding(userInfoEntity);
                        return;
                    }
                }
                loggingIn = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.hideLoading();
                        Toast.makeText(activity, R.string.wechat_authorization_login_failure_text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Asks receivers of update_page_action to show page 3. It is sent only when the screen was not
     * opened from a goods detail page.
     */
    private void sendUpdatePageBroadcast() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("update_page_action");
        broadcastIntent.putExtra("display_page", 3);
        sendBroadcast(broadcastIntent);
    }

    /**
     * Shared end of every login path. saveUserInfo runs first so AppState holds the new user
     * before listeners are notified again and IM login starts, and finish comes last.
     */
    private void onLoginSuccess() {
        //Save Local
        saveUserInfo(userInfo);
        loadingDialog.hideLoading();
        //Refresh avatar and state
        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_DATA.getValue());
        //Login IM
        IMLoginIntentService.startLogin(getApplicationContext());
        if (!fromGoodsDetail) {
            //Ask the main screen to switch pages
            sendUpdatePageBroadcast();
        }

        //Finish
        finish();
    }

    //Inject
    @Override
    protected void initPlatform() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void findViews() {
        backLayout = findViewById(R.id.back_layout);
        titleText = (TextView) findViewById(R.id.title_value);
        // The title bar's edit_value view serves as the register link, and initData sets its text.
        registerText = (TextView) findViewById(R.id.edit_value);
        phoneEditText = (EditText) findViewById(R.id.phone_input);
        passwordEditText = (EditText) findViewById(R.id.password_input);
        eyeCheckBox = (CheckBox) findViewById(R.id.eye_check_box);
        loginText = findViewById(R.id.login_text);
        serverLayout = findViewById(R.id.server_layout);
        shortcutLoginText = findViewById(R.id.shortcut_login_text);
        forgetPasswordText = findViewById(R.id.forget_password_text);
        wechatLoginText = (TextView) findViewById(R.id.wechat_login);
    }

    @Override
    protected void bindListeners() {
        //Register broadcast
        wechatReceiver = new WeChatBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wechat_login_action");
        intentFilter.addAction("wechat_login_binding_action");
        // Both WeChat actions arrive through this one receiver. It is registered here and
        // unregistered in onDestroy.
        registerReceiver(wechatReceiver, intentFilter);

        registerText.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
        loginText.setOnClickListener(clickListener);
        serverLayout.setOnClickListener(clickListener);
        shortcutLoginText.setOnClickListener(clickListener);
        forgetPasswordText.setOnClickListener(clickListener);
        wechatLoginText.setOnClickListener(clickListener);

        eyeCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Changing the transformation method can move the cursor, so the position is read
                // first and set back afterwards. Checked shows plain text and unchecked masks it.
                selectionStart = passwordEditText.getSelectionStart();
                if (isChecked) {
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordEditText.setSelection(selectionStart);
            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button is enabled only while both fields have text. The edited field is
                // checked by raw length and the other after trimming, so a password of only spaces
                // counts as empty here.
                if (charSequence.length() == 0) {
                    loginText.setEnabled(false);
                    loginText.setBackground(activity.getResources()
                            .getDrawable(R.drawable.gray_corners_solid));
                } else {
                    String password = passwordEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(password)) {
                        loginText.setEnabled(true);
                        loginText.setBackground(activity.getResources()
                                .getDrawable(R.drawable.red_corners_solid));
                    } else {
                        loginText.setEnabled(false);
                        loginText.setBackground(activity.getResources()
                                .getDrawable(R.drawable.gray_corners_solid));
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirror of the phone watcher with the roles swapped: here a phone of only spaces
                // counts as empty, while spaces typed in the password itself count as text.
                if (charSequence.length() == 0) {
                    loginText.setEnabled(false);
                    loginText.setBackground(activity.getResources()
                            .getDrawable(R.drawable.gray_corners_solid));
                } else {
                    String phone = phoneEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(phone)) {
                        loginText.setEnabled(true);
                        loginText.setBackground(activity.getResources()
                                .getDrawable(R.drawable.red_corners_solid));
                    } else {
                        loginText.setEnabled(false);
                        loginText.setBackground(activity.getResources()
                                .getDrawable(R.drawable.gray_corners_solid));
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }

        });
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.login_text);
        registerText.setText(R.string.register_text);

        // Defaults to false when the extra is absent. Reading it here lets the click handler and
        // onLoginSuccess see it.
        fromGoodsDetail = getIntent().getBooleanExtra("go_goods_detail_web_tag", false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        //Unregister Broadcast
        unregisterReceiver(wechatReceiver);
        // The dismiss listener is cleared before dismissing so teardown does not toast or reset
        // login state on a screen being destroyed.
        if (bindDialog != null) {
            bindDialog.setOnDismissListener(null);
            bindDialog.dismiss();
            bindDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
