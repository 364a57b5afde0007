/*
 * Gathers what linking an account to a phone needs: the phone and code, the unionId and openid,
 * and a nickname, a head image URL and an int sex.
 */
package com.ixlaria.zhangnong.entity.wx;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 微信账号绑定手机号
 */
public class BindingRequestEntity extends BaseRequestEntity {
    private String phone = "";
    private String code = "";
    private String unionId = "";
    private String openid = "";
    private String nickName = "";
    private String headimgurl = "";
    /**
     * sex stays 0 when never set; all the string fields start empty.
     */
    private int sex;

    public void setCode(String code) {
        this.code = code;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
