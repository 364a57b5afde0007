/*
 * Lazy-setup base fragment for pages with text input: it adds soft-keyboard helpers and tracks
 * whether the fragment is hidden. Setup runs once through lazyInit, which creates the loading
 * dialog and then calls initView, initListener and initData. lazyInit is triggered by
 * onViewCreated, or by setUserVisibleHint once rootView exists. The InputMethodManager is fetched
 * from the activity on first keyboard use and cached for both helpers.
 */
package com.ixlaria.zhangnong.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixlaria.zhangnong.ui.view.LoadingDialog2;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseLazyInputFragment extends RxFragment {
    protected Activity activity;

    protected LoadingDialog2 loadingDialog;

    /**
     * Holds the latest value from onHiddenChanged; it starts false and is not changed by
     * setUserVisibleHint.
     */
    protected boolean hidden = false;

    /** Older names of hidden, kept equal to it. */
    protected boolean pageHidden = false, mIsHidden = false;

    protected abstract int getLayoutId();

    protected abstract void initView();

    private InputMethodManager inputMethodManager;

    /**
     * Focus is requested first because the input method is shown for the focused view; a null
     * field is ignored.
     */
    public void showKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        if (inputMethodManager == null) {
            // Relies on activity, which onCreateView sets, so call this helper only after the view
            // has been created.
            inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    public void hideKeyboard() {
        // Uses the window token of whichever view in the activity has focus, so the caller does
        // not need to know which field opened the keyboard; with no focused view nothing happens.
        View view = activity.getCurrentFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected abstract void initData();

    protected abstract void initListener();

    public View rootView;

    private void lazyInit() {
        // Created here rather than in onCreateView, so loadingDialog stays null until the page has
        // been shown once; onDestroy checks for that.
        loadingDialog = new LoadingDialog2(activity);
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = pageHidden = mIsHidden = hidden;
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
