/*
 * Serializable holder for one tip: an int id plus body, image, link and type strings, read and
 * written through plain accessors.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class AppTipsItem implements Serializable {
    /**
     * String fields start empty, so a new object never returns null from its getters unless a
     * setter stores null.
     */
    private String tips_body = "";
    private int tips_id;
    private String tips_img = "";
    private String tips_link = "";
    /**
     * tips_type is a string, not a number, so checks against it must be string comparisons such as
     * equals rather than ==.
     */
    private String tips_type = "";

    public String getTips_body() {
        return tips_body;
    }

    public int getTips_id() {
        return tips_id;
    }

    public String getTips_img() {
        return tips_img;
    }

    public String getTips_link() {
        return tips_link;
    }

    public String getTips_type() {
        return tips_type;
    }

    public void setTips_body(String tips_body) {
        this.tips_body = tips_body;
    }

    public void setTips_id(int tips_id) {
        this.tips_id = tips_id;
    }

    public void setTips_img(String tips_img) {
        this.tips_img = tips_img;
    }

    public void setTips_link(String tips_link) {
        this.tips_link = tips_link;
    }

    public void setTips_type(String tips_type) {
        this.tips_type = tips_type;
    }
}
