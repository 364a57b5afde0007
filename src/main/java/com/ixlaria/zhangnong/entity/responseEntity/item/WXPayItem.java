/*
 * Holds the seven string parameters of a WeChat Pay request (app id, partner id, prepay id,
 * package value, nonce, timestamp and sign), each read-only and empty by default.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

/**
 * 微信支付参数
 */
public class WXPayItem {
    private String appid = "";
    private String partnerid = "";
    private String prepayid = "";
    /**
     * package is a Java keyword, so this field cannot carry that exact name.
     */
    private String packageValue = "";
    private String noncestr = "";
    private String timestamp = "";
    private String sign = "";

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
