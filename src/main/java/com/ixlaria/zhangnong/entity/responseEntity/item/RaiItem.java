/*
 * Holds one item of this list type as plain fields with getters and setters. String fields start
 * as "" and price starts at 0.0. recommendItem links to a HomeRecommendItem and stays null until
 * set. No method transforms a value.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class RaiItem implements Serializable {
    /**
     * An int here, while most ids in these classes are long, so values beyond the int range do not
     * fit.
     */
    private int id;
    private String title = "";
    private String describe = "";
    private String img = "";
    private String province_type = "";
    /**
     * A double rather than the String used for price in ProductDetailItem and RecommendItem, so it
     * is subject to binary floating-point rounding.
     */
    private double price;
    private String province = "";
    private String rai_type = "";
    /**
     * Starts as "" and is stored and returned unchanged.
     */
    private String cdkey = "";
    /**
     * Null until setRecommendItem is called; the getter returns the same object, not a copy.
     */
    private HomeRecommendItem recommendItem;

    public String getCdkey() {
        return cdkey;
    }

    public String getDescribe() {
        return describe;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public double getPrice() {
        return price;
    }

    public String getProvince() {
        return province;
    }

    public String getProvince_type() {
        return province_type;
    }

    public String getRai_type() {
        return rai_type;
    }

    public HomeRecommendItem getRecommendItem() {
        return recommendItem;
    }

    public String getTitle() {
        return title;
    }

    public void setCdkey(String cdkey) {
        this.cdkey = cdkey;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvince_type(String province_type) {
        this.province_type = province_type;
    }

    public void setRai_type(String rai_type) {
        this.rai_type = rai_type;
    }

    public void setRecommendItem(HomeRecommendItem recommendItem) {
        this.recommendItem = recommendItem;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
