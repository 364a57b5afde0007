/*
 * Lazily creates one Handler on the main looper and returns it on every later call, for posting
 * work to the UI thread.
 */
package com.ixlaria.zhangnong.core;

import android.os.Handler;
import android.os.Looper;

public enum  MainHandlerManager {

    INSTANCE;

    private Handler mainHandler;

    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
