/*
 * Lets a user log in with a phone number and a six-digit SMS code, and links to the user
 * agreement, privacy policy, password login and registration. initView finds the views, initData
 * builds the agreement text and reads two intent extras, and initListener wires one shared click
 * listener plus two text watchers that enable the login button only when lazyInit accepts both
 * inputs. Requesting a code goes through sendVerificationCode, which encrypts the request,
 * decrypts the reply and, on success, starts countdownRunnable on handler to lock the get-code
 * button for 60 seconds. The login itself is handed to the hosting LoginActivity, so this fragment
 * must be shown inside that activity.
 */
package com.ixlaria.zhangnong.fragment;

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
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumVerificationCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.requestEntity.LoginByCodeRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.VerificationCodeRequestEntity;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.activity.LoginActivity;
import com.ixlaria.zhangnong.ui.activity.RegisterActvivity;
import com.ixlaria.zhangnong.ui.activity.WebViewActivity;
import com.ixlaria.zhangnong.ui.base.BaseLazyInputFragment;
import com.ixlaria.zhangnong.util.ClickUtils;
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

/**
 * 验证码登录Fragment
 */
public class LoginCodeFragment extends BaseLazyInputFragment {
    private EditText phoneInput, codeInput;// 手机号输入框、验证码输入框
    private TextView getCodeButton;// 获取验证码按钮
    private View loginButton;// 登录按钮
    private CheckBox agreeCheckBox;// 同意协议开关
    private TextView agreementText;// 用户服务协议和隐私政策
    private TextView passwordTab;// 账号登录
    private TextView registerButton;// 注册页面
    /**
     * Main-thread Handler created in initView; it drives countdownRunnable once per second and is
     * cleared in onDestroyView.
     */
    private Handler handler;// 倒计时
    // 验证码获取倒计时秒数
    private int countdownSeconds = 60;
    // 是否进入商品详情的标记，透传给注册页
    private boolean openedFromGoodsDetail = false;
    // 标识打开Web的类型
    private int openWebType = EnumWebType.OTHER_TYPE.getCode();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_code;
    }

    /**
     * Builds the agreement line from the before-text, the clickable user agreement, the connector,
     * the clickable privacy policy, a Chinese comma and the after-text, with each link span
     * covering its whole string; then copies the two intent extras that the register button later
     * forwards.
     */
    @Override
    protected void initData() {
        // 设置用户服务协议等内容
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(activity.getResources().getString(R.string.tip_agree_before));
        String userAgreement = activity.getResources().getString(R.string.user_service_agreement);
        SpannableString sp1 = new SpannableString(userAgreement);
        sp1.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                if (!ClickUtils.canClick()) {// 防抖
                    return;
                }
                // Starts WebViewActivity with no extras; the privacy-policy link below also passes
                // AppState.privacyPolicyUrl as web_url.
                Intent intent = new Intent(activity, WebViewActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#46c601"));
                ds.setUnderlineText(false);
            }
        }, 0, userAgreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(sp1);
        ssb.append(activity.getResources().getString(R.string.text_and));
        String privacyPolicy = activity.getResources().getString(R.string.privacy_policy);
        SpannableString sp2 = new SpannableString(privacyPolicy);
        sp2.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                if (!ClickUtils.canClick()) {// 防抖
                    return;
                }
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("web_url", AppState.privacyPolicyUrl);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#46c601"));
                ds.setUnderlineText(false);
            }
        }, 0, privacyPolicy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(sp2);
        ssb.append("，");
        ssb.append(activity.getResources().getString(R.string.tip_agree_after));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());// 必须配置这一行，否则不会响应事件处理
        // A transparent highlight keeps LinkMovementMethod from painting a background over a link
        // while it is pressed.
        agreementText.setHighlightColor(activity.getResources().getColor(R.color.transparent));// 配置点击时的高亮颜色
        agreementText.setText(ssb);

        // 收到Intent参数的时候
        openedFromGoodsDetail = activity.getIntent().getBooleanExtra("go_goods_detail_web_tag", false);
        // Both extras fall back when absent: false for the goods-detail flag and OTHER_TYPE's code
        // for the web type; they are only read here and passed on unchanged.
        openWebType = activity.getIntent().getIntExtra("open_web_tag", EnumWebType.OTHER_TYPE.getCode());
    }


    @Override
    protected void initView() {
        handler = new Handler();
        phoneInput = (EditText) rootView.findViewById(R.id.et_phone);
        codeInput = (EditText) rootView.findViewById(R.id.et_code);
        getCodeButton = (TextView) rootView.findViewById(R.id.tv_get_code);
        loginButton = rootView.findViewById(R.id.bt_login);
        agreeCheckBox = (CheckBox) rootView.findViewById(R.id.check_btn_agree);
        agreementText = (TextView) rootView.findViewById(R.id.tv_agreement);
        passwordTab = (TextView) rootView.findViewById(R.id.tv_password_tab);
        registerButton = (TextView) rootView.findViewById(R.id.tv_register_button);
    }

    /**
     * The phone and code watchers share one rule: a field below its minimum length disables the
     * button at once, otherwise lazyInit rechecks both fields, so the button turns on only when
     * the phone has at least 11 and the code exactly 6 trimmed characters.
     */
    @Override
    protected void initListener() {
        loginButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        passwordTab.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);


        // 监听输入框
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 11) {
                    loginButton.setEnabled(false);
                    loginButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_solid_c4c4c4_55));
                } else {
                    // The other field may still be short, so the full check in lazyInit decides.
                    if (lazyInit()) {
                        loginButton.setEnabled(true);
                        loginButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_solid_banner_55));
                    } else {
                        loginButton.setEnabled(false);
                        loginButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_solid_c4c4c4_55));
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
                if (s.length() < 6) {
                    loginButton.setEnabled(false);
                    loginButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_solid_c4c4c4_55));
                } else {
                    if (lazyInit()) {
                        loginButton.setEnabled(true);
                        loginButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_solid_banner_55));
                    } else {
                        loginButton.setEnabled(false);
                        loginButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_solid_c4c4c4_55));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * One listener serves all four buttons, dispatching on view id; the login and get-code
     * branches stop at the first failed check with a toast.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_login:
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, R.string.error_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String phone = phoneInput.getText().toString();
                    // Unlike lazyInit, which enables the button at 11 or more trimmed characters,
                    // this check uses the raw text and accepts exactly 11; e.g. a 12-digit entry
                    // enables the button but gets the phone error toast here.
                    if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                        Toast.makeText(activity, R.string.error_phone_login, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String code = codeInput.getText().toString();
                    if (TextUtils.isEmpty(code) || code.length() != 6) {
                        Toast.makeText(activity, R.string.error_code, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 判断是否需要同意协议
                    if (!agreeCheckBox.isChecked()) {
                        Toast.makeText(activity, getResources().getString(R.string.error_agreement), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    LoginByCodeRequestEntity loginByCodeRequestEntity = new LoginByCodeRequestEntity();
                    loginByCodeRequestEntity.setPhone(phone);
                    loginByCodeRequestEntity.setCode(code);
                    // The cast requires the host to be LoginActivity; the null check only covers a
                    // fragment no longer attached.
                    if (getActivity() != null) {
                        ((LoginActivity) getActivity()).loginByCode(loginByCodeRequestEntity);
                    }
                    break;

                case R.id.tv_get_code:
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, R.string.error_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String phoneNum = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
                        Toast.makeText(activity, R.string.error_phone_login, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Focus moves to the code field before the request is sent, and the keyboard
                    // is shown 100 ms later, after these focus calls.
                    codeInput.requestFocus();
                    codeInput.setFocusable(true);
                    codeInput.setFocusableInTouchMode(true);
                    codeInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard(codeInput);
                        }
                    }, 100);

                    VerificationCodeRequestEntity verificationCodeRequestEntity = new VerificationCodeRequestEntity();
                    verificationCodeRequestEntity.setPhone(phoneNum);
                    // The code type is the LOGIN enum code sent as a string.
                    verificationCodeRequestEntity.setCodeType(EnumVerificationCodeType.LOGIN.getCode() + "");
                    // The countdown is not started here; only a successful reply in
                    // sendVerificationCode starts it, so a failed request leaves the button
                    // usable.
                    sendVerificationCode(verificationCodeRequestEntity);
                    break;

                case R.id.tv_password_tab:
                    // Switches the hosting LoginActivity to fragment index 0.
                    if (getActivity() != null) {
                        ((LoginActivity) getActivity()).switchFragment(0);
                    }
                    break;

                case R.id.tv_register_button:// 进入注册页面
                    // Forwards the two values read in initData under the same extra keys, so the
                    // register screen receives what this screen received.
                    Intent intent = new Intent(activity, RegisterActvivity.class);
                    intent.putExtra("go_goods_detail_web_tag", openedFromGoodsDetail);
                    intent.putExtra("open_web_tag", openWebType);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 发送获取手机验证码请求
     *
     * @param entity 验证码请求参数
     */
    private void sendVerificationCode(VerificationCodeRequestEntity entity) {
        // A null entity sends nothing.
        if (entity == null) {
            return;
        }
        String jsonEntity = entity.toJsonString();
        // 由盐值和请求内容生成密钥
        final byte[] key = CryptoUtils.sha256("YOUR_REQUEST_SALT".concat(jsonEntity));
        // The key used here is a SHA-256 digest of the fixed salt joined with this request's JSON,
        // so each request body gets its own key; it is final because the observer reuses it to
        // decrypt the reply.
        String value = CryptoUtils.buildRequestParams(key, jsonEntity);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        // The call runs on the io scheduler and results arrive on the main thread so the callbacks
        // can show toasts and use handler; bindUntilEvent(DESTROY) disposes the subscription when
        // the fragment is destroyed.
        apiService.sendVerificationCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        // The reply is decrypted with this request's key before parsing; a result
                        // that parses to null gives only the generic error toast.
                        result = CryptoUtils.decrypt(key, result);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            Toast.makeText(activity, R.string.error_request_code, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Success means the SUCCEED_TYPE code; a non-empty server message replaces
                        // the default success tip.
                        if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            String successTip = activity.getResources().getString(R.string.tip_get_code_success);
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                successTip = responseEntity.getMsg();
                            }
                            Toast.makeText(activity, successTip, Toast.LENGTH_SHORT).show();
                            // Removing pending callbacks first stops a second successful request
                            // from running two countdown chains, which would tick the label twice
                            // per second.
                            handler.removeCallbacks(countdownRunnable);
                            handler.post(countdownRunnable);
                        } else {
                            // The decrypted text is handed over so handleFailure can show the
                            // server's message.
                            handleFailure(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // A transport error has no server reply, so handleFailure receives an
                        // empty result instead.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Parses the result again, shows the server message when present and the
                    // generic request-code error otherwise, and logs the raw result only when
                    // parsing produced an entity.
                    private void handleFailure(String result) {
                        String failedTip = activity.getResources().getString(R.string.error_request_code);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            Toast.makeText(activity, failedTip, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String errorMsg = failedTip;
                        if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                            errorMsg = responseEntity.getMsg();
                        }
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                        Logger.w("requestVerificationCode onFailed:" + result);
                    }
                });
    }

    /**
     * Counts countdownSeconds down once per run and reposts itself every 1000 ms until it reaches
     * 0, then restores the get-code label, re-enables the button and resets the count to 60.
     * Starting from 60, the first run shows 59 at once and the button returns 59 seconds later.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The guard keeps the count from going below 0 if a run happens when it is already 0.
            if (countdownSeconds > 0) {
                countdownSeconds--;
            }
            Logger.w("倒计时：" + countdownSeconds);
            if (countdownSeconds <= 0) {
                getCodeButton.setText(R.string.text_get_code_tip);
                getCodeButton.setEnabled(true);
                countdownSeconds = 60;
            } else {
                getCodeButton.setText(activity.getResources().getString(R.string.text_get_code_countdown, countdownSeconds));
                getCodeButton.setEnabled(false);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Drops pending ticks so the runnable stops updating getCodeButton once the view is gone,
        // and the reset below makes a recreated view start a full 60-second countdown.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        countdownSeconds = 60;
        super.onDestroyView();
    }

    /**
     * 用输入框的输入内容来判断登录按钮的可用性
     * true: 手机号不少于11位且验证码为6位，登录按钮可用
     * false: 否则登录按钮不可用
     *
     * @return 登录按钮是否可用
     */
    private boolean lazyInit() {
        // Both fields are trimmed, so surrounding spaces do not count toward the 11-character
        // minimum or the exact 6-character code length.
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return false;
        }
        String code = codeInput.getText().toString().trim();
        return !TextUtils.isEmpty(code) && code.length() == 6;
    }
}
