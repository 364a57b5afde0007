/*
 * Gives each channel an integer code from 0 to 9 and a lowercase string value, and maps a code
 * back to its constant.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 渠道类型
 */
public enum EnumChannelType {

    /**
     * 掌农
     */
    ZHANGNONG(0, "zhangnong"),
    /**
     * 华为
     */
    HUAWEI(1, "huawei"),
    /**
     * 小米
     */
    XIAOMI(2, "xiaomi"),
    /**
     * 360
     */
    _360(3, "360"),
    /**
     * 应用宝
     */
    YINGYONGBAO(4, "yingyongbao"),
    /**
     * oppo
     */
    OPPO(5, "oppo"),
    /**
     * vivo
     */
    VIVO(6, "vivo"),
    /**
     * 百度
     */
    BAIDU(7, "baidu"),
    /**
     * 苹果
     */
    APPLE(8, "apple"),

    /**
     * 其他
     */
    OTHER_TYPE(9, "other");

    private int code;
    /**
     * Lowercase string form of the channel. Unlike a constant name it may begin with a digit,
     * which is why one constant name has a leading underscore.
     */
    private String value;

    EnumChannelType(int code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * Codes 0 to 8 each return their own constant. Code 9 and every other code, such as -1 or 42,
     * fall to OTHER_TYPE, so getType(c.getCode()) returns c for each constant.
     */
    public static EnumChannelType getType(int code) {
        switch (code) {
            case 0:
                return ZHANGNONG;
            case 1:
                return HUAWEI;
            case 2:
                return XIAOMI;
            case 3:
                return _360;
            case 4:
                return YINGYONGBAO;
            case 5:
                return OPPO;
            case 6:
                return VIVO;
            case 7:
                return BAIDU;
            case 8:
                return APPLE;
            default:
                return OTHER_TYPE;
        }
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
