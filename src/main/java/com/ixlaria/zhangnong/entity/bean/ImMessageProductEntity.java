/*
 * Serializable product card data for a message, with product and shop ids, name, image, price,
 * specs name and specs id, all strings starting empty. It can render itself as JSON through
 * GsonUtils, and ImMesageProductCustomEntity and IosImMesageProductCustomEntity both carry it.
 */
package com.ixlaria.zhangnong.entity.bean;

import com.ixlaria.zhangnong.util.GsonUtils;

import java.io.Serializable;

public class ImMessageProductEntity implements Serializable {
    private String product_id = "";
    private String product_name = "";
    private String img = "";
    /**
     * Price as text, so whatever format the sender used passes through unchanged.
     */
    private String price = "";
    /**
     * specsName is camelCase while the other fields use underscores; Java serialization matches
     * fields by name, so renaming either breaks reading older serialized objects.
     */
    private String specsName = "";
    private String shop_id = "";
    private String specs_id = "";

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getProduct_id() {
        return product_id;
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

    public String getSpecs_id() {
        return specs_id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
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

    public void setSpecs_id(String specs_id) {
        this.specs_id = specs_id;
    }

    public String toJsonString() {
        return GsonUtils.toJson(this);
    }
}
