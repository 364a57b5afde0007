package com.ixlaria.zhangnong.entity.requestEntity;

/**
 * 订单详情: to-pay and closed orders send order_id, the others the order item id.
 */
public class OrderDetailsRequestEntity extends OrderDetailRequestEntity {
    private String id = "";

    public void setId(String id) {
        this.id = id;
    }
}
