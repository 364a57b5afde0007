/*
 * Combines a user's money, a gift card count and a user info object in one response. The money
 * value is kept as a String starting at "", while the card count is an int starting at 0 and the
 * user object is null until set.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;

/**
 * 获取用户信息接口
 */
public class GetInfoByUserIdResponseEntity extends BaseResponseEntity {
    private String user_money = "";
    private int gift_card_num;
    private UserInfoItem userPd;

    public int getGift_card_num() {
        return gift_card_num;
    }

    public UserInfoItem getUserPd() {
        return userPd;
    }

    public String getUser_money() {
        return user_money;
    }

    public void setGift_card_num(int gift_card_num) {
        this.gift_card_num = gift_card_num;
    }

    public void setUserPd(UserInfoItem userPd) {
        this.userPd = userPd;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }
}
