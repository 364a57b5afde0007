/*
 * Holds one money value as text, starting at "0.00" so an unset value reads back as a zero amount
 * rather than empty.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * 获取剩余金额接口
 */
public class MyMoneyResponseEntity extends BaseResponseEntity {
    private String money = "0.00";

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
