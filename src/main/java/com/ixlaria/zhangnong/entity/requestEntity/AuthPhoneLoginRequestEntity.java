/*
 * Carries only the phone number string, which stays "" until setPhone is called.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 本机号码一键登录
 */
public class AuthPhoneLoginRequestEntity extends BaseRequestEntity {
    private String phone = "";

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
