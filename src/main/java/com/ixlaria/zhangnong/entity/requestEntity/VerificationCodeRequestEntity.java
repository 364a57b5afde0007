/*
 * Holds a phone and a codeType, both strings that start empty, for a request built on
 * BaseRequestEntity. Nothing here checks the phone format or limits the codeType values.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class VerificationCodeRequestEntity extends BaseRequestEntity {
    private String phone         = "";
    private String codeType         = "";

    public String getCodeType() {
        return codeType;
    }

    public String getPhone() {
        return phone;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
