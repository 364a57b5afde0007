/*
 * Serializable set of add-to-cart fields, all held as strings that start empty rather than null.
 */
package com.ixlaria.zhangnong.entity.bean;

import java.io.Serializable;

public class H5AddCartEntity implements Serializable {
    /**
     * The quantity is text here, so a caller must parse it before any arithmetic, and a
     * non-numeric value passes through unchecked.
     */
    private String num = "";
    private String product_id = "";
    private String source_id = "";
    private String specs_id = "";

    public String getNum() {
        return num;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getSource_id() {
        return source_id;
    }

    public String getSpecs_id() {
        return specs_id;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public void setSpecs_id(String specs_id) {
        this.specs_id = specs_id;
    }
}
