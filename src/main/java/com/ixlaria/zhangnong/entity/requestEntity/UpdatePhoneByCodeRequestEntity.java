/*
 * Holds five strings for a request built on BaseRequestEntity: phone, checkCode, new_phone, token
 * and user_id. All start empty and the setters store values as given. The two phone fields are
 * independent, and nothing here compares or validates them.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class UpdatePhoneByCodeRequestEntity extends BaseRequestEntity {
    private String phone         = "";
    private String checkCode         = "";
    private String new_phone         = "";
    private String token         = "";
    private String user_id         = "";

    public String getCheckCode() {
        return checkCode;
    }

    public String getNew_phone() {
        return new_phone;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setNew_phone(String new_phone) {
        this.new_phone = new_phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
