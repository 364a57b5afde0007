/*
 * Carries an int user id and a token for this request; the id defaults to 0, the token to empty.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 推广用户统计
 */
public class TotalNumberRequestEntity extends BaseRequestEntity {
    private int user_id;
    private String token = "";

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
