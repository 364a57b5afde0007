/*
 * Holds the full details of one order as plain data: amounts as doubles, times and ids as longs or
 * ints, status codes, text fields such as consignee and delivery details, one AfterSaleItem, and
 * lists of GiftItem and OrderDetailProductItem. Each getter returns its field directly and each
 * setter overwrites it, with no validation, copying or link between fields. Text fields start as
 * empty strings while the item and the two lists start as null. A reader must null-check the
 * object fields, but need not check the text ones unless a setter stored null.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AfterSaleItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.GiftItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderDetailProductItem;

import java.util.List;

public class OrderDetailsResponseEntity extends BaseResponseEntity {

    /**
     * Null until setAfterSale is called; callers must check it before use.
     */
    private AfterSaleItem afterSale;
    /**
     * Defaults to 0, which cannot be told apart from an explicitly stored zero.
     */
    private int appraise_star;
    /**
     * Each long time field here defaults to 0 and is stored exactly as given, with no unit
     * conversion in this class.
     */
    private long appraise_time;
    /**
     * Amounts are plain doubles with no rounding, so arithmetic on them can drift: 0.1 + 0.2
     * evaluates to 0.30000000000000004, and code that shows them must format them itself.
     */
    private double beans_price;
    private double card_id_discount;
    private long create_time;
    private double discount;
    /**
     * Null until set; setGiftList keeps the caller's list reference, so later changes to that list
     * are visible through getGiftList.
     */
    private List<GiftItem> giftList;
    /**
     * order_id and shop_id are long, while user_id is an int and so limited to 2147483647.
     */
    private long order_id;
    /**
     * order_status and state are two separate ints set independently; nothing here keeps them
     * consistent.
     */
    private int order_status;
    /**
     * Same reference and null rules as giftList.
     */
    private List<OrderDetailProductItem> prods;
    private long received_time;
    private long send_time;
    private long shop_id;
    private int state;
    private double sum_money;
    private double total_money;
    private int user_id;
    /**
     * Each String field from here on starts as an empty string, so its getter returns "" rather
     * than null until a setter stores a different value.
     */
    private String order_no = "";
    private String consignee_name = "";
    private String consignee_phone = "";
    private String consignee_address = "";
    private String shop_name = "";
    private String remark = "";
    private String card_id = "";
    private String delivery_id = "";
    private String delivery_company = "";
    private String appraise_note = "";
    private String appraise_img = "";
    private String consumer_head_img = "";
    private String consumer_name = "";
    private String farmer_reply = "";

    public AfterSaleItem getAfterSale() {
        return afterSale;
    }

    public String getAppraise_img() {
        return appraise_img;
    }

    public String getAppraise_note() {
        return appraise_note;
    }

    public int getAppraise_star() {
        return appraise_star;
    }

    public long getAppraise_time() {
        return appraise_time;
    }

    public double getBeans_price() {
        return beans_price;
    }

    public String getCard_id() {
        return card_id;
    }

    public double getCard_id_discount() {
        return card_id_discount;
    }

    public String getConsignee_address() {
        return consignee_address;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public String getConsignee_phone() {
        return consignee_phone;
    }

    public String getConsumer_head_img() {
        return consumer_head_img;
    }

    public String getConsumer_name() {
        return consumer_name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDelivery_company() {
        return delivery_company;
    }

    public String getDelivery_id() {
        return delivery_id;
    }

    public double getDiscount() {
        return discount;
    }

    public String getFarmer_reply() {
        return farmer_reply;
    }

    /**
     * Returns the stored list itself, possibly null; modifying it changes this object's state.
     */
    public List<GiftItem> getGiftList() {
        return giftList;
    }

    public long getOrder_id() {
        return order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public int getOrder_status() {
        return order_status;
    }

    public List<OrderDetailProductItem> getProds() {
        return prods;
    }

    public long getReceived_time() {
        return received_time;
    }

    public String getRemark() {
        return remark;
    }

    public long getSend_time() {
        return send_time;
    }

    public long getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public int getState() {
        return state;
    }

    /**
     * getSum_money and getTotal_money only return stored values; no computation happens on read.
     */
    public double getSum_money() {
        return sum_money;
    }

    public double getTotal_money() {
        return total_money;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setAfterSale(AfterSaleItem afterSale) {
        this.afterSale = afterSale;
    }

    public void setAppraise_img(String appraise_img) {
        this.appraise_img = appraise_img;
    }

    public void setAppraise_note(String appraise_note) {
        this.appraise_note = appraise_note;
    }

    public void setAppraise_star(int appraise_star) {
        this.appraise_star = appraise_star;
    }

    public void setAppraise_time(long appraise_time) {
        this.appraise_time = appraise_time;
    }

    public void setBeans_price(double beans_price) {
        this.beans_price = beans_price;
    }

    /**
     * No null check: passing null overwrites the empty-string default, and getCard_id then returns
     * null.
     */
    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setCard_id_discount(double card_id_discount) {
        this.card_id_discount = card_id_discount;
    }

    public void setConsignee_address(String consignee_address) {
        this.consignee_address = consignee_address;
    }

    public void setConsignee_name(String consignee_name) {
        this.consignee_name = consignee_name;
    }

    public void setConsignee_phone(String consignee_phone) {
        this.consignee_phone = consignee_phone;
    }

    public void setConsumer_head_img(String consumer_head_img) {
        this.consumer_head_img = consumer_head_img;
    }

    public void setConsumer_name(String consumer_name) {
        this.consumer_name = consumer_name;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDelivery_company(String delivery_company) {
        this.delivery_company = delivery_company;
    }

    public void setDelivery_id(String delivery_id) {
        this.delivery_id = delivery_id;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setFarmer_reply(String farmer_reply) {
        this.farmer_reply = farmer_reply;
    }

    public void setGiftList(List<GiftItem> giftList) {
        this.giftList = giftList;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    /**
     * Like the other String setters, this accepts null and stores it as is.
     */
    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setProds(List<OrderDetailProductItem> prods) {
        this.prods = prods;
    }

    public void setReceived_time(long received_time) {
        this.received_time = received_time;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * sum_money and total_money are set independently; this class never derives one from the other
     * or from discount.
     */
    public void setSum_money(double sum_money) {
        this.sum_money = sum_money;
    }

    public void setTotal_money(double total_money) {
        this.total_money = total_money;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
