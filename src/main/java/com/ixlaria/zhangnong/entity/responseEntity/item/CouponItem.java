/*
 * Holds one coupon record: string ids for card, user, product and classification, a long shop_id
 * with shop_name, int card_type and status, four long times, double limit_price and discount, a
 * note, and two flags, select and canUse. No method computes or checks these values, and each
 * field is set and read only through its own getter and setter. Rules such as start_time coming
 * before end_time, or a discount staying under limit_price, are therefore left to whoever fills
 * the item.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * 优惠券list item
 */

public class CouponItem implements Serializable {
    /**
     * These four ids are strings that start as "", while shop_id is a long that starts at 0, so
     * the string ids must be compared with equals, not ==.
     */
    private String card_id = "";
    private String note = "";
    private String shop_name = "";
    private String user_id = "";
    private String prod_id = "";
    private String classify_id = "";
    private long shop_id;
    private int card_type;
    /**
     * These four times are bare longs with no unit attached, so a check such as start_time <= now
     * <= end_time only holds if now uses the same unit the values were set in.
     */
    private long end_time;
    private long start_time;
    private long get_time;
    /**
     * limit_price and discount are doubles that start at 0.0, so an item whose setters were never
     * called reports a discount of 0.0.
     */
    private double limit_price;
    private double discount;
    private long update_time;
    private int status;

    /**
     * select starts false explicitly, and canUse is a primitive boolean with no initializer, so it
     * also starts false; both change only through their setters.
     */
    private boolean select = false;
    private boolean canUse;

    public String getCard_id() {
        return card_id;
    }

    public int getCard_type() {
        return card_type;
    }

    public String getClassify_id() {
        return classify_id;
    }

    public double getDiscount() {
        return discount;
    }

    public long getEnd_time() {
        return end_time;
    }

    public long getGet_time() {
        return get_time;
    }

    public double getLimit_price() {
        return limit_price;
    }

    public String getNote() {
        return note;
    }

    public String getProd_id() {
        return prod_id;
    }

    public long getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public long getStart_time() {
        return start_time;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public boolean isSelect() {
        return select;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setGet_time(long get_time) {
        this.get_time = get_time;
    }

    public void setLimit_price(double limit_price) {
        this.limit_price = limit_price;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
