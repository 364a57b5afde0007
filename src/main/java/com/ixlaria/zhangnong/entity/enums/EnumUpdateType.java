/*
 * Gives each update event a lowercase, underscore-separated string key, read through getValue().
 * There is no reverse lookup, so a key can be matched only by comparing it with getValue() of each
 * constant.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 发送更新数据的类型
 */
public enum EnumUpdateType {

    /**
     * 更新页面数据
     */
    UPDATE_DATA("update_data"),

    /**
     * 更新订单数据
     */
    UPDATE_ORDER_DATA("update_order_data"),

    /**
     * 更新购物车数据
     */
    UPDATE_CART_DATA("update_cart_data"),

    /**
     * 更新购物车Fragment数据
     */
    UPDATE_CART_FRAGMENT_DATA("update_cart_fragment_data"),

    /**
     * 更新购物车数量数据
     */
    UPDATE_CART_GOODS_COUNT_DATA("update_cart_goods_count_data"),


    /**
     * 更新采购商数据
     */
    UPDATE_PURCHASE_DATA("update_purchase_data"),

    /**
     * 地址更新
     */
    UPDATE_ADDRESS_DATA("update_address_data"),

    /**
     * 关注商铺更新
     */
    UPDATE_FOCUS_SHOP_DATA("update_focus_shop_data"),

    /**
     * 退出登陆更新
     */
    LOGOUT_UPDATE_DATA("logout_update_data"),


    /**
     * 登陆过期后更新
     */
    LOGIN_EXPIRED_UPDATE_DATA("login_expired_update_data"),


    /**
     * 分享状态后更新
     */
    UPDATE_SHARE_STATUS("update_share_status"),


    /**
     * 优惠券数量更新
     */
    UPDATE_COUPON_COUNT_DATA("update_coupon_count_data"),

    /**
     * 更新我的页面订单数量
     */
    UPDATE_MINE_PAGE_ORDER_COUNT("update_mine_page_order_count"),

    /**
     * 更新H5用户信息
     */
    SET_H5_USER_INFO("set_h5_user_info"),

    /**
     * 订单详情评价
     */
    ORDER_DETAIL_EVALUATE("order_detail_evaluate"),

    /**
     * 改变订单详情中订单是否已经确认
     */
    ORDER_DETAIL_COMFIRM("order_detail_comfirm"),

    /**
     * 改变定位
     */
    UPDATE_LOCATION_DATA("update_location_data"),


    /**
     * 余额更新
     */
    UPDATE_BALANCE_DATA("update_balance_data"),

    /**
     * 分红余额更新
     */
    UPDATE_DIVIDEND_BALANCE_DATA("update_dividend_balance_data"),

    /**
     * 用户信息更新
     */
    UPDATE_USER_INFO_DATA("update_user_info_data");


    /**
     * Event key. Each value is the constant's name in lower case; for instance, UPDATE_CART_DATA
     * holds update_cart_data. A new constant needs a distinct key, since nothing here checks for
     * duplicates.
     */
    private String value;

    EnumUpdateType(String value) {
        this.value = value;
    }

    /**
     * Returns the string key, which for every current constant is the lower-case form of name().
     */
    public String getValue() {
        return value;
    }
}
