/*
 * Carries the user id and token plus an int product id for this request; prod_id stays 0 and the
 * strings stay empty until set.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 客服账号
 */
public class ServiceAccountRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private int prod_id;

    public void setProd_id(int prod_id) {
        this.prod_id = prod_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
