/*
 * Carries only user_id and token. Both start as "" and have setters but no getters.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 收货地址列表
 */
public class AddressListRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
