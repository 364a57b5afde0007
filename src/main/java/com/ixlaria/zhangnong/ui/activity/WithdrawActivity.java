/*
 * Runs a withdrawal screen: it shows the amount available from the launching intent, takes an
 * amount and a name, and lets the user pick either WeChat authorization or a manually typed
 * 11-character account. For the manual choice the submit click builds a
 * ShareWhithdrawRequestEntity and sends it at once. For WeChat it sends an auth request and waits
 * for a "wechat_login_action" broadcast carrying a code; fetchWxOpenId trades that code for an
 * open id and then sends the same kind of request with the open id as account. Each of the three
 * requests hashes MERCHANT_KEY plus its JSON into a per-request key, uses that key to build the
 * body and to decrypt the reply. The isFetchingOpenId and isSubmitting flags hold back repeat
 * calls, and withdrawMode picks which submit method runs.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.core.WxPayManager;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.GetWxOpenIdRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.ShareWhithdrawRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.GetWxOpenIdResponseEntity;
import com.ixlaria.zhangnong.ui.view.DecimalInputWatcher;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 提现
 */
public class WithdrawActivity extends BaseSwipeBackActivity {

    // 请求加密用的密钥前缀
    private static final String MERCHANT_KEY = "YOUR_MERCHANT_KEY";

    /**
     * View references are found in initData and used by initView, initListener and the network
     * callbacks, so they are null until initData has run.
     */
    private View backButton;
    private TextView titleText;
    private EditText amountEdit;
    private TextView balanceHintText;
    private TextView insufficientHintText;
    private View wechatLayout;
    private RadioButton wechatRadio;
    private View bankLayout;
    private RadioButton bankRadio;
    private EditText nameEdit;
    private View accountLayout;
    private EditText accountEdit;
    private TextView submitButton;

    // 提现页面来源，1：分红余额，其他：账户余额
    private int withdrawMode;
    /**
     * Set while an open-id exchange is in flight; the receiver and fetchWxOpenId both return early
     * while it is true, and each reply path clears it.
     */
    private boolean isFetchingOpenId = false;
    /**
     * Shared by both submit methods, so a balance withdrawal and a share withdrawal can never be
     * in flight together; cleared on success or failure.
     */
    private boolean isSubmitting;
    // 提现平台，1：微信授权，2：手动填写账号
    private int platform = 1;
    // 账户余额
    private String balance = "0.00";
    /**
     * Holds the open id from the last successful exchange; it is then sent as the account id of
     * the WeChat withdrawal.
     */
    private String openId = "";
    /**
     * Kept in a field so onDestroy can unregister the same instance that initView registered.
     */
    private WeChatBroadcastReceiver wechatReceiver;

