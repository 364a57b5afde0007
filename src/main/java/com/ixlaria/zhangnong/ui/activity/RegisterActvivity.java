/*
 * Runs the phone-number registration screen: it checks the phone, verification code and password
 * fields, asks the server for an SMS code, registers, and then logs in with the same phone and
 * password. Each network call turns its entity into JSON, derives a per-request key from it, sends
 * the built body through Retrofit on an IO thread, and decrypts the reply with that same key on
 * the main thread. Register success chains into login, and login success stores the user in the
 * greenDAO database and AppState, then picks the next screen from intent extras. A Handler-driven
 * countdown locks the send-code button after each successful code request.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumVerificationCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.green.DaoSession;
import com.ixlaria.zhangnong.entity.requestEntity.LoginByPasswordRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.RegisterRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.VerificationCodeRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.LoginResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.service.IMLoginIntentService;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushAliasCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Registration activity. initData must run before initListener and initView, because those methods
 * use view fields that initData assigns. The progress dialog shown by register stays up through
 * login and is dismissed by whichever step ends the flow.
 */
public class RegisterActvivity extends BaseSwipeBackActivity {
    private View backView;
    private TextView titleText;
    private EditText phoneEdit, codeEdit, passwordEdit;
    private TextView sendCodeButton;// 发送验证码按钮
    private View registerButton;// 注册按钮
    private CheckBox agreeCheckBox;// 同意注册协议复选框
    private TextView agreementText;// 协议文本
    /**
     * Main-thread handler that runs countdownRunnable; it is created in initData.
     */
    private Handler handler;
    /**
     * Starts at 60 and is reset to 60 by countdownRunnable when it reaches zero, so the next code
     * request counts down from the start again.
     */
    private int countdown = 60;// 倒计时
    /**
     * Filled only by a successful login reply, and then saved by onLoginSuccess through
     * saveUserInfo.
     */
    private UserInfoItem userInfo;// 用户信息
    /**
     * Read from the "go_goods_detail_web_tag" extra; when true, onLoginSuccess routes by
     * openWebType instead of going straight to the main screen.
     */
    private boolean goGoodsDetailWeb = false;
    /**
     * Read from the "open_web_tag" extra and mapped through EnumWebType.getType to choose the
     * screen opened after login; it defaults to OTHER_TYPE, which falls to the default branch.
     */
    private int openWebType = EnumWebType.OTHER_TYPE.getCode();

