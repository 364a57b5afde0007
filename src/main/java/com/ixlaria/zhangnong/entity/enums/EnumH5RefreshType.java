/*
 * Maps integer codes 1 to 3 for refreshable H5 page data to constants and back, with 100 as the
 * catch-all.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 更新H5页面数据的类型
 */
public enum EnumH5RefreshType {

    /**
     * 更新H5页面豆子数目
     */
    BEAN_TYPE(1),

    /**
     * 更新H5页面购物车数目
     */
    CART_TYPE(2),

    /**
     * 更新H5页面优惠券数目
     */
    COUPON_TYPE(3),

    /**
     * 其他
     */
    OTHER_TYPE(100);

    private int code;

    EnumH5RefreshType(int code) {
        this.code = code;
    }

    /**
     * Any code other than 1, 2 or 3, for example 0, returns OTHER_TYPE rather than null.
     */
    public static EnumH5RefreshType getType(int code) {
        switch (code) {

            case 1:
                return BEAN_TYPE;
            case 2:
                return CART_TYPE;
            case 3:
                return COUPON_TYPE;
            default:
                return OTHER_TYPE;
        }
    }

    public int getCode() {
        return code;
    }
}
