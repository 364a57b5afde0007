/*
 * Response type carrying one WXPayItem in payOrder on top of BaseResponseEntity.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.WXPayItem;

/**
 * @描述 微信支付返回实体
 */
public class WxPayResponseEntity extends BaseResponseEntity {
    /**
     * Null until setPayOrder is called, so readers must handle a missing payment item.
     */
    private WXPayItem payOrder;//微信支付信息

    public WXPayItem getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(WXPayItem payOrder) {
        this.payOrder = payOrder;
    }
}
