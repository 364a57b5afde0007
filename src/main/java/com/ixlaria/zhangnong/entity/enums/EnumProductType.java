/*
 * Tags each product kind with a digit string rather than an int, and offers no lookup from that
 * string back to a constant.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 商品类型
 */
public enum EnumProductType {

    /**
     * 普通商品
     */
    GENERAL_PRODUCT_TYPE("1"),

    /**
     * 地标区域内商品
     */
    LOCAL_PRODUCT_TYPE("2");

    private String value;

    EnumProductType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
