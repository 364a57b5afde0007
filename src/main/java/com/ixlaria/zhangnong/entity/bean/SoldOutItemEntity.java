/*
 * Holds the image and name of one sold-out product; both default to empty strings, so the getters
 * return non-null unless a setter was given null.
 */
package com.ixlaria.zhangnong.entity.bean;

/**
 * 已售罄商品
 */
public class SoldOutItemEntity {
    private String img = "";
    private String product_name = "";

    public String getImg() {
        return img;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
