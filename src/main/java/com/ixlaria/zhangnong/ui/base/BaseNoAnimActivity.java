/*
 * Lighter base screen with the same restart check, orientation rule, loading dialog, keyboard
 * hiding and status bar setup as the main base, but with no IM, alarm or update logic. onCreate
 * runs initParams, builds the loading dialog, sets the layout and the immersion bar, then calls
 * initListener, initView and initData in that order, so listeners and views are ready before the
 * data hook runs.
 */
package com.ixlaria.zhangnong.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.ui.view.LoadingDialog2;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class BaseNoAnimActivity extends RxAppCompatActivity {

    protected ImmersionBar immersionBar;
    /**
     * Created in onCreate and only hidden in onDestroy.
     */
    protected LoadingDialog2 progressDialog;
    protected Activity activity;
    private InputMethodManager inputMethodManager;

    /**
     * Activity显示之前的一些参数处理在该方法重写
     */
    protected abstract void initParams();

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initView();

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // Without a focused view there is no window token, so nothing is hidden; the service is
        // cached after the first lookup.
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

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    protected void initImmersionBar() {
        //在BaseActivity里初始化
        immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.app_bar);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        immersionBar.init();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When appIndex is 0, the launch intent is started with CLEAR_TOP and a REBOOT extra and
        // the process is killed; none of the hooks run.
        if (0 == ZhangNongApplication.appIndex) {
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("REBOOT", "reboot");
                startActivity(intent);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            setRequestedOrientation(Build.VERSION.SDK_INT != Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // initParams runs before activity and the loading dialog are set, so it cannot use
            // them.
            initParams();
            activity = this;
            progressDialog = new LoadingDialog2(activity);
            ServiceCache.getService("zhangnong", this);
            setContentView(getLayoutId());
            initImmersionBar();
            // Here initListener and initView come before initData, so data loading can rely on
            // views and listeners already being in place.
            initListener();
            initView();
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        // Released here; it is looked up again if hideSoftInput runs later.
        inputMethodManager = null;
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        if (progressDialog != null) {
            progressDialog.hide();
        }

        super.onDestroy();
    }

}
