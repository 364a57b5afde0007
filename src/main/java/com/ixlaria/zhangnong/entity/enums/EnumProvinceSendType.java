/*
 * Holds two constants whose string values equal their own names, so getValue() and name() return
 * the same text.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 设置IS和OS表
 */
public enum EnumProvinceSendType {

    /**
     * 内部发货省份
     */
    IS("IS"),

    /**
     * 外部发货省份
     */
    OS("OS");

    private String value;

    EnumProvinceSendType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
