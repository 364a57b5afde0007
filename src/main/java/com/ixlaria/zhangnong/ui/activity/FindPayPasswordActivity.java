/*
 * Lets the stored user reset their pay password. It requests a verification code for the user's
 * saved phone, runs a one-second countdown on the code button, and submits the new password
 * together with the code. The click listener validates input and builds request entities from
 * AppState's current user. requestVerificationCode and requestPayPassword serialize those entities
 * to JSON and derive a per-request key by hashing a fixed prefix plus that JSON. The same key
 * builds the request body and decrypts the reply. Three text watchers keep the submit button in
 * step with the fields, and the handler and countdownRunnable share the countdown field until
 * onDestroy removes pending steps.
 */
package com.ixlaria.zhangnong.ui.activity;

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
import com.ixlaria.zhangnong.entity.requestEntity.GetUserPayPasRequestEntity;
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

public class FindPayPasswordActivity extends BaseSwipeBackActivity {

    private View backView;
    private TextView titleView;
    private TextView phoneText;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private EditText verificationCodeEdit;
    private TextView getCodeButton;
    private TextView submitButton;

    /**
     * Created in initData with no looper argument, so it uses the looper of the thread running
     * initData. Countdown steps posted here run on that thread and update the code button.
     */
    private Handler handler;

