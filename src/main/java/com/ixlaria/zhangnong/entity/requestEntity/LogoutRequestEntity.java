/*
 * Carries only the user id, fixed at construction since the class offers no setter.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 退出登录
 */
public class LogoutRequestEntity extends BaseRequestEntity {
    private String user_id;

    public LogoutRequestEntity(String user_id) {
        this.user_id = user_id;
    }
}
