/*
 * Holds user_id, token and msg_id, each a string that starts empty, for a request built on
 * BaseRequestEntity. The getters and setters pass values through unchanged, null included.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class RemoveMsgRequestEntity extends BaseRequestEntity {

    private String user_id         = "";//	用户id
    private String token         = "";//	token
    private String msg_id         = "";//	消息id

    public String getMsg_id() {
        return msg_id;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
