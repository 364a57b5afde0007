/*
 * Holds an after-sale application: the item it concerns, an int type, a text explanation and an
 * image string, plus user_id and token. item_id is the only field with a getter.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 申请售后
 */
public class AfterSaleRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String item_id = "";
    /**
     * type is 0 until setType is called, and setType passes any int through without checking it
     * against the known codes.
     */
    private int type; //EnumAfterSaleType code
    private String expound = "";
    private String img = "";

    public String getItem_id() {
        return item_id;
    }

    public void setExpound(String expound) {
        this.expound = expound;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
