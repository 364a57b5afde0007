/*
 * Handles the verification-code step: it shows where the code was sent, runs a resend countdown,
 * and passes a six-character code to the host. initView creates the Handler and finds the views.
 * initData reads the phone from the arguments, starts the countdown and raises the keyboard.
 * initListener wires the buttons and the input watcher. countdownTask reposts itself every second
 * and re-enables the resend button when the count reaches zero. A resend goes through
 * requestVerificationCode, which posts an encrypted request and restarts the countdown only on a
 * success code. onDestroyView cancels any pending tick.
 */
package com.ixlaria.zhangnong.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumVerificationCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.VerificationCodeRequestEntity;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.IndexStringCallback;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.ui.base.BaseLazyInputFragment;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 验证码
 */
public class VerificationCodeFragment extends BaseLazyInputFragment {

    /**
     * The host callback that receives the entered code and then a step index.
     */
    private IndexStringCallback listener;

    private TextView hintText;

    private EditText codeInput;
    private TextView submitButton;

    private TextView getCodeButton;

    private Handler handler;
    /**
     * Remaining seconds before a resend is allowed; countdownTask lowers it by one per tick and
     * puts it back to 60 once it reaches zero.
     */
    private int countdown = 60;
    /**
     * Read from the "mobile" argument in initData and sent with each resend request.
     */
    private String phone;
    
    /**
     * Fetched the first time showKeyboard is called and reused after that.
     */
    private InputMethodManager inputMethodManager2;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.submitButton) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    String code = codeInput.getText().toString();
                    // Only a code of exactly six characters is passed on; anything else shows a
                    // toast and the host is not called.
                    if (TextUtils.isEmpty(code) || code.length() != 6) {
                        Toast.makeText(activity, R.string.your_new_password_is_invalid, Toast.LENGTH_SHORT).show();
                    } else {
                        if (listener != null) {
                            // The code is delivered before the index, so the host already holds it
                            // when it reacts to step 2.
                            listener.onSelectText(code);
                            listener.onSelectIndex(2);
                        }
                    }
                } else {
                    Toast.makeText(activity, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.getCode) {
                VerificationCodeRequestEntity entity = new VerificationCodeRequestEntity();
                entity.setPhone(phone);
                // The code type is sent as a decimal string built from the enum's numeric code.
                entity.setCodeType("" + EnumVerificationCodeType.UPDATE_PASSWORD.getCode());
                requestVerificationCode(entity);
            }
        }
    };

    private void requestVerificationCode(VerificationCodeRequestEntity entity) {
        if (entity == null) {
            return;
        }
        String body = entity.toJsonString();
        // The key is a digest of a constant prefix joined to this body, and the same key decrypts
        // the reply inside the observer.
        byte[] key = CryptoUtils.sha256("YOUR_APP_KEY".concat(body));
        String requestParams = CryptoUtils.buildRequestParams(key, body);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestParams);
        RetrofitClient.getInstance().createService(ApiService.class)
                .sendVerificationCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        String info = CryptoUtils.decrypt(key, s);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(info, BaseResponseEntity.class);
                        if (responseEntity != null && responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // Removing any pending tick before posting again keeps a single
                            // countdown chain; two chains would each subtract one per second.
                            handler.removeCallbacks(countdownTask);
                            handler.post(countdownTask);
                        } else {
                            handleFailure(info);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Uses the server's message when the reply parses and has one, and the default
                    // text otherwise; the error path's empty text falls back to the default.
                    private void handleFailure(String info) {
                        String error = activity.getResources().getString(R.string.failed_to_get_verification_code_please_try_again_later);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(info, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                error = responseEntity.getMsg();
                            }
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                        }
                        Logger.w("requestVerificationCode onFailed:" + info);
                    }
                });
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The counter never drops below zero. From 60, the first tick shows 59 and each later
            // tick comes 1000 ms after the previous one, so the 60th tick reaches 0, restores the
            // label, enables the button and resets the counter to 60.
            if (countdown > 0) {
                countdown--;
            }
            Logger.w("倒计时：" + countdown);
            if (countdown <= 0) {
                getCodeButton.setText(R.string.get_verification_code);
                getCodeButton.setEnabled(true);
                countdown = 60;
            } else {
                getCodeButton.setText(activity.getResources().getString(R.string.retrieve_again, countdown));
                getCodeButton.setEnabled(false);
                // While the count is above zero the button stays disabled, so a resend cannot
                // start a second chain in the middle of a countdown.
                handler.postDelayed(this, 1000);
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.verification_code_fragment;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Pending ticks are cancelled so the task does not touch views after they are
            // destroyed; the null check covers a view torn down before initView ran.
            handler.removeCallbacks(countdownTask);
        }
        super.onDestroyView();
    }

    /**
     * Flag 0 requests the soft keyboard with no extra options; if the service cannot be obtained,
     * nothing happens.
     */
    @Override
    public void showKeyboard(EditText edt){
        if (inputMethodManager2 == null){
            inputMethodManager2 = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager2 != null) {
            inputMethodManager2.showSoftInput(edt, 0);
        }
    }
    
    public void setListener(IndexStringCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void initData() {
        // The label is set to the full 60 first, then replaced almost at once by the immediate
        // tick posted below.
        getCodeButton.setText(activity.getResources().getString(R.string.retrieve_again, countdown));
        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = bundle.getString("mobile");
            // The phone is masked before it is shown; without arguments the hint text stays as it
            // is in the layout.
            hintText.setText(activity.getResources().getString(R.string.we_have_sent_the_verification_code_to_register, StringUtils.maskPhone(phone)));
        }
        // The countdown starts on entry, because reaching this step means a code was just sent.
        handler.post(countdownTask);
        codeInput.requestFocus();
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        // The keyboard is requested 200 ms after focus is set, not at once.
        codeInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(codeInput);
            }
        }, 200);
    }

    @Override
    protected void initView() {
        handler = new Handler();
        codeInput = rootView.findViewById(R.id.codeInput);
        hintText = rootView.findViewById(R.id.hintText);
        getCodeButton = rootView.findViewById(R.id.getCode);
        submitButton = rootView.findViewById(R.id.submitButton);
    }

    @Override
    protected void initListener() {
        getCodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field disables submit and shows the inactive background; any text
                // enables it, and the six-character check happens on click.
                if (s.length() == 0) {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.btn_record_icon_3));
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.submit_button_selector));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
