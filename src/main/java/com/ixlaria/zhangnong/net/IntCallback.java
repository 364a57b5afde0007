/*
 * Single-method callback that passes one int result back to the caller.
 */
package com.ixlaria.zhangnong.net;

/**
 * 整数回调接口
 */
public interface IntCallback {
    void onResult(int result);
}
