/*
 * Runs the screen where a user sets a new password after proving phone ownership with an SMS code.
 * initData must run before initView and initListener, because it creates the Handler, looks up the
 * views they use, and disables the submit button. The four text watchers enable the button only
 * while isInputValid passes. Tapping get-code checks the phone, moves focus to the code field and
 * calls requestVerificationCode, and a success reply starts countdownRunnable on the shared
 * Handler. Submit checks all fields again before requestUpdatePassword, which finishes the screen
 * on success. Both requests derive a key from the JSON body, send encrypted params, and decrypt
 * the reply with that same key.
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

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumVerificationCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.UpdatePswByCodeRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.VerificationCodeRequestEntity;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 通过手机短信验证码修改密码界面
 */

public class FindAndUpdatePasswordActvivity extends BaseSwipeBackActivity {

    private View backButton;
    private TextView titleView;

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeButton;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private View submitButton;

    /**
     * Created in initData, so it is null before then. It runs countdownRunnable, and onDestroy
     * removes any pending tick from it.
     */
    private Handler handler;
    /**
     * Seconds left before a new code can be requested. It is set back to 60 on each successful
     * send and when the countdown reaches zero.
     */
    private int countdown = 60;

    /**
     * One listener serves the back, get-code and submit views and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_get_code:
                    String mobile = phoneEdit.getText().toString();
                    // The phone must be non-empty and exactly 11 characters long; only the length
                    // is checked, not the characters. For example, a 10-character entry shows the
                    // invalid-phone toast and sends nothing.
                    if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                        Toast.makeText(activity, R.string.toast_invalid_phone, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The field is made focusable and given focus so the keyboard can attach to
                    // it.
                    codeEdit.requestFocus();
                    codeEdit.setFocusable(true);
                    codeEdit.setFocusableInTouchMode(true);
                    // The keyboard is shown 100 ms later through the view's message queue, so it
                    // runs after this click has been handled.
                    codeEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSoftInput(codeEdit);
                        }
                    },100);
                    //请求服务器发送验证码
                    VerificationCodeRequestEntity requestEntity = new VerificationCodeRequestEntity();
                    requestEntity.setPhone(mobile);
                    // The code type goes to the server as the enum's numeric code turned into a
                    // string.
                    requestEntity.setCodeType(EnumVerificationCodeType.UPDATE_PASSWORD.getCode() + "");
                    // The countdown is not started here. It starts only when the server reports
                    // success, so a failed send leaves the button usable.
                    requestVerificationCode(requestEntity);
                    break;
                case R.id.tv_commit:
                    //提交修改密码的请求
                    String phone = phoneEdit.getText().toString();
                    // Submit checks everything again instead of relying on the button state, and
                    // it uses the untrimmed text.
                    if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                        Toast.makeText(activity, R.string.toast_invalid_phone, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String code = codeEdit.getText().toString();
                    // The verification code must be exactly 6 characters.
                    if (TextUtils.isEmpty(code) || code.length() != 6) {
                        Toast.makeText(activity, R.string.toast_incomplete_code, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String newPassword = newPasswordEdit.getText().toString();
                    // The new password needs at least 6 characters; there is no upper limit.
                    if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6) {
                        Toast.makeText(activity, getResources().getString(R.string.toast_password_length_unqualified), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String confirmPassword = confirmPasswordEdit.getText().toString();
                    if (TextUtils.isEmpty(confirmPassword) || confirmPassword.length() < 6) {
                        Toast.makeText(activity, getResources().getString(R.string.toast_password_length_unqualified), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The confirmation must match the new password character for character. This
                    // is the only place the two are compared.
                    if (!TextUtils.equals(newPassword, confirmPassword)) {
                        Toast.makeText(activity, getResources().getString(R.string.toast_password_different), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    UpdatePswByCodeRequestEntity requestEntity1 = new UpdatePswByCodeRequestEntity();
                    requestEntity1.setPhone(phone);
                    requestEntity1.setCheckCode(code);
                    // Only the new password is sent; the confirmation is used only for the local
                    // comparison.
                    requestEntity1.setNew_password(newPassword);
                    requestUpdatePassword(requestEntity1);
                    break;
            }
        }
    };

    /**
     * Each run decrements and redisplays the counter, then reposts itself after 1000 ms. After a
     * successful send it starts at 60: the first run, posted at once, shows 59, and the run that
     * reaches 0 restores the label and re-enables the button about 59 seconds later.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The guard keeps countdown from going below zero if a run happens when it is already
            // 0.
            if (countdown > 0) {
                countdown--;
            }
            Logger.w("倒计时：" + countdown);

            // When the counter reaches 0 the reposting stops and the counter is reset, ready for
            // the next send.
            if (countdown <= 0) {
                getCodeButton.setText(R.string.verify_code_hint);
                getCodeButton.setEnabled(true);
                countdown = 60;
            } else {
                getCodeButton.setText(activity.getResources().getString(R.string.verify_code_hint_with_countdown, countdown));
                getCodeButton.setEnabled(false);
                // The chain ends only at zero or through removeCallbacks, on a new success or in
                // onDestroy.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The progress dialog shown here is dismissed on the success branch or in handleFailure, and
     * every error path reaches handleFailure.
     */
    private void requestUpdatePassword(UpdatePswByCodeRequestEntity requestEntity) {
        if (requestEntity == null) {
            return;
        }
        progressDialog.show();
        String jsonRequest = requestEntity.toJsonString();
        // The key depends on a fixed prefix plus the exact JSON text, so each body gets its own
        // key. The lambda captures it so the reply can be decrypted at 164.
        byte[] key = CryptoUtils.sha256("<REQUEST_KEY_SALT>".concat(jsonRequest));
        String params = CryptoUtils.buildRequestParams(key, jsonRequest);
        // The encrypted params string is sent as a JSON-typed request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);

        // The network call runs on an IO thread and callbacks run on the main thread. The
        // subscription is dropped when the activity is destroyed, so no callback touches the views
        // after that.
        RetrofitClient.getInstance().createService(ApiService.class).updatePasswordByCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        // The reply is decrypted with the same key that built the request.
                        String result = CryptoUtils.decrypt(key, value);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);

