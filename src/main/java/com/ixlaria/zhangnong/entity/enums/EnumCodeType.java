package com.ixlaria.zhangnong.entity.enums;

public enum EnumCodeType {
    /**
     * 过期
     */
    EXPIRED_TYPE(-1),

    /**
     * 失败
     */
    FAILED_TYPE(0),

    /**
     * 成功
     */
    SUCCEED_TYPE(1),

    /**
     * 信息
     */
    INFO_TYPE(2),

    /**
     * 未发送
     */
    NOT_SEND_TYPE(3),

    /**
     * 其他
     */
    OTHER_TYPE(10);

    private int code;

    EnumCodeType(int code) {
        this.code = code;
    }

    /**
     * Codes -1 to 3 map to their own constant. Every other code returns OTHER_TYPE, so the
     * result is never null.
     */
    public static EnumCodeType getType(int code) {
        switch (code) {

            case -1:
                return EXPIRED_TYPE;
            case 0:
                return FAILED_TYPE;
            case 1:
                return SUCCEED_TYPE;
            case 2:
                return INFO_TYPE;
            case 3:
                return NOT_SEND_TYPE;
            default:
                return OTHER_TYPE;
        }
    }

    public int getCode() {
        return code;
    }
}
