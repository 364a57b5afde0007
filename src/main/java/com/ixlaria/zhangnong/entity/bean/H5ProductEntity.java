/*
 * Serializable product summary holding the shop, product and specs ids plus the specs name, price,
 * product image and product name. Every field is a string that starts empty, so the getters return
 * non-null until a setter is given null.
 */
package com.ixlaria.zhangnong.entity.bean;

import java.io.Serializable;

public class H5ProductEntity implements Serializable {
    private String shop_id = "";
    private String product_id = "";
    private String specs_id = "";
    /**
     * Java serialization matches fields by name, so renaming one, including the camelCase specs
     * fields, stops older serialized objects from reading it back.
     */
    private String specsName = "";
    /**
     * Price kept as text, so no rounding or number check happens here and parsing is left to the
     * caller.
     */
    private String specsPrice = "";
    private String product_img = "";
    private String product_name = "";

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_img() {
        return product_img;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getSpecsName() {
        return specsName;
    }

    public String getSpecsPrice() {
        return specsPrice;
    }

    public String getSpecs_id() {
        return specs_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_img(String product_img) {
        this.product_img = product_img;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setSpecsName(String specsName) {
        this.specsName = specsName;
    }

    public void setSpecsPrice(String specsPrice) {
        this.specsPrice = specsPrice;
    }

    public void setSpecs_id(String specs_id) {
        this.specs_id = specs_id;
    }
}
