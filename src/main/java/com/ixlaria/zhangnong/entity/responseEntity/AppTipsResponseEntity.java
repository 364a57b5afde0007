/*
 * Holds one tips object from a response; the reference stays null until setTips is called, and the
 * setter keeps the caller's instance.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AppTipsItem;

/**
 * 获取影响APP使用的提示接口
 */
public class AppTipsResponseEntity extends BaseResponseEntity {
    private AppTipsItem tips;

    public AppTipsItem getTips() {
        return tips;
    }

    public void setTips(AppTipsItem tips) {
        this.tips = tips;
    }
}
