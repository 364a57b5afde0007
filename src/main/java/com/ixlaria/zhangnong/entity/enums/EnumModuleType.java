/*
 * Maps integer module codes 0 to 4 to constants and back, with 1000 as the catch-all.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 模块类型
 */
public enum EnumModuleType {

    /**
     * 我的积分
     */
    INTEGRAL_TYPE(0),

    /**
     * 优惠券中心
     */
    COUPON_CENTER_TYPE(1),

    /**
     * 会员中心
     */
    VIP_TYPE(2),

    /**
     * 签到
     */
    SIGN_IN_TYPE(3),

    /**
     * 活动中心
     */
    ACTIVITY_CENTER_TYPE(4),

    /**
     * 其他
     */
    OTHER_TYPE(1000);

    private int code;

    EnumModuleType(int code) {
        this.code = code;
    }

    /**
     * Codes 0 to 4 return their own constant. Any other code, such as 5 or 1000, returns
     * OTHER_TYPE through the default branch, so the result is never null.
     */
    public static EnumModuleType getType(int code) {
        switch (code) {
            case 0:
                return INTEGRAL_TYPE;
            case 1:
                return COUPON_CENTER_TYPE;
            case 2:
                return VIP_TYPE;
            case 3:
                return SIGN_IN_TYPE;
            case 4:
                return ACTIVITY_CENTER_TYPE;
            default:
                return OTHER_TYPE;
        }
    }

    public int getCode() {
        return code;
    }
}
