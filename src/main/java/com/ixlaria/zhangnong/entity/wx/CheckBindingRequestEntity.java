/*
 * Carries only the unionId to check, empty until setUnionId is called.
 */
package com.ixlaria.zhangnong.entity.wx;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 微信账号是否已绑定
 */
public class CheckBindingRequestEntity extends BaseRequestEntity {
    private String unionId = "";

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
