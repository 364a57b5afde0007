/*
 * Holds one commission record line: a double amount, content and event strings, a create_time kept
 * as a string, and an int ioe, each read and written only through its getter and setter.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * 佣金提现列表item
 */

public class CommissionRecordItem implements Serializable {
    /**
     * amount is a binary double, so decimal values are stored approximately; adding 0.1 and 0.2,
     * for example, gives 0.30000000000000004, not 0.3.
     */
    private double amount;
    private String content = "";
    private String create_time = "";
    private String event = "";
    private int ioe;

    public double getAmount() {
        return amount;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getEvent() {
        return event;
    }

    public int getIoe() {
        return ioe;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setIoe(int ioe) {
        this.ioe = ioe;
    }
}
