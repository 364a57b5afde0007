/*
 * Maps integer link-type codes 1, 2, 3 and 100 to constants and back.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 广告链接类型
 */
public enum EnumAdsLinkType {

    /**
     * 商品类型
     */
    PRODUCT_TYPE(1),

    /**
     * 外部链接类型
     */
    EXTERNAL_TYPE(2),

    /**
     * APP功能重定向类型
     */
    APP_TYPE(3),

    /**
     * 其他
     */
    OTHER_TYPE(100);

    private int code;

    EnumAdsLinkType(int code) {
        this.code = code;
    }

    /**
     * Codes 1 to 3 map to their own constant. Any other code, including 0 or a negative, returns
     * OTHER_TYPE, so the result is never null.
     */
    public static EnumAdsLinkType getType(int code) {
        switch (code) {

            case 1:
                return PRODUCT_TYPE;
            case 2:
                return EXTERNAL_TYPE;
            case 3:
                return APP_TYPE;
            default:
                return OTHER_TYPE;
        }
    }

    public int getCode() {
        return code;
    }
}
