/*
 * Carries the user id, the token and the list of product entries for a coupon lookup; the setter
 * stores the list reference it is given, and the list stays null until setProduct_info runs.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderCouponParmItem;
import java.util.List;

/**
 * 下单可用优惠券
 */
public class OrderCardRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private List<OrderCouponParmItem> product_info;

    public void setProduct_info(List<OrderCouponParmItem> product_info) {
        this.product_info = product_info;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
