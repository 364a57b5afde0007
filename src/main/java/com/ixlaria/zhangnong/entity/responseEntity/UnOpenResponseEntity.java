/*
 * Response type adding two strings, bg_img and protocol_rules, to BaseResponseEntity, handled by
 * plain getters and setters.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * @描述 消息页面未开通时背景图
 */
public class UnOpenResponseEntity extends BaseResponseEntity {
    /**
     * Both strings start empty rather than null, so the getters never return null unless a setter
     * is passed null.
     */
    private String bg_img = "";//背景图
    private String protocol_rules = "";//协议规则

    public String getBg_img() {
        return bg_img;
    }

    public String getProtocol_rules() {
        return protocol_rules;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public void setProtocol_rules(String protocol_rules) {
        this.protocol_rules = protocol_rules;
    }
}
