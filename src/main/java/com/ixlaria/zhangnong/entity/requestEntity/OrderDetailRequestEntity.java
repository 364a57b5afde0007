/*
 * Holds an order id, a token and a user id, each a string that starts empty, for a request built
 * on BaseRequestEntity. Plain getters and setters read and replace them, and the setters store
 * null as given.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class OrderDetailRequestEntity extends BaseRequestEntity {
    private String order_id = "";
    private String token = "";
    private String user_id = "";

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
