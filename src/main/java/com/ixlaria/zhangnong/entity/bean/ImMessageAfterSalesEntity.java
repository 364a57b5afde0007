/*
 * Serializable after-sales record for a message: quantity, order description, title and item id,
 * total price, product and specs ids and names, product image and after-sales number. It can
 * render itself as JSON through GsonUtils.
 */
package com.ixlaria.zhangnong.entity.bean;

import com.ixlaria.zhangnong.util.GsonUtils;

import java.io.Serializable;

public class ImMessageAfterSalesEntity implements Serializable {
    private int num;//新建订单Num
    /**
     * order_desc and order_title have no initializer, so they stay null until set, unlike the
     * empty-string fields below.
     */
    private String order_desc;//订单描述
    private int order_item_id;//订单ID
    private String order_title;//订单标题
    /**
     * Total held as a double, so binary floating point may not store amounts such as 0.1 exactly;
     * format it before display.
     */
    private double price;//订单合计价格
    /**
     * An int here, while BuyAgainItemEntity holds its product id as a long, so copying from that
     * one into this one needs a narrowing cast.
     */
    private int product_id;//产品id
    private int specsId;//规格类型
    private String product_name = "";//产品名称
    private String specs_name = "";//选择规格
    private String img = "";//产品图
    private String order_item_no = "";//售后单号

    public String getImg() {
        return img;
    }

    public int getNum() {
        return num;
    }

    public String getOrder_desc() {
        return order_desc;
    }

    public int getOrder_item_id() {
        return order_item_id;
    }

    public String getOrder_item_no() {
        return order_item_no;
    }

    public String getOrder_title() {
        return order_title;
    }

    public double getPrice() {
        return price;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getSpecsId() {
        return specsId;
    }

    public String getSpecs_name() {
        return specs_name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOrder_desc(String order_desc) {
        this.order_desc = order_desc;
    }

    public void setOrder_item_id(int order_item_id) {
        this.order_item_id = order_item_id;
    }

    public void setOrder_item_no(String order_item_no) {
        this.order_item_no = order_item_no;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }

    public void setSpecs_name(String specs_name) {
        this.specs_name = specs_name;
    }

    /**
     * Reflects the values at call time, so set the fields first.
     */
    public String toJsonString() {
        return GsonUtils.toJson(this);
    }
}
