/*
 * Holds shop_id, prod_id, a page number and userId, all strings, for a request built on
 * BaseRequestEntity.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 可参与优惠活动列表
 */
public class ShopCouponRequestEntity extends BaseRequestEntity {
    private String shop_id         = "";//	店铺ID
    private String prod_id         = "";//	商品ID
    /**
     * A String that defaults to "1", so the page travels as text and values passed to setPageNum
     * get no numeric check.
     */
    private String pageNum         = "1";

    public String getPageNum() {
        return pageNum;
    }

    public String getProd_id() {
        return prod_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Declared after the accessors but still initialised to empty at construction, because Java
     * runs field initialisers before any constructor body, wherever the fields appear. It is named
     * userId, not user_id like the other ids here.
     */
    private String userId         = "";//	用户ID
}
