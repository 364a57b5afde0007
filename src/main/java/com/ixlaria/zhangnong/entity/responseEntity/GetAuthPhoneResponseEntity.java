/*
 * Holds one phone number from a response, readable only and empty unless populated.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * 本机号码
 */
public class GetAuthPhoneResponseEntity extends BaseResponseEntity {
    private String phone = "";

    public String getPhone() {
        return phone;
    }
}
