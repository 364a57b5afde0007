/*
 * Wraps a list of coupon items from a response; the list starts null and setList replaces the
 * whole reference rather than adding to it.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.CouponItem;

import java.util.List;

/**
 * 获取优惠券接口
 */
public class CouponResponseEntity extends BaseResponseEntity {
    private List<CouponItem> list;

    public List<CouponItem> getList() {
        return list;
    }

    public void setList(List<CouponItem> list) {
        this.list = list;
    }
}
