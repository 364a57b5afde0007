package com.ixlaria.zhangnong.entity.bean;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * IM自定义消息基类: type is "product", "order" or "afterSalesApplication"; the subclasses add the body.
 */
public class ImMesageCustomBaseEntity extends BaseRequestEntity {
    private String type = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
