/*
 * Holds phone, checkCode and new_password, all strings that start empty, for a request built on
 * BaseRequestEntity. It has no token or user id, and the new password is kept exactly as passed,
 * with no hashing or check.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class UpdatePswByCodeRequestEntity extends BaseRequestEntity {
    private String phone         = "";
    private String checkCode         = "";
    private String new_password         = "";

    public String getCheckCode() {
        return checkCode;
    }

    public String getNew_password() {
        return new_password;
    }

    public String getPhone() {
        return phone;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
