/*
 * Two-method callback that reports a selection, either as a position or as a text value.
 */
package com.ixlaria.zhangnong.net;

/**
 * 索引字符串回调接口
 */
public interface IndexStringCallback {
    void onSelectIndex(int index);
    void onSelectText(String text);
}
