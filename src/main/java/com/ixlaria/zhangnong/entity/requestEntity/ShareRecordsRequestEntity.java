/*
 * Holds user_id and token as empty-starting strings, plus an int page number, for a request built
 * on BaseRequestEntity.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class ShareRecordsRequestEntity extends BaseRequestEntity {
    private String user_id         = "";
    private String token         = "";
    /**
     * Starts at 1, so an instance whose setPageNum is never called carries page 1.
     */
    private int pageNum = 1;

    public int getPageNum() {
        return pageNum;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
