/*
 * Base for fragments that inflate their layout once and set up an immersive status bar against a
 * toolbar in that layout, then run the subclass hooks. onCreateView reuses the cached rootView on
 * later calls and detaches it from any old parent first. onViewCreated then calls
 * initImmersionBar, initListener, initData and initView in that order, so initData runs before
 * initView. Because onViewCreated runs each time the view is created, all four hooks run again
 * whenever the view is recreated, even though the layout itself is reused.
 */
package com.ixlaria.zhangnong.ui.base;

import android.app.Activity;
import android.content.Context;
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

public abstract class BaseImmersionFragment extends RxFragment {

    protected Activity activity;

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * Requires rootView to be inflated already and to contain a view with id toolbar, which
     * ImmersionBar.setTitleBar then offsets for the status bar.
     */
    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.black);
        immersionBar.init();
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ImmersionBar.setTitleBar(getActivity(), toolbar);
    }

    protected abstract void initListener();

    protected abstract void initData();

    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            // A view can have only one parent, so the cached view is taken out of its previous
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
        initListener();
        initData();
        initView();
    }
}
