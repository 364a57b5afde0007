/*
 * Maps integer after-sale codes to constants and back, with 100 as the catch-all.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 售后类型
 */
public enum EnumAfterSaleType {

    /**
     * 退款
     */
    REFUND_TYPE(1),

    /**
     * 换货
     */
    REPLACE_TYPE(2),

    /**
     * 其他
     */
    OTHER_TYPE(100);

    private int code;

    EnumAfterSaleType(int code) {
        this.code = code;
    }

    /**
     * Only 1 and 2 have their own constant. Every other code, such as 3, returns OTHER_TYPE and
     * never null.
     */
    public static EnumAfterSaleType getType(int code) {
        switch (code) {

            case 1:
                return REFUND_TYPE;
            case 2:
                return REPLACE_TYPE;
            default:
                return OTHER_TYPE;
        }
    }

    public int getCode() {
        return code;
    }
}
