package com.ixlaria.zhangnong.entity.enums;

/**
 * 订单状态
 */
public enum EnumOrderType {
    /**
     * 待付款
     */
    TO_PAY_TYPE(1),

    /**
     * 待发货
     */
    TO_SEND_TYPE(2),

    /**
     * 待收货
     */
    TO_RECEIVE_TYPE(3),

    /**
     * 待评价
     */
    TO_COMMENT_TYPE(4),

    /**
     * 已评价
     */
    USER_COMMENTED_TYPE(5),

    /**
     * 售后
     */
    AFTER_SALE_TYPE(6),

    /**
     * 已关闭
     */
    CLOSE_TYPE(7),

    /**
     * 其他
     */
    OTHER_TYPE(100);

    private int code;

    EnumOrderType(int code) {
        this.code = code;
    }

    /**
     * Codes 1 to 7 map to their own status; every other code returns OTHER_TYPE, never null.
     */
    public static EnumOrderType getType(int code) {
        for (EnumOrderType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return OTHER_TYPE;
    }

    public int getCode() {
        return code;
    }
}
