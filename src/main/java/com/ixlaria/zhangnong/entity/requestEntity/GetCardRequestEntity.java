/*
 * Carries the card id and card type to claim, plus user_id and token, as four write-only strings
 * that start as "".
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 领取优惠券
 */
public class GetCardRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String card_id = "";
    /**
     * card_type is kept as a String, so setCard_type accepts any value.
     */
    private String card_type = "";

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
