/*
 * Maps integer H5 page codes 0 to 4 to constants and back, with 100 as the catch-all.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * H5页面的类型
 */
public enum EnumWebType {


    /**
     * 商品
     */
    PRODUCT_TYPE(0),

    /**
     * 活动中心
     */
    ACTIVITY_CENTER_TYPE(1),

    /**
     * 签到
     */
    SIGN_IN_TYPE(2),

    /**
     * 优惠券中心
     */
    COUPON_CENTER_TYPE(3),

    /**
     * 首页
     */
    HOME_TYPE(4),

    /**
     * 其他
     */
    OTHER_TYPE(100);

    private int code;

    EnumWebType(int code) {
        this.code = code;
    }

    /**
     * Codes 0 to 4 return their own constant. Every other code, such as 5 or -1, returns
     * OTHER_TYPE, and getType(100) reaches it through the default branch.
     */
    public static EnumWebType getType(int code) {
        switch (code) {

            case 0:
                return PRODUCT_TYPE;
            case 1:
                return ACTIVITY_CENTER_TYPE;
            case 2:
                return SIGN_IN_TYPE;
            case 3:
                return COUPON_CENTER_TYPE;
            case 4:
                return HOME_TYPE;
            default:
                return OTHER_TYPE;
        }
    }

    public int getCode() {
        return code;
    }
}
