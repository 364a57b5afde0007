/*
 * Names jump destinations with integer codes 1 to 7 plus a catch-all of 100, and maps a code back
 * to its destination.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 跳转位置
 */
public enum EnumJumpType {


    /**
     * 商品详情
     */
    GOODS_DETAIL_TYPE(1),

    /**
     * 订单详情
     */
    ORDER_DETAIL_TYPE(2),

    /**
     * 优惠券中心
     */
    COUPON_CENTER_TYPE(3),

    /**
     * 优惠券
     */
    COUPON_TYPE(4),

    /**
     * 豆子
     */
    BEAN_TYPE(5),

    /**
     * 活动
     */
    ACTIVITIES_TYPE(6),

    /**
     * vip
     */
    VIP_TYPE(7),

    /**
     * 其他
     */
    OTHER_TYPE(100);

    private int code;

    EnumJumpType(int code) {
        this.code = code;
    }

    /**
     * Codes 1 to 7 each return their own constant. Codes 0, 8, 100 or any other value return
     * OTHER_TYPE, so getType never returns null and getType(c.getCode()) gives back c for every
     * constant.
     */
    public static EnumJumpType getType(int code) {
        switch (code) {

            case 1:
                return GOODS_DETAIL_TYPE;
            case 2:
                return ORDER_DETAIL_TYPE;
            case 3:
                return COUPON_CENTER_TYPE;
            case 4:
                return COUPON_TYPE;
            case 5:
                return BEAN_TYPE;
            case 6:
                return ACTIVITIES_TYPE;
            case 7:
                return VIP_TYPE;
            default:
                return OTHER_TYPE;
        }
    }

    public int getCode() {
        return code;
    }
}
