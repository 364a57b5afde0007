/*
 * Describes one product entry of a listing as a mutable serializable bean: ids for the product,
 * shop, type and parent type, name, introduction, origin province and city, thumbnail, spec id,
 * image and price, tag list, state codes and a virtual count. Each accessor returns or replaces
 * one field, and nothing is derived from other fields.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;
import java.util.List;

public class PlaceInsideItem implements Serializable {
    private String act_type;
    private long id;
    private String introduction;
    /**
     * is_ems is an int rather than a boolean; the class attaches no meaning to its values, and it
     * starts at 0.
     */
    private int is_ems;
    /**
     * itemType is a plain int starting at 0, and its setter enforces no range.
     */
    private int itemType;
    private String name;
    private String p_type;
    private long parent_type_id;
    private String production_city;
    private String production_province;
    /**
     * rule_state is a String while state is an int; the two are stored separately and neither
     * updates the other.
     */
    private String rule_state;
    private long shop_id;
    private int specsId;
    private String specsImg;
    /**
     * specsPrice is stored as a binary double, so values like 0.1 are approximate and may need
     * rounding for display.
     */
    private double specsPrice;
    private int state;
    /**
     * tags is null on a new instance, and getTags returns the stored list itself, so edits through
     * it change this object's list.
     */
    private List<HomeRecommendTagItem> tags;
    private String thumbnail;
    private long type_id;
    private String type_name;
    /**
     * virtual_num is independent of every other field; nothing here adds it to or compares it with
     * another count.
     */
    private int virtual_num;

    /**
     * Sets all ten String fields to "" so none start null, while numeric fields stay 0 and tags
     * stays null; p_type starts as "" here, unlike the "1" default in OrderItem and
     * OrderDetailProductItem.
     */
    public PlaceInsideItem() {
        this.name = "";
        this.introduction = "";
        this.production_province = "";
        this.production_city = "";
        this.type_name = "";
        this.specsImg = "";
        this.thumbnail = "";
        this.p_type = "";
        this.act_type = "";
        this.rule_state = "";
    }

    public String getAct_type() {
        return this.act_type;
    }

    public long getId() {
        return this.id;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public int getIs_ems() {
        return this.is_ems;
    }

    public int getItemType() {
        return this.itemType;
    }

    public String getName() {
        return this.name;
    }

    public String getP_type() {
        return this.p_type;
    }

    public long getParent_type_id() {
        return this.parent_type_id;
    }

    public String getProduction_city() {
        return this.production_city;
    }

    public String getProduction_province() {
        return this.production_province;
    }

    public String getRule_state() {
        return this.rule_state;
    }

    public long getShop_id() {
        return this.shop_id;
    }

    public int getSpecsId() {
        return this.specsId;
    }

    public String getSpecsImg() {
        return this.specsImg;
    }

    public double getSpecsPrice() {
        return this.specsPrice;
    }

    public int getState() {
        return this.state;
    }

    public List<HomeRecommendTagItem> getTags() {
        return this.tags;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public long getType_id() {
        return this.type_id;
    }

    public String getType_name() {
        return this.type_name;
    }

    public int getVirtual_num() {
        return this.virtual_num;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIs_ems(int is_ems) {
        this.is_ems = is_ems;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setP_type(String p_type) {
        this.p_type = p_type;
    }

    public void setParent_type_id(long parent_type_id) {
        this.parent_type_id = parent_type_id;
    }

    public void setProduction_city(String production_city) {
        this.production_city = production_city;
    }

    public void setProduction_province(String production_province) {
        this.production_province = production_province;
    }

    public void setRule_state(String rule_state) {
        this.rule_state = rule_state;
    }

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }

    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }

    public void setSpecsImg(String specsImg) {
        this.specsImg = specsImg;
    }

    public void setSpecsPrice(double specsPrice) {
        this.specsPrice = specsPrice;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Stores the list reference as given, null included, without copying it.
     */
    public void setTags(List<HomeRecommendTagItem> tags) {
        this.tags = tags;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType_id(long type_id) {
        this.type_id = type_id;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    /**
     * Overwrites the count with whatever int is passed, negative values included.
     */
    public void setVirtual_num(int virtual_num) {
        this.virtual_num = virtual_num;
    }
}
