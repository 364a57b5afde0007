/*
 * Carries a feedback entry: a type string and its text in context, plus user_id and token. All
 * four are "" until set.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 意见反馈
 */
public class FeedbackRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    /**
     * type is a free String, and setType stores any value without checking it against a list of
     * kinds.
     */
    private String type = "";
    private String context = "";

    public void setContext(String context) {
        this.context = context;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
