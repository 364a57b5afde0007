/*
 * Exposes a single openId string, empty by default; AccessTokenResponseEntity extends it with one
 * more field.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * 微信openId
 */
public class GetWxOpenIdResponseEntity extends BaseResponseEntity {
    private String openId = "";

    public String getOpenId() {
        return openId;
    }
}
