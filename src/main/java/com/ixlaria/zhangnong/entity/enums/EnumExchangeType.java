/*
 * Maps integer exchange-item codes 1 to 4 to constants and back, with 10 reserved for the
 * catch-all.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 兑换商品的类型
 */
public enum EnumExchangeType {

    /**
     * 优惠券类型
     */
    COUPON_TYPE(1),

    /**
     * 商品类型
     */
    GOODS_TYPE(2),

    /**
     * 会员
     */
    VIP_TYPE(3),

    /**
     * 豆子
     */
    BEAN_TYPE(4),

    /**
     * 其他
     */
    OTHER_TYPE(10);

    private int code;

    EnumExchangeType(int code) {
        this.code = code;
    }

    /**
     * Codes 1 to 4 return their own constant. Every other code, such as 0 or 5, returns
     * OTHER_TYPE, so the result is never null.
     */
    public static EnumExchangeType getType(int code) {
        switch (code) {
            case 1:
                return COUPON_TYPE;
            case 2:
                return GOODS_TYPE;
            case 3:
                return VIP_TYPE;
            case 4:
                return BEAN_TYPE;
            default:
                return OTHER_TYPE;
        }
    }

    public int getCode() {
        return code;
    }
}
