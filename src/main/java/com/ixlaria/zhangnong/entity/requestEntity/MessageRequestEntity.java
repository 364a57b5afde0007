package com.ixlaria.zhangnong.entity.requestEntity;

/**
 * 消息列表：与优惠券列表相同的分页请求（user_id、token、pageNum）
 */
public class MessageRequestEntity extends CouponRequestEntity {
}
