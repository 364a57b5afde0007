/*
 * Maps integer coupon-kind codes to constants and back, including the negative -10 and the
 * catch-all 123.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 优惠券的类型
 */
public enum EnumCouponType {

    /**
     * 新人专享
     */
    NEWCOMER_TYPE(-10),

    /**
     * 通用
     */
    GENERAL_TYPE(0),

    /**
     * 单品
     */
    PRODUCT_TYPE(1),

    /**
     * 品类
     */
    KIND_TYPE(2),

    /**
     * 活动券
     */
    ACTIVITY_TYPE(3),

    /**
     * 其他
     */
    OTHER_TYPE(123);

    private int code;

    EnumCouponType(int code) {
        this.code = code;
    }

    /**
     * The codes are not contiguous: -10 and 0 to 3 have their own constants. Anything else, such
     * as -1 or 4, returns OTHER_TYPE, so null never comes back.
     */
    public static EnumCouponType getType(int code) {
        switch (code) {
            case -10:
                return NEWCOMER_TYPE;
            case 0:
                return GENERAL_TYPE;
            case 1:
                return PRODUCT_TYPE;
            case 2:
                return KIND_TYPE;
            case 3:
                return ACTIVITY_TYPE;
            default:
                return OTHER_TYPE;
        }
    }

    public int getCode() {
        return code;
    }
}
