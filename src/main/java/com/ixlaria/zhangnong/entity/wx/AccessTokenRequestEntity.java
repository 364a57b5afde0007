/*
 * Carries only the authorization code, empty until setCode is called.
 */
package com.ixlaria.zhangnong.entity.wx;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 用微信授权code换access_token
 */
public class AccessTokenRequestEntity extends BaseRequestEntity {
    private String code = "";

    public void setCode(String code) {
        this.code = code;
    }
}
