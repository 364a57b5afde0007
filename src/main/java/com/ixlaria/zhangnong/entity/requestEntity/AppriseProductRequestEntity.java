/*
 * Holds an order appraisal: order_id, a star rating, a note and an image string, plus user_id and
 * token. Only order_id can be read back.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 评价订单
 */
public class AppriseProductRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String order_id = "";
    /**
     * appraise_star is a String, not a number, so no range is enforced on the rating here and any
     * text passed to setAppraise_star is kept.
     */
    private String appraise_star = "";
    private String appraise_note = "";
    private String appraise_img = "";

    public String getOrder_id() {
        return order_id;
    }

    public void setAppraise_img(String appraise_img) {
        this.appraise_img = appraise_img;
    }

    public void setAppraise_note(String appraise_note) {
        this.appraise_note = appraise_note;
    }

    public void setAppraise_star(String appraise_star) {
        this.appraise_star = appraise_star;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
