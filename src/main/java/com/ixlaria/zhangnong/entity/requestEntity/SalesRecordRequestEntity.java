/*
 * Holds a token, a page number and a user id for a request built on BaseRequestEntity.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class SalesRecordRequestEntity extends BaseRequestEntity {
    private String token         = "";
    private int pageNum = 1;
    /**
     * An int here, unlike the String user_id in most request types in this package, and 0 until
     * setUser_id is called. pageNum instead starts at 1.
     */
    private int user_id;

    public int getPageNum() {
        return pageNum;
    }

    public String getToken() {
        return token;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
