/*
 * Describes one product line inside an order detail as a mutable serializable bean: product id and
 * name, image, quantity, price at purchase, spec id, name and type, status and remark. Accessors
 * pass values straight through with no checks.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class OrderDetailProductItem implements Serializable {
    private String carousel_img;
    private long id;
    private int num;
    private String p_type;
    private long product_id;
    private String product_name;
    private String remark;
    private int specsId;
    /**
     * specsType and p_type are Strings that the constructor sets to "1", not "", so a new instance
     * reports "1" for both until a setter replaces them.
     */
    private String specsType;
    private String specs_name;
    private int status;
    private double then_price;

    /**
     * Apart from those two, the other four strings start as ""; numeric fields keep their default,
     * so a fresh instance has getNum() 0 and getThen_price() 0.0.
     */
    public OrderDetailProductItem() {
        this.product_name = "";
        this.specs_name = "";
        this.specsType = "1";
        this.carousel_img = "";
        this.p_type = "1";
        this.remark = "";
    }

    public String getCarousel_img() {
        return this.carousel_img;
    }

    public long getId() {
        return this.id;
    }

    public int getNum() {
        return this.num;
    }

    public String getP_type() {
        return this.p_type;
    }

    public long getProduct_id() {
        return this.product_id;
    }

    public String getProduct_name() {
        return this.product_name;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getSpecsId() {
        return this.specsId;
    }

    public String getSpecsType() {
        return this.specsType;
    }

    public String getSpecs_name() {
        return this.specs_name;
    }

    public int getStatus() {
        return this.status;
    }

    public double getThen_price() {
        return this.then_price;
    }

    public void setCarousel_img(String carousel_img) {
        this.carousel_img = carousel_img;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setP_type(String p_type) {
        this.p_type = p_type;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }

    public void setSpecsType(String specsType) {
        this.specsType = specsType;
    }

    public void setSpecs_name(String specs_name) {
        this.specs_name = specs_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * then_price is stored as given; nothing here multiplies it by num or rounds it, so any line
     * total has to be computed outside this class.
     */
    public void setThen_price(double then_price) {
        this.then_price = then_price;
    }
}