    /**
     * Single listener for the back, send-code and register views, dispatched by view id; initView
     * attaches it to all three.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_view:
                    finish();
                    break;
                // 发送验证码
                case R.id.send_code_button:
                    String phoneStr = phoneEdit.getText().toString();
                    Toast toast = null;
                    // The phone must be exactly 11 characters; an empty or wrong-length value only
                    // shows a toast and sends no request.
                    if (TextUtils.isEmpty(phoneStr) || phoneStr.length() != 11) {
                        toast = Toast.makeText(activity, R.string.phone_be_wrong, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                    // 请求验证码
                    codeEdit.requestFocus();
                    codeEdit.setFocusable(true);
                    codeEdit.setFocusableInTouchMode(true);
                    // The keyboard is shown 100 ms later instead of at once, so the focus change
                    // just made to the code field has taken effect when showSoftInput runs.
                    codeEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSoftInput(codeEdit);
                        }
                    }, 100);
                    // 提交请求
                    VerificationCodeRequestEntity codeRequestEntity = new VerificationCodeRequestEntity();
                    codeRequestEntity.setPhone(phoneStr);
                    // The server receives the code type as a string, so the REGISTER enum code is
                    // turned into text; for example a code of 1 is sent as "1".
                    codeRequestEntity.setCodeType(EnumVerificationCodeType.REGISTER.getCode() + "");
                    requestVerificationCode(codeRequestEntity);
                    break;
                // 点击注册
                case R.id.register_button:
                    String phoneTextStr = phoneEdit.getText().toString();
                    // These checks repeat what the text watchers already test, but on the raw
                    // text: phone exactly 11 characters, code exactly 6, password at least 6, and
                    // the agreement box ticked. Each failure shows its own toast and stops before
                    // any request.
                    if (TextUtils.isEmpty(phoneTextStr) || phoneTextStr.length() != 11) {
                        Toast.makeText(activity, R.string.phone_be_wrong, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String codeStr = codeEdit.getText().toString();
                    if (TextUtils.isEmpty(codeStr) || codeStr.length() != 6) {
                        Toast.makeText(activity, R.string.code_be_wrong, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String passwordStr = passwordEdit.getText().toString();
                    if (TextUtils.isEmpty(passwordStr) || passwordStr.length() < 6) {
                        Toast.makeText(activity, R.string.password_check_format, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!agreeCheckBox.isChecked()) {
                        Toast.makeText(activity, R.string.not_scheme, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The checked code goes into the request as checkCode; register sends it and,
                    // on success, reuses the phone and password to log in.
                    RegisterRequestEntity registerRequestEntity = new RegisterRequestEntity();
                    registerRequestEntity.setPhone(phoneTextStr);
                    registerRequestEntity.setPassword(passwordStr);
                    registerRequestEntity.setCheckCode(codeStr);
                    register(registerRequestEntity);
                    break;
            }
        }
    };

    /**
     * Logs in right after registration. A null entity or any failed reply dismisses the dialog and
     * closes this screen; a valid reply fills userInfo and hands over to onLoginSuccess.
     */
    private void login(LoginByPasswordRequestEntity registerRequestEntity) {
        if (registerRequestEntity == null) {
            progressDialog.dismiss();
            finish();
            return;
        }

        String params = registerRequestEntity.toJsonString();

        // The key is the fixed prefix joined with this request's own JSON and then hashed with
        // SHA-256, so every request gets its own key. The reply can only be decrypted with this
        // same key, which is why it is final and captured by the observer.
        String key = "YOUR_REQUEST_KEY".concat(params);
        final byte[] cipherKey = CryptoUtils.sha256(key);

        String requestParams = CryptoUtils.buildRequestParams(cipherKey, params);
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParams);
        // The call runs on an IO thread, the result comes back on the main thread for the toasts
        // and views, and bindUntilEvent drops the subscription when the activity is destroyed, so
        // no callback reaches destroyed views.
        RetrofitClient.getInstance().createService(ApiService.class)
                .login(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String responseJson) {
                        // An empty decrypted value counts as a failure before any JSON parsing is
                        // tried.
                        String value = CryptoUtils.decrypt(cipherKey, responseJson);
                        if (TextUtils.isEmpty(value)) {
                            handleFailure(value);
                            return;
                        }


                        final LoginResponseEntity loginResponseEntity = GsonUtils.fromJson(value, LoginResponseEntity.class);
                        if (loginResponseEntity == null) {
                            Toast.makeText(activity, R.string.return_value_is_null, Toast.LENGTH_SHORT).show();
                            handleFailure(value);
                            return;
                        }
                        // The reply must have the success code and carry a user object; any other
                        // case ends the flow through handleFailure.
                        if (loginResponseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(value);
                            return;
                        }
                        if (loginResponseEntity.getUser() == null) {
                            handleFailure(value);
                            return;
                        }

                        userInfo = loginResponseEntity.getUser();
                        // The numeric id is copied into user_id as a string; saveUserInfo later
                        // uses that string as the push alias.
                        userInfo.setUser_id(userInfo.getId() + "");
                        // The token comes from the top level of the reply, not from the user
                        // object, so it is copied onto the user before saving.
                        userInfo.setToken(loginResponseEntity.getToken());
                        onLoginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Login failure closes the registration screen as well as the dialog. Apart
                    // from the null-entity case, no toast is shown, and the raw value is only
                    // logged.
                    private void handleFailure(String value) {
                        progressDialog.dismiss();
                        finish();
                        Logger.w("requestLoginByPassword onFailed:" + value);
                    }
                });
    }

    /**
     * 注册操作
     */
    private void register(final RegisterRequestEntity registerMaster) {
        if (registerMaster == null) {
            return;
        }

        // The dialog opened here is not dismissed on register success; login takes it over and
        // dismisses it when it ends.
        progressDialog.show();
        String params = registerMaster.toJsonString();

        // Same per-request key scheme as login: prefix plus this request's JSON, hashed with
        // SHA-256, and kept for decrypting the reply.
        String key = "YOUR_REQUEST_KEY".concat(params);
        final byte[] cipherKey = CryptoUtils.sha256(key);

        String requestParams = CryptoUtils.buildRequestParams(cipherKey, params);
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParams);
        RetrofitClient.getInstance().createService(ApiService.class)
                .register(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String responseJson) {
                        // Registration only needs the base code and msg fields, so the reply is
                        // parsed as BaseResponseEntity.
                        String value = CryptoUtils.decrypt(cipherKey, responseJson);
                        final BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(value, BaseResponseEntity.class);
                        if (baseResponseEntity == null) {
                            handleFailure(value);
                            return;
                        }
                        if (baseResponseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(value);
                            return;
                        }

                        // The server's msg is shown when it is non-empty; otherwise the local
                        // register_success string is used.
                        String toastTxt = activity.getResources().getString(R.string.register_success);
                        if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                            toastTxt = baseResponseEntity.getMsg();
                        }
                        Toast.makeText(activity, toastTxt, Toast.LENGTH_SHORT).show();

                        // Registration does not return a session, so the new account logs in at
                        // once with the phone and password that were just submitted.
                        LoginByPasswordRequestEntity entity = new LoginByPasswordRequestEntity();
                        entity.setPhone(registerMaster.getPhone());
                        entity.setPassword(registerMaster.getPassword());
                        login(entity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Unlike login's handler, this one keeps the screen open so the user can
                    // correct input. It parses the value again to show any server msg, falling
                    // back to the generic service_exception text.
                    private void handleFailure(String value) {
                        progressDialog.dismiss();
                        String errorTxt = activity.getResources().getString(R.string.service_exception);
                        final BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(value, BaseResponseEntity.class);
                        if (baseResponseEntity != null && !TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                            errorTxt = baseResponseEntity.getMsg();
                        }
                        Toast.makeText(activity, errorTxt, Toast.LENGTH_SHORT).show();
                        Logger.w("requestRegister onFailed:" + value);
                    }
                });
    }

    /**
     * 请求验证码操作
     */
    private void requestVerificationCode(VerificationCodeRequestEntity codeRequestEntity) {
        // Code requests do not show the progress dialog; the user sees only the toast and then the
        // countdown.
        if (codeRequestEntity == null) {
            return;
        }

        String params = codeRequestEntity.toJsonString();

        // Same per-request key derivation as register and login.
        String key = "YOUR_REQUEST_KEY".concat(params);
        final byte[] cipherKey = CryptoUtils.sha256(key);

        String requestParams = CryptoUtils.buildRequestParams(cipherKey, params);
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParams);
        RetrofitClient.getInstance().createService(ApiService.class)
                .sendVerificationCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String responseJson) {
                        // The request is accepted only if the reply parses and carries the success
                        // code; the server msg, when present, replaces the local send_success
                        // toast text.
                        String value = CryptoUtils.decrypt(cipherKey, responseJson);
                        final BaseResponseEntity verificationCodeResponseEntity = GsonUtils.fromJson(value, BaseResponseEntity.class);
                        if (verificationCodeResponseEntity == null) {
                            handleFailure(value);
                            return;
                        }
                        if (verificationCodeResponseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(value);
                            return;
                        }

                        String toastTxt = activity.getResources().getString(R.string.send_success);
                        if (!TextUtils.isEmpty(verificationCodeResponseEntity.getMsg())) {
                            toastTxt = verificationCodeResponseEntity.getMsg();
                        }
                        Toast.makeText(activity, toastTxt, Toast.LENGTH_SHORT).show();

                        // Removing any pending tick first keeps only one countdown chain running,
                        // so the seconds shown never drop twice per second.
                        handler.removeCallbacks(countdownRunnable);
                        handler.post(countdownRunnable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // A failed code request leaves the send button as it was, so the user can try
                    // again at once; the server msg is shown if the reply parsed with one.
                    private void handleFailure(String value) {
                        String errorTxt = activity.getResources().getString(R.string.send_verification_code_failed);
                        final BaseResponseEntity verificationCodeResponseEntity = GsonUtils.fromJson(value, BaseResponseEntity.class);
                        if (verificationCodeResponseEntity != null && !TextUtils.isEmpty(verificationCodeResponseEntity.getMsg())) {
                            errorTxt = verificationCodeResponseEntity.getMsg();
                        }
                        Toast.makeText(activity, errorTxt, Toast.LENGTH_SHORT).show();
                        Logger.w("requestVerificationCode onFailed:" + value);
                    }
                });
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(UserInfoItem userInfo) {
        // Saves the logged-in user to the push alias, the local database and AppState; any
        // exception is only printed, so a failure here does not stop the navigation that follows.
        if (userInfo == null) {
            return;
        }
        try {
            // Binds the push alias to the user id string set in login; the result callback ignores
            // its outcome.
            PushAgent.getInstance(activity.getApplicationContext()).setAlias(userInfo.getUser_id(), "zhangnong",
                    new UPushAliasCallback() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                        }
                    });

            DaoSession daoSession = DatabaseManager.INSTANCE.getDaoSession(activity);
            if (daoSession.getUserInfoItemDao() != null) {
                // deleteAll runs before insertOrReplace, so the table ends up holding only this
                // user.
                daoSession.getUserInfoItemDao().deleteAll();
                daoSession.getUserInfoItemDao().insertOrReplace(userInfo);
            }
            // AppState receives the userInfo field; onLoginSuccess passes that same field as the
            // argument, so both name one object. Listeners are then told to refresh with
            // UPDATE_DATA.
            AppState.setUserInfo(this.userInfo);
            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_DATA.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 输入框合法性
     */
    private boolean isInputValid() {
        // Used by the text watchers to enable the register button. It trims each field and asks
        // for a phone of at least 11 characters, a code of at least 6 and a password of at least
        // 6.
        String phone = phoneEdit.getText().toString().trim();
        // For example, a phone of "1380000000" has 10 characters and returns false, so the button
        // stays gray whatever the other fields hold.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return false;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            return false;
        }
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            return false;
        }
        return true;
    }

    /**
     * 登录成功
     */
    private void onLoginSuccess() {
        // The user is saved before any navigation so that the next screen finds AppState already
        // set. In the goGoodsDetailWeb branch, saveUserInfo's event is followed by
        // SET_H5_USER_INFO.
        saveUserInfo(userInfo);
        // The dialog from register is closed here on the success path, before any new screen
        // opens.
        progressDialog.dismiss();
        // Starts the IM login service with the application context, so the service is not tied to
        // this activity, which is about to finish.
        IMLoginIntentService.start(this.getApplicationContext());

        // SET_H5_USER_INFO is sent only when arriving from a web page, before routing back to one.
        if (goGoodsDetailWeb) {
            AppState.notifyMessageListeners(EnumUpdateType.SET_H5_USER_INFO.getValue());
            Intent intent = null;
            // Each branch ends by finishing this screen, either directly or through goToMain.
            // CLEAR_TOP removes screens above an existing target, and SINGLE_TOP reuses an
            // instance already on top instead of creating a new one.
            switch (EnumWebType.getType(openWebType)) {
                // 电子券
                case COUPON_CENTER_TYPE:
                    intent = new Intent(activity, CouponCenterActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
                // 商品详情
                case PRODUCT_TYPE:
                    intent = new Intent(activity, GoodsDetailWebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                    break;
                // 签到
                case SIGN_IN_TYPE:
                    goToMain();
                    finish();
                    break;
                // 活动中心
                case ACTIVITY_CENTER_TYPE:
                    intent = new Intent(activity, ActivityCenterWebActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                    break;
                // HOME_TYPE only closes this screen, returning to whatever is beneath it in the
                // back stack.
                case HOME_TYPE:
                    finish();
                    break;
                // Any type not listed here, including the OTHER_TYPE default, goes to the main
                // screen after the page broadcast.
                default:
                    sendUpdatePageBroadcast();
                    goToMain();
                    finish();
                    break;
            }
        } else {
            // Without the web flag, login always lands on the main screen; goToMain also finishes
            // this activity.
            sendUpdatePageBroadcast();
            goToMain();
        }
    }

    /**
     * 发通知首页显示位置
     */
    private void sendUpdatePageBroadcast() {
        // Sends an app-wide broadcast with action "update_page_action" and a display_page extra of
        // 4 for any registered receiver to act on.
        Intent mIntent = new Intent();
        mIntent.setAction("update_page_action");
        mIntent.putExtra("display_page", 4);
        this.sendBroadcast(mIntent);
    }

    /**
     * 进入首页
     */
    private void goToMain() {
        // CLEAR_TOP closes every activity above an existing MainActivity in the task, including
        // the login and register screens, before this one finishes itself.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Ticks once a second on the handler: each run lowers countdown by one and shows the remaining
     * seconds with the button disabled. The first run is posted at once, so the label shows 59 and
     * counts down to 1.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The guard keeps countdown from going below zero even if a stray run arrives after
            // the reset.
            if (countdown > 0) {
                countdown--;
            }
            Logger.w("倒计时：" + countdown);
            // At zero the label and button are restored and countdown goes back to 60; no further
            // run is posted, so the chain stops here.
            if (countdown <= 0) {
                sendCodeButton.setText(R.string.get_verification_code);
                sendCodeButton.setEnabled(true);
                countdown = 60;
            } else {
                // The remaining seconds are formatted into the seconds_after_acquisition_again
                // string.
                String countdownStr = activity.getResources().getString(R.string.seconds_after_acquisition_again, countdown);
                sendCodeButton.setText(countdownStr);
                sendCodeButton.setEnabled(false);
                // Posting itself again after 1000 ms keeps the chain running; removeCallbacks in
                // the code request and in onDestroy are the other ways it stops.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void initParams() {
        // Registers this screen with the app's activity manager.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initListener() {
        // Builds the agreement line from a prefix, a clickable agreement link, a joining word and
        // a clickable privacy-policy link.
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
        String msgStr = activity.getResources().getString(R.string.i_have_read_understand);
        mSpannableStringBuilder.append(msgStr);

        String targetStr = activity.getResources().getString(R.string.register_agreement);
        SpannableString spanNotice = new SpannableString(targetStr);
        // Each span covers its whole string, from index 0 to its length, before being appended to
        // the builder.
        spanNotice.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // isNotFastClick returning false drops repeated taps, so a double tap does not
                // open two web views.
                if (!ClickUtils.isNotFastClick())
                    return;

                // This link opens WebViewActivity with no URL extra, while the privacy link below
                // passes one.
                Intent intent = new Intent(activity, WebViewActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Link text gets a fixed color and no underline, overriding the default link look
                // after super has set it.
                ds.setColor(Color.parseColor("#46c601"));   //设置文字颜色
                ds.setUnderlineText(false); //去掉下划线
            }
        }, 0, targetStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.append(spanNotice);

        targetStr = activity.getResources().getString(R.string.and);
        mSpannableStringBuilder.append(targetStr);

        targetStr = activity.getResources().getString(R.string.privacy_policy);
        SpannableString spanDeclaration = new SpannableString(targetStr);
        // Second link, built the same way as the agreement link.
        spanDeclaration.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!ClickUtils.isNotFastClick())
                    return;

                Intent intent = new Intent(activity, WebViewActivity.class);
                // The privacy page URL is read from AppState when tapped, and passed as the
                // "web_url" extra.
                intent.putExtra("web_url", AppState.privacyPolicyUrl);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#46c601"));   //设置文字颜色
                ds.setUnderlineText(false); //去掉下划线
            }
        }, 0, targetStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.append(spanDeclaration);

        // LinkMovementMethod is needed for taps on ClickableSpans to reach their onClick; the
        // transparent highlight hides the pressed-link background.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(activity.getResources().getColor(R.color.transparent));
        agreementText.setText(mSpannableStringBuilder);

        titleText.setText(R.string.register);

        // The intent extras are read here; onLoginSuccess later uses them to choose where to go.
        goGoodsDetailWeb = getIntent().getBooleanExtra("go_goods_detail_web_tag", false);
        openWebType = getIntent().getIntExtra("open_web_tag", EnumWebType.OTHER_TYPE.getCode());
    }

    @Override
    protected void initData() {
        // The no-argument Handler binds to the looper of the thread running this method, so
        // countdownRunnable runs on that thread.
        handler = new Handler();

        backView = findViewById(R.id.back_view);

        titleText = findViewById(R.id.title_text);

        phoneEdit = findViewById(R.id.phone_edit);
        codeEdit = findViewById(R.id.code_edit);
        sendCodeButton = findViewById(R.id.send_code_button);
        passwordEdit = findViewById(R.id.password_edit);

        registerButton = findViewById(R.id.register_button);
        // The register button starts disabled and is enabled only by a text watcher once
        // isInputValid passes.
        registerButton.setEnabled(false);
        agreeCheckBox = findViewById(R.id.agree_checkbox);
        agreementText = findViewById(R.id.agreement_text);
    }

    @Override
    protected void initView() {
        backView.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);

        // Each of the three watchers first checks its own field's untrimmed length, then the whole
        // form through isInputValid. For example, with phone 11 characters and code 6, typing the
        // sixth password character runs isInputValid and turns the button green.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fewer than 11 characters in the phone field disables the button at once, without
                // checking the other fields.
                if (s.length() < 11) {
                    registerButton.setEnabled(false);
                    registerButton.setBackground(activity.getResources().getDrawable(R.drawable.send_register_bkg_gray));
                } else {
                    // The edited field alone is not enough; all three trimmed fields must pass
                    // before the button is enabled with the green background.
                    if (isInputValid()) {
                        registerButton.setEnabled(true);
                        registerButton.setBackground(activity.getResources().getDrawable(R.drawable.send_register_bkg));
                    } else {
                        registerButton.setEnabled(false);
                        registerButton.setBackground(activity.getResources().getDrawable(R.drawable.send_register_bkg_gray));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same rule for the code field, with 6 characters as the threshold.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 6) {
                    registerButton.setEnabled(false);
                    registerButton.setBackground(activity.getResources().getDrawable(R.drawable.send_register_bkg_gray));
                } else {
                    if (isInputValid()) {
                        registerButton.setEnabled(true);
                        registerButton.setBackground(activity.getResources().getDrawable(R.drawable.send_register_bkg));
                    } else {
                        registerButton.setEnabled(false);
                        registerButton.setBackground(activity.getResources().getDrawable(R.drawable.send_register_bkg_gray));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same rule for the password field, with 6 characters as the threshold.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 6) {
                    registerButton.setEnabled(false);
                    registerButton.setBackground(activity.getResources().getDrawable(R.drawable.send_register_bkg_gray));
                } else {
                    if (isInputValid()) {
                        registerButton.setEnabled(true);
                        registerButton.setBackground(activity.getResources().getDrawable(R.drawable.send_register_bkg));
                    } else {
                        registerButton.setEnabled(false);
                        registerButton.setBackground(activity.getResources().getDrawable(R.drawable.send_register_bkg_gray));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick, so the runnable never touches sendCodeButton after
        // the activity is destroyed.
        handler.removeCallbacks(countdownRunnable);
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
