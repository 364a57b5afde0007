/*
 * A points record with a type string, an int num and a long update_time, all read-only.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

/**
 * 积分记录
 */
public class ScoreItem {
    private String type = "";
    private int num;
    private long update_time;

    public int getNum() {
        return num;
    }

    public String getType() {
        return type;
    }

    public long getUpdate_time() {
        return update_time;
    }
}
