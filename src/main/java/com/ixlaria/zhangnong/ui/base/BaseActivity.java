/*
 * Base screen that runs a fixed setup sequence in onCreate, calling the subclass hooks initParams,
 * getLayoutId, initView, initListener and initData in turn, and tears down the immersive bar and
 * loading dialog in onDestroy. It also offers an update check. checkUpdate sends the installed
 * version code to the server in an encrypted body and decrypts the reply with the same key. When
 * the reply carries an http or https package path, it shows a prompt that can open a download
 * dialog. Subclasses get the activity, immersionBar, loadingDialog and configStore fields, all
 * assigned during onCreate.
 */
package com.ixlaria.zhangnong.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.util.PreferenceHelper;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.AppUpdateRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AppUpdateResponseEntity;
import com.ixlaria.zhangnong.ui.view.AppUpdateDialog;
import com.ixlaria.zhangnong.ui.view.LoadingDialog2;
import com.ixlaria.zhangnong.ui.view.ToastDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.message.PushAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Fetched lazily by hideKeyboard and cleared in onDestroy, so a later hideKeyboard call looks
     * it up again.
     */
    private InputMethodManager inputMethodManager;
    protected Activity activity;
    protected ImmersionBar immersionBar;
    protected LoadingDialog2 loadingDialog;
    /**
     * Obtained from ServiceCache under the key "zhangnong" in onCreate and null before that.
     */
    protected PreferenceHelper configStore;

    /**
     * 初始化传入参数
     */
    protected abstract void initParams();

    /**
     * 获得LayoutId
     *
     * @return 布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始监听器
     */
    protected abstract void initListener();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 关闭窗口调用该事件 先关闭当前窗体
     */
    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden after finish has been requested; hideKeyboard acts only while
        // some view still holds focus.
        hideKeyboard();
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected void initImmersionBar() {
        //在BaseActivity中首先进行沉浸式的基本配置
        immersionBar = ImmersionBar.with(this);
        //所有子类都将继承这些相同的属性
        immersionBar.titleBar(R.id.toolbar);
        // Pan mode shifts the window so the focused field stays visible instead of resizing the
        // layout.
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.Black);
        immersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // None of the settings above take effect until init is called.
        immersionBar.init();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns the installed versionCode, or 100 if the package lookup throws or yields no info, so
     * checkUpdate always has a number to send.
     */
    public int getVersionCode() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        } catch (Exception e) {
            Logger.e(e, "zhangnong");
        }

        return 100;
    }

    public void checkUpdate() {
        AppUpdateRequestEntity appUpdateRequestEntity = new AppUpdateRequestEntity();
        // The version is sent as a decimal string, for example versionCode 57 becomes "57".
        appUpdateRequestEntity.setVersion(getVersionCode() + "");
        String requestJson = appUpdateRequestEntity.toJsonString();
        // The key is derived from a fixed prefix joined with this exact request JSON, so each
        // request gets its own key; it is final because onNext reuses it to decrypt the reply.
        final byte[] keyBytes = CryptoUtils.deriveKey("REQUEST_KEY_PREFIX_PLACEHOLDER".concat(requestJson));
        String encryptedRequestJson = CryptoUtils.encrypt(keyBytes, requestJson);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptedRequestJson);

        // The call runs on the IO scheduler, and results arrive on the main thread so the dialog
        // can be shown. The subscription ends when the activity is destroyed, so no prompt opens
        // on a dead screen.
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .checkVersionUpdate(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    public void onSubscribe(Disposable d) {

                    }

                    public void onNext(String responseJson) {
                        Logger.w("requestZnUp onSuccess");
                        String decryptedResponseJson = CryptoUtils.decrypt(keyBytes, responseJson);
                        AppUpdateResponseEntity appUpdateResponseEntity = GsonUtils.fromJson(decryptedResponseJson, AppUpdateResponseEntity.class);
                        if (appUpdateResponseEntity == null) {
                            logFailure(decryptedResponseJson);
                            return;
                        }

                        if (appUpdateResponseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            logFailure(decryptedResponseJson);
                            return;
                        }

                        if (TextUtils.isEmpty(appUpdateResponseEntity.getPackagePath())) {
                            return;
                        }

                        if (!appUpdateResponseEntity.getPackagePath().startsWith("http://") && !appUpdateResponseEntity.getPackagePath().startsWith("https://")) {
                            return;
                        }

                        showUpdateDialog(appUpdateResponseEntity.getPackagePath());
                    }

                    // Errors from the request or the stream carry no response body, so an empty
                    // string is logged as the failure text.
                    public void onError(Throwable error) {
                        Logger.e(error, "zhangnong");
                        logFailure("");
                    }

                    public void onComplete() {

                    }

                    private void logFailure(String responseJson) {
                        Logger.w("requestZnUp onFailed:" + responseJson);
                    }
                });
    }

    /**
     * Reads the activity field, so it must only run after onCreate has assigned it.
     */
    private void showUpdateDialog(final String url) {
        ToastDialog confirmDialog = new ToastDialog(activity);
        // ToastDialog reports its confirm button as onCancel().
        confirmDialog.setCallback(new ConfirmCancelCallback() {
            @Override
            public void onCancel() {
                // Without a network the user sees a toast and no download dialog opens; pressing
                // the button again retries the check.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.network_unavailable_text, Toast.LENGTH_SHORT).show();
                    return;
                }

                AppUpdateDialog appUpdateDialog = new AppUpdateDialog(activity);
                appUpdateDialog.setPackageUrl(url);
                appUpdateDialog.show();
            }

            // The other button does nothing here.
            @Override
            public void onConfirm() {

            }
        });

        confirmDialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is left free only when SDK_INT equals API 26 exactly; every other version is
        // locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            //Android 8.0 上不锁定屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // initParams runs before activity, loadingDialog and configStore are set and before the
        // layout exists, so it must not use those fields or look up views.
        initParams();
        activity = this;
        loadingDialog = new LoadingDialog2(activity);
        configStore = ServiceCache.getService("zhangnong", this);
        // The layout must be set before initImmersionBar, because titleBar looks up R.id.toolbar
        // in it.
        setContentView(getLayoutId());
        initImmersionBar();
        // Views are set up before listeners are attached and before data is loaded.
        initView();
        initListener();
        initData();

        // Umeng push is told the app started each time a screen built on this class is created.
        PushAgent.getInstance(activity).onAppStart();
    }

    @Override
    protected void onDestroy() {
        // Dropping the cached manager lets a later hideKeyboard call fetch it afresh.
        inputMethodManager = null;
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        if (loadingDialog != null) {
            // Dismissed before super.onDestroy so the dialog window is not left attached to a
            // destroyed activity.
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
