/*
 * Forwards each onScrollChanged call to one optional listener, passing this view with the new and
 * old offsets. Setting a listener replaces the previous one, and null turns reporting off.
 */
package com.ixlaria.zhangnong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to its listener.
 */
public class TScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(TScrollView scrollView, int scrollX, int scrollY, int oldX, int oldY);
    }

    private OnScrollListener onScrollListener;

    public TScrollView(Context context) {
        super(context);
    }

    public TScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call runs first, so the scroll view finishes its own handling before the
        // listener sees the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }
}
