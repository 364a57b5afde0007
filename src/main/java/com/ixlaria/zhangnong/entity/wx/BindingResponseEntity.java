package com.ixlaria.zhangnong.entity.wx;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;

/**
 * 绑定结果: the logged-in user and its token
 */
public class BindingResponseEntity extends BaseResponseEntity {
    private String token = "";
    private UserInfoItem user;

    public String getToken() {
        return token;
    }

    public UserInfoItem getUser() {
        return user;
    }
}
