package com.ixlaria.zhangnong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that does not scroll: it takes the height of all its rows, for use inside a scrolling
 * parent.
 */
public class TypeGridView extends GridView {

    public TypeGridView(Context context) {
        super(context);
    }

    public TypeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
