/*
 * Base for screens that close by swiping, built on SwipeBackActivity. It implements
 * LifecycleProvider itself by pushing each lifecycle event into a BehaviorSubject that
 * bindUntilEvent and bindToLifecycle read. onCreate plays a slide-in animation, repeats the
 * restart check, then calls a fixed sequence of empty hooks under both current and older names, so
 * a subclass overrides whichever names it uses. It also resets resource configuration to defaults,
 * offers helpers for restored fragments, web view location prompts and off-site links, and
 * unregisters from ActivityManager on destroy.
 */
package com.ixlaria.zhangnong.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.ui.view.LoadingDialog2;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 需要用滑动返回的activity用BaseSwipeBackActivity
 */

public abstract class BaseSwipeBackActivity extends SwipeBackActivity implements LifecycleProvider<ActivityEvent> {

    protected ImmersionBar immersionBar;
    /**
     * Looked up lazily by showSoftInput or hideSoftInput and cleared in onDestroy.
     */
    private InputMethodManager inputMethodManager;
    protected LoadingDialog2 progressDialog;
    /** The same dialog as progressDialog, under the name older screens use. */
    protected LoadingDialog2 loadingDialog;
    /**
     * Set in onCreate after the older injection hooks, so those hooks and initParams see null.
     */
    protected Activity activity;

    /**
     * Read by initImmersionBar. Set it to false in initParams or a field initializer to keep light
     * status bar text, since both run before that call.
     */
    protected boolean useDarkStatusBar = true;

    /**
     * Activity显示之前的一些参数处理在该方法重写
     */
    protected void initParams() {}

    /**
     * Returns getLayoutResId, which gives 0 unless overridden, so one of the two has to be
     * overridden to give setContentView a layout.
     */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected void initData() {}

    protected void initListener() {}

    protected void initView() {}

    // Older names of the hooks above, which some screens override instead; onCreate calls them
    // in the same places. A screen overrides getLayoutId() or getLayoutResId().
    protected int getLayoutResId() {
        return 0;
    }

    protected void registerActivity() {}

    protected void injectDependencies() {}

    protected void inject() {}

    protected void initInjection() {}

    protected void initPlatform() {}

    protected void initViews() {}

    protected void findViews() {}

    protected void loadData() {}

    protected void initListeners() {}

    protected void bindListeners() {}

    protected void setListeners() {}

    protected void initEvent() {}

    /**
     * Removes, in the transaction, the fragments the fragment manager restored into the container
     * after re-creation, so only the new instances fill it.
     */
    protected void removeRestoredFragments(FragmentTransaction transaction, int containerId) {
        // Only queues removals for fragments whose id equals the container id; the caller still
        // adds the new fragments and commits.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == containerId) {
                transaction.remove(restored);
            }
        }
    }

    /** Asks the user before a web page gets the location; the answer goes to the page's callback. */
    protected void askForLocation(final String origin, String message, final GeolocationPermissions.Callback callback) {
        // The dialog cannot be cancelled, so the page's callback is always answered: OK allows,
        // Cancel denies, and the final false means the choice is not remembered.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    /**
     * A link to another host than the shown page's leaves the web view (its caller opens it in
     * the browser), so the page's bridge and the user agent's token stay with the shop's pages.
     */
    protected static boolean isOtherSite(WebView view, String url) {
        String page = view.getUrl();
        // Compares hosts only. A null current URL gives false; a link from one host to another
        // gives true. Scheme and port are ignored, and two null hosts count as the same site.
        return page != null && !TextUtils.equals(Uri.parse(page).getHost(), Uri.parse(url).getHost());
    }

    /**
     * Caches the service like hideSoftInput and asks for the keyboard with flags 0.
     */
    public void showSoftInput(EditText editText){
        if(inputMethodManager==null){
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        if(inputMethodManager!=null){
            inputMethodManager.showSoftInput(editText,0);
        }
    }

    /**
     * Get the version code
     * @return version code
     */
    public int getVersionCode() {
        // A failed lookup is logged and falls back to 10.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

            if (null != info) {
                return info.versionCode;
            }
        }catch (Exception e){
            Logger.e(e,"zhangnong");
        }
        return 10;
    }

    /**
     * Get the version name
     * @return version name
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
        // A failed lookup falls back to "1.0.0".
        return "1.0.0";
    }
    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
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
        // The keyboard is hidden before finishing. The slide-right animation replaces the exit
        // transition and has to come after finish to apply.
        hideSoftInput();
        super.finish();
        overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_right_out);
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    protected void initImmersionBar() {
        //在BaseActivity里初始化
        immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.app_bar);
        immersionBar.keyboardEnable(true);
        immersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.init();
        // Where dark fonts are supported, the bar text turns dark. Otherwise, on API 21 and later,
        // the bar is painted with the black_222222 resource's string form; this uses activity,
        // which onCreate sets before calling this method.
        if(useDarkStatusBar) {
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                ImmersionBar.with(this).statusBarDarkFont(true).init();
            } else {
                int version = Build.VERSION.SDK_INT;
                if (version >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setStatusBarColor(Color.parseColor(activity.getResources().getString(R.color.black_222222)));
                }
            }
        }
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults, so user settings such as a font scale
        // of 1.3 go back to 1 for this screen's resources.
        Resources resources = super.getResources();
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * Keeps the latest event for late subscribers; it is fed in onCreate, onStart, onResume,
     * onPause, onStop and onDestroy.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    @NonNull @CheckResult
    public final Observable<ActivityEvent> lifecycle() {
        // hide exposes the subject read-only, so callers cannot push events.
        return lifecycleSubject.hide();
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        // The bound stream ends when the given event is emitted, for example DESTROY.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends the stream at the event that matches the current one; work subscribed after RESUME,
        // for example, ends at PAUSE.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate to set the slide-left enter animation.
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_left_out);
        super.onCreate(savedInstanceState);
        // On this restart path no lifecycle event is emitted, so streams bound to this screen
        // never see CREATE.
        if (0 == ZhangNongApplication.appIndex) {
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("REBOOT", "reboot");
                startActivity(intent);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            // CREATE is emitted only after the restart check passes.
            lifecycleSubject.onNext(ActivityEvent.CREATE);
            setRequestedOrientation(Build.VERSION.SDK_INT != Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            initParams();
            // The older hooks run between initParams and the assignment of activity, so they
            // cannot use activity or the loading dialog.
            registerActivity();
            injectDependencies();
            inject();
            initInjection();
            initPlatform();
            activity = this;
            // Both fields point to one dialog, so hiding progressDialog in onDestroy covers
            // loadingDialog as well.
            loadingDialog = progressDialog = new LoadingDialog2(activity);
            ServiceCache.getService("zhangnong", activity);
            setContentView(getLayoutId());
            initImmersionBar();
            // the older screens find their views before initData uses them
            initViews();
            findViews();
            initData();
            initView();
            // ShopDetailActivity's loadData needs the views of initView
            loadData();
            // The listener hooks, under both current and older names, run last, after every view
            // and data hook.
            initListener();
            initListeners();
            bindListeners();
            setListeners();
            initEvent();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        // START and RESUME are emitted after the superclass call; PAUSE and STOP are emitted
        // before it, so bound work stops before the screen leaves that state.
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {

        // DESTROY is sent first, so bound streams end before the bar helper and the dialog are
        // torn down.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);

        inputMethodManager = null;

        if(immersionBar!=null){
            immersionBar.destroy();
        }

        if(progressDialog!=null){
            progressDialog.hide();
        }
        // Removes this screen from ActivityManager.INSTANCE before the superclass destroy runs.
        ActivityManager.INSTANCE.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
