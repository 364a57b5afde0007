/*
 * Carries a redemption code in cdkey, together with phone, token and user_id.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 兑换码兑换
 */
public class GetRaiByRCRequestEntity extends BaseRequestEntity {
    /**
     * user_id is an int here, not the String the other requests use. It is 0 until setUser_id is
     * called, and the setter takes a number.
     */
    private int user_id;
    private String token = "";
    private String phone = "";
    private String cdkey = "";

    public void setCdkey(String cdkey) {
        this.cdkey = cdkey;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
