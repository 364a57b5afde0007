package com.ixlaria.zhangnong.entity.enums;

/**
 * 消息分类 (msg_type)
 */
public enum EnumMsgType {
    /**
     * 物流消息
     */
    LOGISTICS_TYPE("1"),

    /**
     * 账户消息
     */
    ACCOUNT_TYPE("2"),

    /**
     * 优惠消息
     */
    DISCOUNT_TYPE("3"),

    /**
     * 会员消息
     */
    VIP_TYPE("4"),

    /**
     * 其他
     */
    OTHER_TYPE("0");

    private String value;

    EnumMsgType(String value) {
        this.value = value;
    }

    /**
     * Values "1" to "4" map to their own type; any other value, null included, returns OTHER_TYPE.
     */
    public static EnumMsgType getType(String value) {
        for (EnumMsgType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return OTHER_TYPE;
    }

    public String getValue() {
        return value;
    }
}
