/*
 * Serializable pair of a long product id and an int spec id, each with a plain getter and setter.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * @描述 购物车产品id
 */
public class CartProductParmItem implements Serializable {
    private long product_id;//产品id
    /**
     * Both fields default to 0 until set, so an unfilled item names product 0 with spec 0.
     */
    private int specsId;//当前产品所选的规格id

    public long getProduct_id() {
        return product_id;
    }

    public int getSpecsId() {
        return specsId;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }
}
