/*
 * Shows the password login form and checks it before handing the phone number and password to the
 * hosting LoginActivity. initView looks up the widgets and starts the login button disabled.
 * initListener wires the shared click listener, the show-password toggle and two text watchers,
 * which enable the button only while isInputValid passes. initData builds the agreement line with
 * two tappable links and reads two extras from the activity's intent, which the register click
 * later passes on to RegisterActvivity. The host must be a LoginActivity, because the fragment
 * casts getActivity() to it both to log in and to switch to the SMS form.
 */
package com.ixlaria.zhangnong.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.requestEntity.LoginByPasswordRequestEntity;
import com.ixlaria.zhangnong.ui.activity.FindAndUpdatePasswordActvivity;
import com.ixlaria.zhangnong.ui.activity.LoginActivity;
import com.ixlaria.zhangnong.ui.activity.RegisterActvivity;
import com.ixlaria.zhangnong.ui.activity.WebViewActivity;
import com.ixlaria.zhangnong.ui.base.BaseLazyInputFragment;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;

public class LoginFragment extends BaseLazyInputFragment {

    private EditText phoneInput;
    private EditText passwordInput;
    private CheckBox showPasswordBox;
    private TextView registerView;
    private View loginButton;
    private CheckBox agreementBox;
    private TextView agreementText;
    /**
     * Caret position saved just before the password transformation is swapped, so it can be put
     * back afterwards.
     */
    private int cursorPosition = 0;
    private View smsLoginView;
    private View forgotPasswordView;

    /**
     * Copied from the hosting activity's intent in initData and passed unchanged to the register
     * screen. It stays false until initData runs.
     */
    private boolean goGoodsDetail = false;

    /**
     * Also read from the hosting activity's intent in initData and forwarded on register. Its
     * default is the OTHER_TYPE code, the same fallback initData uses.
     */
    private int openWebType = EnumWebType.OTHER_TYPE.getCode();

    public LoginFragment() {
    }

