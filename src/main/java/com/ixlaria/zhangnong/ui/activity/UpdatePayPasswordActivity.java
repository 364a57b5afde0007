/*
 * Validates the form in one click listener, then sends a change request for the logged-in user's
 * id and token. The body is built from the entity's JSON and a key hashed from a fixed prefix plus
 * that JSON, and the same key decrypts the reply. A success code toasts and finishes; every other
 * outcome goes through one failure handler, which can also report an expired login to AppState's
 * listeners. The call is tied to the activity's DESTROY event.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.text.TextUtils;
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
import com.ixlaria.zhangnong.entity.requestEntity.ModifyPayPasRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Changes the logged-in user's pay password: the old one, then the new one twice. Checks run in
 * order (network, old given, new at least 6, confirmation at least 6, both equal) and stop at the
 * first failure. Success closes the screen.
 */
public class UpdatePayPasswordActivity extends BaseSwipeBackActivity {

    private View backView;
    private TextView titleView;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private View submitButton;

    @Override
    protected void initParams() {
        // Registers the screen with ActivityManager.INSTANCE.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_activity_update_pay_password;
    }

    @Override
    protected void initData() {
        backView = findViewById(R.id.ui_back);
        titleView = findViewById(R.id.ui_title);
        oldPasswordEdit = findViewById(R.id.ui_old_password);
        newPasswordEdit = findViewById(R.id.ui_new_password);
        confirmPasswordEdit = findViewById(R.id.ui_confirm_password);
        submitButton = findViewById(R.id.ui_submit);
    }

    @Override
    protected void initView() {
        titleView.setText(R.string.ui_update_pay_password_title);
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }

    /**
     * Made by a field initializer, which runs during construction, so it is already set when
     * initListener attaches it; back and submit share it and are told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ui_back) {
                finish();
                return;
            }
            // Offline, nothing is sent and the fields are not checked.
            if (!NetworkUtils.isConnected(activity)) {
                Toast.makeText(activity, R.string.please_check_network, Toast.LENGTH_SHORT).show();
                return;
            }
            String oldPassword = oldPasswordEdit.getText().toString();
            if (TextUtils.isEmpty(oldPassword)) {
                Toast.makeText(activity, R.string.ui_input_old_pay_password, Toast.LENGTH_SHORT).show();
                return;
            }
            String newPassword = newPasswordEdit.getText().toString();
            // Only length is checked: "12345" is rejected and "123456" passes.
            if (newPassword.length() < 6) {
                Toast.makeText(activity, R.string.please_input_valid_new_password, Toast.LENGTH_SHORT).show();
                return;
            }
            String confirmPassword = confirmPasswordEdit.getText().toString();
            // Checked before equality, so a short confirmation gets its own message: "123456"
            // against "123" shows the length error, not the mismatch.
            if (confirmPassword.length() < 6) {
                Toast.makeText(activity, R.string.please_input_valid_confirm_password, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!TextUtils.equals(newPassword, confirmPassword)) {
                Toast.makeText(activity, R.string.the_input_confirm_password_different, Toast.LENGTH_SHORT).show();
                return;
            }
            // With no logged-in user, the validated input goes nowhere and no message is shown.
            UserInfoItem userInfoItem = AppState.getUserInfo();
            if (userInfoItem != null) {
                ModifyPayPasRequestEntity requestEntity = new ModifyPayPasRequestEntity();
                requestEntity.setUser_id(userInfoItem.getUser_id());
                requestEntity.setToken(userInfoItem.getToken());
                // Both passwords are sent as typed, without trimming.
                requestEntity.setOld_pay_password(oldPassword);
                requestEntity.setNew_pay_password(newPassword);
                requestModifyPayPassword(requestEntity);
            }
        }
    };

    private void requestModifyPayPassword(ModifyPayPasRequestEntity requestEntity) {
        String originData = requestEntity.toJsonString();
        // The key depends on the exact JSON text, so it differs for each request; it is final so
        // the observer can decrypt the reply with it.
        final byte[] key = CryptoUtils.sha256("YOUR_APP_SECRET".concat(originData));
        String params = CryptoUtils.buildRequestParams(key, originData);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);

        RetrofitClient.getInstance().createService(ApiService.class)
                .modifyUserPayPassword(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String body) {
                        // body now holds the decrypted text, so a failure log shows that text
                        // rather than the raw reply.
                        body = CryptoUtils.decrypt(key, body);
                        BaseResponseEntity entity = GsonUtils.fromJson(body, BaseResponseEntity.class);
                        // A null entity, or any code other than SUCCEED_TYPE, is a failure.
                        if (entity != null && entity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            Logger.w("requestModifyPayPassword onSuccess");
                            Toast.makeText(activity, R.string.ui_update_pay_password_succeed, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            handleFailure(entity, body);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // A network or HTTP error has no entity, so the user sees the generic
                        // failure text.
                        handleFailure(null, "");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // No entity shows the generic text. EXPIRED_TYPE shows the server's message or
                    // a please-login-again fallback and tells AppState's listeners the login
                    // expired, leaving the screen open. Any other code shows the server's message
                    // or the generic text.
                    private void handleFailure(BaseResponseEntity entity, String body) {
                        Logger.w("requestModifyPayPassword onFailed:" + body);
                        if (entity == null) {
                            Toast.makeText(activity, R.string.operate_failed_reason, Toast.LENGTH_SHORT).show();
                        } else if (entity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            Toast.makeText(activity, TextUtils.isEmpty(entity.getMsg()) ? getString(R.string.please_login_again) : entity.getMsg(), Toast.LENGTH_SHORT).show();
                            AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                        } else {
                            Toast.makeText(activity, TextUtils.isEmpty(entity.getMsg()) ? getString(R.string.operate_failed_reason) : entity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
