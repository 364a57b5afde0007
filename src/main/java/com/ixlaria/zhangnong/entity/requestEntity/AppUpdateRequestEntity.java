/*
 * Carries one version string, which stays "" until setVersion is called.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 版本更新
 */
public class AppUpdateRequestEntity extends BaseRequestEntity {
    private String version = "";

    public void setVersion(String version) {
        this.version = version;
    }
}
