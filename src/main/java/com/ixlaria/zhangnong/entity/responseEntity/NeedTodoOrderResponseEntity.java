/*
 * Carries five independent int counters as plain data, each reachable only through its own getter
 * and setter, with no logic tying them together.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

public class NeedTodoOrderResponseEntity extends BaseResponseEntity {

    /**
     * Each counter is 0 until its setter runs, so a zero cannot tell an unset field from a real
     * zero count.
     */
    private int afterSale;
    private int needGetProduct;
    private int needSendProduct;
    /**
     * The spelling needToCommet is shared by the field, getter and setter; change all three
     * together or the bean property name splits.
     */
    private int needToCommet;
    private int needToPay;

    public int getAfterSale() {
        return afterSale;
    }

    public int getNeedGetProduct() {
        return needGetProduct;
    }

    public int getNeedSendProduct() {
        return needSendProduct;
    }

    public int getNeedToCommet() {
        return needToCommet;
    }

    public int getNeedToPay() {
        return needToPay;
    }

    public void setAfterSale(int afterSale) {
        this.afterSale = afterSale;
    }

    public void setNeedGetProduct(int needGetProduct) {
        this.needGetProduct = needGetProduct;
    }

    public void setNeedSendProduct(int needSendProduct) {
        this.needSendProduct = needSendProduct;
    }

    public void setNeedToCommet(int needToCommet) {
        this.needToCommet = needToCommet;
    }

    public void setNeedToPay(int needToPay) {
        this.needToPay = needToPay;
    }
}
