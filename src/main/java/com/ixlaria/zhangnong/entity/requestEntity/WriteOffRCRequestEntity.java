/*
 * Holds the fields of a redemption request as a mutable bean that a caller fills through the
 * setters and reads back through the getters, with no checks or conversions in between. String
 * fields start as empty strings, so an unset one reads back as "" rather than null, while the two
 * int fields start at 0.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 输入兑换码接口
 */
public class WriteOffRCRequestEntity extends BaseRequestEntity {
    /**
     * Defaults to 0 when never set, which cannot be told apart from an explicit 0.
     */
    private int user_id;
    private String rai_type = ""; //卡类型
    private String token = "";
    private String name = "";
    private String phone = "";
    private String address = "";
    private String cdkey = "";
    private int redeem_id; //兑换的门店id

    public String getAddress() {
        return address;
    }

    public String getCdkey() {
        return cdkey;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getRai_type() {
        return rai_type;
    }

    public int getRedeem_id() {
        return redeem_id;
    }

    public String getToken() {
        return token;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCdkey(String cdkey) {
        this.cdkey = cdkey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRai_type(String rai_type) {
        this.rai_type = rai_type;
    }

    public void setRedeem_id(int redeem_id) {
        this.redeem_id = redeem_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
