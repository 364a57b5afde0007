/*
 * Lets a signed-in user turn on share commission. It shows rule images and a protocol link loaded
 * from the server, and submits the open request once the agreement box is ticked. initView finds
 * the views, sets up the image list and starts with the submit button disabled. initListener wires
 * the checkbox to enable that button and the button to applyOpen. initData builds the clickable
 * protocol text and calls loadProtocol, which fills protocolUrl and the adapter that the link and
 * the list then read. Both requests encrypt a JSON body with a key derived from that JSON, run on
 * the IO scheduler, and decrypt and handle the reply on the main thread.
 */
package com.ixlaria.zhangnong.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.UnOpenRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.UnOpenResponseEntity;
import com.ixlaria.zhangnong.adapter.ImageAdapter;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.activity.CommissionRecordActivity;
import com.ixlaria.zhangnong.ui.activity.WebViewActivity;
import com.ixlaria.zhangnong.ui.base.BaseLazyInputFragment;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 开通分享佣金
 */
public class CommissionOpenFragment extends BaseLazyInputFragment {

    /**
     * Set when applyOpen starts a request and cleared on success or in its failure handler, so
     * repeated taps while a request is in flight send nothing.
     */
    private boolean requesting;
    /**
     * Starts empty, so the protocol link does nothing until loadProtocol stores a URL from a
     * successful reply.
     */
    private String protocolUrl = "";

    private ImageAdapter commissionAdapter;
    private TextView submitButton;
    private TextView protocolText;
    private CheckBox agreeCheckBox;

    /**
     * 申请开通
     */
    private void applyOpen(UnOpenRequestEntity requestEntity) {
        // A null entity or a request already in flight returns before the flag is set, so the flag
        // only guards calls that really send.
        if (requestEntity == null) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;

        String json = requestEntity.toJsonString();
        // The key comes from the fixed prefix plus this exact JSON. It is kept final because
        // onNext decrypts the reply with the same key.
        final byte[] key = CryptoUtils.sha256("YOUR_REQUEST_NUM".concat(json));
        String content = CryptoUtils.buildRequestParams(key, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);

        // bindUntilEvent(DESTROY) disposes the subscription when the fragment is destroyed, so no
        // callback touches a gone activity. observeOn(mainThread) lets the toasts and the activity
        // calls run on the UI thread.
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .openShare(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        // Decrypts with the per-request key. Only a parsed reply whose code equals
                        // SUCCEED_TYPE counts as success; a null parse or any other code goes to
                        // handleFailure.
                        String responseString = CryptoUtils.decrypt(key, body);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(responseString, BaseResponseEntity.class);
                        if (responseEntity != null && responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            Toast toast;
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(activity, R.string.open_share_success, Toast.LENGTH_SHORT);
                            }
                            toast.show();

                            // 更新用户数据
                            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_USER_INFO_DATA.getValue());

                            // The flag is cleared before leaving the screen, so a fragment that
                            // outlives finish() can still submit again.
                            requesting = false;

                            // 跳转佣金记录
                            Intent intent = new Intent(activity, CommissionRecordActivity.class);
                            // The record screen is started before this activity finishes, after
                            // the user-info event was sent.
                            activity.startActivity(intent);
                            // Ends the hosting activity once the record screen has been started,
                            // so back navigation does not return to this form.
                            activity.finish();
                        } else {
                            handleFailure(responseString);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.e(t, "zhangnong");
                        // A transport error is handled with an empty body, which goes through the
                        // same flag reset as a failed reply.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleFailure(String responseString) {
                        // The flag is cleared before parsing, so every failure path unlocks the
                        // button, including a reply that cannot be parsed and returns early.
                        requesting = false;

                        BaseResponseEntity responseEntity = GsonUtils.fromJson(responseString, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            return;
                        }

                        // An expired session shows the server message or the login-expired hint,
                        // then sends the login-expired event so other screens can react; other codes show a
                        // toast only when the server sent a message.
                        if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            Toast toast;
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(activity, R.string.login_expired_hint, Toast.LENGTH_SHORT);
                            }
                            toast.show();

