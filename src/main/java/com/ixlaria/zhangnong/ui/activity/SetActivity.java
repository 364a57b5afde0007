/*
 * Runs the settings screen: one click listener routes every row either to another activity,
 * started once after its switch, or to an action done in place such as clearing the Glide cache,
 * sharing, logging out or checking for updates. The update check runs in two modes: silently when
 * the view is set up, where success only shows a badge, and on demand, where success opens an
 * upgrade prompt whose download step may first need storage permission through
 * onRequestPermissionsResult. Logout asks for confirmation, then sends an encrypted request and
 * logs out locally whatever its outcome. Share results come back through a Tencent listener
 * forwarded from onActivityResult, and an AppState message listener, added in initListener and
 * removed in onDestroy, closes the share dialog on some update codes.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AppUpdateRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.LogoutRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AppUpdateResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.AppUpdateDialog;
import com.ixlaria.zhangnong.ui.view.AppUpdateDialog2;
import com.ixlaria.zhangnong.ui.view.ShareDialog;
import com.ixlaria.zhangnong.ui.view.ToastDialog;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.orhanobut.logger.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Description：设置
 */
public class SetActivity extends BaseSwipeBackActivity {

    /**
     * 分享弹窗
     */
    private ShareDialog shareDialog;

    /**
     * 标题栏返回按钮
     */
    private View backButton;

    /**
     * 标题栏标题
     */
    private TextView titleView;

    /**
     * 退出登录按钮
     */
    private View loginView;

    /**
     * 找回支付密码按钮
     */
    private View findPayPasswordView;

    /**
     * 支付密码按钮
     */
    private View payPasswordView;

    /**
     * 修改密码按钮
     */
    private View updatePasswordView;

    /**
     * 注销账号按钮
     */
    private View userCancelView;

    /**
     * Row that opens WebViewActivity with no web_url extra, unlike the guide row which passes the
     * privacy policy URL.
     */
    private View passwordSettingView;

    /**
     * 网址链接按钮
     */
    private View webLinkView;

    /**
     * 应用权限设置按钮
     */
    private View appSettingsView;

    /**
     * 分享应用按钮
     */
    private View shareView;

    /**
     * 检查更新按钮
     */
    private View checkUpdateView;

    /**
     * 版本号显示
     */
    private TextView versionText;

    /**
     * 更新提示
     */
    private TextView updateBadge;

    /**
     * 关于我们按钮
     */
    private View aboutView;

    /**
     * 意见建议按钮
     */
    private View suggestView;

    /**
     * 缓存大小
     */
    private TextView cacheSizeText;

    /**
     * 清除缓存按钮
     */
    private View cacheClearView;

    /**
     * 用于显示升级提示
     */
    private AppUpdateDialog2 updateDialog;

    /**
     * 用于下载APP
     */
    private AppUpdateDialog appUpdateDialog;

    /**
     * 是否正在请求网络
     */
    private boolean requestingUpdate = false;

