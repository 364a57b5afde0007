/*
 * Returns the order id from a response as a string, empty until the field is populated.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * 提交订单
 */
public class OrderSubmitResponseEntity extends BaseResponseEntity {
    private String order_id = "";

    public String getOrder_id() {
        return order_id;
    }
}
