/*
 * Numbers the goods categories from 0 to 10 and maps a code back to its category, with no separate
 * catch-all constant.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 获取商品分类索引值
 */
public enum EnumGoodsType {
    /**
     * 水果
     */
    FRUIT_TYPE(0),

    /**
     * 畜禽
     */
    MEAT_TYPE(1),

    /**
     * 干货
     */
    DRY_TYPE(2),

    /**
     * 特产
     */
    SPECIALTY_TYPE(3),

    /**
     * 速冻
     */
    FAST_TYPE(4),

    /**
     * 滋补
     */
    SUPPLEMENT_TYPE(5),

    /**
     * 海产
     */
    MARINE_TYPE(6),

    /**
     * 果蔬
     */
    PLANT_TYPE(7),

    /**
     * 粮油
     */
    GRAIN_TYPE(8),

    /**
     * 手工艺品
     */
    HANDICRAFT_TYPE(9),

    /**
     * 更多
     */
    MORE_TYPE(10);


    /**
     * Category index. The constants use 0 to 10 with no gaps in declaration order, so each code
     * equals its constant's ordinal().
     */
    private int code;

    EnumGoodsType(int code) {
        this.code = code;
    }

    /**
     * Each code from 0 to 10 returns the constant with that code. Any other code, such as -1 or
     * 11, also returns MORE_TYPE, so an unknown category reads as the same constant as code 10 and
     * the result is never null.
     */
    public static EnumGoodsType getType(int code) {
        switch (code) {
            case 0:
                return FRUIT_TYPE;
            case 1:
                return MEAT_TYPE;
            case 2:
                return DRY_TYPE;
            case 3:
                return SPECIALTY_TYPE;
            case 4:
                return FAST_TYPE;
            case 5:
                return SUPPLEMENT_TYPE;
            case 6:
                return MARINE_TYPE;
            case 7:
                return PLANT_TYPE;
            case 8:
                return GRAIN_TYPE;
            case 9:
                return HANDICRAFT_TYPE;
            case 10:
                return MORE_TYPE;
            default:
                return MORE_TYPE;
        }
    }

    public int getCode() {
        return code;
    }
}
