/*
 * Serializable record of one after-sale service request: its text, an image string, several ids, a
 * state code and two long timestamps, exposed through plain getters and setters.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * @描述 售后类型实体
 */

public class AfterSaleItem implements Serializable {
    private String expound = "";//说明
    /**
     * Several values share one string; split on commas to use them, and note that an empty string
     * split this way yields one empty entry.
     */
    private String img = "";//逗号分割的字符串
    private int order_item_id;//商品订单id
    private int id;//售后服务单id
    /**
     * Only codes 0 to 3 carry a meaning; setState stores any int unchanged, and an unset item
     * reads as 0.
     */
    private int state;//0待确认，1进行中，2结束 ,3取消
    private int type;//服务id
    private int user_id;
    /**
     * Both timestamps are plain longs defaulting to 0; this class fixes no time unit.
     */
    private long create_time;
    private long update_time;

    public long getCreate_time() {
        return create_time;
    }

    public String getExpound() {
        return expound;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getOrder_item_id() {
        return order_item_id;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setExpound(String expound) {
        this.expound = expound;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setOrder_item_id(int order_item_id) {
        this.order_item_id = order_item_id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
