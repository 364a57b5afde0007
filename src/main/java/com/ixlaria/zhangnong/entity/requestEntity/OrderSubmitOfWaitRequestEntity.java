/*
 * Holds what a pending order needs for submission: the user id and token, an id_in value, the
 * receiver's name, phone and address, a card id, a remark and a beans count. Only the token and
 * user id can be read back.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 待付款订单提交
 */
public class OrderSubmitOfWaitRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String id_in = "";
    private String name = "";
    private String phone = "";
    private String address = "";
    private String card_id = "";
    private String remark = "";
    /**
     * Left unset, beans stays 0, and every string field stays empty rather than null.
     */
    private int beans;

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

    public void setId_in(String id_in) {
        this.id_in = id_in;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
