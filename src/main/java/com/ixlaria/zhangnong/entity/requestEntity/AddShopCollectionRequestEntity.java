/*
 * Carries three String fields: user_id, token and shop_id. Each defaults to "" and changes only
 * through its setter, and the class declares no getters.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 关注/取消关注店铺
 */
public class AddShopCollectionRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String shop_id = "";

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
