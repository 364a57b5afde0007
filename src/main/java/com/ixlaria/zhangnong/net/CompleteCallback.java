/*
 * Single-method callback that signals a finished action and carries no data.
 */
package com.ixlaria.zhangnong.net;

/**
 * 完成回调接口
 */
public interface CompleteCallback {
    void onComplete();
}
