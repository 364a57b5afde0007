/*
 * Serializable description of one product specs choice, its product and specs ids, image, name and
 * price, all strings starting empty. It can render itself as JSON through GsonUtils.
 */
package com.ixlaria.zhangnong.entity.bean;

import com.ixlaria.zhangnong.util.GsonUtils;

import java.io.Serializable;

public class H5SpecsEntity implements Serializable {
    private String product_id = "";
    private String specs_id = "";
    private String specsImg = "";
    private String specsName = "";
    /**
     * Price text is stored as given; nothing here checks that it is numeric.
     */
    private String specsPrice = "";

    public String getProduct_id() {
        return product_id;
    }

    public String getSpecsImg() {
        return specsImg;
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

    public void setSpecsImg(String specsImg) {
        this.specsImg = specsImg;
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

    /**
     * Reflects the field values at call time, so call it after all setters have run.
     */
    public String toJsonString() {
        return GsonUtils.toJson(this);
    }
}