                        // A reply that fails to parse or carries a non-success code goes to
                        // handleFailure with the decrypted text, so any server message can still
                        // be shown.
                        if (responseEntity == null) {
                            handleFailure(result);
                            return;
                        }
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(result);
                            return;
                        }

                        // On success the server's msg is shown if present, otherwise the default
                        // success tip, and then the screen closes.
                        progressDialog.dismiss();
                        Toast toast;
                        if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                            toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(activity, R.string.find_password_success_tip, Toast.LENGTH_SHORT);
                        }
                        toast.show();
                        FindAndUpdatePasswordActvivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // No server text exists on a transport error, so an empty result is passed
                        // along.
                        handleFailure("");
                    }

                    // Parses the result again and shows the server's msg when there is one,
                    // otherwise the default failure tip. It dismisses the progress dialog first.
                    private void handleFailure(String result) {
                        progressDialog.dismiss();
                        Toast toast;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(activity, R.string.find_password_failed_tip, Toast.LENGTH_SHORT);
                            }
                        } else {
                            toast = Toast.makeText(activity, R.string.find_password_failed_tip, Toast.LENGTH_SHORT);
                        }
                        toast.show();
                        Logger.w("requestUpdatePwdByCode onFailed:" + result);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the same key derivation and encryption as requestUpdatePassword but shows no progress
     * dialog.
     */
    private void requestVerificationCode(VerificationCodeRequestEntity requestEntity) {
        if (requestEntity == null) {
            return;
        }
        String jsonRequest = requestEntity.toJsonString();
        byte[] key = CryptoUtils.sha256("<REQUEST_KEY_SALT>".concat(jsonRequest));
        String params = CryptoUtils.buildRequestParams(key, jsonRequest);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);

        RetrofitClient.getInstance().createService(ApiService.class).sendVerificationCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        String result = CryptoUtils.decrypt(key, value);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        // A reply that is null after parsing, or that carries any non-success
                        // code, counts as failure and the countdown is not started.
                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(result);
                            return;
                        }
                        //启动定时器倒计时
                        handler.removeCallbacks(countdownRunnable);
                        countdown = 60;
                        handler.post(countdownRunnable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    private void handleFailure(String result) {
                        // The default message is used when the result does not parse or has an
                        // empty msg. The failure is logged only when the result parsed.
                        String defaultMsg = activity.getResources().getString(R.string.send_code_failed_tip);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            Toast.makeText(activity, defaultMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String message = TextUtils.isEmpty(responseEntity.getMsg()) ? defaultMsg : responseEntity.getMsg();
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        Logger.w("requestVerificationCode onFailed:" + result);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 判断输入是否进行完成
     */
    private boolean isInputValid() {
        // Fields are trimmed and checked against minimum lengths only. Password equality is not
        // checked here, so the button can be enabled while the two passwords differ, and the
        // submit handler catches that.
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return false;
        }
        String verificationCode = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode) || verificationCode.length() < 6) {
            return false;
        }
        String newPsd = newPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPsd) || newPsd.length() < 6) {
            return false;
        }
        String confirmPsd = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPsd) || confirmPsd.length() < 6) {
            return false;
        }
        return true;
    }


    @Override
    protected void initParams() {
        // Registers this screen with the shared ActivityManager singleton.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_update_password_new;
    }

    @Override
    protected void initListener() {
        // The title comes from the update_password_title extra when it is present and non-empty;
        // otherwise the default find-password title is shown.
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("update_password_title");
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                return;
            }
        }
        titleView.setText(R.string.find_password_title_hint);
    }

    @Override
    protected void initData() {
        handler = new Handler();
        backButton = findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);
        submitButton = findViewById(R.id.tv_commit);
        // Submit starts disabled and is enabled only by the text watchers.
        submitButton.setEnabled(false);
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        // Each of the four watchers first checks its own field's length as a shortcut and then
        // calls isInputValid for all fields. Editing any field updates both the enabled state and
        // the background of the submit button.
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s already holds the updated text in onTextChanged. A phone shorter than 11
                // characters disables the button without checking the other fields.
                if (s.length() < 11) {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_disabled));
                } else if (isInputValid()) {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_selector_btn_gradient));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_disabled));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A code shorter than 6 characters disables the button at once.
                if (s.length() < 6) {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_disabled));
                } else if (isInputValid()) {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_selector_btn_gradient));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_disabled));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        newPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new password shorter than 6 characters disables the button at once.
                if (s.length() < 6) {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_disabled));
                } else if (isInputValid()) {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_selector_btn_gradient));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_disabled));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A confirmation shorter than 6 characters disables the button at once.
                if (s.length() < 6) {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_disabled));
                } else if (isInputValid()) {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_selector_btn_gradient));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_disabled));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // handler is null if initData never ran. Removing the tick stops the countdown from
        // touching views after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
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
