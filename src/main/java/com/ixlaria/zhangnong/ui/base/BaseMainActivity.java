/*
 * Abstract base for the main screens. onCreate either restarts the app when
 * ZhangNongApplication.appIndex is 0, or sets the orientation, builds the loading dialog and
 * preference helper, inflates the subclass layout, and runs the initParams, initData, initListener
 * and initView hooks. Subclasses opt into the rest by calling it: initImSdk, initTuiKit and
 * initImUserConfig set up the IM SDK; initAlarm followed by scheduleDailyAlarm arms an end-of-day
 * broadcast that onDestroy cancels; and checkAppUpdate sends an encrypted version request. Its
 * answer flows through showUpdateDialog, a storage permission request with code 110 and
 * onRequestPermissionsResult, which share appUpdateDialog, updateNoticeDialog and AppState's
 * flags.
 */
package com.ixlaria.zhangnong.ui.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AppUpdateRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AppUpdateResponseEntity;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;
import com.ixlaria.zhangnong.net.RefreshListener;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.DateUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.PreferenceHelper;
import com.ixlaria.zhangnong.util.StringUtils;
import com.ixlaria.zhangnong.ui.service.IMLoginIntentService;
import com.ixlaria.zhangnong.ui.view.AppUpdateDialog;
import com.ixlaria.zhangnong.ui.view.AppUpdateDialog2;
import com.ixlaria.zhangnong.ui.view.LoadingDialog2;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BaseMainActivity extends RxAppCompatActivity {

    // Tencent IM SDK app id
    private static final int SDK_APP_ID = 0;

    /**
     * Status and navigation bar helper created by initImmersionBar; onDestroy destroys it only
     * when it was set.
     */
    protected ImmersionBar immersionBar;
    /**
     * Preference helper fetched from ServiceCache under "zhangnong" in onCreate; it stays null on
     * the restart path.
     */
    protected PreferenceHelper cacheManager;
    /**
     * Set to this in onCreate after initParams has run, so it is still null inside initParams; the
     * update dialogs and the permission request use it as their context.
     */
    protected Activity activity;
    /**
     * Created in onCreate; onDestroy hides it.
     */
    protected LoadingDialog2 progressDialog;
    /**
     * Looked up lazily by hideSoftInput and cleared in onDestroy.
     */
    private InputMethodManager inputMethodManager;
    /**
     * app升级提示对话框
     */
    private AppUpdateDialog appUpdateDialog;

    /**
     * 是否显示更新的通知包含强制更新
     */
    private AppUpdateDialog2 updateNoticeDialog;

    /**
     * Both filled by initAlarm; scheduleDailyAlarm needs them set first, and cancelAlarm skips
     * when either is null.
     */
    protected AlarmManager alarmManager;
    protected PendingIntent pendingIntent;

    /**
     * Activity显示之前的一些参数处理在该方法重写
     */
    protected abstract void initParams();

    protected abstract int getLayoutId();

    protected abstract void initData();

    /**
     * Called from the update notice's confirm callback, right after the tips hold flag is cleared.
     */
    public abstract void onUpdateDeclined();

    protected abstract void initListener();

    protected abstract void initView();

    /**
     * Only the action is set; initAlarm wraps this intent in a broadcast PendingIntent, so
     * overriding it changes what the daily alarm sends.
     */
    protected Intent createTaskIntent() {
        Intent intent = new Intent();
        intent.setAction("broadcast_receiver_task_action");
        return intent;
    }

    /**
     * 获取版本Code
     * @return
     */
    public int getVersionCode() {
        // Any lookup failure is logged and 100 is returned instead; checkAppUpdate sends that
        // number as the version, and showUpdateDialog compares it with min_version.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

            if (null != info) {
                return info.versionCode;
            }
        }catch (Exception e){
            Logger.e(e,"zhangnong");
        }
        return 100;
    }

    /**
     * Same package lookup for versionName, giving an empty string when it fails.
     */
    public String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

            if (null != info) {
                return info.versionName;
            }
        }catch (Exception e){
            Logger.e(e,"zhangnong");
        }
        return "";
    }
    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // The focused view supplies the window token, so with no focus nothing is hidden; the
        // service is cached in the field after the first lookup.
        View view = getCurrentFocus();
        if(inputMethodManager==null){
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void finish() {
        super.finish();
        hideSoftInput();
    }

    protected void initAlarm(){
        // Request code 0 and flags 0, so a later call with an equal intent returns the matching
        // existing PendingIntent rather than a second one.
        pendingIntent = PendingIntent.getBroadcast(this, 0, 	createTaskIntent(), 0);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    protected void initImmersionBar() {
        //在BaseActivity里初始化
        immersionBar = ImmersionBar.with(this);
        // Uses the app_bar view from the content layout as the title bar, so setContentView has to
        // run first, as it does in onCreate.
        immersionBar.titleBar(R.id.app_bar);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // None of the settings above take effect until init is called.
        immersionBar.init();
    }

    protected void initImSdk(){

        // Log printing is turned on. The boolean result of init is only logged, so a failed init
        // does not stop the screen.
        TIMSdkConfig config = new TIMSdkConfig(SDK_APP_ID)
       .enableLogPrint(true)
        .setLogLevel(0);
        boolean ret = TIMManager.getInstance().init(getApplicationContext(), config);
        Logger.w("initIMsdk"+ret);
    }

    protected void initTuiKit(){
        //设置TUIKit相关的配置项
        TUIKitConfigs configs = TUIKit.getConfigs();
        // TUIKit gets its own new TIMSdkConfig with the same app id, not the one built in
        // initImSdk.
        configs.setSdkConfig(new TIMSdkConfig(SDK_APP_ID));
        TUIKit.init(getApplicationContext(), SDK_APP_ID, configs);

    }

    protected void scheduleDailyAlarm(){
        // The alarm is set inside the callback, so it is armed only once the network time arrives;
        // initAlarm must already have run, or alarmManager is null there.
        DateUtils.fetchNetworkTime(new DateUtils.TimeCallback() {
            @Override
            public void onResult(long blockTimestamp) {

                long triggerAtMillis;
                // A positive timestamp goes through DateUtils.endOfDay. Zero or a negative value
                // falls back to 23:59:59 today on the device clock; at 10:15, for example, the
                // alarm is set for 23:59:59 the same day.
                if (blockTimestamp > 0) {
                    triggerAtMillis = DateUtils.endOfDay(blockTimestamp);
                } else {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    triggerAtMillis = cal.getTimeInMillis();
                }
                int version = Build.VERSION.SDK_INT;
                // From API 19 on, set is inexact, so setExact is used to fire at the computed
                // time.
                if (version < 19) {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                } else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                }
            }
        });
    }

    private void showUpdateDialog(AppUpdateResponseEntity info){
        // Returns before building any dialog when AppState holds updates or the response is null.
        if (AppState.isUpdateOnHold()){
            return;
        }
        if (info==null){
            return;
        }
        final boolean forceUpdate;
        String minVersionString = info.getMin_version();
        // The update is forced only when min_version is a non-empty digit string and the installed
        // code is at or below it. With code 100, "100" forces it and "99" does not; a value like
        // "1.2" makes it optional.
        if (TextUtils.isEmpty(minVersionString) || !StringUtils.isDigits(minVersionString)) {
            forceUpdate = false;
        } else {
            forceUpdate = this.getVersionCode() <= Integer.parseInt(minVersionString);
        }

        // The notice dialog comes first. Its confirm button clears the tips hold and hands off to
        // onUpdateDeclined; its cancel button starts the download path.
        updateNoticeDialog = new AppUpdateDialog2(activity, forceUpdate);
        updateNoticeDialog.setListener(new ConfirmCancelCallback() {
            @Override
            public void onConfirm() {
                AppState.setTipsOnHold(false);
                onUpdateDeclined();
            }
            @Override
            public void onCancel() {
                // On API 23 and later the storage permission is asked for at runtime with code
                // 110. The request is made before appUpdateDialog is built, which works because
                // the result arrives later through onRequestPermissionsResult.
                if(Build.VERSION.SDK_INT >= 23) {
                    ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},110);
                }

                // forceUpdate is passed on, so the download dialog uses the same forced or
                // optional mode as the notice.
                appUpdateDialog = new AppUpdateDialog(activity,forceUpdate);
                appUpdateDialog.setApkUrl(info.getPackagePath());
                if(Build.VERSION.SDK_INT < 23) {
                    // Below API 23 a granted result is passed in directly, so the same code-110
                    // branch shows the download dialog.
                    BaseMainActivity.this.onRequestPermissionsResult(110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
                }

            }
        });
        updateNoticeDialog.setUpdateInfo(info);
        updateNoticeDialog.showDialog();
        // The tips hold stays set while the notice shows; the confirm button or appUpdateDialog's
        // dismiss listener clears it.
        AppState.setTipsOnHold(true);

    }

    /**
     * All the listeners hang on one TIMUserConfig, and none of them fire until the final
     * setUserConfig call binds it to TIMManager.
     */
    protected void initImUserConfig() {
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        Logger.w("onForceOffline");
                        ToastUtil.toastLongMessage("您的帐号已在其它终端登录");
                        // A login on another device shows a toast and sends
                        // LOGIN_EXPIRED_UPDATE_DATA to AppState's message listeners so other
                        // screens can react.
                        AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                    }

                    @Override
                    public void onUserSigExpired() {
                        //票据过期，需要重新登录
                        Logger.w("onUserSigExpired");
                        // An expired signature is handled by starting the login again through
                        // IMLoginIntentService.
                        IMLoginIntentService.start(getApplicationContext());
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        // Connection changes, group tips and revoked messages are only logged.
                        Logger.w("onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Logger.w("onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Logger.w("onWifiNeedAuth");
                    }
                })
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        Logger.w("onGroupTipsEvent, type: " + elem.getTipsType());
                    }
                })
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Logger.w("onRefresh");
                        // Forwards the SDK refresh to each listener registered in AppState; a null
                        // or empty list is skipped.
                        List<RefreshListener> temp = AppState.getRefreshListeners();
                        if (temp!=null && !temp.isEmpty()){
                            for (RefreshListener refreshListener: temp) {
                                refreshListener.onRefresh();
                            }
                        }
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {

                        Logger.w("onRefreshConversation, conversation size: " + conversations.size());
                    }
                })
                .setMessageRevokedListener(new TIMMessageRevokedListener() {
                    @Override
                    public void onMessageRevoked(TIMMessageLocator locator) {
                        Logger.w("onMessageRevoked: " + locator.getConversationId());
                    }
                });
        //开启消息已读回执
        userConfig.disableAutoReport(false);
        // Auto report stays on and read receipts are enabled, so read state is sent for messages.
        userConfig.enableReadReceipt(true);

        //将用户配置与通讯管理器进行绑定
        TIMManager.getInstance().setUserConfig(userConfig);
    }

    public void checkAppUpdate() {

        AppUpdateRequestEntity requestEntity = new AppUpdateRequestEntity();
        // The version code is sent as a string; 100 becomes "100".
        requestEntity.setVersion(this.getVersionCode() + "");

        String json = requestEntity.toJsonString();

        // 生成 KEY
        String ukey = "YOUR_APP_UKEY";
        // The key is derived from the ukey string joined to this same JSON, so each request body
        // gets its own key; the response is decrypted with that key too.
        byte[] key = CryptoUtils.deriveKey(ukey+json);
        String params = CryptoUtils.encrypt(key, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        // The request runs on the io scheduler and delivers on the main thread. It is bound to
        // DESTROY, so the stream ends with the activity and no dialog opens on a destroyed screen.
        RetrofitClient.getInstance().createService(ApiService.class)
                .checkVersionUpdate(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    // Disposal is left to the DESTROY binding.
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(String encrypted) {
                        Logger.w("requestZnUp onSuccess");
                        // The key captured from the request decrypts the reply; if parsing yields
                        // null, the raw text is logged and nothing else happens.
                        String result = CryptoUtils.decrypt(key, encrypted);

                        final AppUpdateResponseEntity data = GsonUtils.fromJson(result, AppUpdateResponseEntity.class);
                        if (data == null) {
                            logFailure(result);
                            return;
                        }

                        if (data.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {

                            if(TextUtils.isEmpty(data.getPackagePath())){
                                return;
                            }
                            if(!data.getPackagePath().startsWith("http://") && !data.getPackagePath().startsWith("https://")){
                                return;
                            }
                            showUpdateDialog(data);
                        } else {
                            logFailure(result);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network and stream errors are logged with an empty failure message, and
                        // the request is not retried.
                        Logger.e(t,"zhangnong");
                        logFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void logFailure(String msg) {
                        Logger.w("requestZnUp onFailed:" + msg);
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When appIndex is 0 the screen is not built: the launch intent is started with CLEAR_TOP
        // and a REBOOT extra, then the current process is killed. No hook runs on this path.
        if (0 == ZhangNongApplication.appIndex) {
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("REBOOT", "reboot");
                startActivity(intent);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            // Portrait on every API level except Build.VERSION_CODES.O, which gets UNSPECIFIED.
            setRequestedOrientation(Build.VERSION.SDK_INT != Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // initParams runs before activity, progressDialog, cacheManager and the layout exist.
            // initData, initListener and initView run after setContentView and initImmersionBar,
            // so they can find views.
            initParams();
            activity = this;
            progressDialog = new LoadingDialog2(activity);
            cacheManager = ServiceCache.getService("zhangnong", this);
            setContentView(getLayoutId());
            initImmersionBar();
            initData();
            initListener();
            initView();
        }
    }

    @Override
    protected void onDestroy() {

        // Dropped here; hideSoftInput would look it up again if called later.
        inputMethodManager = null;

        if(immersionBar!=null){
            immersionBar.destroy();
        }

        if(progressDialog!=null){
            progressDialog.hide();
        }

        // Cancels the daily alarm so it cannot fire for this screen after destroy; it does nothing
        // if initAlarm never ran.
        cancelAlarm();

        super.onDestroy();

    }

    private void cancelAlarm(){
        if(alarmManager!=null && pendingIntent!=null){
            alarmManager.cancel(pendingIntent);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            // Code 100 is accepted and ignored.
            case 100:
                break;
            // Code 110 is the storage request from the update notice. When granted,
            // appUpdateDialog shows with the tips hold set until it is dismissed; when denied or
            // when the result array is empty, the notice dialog is closed instead.
            case 110:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(appUpdateDialog!=null){
                        appUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AppState.setTipsOnHold(false);
                            }
                        });
                        appUpdateDialog.show();
                        AppState.setTipsOnHold(true);
                    }
                }else{
                    if(updateNoticeDialog!=null){
                        updateNoticeDialog.dismissDialog();
                    }
                }
                break;
            // Other codes get the superclass handling.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
