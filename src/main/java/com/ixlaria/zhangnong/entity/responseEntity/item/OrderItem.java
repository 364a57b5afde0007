/*
 * Holds one ordered product as listed inside an order, as a mutable serializable bean: identifiers
 * for order, item, product, shop, user and type, display strings, quantity, two price fields, a
 * coupon discount, status codes and spec data. Getters and setters copy single fields in and out
 * with no checks, conversion or computed values. OrderProductItem groups a list of these under one
 * shop and order.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class OrderItem implements Serializable {
    /**
     * card_id_discount is a double here, unlike the String of the same name in OrderDetailItem,
     * and it starts at 0.0.
     */
    private double card_id_discount;
    private String card_id;
    private String delivery_id;
    private String first_type_name;
    private String img;
    /**
     * order_id is a String here and a long in OrderDetailItem; type_id is likewise a String, while
     * first_type_id is a long.
     */
    private String order_id;
    private String order_item_no;
    private String p_type;
    private String product_name;
    private String remark;
    private String shop_name;
    private String specsName;
    private String specsType;
    private String type_id;
    private String user_card_shop_id;
    private String user_id;
    private long first_type_id;
    private long id;
    private int num;
    private long order_del;
    /**
     * order_status and status are separate ints with no link between them; both read 0 until set.
     */
    private int order_status;
    /**
     * price and then_price are two independent doubles; no method derives one from the other, and
     * each reads 0.0 until its own setter runs.
     */
    private double price;
    private long product_id;
    private long shop_id;
    private int specsId;
    private int status;
    private double then_price;

    /**
     * Blanks thirteen strings to "" and sets specsType and p_type to "1", so every String field
     * starts non-null; a new OrderItem therefore gives getSpecsType() "1" but getSpecsName() "".
     */
    public OrderItem() {
        this.card_id = "";
        this.delivery_id = "";
        this.first_type_name = "";
        this.type_id = "";
        this.img = "";
        this.order_id = "";
        this.order_item_no = "";
        this.product_name = "";
        this.shop_name = "";
        this.user_card_shop_id = "";
        this.user_id = "";
        this.specsName = "";
        this.specsType = "1";
        this.p_type = "1";
        this.remark = "";
    }

    public String getCard_id() {
        return this.card_id;
    }

    public double getCard_id_discount() {
        return this.card_id_discount;
    }

    public String getDelivery_id() {
        return this.delivery_id;
    }

    public long getFirst_type_id() {
        return this.first_type_id;
    }

    public String getFirst_type_name() {
        return this.first_type_name;
    }

    public long getId() {
        return this.id;
    }

    public String getImg() {
        return this.img;
    }

    public int getNum() {
        return this.num;
    }

    public long getOrder_del() {
        return this.order_del;
    }

    public String getOrder_id() {
        return this.order_id;
    }

    public String getOrder_item_no() {
        return this.order_item_no;
    }

    public int getOrder_status() {
        return this.order_status;
    }

    public String getP_type() {
        return this.p_type;
    }

    public double getPrice() {
        return this.price;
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

    public long getShop_id() {
        return this.shop_id;
    }

    public String getShop_name() {
        return this.shop_name;
    }

    public int getSpecsId() {
        return this.specsId;
    }

    public String getSpecsName() {
        return this.specsName;
    }

    public String getSpecsType() {
        return this.specsType;
    }

    public int getStatus() {
        return this.status;
    }

    public double getThen_price() {
        return this.then_price;
    }

    public String getType_id() {
        return this.type_id;
    }

    public String getUser_card_shop_id() {
        return this.user_card_shop_id;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    /**
     * Takes a double, so a discount that arrives as text must be parsed first, e.g. "5.5" into
     * 5.5.
     */
    public void setCard_id_discount(double card_id_discount) {
        this.card_id_discount = card_id_discount;
    }

    public void setDelivery_id(String delivery_id) {
        this.delivery_id = delivery_id;
    }

    public void setFirst_type_id(long first_type_id) {
        this.first_type_id = first_type_id;
    }

    public void setFirst_type_name(String first_type_name) {
        this.first_type_name = first_type_name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOrder_del(long order_del) {
        this.order_del = order_del;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_item_no(String order_item_no) {
        this.order_item_no = order_item_no;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setP_type(String p_type) {
        this.p_type = p_type;
    }

    /**
     * Stores the price exactly as passed, with no rounding or range check.
     */
    public void setPrice(double price) {
        this.price = price;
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

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }

    public void setSpecsName(String specsName) {
        this.specsName = specsName;
    }

    public void setSpecsType(String specsType) {
        this.specsType = specsType;
    }

    /**
     * status is overwritten directly and does not change order_status.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setThen_price(double then_price) {
        this.then_price = then_price;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setUser_card_shop_id(String user_card_shop_id) {
        this.user_card_shop_id = user_card_shop_id;
    }

    /**
     * Accepts null, which replaces the "" default set in the constructor.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
