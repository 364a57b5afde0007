/*
 * Single-method listener that is told to refresh and receives no arguments.
 */
package com.ixlaria.zhangnong.net;

/**
 * 刷新监听器接口
 */
public interface RefreshListener {
    void onRefresh();
}
