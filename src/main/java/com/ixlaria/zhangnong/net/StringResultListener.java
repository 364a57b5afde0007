/*
 * Single-method listener with the same shape as StringCallback, taking one String.
 */
package com.ixlaria.zhangnong.net;

/**
 * 字符串结果监听器接口
 */
public interface StringResultListener {
    void onResult(String s);
}
