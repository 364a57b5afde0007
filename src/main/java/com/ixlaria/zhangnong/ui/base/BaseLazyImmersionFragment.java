/*
 * Lazy-setup base fragment that also applies the immersive status bar, but only when the page
 * first becomes visible. lazyInit runs initImmersionBar, initView, initListener and initData in
 * that order. It is triggered by onViewCreated or by setUserVisibleHint, whichever first finds
 * rootView created and the hint true, and lazyLoaded stops it from running a second time. The
 * immersionBar field is created only in that first run and is released in onDestroy.
 */
package com.ixlaria.zhangnong.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlaria.zhangnong.R;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseLazyImmersionFragment extends RxFragment {

    protected ImmersionBar immersionBar;

    protected Activity activity;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void initImmersionBar() {
        // Bound to the host activity rather than to the fragment, and kept in a field so onDestroy
        // can release it. activity is always set by this point, because onCreateView assigns it
        // just before rootView, and both triggers of lazyInit need rootView.
        immersionBar = ImmersionBar.with(activity);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.black);
        immersionBar.init();
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ImmersionBar.setTitleBar(activity, toolbar);
    }

    protected abstract void initListener();

    protected abstract void initData();

    public View rootView;

    private void lazyInit() {
        initImmersionBar();
        initView();
        initListener();
        initData();
    }

    private boolean lazyLoaded = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            getChildFragmentManager();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Null when the page was never shown, because lazyInit never ran.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getUserVisibleHint() && !lazyLoaded) {
            lazyInit();
            lazyLoaded = true;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView == null) {
            return;
        }
        if (!lazyLoaded && isVisibleToUser) {
            lazyInit();
            lazyLoaded = true;
        }
    }
}
