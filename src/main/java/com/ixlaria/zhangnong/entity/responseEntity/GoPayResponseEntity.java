/*
 * Holds the data returned when an order is submitted: contact strings, the ordered products, gifts
 * and several numeric amounts. The four text fields start as "" and both lists start null, while
 * the numeric fields start at 0 or 0.0. No field is derived from another here, so orderTotalPrice
 * is stored as received and is not recomputed from orderList, discount, v_ratio or u_beans, and
 * the values can disagree if a caller changes one without the others.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.GiftItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderProductItem;

import java.util.List;

/**
 * 提交订单接口
 */
public class GoPayResponseEntity extends BaseResponseEntity {
    private String name = "";
    private String phone = "";
    private String address = "";
    private String remark = "";
    /**
     * Null until setOrderList runs; the setter keeps the caller's list, so later changes to that
     * list show through getOrderList.
     */
    private List<OrderProductItem> orderList;
    private double v_ratio;
    private double discount;
    /**
     * An int, unlike the double amounts around it, so a fractional value cannot be held here.
     */
    private int u_beans;
    private double orderTotalPrice;
    private List<GiftItem> giftList;

    public String getAddress() {
        return address;
    }

    public double getDiscount() {
        return discount;
    }

    public List<GiftItem> getGiftList() {
        return giftList;
    }

    public String getName() {
        return name;
    }

    public List<OrderProductItem> getOrderList() {
        return orderList;
    }

    public double getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public int getU_beans() {
        return u_beans;
    }

    public double getV_ratio() {
        return v_ratio;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setGiftList(List<GiftItem> giftList) {
        this.giftList = giftList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderList(List<OrderProductItem> orderList) {
        this.orderList = orderList;
    }

    public void setOrderTotalPrice(double orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setU_beans(int u_beans) {
        this.u_beans = u_beans;
    }

    public void setV_ratio(double v_ratio) {
        this.v_ratio = v_ratio;
    }
}
