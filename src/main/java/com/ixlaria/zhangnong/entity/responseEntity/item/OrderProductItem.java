/*
 * Groups the OrderItem entries of one order under its shop, as a mutable serializable bean with an
 * order id, status, shop id and name, item type, total price and an optional AfterSaleItem.
 * Accessors only store and return references and values.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;
import java.util.List;

public class OrderProductItem implements Serializable {
    private AfterSaleItem afterSale;
    private int itemType;
    private String order_id;
    private int order_status;
    private List<OrderItem> products;
    private long shop_id;
    private String shop_name;
    /**
     * totalPrice holds only what setTotalPrice stored; it is not summed from products, so changing
     * the list leaves it as it was.
     */
    private double totalPrice;

    /**
     * Only order_id and shop_name are defaulted to ""; afterSale and products stay null, so a new
     * instance returns null from getAfterSale and getProducts.
     */
    public OrderProductItem() {
        this.order_id = "";
        this.shop_name = "";
    }

    public AfterSaleItem getAfterSale() {
        return this.afterSale;
    }

    public int getItemType() {
        return this.itemType;
    }

    public String getOrder_id() {
        return this.order_id;
    }

    public int getOrder_status() {
        return this.order_status;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this object.
     */
    public List<OrderItem> getProducts() {
        return this.products;
    }

    public long getShop_id() {
        return this.shop_id;
    }

    public String getShop_name() {
        return this.shop_name;
    }

    public double getTotalPrice() {
        return this.totalPrice;
    }

    public void setAfterSale(AfterSaleItem afterSale) {
        this.afterSale = afterSale;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setProducts(List<OrderItem> products) {
        this.products = products;
    }

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
