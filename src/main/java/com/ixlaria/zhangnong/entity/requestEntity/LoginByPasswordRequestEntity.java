/*
 * Holds a phone number and password for a login request; both are set only through setters and
 * default to empty strings.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 密码登录
 */
public class LoginByPasswordRequestEntity extends BaseRequestEntity {
    private String phone = "";
    private String password = "";

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
