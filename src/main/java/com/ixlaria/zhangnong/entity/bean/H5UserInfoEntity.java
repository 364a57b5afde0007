/*
 * Carries the user id and token handed to H5 pages; both default to empty strings until set.
 */
package com.ixlaria.zhangnong.entity.bean;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 传给H5的用户信息
 */
public class H5UserInfoEntity extends BaseRequestEntity {
    private String userId = "";
    private String token = "";

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
