/*
 * One tracking step: a context text and an ftime string, both read-only.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

/**
 * 物流轨迹
 */
public class LogisticsItem {
    private String context = "";
    private String ftime = "";

    public String getContext() {
        return context;
    }

    public String getFtime() {
        return ftime;
    }
}