    /**
     * Cases that open a screen only set intent and let the single startActivity at the end launch
     * it; cases that act in place break with intent null, and guarded cases return early so
     * nothing is started.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.back_button: //返回
                    finish();
                    break;
                case R.id.set_permission_settings: //应用权限设置按钮
                    // The row proceeds only when ClickUtils.isFastClick() returns true; otherwise
                    // the click is dropped before any intent is built. The exit, guide and
                    // password setting rows use the same guard.
                    if(!ClickUtils.isFastClick()){
                        return;
                    }
                    // Opens the system app details page for this package, addressed by a package:
                    // URI built from getPackageName, where the user can change the app's
                    // permissions.
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    break;
                case R.id.set_about_us_button: //关于我们
                    intent = new Intent(activity, AboutActivity.class);
                    break;
                case R.id.set_clear_cache_button: //清除缓存
                    CacheUtils.clearGlideCache(activity);
                    // The label is set to the empty-cache string rather than re-measured with
                    // getGlideCacheSize.
                    cacheSizeText.setText(activity.getResources().getString(R.string.empty_cache));
                    break;
                case R.id.set_exit_button: //退出登录
                    if(!ClickUtils.isFastClick()){
                        return;
                    }
                    ToastDialog toastDialog = new ToastDialog(activity);
                    toastDialog.setMessage(activity.getResources().getString(R.string.exit_tips));
                    // The logout itself runs from onCancel; onConfirm does nothing, so only the
                    // dialog action that fires onCancel logs the user out.
                    toastDialog.setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            // Without a network nothing happens beyond the toast: the user stays
                            // logged in and the screen stays open.
                            if (!NetworkUtils.isNetworkConnected(activity)) {
                                Toast.makeText(activity, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // With a stored user the server is told first, using its user id;
                            // without one there is nothing to send, so only local logout runs.
                            if (AppState.getUserInfo() != null) {
                                requestLogout(new LogoutRequestEntity(AppState.getUserInfo().getUser_id()));
                            } else {
                                logoutLocally();
                            }
                        }
                    });
                    toastDialog.show();
                    break;
                case R.id.set_update_password_button:
                    intent = new Intent(activity, FindAndUpdatePasswordActvivity.class);
                    intent.putExtra("update_password_title", activity.getResources().getString(R.string.change_login_password));
                    break;
                case R.id.set_update_pay_password_button: //修改支付密码
                    intent = new Intent(activity, UpdatePayPasswordActivity.class);
                    break;
                case R.id.set_find_password_button: //找回支付密码
                    intent = new Intent(activity, FindPayPasswordActivity.class);
                    break;
                case R.id.set_share_app_button: //分享页面
                    // The same ShareDialog instance is reused for every share, so it is reset
                    // before the new ShareItem is set.
                    shareDialog.reset();
                    ShareItem shareItem = new ShareItem();
                    shareItem.setShareTitle(activity.getResources().getString(com.ixlaria.zhangnong.R.string.app_name));
                    shareItem.setShareContent(activity.getResources().getString(R.string.share_content_tips));
                    shareItem.setShareUrl("http://share.example");
                    shareDialog.setShareItem(shareItem);
                    shareDialog.show();
                    break;
                case R.id.set_guide_button:
                    if(!ClickUtils.isFastClick()){
                        return;
                    }
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("web_url", AppState.privacyPolicyUrl);
                    break;
                case R.id.set_suggest_button: //意见建议
                    intent = new Intent(activity, SuggestActivity.class);
                    break;
                case R.id.set_check_update_button: // 检查更新
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        Toast.makeText(activity, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //去查询版本更新
                    requestAppUpdate(true);
                    break;
                case R.id.set_user_cancle_button: //注销账号
                    intent = new Intent(activity, UserCancleActivity.class);
                    break;
                case R.id.set_password_setting_button:
                    if(!ClickUtils.isFastClick()){
                        return;
                    }
                    intent = new Intent(activity, WebViewActivity.class);
                    break;
                default:
                    break;
            }
            // Null here means the case acted in place or had nothing to open.
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    /**
     * Every outcome closes the share dialog; only an error also shows a toast. The same listener
     * receives the results forwarded from onActivityResult.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            shareDialog.dismiss();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(activity, R.string.share_error_tips, Toast.LENGTH_SHORT).show();
            shareDialog.dismiss();
        }

        @Override
        public void onCancel() {
            shareDialog.dismiss();
        }
    };

    /**
     * Closes the share dialog when either the share status code or the data update code is
     * broadcast through AppState, and ignores every other code.
     */
    private StringResultListener updateListener = new StringResultListener() {
        @Override
        public void onResult(String code) {
            if (TextUtils.equals(EnumUpdateType.UPDATE_SHARE_STATUS.getValue(), code) ||
                    TextUtils.equals(EnumUpdateType.UPDATE_DATA.getValue(), code)) {
                shareDialog.dismiss();
            }
        }
    };

    /**
     * 请求退出
     */
    private void requestLogout(LogoutRequestEntity logoutRequestEntity) {
        // A null entity sends nothing and does not log out locally either.
        if (logoutRequestEntity == null) {
            return;
        }

        String requestString = logoutRequestEntity.toJsonString();
        // The AES key is the SHA-256 of a fixed prefix joined to this request's JSON, the same
        // scheme used for the update check.
        byte[] aesKey = CryptoUtils.sha256("YOUR_APP_KEY".concat(requestString));
        String params = CryptoUtils.buildRequestParams(aesKey, requestString);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        Observable<String> observable = apiService.logout(requestBody);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        // The response body is not read; any reply counts as done and local logout
                        // follows.
                        logoutLocally();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure();
                    }

