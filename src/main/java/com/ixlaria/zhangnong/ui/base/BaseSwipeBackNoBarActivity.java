/*
 * Base for swipe-back activities with no action bar that also serve as their own RxLifecycle
 * provider. Each lifecycle callback pushes its ActivityEvent into a BehaviorSubject, so streams
 * bound with bindToLifecycle or bindUntilEvent end at the matching event. When
 * ZhangNongApplication.appIndex is 0, onCreate restarts the app. Otherwise it emits CREATE, sets
 * the orientation, and runs initParams, setContentView, initView, initListener and initData in
 * that order. onCreate and finish set the slide animations for entering and leaving.
 */
package com.ixlaria.zhangnong.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.ui.view.LoadingDialog2;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseSwipeBackNoBarActivity extends SwipeBackActivity implements LifecycleProvider<ActivityEvent> {

    /**
     * A BehaviorSubject replays the latest event to new subscribers, which lets bindToLifecycle
     * pick the right end event for a stream started partway through the activity's life.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    protected LoadingDialog2 loadingDialog;

    protected Activity activity;

    protected abstract void initParams();

    protected abstract int getLayoutId();

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // bindActivity ends a stream at the event opposite the one current when it subscribed; for
        // example, a stream started after RESUME ends at PAUSE.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    private InputMethodManager imm;

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initListener();

    @Override
    public void finish() {
        // The keyboard is hidden before finishing, while the focused view still has a window
        // token.
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public Resources getResources() {
        // Each lookup resets the configuration to defaults, so settings such as the user's font
        // scale do not change the sizes these screens get from resources.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @NonNull
    @Override
    @CheckResult
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        // When appIndex is 0, the app is relaunched from its launch intent with the REBOOT extra
        // and this process is killed, so none of the setup below runs.
        if (ZhangNongApplication.appIndex == 0) {
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(
                    getBaseContext().getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("REBOOT", "reboot");
                this.startActivity(intent);
            }
            // 杀掉当前进程
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            // Start events such as CREATE are sent after the super call, while PAUSE, STOP and
            // DESTROY are sent before it, so bound streams see each event while the activity is
            // still in that state.
            lifecycleSubject.onNext(ActivityEvent.CREATE);
            // On Android 8.0 (API 26) the orientation is left unspecified; every other version is
            // locked to portrait.
            setRequestedOrientation(
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.O ?
                            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // initParams runs before activity and loadingDialog are assigned, so it must not use
            // them; initView and the later hooks can.
            initParams();
            activity = this;
            loadingDialog = new LoadingDialog2(activity);
            ServiceCache.getService("zhangnong", activity);
            setContentView(getLayoutId());
            initView();
            initListener();
            initData();
        }
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // Once imm is cleared, a later hideKeyboard looks the service up again.
        imm = null;
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
        // Removes this activity from ActivityManager.INSTANCE before the platform teardown.
        ActivityManager.INSTANCE.removeActivity(this);
        super.onDestroy();
    }

    @Override
    @CallSuper
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }
}
