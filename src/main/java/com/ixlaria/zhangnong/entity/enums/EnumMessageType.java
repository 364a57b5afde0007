/*
 * Pairs each message-type constant with an integer code; getCode reads a constant's code and
 * getType maps a code back to its constant.
 */
package com.ixlaria.zhangnong.entity.enums;

public enum EnumMessageType {

    SYSTEM_TYPE(0),
    TRANSACTION_TYPE(1),
    PRICE_TYPE(2),
    PEASANT_TYPE(3),
    CHAT_TYPE(4);

    private int code;
    EnumMessageType(int code) {
        this.code = code;
    }

    public static EnumMessageType getType(int type) {
        switch (type) {
            // Code 0 shares its branch with default, so any code outside 1 to 4, such as 7 or -1,
            // gives SYSTEM_TYPE.
            case 0:
            default:
                return EnumMessageType.SYSTEM_TYPE;
            case 1:
                return EnumMessageType.TRANSACTION_TYPE;
            case 2:
                return EnumMessageType.PRICE_TYPE;
            case 3:
                return EnumMessageType.PEASANT_TYPE;
            case 4:
                return EnumMessageType.CHAT_TYPE;
        }
    }

    public int getCode() {
        return code;
    }
}
