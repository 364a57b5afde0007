/*
 * Lets a user sign in with a phone number and an SMS verification code. One click listener checks
 * the network and the input (an 11-character phone and a 6-character code), then calls
 * requestVerificationCode or loginByCode. Both calls turn the request into JSON, encrypt it with a
 * key made from a fixed salt plus that JSON, post it, and decrypt the reply with the same key. A
 * successful code request starts a one-second countdown on the shared Handler, which keeps the
 * get-code button disabled until it ends. A successful login stores the user, starts the IM login
 * service and opens either the main screen or the goods detail page, as chosen by an intent extra.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumVerificationCodeType;
import com.ixlaria.zhangnong.entity.green.DaoSession;
import com.ixlaria.zhangnong.entity.requestEntity.LoginByCodeRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.VerificationCodeRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.LoginResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.service.IMLoginIntentService;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Uses the activity and loadingDialog fields inherited from BaseSwipeBackActivity; the view fields
 * are filled in initViews and must be set before setListeners attaches handlers to them.
 */
public class ShortCutLoginActivity extends BaseSwipeBackActivity {
    private View backLayout;
    private TextView titleText;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeText;
    private View loginText;
    private View serverLayout;

    /**
     * Seconds left before the get-code button is enabled again. The task decrements before it
     * displays, so the first label shows 59. The value is reset to 60 at zero so the next request
     * starts a full countdown.
     */
    private int countDown = 60;
    /**
     * Read from the launching intent in initData; it picks the screen opened after login.
     */
    private boolean openGoodsDetail = false;
    /**
     * Set in the login response handler just before onLoginSucceed reads it.
     */
    private UserInfoItem userInfo;
    /**
     * Created in initViews with the no-argument constructor, so it posts to the thread that ran
     * initViews; it drives countDownTask.
     */
    private Handler handler;

    /**
     * Shared by the back, service, get-code and login views, and dispatched on the clicked view's
     * id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stays null once a request is actually sent, so only the validation and network error
            // paths show a toast here.
            Toast mToast = null;
            switch (view.getId()) {
                case R.id.back_layout:
                    finish();
                    break;
                case R.id.server_layout:
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    startActivity(intent);
                    break;
                case R.id.get_code_text:
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        codeInput.requestFocus();
                        String phoneString = phoneInput.getText().toString();
                        // The only phone check is an exact length of 11 characters; the content is
                        // not checked here.
                        if (!TextUtils.isEmpty(phoneString) && phoneString.length() == 11) {
                            VerificationCodeRequestEntity requestEntity = new VerificationCodeRequestEntity();
                            requestEntity.setPhone(phoneString);
                            requestEntity.setCodeType(EnumVerificationCodeType.LOGIN.getCode() + "");

                            // Disabled before the request goes out so repeated taps do not send
                            // duplicate requests. The failure handlers or the end of the countdown
                            // enable it again.
                            getCodeText.setEnabled(false);
                            requestVerificationCode(requestEntity);
                        } else {
                            mToast = Toast.makeText(activity, R.string.input_correct_number_text, Toast.LENGTH_SHORT);
                        }
                    } else {
                        mToast = Toast.makeText(activity, R.string.network_unavailable_text, Toast.LENGTH_SHORT);
                    }
                    if (mToast != null) {
                        mToast.show();
                    }
                    break;
                case R.id.login_text:
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        String phoneString = phoneInput.getText().toString();
                        if (!TextUtils.isEmpty(phoneString) && phoneString.length() == 11) {
                            String codeString = codeInput.getText().toString();
                            // The code must be exactly 6 characters; any other length, including
                            // empty, shows the six-digit hint instead of sending.
                            if (TextUtils.isEmpty(codeString) || codeString.length() != 6) {
                                mToast = Toast.makeText(activity, R.string.hint_six_mobile_code_text, Toast.LENGTH_SHORT);
                            } else {
                                LoginByCodeRequestEntity requestEntity = new LoginByCodeRequestEntity();
                                requestEntity.setPhone(phoneString);
                                requestEntity.setCode(codeString);

                                loginByCode(requestEntity);
                            }
                        } else {
                            mToast = Toast.makeText(activity, R.string.input_correct_number_text, Toast.LENGTH_SHORT);
                        }
                    } else {
                        mToast = Toast.makeText(activity, R.string.network_unavailable_text, Toast.LENGTH_SHORT);
                    }
                    if (mToast != null) {
                        mToast.show();
                    }
                    break;
            }
        }
    };

    /**
     * Each run decrements countDown once, updates the button label and reposts itself after 1000
     * ms. Starting from 60, the labels show 59, 58 and so on; when it reaches 0 the label and
     * button are restored and no further post is made.
     */
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // The guard keeps the counter from going below zero even if a run happens after it
            // already reached zero.
            if (countDown > 0) {
                countDown--;
            }
            Logger.w("倒计时：" + countDown);
            if (countDown <= 0) {
                getCodeText.setText(R.string.get_auth_code_text);
                getCodeText.setEnabled(true);
                countDown = 60;
            } else {
                getCodeText.setText(activity.getResources().getString(R.string.format_count_down_text, countDown));
                getCodeText.setEnabled(false);
                // Only this repost keeps the chain alive, so there is at most one pending callback
                // per started countdown; onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void initInjection() {
        // Registers this screen with the app-wide ActivityManager.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shortcut_login;
    }

