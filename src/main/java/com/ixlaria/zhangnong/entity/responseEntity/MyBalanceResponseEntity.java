/*
 * Holds two money amounts from a balance response as doubles, both starting at 0.0; they are
 * stored independently, with no check that available_money stays within total_money.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * 获取余额接口
 */
public class MyBalanceResponseEntity extends BaseResponseEntity {
    private double total_money;
    private double available_money;

    public double getAvailable_money() {
        return available_money;
    }

    public double getTotal_money() {
        return total_money;
    }

    public void setAvailable_money(double available_money) {
        this.available_money = available_money;
    }

    public void setTotal_money(double total_money) {
        this.total_money = total_money;
    }
}
