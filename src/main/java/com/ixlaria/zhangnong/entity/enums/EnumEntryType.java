/*
 * Numbers each entry point from 0 to 5. Unlike the other numbered enums here, it has no catch-all
 * constant and no method that maps a code back to a constant.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 入口类型
 */
public enum EnumEntryType {

    /**
     * 搜索结果
     */
    SEARCH(0),

    /**
     * 首页轮播
     */
    ROTATION(1),

    /**
     * 商品分类
     */
    CLASSIFY(2),

    /**
     * 首页推荐
     */
    HOME_RECOMMEND(3),

    /**
     * 购物车
     */
    CART(4),

    /**
     * 消息
     */
    MESSAGE(5);


    private int code;

    EnumEntryType(int code) {
        this.code = code;
    }


    public int getCode() {
        return code;
    }
}
