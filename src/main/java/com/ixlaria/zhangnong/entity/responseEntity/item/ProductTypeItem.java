/*
 * Holds one product category entry as plain fields with getters and setters. The String fields
 * start as "", the booleans start false and parent_id starts at 0. Beside the category data it
 * carries couponCenter, classify_id and keyword, and nothing here ties their values to the
 * category fields. No method does more than read or write one field.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class ProductTypeItem implements Serializable {
    private long id;
    private String img = "";
    private String name = "";
    /**
     * A raw int with default 0; no meaning for particular values is checked in this class.
     */
    private int state;
    private int order_num;
    private long create_time;
    private long update_time;
    /**
     * Explicit 0, the same value Java would give, so an unset parent reads as 0.
     */
    private long parent_id = 0;
    private boolean allType = false;
    private boolean select = false;

    /**
     * Starts false and is only read through isCouponCenter.
     */
    private boolean couponCenter = false;
    /**
     * Kept as a String that starts as "", unlike the long id of this class, so callers convert it
     * if they need a number.
     */
    private String classify_id = "";    //分类id
    /**
     * Starts as ""; this class does not trim or check it.
     */
    private String keyword = "";    //搜索关键词

    public String getClassify_id() {
        return classify_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getName() {
        return name;
    }

    public int getOrder_num() {
        return order_num;
    }

    public long getParent_id() {
        return parent_id;
    }

    public int getState() {
        return state;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public boolean isAllType() {
        return allType;
    }

    public boolean isCouponCenter() {
        return couponCenter;
    }

    public boolean isSelect() {
        return select;
    }

    public void setAllType(boolean allType) {
        this.allType = allType;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }

    public void setCouponCenter(boolean couponCenter) {
        this.couponCenter = couponCenter;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
