/*
 * Single-method callback that passes one boolean result back to the caller.
 */
package com.ixlaria.zhangnong.net;

/**
 * 布尔回调接口
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
