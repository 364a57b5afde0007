/*
 * Single-method callback that passes one message string to the listener.
 */
package com.ixlaria.zhangnong.net;

/**
 * 消息回调接口
 */
public interface MessageCallback {
    void onMessage(String message);
}
