/*
 * One record with a title, a double amount and a wm_time string; each field is read-only.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

/**
 * 分红提现记录
 */
public class DividendWithdrawalRecordItem {
    private String title = "";
    private double amount;
    private String wm_time = "";

    public double getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getWm_time() {
        return wm_time;
    }
}
