/*
 * Holds a phone number and a code for a login request; both start as empty strings until their
 * setters run.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 验证码登录
 */
public class LoginByCodeRequestEntity extends BaseRequestEntity {
    private String phone = "";
    private String code = "";

    public void setCode(String code) {
        this.code = code;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
