/*
 * Describes a withdrawal: the user id, a token, an amount as a double, a platform number, an
 * account id and a full name, all written through setters.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 提现
 */
public class ShareWhithdrawRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private double amount;
    /**
     * platform is a bare int that defaults to 0 when never set.
     */
    private int platform;
    private String account_id = "";
    private String full_name = "";

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    /**
     * Stores the amount exactly as given; no range check is made here.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
