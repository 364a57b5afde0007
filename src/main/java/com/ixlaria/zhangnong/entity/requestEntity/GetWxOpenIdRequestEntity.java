/*
 * Carries a WeChat authorization code with user_id and token. All three strings default to "" and
 * are only set, never read, here.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 用微信授权code取openId
 */
public class GetWxOpenIdRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String code = "";

    public void setCode(String code) {
        this.code = code;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
