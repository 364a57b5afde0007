/*
 * Wraps one list of ShopCouponItem entries named list, exposed by reference through getList and
 * setList and null until set.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShopCouponItem;

import java.util.List;

public class ShopCouponResponseEntity extends BaseResponseEntity {

    private List<ShopCouponItem> list;

    public List<ShopCouponItem> getList() {
        return list;
    }

    public void setList(List<ShopCouponItem> list) {
        this.list = list;
    }
}
