/*
 * Custom message whose body carries after-sales details, on top of what ImMesageCustomBaseEntity
 * holds.
 */
package com.ixlaria.zhangnong.entity.bean;

public class ImMesageAfterSalesCustomEntity extends ImMesageCustomBaseEntity {
    /**
     * Null until setBody is called.
     */
    private ImMessageAfterSalesEntity body;//订单信息

    public ImMessageAfterSalesEntity getBody() {
        return body;
    }

    public void setBody(ImMessageAfterSalesEntity body) {
        this.body = body;
    }
}
