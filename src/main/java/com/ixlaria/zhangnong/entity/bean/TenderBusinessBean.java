/*
 * Holds one merchant's quote on a purchase tender, with the text fields and a float score. With no
 * setters, the fields keep their defaults (empty text, score 0) unless reflection-based parsing or
 * deserialization fills them.
 */
package com.ixlaria.zhangnong.entity.bean;

import java.io.Serializable;

/**
 * 采购报价商家
 */
public class TenderBusinessBean implements Serializable {
    private String name = "";
    private String address = "";
    private String time = "";
    private String money = "";
    private float score;
    private String description = "";

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public float getScore() {
        return score;
    }

    public String getTime() {
        return time;
    }
}
