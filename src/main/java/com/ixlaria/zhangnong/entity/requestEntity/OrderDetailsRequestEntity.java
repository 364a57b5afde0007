package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 订单详情; to-pay and closed orders send order_id, others the item id
 */
public class OrderDetailsRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String order_id = "";
    private String id = "";

    public void setId(String id) {
        this.id = id;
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
