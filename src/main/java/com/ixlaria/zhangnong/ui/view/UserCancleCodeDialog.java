/*
 * The dialog runs a two-step exchange. The send button asks the server to text a code to the phone
 * of the user held in AppState. The confirm button then submits that code with the user's id and
 * token to cancel the account. Both requests derive a key for that request, wrap their JSON in an
 * encrypted envelope and pass the call to send, which decrypts the reply with the same key.
 * Replies are tracked in one CompositeDisposable and the countdown runs on the Handler; dismiss
 * clears both, so no reply or tick changes the views after the dialog closes.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumVerificationCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.UserCancelRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.VerificationCodeRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Confirms cancelling the account with an SMS code sent to the logged-in user's phone, then asks
 * the server to cancel the account. The listener hears of cancel (the dialog closed), success and
 * a failed request.
 */
public class UserCancleCodeDialog extends Dialog {

    public interface CancelDialogListener {
        void onCancel();

        void onSuccess();

        void onRequestFailed();
    }

    private final Activity activity;
    private final TextView phoneText;
    private final EditText codeInput;
    private final TextView sendButton;
    private final Handler handler = new Handler();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private CancelDialogListener listener;
    /**
     * Seconds left before the send button works again. It holds 60 between runs because the
     * runnable and dismiss both reset it.
     */
    private int countdown = 60;

    /**
     * Each tick lowers the count before showing it, so starting from 60 the first label reads 59.
     * The tick reposts itself every second until the count reaches 0. It then restores the label,
     * enables the button and resets the count to 60 without reposting, so the button stays
     * disabled for about 59 seconds.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (--countdown <= 0) {
                countdown = 60;
                sendButton.setText(R.string.ui_get_code);
                sendButton.setEnabled(true);
            } else {
                sendButton.setText(activity.getString(R.string.ui_code_countdown, countdown));
                sendButton.setEnabled(false);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @SuppressLint("InflateParams")
    public UserCancleCodeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setCancelable(true);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View content = LayoutInflater.from(activity).inflate(R.layout.ui_dialog_user_cancel_code, null);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // The window fills the screen width, and the transparent background means only the
            // layout's own background is drawn.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        phoneText = content.findViewById(R.id.ui_cancel_code_phone);
        codeInput = content.findViewById(R.id.ui_cancel_code_input);
        sendButton = content.findViewById(R.id.ui_cancel_code_send);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read on every tap, so a login change made while the dialog is open
                // is seen. With no user, send and confirm silently do nothing.
                UserInfoItem user = AppState.getUserInfo();
                switch (v.getId()) {
                    case R.id.ui_cancel_code_cancel:
                        // Dismissing before notifying means the listener finds the timer stopped
                        // and pending requests dropped.
                        dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                        break;
                    case R.id.ui_cancel_code_send:
                        if (user == null || !checkNetwork()) {
                            return;
                        }
                        VerificationCodeRequestEntity codeRequest = new VerificationCodeRequestEntity();
                        codeRequest.setPhone(user.getPhone());
                        // The code type is sent as the decimal string of the COMMON code.
                        codeRequest.setCodeType(EnumVerificationCodeType.COMMON.getCode() + "");
                        requestCode(codeRequest);
                        break;
                    case R.id.ui_cancel_code_confirm:
                        String code = codeInput.getText().toString().trim();
                        // The trimmed input must be exactly six characters; its contents are not
                        // checked. For example, "12345" shows the toast and sends nothing.
                        if (code.length() != 6) {
                            Toast.makeText(activity, R.string.ui_input_six_code, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The length check comes first, so an incomplete code gets its own message
                        // even when the device is offline.
                        if (user == null || !checkNetwork()) {
                            return;
                        }
                        UserCancelRequestEntity cancelRequest = new UserCancelRequestEntity();
                        cancelRequest.setUser_id(user.getUser_id());
                        cancelRequest.setToken(user.getToken());
                        cancelRequest.setCheckCode(code);
                        requestCancel(cancelRequest);
                        break;
                }
            }
        };
        content.findViewById(R.id.ui_cancel_code_cancel).setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        content.findViewById(R.id.ui_cancel_code_confirm).setOnClickListener(clickListener);
    }

    /**
     * This overloads Dialog's setOnCancelListener with this dialog's own interface. The back key
     * cancels the dialog through dismiss but never calls onCancel.
     */
    public void setOnCancelListener(CancelDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        UserInfoItem user = AppState.getUserInfo();
        // The phone is refreshed on every show and is empty when no user is logged in. The input
        // is cleared so that an old code does not carry over.
        phoneText.setText(activity.getString(R.string.ui_cancel_code_phone, user == null ? "" : user.getPhone()));
        codeInput.setText("");
        super.show();
    }

