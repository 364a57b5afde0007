/*
 * Holds only the user id and token for this request, each starting as an empty string until its
 * setter runs.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 分享佣金记录
 */
public class ShareCommissionRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