                            // 更新数据
                            AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                        } else if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                            Toast toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * 加载规则协议
     */
    private void loadProtocol(UnOpenRequestEntity requestEntity) {
        if (requestEntity == null) {
            return;
        }

        String json = requestEntity.toJsonString();
        final byte[] key = CryptoUtils.sha256("YOUR_REQUEST_NUM".concat(json));
        String content = CryptoUtils.buildRequestParams(key, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);

        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .getUnopenedShare(body)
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
                        UnOpenResponseEntity responseEntity = GsonUtils.fromJson(responseString, UnOpenResponseEntity.class);
                        if (responseEntity != null && responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // The stored rules URL is what the protocol link's click handler opens
                            // in WebViewActivity.
                            protocolUrl = responseEntity.getProtocol_rules();
                            String bgImg = responseEntity.getBg_img();
                            // bg_img is either one image or a comma-separated list. For example,
                            // "a.png,b.png" becomes two items that replace the adapter's list,
                            // while "a.png" alone is appended with addItem. An empty value leaves
                            // the list unchanged.
                            if (!TextUtils.isEmpty(bgImg)) {
                                if (bgImg.contains(",")) {
                                    List<String> lst = Arrays.asList(bgImg.split(","));
                                    commissionAdapter.setItems(lst);
                                } else {
                                    commissionAdapter.addItem(bgImg);
                                }
                            }
                        } else {
                            handleFailure(responseString);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.e(t, "zhangnong");
                        // Unlike applyOpen, there is no in-flight flag here, so failure only
                        // decides which toast, if any, to show.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleFailure(String s) {
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(s, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            return;
                        }

                        // Same rule as applyOpen's handler: an expired session shows the server
                        // message or the login-expired hint and sends LOGIN_EXPIRED_UPDATE_DATA.
                        // Other codes show a toast only when a message is present.
                        if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            Toast toast;
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(activity, R.string.login_expired_hint, Toast.LENGTH_SHORT);
                            }
                            toast.show();

                            // 更新数据
                            AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                        } else if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                            Toast toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_commission_open;
    }

    @Override
    protected void initData() {
        // 动态设置TextView颜色
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The agreement line is two strings: the first is plain text, and the whole second one
        // becomes a clickable span.
        String firstContent = activity.getResources().getString(R.string.agree_protocol_01);
        spannableStringBuilder.append(firstContent);
        String lastContent = activity.getResources().getString(R.string.agree_protocol_02);
        SpannableString spannableString = new SpannableString(lastContent);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Clicks that ClickUtils.isValidClick rejects are dropped, and so are clicks made
                // before loadProtocol has stored a URL.
                if (!ClickUtils.isValidClick()) {
                    return;
                }

                // 分享规则
                if (TextUtils.isEmpty(protocolUrl)) return;

                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("web_url", protocolUrl);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Paints the link text green and turns off the default underline that
                // ClickableSpan draws.
                ds.setColor(Color.parseColor("#46c601"));
                ds.setUnderlineText(false);//点击无下划线
            }
        };
        // The span covers the second string from index 0 to its length, so the whole phrase is
        // clickable. It is applied before appending so the builder keeps it.
        spannableString.setSpan(clickableSpan, 0, lastContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan. The
        // highlight colour sets the background shown while the link is pressed.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setHighlightColor(activity.getResources().getColor(R.color.normal_white));
        protocolText.setText(spannableStringBuilder);

        // The rules are only requested when user info exists. user_id is stored as a string and
        // parsed to int for the request.
        if (AppState.getUserInfo() != null) {
            UnOpenRequestEntity requestEntity = new UnOpenRequestEntity();
            requestEntity.setUser_id(Integer.parseInt(AppState.getUserInfo().getUser_id()));
            requestEntity.setToken(AppState.getUserInfo().getToken());
            loadProtocol(requestEntity);
        }
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.rvCommissionRules);
        submitButton = rootView.findViewById(R.id.btnSubmit);
        // Starts disabled; only the agreement checkbox listener enables it.
        submitButton.setEnabled(false);
        protocolText = rootView.findViewById(R.id.tvAgreeProtocol);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        commissionAdapter = new ImageAdapter(activity);
        recyclerView.setAdapter(commissionAdapter);

        agreeCheckBox = rootView.findViewById(R.id.cbAgreeProtocol);
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交分享开通
                if (AppState.getUserInfo() != null) {
                    UnOpenRequestEntity requestEntity = new UnOpenRequestEntity();
                    requestEntity.setUser_id(Integer.parseInt(AppState.getUserInfo().getUser_id()));
                    requestEntity.setToken(AppState.getUserInfo().getToken());
                    applyOpen(requestEntity);
                }
            }
        });

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the box enables the button and swaps in the active green background.
                // Unticking disables it and restores the disabled background, so submit is
                // possible only while the protocol is agreed.
                if (isChecked) {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.green_button_selector2));
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_btn_disable2));
                }
            }
        });
    }

}
