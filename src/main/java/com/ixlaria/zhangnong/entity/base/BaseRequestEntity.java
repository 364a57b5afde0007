/*
 * Base class for request entities, giving each one a JSON form through GsonUtils.
 */
package com.ixlaria.zhangnong.entity.base;

import com.ixlaria.zhangnong.util.GsonUtils;

/**
 * 数据请求基类Entity
 */
public class BaseRequestEntity {
    public String toJsonString() {
        return GsonUtils.toJson(this);
    }
}
