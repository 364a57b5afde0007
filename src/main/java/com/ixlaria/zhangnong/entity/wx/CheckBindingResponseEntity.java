package com.ixlaria.zhangnong.entity.wx;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;

/**
 * 绑定查询: when binding, the logged-in user and its token
 */
public class CheckBindingResponseEntity extends BaseResponseEntity {
    private boolean binding;
    private String token = "";
    private UserInfoItem user;

    public String getToken() {
        return token;
    }

    public UserInfoItem getUser() {
        return user;
    }

    public boolean isBinding() {
        return binding;
    }
}
