/*
 * Carries id_in with user_id and token to pay for an order that is still unpaid.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 待付款订单去支付
 */
public class GoPayRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    /**
     * id_in is a single String stored as given, and no splitting or validation of its content
     * happens here.
     */
    private String id_in = "";

    public void setId_in(String id_in) {
        this.id_in = id_in;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
