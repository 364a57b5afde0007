/*
 * Carries the user id and token for this request; neither field can be read back, and both start
 * as empty strings.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 积分
 */
public class MyScoreRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
