/*
 * Carries the user id as a string, a token and a long id for a lookup; the id stays 0 and the
 * strings stay empty until set.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 物流信息
 */
public class LogisticsInfoRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private long id;

    public void setId(long id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
