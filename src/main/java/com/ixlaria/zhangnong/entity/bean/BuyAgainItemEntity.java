/*
 * Serializable item naming a product, its specs id and a quantity, all as numbers.
 */
package com.ixlaria.zhangnong.entity.bean;

import java.io.Serializable;

public class BuyAgainItemEntity implements Serializable {
    private int num;
    /**
     * Held as a long, while specsId and num are ints, so copying in from an int product id needs
     * no cast.
     */
    private long product_id;//产品id
    private int specsId;//规格类型

    public int getNum() {
        return num;
    }

    public long getProduct_id() {
        return product_id;
    }

    public int getSpecsId() {
        return specsId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }
}
