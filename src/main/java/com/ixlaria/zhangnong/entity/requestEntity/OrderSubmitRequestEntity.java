/*
 * Holds a new order: the user id and token, the receiver's name, phone and address, a submit type,
 * a card id, a beans count and the product list as a single string. Product info, token and user
 * id have getters; the other fields can only be written.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 提交订单; product_info is the JSON of the product list
 */
public class OrderSubmitRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String name = "";
    private String phone = "";
    private String address = "";
    /**
     * submitType is a free string, empty by default; nothing here limits its values.
     */
    private String submitType = "";
    private String card_id = "";
    /**
     * beans stays 0 unless setBeans is called.
     */
    private int beans;
    private String product_info = "";

    public String getProduct_info() {
        return product_info;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBeans(int beans) {
        this.beans = beans;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProduct_info(String product_info) {
        this.product_info = product_info;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
