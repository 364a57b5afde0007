/*
 * Asks the server to send a verification code of the update-password type to a phone number typed
 * by the user. The submit button is enabled only while the input is non-empty. The click handler
 * also checks the network and an 11-character length before building the request. The body is
 * encrypted with a key derived from its own JSON, and the reply is decrypted with that key on the
 * main thread. On success, the phone number and then index 1 go to the IndexStringCallback given
 * to setCallback; any other reply or an error shows a toast.
 */
package com.ixlaria.zhangnong.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumVerificationCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.VerificationCodeRequestEntity;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.IndexStringCallback;
import com.ixlaria.zhangnong.ui.base.BaseLazyInputFragment;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VerificationCodeFragment2 extends BaseLazyInputFragment {

    private IndexStringCallback callback;

    private EditText phoneInput;
    private View submitButton;

    /**
     * requestEntity is final so onNext can read the phone number back from it when the send
     * succeeds.
     */
    private void requestVerificationCode(final VerificationCodeRequestEntity requestEntity) {
        if (requestEntity == null) {
            return;
        }

        String json = requestEntity.toJsonString();
        // The key is derived from the fixed prefix plus this JSON and kept final, because the
        // reply must be decrypted with the same key.
        final byte[] key = CryptoUtils.sha256("YOUR_REQUEST_NUM".concat(json));
        String content = CryptoUtils.buildRequestParams(key, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);

        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .sendVerificationCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        String responseString = CryptoUtils.decrypt(key, body);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(responseString, BaseResponseEntity.class);
                        if (responseEntity != null && responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // On success, the server message is shown only if present. Then the
                            // callback gets the phone first and index 1 second; nothing happens if
                            // no callback is set.
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            if (callback != null) {
                                callback.onSelectText(requestEntity.getPhone());
                                callback.onSelectIndex(1);
                            }
                        } else {
                            handleFailure(responseString);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.e(t, "zhangnong");
                        // A transport error goes through handleFailure with an empty body.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleFailure(String responseString) {
                        // Every failure shows a toast. If the reply does not parse, it shows the
                        // generic http_failure_hint; otherwise it shows the server message, or the
                        // same hint when the message is empty. The warning log is written only
                        // when the reply parsed.
                        String defaultMsg = activity.getResources().getString(R.string.http_failure_hint);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(responseString, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            Toast.makeText(activity, defaultMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String result = TextUtils.isEmpty(responseEntity.getMsg()) ? defaultMsg : responseEntity.getMsg();
                        Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                        Logger.w("requestVerificationCode onFailed:" + responseString);
                    }

                });
    }

    public void setCallback(IndexStringCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verification_code2;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        phoneInput = rootView.findViewById(R.id.editPhone);
        submitButton = rootView.findViewById(R.id.btnSubmit);
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(submitClickListener);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button follows the input length: disabled with the disabled background at
                // zero characters, and enabled with the green selector otherwise. Full validation
                // waits for the click.
                if (s.length() == 0) {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_disable1));
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.green_button_selector1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSubmit:
                    // The keyboard is hidden before any check, so a rejected submit still closes
                    // it.
                    hideKeyboard();
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String phone = phoneInput.getText().toString();
                    // Only an exact 11-character input passes. For example, "1380013800" (10
                    // characters) shows the input hint and sends nothing. Characters are not
                    // checked to be digits here.
                    if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                        Toast.makeText(activity, R.string.input_phone_hint, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 获取验证码
                    VerificationCodeRequestEntity requestEntity = new VerificationCodeRequestEntity();
                    requestEntity.setPhone(phone);
                    // The code type is sent as a string, built by appending "" to the enum's code.
                    requestEntity.setCodeType(EnumVerificationCodeType.UPDATE_PASSWORD.getCode() + "");
                    requestVerificationCode(requestEntity);
                    break;
            }
        }
    };

}
