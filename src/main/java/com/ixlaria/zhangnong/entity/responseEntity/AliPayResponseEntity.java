/*
 * Holds one pay-order string from a response, starting as "" so an unset value reads back empty
 * rather than null.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * 支付宝支付接口
 */
public class AliPayResponseEntity extends BaseResponseEntity {
    private String payOrder = "";

    public String getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(String payOrder) {
        this.payOrder = payOrder;
    }
}
