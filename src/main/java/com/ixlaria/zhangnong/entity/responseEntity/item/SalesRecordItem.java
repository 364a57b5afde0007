/*
 * Holds one sales record as plain fields with getters and setters. prod_name, specs, amount and
 * create_time are Strings that start as "". commission, total and refund are doubles that start at
 * 0.0. Nothing here computes one amount from another, so total is not reduced by refund in this
 * class.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class SalesRecordItem implements Serializable {
    private String prod_name = "";  //产品名称
    private String specs = "";  //规格
    /**
     * A double, so values carry binary floating-point rounding.
     */
    private double commission;  //佣金
    /**
     * Stored as a String that starts as "", not as a number.
     */
    private String amount = "";  //数量
    /**
     * A String here, unlike the long create_time fields elsewhere, so no time conversion is done.
     */
    private String create_time = "";    //订单创建时间
    private double total;   //订单总额
    /**
     * Defaults to 0.0; setRefund does not change total.
     */
    private double refund;  //退款


    public String getAmount() {
        return amount;
    }

    public double getCommission() {
        return commission;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getProd_name() {
        return prod_name;
    }

    public double getRefund() {
        return refund;
    }

    public String getSpecs() {
        return specs;
    }

    public double getTotal() {
        return total;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setProd_name(String prod_name) {
        this.prod_name = prod_name;
    }

    public void setRefund(double refund) {
        this.refund = refund;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
