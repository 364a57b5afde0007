/*
 * Pairs each logistics state with an integer code and a short text label, and maps a code back to
 * its state.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 物流状态
 */
public enum EnumLogisticsType {


    /**
     * 在途
     */
    IN_TRANSIT(0, "在途"),

    /**
     * 揽收
     */
    RECEIVE(1, "揽收"),

    /**
     * 疑难
     */
    QUESTION(2, "疑难"),

    /**
     * 签收
     */
    SIGN_FOR(3, "签收"),

    /**
     * 退签
     */
    SIGN_OFF(4, "退签"),

    /**
     * 派件
     */
    DELIVERY(5, "派件"),

    /**
     * 退回
     */
    SEND_BACK(6, "退回"),

    /**
     * 待揽收
     */
    WAIT_RECEIVE(110, "待揽收"),

    /**
     * 暂无
     */
    OTHER(-1, "");

    private int code;
    /**
     * Display label. OTHER's label is an empty string, so getValue() for an unmatched code gives
     * empty text, not null.
     */
    private String value;

    EnumLogisticsType(int code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * Codes 0 to 6 and 110 have their own states. The gap from 7 to 109 and every other code, such
     * as -1 or 7, return OTHER, so getType(-1) still matches OTHER's own code.
     */
    public static EnumLogisticsType getType(int code) {
        switch (code) {

            case 0:
                return IN_TRANSIT;
            case 1:
                return RECEIVE;
            case 2:
                return QUESTION;
            case 3:
                return SIGN_FOR;
            case 4:
                return SIGN_OFF;
            case 5:
                return DELIVERY;
            case 6:
                return SEND_BACK;
            case 110:
                return WAIT_RECEIVE;
            default:
                return OTHER;
        }
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
