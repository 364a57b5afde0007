/*
 * Carries the identifiers and quantity of one product line as a mutable serializable bean, pairing
 * string shop, product and classify ids with a numeric specsId and num. Accessors store and return
 * fields unchanged.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class OrderCouponParmItem implements Serializable {
    private String classify_id;
    private int num;
    private String product_id;
    private String shop_id;
    private int specsId;

    /**
     * The three string ids start as "" rather than null, while num and specsId start at 0; a
     * setter given null can still put null back.
     */
    public OrderCouponParmItem() {
        this.shop_id = "";
        this.product_id = "";
        this.classify_id = "";
    }

    public String getClassify_id() {
        return this.classify_id;
    }

    public int getNum() {
        return this.num;
    }

    public String getProduct_id() {
        return this.product_id;
    }

    public String getShop_id() {
        return this.shop_id;
    }

    public int getSpecsId() {
        return this.specsId;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }
}
