package com.ixlaria.zhangnong.entity.wx;

import com.ixlaria.zhangnong.entity.responseEntity.LoginResponseEntity;

/**
 * 微信绑定手机号: like a login, the user and its token.
 */
public class BindingResponseEntity extends LoginResponseEntity {
}
