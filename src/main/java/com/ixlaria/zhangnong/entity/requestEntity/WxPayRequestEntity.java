/*
 * Carries user, order and token strings for a payment request; each starts as an empty string, but
 * the setters store whatever they are given, null included, so "" is only guaranteed until a
 * setter runs.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 微信支付接口
 */

public class WxPayRequestEntity extends BaseRequestEntity {
    private String user_id = ""; //用户id
    private String order_id = "";
    private String token = "";

    public String getOrder_id() {
        return order_id;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
