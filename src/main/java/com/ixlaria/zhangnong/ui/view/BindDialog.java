/*
 * Binds a phone number to a WeChat user profile: the user asks for an SMS verification code, types
 * it in and submits. Both requests serialize an entity to JSON and hash a fixed prefix plus that
 * JSON with SHA-256 to get a key. The body is encoded with that key and posted through Retrofit on
 * the IO scheduler, and the reply is decrypted with the same key on the main thread. A successful
 * code request starts a Handler-driven countdown that keeps the send button disabled. A successful
 * bind broadcasts the user JSON inside the app's package and dismisses. The public notifyOnDismiss
 * flag is cleared on the close view and after a successful bind.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumVerificationCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.VerificationCodeRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.entity.wx.BindingRequestEntity;
import com.ixlaria.zhangnong.entity.wx.BindingResponseEntity;
import com.ixlaria.zhangnong.entity.wx.WXUserInfoEntity;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BindDialog extends Dialog {

    private Activity activity;
    /**
     * Bound to the looper of the thread that builds the dialog; countdownRunnable is posted on it.
     */
    private Handler handler;
    private TextView sendCodeButton;
    /**
     * Seconds left before another code can be requested; it falls from 60 and is set back to 60
     * when it reaches 0.
     */
    private int countdown = 60;
    /**
     * Stays true except when the dialog is dismissed through the close view or after a successful
     * bind.
     */
    public boolean notifyOnDismiss = true;

    @SuppressLint("InflateParams")
    public BindDialog(final Activity activity, final WXUserInfoEntity userInfo) {
        super(activity);
        this.activity = activity;
        setCancelable(true);
        //去掉标题（必须在setContentView之前）
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //获取dialog布局
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bind, null);
        setContentView(view);

        if (null != getWindow()) {
            //让window的宽度撑满全屏
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置背景色为透明色
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        handler = new Handler();
        View closeView = view.findViewById(R.id.bind_view_close);
        final EditText phoneEdit = view.findViewById(R.id.bind_edit_phone);
        final EditText codeEdit = view.findViewById(R.id.bind_edit_code);
        sendCodeButton = view.findViewById(R.id.bind_text_send);
        final View submitButton = view.findViewById(R.id.bind_text_submit);

        // One listener serves the close view, the send button and the submit button, choosing its
        // action by view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bind_view_close:
                        Toast.makeText(activity, R.string.bind_cancel_tip, Toast.LENGTH_SHORT).show();
                        notifyOnDismiss = false;
                        dismiss();
                        break;
                    case R.id.bind_text_send:
                        // The network check comes before input validation, so an offline tap shows
                        // only the network toast and leaves the button enabled.
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            Toast.makeText(activity, R.string.network_invaild_tip, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        codeEdit.requestFocus();
                        String phone = phoneEdit.getText().toString();
                        // Only the length is checked, with exactly 11 characters required; a
                        // 10-character entry shows the invalid-phone toast and no request is sent.
                        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                            Toast.makeText(activity, R.string.phone_invalid_tip, Toast.LENGTH_SHORT).show();
                        } else {
                            // 请求验证码
                            VerificationCodeRequestEntity requestEntity = new VerificationCodeRequestEntity();
                            requestEntity.setPhone(phone);
                            requestEntity.setCodeType(""+ EnumVerificationCodeType.COMMON.getCode());
                            // Disabled before the request goes out; it is enabled again on an
                            // unreadable or failed reply, or by the countdown when it reaches 0.
                            sendCodeButton.setEnabled(false);
                            requestVerificationCode(requestEntity);
                        }
                        break;
                    case R.id.bind_text_submit:
                        String phone2 = phoneEdit.getText().toString();
                        if (TextUtils.isEmpty(phone2) || phone2.length() != 11) {
                            Toast.makeText(activity, R.string.phone_invalid_tip, Toast.LENGTH_SHORT).show();
                        } else {
                            String code = codeEdit.getText().toString();
                            // The code must be exactly 6 characters before the bind request is
                            // built from the WeChat profile and the phone.
                            if (TextUtils.isEmpty(code) || code.length() != 6) {
                                Toast.makeText(activity, R.string.code_invalid_tip, Toast.LENGTH_SHORT).show();
                            } else {
                                // 手机号绑定
                                BindingRequestEntity requestEntity = new BindingRequestEntity();
                                requestEntity.setCode(code);
                                requestEntity.setUnionId(userInfo.getUnionid());
                                requestEntity.setOpenid(userInfo.getOpenid());
                                requestEntity.setHeadimgurl(userInfo.getHeadimgurl());
                                requestEntity.setNickName(userInfo.getNickname());
                                requestEntity.setPhone(phone2);
                                requestEntity.setSex(userInfo.getSex());
                                requestBinding(requestEntity);
                            }
                        }
                        break;
                }
            }
        };
        closeView.setOnClickListener(listener);
        sendCodeButton.setOnClickListener(listener);
        submitButton.setOnClickListener(listener);

        // This watcher and the one on codeEdit keep the submit button enabled, with the matching
        // background, only while both fields hold text; the lengths are checked again on tap.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0 || TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_confirm_bind_disable));
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_confirm_bind_enable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirrors the phone watcher with the fields swapped, so the field edited last decides the
        // button state.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0 || TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_confirm_bind_disable));
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_confirm_bind_enable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 请求验证码
     */
    private void requestVerificationCode(VerificationCodeRequestEntity requestEntity) {
        // The key depends on this exact JSON, so it differs for each request; it is final so
        // onNext can decrypt the reply with it.
        final String requestJson = requestEntity.toJsonString();
        final byte[] key = CryptoUtils.sha256("YOUR_CLIENT_SECRET".concat(requestJson));
        String encodeString = CryptoUtils.buildRequestParams(key, requestJson);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encodeString);
        // The call runs on the IO scheduler and results come back on the main thread, so the
        // callbacks can touch the views directly.
        RetrofitClient.getInstance().createService(ApiService.class).sendVerificationCode(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                String json = CryptoUtils.decrypt(key, s);
                BaseResponseEntity responseEntity = GsonUtils.fromJson(json, BaseResponseEntity.class);
                // A reply that cannot be parsed re-enables the send button here without calling
                // showFailure.
                if (null == responseEntity) {
                    sendCodeButton.setEnabled(true);
                    Toast.makeText(activity, R.string.network_error_tip, Toast.LENGTH_SHORT).show();
                } else {
                    if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                        showFailure(json);
                    } else {
                        String msg = activity.getResources().getString(R.string.verification_code_tip);
                        // A non-empty server message is shown in place of the local
                        // verification_code_tip text.
                        msg = TextUtils.isEmpty(responseEntity.getMsg()) ? msg : responseEntity.getMsg();
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        // 启动倒计时
                        handler.post(countdownRunnable);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e, "zhangnong");
                // Transport errors go through showFailure, which also re-enables the send button.
                showFailure("");
            }

            @Override
            public void onComplete() {

            }

            // Re-enables the send button, then shows the server's msg if the text parses and has
            // one, or else network_error_tip.
            private void showFailure(String msg){
                sendCodeButton.setEnabled(true);
                String tip = activity.getResources().getString(R.string.network_error_tip);
                BaseResponseEntity responseEntity = GsonUtils.fromJson(msg, BaseResponseEntity.class);
                if (null == responseEntity) {
                    Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                } else {
                    tip = TextUtils.isEmpty(responseEntity.getMsg()) ? tip : responseEntity.getMsg();
                    Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                    Logger.w("requestVerificationCode onFailed:" + msg);
                }
            }
        });
    }

    /**
     * 倒计时任务
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run takes one off the counter, which never goes below 0. It then either
            // restores the button or shows the seconds left and posts itself again after 1000 ms.
            // Counting from 60, the label runs 59 down to 1, and the 60th run re-enables the
            // button.
            if (countdown > 0) {
                countdown--;
            }
            Logger.w("倒计时：" + countdown);
            if (countdown <= 0) {
                sendCodeButton.setText(R.string.verification_code);
                sendCodeButton.setEnabled(true);
                // Set back to 60 so the next successful request counts down from 60 again.
                countdown = 60;
            } else {
                sendCodeButton.setText(activity.getResources().getString(R.string.countdown, countdown));
                sendCodeButton.setEnabled(false);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 手机号绑定
     */
    private void requestBinding(BindingRequestEntity requestEntity) {
        // Uses the same key derivation, encoding and decryption as requestVerificationCode.
        final String requestJson = requestEntity.toJsonString();
        final byte[] key = CryptoUtils.sha256("YOUR_CLIENT_SECRET".concat(requestJson));
        String encodeString = CryptoUtils.buildRequestParams(key, requestJson);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encodeString);
        RetrofitClient.getInstance().createService(ApiService.class).bindAccount(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                String json = CryptoUtils.decrypt(key, s);
                BindingResponseEntity responseEntity = GsonUtils.fromJson(json, BindingResponseEntity.class);
                // An unreadable reply shows only the network error toast; the dialog stays open.
                if (null == responseEntity) {
                    Toast.makeText(activity, R.string.network_error_tip, Toast.LENGTH_SHORT).show();
                } else {
                    if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                        showFailure(json);
                    } else if (null == responseEntity.getUser()) {
                        showFailure(json);
                    } else {
                        UserInfoItem userInfoItem = responseEntity.getUser();
                        // The token and a String copy of the numeric id are put on the user item
                        // before serializing, so the receiver gets them in one JSON; e.g. id 42
                        // becomes user_id "42".
                        userInfoItem.setToken(responseEntity.getToken());
                        userInfoItem.setUser_id(""+userInfoItem.getId());
                        String userJson = GsonUtils.toJson(userInfoItem);
                        sendBindingResult(userJson);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e, "zhangnong");
                showFailure("");
            }

            @Override
            public void onComplete() {

            }

            // Same logic as the code request's showFailure, but the default text is
            // bind_failed_tip and the send button is left as it is.
            private void showFailure(String msg){
                String tip = activity.getResources().getString(R.string.bind_failed_tip);
                BaseResponseEntity responseEntity = GsonUtils.fromJson(msg, BaseResponseEntity.class);
                if (null == responseEntity) {
                    Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                } else {
                    tip = TextUtils.isEmpty(responseEntity.getMsg()) ? tip : responseEntity.getMsg();
                    Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                    Logger.w("requestBinding onFailed:" + msg);
                }
            }
        });
    }

    /**
     * setPackage limits the broadcast to this app's own receivers. The user JSON travels under
     * "user_info_tag" with action "wechat_login_binding_action", and notifyOnDismiss is cleared
     * before dismiss.
     */
    private void sendBindingResult(String result){
        notifyOnDismiss = false;
        Intent intent = new Intent();
        intent.setAction("wechat_login_binding_action");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("user_info_tag",result);
        activity.sendBroadcast(intent);
        dismiss();
    }
}
