/*
 * Carries user_id, token and the int msg_id of the message to delete.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 删除消息
 */
public class DelMsgRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    /**
     * msg_id is a primitive int, so it is 0 until setMsg_id is called.
     */
    private int msg_id;

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
