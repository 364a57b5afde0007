package com.ixlaria.zhangnong.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.orhanobut.logger.Logger;

/**
 * ViewPager for zoomable photos: a pinch that ends on another pointer makes ViewPager throw
 * "pointerIndex out of range"; such an event is dropped instead.
 */
public class PointerViewPager extends ViewPager {

    public PointerViewPager(Context context) {
        super(context);
    }

    public PointerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.w("PointerViewPager: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.w("PointerViewPager: " + e.getMessage());
            return false;
        }
    }
}
