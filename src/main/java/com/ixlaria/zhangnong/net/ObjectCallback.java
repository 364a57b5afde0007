/*
 * Single-method callback whose result is an untyped Object, so the receiver must cast it.
 */
package com.ixlaria.zhangnong.net;

/**
 * 对象回调接口
 */
public interface ObjectCallback {
    void onResult(Object result);
}
