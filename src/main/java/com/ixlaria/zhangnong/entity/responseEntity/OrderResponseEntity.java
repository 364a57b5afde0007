/*
 * Bundles an AfterSaleItem with a list of OrderProductItem entries as plain data, each field read
 * and replaced through one getter and one setter.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AfterSaleItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderProductItem;

import java.util.List;

public class OrderResponseEntity extends BaseResponseEntity {
    private AfterSaleItem afterSale;
    /**
     * Null until setOrderList runs; the setter keeps the caller's list reference rather than a
     * copy.
     */
    private List<OrderProductItem> orderList;

    public AfterSaleItem getAfterSale() {
        return afterSale;
    }

    public List<OrderProductItem> getOrderList() {
        return orderList;
    }

    public void setAfterSale(AfterSaleItem afterSale) {
        this.afterSale = afterSale;
    }

    public void setOrderList(List<OrderProductItem> orderList) {
        this.orderList = orderList;
    }
}
