/*
 * Wraps the list of cart items from a response; the field has no default, so getCartList returns
 * null before setCartList is called.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.MyCartItem;

import java.util.List;

/**
 * 获取购物车数据接口
 */
public class MyCartResponseEntity extends BaseResponseEntity {
    private List<MyCartItem> cartList;

    public List<MyCartItem> getCartList() {
        return cartList;
    }

    public void setCartList(List<MyCartItem> cartList) {
        this.cartList = cartList;
    }
}
