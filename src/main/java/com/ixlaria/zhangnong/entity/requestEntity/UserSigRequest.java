/*
 * Holds a user_id string and an appType string for a request built on BaseRequestEntity. appType
 * defaults to the text "1" and user_id to empty.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class UserSigRequest extends BaseRequestEntity {

    private String user_id = "";
    private String appType = "1";

    public String getAppType() {
        return appType;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
