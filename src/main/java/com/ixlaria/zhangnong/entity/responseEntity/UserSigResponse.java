/*
 * Response type adding a single userSig string, empty by default, to BaseResponseEntity.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

public class UserSigResponse extends BaseResponseEntity {
    private String userSig = "";//用户签名秘钥

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
