/*
 * Single-method callback that passes one String result back to the caller.
 */
package com.ixlaria.zhangnong.net;

/**
 * 字符串回调接口
 */
public interface StringCallback {
    void onResult(String result);
}
