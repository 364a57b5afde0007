package com.ixlaria.zhangnong.util;

import android.os.SystemClock;

/**
 * One guard against repeated taps: a tap counts only when the last counted tap was at least
 * MIN_CLICK_INTERVAL ms ago. Every name answers true when the tap counts (callers return on false).
 */
public class ClickUtils {

    private static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean canClick() {
        return isClickAllowed();
    }

    public static boolean isAllowClick() {
        return isClickAllowed();
    }

    public static boolean isClickable() {
        return isClickAllowed();
    }

    public static boolean isFastClick() {
        return isClickAllowed();
    }

    public static boolean isNotFastClick() {
        return isClickAllowed();
    }

    public static boolean isValidClick() {
        return isClickAllowed();
    }
}
