/*
 * Holds one message entry: an int msg_id, nine string fields from msg_titel to msg_time, and a
 * showCover flag. Each member is a plain getter and setter pair, and no method reads one field to
 * set another.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * 消息item
 */

public class MsgItem implements Serializable {
    private int msg_id;
    /**
     * The msg_titel spelling is shared by the field, getMsg_titel and setMsg_titel; renaming only
     * one of them breaks the getter and setter pairing that JavaBeans-style property lookup
     * matches by name.
     */
    private String msg_titel = "";
    private String msg_body = "";
    private String msg_img = "";
    private String msg_layout = "";
    private String msg_jump = "";
    private String msg_href = "";
    /**
     * msg_type, msg_state and msg_time are strings, not numbers, so they must be compared with
     * equals, and this class never parses or orders msg_time.
     */
    private String msg_type = "";
    private String msg_state = "";
    private String msg_time = "";

    /**
     * showCover starts false and changes only through setShowCover.
     */
    private boolean showCover = false;

    public String getMsg_body() {
        return msg_body;
    }

    public String getMsg_href() {
        return msg_href;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public String getMsg_img() {
        return msg_img;
    }

    public String getMsg_jump() {
        return msg_jump;
    }

    public String getMsg_layout() {
        return msg_layout;
    }

    public String getMsg_state() {
        return msg_state;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public String getMsg_titel() {
        return msg_titel;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public void setMsg_body(String msg_body) {
        this.msg_body = msg_body;
    }

    public void setMsg_href(String msg_href) {
        this.msg_href = msg_href;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public void setMsg_img(String msg_img) {
        this.msg_img = msg_img;
    }

    public void setMsg_jump(String msg_jump) {
        this.msg_jump = msg_jump;
    }

    public void setMsg_layout(String msg_layout) {
        this.msg_layout = msg_layout;
    }

    public void setMsg_state(String msg_state) {
        this.msg_state = msg_state;
    }

    public void setMsg_time(String msg_time) {
        this.msg_time = msg_time;
    }

    public void setMsg_titel(String msg_titel) {
        this.msg_titel = msg_titel;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }
}