    @Override
    public void dismiss() {
        // The countdown is stopped and the button restored, so the next show starts ready to send.
        // clear, unlike dispose, leaves the composite able to take the next subscriptions while
        // still dropping replies already in flight.
        handler.removeCallbacks(countdownRunnable);
        countdown = 60;
        sendButton.setText(R.string.ui_get_code);
        sendButton.setEnabled(true);
        disposables.clear();
        super.dismiss();
    }

    /**
     * Shows a toast when offline and returns whether the caller may go on.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void requestCode(VerificationCodeRequestEntity requestEntity) {
        String originData = requestEntity.toJsonString();
        // The key is the SHA-256 of a fixed prefix plus this request's JSON, so each request gets
        // its own 32-byte key. The same key must decrypt the reply, which is why it is also passed
        // to send.
        final byte[] key = CryptoUtils.sha256("YOUR_APP_SECRET".concat(originData));
        send(RetrofitClient.getInstance().createService(ApiService.class)
                .sendVerificationCode(body(key, originData)), key, false);
    }

    private void requestCancel(UserCancelRequestEntity requestEntity) {
        String originData = requestEntity.toJsonString();
        final byte[] key = CryptoUtils.sha256("YOUR_APP_SECRET".concat(originData));
        // The true flag selects the account-cancel branches in send and handleFailure.
        send(RetrofitClient.getInstance().createService(ApiService.class)
                .cancelUser(body(key, originData)), key, true);
    }

    private RequestBody body(byte[] key, String originData) {
        // The body is the envelope JSON from buildRequestParams, posted as UTF-8 JSON.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), CryptoUtils.buildRequestParams(key, originData));
    }

    /** Sends one request and handles its reply: a code sent starts the countdown, a cancelled account ends the dialog. */
    private void send(Observable<String> request, final byte[] key, final boolean cancelUser) {
        // The request runs on the io scheduler and its callbacks run on the main thread, so onNext
        // can update views and show toasts.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracking the subscription lets dismiss drop a reply that arrives after
                        // the dialog closed.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(String body) {
                        // decrypt returns text that is not cipher text unchanged, so a plain JSON
                        // reply is still parsed.
                        body = CryptoUtils.decrypt(key, body);
                        BaseResponseEntity entity = GsonUtils.fromJson(body, BaseResponseEntity.class);
                        // An unreadable reply gives a null entity and takes the failure path, like
                        // any non-success code.
                        if (entity != null && entity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            if (cancelUser) {
                                Logger.w("requestUserCancel onSuccess");
                                Toast.makeText(activity, R.string.ui_user_cancel_succeed, Toast.LENGTH_SHORT).show();
                                dismiss();
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            } else {
                                Toast.makeText(activity, R.string.ui_send_code_succeed, Toast.LENGTH_SHORT).show();
                                codeInput.requestFocus();
                                // Removing first means at most one chain of ticks runs, so the
                                // count never falls two steps per second.
                                handler.removeCallbacks(countdownRunnable);
                                handler.post(countdownRunnable);
                            }
                            return;
                        }
                        handleFailure(entity, body);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // A transport error has no entity, so the default failure message is shown
                        // and nothing is logged as the body.
                        handleFailure(null, "");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // The server's message wins when it is non-empty; otherwise the default string
                    // for the request type is used. An expired code tells AppState listeners that
                    // the login expired. Only failures of the cancel request reach the listener; a
                    // failed code request only shows a toast.
                    private void handleFailure(BaseResponseEntity entity, String body) {
                        Logger.w((cancelUser ? "requestUserCancel" : "requestCode") + " onFailed:" + body);
                        String message = activity.getString(cancelUser ? R.string.ui_user_cancel_failed : R.string.ui_send_code_failed);
                        if (entity != null && !TextUtils.isEmpty(entity.getMsg())) {
                            message = entity.getMsg();
                        }
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        if (entity != null && entity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                        }
                        if (cancelUser && listener != null) {
                            listener.onRequestFailed();
                        }
                    }
                });
    }
}