    @Override
    protected void initParams() {
        // Hands this activity to the shared ActivityManager.INSTANCE; what is done with it is
        // decided there.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    /**
     * Uses titleText, amountEdit and balanceHintText, so it relies on initData having found those
     * views first.
     */
    @Override
    protected void initListener() {
        titleText.setText(R.string.string_337);
        // A non-empty "withdrawn_money" extra replaces the stored balance; an empty or missing one
        // leaves balance at "0.00" and shows that instead. For example, an extra of "12.5" makes
        // balance "12.5", and every later comparison uses it.
        String withdrawMoney = getIntent().getStringExtra("withdrawn_money");
        withdrawMode = getIntent().getIntExtra("withdrawn_page", 0);
        if (TextUtils.isEmpty(withdrawMoney)) {
            withdrawMoney = balance;
        } else {
            balance = withdrawMoney;
        }
        // Final because the span's click handler captures it; the same formatted text is both
        // shown in the hint and written into the amount field.
        final String formatValue = StringUtils.formatPrice(withdrawMoney);
        String balanceStr = activity.getResources().getString(R.string.string_317, formatValue);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(balanceStr);
        String useBalanceStr = activity.getResources().getString(R.string.string_75);
        SpannableString useBalance = new SpannableString(useBalanceStr);
        // Clicking the appended text fills the amount field with the whole balance and puts the
        // cursor at its end; the click is ignored whenever ClickUtils.isFastClick returns false.
        // Filling the field fires the text watchers, which enable the submit button.
        ClickableSpan balanceSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // 当使用全部余额的时候
                if (!ClickUtils.isFastClick()) return;
                amountEdit.setText(formatValue);
                amountEdit.setSelection(formatValue.length());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in a fixed green with no underline instead of the default link
                // style.
                ds.setColor(Color.parseColor("#46c601"));
                ds.setUnderlineText(false);
            }
        };
        // The span covers the whole appended text, so any tap on it counts.
        useBalance.setSpan(balanceSpan, 0, useBalanceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.append(useBalance);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        balanceHintText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the span from flashing a coloured background when tapped.
        balanceHintText.setHighlightColor(activity.getResources().getColor(R.color.transparent));
        balanceHintText.setText(spannable);

        // Waits 300 ms before asking for the soft keyboard on the amount field rather than asking
        // at once.
        amountEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(amountEdit);
            }
        }, 300);
    }

    /**
     * Finds the views and sets the starting state: submit disabled, account row hidden and the
     * insufficient-balance hint hidden, so the screen opens on WeChat with nothing to submit.
     */
    @Override
    protected void initData() {
        backButton = findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        titleText = findViewById(R.id.title_view);

        amountEdit = findViewById(R.id.amount_edit);
        // Added here, before the watcher in initView, so it is called first on each change to the
        // amount.
        amountEdit.addTextChangedListener(new DecimalInputWatcher(amountEdit));
        balanceHintText = findViewById(R.id.string_317);
        insufficientHintText = findViewById(R.id.string_328);
        insufficientHintText.setVisibility(View.GONE);

        wechatLayout = findViewById(R.id.need_pay_time);
        wechatRadio = findViewById(R.id.string_76);
        bankLayout = findViewById(R.id.no_pay_time);
        bankRadio = findViewById(R.id.string_77);
        submitButton = findViewById(R.id.string_330);
        submitButton.setEnabled(false);

        nameEdit = findViewById(R.id.name_edit);
        accountLayout = findViewById(R.id.account_layout);
        accountLayout.setVisibility(View.GONE);
        accountEdit = findViewById(R.id.account_edit);
    }

    /**
     * One listener handles every clickable view by id; both the row and its radio button select
     * the same platform.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back_btn) {
                finish();
            } else if (id == R.id.need_pay_time || id == R.id.string_76) {
                selectPlatform(1);
            } else if (id == R.id.no_pay_time || id == R.id.string_77) {
                selectPlatform(2);
            } else if (id == R.id.string_330) {
                // Checks run in order and stop at the first failure: empty amount, amount above
                // the balance, empty name, then the platform's own check.
                final String amount = amountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    Toast.makeText(activity, R.string.string_269, Toast.LENGTH_SHORT).show();
                    return;
                }
                double currentAmount = Double.parseDouble(amount);
                double balanceAmount = Double.parseDouble(balance);
                // For example, typing 15 against a balance of "12.5" shows a toast and nothing is
                // sent.
                if (currentAmount > balanceAmount) {
                    Toast.makeText(activity, R.string.string_363, Toast.LENGTH_SHORT).show();
                    return;
                }
                final String fullName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(fullName)) {
                    Toast.makeText(activity, R.string.string_381, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The WeChat path sends nothing to the server here; it continues when
                // WeChatBroadcastReceiver gets the auth code.
                if (platform == 1) {
                    final IWXAPI wxapi = WxPayManager.getInstance(WithdrawActivity.this).getWxApi();
                    boolean isInstallWx = wxapi.isWXAppInstalled();
                    if (isInstallWx) {
                        SendAuth.Req req = new SendAuth.Req();
                        // Asks WeChat for user-info scope; the fixed state string is sent with the
                        // request.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_zhangnong";
                        wxapi.sendReq(req);
                    } else {
                        // If WeChat is not installed only a toast is shown and no request is made.
                        Toast.makeText(activity, activity.getResources().getString(R.string.string_847), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    final String accountID = accountEdit.getText().toString().trim();
                    // The manual account must be exactly 11 characters after trimming; 10 or 12
                    // characters show a toast and stop.
                    if (TextUtils.isEmpty(accountID) || accountID.length() != 11) {
                        Toast.makeText(activity, R.string.string_930, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The amount is parsed again from the field text, and user id and token come
                    // from AppState's current user.
                    final ShareWhithdrawRequestEntity entity = new ShareWhithdrawRequestEntity();
                    entity.setAmount(Double.parseDouble(amount));
                    entity.setPlatform(platform);
                    entity.setToken(AppState.getUserInfo().getToken());
                    entity.setUser_id(AppState.getUserInfo().getUser_id());
                    entity.setAccount_id(accountID);
                    entity.setFull_name(fullName);
                    // Mode 1 goes to submitShareWithdraw (ApiService.withdraw); any other mode
                    // goes to submitBalanceWithdraw (ApiService.withdrawShare).
                    if (withdrawMode == 1) {
                        submitShareWithdraw(entity);
                    } else {
                        submitBalanceWithdraw(entity);
                    }
                }
            }
        }
    };

    /**
     * Both radios are cleared first so only one stays checked. Only index 2 shows the account row
     * and sets platform 2; 1 and any other value fall back to WeChat with the row hidden.
     */
    private void selectPlatform(int index) {
        wechatRadio.setChecked(false);
        bankRadio.setChecked(false);
        if (index == 1) {
            accountLayout.setVisibility(View.GONE);
            wechatRadio.setChecked(true);
            platform = 1;
        } else if (index == 2) {
            accountLayout.setVisibility(View.VISIBLE);
            bankRadio.setChecked(true);
            platform = 2;
        } else {
            accountLayout.setVisibility(View.GONE);
            wechatRadio.setChecked(true);
            platform = 1;
        }

    }

    /**
     * Called from the receiver after it has shown the progress dialog, which is why the no-network
     * branch dismisses a dialog this method never opened.
     */
    private void fetchWxOpenId(String code) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            progressDialog.dismiss();
            Toast.makeText(activity, R.string.net_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        // The network check comes before this guard, so a no-network return leaves the flag
        // untouched.
        if (isFetchingOpenId) return;
        isFetchingOpenId = true;
        GetWxOpenIdRequestEntity entity = new GetWxOpenIdRequestEntity();
        entity.setUser_id(AppState.getUserInfo().getUser_id());
        entity.setToken(AppState.getUserInfo().getToken());
        entity.setCode(code);
        // The key is the SHA-256 of MERCHANT_KEY followed by this request's JSON, so it changes
        // with every request; it stays final so the reply callback can decrypt with it.
        String jsonString = entity.toJsonString();
        final byte[] key = CryptoUtils.sha256(MERCHANT_KEY.concat(jsonString));
        String result = CryptoUtils.buildRequestParams(key, jsonString);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result);
        // Runs the call on the io scheduler, delivers on the main thread, and bindUntilEvent drops
        // the subscription when the activity is destroyed.
        RetrofitClient.getInstance().createService(ApiService.class).getWxOpenId(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // A reply that does not parse into an entity goes to handleFailure with an
                        // empty string, so the default failure text is shown.
                        String cipher = CryptoUtils.decrypt(key, s);
                        GetWxOpenIdResponseEntity responseEntity = GsonUtils.fromJson(cipher, GetWxOpenIdResponseEntity.class);
                        if (responseEntity == null) {
                            handleFailure("");
                            return;
                        }
                        // An expired code clears the flag, sends the user to LoginActivity and
                        // closes this screen.
                        if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            // key过期，需要重新登录，获取新的key
                            isFetchingOpenId = false;
                            progressDialog.dismiss();
                            Toast.makeText(activity, R.string.relogin, Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(activity, LoginActivity.class));
                            finish();
                        } else if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // On success the amount and name are read again from the fields as
                            // they are now, not as they were at click time, and the open id
                            // becomes the account id. The progress dialog stays up and the chosen
                            // submit method takes it over.
                            openId = responseEntity.getOpenId();
                            isFetchingOpenId = false;
                            String amount = amountEdit.getText().toString().trim();
                            String fullName = nameEdit.getText().toString().trim();
                            ShareWhithdrawRequestEntity entity = new ShareWhithdrawRequestEntity();
                            entity.setAmount(Double.parseDouble(amount));
                            entity.setPlatform(platform);
                            entity.setToken(AppState.getUserInfo().getToken());
                            entity.setUser_id(AppState.getUserInfo().getUser_id());
                            entity.setAccount_id(openId);
                            entity.setFull_name(fullName);
                            if (withdrawMode == 1) {
                                submitShareWithdraw(entity);
                            } else {
                                submitBalanceWithdraw(entity);
                            }
                        } else {
                            // Any other code passes the decrypted text on so the server's own msg
                            // can be shown.
                            handleFailure(cipher);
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

                    // Clears the fetch flag and closes the dialog, then shows the server msg when
                    // the text parses and has a non-empty msg, else the default network-failure
                    // string.
                    private void handleFailure(String cipher) {
                        isFetchingOpenId = false;
                        progressDialog.dismiss();
                        BaseResponseEntity failEntity = GsonUtils.fromJson(cipher, BaseResponseEntity.class);
                        String msg = activity.getResources().getString(R.string.net_work_requestfail);
                        if (failEntity != null && !TextUtils.isEmpty(failEntity.getMsg())) {
                            msg = failEntity.getMsg();
                        }
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Used when withdrawMode is 1; posts the encrypted entity to ApiService.withdraw.
     */
    private void submitShareWithdraw(ShareWhithdrawRequestEntity entity) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.net_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown and the flag set only after both early returns, so a no-network
        // toast leaves the flag clear.
        if (isSubmitting) return;
        progressDialog.show();
        isSubmitting = true;

        String jsonString = entity.toJsonString();
        final byte[] key = CryptoUtils.sha256(MERCHANT_KEY.concat(jsonString));
        String result = CryptoUtils.buildRequestParams(key, jsonString);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result);
        RetrofitClient.getInstance().createService(ApiService.class).withdraw(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // The reply is decrypted with the same per-request key; an unparsable
                        // reply counts as a failure.
                        String cipher = CryptoUtils.decrypt(key, s);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(cipher, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            handleFailure(cipher);
                            return;
                        }
                        // An expired code shows a toast and opens LoginActivity, then falls
                        // through to finish() below.
                        if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            // key过期，需要重新登录，获取新的key
                            Toast.makeText(activity, R.string.relogin, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            startActivity(intent);
                        } else if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // 成功
                            progressDialog.dismiss();
                            isSubmitting = false;
                            String withdrawRes = activity.getResources().getString(R.string.string_934);
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                withdrawRes = responseEntity.getMsg();
                            }
                            Toast.makeText(activity, withdrawRes, Toast.LENGTH_SHORT).show();
                            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_DIVIDEND_BALANCE_DATA.getValue());
                        } else {
                            // Other codes return before finish(), so the screen stays open and the
                            // flag is cleared for another try.
                            handleFailure(cipher);
                            return;
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Resets the dialog and submit flag, then prefers a non-empty server msg over
                    // the default network-failure string.
                    private void handleFailure(String cipher) {
                        progressDialog.dismiss();
                        isSubmitting = false;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(cipher, BaseResponseEntity.class);
                        String defFailureMsg = activity.getResources().getString(R.string.net_work_requestfail);
                        String msg = defFailureMsg;
                        if (responseEntity != null) {
                            String submitFailReason = responseEntity.getMsg();
                            if (!TextUtils.isEmpty(submitFailReason)) {
                                msg = submitFailReason;
                            }
                        }
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Used for every withdrawMode other than 1; posts to ApiService.withdrawShare and otherwise
     * follows the same steps as submitShareWithdraw.
     */
    private void submitBalanceWithdraw(ShareWhithdrawRequestEntity entity) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.net_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        // Shares isSubmitting with submitShareWithdraw, so a second tap during a call is dropped.
        if (isSubmitting) return;
        progressDialog.show();
        isSubmitting = true;

        String jsonString = entity.toJsonString();
        final byte[] key = CryptoUtils.sha256(MERCHANT_KEY.concat(jsonString));
        String result = CryptoUtils.buildRequestParams(key, jsonString);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), result);
        RetrofitClient.getInstance().createService(ApiService.class).withdrawShare(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // Decrypts with the key derived from this request's JSON; a null parse
                        // result goes to handleFailure.
                        String cipher = CryptoUtils.decrypt(key, s);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(cipher, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            handleFailure(cipher);
                            return;
                        }
                        // An expired code shows a toast, opens LoginActivity and then reaches
                        // finish() below.
                        if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            // key过期，需要重新登录，获取新的key
                            Toast.makeText(activity, R.string.relogin, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            startActivity(intent);
                        } else if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // 成功
                            progressDialog.dismiss();
                            isSubmitting = false;
                            String withdrawRes = activity.getResources().getString(R.string.string_934);
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                withdrawRes = responseEntity.getMsg();
                            }
                            Toast.makeText(activity, withdrawRes, Toast.LENGTH_SHORT).show();
                            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_BALANCE_DATA.getValue());
                        } else {
                            // The early return skips finish(), so the user can correct the form
                            // and submit again.
                            handleFailure(cipher);
                            return;
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Same recovery as the share variant: clear dialog and flag, show the server
                    // msg if any, else the default text.
                    private void handleFailure(String cipher) {
                        progressDialog.dismiss();
                        isSubmitting = false;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(cipher, BaseResponseEntity.class);
                        String defFailureMsg = activity.getResources().getString(R.string.net_work_requestfail);
                        String msg = defFailureMsg;
                        if (responseEntity != null) {
                            String submitFailReason = responseEntity.getMsg();
                            if (!TextUtils.isEmpty(submitFailReason)) {
                                msg = submitFailReason;
                            }
                        }
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Attaches the click, focus and text listeners and registers the receiver; it uses views found
     * in initData, so it must run after it.
     */
    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        wechatLayout.setOnClickListener(clickListener);
        bankLayout.setOnClickListener(clickListener);
        wechatRadio.setOnClickListener(clickListener);
        bankRadio.setOnClickListener(clickListener);

        // When focus leaves an empty amount field, the hint style (20, normal, hint text) is
        // restored.
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (!focus) {
                    String amountStr = amountEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(amountStr)) {
                        amountEdit.setTextSize(20);
                        amountEdit.setTypeface(null, Typeface.NORMAL);
                        amountEdit.setHint(activity.getResources().getString(R.string.string_269));
                    }
                }
            }
        });
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 当文本框为空时，则hint占满
                if (TextUtils.isEmpty(charSequence)) {
                    amountEdit.setTextSize(20);
                    amountEdit.setTypeface(null, Typeface.NORMAL);
                    amountEdit.setHint(activity.getResources().getString(R.string.string_269));
                } else {
                    amountEdit.setTypeface(null, Typeface.BOLD);
                    amountEdit.setTextSize(40);
                }
                // 当文本框输入为空时，提现按钮禁用，并提示请输入提现金额
                if (charSequence.length() == 0) {
                    insufficientHintText.setVisibility(View.GONE);
                    balanceHintText.setVisibility(View.VISIBLE);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_gray_22));
                    submitButton.setEnabled(false);
                } else if (TextUtils.equals(charSequence, "0") || TextUtils.equals(charSequence, ".")) {
                    // 当输入为0或者"."时候，提现按钮不可用
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_gray_22));
                    submitButton.setEnabled(false);
                } else {
                    // 当所有条件满足输入框有值且可以输入，提现按钮可用
                    double amount = Double.parseDouble(charSequence.toString());
                    if (amount <= 0) {
                        // 当输入的金额不大于0时，提现按钮不可用
                        submitButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_gray_22));
                        submitButton.setEnabled(false);
                    } else {
                        double balanceAmount = Double.parseDouble(balance);
                        if (amount > balanceAmount) {
                            // 提现金额大于余额，显示余额不足
                            balanceHintText.setVisibility(View.GONE);
                            insufficientHintText.setVisibility(View.VISIBLE);
                            submitButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_gray_22));
                            submitButton.setEnabled(false);
                        } else {
                            insufficientHintText.setVisibility(View.GONE);
                            balanceHintText.setVisibility(View.VISIBLE);
                            submitButton.setBackground(activity.getResources().getDrawable(R.drawable.item_selector));
                            submitButton.setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 当文本框为空时，则hint占满
                if (TextUtils.isEmpty(editable)) {
                    amountEdit.setTextSize(20);
                    amountEdit.setTypeface(null, Typeface.NORMAL);
                    amountEdit.setHint(activity.getResources().getString(R.string.string_269));
                }
            }
        });

        // Listens only for "wechat_login_action", the broadcast that carries the WeChat auth code
        // back to this screen; it is unregistered in onDestroy.
        wechatReceiver = new WeChatBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wechat_login_action");
        registerReceiver(wechatReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the base class finishes destroying the activity.
        unregisterReceiver(wechatReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only defers to the base class.
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Only defers to the base class.
        super.onResume();
    }

    /**
     * Receives the WeChat auth result. A non-empty "access_token_code" shows the dialog and starts
     * fetchWxOpenId unless a fetch is already running; an empty code is taken as a failed WeChat
     * login, which clears the flag, closes the dialog and shows a toast.
     */
    public class WeChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("wechat_login_action", intent.getAction())) {
                String code = intent.getStringExtra("access_token_code");
                if (!TextUtils.isEmpty(code)) {
                    if (isFetchingOpenId) return;
                    progressDialog.show();
                    fetchWxOpenId(code);
                } else {
                    isFetchingOpenId = false;
                    progressDialog.dismiss();
                    Toast.makeText(activity, R.string.wecha_login_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
