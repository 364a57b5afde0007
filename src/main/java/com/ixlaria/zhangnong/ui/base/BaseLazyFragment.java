/*
 * Base for fragments that put off their setup until the page is first shown to the user, for
 * example when a pager sets the visible hint. lazyInit runs from whichever of onViewCreated or
 * setUserVisibleHint first sees both a created rootView and a true hint. The lazyLoaded flag then
 * keeps it from running again for the rest of the fragment's life. The layout and the loading
 * dialog are built only once and are reused when the view is recreated.
 */
package com.ixlaria.zhangnong.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlaria.zhangnong.ui.view.LoadingDialog2;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseLazyFragment extends RxFragment {

    protected Activity activity;

    protected LoadingDialog2 loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    /**
     * Subclasses may override either this method or loadData; by default this one forwards to
     * loadData, which does nothing.
     */
    protected void initData() {
        loadData();
    }

    /** Older name of initData(), which some pages override instead. */
    protected void loadData() {
    }

    public View rootView;

    private void lazyInit() {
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
            loadingDialog = new LoadingDialog2(activity);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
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
        // setUserVisibleHint can arrive before onCreateView, when the views that initView looks up
        // do not exist yet; in that case onViewCreated runs the setup instead.
        if (rootView == null) {
            return;
        }
        if (!lazyLoaded && isVisibleToUser) {
            lazyInit();
            lazyLoaded = true;
        }
    }
}
