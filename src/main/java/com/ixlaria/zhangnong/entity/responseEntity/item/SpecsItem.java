/*
 * Holds, in one flat mutable object, a discount rule for a product (activity and rule ids, type
 * and state values, a condition amount, a discounted price and location fields) together with the
 * product specification it belongs to (image, name, price and ids). It also carries per-line
 * extras: a cost, a selected flag and gift details. Every String field starts as "" and the
 * numeric and boolean fields as zero or false, so an untouched object never returns null.
 * Accessors only read or store values, and the class derives no field from another.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * Describe:产品规格
 */

public class SpecsItem implements Serializable {
    /****************************** 优惠规则 *****************************/
    private int act_id; // 活动id
    private String act_type = ""; // 活动类型
    private String province_type = ""; // 地理位置类型
    private int rule_id; // 优惠规则id
    /**
     * Kept as a double so one field can hold either an amount or a count, as the existing comment
     * allows.
     */
    private double condition; // 优惠金额/优惠数量
    /**
     * Stored as given; the class never computes it from specsPrice or condition.
     */
    private double discount; // 优惠后的商品价格
    /**
     * rule_prod is an int while productId below is a long, and nothing here keeps the two equal.
     */
    private int rule_prod; // 商品id
    private int state; // 优惠规则状态
    /**
     * rule_state is a String kept apart from the int state above, and neither is updated from the
     * other.
     */
    private String rule_state = "";
    private String province = "";
    private String city = "";
    private String district = "";

    /****************************** 产品规格 ******************************/
    private String specsImg = "";
    private String specsName = "";
    /**
     * Specification id as an int, separate from the long productId and from rule_id.
     */
    private int id;
    private double specsPrice;
    private String prodName = "";
    private long productId;

    private double cost; // 利润
    /**
     * Defaults to false; the getter isSelected makes the JavaBeans property name "selected".
     */
    private boolean selected; // 是否选中
    /**
     * giftNum, giftSpecsName and giftSpecsImg are set independently, so a gift count of 0 can sit
     * beside a non-empty gift name.
     */
    private int giftNum; // 赠品数量
    private String giftSpecsName = "";
    private String giftSpecsImg = "";

    public int getAct_id() {
        return act_id;
    }

    public String getAct_type() {
        return act_type;
    }

    public String getCity() {
        return city;
    }

    public double getCondition() {
        return condition;
    }

    public double getCost() {
        return cost;
    }

    public double getDiscount() {
        return discount;
    }

    public String getDistrict() {
        return district;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getGiftSpecsImg() {
        return giftSpecsImg;
    }

    public String getGiftSpecsName() {
        return giftSpecsName;
    }

    public int getId() {
        return id;
    }

    public String getProdName() {
        return prodName;
    }

    public long getProductId() {
        return productId;
    }

    public String getProvince() {
        return province;
    }

    public String getProvince_type() {
        return province_type;
    }

    public int getRule_id() {
        return rule_id;
    }

    public int getRule_prod() {
        return rule_prod;
    }

    public String getRule_state() {
        return rule_state;
    }

    public String getSpecsImg() {
        return specsImg;
    }

    public String getSpecsName() {
        return specsName;
    }

    public double getSpecsPrice() {
        return specsPrice;
    }

    public int getState() {
        return state;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCondition(double condition) {
        this.condition = condition;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftSpecsImg(String giftSpecsImg) {
        this.giftSpecsImg = giftSpecsImg;
    }

    public void setGiftSpecsName(String giftSpecsName) {
        this.giftSpecsName = giftSpecsName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvince_type(String province_type) {
        this.province_type = province_type;
    }

    public void setRule_id(int rule_id) {
        this.rule_id = rule_id;
    }

    public void setRule_prod(int rule_prod) {
        this.rule_prod = rule_prod;
    }

    public void setRule_state(String rule_state) {
        this.rule_state = rule_state;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSpecsImg(String specsImg) {
        this.specsImg = specsImg;
    }

    public void setSpecsName(String specsName) {
        this.specsName = specsName;
    }

    public void setSpecsPrice(double specsPrice) {
        this.specsPrice = specsPrice;
    }

    public void setState(int state) {
        this.state = state;
    }
}