    @Override
    protected void initViews() {
        handler = new Handler();
        backLayout = findViewById(R.id.back_layout);
        titleText = findViewById(R.id.title_value);
        phoneInput = findViewById(R.id.phone_input);
        codeInput = findViewById(R.id.code_input);
        getCodeText = findViewById(R.id.get_code_text);
        loginText = findViewById(R.id.login_text);
        serverLayout = findViewById(R.id.server_layout);
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(clickListener);
        loginText.setOnClickListener(clickListener);
        serverLayout.setOnClickListener(clickListener);
        getCodeText.setOnClickListener(clickListener);
        // The login button is enabled only when both fields hold text. Each watcher checks its own
        // raw length and the other field's trimmed text, so spaces alone count in the field being
        // edited but not in the other one.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    loginText.setEnabled(false);
                    loginText.setBackground(activity.getResources().getDrawable(R.drawable.gray_corners_solid));
                } else {
                    String codeInputText = codeInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(codeInputText)) {
                        loginText.setEnabled(true);
                        loginText.setBackground(activity.getResources().getDrawable(R.drawable.red_corners_solid));
                    } else {
                        loginText.setEnabled(false);
                        loginText.setBackground(activity.getResources().getDrawable(R.drawable.gray_corners_solid));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    loginText.setEnabled(false);
                    loginText.setBackground(activity.getResources().getDrawable(R.drawable.gray_corners_solid));
                } else {
                    String phoneInputText = phoneInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(phoneInputText)) {
                        loginText.setEnabled(true);
                        loginText.setBackground(activity.getResources().getDrawable(R.drawable.red_corners_solid));
                    } else {
                        loginText.setEnabled(false);
                        loginText.setBackground(activity.getResources().getDrawable(R.drawable.gray_corners_solid));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.shortcut_login_text);
        // Defaults to false when the extra is absent, which leads to the main screen after login.
        openGoodsDetail = getIntent().getBooleanExtra("go_goods_detail_web_tag", false);
    }

    /**
     * Shows the loading dialog and sends the encrypted login request. Every outcome path, whether
     * failure, null parse or success through onLoginSucceed, dismisses the dialog again.
     */
    private void loginByCode(LoginByCodeRequestEntity requestEntity) {
        if (requestEntity == null) return;
        loadingDialog.show();
        String json = requestEntity.toJsonString();
        // The request key is derived from a salt and the plain request body
        final byte[] myKey = CryptoUtils.generateKey("CRYPTO_SALT_PLACEHOLDER".concat(json));
        json = CryptoUtils.encrypt(myKey, json);
        // The body is the encrypted text, sent with a JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The network call runs on the io scheduler and results arrive on the main thread.
        // bindUntilEvent(DESTROY) ends the stream when the activity is destroyed, so these
        // callbacks do not touch views afterwards.
        RetrofitClient.getInstance().createService(ApiService.class)
                .loginByCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ShortCutLoginActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast assumes the service emits the raw response as a String.
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e,"zhangnong");
                        // Passes an empty string because there is no server body to read a message
                        // from.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleResponse(String result) {
                        // The reply is decrypted with the key derived from this request's JSON
                        // before it is parsed.
                        result = CryptoUtils.decrypt(myKey, result);
                        LoginResponseEntity responseEntity = GsonUtils.fromJson(result, LoginResponseEntity.class);
                        if (responseEntity == null) {
                            loadingDialog.dismiss();
                            Toast.makeText(activity, R.string.login_fail_text, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Success needs both the success code and a non-null user; a success code
                        // without a user is handled as a failure and shows the server message if
                        // there is one.
                        if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            if (responseEntity.getUser() != null) {
                                userInfo = responseEntity.getUser();
                                // user_id is stored as the string form of the numeric id, and the
                                // token comes from the response envelope, not from the user
                                // object.
                                userInfo.setUser_id(userInfo.getId() + "");
                                userInfo.setToken(responseEntity.getToken());
                                onLoginSucceed();
                            } else {
                                handleFailure(result);
                            }
                        } else {
                            handleFailure(result);
                        }
                    }

                    // Dismisses the dialog, then shows the server's msg when it is non-empty, or
                    // the default login-failure text otherwise; the raw result is logged only when
                    // it parses.
                    private void handleFailure(String result) {
                        loadingDialog.dismiss();
                        String msg = activity.getResources().getString(R.string.login_fail_text);
                        LoginResponseEntity responseEntity = GsonUtils.fromJson(result, LoginResponseEntity.class);
                        if (responseEntity == null) {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            msg = !TextUtils.isEmpty(responseEntity.getMsg()) ? responseEntity.getMsg() : msg;
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            Logger.w("requestLoginByCode onFailed:" + result);
                        }
                    }
                });
    }

    /**
     * Uses the same salt-and-JSON key scheme as loginByCode but shows no loading dialog; the
     * get-code button's enabled state is the only in-flight indicator.
     */
    private void requestVerificationCode(VerificationCodeRequestEntity requestEntity) {
        if (requestEntity == null) return;
        String json = requestEntity.toJsonString();
        final byte[] myKey = CryptoUtils.generateKey("CRYPTO_SALT_PLACEHOLDER".concat(json));
        json = CryptoUtils.encrypt(myKey, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitClient.getInstance().createService(ApiService.class)
                .sendVerificationCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ShortCutLoginActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object result) {
                        handleResponse((String) result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e,"zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(String result) {
                        result = CryptoUtils.decrypt(myKey, result);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            // Enabled again so the user can retry after an unreadable reply.
                            getCodeText.setEnabled(true);
                            Toast.makeText(activity, R.string.get_verification_code_fail_text, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On success the server's msg takes precedence over the default success
                        // text, and the countdown then starts.
                        if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            String msg = activity.getResources().getString(R.string.get_verification_code_succeed_text);
                            msg = !TextUtils.isEmpty(responseEntity.getMsg()) ? responseEntity.getMsg() : msg;
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            //倒计时
                            handler.post(countDownTask);
                        } else {
                            handleFailure(result);
                        }
                    }

                    // Enables the button again and shows the server's msg when present, or the
                    // default code-failure text otherwise.
                    private void handleFailure(String result) {
                        getCodeText.setEnabled(true);
                        String msg = activity.getResources().getString(R.string.get_verification_code_fail_text);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            msg = !TextUtils.isEmpty(responseEntity.getMsg()) ? responseEntity.getMsg() : msg;
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            Logger.w("requestVerificationCode onFailed:" + result);
                        }
                    }
                });
    }

    /**
     * Sets the push alias to the user id and replaces the stored user rows with this one. It then
     * publishes the user through AppState and notifies its listeners. Any exception is caught and
     * printed, so a failing step skips the later ones while the login flow still continues.
     */
    private void saveUserInfo(UserInfoItem userInfoItem) {
        if (userInfoItem == null) return;
        try {
            PushAgent.getInstance(activity.getApplicationContext()).setAlias(userInfoItem.getUser_id(), "zhangnong", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {

                }
            });
            DaoSession daoSession = DatabaseManager.INSTANCE.getDaoSession(activity);
            if (daoSession.getUserInfoItemDao() != null) {
                // Clearing the table first leaves the current user as the only stored row.
                daoSession.getUserInfoItemDao().deleteAll();
                daoSession.getUserInfoItemDao().insertOrReplace(userInfoItem);
            }
            AppState.setUserInfo(userInfoItem);
            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_DATA.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts update_page_action with display_page 3 for any registered receiver.
     */
    private void sendUpdatePageBroadcast() {
        Intent intent = new Intent();
        intent.setAction("update_page_action");
        intent.putExtra("display_page", 3);
        sendBroadcast(intent);
    }

    private void openMainActivity() {
        Intent intent = new Intent(activity, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and activities
        // above it are removed; finish() also closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * saveUserInfo runs first, so AppState and the database hold the user before the IM service
     * starts and the next screen opens.
     */
    private void onLoginSucceed() {
        saveUserInfo(userInfo);
        loadingDialog.dismiss();
        IMLoginIntentService.start(getApplicationContext());
        if (!openGoodsDetail) {
            sendUpdatePageBroadcast();
            openMainActivity();
        } else {
            Intent intent = new Intent(activity, GoodsDetailWebViewActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing GoodsDetailWebViewActivity in
            // the task, delivering the intent to it instead of creating a new instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Removes any pending countdown callback so it cannot run against the destroyed screen's
        // views.
        handler.removeCallbacks(countDownTask);
        super.onDestroy();
    }
}
