/*
 * Gives the lazy-input base class a layout and nothing else. Its data, view and listener hooks are
 * all empty.
 */
package com.ixlaria.zhangnong.fragment;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ui.base.BaseLazyInputFragment;

/**
 * 占位
 */
public class PlaceholderFragment extends BaseLazyInputFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_place_holder;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }
}
