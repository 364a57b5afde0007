/*
 * Adds an access_token string to the inherited openId, so one response yields both values.
 */
package com.ixlaria.zhangnong.entity.wx;

import com.ixlaria.zhangnong.entity.responseEntity.GetWxOpenIdResponseEntity;

/**
 * 用微信授权code换取的access_token, with the openId.
 */
public class AccessTokenResponseEntity extends GetWxOpenIdResponseEntity {
    private String access_token = "";

    public String getAccess_token() {
        return access_token;
    }
}
