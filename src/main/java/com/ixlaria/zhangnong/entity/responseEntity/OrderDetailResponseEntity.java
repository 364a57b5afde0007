/*
 * Groups one AfterSaleItem and one OrderDetailItem as plain data behind getters and setters that
 * store and return the references without checks.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AfterSaleItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderDetailItem;

public class OrderDetailResponseEntity extends BaseResponseEntity {

    private AfterSaleItem afterSale;
    /**
     * Both fields are null until set; the underscore name is mirrored in getOrder_detail and
     * setOrder_detail, so the three names must change together.
     */
    private OrderDetailItem order_detail;

    public AfterSaleItem getAfterSale() {
        return afterSale;
    }

    public OrderDetailItem getOrder_detail() {
        return order_detail;
    }

    public void setAfterSale(AfterSaleItem afterSale) {
        this.afterSale = afterSale;
    }

    public void setOrder_detail(OrderDetailItem order_detail) {
        this.order_detail = order_detail;
    }
}
