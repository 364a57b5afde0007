/*
 * Carries the user id, a token and a check code for this request; every field starts empty and is
 * set only through its setter.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 注销用户
 */
public class UserCancelRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String checkCode = "";

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
