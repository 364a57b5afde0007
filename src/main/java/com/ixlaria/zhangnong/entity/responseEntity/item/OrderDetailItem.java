/*
 * Holds the full record of one order line as a mutable serializable bean: order and item numbers,
 * product and shop details, price and quantity, coupon fields, delivery, appraisal and reply text,
 * consignee data, timestamps and a nested SpecsItem. Every getter returns its field and every
 * setter overwrites it, so nothing here computes, checks or links values; product_sum_money, for
 * instance, is not derived from then_price and num. Strings read as "" until set, numbers as 0 and
 * specs as null.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class OrderDetailItem implements Serializable {
    private String appraise_img;
    private String appraise_note;
    private String appraise_star;
    /**
     * appraise_time, create_time, received_time, send_time and update_time are plain long values
     * with no unit or clock applied in this class; each stays 0 until its setter runs, so 0 is
     * what an unset time reads as.
     */
    private long appraise_time;
    private String card_id;
    /**
     * card_id_discount is a String in this class, while OrderItem keeps a field of the same name
     * as a double, so copying a value between the two needs an explicit parse or format.
     */
    private String card_id_discount;
    private String carousel_img;
    private long create_time;
    private String delivery_company;
    private String delivery_id;
    private String farmer_reply;
    private long first_type_id;
    private String first_type_name;
    private long id;
    private int num;
    /**
     * order_del and order_id are longs here, whereas OrderItem types order_id as a String, which
     * matters when mapping one record onto the other.
     */
    private long order_del;
    private long order_id;
    private String order_item_no;
    private String order_no;
    /**
     * order_status and state are separate ints; neither is read or set from the other, and both
     * start at 0.
     */
    private int order_status;
    private long product_id;
    private String product_img;
    private String product_name;
    /**
     * product_sum_money and then_price are binary doubles, so arithmetic on them can drift, e.g.
     * 0.1 + 0.2 gives 0.30000000000000004; sums built from them may need rounding before display
     * or comparison.
     */
    private double product_sum_money;
    private long received_time;
    private long send_time;
    private long shop_id;
    private String shop_name;
    /**
     * specs has no initializer and the constructor leaves it alone, so getSpecs returns null until
     * setSpecs is called.
     */
    private SpecsItem specs;
    /**
     * specsName is a plain string kept beside specs and specsId; setting any one of the three does
     * not update the others.
     */
    private String specsName;
    private int state;
    private double then_price;
    private long update_time;
    private String user_card_shop_id;
    private String user_id;
    /**
     * These six strings get "" from their declarations, which run before the constructor body; the
     * constructor blanks the other eighteen, so every String field of a new instance is "".
     */
    private String consumer_head_img = "";
    private String consumer_name = "";
    private String consignee_name = "";
    private String consignee_phone = "";
    private String consignee_address = "";
    private String remark = "";
    /**
     * hidden has no initializer and reads as the int default 0 until setHidden runs.
     */
    private int hidden;
    /**
     * The explicit 0 matches the default value of an int, so this initializer changes nothing at
     * run time.
     */
    private int specsId = 0;


    /**
     * Replaces the null default of eighteen String fields with "", so a new instance can be
     * displayed or concatenated without null values; a setter given null can still undo that for
     * any single field.
     */
    public OrderDetailItem() {
        this.shop_name = "";
        this.product_name = "";
        this.card_id = "";
        this.product_img = "";
        this.carousel_img = "";
        this.card_id_discount = "";
        this.user_id = "";
        this.order_item_no = "";
        this.first_type_name = "";
        this.user_card_shop_id = "";
        this.specsName = "";
        this.order_no = "";
        this.appraise_star = "";
        this.delivery_id = "";
        this.delivery_company = "";
        this.appraise_note = "";
        this.appraise_img = "";
        this.farmer_reply = "";
    }

    public String getAppraise_img() {
        return this.appraise_img;
    }

    public String getAppraise_note() {
        return this.appraise_note;
    }

    public String getAppraise_star() {
        return this.appraise_star;
    }

    public long getAppraise_time() {
        return this.appraise_time;
    }

    public String getCard_id() {
        return this.card_id;
    }

    public String getCard_id_discount() {
        return this.card_id_discount;
    }

    public String getCarousel_img() {
        return this.carousel_img;
    }

    public String getConsignee_address() {
        return this.consignee_address;
    }

    public String getConsignee_name() {
        return this.consignee_name;
    }

    public String getConsignee_phone() {
        return this.consignee_phone;
    }

    public String getConsumer_head_img() {
        return this.consumer_head_img;
    }

    public String getConsumer_name() {
        return this.consumer_name;
    }

    public long getCreate_time() {
        return this.create_time;
    }

    public String getDelivery_company() {
        return this.delivery_company;
    }

    public String getDelivery_id() {
        return this.delivery_id;
    }

    public String getFarmer_reply() {
        return this.farmer_reply;
    }

    public long getFirst_type_id() {
        return this.first_type_id;
    }

    public String getFirst_type_name() {
        return this.first_type_name;
    }

    public int getHidden() {
        return this.hidden;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Returns num exactly as stored; nothing in this class keeps it positive or ties it to
     * product_sum_money.
     */
    public int getNum() {
        return this.num;
    }

    public long getOrder_del() {
        return this.order_del;
    }

    public long getOrder_id() {
        return this.order_id;
    }

    public String getOrder_item_no() {
        return this.order_item_no;
    }

    public String getOrder_no() {
        return this.order_no;
    }

    public int getOrder_status() {
        return this.order_status;
    }

    public long getProduct_id() {
        return this.product_id;
    }

    public String getProduct_img() {
        return this.product_img;
    }

    public String getProduct_name() {
        return this.product_name;
    }

    /**
     * Returns the stored amount; it is not recomputed from then_price times num, e.g. then_price
     * 2.5 and num 4 do not make this 10.0 unless a caller set it so.
     */
    public double getProduct_sum_money() {
        return this.product_sum_money;
    }

    public long getReceived_time() {
        return this.received_time;
    }

    public String getRemark() {
        return this.remark;
    }

    public long getSend_time() {
        return this.send_time;
    }

    public long getShop_id() {
        return this.shop_id;
    }

    public String getShop_name() {
        return this.shop_name;
    }

    /**
     * Returns the stored SpecsItem reference itself, so changes made through it show up in this
     * record.
     */
    public SpecsItem getSpecs() {
        return this.specs;
    }

    public int getSpecsId() {
        return this.specsId;
    }

    public String getSpecsName() {
        return this.specsName;
    }

    /**
     * state is returned as set, independent of getOrder_status.
     */
    public int getState() {
        return this.state;
    }

    public double getThen_price() {
        return this.then_price;
    }

    public long getUpdate_time() {
        return this.update_time;
    }

    public String getUser_card_shop_id() {
        return this.user_card_shop_id;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setAppraise_img(String appraise_img) {
        this.appraise_img = appraise_img;
    }

    public void setAppraise_note(String appraise_note) {
        this.appraise_note = appraise_note;
    }

    public void setAppraise_star(String appraise_star) {
        this.appraise_star = appraise_star;
    }

    public void setAppraise_time(long appraise_time) {
        this.appraise_time = appraise_time;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setCard_id_discount(String card_id_discount) {
        this.card_id_discount = card_id_discount;
    }

    public void setCarousel_img(String carousel_img) {
        this.carousel_img = carousel_img;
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

    public void setFarmer_reply(String farmer_reply) {
        this.farmer_reply = farmer_reply;
    }

    public void setFirst_type_id(long first_type_id) {
        this.first_type_id = first_type_id;
    }

    public void setFirst_type_name(String first_type_name) {
        this.first_type_name = first_type_name;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOrder_del(long order_del) {
        this.order_del = order_del;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public void setOrder_item_no(String order_item_no) {
        this.order_item_no = order_item_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public void setProduct_img(String product_img) {
        this.product_img = product_img;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_sum_money(double product_sum_money) {
        this.product_sum_money = product_sum_money;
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

    /**
     * Stores the reference as given, null included, without copying it.
     */
    public void setSpecs(SpecsItem specs) {
        this.specs = specs;
    }

    /**
     * specsId is not checked against specs.getId or anything else here; the two can disagree.
     */
    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }

    public void setSpecsName(String specsName) {
        this.specsName = specsName;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setThen_price(double then_price) {
        this.then_price = then_price;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setUser_card_shop_id(String user_card_shop_id) {
        this.user_card_shop_id = user_card_shop_id;
    }

    /**
     * Accepts null, which replaces the "" default that the constructor put in place.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
