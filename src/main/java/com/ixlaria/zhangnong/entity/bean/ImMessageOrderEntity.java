/*
 * Serializable order summary of order number, status and product items, with a JSON form through
 * GsonUtils.
 */
package com.ixlaria.zhangnong.entity.bean;

import com.ixlaria.zhangnong.entity.responseEntity.item.OrderDetailProductItem;
import com.ixlaria.zhangnong.util.GsonUtils;

import java.io.Serializable;
import java.util.List;

public class ImMessageOrderEntity implements Serializable {
    private String order_no = "";
    private int order_status;
    /**
     * Null until setProds is called, so readers of getProds must handle null; the list is stored
     * as passed, not copied, so later changes by the caller show here.
     */
    private List<OrderDetailProductItem> prods;

    public String getOrder_no() {
        return order_no;
    }

    public int getOrder_status() {
        return order_status;
    }

    public List<OrderDetailProductItem> getProds() {
        return prods;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setProds(List<OrderDetailProductItem> prods) {
        this.prods = prods;
    }

    public String toJsonString() {
        return GsonUtils.toJson(this);
    }
}
