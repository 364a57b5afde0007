/*
 * Holds pageNum, shop_id and user_id as strings for a request built on BaseRequestEntity.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 店铺信息
 */
public class ShopDetailRequestEntity extends BaseRequestEntity {
    /**
     * Starts as the text "1" while both ids start empty, so an instance used without any setters
     * still carries page 1.
     */
    private String pageNum = "1";
    private String shop_id = "";
    private String user_id = "";//	用户id

    public String getPageNum() {
        return pageNum;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
