/*
 * Builds the chat title bar by inflating im_title_bar into itself and keeping its four views.
 * Callers set the title text through getMiddleTitle, the right image by resource id and the left
 * group's click action, or reach either group directly.
 */
package com.ixlaria.zhangnong.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;

/** The chat's title bar: a back group on the left, the title in the middle, an icon group on the right. */
public class ImTitleBarLayout extends RelativeLayout {

    private final View leftGroup;
    private final TextView middleTitle;
    private final View rightGroup;
    private final ImageView rightIcon;

    public ImTitleBarLayout(Context context) {
        this(context, null);
    }

    public ImTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.im_title_bar, this);
        leftGroup = findViewById(R.id.im_title_left_group);
        middleTitle = findViewById(R.id.im_title_middle);
        rightGroup = findViewById(R.id.im_title_right_group);
        rightIcon = findViewById(R.id.im_title_right_icon);
    }

    public TextView getMiddleTitle() {
        return middleTitle;
    }

    public View getLeftGroup() {
        return leftGroup;
    }

    public View getRightGroup() {
        return rightGroup;
    }

    /**
     * Changes only the right image; the right group's visibility and clicks are left to callers
     * through getRightGroup.
     */
    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
    }

    /**
     * The whole left group takes the click, not one view inside it.
     */
    public void setOnLeftClickListener(OnClickListener listener) {
        leftGroup.setOnClickListener(listener);
    }
}
