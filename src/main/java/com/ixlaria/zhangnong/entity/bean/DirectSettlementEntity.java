/*
 * Plain holder pairing an id and a farmer id with product info and one chosen specs item, set and
 * read through its accessors.
 */
package com.ixlaria.zhangnong.entity.bean;

import com.ixlaria.zhangnong.entity.responseEntity.item.DirectProductInfoItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.SpecsItem;

public class DirectSettlementEntity {
    private int id;
    private int farmer_id;
    /**
     * Stays null until setProductInfo is called, and specs likewise until setSpecs, so callers of
     * the getters must handle null.
     */
    private DirectProductInfoItem productInfo;
    private SpecsItem specs;
    /**
     * Starts as an empty string, unlike the object fields, so getName returns non-null unless
     * setName is given null.
     */
    private String name = "";

    public int getFarmer_id() {
        return farmer_id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DirectProductInfoItem getProductInfo() {
        return productInfo;
    }

    public SpecsItem getSpecs() {
        return specs;
    }

    public void setFarmer_id(int farmer_id) {
        this.farmer_id = farmer_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductInfo(DirectProductInfoItem productInfo) {
        this.productInfo = productInfo;
    }

    public void setSpecs(SpecsItem specs) {
        this.specs = specs;
    }
}
