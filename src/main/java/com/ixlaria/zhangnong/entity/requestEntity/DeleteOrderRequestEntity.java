/*
 * Carries the id of the order to cancel or delete, plus user_id and token. id is the only field
 * with a getter.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 取消/删除订单
 */
public class DeleteOrderRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    /**
     * id defaults to "", so a request built without calling setId carries an empty id.
     */
    private String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
