/*
 * ViewPager whose swiping can be switched off with setScroll; its setCurrentItem(int) changes
 * pages without smooth scrolling.
 */
package com.ixlaria.zhangnong.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While scrolling is disabled the pager neither intercepts nor consumes touches, so child
        // views still get them.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    /**
     * 设置是否可以滑动
     */
    public void setScroll(boolean enabled) {
        scrollEnabled = enabled;
    }
}