                    @Override
                    public void onComplete() {

                    }

                    /**
                     * 处理失败
                     */
                    private void handleFailure() {
                        // A failed request still logs out locally, so once the request ends the
                        // user is logged out on this device whatever the server said. If the
                        // stream is disposed at DESTROY first, neither path runs.
                        logoutLocally();
                        Logger.w("requestLogout onFailed");
                    }

                });
    }

    /**
     * 进行升级
     */
    private void showUpdateDialog(AppUpdateResponseEntity updateInfo) {
        // Null info shows nothing.
        if (updateInfo == null) {
            return;
        }
        String minVersion = updateInfo.getMin_version();
        boolean forceUpdate = false;
        // The update is forced when min_version is non-empty, accepted by StringUtils.isDigits,
        // and at least the installed version code: with min_version 12, version code 12 gives 12
        // <= 12 and is forced, while version code 13 is not. An empty min_version leaves the
        // update optional.
        if (!TextUtils.isEmpty(minVersion) && StringUtils.isDigits(minVersion)) {
            forceUpdate = getVersionCode() <= Integer.parseInt(minVersion);
        }
        // forceUpdate is assigned twice, so it is not effectively final; this copy lets the
        // anonymous callback below capture it.
        final boolean forceFlag = forceUpdate;
        updateDialog = new AppUpdateDialog2(activity, forceUpdate);
        updateDialog.setListener(new ConfirmCancelCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                appUpdateDialog = new AppUpdateDialog(activity, forceFlag);
                appUpdateDialog.setApkUrl(updateInfo.getPackagePath());
                // On API 23 and above WRITE_EXTERNAL_STORAGE is requested with code 110 and the
                // download dialog is shown from onRequestPermissionsResult; older versions show it
                // at once.
                if (Build.VERSION.SDK_INT >= 23) { //进行权限检查
                    ActivityCompat.requestPermissions(activity,
                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                } else {
                    appUpdateDialog.show();
                }
            }
        });
        updateDialog.setUpdateInfo(updateInfo);
        updateDialog.showDialog();
    }

    /**
     * 查询更新版本
     * @param showUpdate 是否直接显示更新提示
     */
    private void requestAppUpdate(final boolean showUpdate) {
        // Only one update check runs at a time; a tap while the silent startup check is still
        // running is dropped without a toast.
        if (requestingUpdate) {
            return;
        }
        requestingUpdate = true;
        AppUpdateRequestEntity updateRequestEntity = new AppUpdateRequestEntity();
        // The installed version code is sent as a string, for example "12" for version code 12.
        updateRequestEntity.setVersion("" + getVersionCode());
        String requestString = updateRequestEntity.toJsonString();
        final byte[] key = CryptoUtils.sha256("YOUR_APP_KEY".concat(requestString));
        String params = CryptoUtils.buildRequestParams(key, requestString);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        Observable<String> observable = apiService.checkVersionUpdate(requestBody);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        Logger.w("requestZnUp onSuccess");
                        String string = CryptoUtils.decrypt(key, response);
                        AppUpdateResponseEntity updateInfo = GsonUtils.fromJson(string, AppUpdateResponseEntity.class);
                        if (updateInfo != null) {
                            if (updateInfo.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) { //请求成功
                                if (!TextUtils.isEmpty(updateInfo.getPackagePath()) &&
                                        (updateInfo.getPackagePath().startsWith("http://") ||
                                                updateInfo.getPackagePath().startsWith("https://"))) {
                                    // A user-started check opens the prompt; the silent startup
                                    // check only shows the badge on the check update row.
                                    if (showUpdate) {
                                        showUpdateDialog(updateInfo);
                                    } else {
                                        updateBadge.setVisibility(View.VISIBLE);
                                    }
                                    //请求完成
                                    requestingUpdate = false;
                                } else {
                                    handleFailure(string);
                                }
                            } else {
                                handleFailure(string);
                            }
                        } else {
                            handleFailure(string);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // A transport error has no decrypted text, so an empty string is logged.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    /**
                     * 处理失败
                     */
                    private void handleFailure(String response) {
                        //请求完成
                        requestingUpdate = false;
                        Logger.w("requestZnUp onFailed:" + response);
                        // A user-started check reports the failure with a toast; the silent check
                        // hides the badge and shows nothing.
                        if (showUpdate) {
                            Toast.makeText(activity, R.string.checked_update_error, Toast.LENGTH_SHORT).show();
                        } else {
                            updateBadge.setVisibility(View.GONE);
                        }
                    }

                });

    }

    /**
     * Sends the logout code to the AppState message listeners, then closes this screen. Both the
     * success and failure paths of requestLogout end here.
     */
    private void logoutLocally() {
        AppState.notifyMessageListeners(EnumUpdateType.LOGOUT_UPDATE_DATA.getValue());
        finish();
    }

    @Override
    protected void registerActivity() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.set_layout;
    }

    /**
     * Reads titleView, cacheSizeText, versionText and updateBadge, which initData looks up, so it
     * depends on initData having run first. The badge starts hidden and is shown only if the
     * silent check below succeeds.
     */
    @Override
    protected void initView() {
        titleView.setText(R.string.set);
        cacheSizeText.setText(CacheUtils.getGlideCacheSize(activity));
        versionText.setText(getVersionName());
        updateBadge.setVisibility(View.GONE);
        requestAppUpdate(false);
    }

    @Override
    protected void initData() {
        backButton = findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.title_text);

        loginView = findViewById(R.id.set_exit_button);

        findPayPasswordView = findViewById(R.id.set_find_password_button);
        // The pay password rows are hidden but still get the click listener in initListener, so
        // they act as soon as they are made visible.
        findPayPasswordView.setVisibility(View.GONE);

        payPasswordView = findViewById(R.id.set_update_pay_password_button);
        payPasswordView.setVisibility(View.GONE);

        updatePasswordView = findViewById(R.id.set_update_password_button);
        userCancelView = findViewById(R.id.set_user_cancle_button);
        passwordSettingView = findViewById(R.id.set_password_setting_button);
        webLinkView = findViewById(R.id.set_guide_button);
        appSettingsView = findViewById(R.id.set_permission_settings);

        shareView = findViewById(R.id.set_share_app_button);

        checkUpdateView = findViewById(R.id.set_check_update_button);
        versionText = (TextView) findViewById(R.id.set_check_update_tips);
        updateBadge = (TextView) findViewById(R.id.dot_number_text);

        aboutView = findViewById(R.id.set_about_us_button);

        suggestView = findViewById(R.id.set_suggest_button);

        cacheSizeText = (TextView) findViewById(R.id.set_clear_cache_size);
        cacheClearView = findViewById(R.id.set_clear_cache_button);

        // Created here because initListener attaches shareListener to it and the share and update
        // callbacks dismiss it.
        shareDialog = new ShareDialog(this);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(clickListener);
        loginView.setOnClickListener(clickListener);
        findPayPasswordView.setOnClickListener(clickListener);
        payPasswordView.setOnClickListener(clickListener);
        updatePasswordView.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
        checkUpdateView.setOnClickListener(clickListener);
        aboutView.setOnClickListener(clickListener);
        suggestView.setOnClickListener(clickListener);
        cacheClearView.setOnClickListener(clickListener);
        userCancelView.setOnClickListener(clickListener);
        passwordSettingView.setOnClickListener(clickListener);
        webLinkView.setOnClickListener(clickListener);
        appSettingsView.setOnClickListener(clickListener);

        shareDialog.setUiListener(shareListener);

        AppState.addMessageListener(updateListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Paired with addMessageListener in initListener, so broadcasts stop reaching this
        // activity's share dialog once it is destroyed.
        AppState.removeMessageListener(updateListener);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 100 is accepted and ignored; 110 is the storage request from the upgrade prompt;
        // any other code goes to the base class.
        switch (requestCode) {
            case 100:
                break;
            case 110: //正常更新
                // An empty grantResults array counts as a denial, and a denial closes the upgrade
                // prompt instead of starting the download.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //用户同意进行更新
                    if (appUpdateDialog != null) {
                        appUpdateDialog.show();
                    }
                } else { //用户拒绝更新
                    if (updateDialog != null) {
                        updateDialog.dismissDialog();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these three request codes are forwarded to Tencent.onActivityResultData with
        // shareListener; every result still reaches super.
        if (requestCode == 10103 ||
                requestCode == 10104 ||
                requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