    /**
     * One handler serves the register, login, SMS-login and forgot-password views, and it picks
     * the case by view id. Cases that build an intent fall through to a single startActivity at
     * the end. The login and SMS cases set no intent.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click goes on only when ClickUtils.isFastClick() returns true. Otherwise it is
            // dropped and the user gets no feedback.
            if (!ClickUtils.isFastClick()) {
                return;
            }
            Intent intent = null;
            switch (v.getId()) {
                case R.id.find_password_tv:
                    intent = new Intent(activity, FindAndUpdatePasswordActvivity.class);
                    break;
                case R.id.login_tv:
                    // The keyboard is hidden before any check, so it closes even when validation
                    // then fails.
                    hideKeyboard();
                    Toast toast = null;
                    // The checks run in a fixed order: network, phone, password, agreement. Only
                    // the first one that fails produces a toast.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        toast = Toast.makeText(activity, R.string.network_is_not_available, Toast.LENGTH_SHORT);
                    } else {
                        String phoneNumber = phoneInput.getText().toString();
                        // Here the phone must be exactly 11 characters, and the text is not
                        // trimmed, so spaces count. For example, 11 digits plus a trailing space
                        // is 12 characters and gets the toast, even though isInputValid, which
                        // trims, would accept it.
                        if (TextUtils.isEmpty(phoneNumber)
                                || phoneNumber.length() != 11) {
                            toast = Toast.makeText(activity, R.string.phone_number_valid, Toast.LENGTH_SHORT);
                        } else {
                            String password = passwordInput.getText().toString();
                            // The password needs at least 6 characters, counted without trimming,
                            // and has no upper limit.
                            if (TextUtils.isEmpty(password)
                                    || password.length() < 6) {
                                toast = Toast.makeText(activity, getResources().getString(R.string.input_passwod_valid), Toast.LENGTH_SHORT);
                            } else {
                                // This is the only branch that sets no toast. It builds the
                                // request and returns, so it never reaches toast.show().
                                if (agreementBox.isChecked()) {
                                    LoginByPasswordRequestEntity requestEntity = new LoginByPasswordRequestEntity();
                                    requestEntity.setPhone(phoneNumber);
                                    requestEntity.setPassword(password);
                                    // getActivity() is null once the fragment is detached, and in
                                    // that case the request is not sent.
                                    if (getActivity() != null) {
                                        ((LoginActivity) getActivity()).loginByPassword(requestEntity);
                                    }
                                    return;
                                } else {
                                    toast = Toast.makeText(activity, getResources().getString(R.string.input_agreement_read), Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }
                    // Every path that gets here has assigned toast, so it is not null at this
                    // point.
                    toast.show();
                    break;
                case R.id.sms_login_view:
                    // Swaps the form inside LoginActivity instead of starting a new activity, so
                    // no intent is set and nothing is started below.
                    if (getActivity() != null) {
                        ((LoginActivity) getActivity()).switchFragment(1);
                    }
                    break;
                case R.id.register_tv:
                    intent = new Intent(activity, RegisterActvivity.class);
                    // Forwards the two values read from this activity's intent in initData, so
                    // registration gets the same targets the login screen was opened with.
                    intent.putExtra("go_goods_detail_web_tag", goGoodsDetail);
                    intent.putExtra("open_web_tag", openWebType);
                    break;
            }
            // Only the forgot-password and register cases set an intent.
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_page;
    }

    @Override
    protected void initData() {
        // Builds the agreement text in four pieces: start text, user-agreement link, joining text,
        // privacy-policy link. Each link is a SpannableString whose ClickableSpan covers its whole
        // length.
        SpannableStringBuilder tvBuilder = new SpannableStringBuilder();
        tvBuilder.append(activity.getResources().getString(R.string.login_register_agreement_start_tv));
        String pripacy = activity.getResources().getString(R.string.user_agreement);
        SpannableString spannableString = new SpannableString(pripacy);
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // After super.updateDrawState applies the default link style, the text is
                // recolored and the default underline is removed.
                ds.setColor(Color.parseColor("#46c601"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                // The user-agreement link opens WebViewActivity with no web_url extra.
                Intent intent = new Intent(activity, WebViewActivity.class);
                startActivity(intent);
            }
        };
        // The span runs from 0 to the full length. Its end is exclusive, so text appended next to
        // it afterwards does not become part of the link.
        spannableString.setSpan(clickableSpan, 0, pripacy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvBuilder.append(spannableString);
        tvBuilder.append(activity.getResources().getString(R.string.login_register_agreement_and));
        String privacyString = activity.getResources().getString(R.string.privacy_policy);
        SpannableString protocolSpannableString = new SpannableString(privacyString);
        ClickableSpan protocolClickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#46c601"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(activity, WebViewActivity.class);
                // The privacy link passes AppState.privacyPolicyUrl as web_url and starts the
                // activity through the activity itself, not the fragment.
                intent.putExtra("web_url", AppState.privacyPolicyUrl);
                activity.startActivity(intent);
            }
        };
        protocolSpannableString.setSpan(protocolClickableSpan, 0, privacyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvBuilder.append(protocolSpannableString);
        // LinkMovementMethod is what lets the ClickableSpans receive taps. The transparent
        // highlight hides the color that appears while a link is pressed.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(activity.getResources().getColor(R.color.transparent));
        agreementText.setText(tvBuilder);
        // If an extra is missing, these fall back to false and to the OTHER_TYPE code, the same as
        // the field defaults.
        goGoodsDetail = activity.getIntent().getBooleanExtra("go_goods_detail_web_tag", false);
        openWebType = activity.getIntent().getIntExtra("open_web_tag", EnumWebType.OTHER_TYPE.getCode());
    }

    @Override
    protected void initView() {
        phoneInput = rootView.findViewById(R.id.phone_input);
        passwordInput = rootView.findViewById(R.id.password_input);
        showPasswordBox = rootView.findViewById(R.id.show_password_checkbox);
        registerView = rootView.findViewById(R.id.register_tv);
        loginButton = rootView.findViewById(R.id.login_tv);
        // The button starts disabled. The two text watchers in initListener are the only code here
        // that can enable it.
        loginButton.setEnabled(false);
        agreementBox = rootView.findViewById(R.id.agreement_checkbox);
        agreementText = rootView.findViewById(R.id.agreement_tv);
        smsLoginView = rootView.findViewById(R.id.sms_login_view);
        forgotPasswordView = rootView.findViewById(R.id.find_password_tv);
    }

    @Override
    protected void initListener() {
        registerView.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        agreementText.setOnClickListener(clickListener);
        smsLoginView.setOnClickListener(clickListener);
        forgotPasswordView.setOnClickListener(clickListener);
        // When checked, the password shows as plain text; when unchecked, it is masked again. The
        // caret position is saved before the swap and restored after it.
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cursorPosition = passwordInput.getSelectionStart();
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 将光标移动到原来的位置。
                passwordInput.setSelection(cursorPosition);
            }
        });
        // Fewer than 11 characters disables the button at once. From 11 on, isInputValid decides
        // using both fields. For example, an 11-digit phone with a 4-character password fails on
        // the password, so the button stays disabled and gray.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the raw text, not trimmed, so spaces count toward the 11 here.
                if (s.length() < 11) {
                    loginButton.setEnabled(false);
                    loginButton.setBackground(activity.getResources().getDrawable(R.drawable.gray_solid_radius_8_background));
                } else {
                    if (isInputValid()) {
                        loginButton.setEnabled(true);
                        loginButton.setBackground(activity.getResources().getDrawable(R.drawable.green_solid_radius_8_background));
                    } else {
                        loginButton.setEnabled(false);
                        loginButton.setBackground(activity.getResources().getDrawable(R.drawable.gray_solid_radius_8_background));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Works like the phone watcher but with a 6-character threshold. Each watcher must recheck
        // both fields through isInputValid, because typing in one field does not trigger the other
        // field's watcher.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 6) {
                    loginButton.setEnabled(false);
                    loginButton.setBackground(activity.getResources().getDrawable(R.drawable.gray_solid_radius_8_background));
                } else {
                    if (isInputValid()) {
                        loginButton.setEnabled(true);
                        loginButton.setBackground(activity.getResources().getDrawable(R.drawable.green_solid_radius_8_background));
                    } else {
                        loginButton.setEnabled(false);
                        loginButton.setBackground(activity.getResources().getDrawable(R.drawable.gray_solid_radius_8_background));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 输入框内容是否合法
     */
    private boolean isInputValid() {
        // Both fields are trimmed, so spaces at either end don't count. The phone needs at least
        // 11 characters and the password at least 6, with no upper limit on either. This method
        // only enables the button; the click handler runs its own checks.
        String phoneNumber = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)
                || phoneNumber.length() < 11) {
            return false;
        }
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)
                || password.length() < 6) {
            return false;
        }
        return true;
    }
}
