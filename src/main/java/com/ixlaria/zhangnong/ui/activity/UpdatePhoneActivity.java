/*
 * Runs the change-phone screen: the user enters a new 11-digit phone number, requests a 6-digit
 * verification code for it, then submits both to change the account's phone. Two text watchers
 * keep the submit button enabled only while both fields look filled, and one shared click listener
 * checks the network and the input before calling one of two request methods. Each request
 * serialises an entity to JSON, encrypts it with a key hashed from that JSON, and decrypts the
 * reply with the same key. A successful code request starts a countdown that re-enables the send
 * button. A successful phone change opens the login screen.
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
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumVerificationCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.UpdatePhoneByCodeRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.VerificationCodeRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 修改手机号页面
 *
 */
public class UpdatePhoneActivity extends BaseSwipeBackActivity {

    // UI references
    private TextView titleView;
    private View backButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private View submitButton;

    /**
     * Seconds left before the send-code button is re-enabled. It is shared by countdownRunnable,
     * which counts it down, and the send-code success path, which resets it to 60.
     */
    private int countdownSeconds = 60;
    /**
     * Schedules countdownRunnable. It is created in initData, so the runnable and onDestroy depend
     * on initData having run.
     */
    private Handler handler;

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_phone;
    }

    @Override
    protected void initListener() {
        // titleView is assigned in initData, so this call depends on initData having run first.
        titleView.setText(R.string.update_phone_title);
    }

    @Override
    protected void initData() {
        handler = new Handler();

        backButton = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.tv_title);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        sendCodeButton = findViewById(R.id.tv_send_code);
        submitButton = findViewById(R.id.btn_submit);
    }

    @Override
    protected void initView() {
        // All three views share one listener, which tells them apart by view id.
        backButton.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An 11-digit number is the minimum here. For example, 10 digits keeps submit
                // disabled whatever the code field holds.
                if (s.length() < 11) {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.majority_button_false));
                } else {
                    // Only emptiness of the code is checked here, so 11 digits plus a 1-character
                    // code enables submit. The click handler still rejects any code that is not
                    // exactly 6 characters.
                    String codeString = codeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(codeString)) {
                        submitButton.setEnabled(false);
                        submitButton.setBackground(activity.getResources().getDrawable(R.drawable.majority_button_false));
                    } else {
                        submitButton.setEnabled(true);
                        submitButton.setBackground(activity.getResources().getDrawable(R.drawable.login_button));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the phone watcher: at least 6 characters in the code field, and the
                // phone field merely non-empty.
                if (s.length() < 6) {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.majority_button_false));
                } else {
                    String phoneString = phoneEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneString)) {
                        submitButton.setEnabled(false);
                        submitButton.setBackground(activity.getResources().getDrawable(R.drawable.majority_button_false));
                    } else {
                        submitButton.setEnabled(true);
                        submitButton.setBackground(activity.getResources().getDrawable(R.drawable.login_button));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so the runnable does not keep re-posting itself after
        // the screen is gone.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.tv_send_code: {
                    hideSoftInput();
                    // The network is checked before the phone number, so with no connection only
                    // the network message appears.
                    if (NetworkUtils.isNetworkConnected(activity) == false) {
                        Toast.makeText(activity, R.string.message_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String phoneString = phoneEdit.getText().toString();
                    // Exactly 11 characters are required. Both 10 and 12 digits show the
                    // input-phone message and send nothing.
                    if (TextUtils.isEmpty(phoneString) || phoneString.length() != 11) {
                        Toast.makeText(activity, R.string.message_input_phone, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Moves focus to the code field. The keyboard is shown after a 100 ms post so
                    // it opens once the focus change has been applied.
                    codeEdit.requestFocus();
                    codeEdit.setFocusable(true);
                    codeEdit.setFocusableInTouchMode(true);
                    //延迟显示一下软键盘
                    codeEdit.postDelayed(new Runnable() {//显示输入法
                        @Override
                        public void run() {
                            showSoftInput(codeEdit);
                        }
                    }, 100);

                    VerificationCodeRequestEntity entity = new VerificationCodeRequestEntity();
                    entity.setPhone(phoneString);
                    // The enum's numeric code is sent as its decimal string.
                    entity.setCodeType(EnumVerificationCodeType.UPDATE_PHONE.getCode() + "");
                    requestVerificationCode(entity);
                    break;
                }
                case R.id.btn_submit: {
                    hideSoftInput();
                    if (NetworkUtils.isNetworkConnected(activity) == false) {
                        Toast.makeText(activity, R.string.message_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String newPhoneString = phoneEdit.getText().toString();
                    if (TextUtils.isEmpty(newPhoneString) || newPhoneString.length() != 11) {
                        Toast.makeText(activity, R.string.message_input_phone, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String codeEditString = codeEdit.getText().toString();
                    // Unlike the watcher, this requires exactly 6 characters.
                    if (TextUtils.isEmpty(codeEditString) || codeEditString.length() != 6) {
                        Toast.makeText(activity, R.string.message_input_code, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    UserInfoItem userInfo = AppState.getUserInfo();
                    // Without stored user info the tap does nothing, with no message shown.
                    if (userInfo == null) {
                        return;
                    }
                    UpdatePhoneByCodeRequestEntity entity = new UpdatePhoneByCodeRequestEntity();
                    // The current phone comes from the stored user info; the field supplies only
                    // the new number. Token and user id come from the same stored record.
                    entity.setPhone(userInfo.getPhone());
                    entity.setCheckCode(codeEditString);
                    entity.setNew_phone(newPhoneString);
                    entity.setToken(userInfo.getToken());
                    entity.setUser_id(userInfo.getUser_id());
                    requestUpdatePhoneByCode(entity);
                    break;
                }
            }
        }
    };

    /**
     * Each run takes one second off and re-posts itself while time remains. After a send succeeds
     * it is posted at 60: the first run shows 59, and the run that reaches 0 comes about 59
     * seconds later. That run restores the button text, re-enables the button and resets the
     * counter to 60 for the next send.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Keeps the counter from going below 0 if a tick runs when it is already 0.
            if (countdownSeconds > 0) {
                countdownSeconds--;
            }
            Logger.w("AppLog", "倒计时：" + countdownSeconds);
            if (countdownSeconds <= 0) {
                sendCodeButton.setText(R.string.get_code);
                sendCodeButton.setEnabled(true);
                countdownSeconds = 60;
            } else {
                // The remaining seconds are formatted into the get_code_again string and the
                // button stays disabled until the count ends.
                String text = activity.getResources().getString(R.string.get_code_again, countdownSeconds);
                sendCodeButton.setText(text);
                sendCodeButton.setEnabled(false);
                handler.postDelayed(this, 1000);
            }
        }
    };

    //更新手机号码
    private void requestUpdatePhoneByCode(UpdatePhoneByCodeRequestEntity entity) {
        // A null entity sends nothing.
        if (entity == null) {
            return;
        }
        String originData = entity.toJsonString();
        // The key is the SHA-256 hash of a fixed prefix joined to this exact JSON. Every request
        // therefore has its own key, and that key must be kept to decrypt the reply.
        byte[] cryptoKey = CryptoUtils.sha256("YOUR_REQUEST_SALT".concat(originData));
        String encryptData = CryptoUtils.buildRequestParams(cryptoKey, originData);

        // The encrypted string is sent as the body under a JSON media type.
        MediaType FORM = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(FORM, encryptData);
        RetrofitClient client = RetrofitClient.getInstance();
        ApiService service = client.createService(ApiService.class);
        // The network call runs on the io scheduler and its results arrive on the main thread,
        // where the toasts and view updates run.
        service.updatePhoneByCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String val) {
                        //进行解密
                        String decryptData = CryptoUtils.decrypt(cryptoKey, val);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(decryptData, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            Toast.makeText(activity, R.string.message_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Any code other than SUCCEED_TYPE is handed to onFailed with the
                        // decrypted text, which parses it again for the code and message.
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(decryptData);
                            return;
                        }

                        // The server message is shown when present, otherwise the local success
                        // string.
                        Toast.makeText(activity, TextUtils.isEmpty(responseEntity.getMsg()) ? activity.getResources().getString(R.string.message_success) : responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        Logger.d("【requestUpdatePhoneByCode】onSuccess------" + val);

                        // Opens the login screen after the change. This activity is not finished
                        // here.
                        startActivity(new Intent(activity, LoginActivity.class));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "AppLog");
                        // Transport or stream errors carry no server body, so onFailed receives an
                        // empty string.
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // An unparseable result shows the generic failure message. EXPIRED_TYPE shows
                    // the server message or the expired string and then notifies listeners. Any
                    // other code shows the server message or the generic failure text.
                    private void onFailed(String result) {
                        Logger.w("requestUpdatePhoneByCode onFailed:" + result);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            Toast.makeText(activity, R.string.message_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.message_user_expired, Toast.LENGTH_SHORT).show();
                            }
                            // Sends the login-expired event; its listeners decide the
                            // follow-up.
                            AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                        } else {
                            Toast.makeText(activity, TextUtils.isEmpty(responseEntity.getMsg()) ? activity.getResources().getString(R.string.message_failed) : responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //发送验证码
    private void requestVerificationCode(VerificationCodeRequestEntity entity) {
        if (entity == null) {
            return;
        }

        // Builds the body the same way as requestUpdatePhoneByCode: the JSON is encrypted with a
        // key hashed from that same JSON.
        String originData = entity.toJsonString();
        byte[] cryptoKey = CryptoUtils.sha256("YOUR_REQUEST_SALT".concat(originData));
        String encryptData = CryptoUtils.buildRequestParams(cryptoKey, originData);

        MediaType FORM = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(FORM, encryptData);
        RetrofitClient client = RetrofitClient.getInstance();
        ApiService service = client.createService(ApiService.class);
        // Uses the same threading and lifecycle binding as the update request.
        service.sendVerificationCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String val) {
                        //进行解密
                        String decryptData = CryptoUtils.decrypt(cryptoKey, val);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(decryptData, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            Toast.makeText(activity, R.string.message_send_code_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Failure codes go to onFailed. Unlike the phone update, no code gets
                        // special handling here.
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            onFailed(decryptData);
                            return;
                        }
                        Toast.makeText(activity, TextUtils.isEmpty(responseEntity.getMsg()) ? activity.getResources().getString(R.string.message_send_code_success) : responseEntity.getMsg(), Toast.LENGTH_SHORT).show();

                        // Cancels any countdown still pending before restarting, so repeated
                        // successful sends never run two countdowns at once.
                        handler.removeCallbacks(countdownRunnable);
                        countdownSeconds = 60;
                        // post runs the first tick right away, so the button is disabled with 59
                        // shown almost immediately.
                        handler.post(countdownRunnable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "AppLog");
                        onFailed("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Shows the server message when one parses, otherwise the send-code failure
                    // string. The countdown is not started on failure.
                    private void onFailed(String result) {
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            Toast.makeText(activity, R.string.message_send_code_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(activity, TextUtils.isEmpty(responseEntity.getMsg()) ? activity.getResources().getString(R.string.message_send_code_failed) : responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        Logger.w("requestVerificationCode onFailed:" + result);
                    }
                });
    }

}
