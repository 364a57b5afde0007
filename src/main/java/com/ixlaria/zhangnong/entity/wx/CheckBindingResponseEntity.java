package com.ixlaria.zhangnong.entity.wx;

import com.ixlaria.zhangnong.entity.responseEntity.LoginResponseEntity;

/**
 * 微信账号是否已绑定: when binding is true, the logged-in user and its token as in a login.
 */
public class CheckBindingResponseEntity extends LoginResponseEntity {
    private boolean binding;

    public boolean isBinding() {
        return binding;
    }
}
