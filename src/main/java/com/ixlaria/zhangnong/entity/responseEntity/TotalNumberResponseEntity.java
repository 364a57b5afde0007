/*
 * Response type that adds an integer total and a protocol_rules string to BaseResponseEntity, read
 * and written through plain accessors.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * @描述 返回各类消息数量实体
 */
public class TotalNumberResponseEntity extends BaseResponseEntity {
    private int total;//类型总数
    /**
     * Starts empty rather than null, so getProtocol_rules returns a non-null string until a setter
     * stores null; total defaults to 0.
     */
    private String protocol_rules = "";//协议规则

    public String getProtocol_rules() {
        return protocol_rules;
    }

    public int getTotal() {
        return total;
    }

    public void setProtocol_rules(String protocol_rules) {
        this.protocol_rules = protocol_rules;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
