/*
 * Custom message whose body carries product details, on top of what ImMesageCustomBaseEntity
 * holds.
 */
package com.ixlaria.zhangnong.entity.bean;

public class ImMesageProductCustomEntity extends ImMesageCustomBaseEntity {
    /**
     * Null until setBody is called.
     */
    private ImMessageProductEntity body;//商品信息

    public ImMessageProductEntity getBody() {
        return body;
    }

    public void setBody(ImMessageProductEntity body) {
        this.body = body;
    }
}
