/*
 * Response type pairing a list of WalletLogItem entries with a double money value on top of
 * BaseResponseEntity, all through plain accessors.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.WalletLogItem;

import java.util.List;

/**
 * @描述 余额与消费记录返回实体
 */
public class WalletLogResponseEntity extends BaseResponseEntity {
    /**
     * Null until setList is called, while money starts at 0.0.
     */
    private List<WalletLogItem> list;//消费信息列表
    /**
     * A double, so the value is binary floating point; the class does no rounding before returning
     * it.
     */
    private double money;//账户余额

    public List<WalletLogItem> getList() {
        return list;
    }

    public double getMoney() {
        return money;
    }

    public void setList(List<WalletLogItem> list) {
        this.list = list;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
