/*
 * One address entry with an int id, receiver name, phone, address text and a state flag, all
 * read-only; the class is Serializable, so it can go through Java serialization as a whole.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressItem implements Serializable {
    private int id;
    private String name = "";
    private String phone = "";
    private String address = "";
    private int state; //1: default address

    public String getAddress() {
        return address;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getState() {
        return state;
    }
}
