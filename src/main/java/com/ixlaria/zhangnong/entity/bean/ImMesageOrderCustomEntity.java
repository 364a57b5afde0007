/*
 * Custom message whose body carries order details, on top of what ImMesageCustomBaseEntity holds.
 */
package com.ixlaria.zhangnong.entity.bean;

public class ImMesageOrderCustomEntity extends ImMesageCustomBaseEntity {
    /**
     * Null until setBody is called.
     */
    private ImMessageOrderEntity body;//订单信息

    public ImMessageOrderEntity getBody() {
        return body;
    }

    public void setBody(ImMessageOrderEntity body) {
        this.body = body;
    }
}
