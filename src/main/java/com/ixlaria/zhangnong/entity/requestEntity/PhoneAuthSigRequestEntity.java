/*
 * Holds two strings, strTime and random, for a request built on BaseRequestEntity. Both start
 * empty, and the setters store whatever is passed, null included.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class PhoneAuthSigRequestEntity extends BaseRequestEntity {
    private String strTime = "";
    private String random = "";

    public String getRandom() {
        return random;
    }

    public String getStrTime() {
        return strTime;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }
}
