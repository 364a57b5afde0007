/*
 * Carries channelNo, encryptData and encryptKey as strings for a request built on
 * BaseRequestEntity. Nothing here encrypts or decrypts anything; the class only holds values
 * prepared elsewhere.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class RequestEntity extends BaseRequestEntity {
    private String channelNo         = "";
    private String encryptData         = "";
    private String encryptKey         = "";

    /**
     * Leaves all three fields as empty strings, for callers that fill them through the setters.
     */
    public RequestEntity() {
    }

    /**
     * Assigns the arguments in the order channelNo, encryptData, encryptKey without checks, so a
     * null argument replaces the empty default with null.
     */
    public RequestEntity(String channelNo, String encryptData, String encryptKey) {
        this.channelNo = channelNo;
        this.encryptData = encryptData;
        this.encryptKey = encryptKey;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public String getEncryptData() {
        return encryptData;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setEncryptData(String encryptData) {
        this.encryptData = encryptData;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }
}
