/*
 * Holds a single cart count from a response, defaulting to 0 until a setter stores the received
 * value.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * 加入购物车接口
 */
public class AddShoppingCartResponseEntity extends BaseResponseEntity {
    private long cartNum = 0;

    public long getCartNum() {
        return cartNum;
    }

    public void setCartNum(long cartNum) {
        this.cartNum = cartNum;
    }
}
