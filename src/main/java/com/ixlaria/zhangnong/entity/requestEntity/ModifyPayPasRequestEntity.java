/*
 * Holds the user id, the token and both the old and new pay passwords for a change request; each
 * setter stores its value without checks, and every field starts as an empty string.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 修改支付密码
 */
public class ModifyPayPasRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String old_pay_password = "";
    private String new_pay_password = "";

    public void setNew_pay_password(String new_pay_password) {
        this.new_pay_password = new_pay_password;
    }

    public void setOld_pay_password(String old_pay_password) {
        this.old_pay_password = old_pay_password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
