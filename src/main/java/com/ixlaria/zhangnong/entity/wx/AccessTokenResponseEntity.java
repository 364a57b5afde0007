package com.ixlaria.zhangnong.entity.wx;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * 微信access_token
 */
public class AccessTokenResponseEntity extends BaseResponseEntity {
    private String access_token = "";
    private String openId = "";

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenId() {
        return openId;
    }
}
