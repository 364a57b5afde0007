/*
 * Two-method callback, so it cannot be a lambda; the caller reports confirm or cancel.
 */
package com.ixlaria.zhangnong.net;

/**
 * 确认取消回调接口
 */
public interface ConfirmCancelCallback {
    void onConfirm();
    void onCancel();
}
