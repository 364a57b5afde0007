/*
 * Carries a new address as five strings plus the int state, all written only through setters.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 新增收货地址
 */
public class AddressAddRequestEntity extends BaseRequestEntity {
    /**
     * AddressUpdateRequestEntity extends this class, so any field added here also becomes part of
     * the update request.
     */
    private String user_id = "";
    private String token = "";
    private String name = "";
    private String phone = "";
    private String address = "";
    /**
     * An unset state stays 0, which is not the 1 the note marks. setState stores any int without
     * checking it.
     */
    private int state; //1: default address

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