    /**
     * One listener serves the back, get-code and submit views and dispatches on the view id. Any
     * other id falls to the default branch and is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.back_view:
                    finish();
                    break;
                case R.id.get_code_button:
                    // Without a connection only a toast is shown: nothing is sent and the
                    // countdown does not start.
                    if(NetworkUtils.isConnected(activity)){
                        // Focus moves to the code field as soon as the tap passes the network
                        // check, even when no user is stored and no request follows.
                        verificationCodeEdit.requestFocus();

                        // The code is requested for the stored user's phone, not for any typed
                        // value. With no stored user the tap does nothing more.
                        UserInfoItem userInfo = AppState.getUserInfo();
                        if(userInfo != null){
                            VerificationCodeRequestEntity requestEntity = new VerificationCodeRequestEntity();
                            requestEntity.setPhone(userInfo.getPhone());
                            // The enum's numeric code is sent as its decimal string.
                            requestEntity.setCodeType(EnumVerificationCodeType.FIND_PASSWORD.getCode() + "");

                            requestVerificationCode(requestEntity);
                        }
                    } else {
                        Toast.makeText(activity, R.string.please_check_network, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.submit_button:
                    // Checks run in order and stop at the first failure, each with its own toast:
                    // new password of at least 6 characters, confirmation of at least 6, the two
                    // equal, then a code of exactly 6 characters. For example, new "12345" fails
                    // the first check, while "123456" and "123457" pass both length checks but
                    // fail the equality check.
                    if(NetworkUtils.isConnected(activity)){
                        String newPassword = newPasswordEdit.getText().toString();
                        if(TextUtils.isEmpty(newPassword) || newPassword.length() < 6){
                            Toast.makeText(activity, getResources().getString(R.string.please_input_valid_new_password), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String confirmPassword = confirmPasswordEdit.getText().toString();
                        if(TextUtils.isEmpty(confirmPassword) || confirmPassword.length() < 6){
                            Toast.makeText(activity, getResources().getString(R.string.please_input_valid_confirm_password), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if(!TextUtils.equals(newPassword, confirmPassword)){
                            Toast.makeText(activity, getResources().getString(R.string.the_input_confirm_password_different), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String verificationCode = verificationCodeEdit.getText().toString();
                        // Only the length is checked, not the characters, so "12ab56" passes.
                        // These checks use the raw text, whereas the watchers trim before testing
                        // for emptiness.
                        if(TextUtils.isEmpty(verificationCode) || verificationCode.length() != 6){
                            Toast.makeText(activity, R.string.please_input_six_numbers, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // User id and token come from the stored session. If no user is stored,
                        // the validated input is dropped without a message.
                        UserInfoItem userInfoItem = AppState.getUserInfo();
                        if(userInfoItem != null){
                            GetUserPayPasRequestEntity requestEntity = new GetUserPayPasRequestEntity();
                            requestEntity.setUser_id(userInfoItem.getUser_id());
                            requestEntity.setNew_pay_password(newPassword);
                            requestEntity.setCheckCode(verificationCode);
                            requestEntity.setToken(userInfoItem.getToken());
                            requestPayPassword(requestEntity);
                        }

                    } else {
                        Toast.makeText(activity, R.string.please_check_network, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each run takes one step off countdown, then either reposts itself one second later or, at
     * zero, re-enables the button and resets countdown to 60. Starting from 60, the first run
     * shows 59, so the button stays disabled through 59 down to 1. The 60th run re-enables it,
     * about 59 seconds after the first post.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The guard keeps countdown from going below zero if a run starts with it already at
            // zero.
            if(countdown > 0){
                --countdown;
            }
            Logger.w("倒计时：" + countdown);
            if(countdown <= 0){
                getCodeButton.setText(R.string.get_verification_code);
                getCodeButton.setEnabled(true);

                // The reset happens here, not when a code is requested, so a chain cut short
                // elsewhere resumes from whatever value it had reached.
                countdown = 60;
            } else {
                getCodeButton.setText(activity.getResources().getString(R.string.already_sent_the_verification_code, countdown));
                getCodeButton.setEnabled(false);

                // This repost is what keeps the chain going. Once removeCallbacks clears the
                // pending step, nothing decrements countdown until the runnable is posted again.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Seconds left on the code button. It is shared by countdownRunnable, which decrements it, and
     * is reset to 60 only when it reaches zero.
     */
    private int countdown = 60;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_pay_password;
    }

    @Override
    protected void registerActivity() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected void initData() {
        handler = new Handler();

        backView = findViewById(R.id.back_view);
        titleView = findViewById(R.id.title_view);

        phoneText = findViewById(R.id.phone_text);
        newPasswordEdit = findViewById(R.id.new_password_edit);
        confirmPasswordEdit = findViewById(R.id.confirm_password_edit);
        verificationCodeEdit = findViewById(R.id.verification_code_edit);

        getCodeButton = findViewById(R.id.get_code_button);
        submitButton = findViewById(R.id.submit_button);

    }

    @Override
    protected void initView() {
        titleView.setText(R.string.find_pay_password);

        UserInfoItem userInfoItem = AppState.getUserInfo();
        if(userInfoItem != null){
            phoneText.setText(userInfoItem.getPhone());
        }
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);

        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0){
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_common_disable_bg));
                } else {
                    String confirmPassword = confirmPasswordEdit.getText().toString().trim();
                    String verificationCode = verificationCodeEdit.getText().toString().trim();

                    if(!TextUtils.isEmpty(confirmPassword)
                            && !TextUtils.isEmpty(verificationCode)){
                        submitButton.setEnabled(true);
                        submitButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_common_normal_bg));
                    } else {
                        submitButton.setEnabled(false);
                        submitButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_common_disable_bg));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same rule as the new-password watcher, with the confirmation field as the one being
        // edited.
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0){
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_common_disable_bg));
                } else {
                    String newPassword = newPasswordEdit.getText().toString().trim();
                    String verificationCode = verificationCodeEdit.getText().toString().trim();

                    if(!TextUtils.isEmpty(newPassword)
                            && !TextUtils.isEmpty(verificationCode)){
                        submitButton.setEnabled(true);
                        submitButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_common_normal_bg));
                    } else {
                        submitButton.setEnabled(false);
                        submitButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_common_disable_bg));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same rule again, with the verification code as the edited field.
        verificationCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0){
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_common_disable_bg));
                } else {
                    String newPassword = newPasswordEdit.getText().toString().trim();
                    String confirmPassword = confirmPasswordEdit.getText().toString().trim();

                    if(!TextUtils.isEmpty(newPassword)
                            && !TextUtils.isEmpty(confirmPassword)){
                        submitButton.setEnabled(true);
                        submitButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_common_normal_bg));
                    } else {
                        submitButton.setEnabled(false);
                        submitButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_common_disable_bg));
                    }
                }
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
    protected void onDestroy() {
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends the code request and restarts the countdown on success. The entity's JSON, prefixed
     * with a fixed string, is hashed with SHA-256 to form the key. That key builds the outgoing
     * params and is captured for onNext to decrypt the reply. Work runs on the io scheduler,
     * results arrive on the main thread, and the subscription ends when the activity is destroyed.
     */
    private void requestVerificationCode(VerificationCodeRequestEntity requestEntity){
        if(requestEntity == null) return;

        String originData = requestEntity.toJsonString();
        byte[] key = CryptoUtils.sha256("YOUR_APP_SECRET".concat(originData));
        String params = CryptoUtils.buildRequestParams(key, originData);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);

        RetrofitClient.getInstance().createService(ApiService.class)
                .sendVerificationCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        // The reply is decrypted first. The plain text is what gets parsed and, if
                        // parsing yields null, what handleFailure receives.
                        body = CryptoUtils.decrypt(key, body);

                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(body, BaseResponseEntity.class);
                        if(baseResponseEntity == null){
                            handleFailure(body);
                            return;
                        }

                        if(baseResponseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()){
                            String message = activity.getResources().getString(R.string.send_verification_code_succeed);
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                            // Removing before posting leaves a single countdown chain, even if a
                            // step is already pending.
                            handler.removeCallbacks(countdownRunnable);
                            handler.post(countdownRunnable);
                        } else {
                            // A non-success reply without a message shows no toast at all.
                            if(!TextUtils.isEmpty(baseResponseEntity.getMsg())){
                                Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");

                        // A transport error has no body, so an empty string is passed.
                        // handleFailure falls back to its generic message when that parses to
                        // null.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Starts from the generic send-failed text. It replaces that text with the
                    // server's msg only when errorBody parses to a response carrying a non-empty
                    // msg.
                    private void handleFailure(String errorBody){
                        String message = activity.getResources().getString(R.string.send_verification_code_failed_reason);
                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(errorBody, BaseResponseEntity.class);
                        if(baseResponseEntity == null){
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if(!TextUtils.isEmpty(baseResponseEntity.getMsg())){
                            message = baseResponseEntity.getMsg();
                        }

                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        Logger.w("requestVerificationCode onFailed:" + errorBody);
                    }
                });
    }

    /**
     * Submits the new pay password and code using the same hash-key, build and decrypt scheme as
     * requestVerificationCode. Success closes the screen. An expired-login code goes to
     * handleFailure and returns. Any other code falls through to a toast of the server's msg.
     */
    private void requestPayPassword(GetUserPayPasRequestEntity requestEntity) {
        if(requestEntity == null) return;

        String originData = requestEntity.toJsonString();
        byte[] key = CryptoUtils.sha256("YOUR_APP_SECRET".concat(originData));
        String params = CryptoUtils.buildRequestParams(key, originData);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);

        RetrofitClient.getInstance().createService(ApiService.class)
                .getUserPayPassword(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        body = CryptoUtils.decrypt(key, body);

                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(body, BaseResponseEntity.class);
                        if(baseResponseEntity == null){
                            handleFailure(body);
                            return;
                        }

                        if(baseResponseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()){
                            // finish() does not return from this method, so the success msg below
                            // is still toasted and logged.
                            finish();
                        } else if(baseResponseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()){
                            handleFailure(body);
                            return;
                        }

                        Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        Logger.w("requestGetUserPayPas onSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");

                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // When errorBody does not parse, shows the generic operate-failed toast. An
                    // expired code toasts msg, or please-login-again when msg is empty, and
                    // notifies AppState's message listeners with LOGIN_EXPIRED_UPDATE_DATA. Any
                    // other code toasts msg or the generic text.
                    private void handleFailure(String errorBody){
                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(errorBody, BaseResponseEntity.class);
                        if(baseResponseEntity == null){
                            Toast.makeText(activity, R.string.operate_failed_reason, Toast.LENGTH_SHORT).show();
                            Logger.w("requestGetUserPayPas onFailed:" + errorBody);
                            return;
                        }

                        if(baseResponseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()){
                            if(!TextUtils.isEmpty(baseResponseEntity.getMsg())){
                                Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.please_login_again, Toast.LENGTH_SHORT).show();
                            }
                            AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                        } else {
                            if(!TextUtils.isEmpty(baseResponseEntity.getMsg())){
                                Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.operate_failed_reason, Toast.LENGTH_SHORT).show();
                            }
                        }

                        Logger.w("requestGetUserPayPas onFailed:" + errorBody);
                    }
                });
    }
}
