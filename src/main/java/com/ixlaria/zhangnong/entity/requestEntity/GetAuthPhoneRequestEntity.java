/*
 * Carries only a token and a carrier string. Unlike the neighbouring requests, it has no user_id
 * field.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 取本机号码
 */
public class GetAuthPhoneRequestEntity extends BaseRequestEntity {
    private String token = "";
    private String carrier = "";

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
