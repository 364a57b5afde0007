/*
 * Carries user_id, token, a page number and an order-status filter. Only the status has a getter.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 订单列表; order_status "" lists every order
 */
public class AllOrderRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    /**
     * pageNum starts as the String "1", so an unchanged request asks for the first page.
     */
    private String pageNum = "1";
    private String order_status = "";

    /**
     * Returns whatever was last set, including null if setOrder_status(null) was called.
     */
    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
