/*
 * Base screen with slide transitions and a dark status bar. onCreate requests a slide-in
 * animation, forces AppTheme, then calls initParams, getLayoutId, initListener, initData and
 * finally initView. finish hides the keyboard before finishing and then requests a slide-out
 * animation. Because views are set up last, the listener and data hooks run before initView.
 */
package com.ixlaria.zhangnong.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ui.view.LoadingDialog2;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class BaseBarActivity extends RxAppCompatActivity {
    private InputMethodManager inputMethodManager;
    protected Activity activity;
    protected ImmersionBar immersionBar;
    protected LoadingDialog2 loadingDialog;

    /**
     * 初始化传入参数
     */
    protected abstract void initParams();

    /**
     * 获得LayoutId
     *
     * @return 布局文件
     */
    protected abstract int getLayoutId();

    /**
     * 初始化沉浸式状态栏
     */
    protected void initImmersionBar() {
        //在BaseBarActivity中首先进行沉浸式的基本配置
        immersionBar = ImmersionBar.with(this);
        //所有子类都将继承这些相同的属性
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.keyboardEnable(true);
        immersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        immersionBar.init();
        // Dark status bar icons are used where the library supports them. Otherwise, from Lollipop
        // on, the bar is tinted with R.string.status_bar_color, which must be a value
        // Color.parseColor accepts, such as "#RRGGBB"; below Lollipop nothing more is done.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reads resources through the activity field, which onCreate assigns before calling
            // this method.
            getWindow().setStatusBarColor(Color.parseColor(activity.getResources().getString(R.string.status_bar_color)));
        }
    }

    protected abstract void initView();

    /**
     * 初始监听器
     */
    protected abstract void initListener();

    /**
     * 初始化数据
     **/
    protected abstract void initData();

    /**
     * 关闭窗口调用该事件 先隐藏键盘再关闭当前窗体
     */
    @Override
    public void finish() {
        // The keyboard is hidden first, while the focused view still exists. The exit animation is
        // requested after finish so that it applies to this close.
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter animation is requested before any other setup.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            //Android 8.0 上不锁定屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The theme is applied before setContentView so that the layout inflates with AppTheme's
        // attributes.
        setTheme(R.style.AppTheme);//设置主题
        initParams();
        activity = this;
        loadingDialog = new LoadingDialog2(activity);
        setContentView(getLayoutId());
        initImmersionBar();
        // initListener and initData run before initView, so they must not depend on anything
        // initView creates.
        initListener();
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Dropping the cached manager lets a later hideKeyboard call fetch it afresh.
        inputMethodManager = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }

        super.onDestroy();
    }
}
