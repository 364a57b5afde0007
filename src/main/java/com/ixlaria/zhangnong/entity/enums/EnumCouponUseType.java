/*
 * Maps integer coupon usage states 1 to 3 to constants and back, with 10 as the catch-all.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 设置优惠券的使用情况
 */
public enum EnumCouponUseType {

    /**
     * 未使用
     */
    UNUSED_TYPE(1),

    /**
     * 已过期
     */
    EXPIRED_TYPE(2),

    /**
     * 已使用
     */
    USED_TYPE(3),

    /**
     * 其他
     */
    OTHER_TYPE(10);

    private int code;

    EnumCouponUseType(int code) {
        this.code = code;
    }

    /**
     * Any code outside 1 to 3, such as 0, returns OTHER_TYPE. getType(10) also reaches it through
     * the default branch.
     */
    public static EnumCouponUseType getType(int code) {
        switch (code) {

            case 1:
                return UNUSED_TYPE;
            case 2:
                return EXPIRED_TYPE;
            case 3:
                return USED_TYPE;
            default:
                return OTHER_TYPE;
        }
    }

    public int getCode() {
        return code;
    }
}
