/*
 * Single-method callback that delivers one loaded H5SpecsEntity to the listener.
 */
package com.ixlaria.zhangnong.net;

import com.ixlaria.zhangnong.entity.bean.H5SpecsEntity;

/**
 * H5规格回调接口
 */
public interface SpecsCallback {
    void onSpecsLoaded(H5SpecsEntity specs);
}
