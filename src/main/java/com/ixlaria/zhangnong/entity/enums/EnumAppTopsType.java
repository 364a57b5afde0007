/*
 * Gives each popup kind a one-letter string value. No method maps a letter back to a constant.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * app弹窗类型
 */
public enum EnumAppTopsType {

    /**
     * 首页弹窗
     */
    HOME_POPUP("A"),

    /**
     * 进入商品对话页面后弹窗
     */
    PRODUCT_MESSAGE_POPUP("B"),

    /**
     * 进入商品详情页面后弹窗
     */
    PRODUCT_PAGE_POPUP("C");

    private String value;

    EnumAppTopsType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
