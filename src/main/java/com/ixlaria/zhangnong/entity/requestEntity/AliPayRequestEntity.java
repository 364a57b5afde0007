package com.ixlaria.zhangnong.entity.requestEntity;

/**
 * 支付宝支付: the same user_id, order_id and token as the WeChat pay request.
 */
public class AliPayRequestEntity extends WxPayRequestEntity {
}
