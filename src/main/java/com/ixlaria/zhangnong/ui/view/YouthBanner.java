package com.ixlaria.zhangnong.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * The home page's carousel: a youth banner whose page time is given in seconds.
 */
public class YouthBanner extends Banner {

    public YouthBanner(Context context) {
        super(context);
    }

    public YouthBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param delayTime seconds a page stays before auto-play turns it
     */
    @Override
    public Banner setDelayTime(int delayTime) {
        return super.setDelayTime(delayTime * 1000);
    }
}
