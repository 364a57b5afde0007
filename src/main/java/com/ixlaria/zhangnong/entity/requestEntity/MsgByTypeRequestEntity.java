/*
 * Pages through messages of one type, holding the user id, token, type and a page number; the page
 * number is the only field that can be read back.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 分类消息列表; msg_type is an EnumMsgType value
 */
public class MsgByTypeRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String msg_type = "";
    /**
     * Pages start at 1, so a fresh request asks for the first page.
     */
    private int pageNum = 1;

    public int getPageNum() {
        return pageNum;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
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
