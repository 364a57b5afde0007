/*
 * Names the order to confirm by its order_id, with user_id and token. order_id is the only field
 * with a getter, and it returns "" until setOrder_id is called.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 确认收货
 */
public class ConfirmReceiptRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String order_id = "";

    public String getOrder_id() {
        return order_id;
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
