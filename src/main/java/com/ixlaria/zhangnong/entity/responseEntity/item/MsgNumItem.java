/*
 * Holds four unread counts as ints, discountMsg, accountMsg, orderMsg and vipMsg, each with a
 * plain getter and setter. No total is stored, so a caller sums them itself (counts of 2, 0, 5 and
 * 1 give 8), and any count never set reads 0.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * 各消息未读数量
 */

public class MsgNumItem implements Serializable {
    private int discountMsg;
    private int accountMsg;
    private int orderMsg;
    private int vipMsg;

    public int getAccountMsg() {
        return accountMsg;
    }

    public int getDiscountMsg() {
        return discountMsg;
    }

    public int getOrderMsg() {
        return orderMsg;
    }

    public int getVipMsg() {
        return vipMsg;
    }

    public void setAccountMsg(int accountMsg) {
        this.accountMsg = accountMsg;
    }

    public void setDiscountMsg(int discountMsg) {
        this.discountMsg = discountMsg;
    }

    public void setOrderMsg(int orderMsg) {
        this.orderMsg = orderMsg;
    }

    public void setVipMsg(int vipMsg) {
        this.vipMsg = vipMsg;
    }
}
