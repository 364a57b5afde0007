/*
 * Carries a verification code and the new pay password, with user_id and token, all as write-only
 * strings.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 找回支付密码
 */
public class GetUserPayPasRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String checkCode = "";
    /**
     * new_pay_password is stored exactly as passed. This class applies no length or format rule to
     * it.
     */
    private String new_pay_password = "";

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setNew_pay_password(String new_pay_password) {
        this.new_pay_password = new_pay_password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
