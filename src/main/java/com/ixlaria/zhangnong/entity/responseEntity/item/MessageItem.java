/*
 * Holds one message record: a long id and create time, the related from_id, quote_id,
 * order_item_id and user_id, message text and message_head, int state and type, and shop name and
 * image strings. Each member is a field with a plain getter and setter, and nothing checks that
 * the related ids refer to existing records.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * 新消息列表item
 */

public class MessageItem implements Serializable {
    /**
     * id, create_time and the four related ids are primitives that read 0 until set, so 0 cannot
     * be told apart from a missing value; a message whose quote_id was never set still returns
     * getQuote_id() == 0.
     */
    private long id;
    private String message = "";
    private String message_head = "";
    private long create_time;
    private long from_id;
    private long quote_id;
    private long order_item_id;
    private long user_id;
    /**
     * state and type are plain ints whose setters do no range check, so any value passed in is
     * kept as given.
     */
    private int state;
    private int type;
    private String shop_img = "";
    private String shop_name = "";

    public long getCreate_time() {
        return create_time;
    }

    public long getFrom_id() {
        return from_id;
    }

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getMessage_head() {
        return message_head;
    }

    public long getOrder_item_id() {
        return order_item_id;
    }

    public long getQuote_id() {
        return quote_id;
    }

    public String getShop_img() {
        return shop_img;
    }

    public String getShop_name() {
        return shop_name;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setFrom_id(long from_id) {
        this.from_id = from_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessage_head(String message_head) {
        this.message_head = message_head;
    }

    public void setOrder_item_id(long order_item_id) {
        this.order_item_id = order_item_id;
    }

    public void setQuote_id(long quote_id) {
        this.quote_id = quote_id;
    }

    public void setShop_img(String shop_img) {
        this.shop_img = shop_img;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
