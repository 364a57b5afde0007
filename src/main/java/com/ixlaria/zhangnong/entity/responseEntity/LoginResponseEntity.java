/*
 * Holds the token string and user info object from a login response; the token starts as "" and
 * the user object stays null until setUser is called.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;

/**
 * 登录接口
 */
public class LoginResponseEntity extends BaseResponseEntity {
    private String token = "";
    private UserInfoItem user;

    public String getToken() {
        return token;
    }

    public UserInfoItem getUser() {
        return user;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(UserInfoItem user) {
        this.user = user;
    }
}
